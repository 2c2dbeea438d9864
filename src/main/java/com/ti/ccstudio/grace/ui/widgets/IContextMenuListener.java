/*
 * Declares a single callback through which implementers add entries to a context menu, given the
 * model context and the action target provider.
 */
package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.adapters.IActionTargetGuidProvider;
import com.ti.ccstudio.grace.adapters.IModelContext;

import org.eclipse.jface.action.IMenuManager;

public interface IContextMenuListener {

	public void fillContextMenu(IMenuManager ctxMenu,
			IModelContext modelContext, IActionTargetGuidProvider actionProvider);

}
