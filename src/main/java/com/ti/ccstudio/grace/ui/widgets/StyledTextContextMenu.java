/*
 * Adapts a StyledText control to the edit context menu base: each do hook forwards to the matching
 * StyledText call, editing is allowed only while the control is editable, and copying only while
 * text is selected.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.custom.StyledText;

/**
 * Context menu using AbstractEditContextMenu that works directly on a
 * StyledText control.
 *
 */
public class StyledTextContextMenu extends AbstractEditContextMenu {
	StyledText control;
	
	public StyledTextContextMenu(StyledText control) {
		this.control = control;
	}
	
	@Override
	protected void doCut() {
		control.cut();
	}

	@Override
	protected void doCopy() {
		control.copy();
	}

	@Override
	protected void doPaste() {
		control.paste();
	}

	@Override
	protected void doSelectAll() {
		control.selectAll();
	}

	@Override
	protected boolean canEdit() {
		return control.getEditable();
	}

	@Override
	protected boolean canCopy() {
		// A count of zero means only a caret and no selected characters, so copy is refused.
		if(control.getSelectionCount() > 0)
			return true;
		else
			return false;
	}
}
