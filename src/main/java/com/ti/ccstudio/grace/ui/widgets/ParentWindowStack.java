package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * This class provides a stack of composites that can be used to keep track of parent container information.
 *
 */
public class ParentWindowStack {
	private Composite[] stack;
	private int topOfStack = 0;

	/**
	 * Constructor.
	 * @param parent
	 */
	public ParentWindowStack(Composite parent) {
		initialize(parent);
	}

	private void initialize(Composite parent) {
		// Levels are fixed at 0 to 9. A higher level throws ArrayIndexOutOfBoundsException.
		stack = new Composite[10];
		enterHeading(0, parent); // set main parent
	}

	/**
	 * @return Composite from top of stack
	 */
	public Composite getParent() {
		return stack[topOfStack];
	}

	/**
	 * @param level
	 * @param parent
	 */
	public void enterHeading(int level, Composite parent) {
		stack[level] = parent;
		// Every deeper level is cleared, so parents left from an earlier heading are never found.
		for (int i = stack.length; i-- > (level + 1);) {
			stack[i] = null;
		}
		topOfStack = level;
	}

	/**
	 * @param level
	 * @return Composite for level
	 */
	public Composite getParentOfHeading(int level) {
		Composite parent = null;
		int myLevel = level - 1;
		// Walk toward the root to the nearest non-null parent. Null is returned only if none
		// exists below level.
		while (parent == null && myLevel >= 0) {
			parent = stack[myLevel];
			myLevel--;
		}
		return parent;
	}
	
	public void grabHorizontalSpace() {
		// Level 0, the root, is skipped. The walk stops at the first Section whose layout data
		// already grabs width, and every shallower Section keeps its own setting.
		for (int i = topOfStack; i > 0; i--) {
			if (stack[i] != null) {
				Composite win = stack[i].getParent();
				// adjust grab horizontal so that text and tables occupy full width
				if ((win != null) && win instanceof Section) {
					Object obj = win.getLayoutData();
					if (obj != null) {
						if (obj instanceof GridWrapData) {
							if (((GridWrapData)obj).canGrabExcessHorizontalSpace()) {
								// break if space has been set
								break;                                
							} else {
								// set the space
								((GridWrapData)obj).setAlign(GridWrapData.GRAB);
							}
						} else if (obj instanceof GridData) {
							if (((GridData)obj).grabExcessHorizontalSpace) {
								// break if space has been set
								break;
							} else {
								// set the space
								((GridData)obj).grabExcessHorizontalSpace = true;
							}
						} else if (obj instanceof TableWrapData) {
							if (((TableWrapData)obj).grabHorizontal) {
								// break if space has been set
								break;                                
							} else {
								// set the space
								((TableWrapData)obj).grabHorizontal = true;
							}						
						}
					}
				}
			}            
		}
	}	
}
