/*
 * Form part that keeps a managed form's dirty state in line with a ModelEditBox and commits the
 * box's pending edit when the form commits. The modify listener is added in initialize, once a
 * form is attached, because modifyText uses getManagedForm. When the text control is disposed, the
 * part removes its listener and takes itself out of the form.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IManagedForm;

public class ModelEditBoxPart extends AbstractFormPart implements ModifyListener {

	private final ModelEditBox adapter;

    public ModelEditBoxPart(ModelEditBox adapter) {
        this.adapter = adapter;

        // add dispose listener
        adapter.getControl().addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                dispose();
            }
        });

	}
	
	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		// Registered only after super.initialize, since modifyText reaches the managed form.
		adapter.getControl().addModifyListener(this);
	}
	
	@Override
	public void commit(boolean onSave) {
		// Runs the edit box's endEdit commit path before the part's own commit; the null event is
		// not read.
		adapter.widgetDefaultSelected(null);
		super.commit(onSave);
	}

    /**
     * Keep the part's dirty state in sync with the edit box adapter.
     */
	public void modifyText(ModifyEvent e) {
        boolean dirty = adapter.isDirty();
		// Adapter dirty and part clean marks the part dirty; adapter clean and part dirty clears
		// the part's flags through refresh and tells the form its dirty state changed.
		if( dirty && !isDirty() ) {
			markDirty();
		} else if( !dirty && isDirty() ) {
		    refresh();
		    getManagedForm().dirtyStateChanged();
		}
	}

	@Override
	public void dispose() {
		Text control = adapter.getControl();
		// The control can already be null here, because ModelControl.dispose sets it to null when
		// its dispose listener runs first.
		if (control != null) {
			control.removeModifyListener(this);
		}

		getManagedForm().removePart(this);
		super.dispose();
	}
}
