package com.ti.ccstudio.grace.internal.parser;

/**
 * Thrown to indicate generic XML parser exceptions.
 */
public class XMLParseException extends Exception {
    
	static final long serialVersionUID = 0;
	
	/**
	 * Zero in either field means the position is unknown. XmlContentHandler fills both from the
	 * SAX locator when one is available.
	 */
	private int lineNo;
    private int column;

    /**
     * Initializes a <code>XMLParseException</code> object with the
     * message <code>message</code> and has an unknown line number
     * and column.
     *
     * @param   message   the detail message.
     */
    public XMLParseException(String message) {
    	super(message);
    	lineNo = 0;
    	column = 0;
    }

    /**
     * Initializes a <code>XMLParseException</code> object with the
     * message <code>message</code> at line <code>lineNo</code> and
     * column <code>column</code>.
     *
     * @param   message   the detail message.
     * @param   lineNo    the line number of the problem.
     * @param   column    the column number of the problem.
     */
    public XMLParseException(String message, int lineNo, int column) {
    	super(message);
    	setLineNumber(lineNo);
    	setColumnNumber(column);
    }
    
    /**
     * Sets the line number at which the error occurred.
     *
     * @param   lineNo    the line number of the problem.
     */
    public void setLineNumber(int lineNo) {
    	this.lineNo = lineNo;
    }

    /**
     * Returns the line number at which the error occurred.
     *
     * @return   the line number of the problem.
     */
    public int getLineNumber() {
    	return lineNo;
    }

    /**
     * Sets the column at which the error occurred.
     *
     * @param   column    the column number of the problem.
     */
    public void setColumnNumber(int column) {
    	this.column = column;
    }

    /**
     * Returns the column number at which the error occurred.
     *
     * @return   the column number of the problem.
     */
    public int getColumnNumber() {
    	return column;
    }
}
