/*
 * Builds a grid-layout preference page with two check boxes bound to the plugin's preference
 * store, under the same keys the initializer gives defaults for; the field editors load and save
 * those boolean values.
 */
package com.ti.ccstudio.grace.ui.prefs;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * <p>
 * The user preference page for this plugin.
 * </p>
 * 
 */
public class GracePreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public GracePreferencePage() {
		super(GRID);
		// The store is set in the constructor so it is already in place when createFieldEditors
		// runs as the page contents are built.
		setPreferenceStore(GraceUIPlugin.getDefault().getPreferenceStore());
	}

	@Override
	public void createFieldEditors() {
		addField(new BooleanFieldEditor(GracePreferenceConstants.P_SHOWSNIPPETSVIEW,
				"&Automatically show Grace Snippets view when opening the Grace editor",
				getFieldEditorParent()));
		addField(new BooleanFieldEditor(GracePreferenceConstants.P_ENABLEDEVTOOLS,
				"&Enable Grace developer features", getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
}
