package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.StringLiteral;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;

/**
 * Utility for bindings links to link widgets.
 *
 */
public class LinkBindingsAdapter extends ImageBindingsAdapter {
	private IModelString linkAdapter = null;
	private IModelString pageAdapter = null;

	public LinkBindingsAdapter(IModelContext context, String widgetId) {
		super(context, widgetId);
	}

	/**
	 * Bind the link.
	 *
	 * @param linkUri
	 * @param pageUri
	 * @param context
	 */
	public void bindLink(IUriString linkUri, IUriString pageUri, IBindingContext context) {
		//No listeners for link or page changes.
		linkAdapter = UriString.bind(linkUri, context, null);
		// Link and page are bound independently, and either may be absent.
		pageAdapter = UriString.bind(pageUri, context, null);
	}

	/**
	 * Unbind the link.
	 */
	public void unbindLink() {
		linkAdapter = UriString.unbind(linkAdapter, null);
		pageAdapter = UriString.unbind(pageAdapter, null);
	}

	/**
	 * If no enabled binding is given and the link is an action, the enabled state follows the action's handler.
	 */
	@Override
	public void bindEnabled(IUriBoolean enabledUri, IBindingContext context, IModelChangedListener listener) {
		super.bindEnabled(enabledUri, context, listener);
		// The action handler decides only when no enabled binding was given. The link must be
		// bound before this call, because getLink is read here.
		if (enabledAdapter == null) {
			String link = getLink();
			if ((link != null) && UriUtility.isAction(link)) {
				enabledAdapter = new ActionEnabledBinding(context.bindAction(UriUtility.getPath(link)));
				// The listener is registered only if it is also a handler listener; see
				// ActionEnabledBinding.
				enabledAdapter.addChangeListener(listener);
			}
		}
	}

	/**
	 * @see com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter#getLink()
	 */
	@Override
	public String getLink() {
		String link = null;
		if (linkAdapter != null) {
			// For a literal, toString gives the raw text with its protocol, which getString
			// strips. bindEnabled needs that text to detect an action and to take the path from
			// it.
			if (linkAdapter instanceof StringLiteral) {
				link = linkAdapter.toString();
			} else {
				link = linkAdapter.getString();
			}
		}
		return link;
	}

	/**
	 * Returns the bound page, or <code>null</code> if none is bound.
	 */
	public String getPage() {
		String page = null;
		if (pageAdapter != null) {
			page = pageAdapter.getString();
		}
		return page;
	}

	/**
	 * Returns whether a link or a page is bound.
	 */
	public boolean hasLink() {
		// True when either a link or a page is bound.
		if ((linkAdapter == null) && (pageAdapter == null)) {
			return false;
		}
		return true;
	}
}
