package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.adapters.IModelContext;

/**
 * Utility to support hierarchical binding contexts.
 */
public abstract class AbstractDetailsContext implements IModelContext {
	IModelString thisPointer;

	public AbstractDetailsContext(IModelString context) {
		thisPointer = context;
	}

	/**
	 * Returns the current name of the context. The may only be unique in the scope of its peer modules allowing for
	 * hierarchical bindings. Note this this may not be the only name in scope for the module.
	 */
	@Override
	public String getCurrentName() {
		return thisPointer.getString();
	}

	/**
	 * Notify listeners when the item is name changes.
	 * Note this method is retained for legacy bindings that are notified of model change.
	 *
	 * @param listener
	 */
	public void addChangeListener(IModelChangedListener listener) {
		thisPointer.addChangeListener(listener);
	}

	/**
	 * Remove a change listener.
	 * Note this method is retained for legacy bindings that are notified of model change.
	 *
	 * @param listener
	 */
	public void removeChangeListener(IModelChangedListener listener) {
		thisPointer.removeChangeListener(listener);
	}

	/**
	 * Convert 'this' prefixes into a binding context.
	 * This implementation allows
	 * <i>this</i> to be used as an alias for the master item name.
	 * <br>
	 * For example, the expression:
	 * <ul>
	 * <li>this.ISR</li>
	 * </ul>
	 * Resolves to the master item name followed by <code>.ISR</code>.
	 *
	 * @param expression
	 *            An dereferenced root expression.
	 * @return A deferred expression.
	 */
	protected IModelString createRelativeContextBindingExpression(IModelString expression) {
		// Only literal expressions are rewritten; any other binding is returned unchanged, even if
		// its text starts with "this.".
		if (expression instanceof StringLiteral) {
			String path = expression.getString();
			if ((path != null) && path.startsWith("this.")) {
				// The leading dot is kept, e.g. "this.ISR" becomes ".ISR", so it can be appended
				// directly to the master name.
				path = path.substring("this".length());
				// A literal master name cannot change, so the path is resolved once now, e.g.
				// master "UART" gives "UART.ISR".
				if (thisPointer instanceof StringLiteral) {
					return new StringLiteral(getCurrentName() + path);
				}
				// Otherwise the master name is re-read on every getString call, so renames of the
				// master are followed.
				return this.new ContextRelativeStringLiteral(path);
			}
		}
		return expression;
	}


	/**
	 * Delegate's the master module name as the first portion of its path.
	 */
	private class ContextRelativeStringLiteral implements IModelString {
		private String relativePath;

		public ContextRelativeStringLiteral(String path) {
			relativePath = path;
		}
		public void dispose() {
			// Nothing to dispose.
		}

		public void addChangeListener(IModelChangedListener listener) {
			thisPointer.addChangeListener(listener);
		}

		public void removeChangeListener(IModelChangedListener listener) {
			thisPointer.removeChangeListener(listener);
		}

		public boolean isStale() {
			return thisPointer.isStale();
		}

		public String getString() {
			return thisPointer.getString() + relativePath;
		}

		public void setString(String value) {
			// Can't set a path.
		}

	}
}
