package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.data.IFileLocator;

import org.eclipse.core.commands.IHandler;

/**
 * Resolves names, with their namespace, to live values.
 */
public interface IBindingContext {
	/** Resolves a name to its live value, or null. */
	IModelBoolean bindBoolean(String guid);

	/** Resolves a name to its live value, or null. */
	IModelString bindString(String guid);

	/** Resolves a name to its live value, or null. */
	IModelInteger bindInteger(String guid);

	/** Resolves a name to its live value, or null. */
	IModelFloat bindFloat(String guid);

	/** Resolves a name to its live value, or null. */
	IModelEnumeration bindEnumeration(String guid);

	/** Resolves an action name to its handler, or null. */
	IHandler bindAction(String guid);

	/** @return the locator of the page's files */
	IFileLocator getFileLocator();

	/**
	 * Routes the names that start with a prefix to a provider.
	 *
	 * @param prefix the prefix, with its dot
	 * @param provider the provider of the namespace
	 */
	void addNamespace(String prefix, IModelBindingContext provider);

	/** @param active true when the page is activated */
	void onActivated(boolean active);

	/**
	 * Asks the model to show a numeric string in a radix.
	 *
	 * @param value the bound value
	 * @param radix the radix
	 */
	void setRadix(IModelString value, int radix);

	/**
	 * Publishes a widget's value as "widget." + key.
	 *
	 * @param key the key
	 * @param binding the value
	 */
	void registerWidgetBinding(String key, IBind binding);
}
