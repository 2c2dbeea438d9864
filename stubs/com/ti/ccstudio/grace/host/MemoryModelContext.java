/*
 * Stand-in for the IDE's configuration model context (the IModelContext the configuration editor hands in), which is
 * not part of this project: it serves a MemoryModel.
 */
package com.ti.ccstudio.grace.host;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.databinding.AbstractDetailsContext;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.StringLiteral;
import com.ti.ccstudio.grace.internal.databinding.BindingContext;

import java.util.HashMap;
import java.util.function.BiConsumer;

import org.eclipse.core.commands.IHandler;

/**
 * The model context of a MemoryModel: every value is writable, the hover text is the name, and a name has no
 * problems unless a report was set for it.
 */
public class MemoryModelContext implements IModelContext {
    private static final IProblemReport NO_PROBLEMS = new IProblemReport() {
        @Override
        public boolean hasErrors() {
            return false;
        }

        @Override
        public boolean hasWarnings() {
            return false;
        }

        @Override
        public String getMessage() {
            return ""; //$NON-NLS-1$
        }
    };

    private final MemoryModel model;
    private final String currentName;
    private final HashMap<String, IProblemReport> reports = new HashMap<String, IProblemReport>();
    private BiConsumer<String, String> hotLinkListener;

    /**
     * @param model the model served
     * @param currentName the name of the current module
     */
    public MemoryModelContext(MemoryModel model, String currentName) {
        this.model = model;
        this.currentName = currentName;
    }

    /**
     * @param listener told of every selected hot link: the target and the label
     */
    public void setHotLinkListener(BiConsumer<String, String> listener) {
        hotLinkListener = listener;
    }

    /**
     * @param guid a model name
     * @param report its problems, or null for none
     */
    public void setProblemReport(String guid, IProblemReport report) {
        reports.put(guid, report);
    }

    /** {@inheritDoc} */
    @Override
    public String getCurrentName() {
        return currentName;
    }

    /** {@inheritDoc} */
    @Override
    public String getHoverText(String guid) {
        return guid;
    }

    /** {@inheritDoc} */
    @Override
    public IProblemReport getProblemReport(String guid) {
        IProblemReport report = reports.get(guid);
        return (report == null) ? NO_PROBLEMS : report;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWritable(IBind value) {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public IModelContext createDetailsModelContext(IModelString thisPtr) {
        return new DetailsContext(thisPtr);
    }

    /** {@inheritDoc} */
    @Override
    public IBindingContext createBindingContext() {
        return new BindingContext(model, null);
    }

    /** {@inheritDoc} */
    @Override
    public void onHotLinkSelected(String target, String label) {
        if (hotLinkListener != null) {
            hotLinkListener.accept(target, label);
        }
    }

    /**
     * A details scope: "this." names are the master item's names; the rest is as in the enclosing context.
     */
    private class DetailsContext extends AbstractDetailsContext implements IModelBindingContext {
        DetailsContext(IModelString thisPtr) {
            super(thisPtr);
        }

        private String resolve(String guid) {
            return createRelativeContextBindingExpression(new StringLiteral(guid)).getString();
        }

        @Override
        public String getHoverText(String guid) {
            return MemoryModelContext.this.getHoverText(guid);
        }

        @Override
        public IProblemReport getProblemReport(String guid) {
            return MemoryModelContext.this.getProblemReport(guid);
        }

        @Override
        public boolean isWritable(IBind value) {
            return MemoryModelContext.this.isWritable(value);
        }

        @Override
        public IModelContext createDetailsModelContext(IModelString thisPtr) {
            return new DetailsContext(thisPtr);
        }

        @Override
        public IBindingContext createBindingContext() {
            return new BindingContext(this, null);
        }

        @Override
        public void onHotLinkSelected(String target, String label) {
            MemoryModelContext.this.onHotLinkSelected(target, label);
        }

        @Override
        public IModelBoolean bindBoolean(String guid) {
            return model.bindBoolean(resolve(guid));
        }

        @Override
        public IModelString bindString(String guid) {
            return model.bindString(resolve(guid));
        }

        @Override
        public IModelInteger bindInteger(String guid) {
            return model.bindInteger(resolve(guid));
        }

        @Override
        public IModelFloat bindFloat(String guid) {
            return model.bindFloat(resolve(guid));
        }

        @Override
        public IModelEnumeration bindEnumeration(String guid) {
            return model.bindEnumeration(resolve(guid));
        }

        @Override
        public IHandler bindAction(String guid) {
            return model.bindAction(resolve(guid));
        }

        @Override
        public void onActivated(boolean active) {
            model.onActivated(active);
        }

        @Override
        public void setRadix(IModelString value, int radix) {
            model.setRadix(value, radix);
        }
    }
}
