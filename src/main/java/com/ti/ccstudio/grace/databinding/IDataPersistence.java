package com.ti.ccstudio.grace.databinding;

/**
 * A bound value that keeps per-widget settings.
 */
public interface IDataPersistence {
	/** @param widgetId the widget that shows the value */
	void setWidgetId(String widgetId);
}
