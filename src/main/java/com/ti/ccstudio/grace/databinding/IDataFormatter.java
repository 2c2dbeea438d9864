package com.ti.ccstudio.grace.databinding;

/**
 * A bound value that offers display formats.
 */
public interface IDataFormatter {
	/** @return the selectable formats, or null */
	IDataFormat[] getDataFormats();

	/** @return the current format */
	IDataFormat getFormat();

	/** @param format the format to show the value in */
	void setFormat(IDataFormat format);
}
