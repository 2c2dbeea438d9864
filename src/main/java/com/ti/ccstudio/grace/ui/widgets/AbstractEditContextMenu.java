/*
 * Base for context menus that offer cut, copy, paste and select all, each keyed by its StyledText
 * action id. Subclasses supply the edit operations and the conditions that enable them. Callers
 * first call createGroups on a menu, then fillContextMenu, which refreshes each action's enabled
 * state and appends it to its group. Running an action dispatches back through doAction.
 */
package com.ti.ccstudio.grace.ui.widgets;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * This is the base class for any custom context menu that supports cut, copy,
 * paste, and select all.
 * </p>
 * 
 */
public abstract class AbstractEditContextMenu {

	/**
	 * Actions in menu order. The list is created lazily by addAction, which the constructor calls,
	 * so it is non-null once construction finishes.
	 */
	private ArrayList<EditMenuItem> actions;

	protected AbstractEditContextMenu() {
		EditMenuItem action;

		// Add the actions.
		action = new EditMenuItem("group.copy",
				ST.CUT, "Cu&t\tCtrl+X", PlatformUI.getWorkbench()
						.getSharedImages()
						.getImageDescriptor(ISharedImages.IMG_TOOL_CUT));
		action.setAccelerator(SWT.CTRL | 'X');
		addAction(action);
		action = new EditMenuItem("group.copy",
				ST.COPY, "&Copy\tCtrl+C", PlatformUI.getWorkbench()
						.getSharedImages()
						.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		action.setAccelerator(SWT.CTRL | 'C');
		addAction(action);
		action = new EditMenuItem("group.copy",
				ST.PASTE, "&Paste\tCtrl+V", PlatformUI.getWorkbench()
						.getSharedImages()
						.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
		action.setAccelerator(SWT.CTRL | 'V');
		addAction(action);
		// Select All has no shared workbench image, so its action is built with a null image
		// descriptor.
		action = new EditMenuItem("group.copy",
				ST.SELECT_ALL, "Select &All\tCtrl+A", null);
		action.setAccelerator(SWT.CTRL | 'A');
		addAction(action);
	}

	protected abstract void doCut();

	protected abstract void doCopy();

	protected abstract void doPaste();

	protected abstract void doSelectAll();

	protected void doAction(int id) {
		switch (id) {
		case ST.CUT:
			doCut();
			break;
		case ST.COPY:
			doCopy();
			break;
		case ST.PASTE:
			doPaste();
			break;
		case ST.SELECT_ALL:
			doSelectAll();
			break;
		default:
			break;
		}
	}

	protected abstract boolean canEdit();

	protected abstract boolean canCopy();

	/**
	 * Cut both removes and copies text, so it needs both conditions. Select all and any unknown id
	 * stay enabled.
	 */
	protected boolean canDoAction(int id) {
		switch (id) {
		case ST.CUT:
			return canEdit() && canCopy();
		case ST.COPY:
			return canCopy();
		case ST.PASTE:
			return canEdit();
		case ST.SELECT_ALL:
			return true;
		default:
			return true;
		}
	}

	protected void addAction(EditMenuItem action) {
		if (actions == null) {
			actions = new ArrayList<EditMenuItem>(5);
		}
		actions.add(action);
	}

	/**
	 * Each item's group must already exist in the manager, so createGroups has to run on it first.
	 */
	public void fillContextMenu(IMenuManager manager) {
		for (EditMenuItem item : actions) {
			item.update();
			manager.appendToGroup(item.group, item);
		}
	}

	public void createGroups(IMenuManager manager) {
		for (EditMenuItem item : actions) {
			// All four actions share one group, so the marker and separator are added only for the
			// first item; later items find the group by its path.
			if (manager.findUsingPath(item.group) == null) {
				manager.add(new GroupMarker(item.group));
				manager.add(new Separator(item.group));
			}
		}
	}

	protected class EditMenuItem extends Action {

		private int actionId;

		private String group;

		public EditMenuItem(String group, int actionId, String text,
				ImageDescriptor image) {
			super(text, image);
			this.actionId = actionId;
			this.group = group;
		}

		/**
		 * Called by fillContextMenu each time the menu is filled, so enablement reflects the
		 * current state.
		 */
		public void update() {
			setEnabled(canDoAction(actionId));
		}

		public void run() {
			doAction(actionId);
		}
	}
}
