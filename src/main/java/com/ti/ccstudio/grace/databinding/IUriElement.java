package com.ti.ccstudio.grace.databinding;

/**
 * A parsed, not yet bound, URI or expression.
 *
 * @param <T> the type of the bound value
 */
public interface IUriElement<T extends IBind> {
	/**
	 * @param context the context that resolves names
	 * @return the live value
	 */
	T bind(IBindingContext context);

	/**
	 * @return the expression text usable as an operand
	 */
	String toOperandText();

	/**
	 * @return the model identifier referenced, or null
	 */
	String getGuid();
}
