package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.data.IFileLocator;

import org.eclipse.core.commands.IHandler;

/**
 * The binding context of a details scope (an element with a context= attribute): "this." names go to the details
 * context, every other name, the widget registry and the files to the page's context.
 */
public class DetailsBindingContext implements IBindingContext {
	private static final String THIS = "this.";

	private final IBindingContext parent;
	private final IBindingContext details;

	/**
	 * @param parent the context of the enclosing page
	 * @param details the context of the master item
	 */
	public DetailsBindingContext(IBindingContext parent, IBindingContext details) {
		this.parent = parent;
		this.details = details;
	}

	private IBindingContext getContext(String guid) {
		// Only names starting with "this.", dot included, go to the details context, and they keep
		// the prefix when passed on. A name like "thisX" goes to the parent. guid must not be
		// null.
		return guid.startsWith(THIS) ? details : parent;
	}

	/** {@inheritDoc} */
	@Override
	public IModelBoolean bindBoolean(String guid) {
		return getContext(guid).bindBoolean(guid);
	}

	/** {@inheritDoc} */
	@Override
	public IModelString bindString(String guid) {
		return getContext(guid).bindString(guid);
	}

	/** {@inheritDoc} */
	@Override
	public IModelInteger bindInteger(String guid) {
		return getContext(guid).bindInteger(guid);
	}

	/** {@inheritDoc} */
	@Override
	public IModelFloat bindFloat(String guid) {
		return getContext(guid).bindFloat(guid);
	}

	/** {@inheritDoc} */
	@Override
	public IModelEnumeration bindEnumeration(String guid) {
		return getContext(guid).bindEnumeration(guid);
	}

	/** {@inheritDoc} */
	@Override
	public IHandler bindAction(String guid) {
		return getContext(guid).bindAction(guid);
	}

	/** {@inheritDoc} */
	@Override
	public IFileLocator getFileLocator() {
		return parent.getFileLocator();
	}

	/** {@inheritDoc} */
	@Override
	public void addNamespace(String prefix, IModelBindingContext provider) {
		// Namespaces are added to the parent context, so they also apply outside this details
		// scope.
		parent.addNamespace(prefix, provider);
	}

	/** {@inheritDoc} */
	@Override
	public void onActivated(boolean active) {
		// Both contexts are told, parent first, since bindings of this scope come from either one.
		parent.onActivated(active);
		details.onActivated(active);
	}

	/** {@inheritDoc} */
	@Override
	public void setRadix(IModelString value, int radix) {
		// Radix requests always go to the parent, even for a value bound from a "this." name.
		parent.setRadix(value, radix);
	}

	/** {@inheritDoc} */
	@Override
	public void registerWidgetBinding(String key, IBind binding) {
		// Widget bindings are published in the page's context, so widgets outside this scope can
		// see them.
		parent.registerWidgetBinding(key, binding);
	}
}
