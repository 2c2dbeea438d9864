/*
 * Routes binding requests to model binding contexts keyed by a namespace prefix such as "model.".
 * The prefix map and the cached default factory are kept in step by addNamespace and
 * setDefaultNamespace. As a side effect, getBindingFactory stores the guid with its matched prefix
 * removed in resolvedGuid.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.AbstractBindingContext;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;

import java.util.HashMap;
import java.util.Map;

public class BindingContext extends AbstractBindingContext {
    
    private HashMap<String, IModelBindingContext> bindings;
    private String defaultNamespace;
    private IModelBindingContext defaultBindingFactory;
    private IFileLocator fileLocator;
    
    
    public BindingContext(IModelBindingContext defaultFactory, IFileLocator fileLocator) {
        bindings = new HashMap<String, IModelBindingContext>();
        if(defaultFactory != null) {
            addNamespace("model.", defaultFactory);
        }

        this.fileLocator = fileLocator;

        setDefaultNamespace("model.");
    }

    @Override
    public void addNamespace(String namespace, IModelBindingContext factory) {
        bindings.put(namespace, factory);
        // The default is read again in case the namespace just added is the default one. In the
        // constructor defaultNamespace is still null at this point, and the later
        // setDefaultNamespace call fills the cache.
        defaultBindingFactory = bindings.get(defaultNamespace);
    }
    
    @Override
    public IFileLocator getFileLocator(){
        return fileLocator;
    }

    @Override
    public void onActivated(boolean activated) {
        for(IModelBindingContext bindingFactory:bindings.values()) {
            bindingFactory.onActivated(activated);
        }
    }
    
    @Override
    public void setRadix(IModelString value, int radix){
        defaultBindingFactory.setRadix(value, radix);
    }
    
    public IModelBindingContext getBindingFactory(String guid) {
        for(Map.Entry<String, IModelBindingContext> pair:bindings.entrySet()) {
            if(guid.startsWith(pair.getKey())) {
                // For example, with "model." registered, the guid "model.x" leaves resolvedGuid as
                // "x".
                this.resolvedGuid = guid.substring(pair.getKey().length());
                return pair.getValue();
            }
        }
        // If no prefix matches, the whole guid is kept and the default factory is returned. That
        // factory is null if the default namespace was never registered.
        this.resolvedGuid = guid;
        return defaultBindingFactory;
    }

    public String getDefaultNamespace() {
        return defaultNamespace;
    }

    public void setDefaultNamespace(String defaultNamespace) {
        this.defaultNamespace = defaultNamespace;
        defaultBindingFactory = bindings.get(defaultNamespace);
    }
    
    @Override
    public void registerWidgetBinding(String propTypeKey, IBind propBinding) {
        // When a "widget." namespace is registered, this lookup also sets resolvedGuid to "". The
        // registration happens only if the returned context is a WidgetBindingRegistry.
        IModelBindingContext obj = getBindingFactory("widget.");
        if (obj instanceof WidgetBindingRegistry) {
            ((WidgetBindingRegistry) obj).registerBinding(propTypeKey, propBinding);
        }        
    }

}
