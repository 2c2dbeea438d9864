package com.ti.ccstudio.grace.ui.prefs;

/**
 * <p>
 * The class that stores the preference keys for this plugin.
 * </p>
 * 
 */
public class GracePreferenceConstants {
	/**
	 * These strings are the keys under which values are saved in the plugin preference store, so
	 * renaming one makes previously saved values unreachable.
	 */
	public static final String P_ENABLEDEVTOOLS = "EnableGraceDevTools";

	public static final String P_SHOWSNIPPETSVIEW = "ShowSnippetsView";
}
