package com.ti.ccstudio.grace.databinding;

import org.eclipse.core.commands.IHandler;

/**
 * A binding context that hands each name to the provider of its namespace.
 */
public abstract class AbstractBindingContext implements IBindingContext {
	/** The name last given to getBindingFactory, without its namespace prefix. */
	protected String resolvedGuid;

	/**
	 * Chooses the provider of a name and sets resolvedGuid to the name without its prefix.
	 *
	 * @param guid the full name
	 * @return the provider, or null
	 */
	public abstract IModelBindingContext getBindingFactory(String guid);

	/** {@inheritDoc} */
	@Override
	public IModelBoolean bindBoolean(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		// getBindingFactory runs first because it sets resolvedGuid; the provider then gets the
		// name without its prefix. A name with no provider gives null, not an exception.
		return (factory == null) ? null : factory.bindBoolean(resolvedGuid);
	}

	/** {@inheritDoc} */
	@Override
	public IModelString bindString(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		// Same order as bindBoolean: the provider is chosen first, then resolvedGuid is read.
		return (factory == null) ? null : factory.bindString(resolvedGuid);
	}

	/** {@inheritDoc} */
	@Override
	public IModelInteger bindInteger(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindInteger(resolvedGuid);
	}

	/** {@inheritDoc} */
	@Override
	public IModelFloat bindFloat(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindFloat(resolvedGuid);
	}

	/** {@inheritDoc} */
	@Override
	public IModelEnumeration bindEnumeration(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindEnumeration(resolvedGuid);
	}

	/** {@inheritDoc} */
	@Override
	public IHandler bindAction(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindAction(resolvedGuid);
	}
}
