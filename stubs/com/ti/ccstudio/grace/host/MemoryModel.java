/*
 * Stand-in for the IDE's configuration model, which answers the "model." namespace in the IDE and is not part of
 * this project: named values kept in memory, created on first use, optionally seeded from a .properties file.
 */
package com.ti.ccstudio.grace.host;

import com.ti.ccstudio.grace.databinding.BooleanVariable;
import com.ti.ccstudio.grace.databinding.FloatVariable;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IntegerVariable;
import com.ti.ccstudio.grace.databinding.ListVariable;
import com.ti.ccstudio.grace.databinding.StringVariable;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.core.commands.IHandler;

/**
 * The in-memory model: one text per name, shown as boolean, integer, float, string or list (items separated by
 * ';'). A write through any of them updates the others of the same name and is reported to the write listener.
 */
public class MemoryModel implements IModelBindingContext {
    private final HashMap<String, String> texts = new HashMap<String, String>();
    private final HashMap<String, ArrayList<Value>> values = new HashMap<String, ArrayList<Value>>();
    private BiConsumer<String, Object> writeListener;

    /**
     * @param properties the file of the initial values, name=text
     * @return a model seeded from the file
     * @throws IOException when the file cannot be read
     */
    public static MemoryModel load(File properties) throws IOException {
        Properties seeds = new Properties();
        try (Reader reader = new FileReader(properties)) {
            seeds.load(reader);
        }
        MemoryModel model = new MemoryModel();
        for (String name : seeds.stringPropertyNames()) {
            model.texts.put(name, seeds.getProperty(name));
        }
        return model;
    }

    /**
     * @param listener told of every write: the name and the new value (Boolean, Long, Double or String)
     */
    public void setWriteListener(BiConsumer<String, Object> listener) {
        writeListener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public IModelBoolean bindBoolean(String guid) {
        return bind(guid, IModelBoolean.class, BooleanValue::new);
    }

    /** {@inheritDoc} */
    @Override
    public IModelString bindString(String guid) {
        return bind(guid, IModelString.class, StringValue::new);
    }

    /** {@inheritDoc} */
    @Override
    public IModelInteger bindInteger(String guid) {
        return bind(guid, IModelInteger.class, IntegerValue::new);
    }

    /** {@inheritDoc} */
    @Override
    public IModelFloat bindFloat(String guid) {
        return bind(guid, IModelFloat.class, FloatValue::new);
    }

    /** {@inheritDoc} */
    @Override
    public IModelEnumeration bindEnumeration(String guid) {
        return bind(guid, IModelEnumeration.class, ListValue::new);
    }

    /** The stand-in has no actions. */
    @Override
    public IHandler bindAction(String guid) {
        return null;
    }

    /** Nothing to do in memory. */
    @Override
    public void onActivated(boolean active) {
    }

    /** The stand-in keeps its texts as written. */
    @Override
    public void setRadix(IModelString value, int radix) {
    }

    private <T extends IBind> T bind(String name, Class<T> type, Function<String, Value> create) {
        ArrayList<Value> list = values.computeIfAbsent(name, key -> new ArrayList<Value>());
        for (Value value : list) {
            if (type.isInstance(value)) {
                return type.cast(value);
            }
        }
        Value value = create.apply(name);
        list.add(value);
        if (texts.containsKey(name)) {
            value.show(texts.get(name));
        }
        return type.cast(value);
    }

    private void written(String name, Object newValue, Value source) {
        String text = String.valueOf(newValue);
        texts.put(name, text);
        for (Value value : values.get(name)) {
            if (value != source) {
                value.show(text);
            }
        }
        if (writeListener != null) {
            writeListener.accept(name, newValue);
        }
    }

    private static double toNumber(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            try {
                return Long.decode(text.trim());
            } catch (NumberFormatException e2) {
                return Boolean.parseBoolean(text.trim()) ? 1 : 0;
            }
        }
    }

    /** A variable of a name, shown from the name's text. */
    private interface Value {
        void show(String text);
    }

    private class BooleanValue extends BooleanVariable implements Value {
        private final String name;

        BooleanValue(String name) {
            this.name = name;
        }

        @Override
        public void setBoolean(boolean value) {
            super.setBoolean(value);
            written(name, value, this);
        }

        @Override
        public void show(String text) {
            super.setBoolean(toNumber(text) != 0);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private class IntegerValue extends IntegerVariable implements Value {
        private final String name;

        IntegerValue(String name) {
            this.name = name;
        }

        @Override
        public void setInteger(long value) {
            super.setInteger(value);
            written(name, value, this);
        }

        @Override
        public void show(String text) {
            super.setInteger((long) toNumber(text));
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private class FloatValue extends FloatVariable implements Value {
        private final String name;

        FloatValue(String name) {
            this.name = name;
        }

        @Override
        public void setFloat(double value) {
            super.setFloat(value);
            written(name, value, this);
        }

        @Override
        public void show(String text) {
            super.setFloat(toNumber(text));
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private class StringValue extends StringVariable implements Value {
        private final String name;

        StringValue(String name) {
            this.name = name;
        }

        @Override
        public void setString(String value) {
            super.setString(value);
            written(name, value, this);
        }

        @Override
        public void show(String text) {
            super.setString(text);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private class ListValue extends ListVariable implements Value {
        private final String name;

        ListValue(String name) {
            this.name = name;
        }

        @Override
        public void show(String text) {
            setEnumeratedValues(new ArrayList<String>(Arrays.asList(text.split(";"))));
            notifyChangeListeners();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
