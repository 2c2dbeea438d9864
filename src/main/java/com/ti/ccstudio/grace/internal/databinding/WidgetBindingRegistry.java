package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.commands.IHandler;

/**
 * Widget binding registry
 *
 * The namespace of the values that the widgets of a page publish (e.g.
 * "&lt;id&gt;.selection"). A name bound before its widget published it is
 * joined to the published value by doBinding(), once the page's widgets exist.
 */
public class WidgetBindingRegistry implements IModelBindingContext {

    private String namespace;

    private HashMap<String, IBind> bindings = new HashMap<String, IBind>();

    private ArrayList<DeferredBinding> deferredBindings = new ArrayList<DeferredBinding>();

    /**
     * Constructor
     *
     * @param namespace the prefix of the names, e.g. "widget."
     */
    public WidgetBindingRegistry(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Publish a widget value.
     *
     * @param key name of the value, without the namespace
     * @param binding the value
     */
    public void registerBinding(String key, IBind binding) {
        bindings.put(key, binding);
    }

    /**
     * Join every name bound before it was published to its published value.
     */
    public void doBinding() {
        // Iterate over a copy, because joined entries are removed from the list inside the loop.
        for (DeferredBinding deferred : new ArrayList<DeferredBinding>(deferredBindings)) {
            // A name still unpublished stays deferred and is tried again by the next doBinding().
            IBind binding = bindings.get(deferred.key);
            if (binding != null) {
                // Removed before attach(), so a later doBinding() never attaches it again with a
                // second change listener.
                deferredBindings.remove(deferred);
                deferred.attach(binding);
            }
        }
    }

    /**
     * @return the published value of the key if it has the type, else a
     *         deferred binding joined later by doBinding()
     */
    private IBind bind(String key, Class<? extends IBind> type) {
        IBind binding = bindings.get(key);
        // isInstance() is false for null, so an unpublished key also yields a deferred binding. A
        // value published with another type is deferred as well, and doBinding() later joins it
        // anyway.
        if (type.isInstance(binding)) {
            return binding;
        }
        // Each call makes its own deferred binding, even for a key already deferred. The casts in
        // the bind methods hold because DeferredBinding implements every model type.
        DeferredBinding deferred = new DeferredBinding(key);
        deferredBindings.add(deferred);
        return deferred;
    }

    /** {@inheritDoc} */
    @Override
    public IModelBoolean bindBoolean(String guid) {
        return (IModelBoolean) bind(guid, IModelBoolean.class);
    }

    /** {@inheritDoc} */
    @Override
    public IModelString bindString(String guid) {
        return (IModelString) bind(guid, IModelString.class);
    }

    /** {@inheritDoc} */
    @Override
    public IModelInteger bindInteger(String guid) {
        return (IModelInteger) bind(guid, IModelInteger.class);
    }

    /** {@inheritDoc} */
    @Override
    public IModelFloat bindFloat(String guid) {
        return (IModelFloat) bind(guid, IModelFloat.class);
    }

    /** {@inheritDoc} */
    @Override
    public IModelEnumeration bindEnumeration(String guid) {
        return (IModelEnumeration) bind(guid, IModelEnumeration.class);
    }

    /** Widgets publish no actions. */
    @Override
    public IHandler bindAction(String guid) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void onActivated(boolean active) {
        // no-op
    }

    /** {@inheritDoc} */
    @Override
    public void setRadix(IModelString value, int radix) {
        // no-op
    }

    /**
     * Deferred binding
     *
     * Stands for a published value until doBinding() joins it; its listeners
     * are then told of every change of the value.
     */
    private class DeferredBinding extends AbstractVariable<IBind> implements IModelBoolean,
        IModelString, IModelInteger, IModelFloat, IModelEnumeration, IModelChangedListener {

        private String key;

        private IBind target;

        DeferredBinding(String key) {
            this.key = key;
        }

        void attach(IBind binding) {
            target = binding;
            // Registered so that changes of the published value reach the listeners of this
            // binding.
            target.addChangeListener(this);
            // Listeners have seen only default values until now, so they are told to read the
            // joined value.
            notifyChangeListeners();
        }

        @Override
        public void updateWidgetFromObjectModel() {
            notifyChangeListeners();
        }

        @Override
        public void dispose() {
            // A binding disposed before it is joined leaves the list and is never attached.
            deferredBindings.remove(this);
            if (target != null) {
                target.removeChangeListener(this);
            }
        }

        @Override
        public boolean isStale() {
            // Stale until doBinding() has joined it.
            return (target == null) || target.isStale();
        }

        /**
         * Until joined, or when the value has another type, the getters return false, "", 0 or an
         * empty list, and the setters do nothing.
         */
        @Override
        public boolean getBoolean() {
            return (target instanceof IModelBoolean) && ((IModelBoolean) target).getBoolean();
        }

        @Override
        public void setBoolean(boolean value) {
            if (target instanceof IModelBoolean) {
                ((IModelBoolean) target).setBoolean(value);
            }
        }

        @Override
        public String getString() {
            return (target instanceof IModelString) ? ((IModelString) target).getString() : ""; //$NON-NLS-1$
        }

        @Override
        public void setString(String value) {
            if (target instanceof IModelString) {
                ((IModelString) target).setString(value);
            }
        }

        @Override
        public long getInteger() {
            return (target instanceof IModelInteger) ? ((IModelInteger) target).getInteger() : 0;
        }

        @Override
        public void setInteger(long value) {
            if (target instanceof IModelInteger) {
                ((IModelInteger) target).setInteger(value);
            }
        }

        @Override
        public double getFloat() {
            return (target instanceof IModelFloat) ? ((IModelFloat) target).getFloat() : 0;
        }

        @Override
        public void setFloat(double value) {
            if (target instanceof IModelFloat) {
                ((IModelFloat) target).setFloat(value);
            }
        }

        @Override
        public ArrayList<String> getEnumeratedValues() {
            return (target instanceof IModelEnumeration) ? ((IModelEnumeration) target).getEnumeratedValues()
                : new ArrayList<String>();
        }

        @Override
        public String getGuid(int index) {
            return (target instanceof IModelEnumeration) ? ((IModelEnumeration) target).getGuid(index) : ""; //$NON-NLS-1$
        }

        @Override
        public String toString() {
            // For example namespace "widget." and key "id.selection" give "widget.id.selection".
            return namespace + key;
        }
    }
}
