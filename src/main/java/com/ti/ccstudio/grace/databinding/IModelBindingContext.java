package com.ti.ccstudio.grace.databinding;

import org.eclipse.core.commands.IHandler;

/**
 * The provider of one namespace; it is given names without their prefix.
 */
public interface IModelBindingContext {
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

	/** @param active true when the page is activated */
	void onActivated(boolean active);

	/**
	 * @param value the bound value
	 * @param radix the radix to show it in
	 */
	void setRadix(IModelString value, int radix);
}
