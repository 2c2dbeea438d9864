/*
 * Registers the plugin's default preference values: developer features start off and the Grace
 * Snippets view starts shown.
 */
package com.ti.ccstudio.grace.ui.prefs;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * <p>
 * Initializes the default user preferences of this plugin.
 * </p>
 * 
 */
public class GracePreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = GraceUIPlugin.getDefault()
				.getPreferenceStore();
		// setDefault only changes the default layer, so a value the user has already saved still
		// takes precedence.
		store.setDefault(GracePreferenceConstants.P_ENABLEDEVTOOLS, false);
		store.setDefault(GracePreferenceConstants.P_SHOWSNIPPETSVIEW, true);
	}

}
