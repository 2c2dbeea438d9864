/*
 * Parser context for VDX files that holds the current Visio document, page and shape. It remembers
 * the last color and font it wrote, so that color and font markup is only written when the value
 * changes. The static helpers resolve style values against the current shape and produce no output
 * when that shape is null. visioDocument must be set whenever a shape is, because the font and
 * alignment lookups read visioDocument directly.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.io.File;

import org.eclipse.swt.SWT;

public class VisioParserContext extends XmlParserContext {
    
	String currentColor = null;		// keep track of current color and font to avoid emitting redundant ones
	/**
	 * Starting from the default height and SWT.NORMAL means a shape using the default font emits
	 * no font element on its first use.
	 */
	int currentFontHeight = Font.Attributes.DEFAULT_FONT_HEIGHT;
	int currentFontStyle = SWT.NORMAL;
	
    VisioDocument visioDocument = null;
    VisioPage visioPage = null;
    Shape visioShape = null;
    		    
	VisioParserContext(File file) {
	    super(FileType.VDX, file);
	}
	
	// for Visio
	static String toXmlStringColorAndFont(String visioElementValue, String innerText, StringBuilder buffer, ParserContext context) {
		if (context instanceof VisioParserContext) {
    		VisioParserContext vpContext = (VisioParserContext)context;
    		// A null value selects style index 0, and a non-numeric value makes Integer.parseInt
    		// throw NumberFormatException.
    		int visioElementIndex = visioElementValue == null ? 0 : Integer.parseInt(visioElementValue);
    		
    		// Both lookups run even if the first returns null, so each updates its own current
    		// value, and font markup always comes before color markup.
    		String fontResults = vpContext.toXmlStringFont(visioElementIndex, innerText, buffer);
    		
    		String colorResults = vpContext.toXmlStringColor(visioElementIndex, innerText, buffer);
    		
    		// nothing changed?  leave
    		if (fontResults == null ) return colorResults;
    		if (colorResults == null) return fontResults;
    		
			return fontResults + colorResults;
    	}
		
		return null;
    }

	private String toXmlStringColor(int visioIndex, String innerText, StringBuilder buffer) {
		if (visioShape != null) {
			String color = visioShape.getColor(visioIndex, this);
			// The comparison is string equality, so the same color twice in a row emits markup
			// only the first time.
			if (color != null && (currentColor == null || color.compareTo(currentColor) != 0)) {
				currentColor = color;
				Color grcColor = new Color(currentColor, null, null);
				return grcColor.toXmlString(innerText, buffer, this);
			}
		}
		
		return null;
	}

	private String toXmlStringFont(int visioIndex, String innerText, StringBuilder buffer) {
		if (visioShape != null) {
			GenericXmlNode masterShape = visioShape.getMasterShape(this);
			GenericXmlNode defaultStyleSheet = visioShape.getDefaultStyleSheet(this);
			// The height and style are resolved from the shape, its master shape and the default
			// style sheet at the given index.
			int height = visioDocument.getFontHeight(
					visioIndex, visioShape, masterShape, defaultStyleSheet);
			int style = visioDocument.getFontStyle(visioIndex, visioShape, masterShape, defaultStyleSheet);
		
			// A change in either value rewrites both, because the Font element carries the height
			// together with the bold and italic flags.
			if (height != currentFontHeight || style != currentFontStyle) {
				currentFontHeight = height;
				currentFontStyle = style;
			
				Font grcFont = new Font(
					null, currentFontHeight, 
					(currentFontStyle & SWT.BOLD) != 0,
					(currentFontStyle & SWT.ITALIC) != 0);
			
				return grcFont.toXmlString(innerText, buffer, this);
			}
		}
		
		return null;
	}
	
	void setVisioDocument(VisioDocument vdx) {
		this.visioDocument = vdx;
	}
	
    VisioDocument getVisioDocument() {
    	return visioDocument;
    }

	void setVisioPage(VisioPage visioPage) {
		this.visioPage = visioPage;
	}

	VisioPage getVisioPage() {
		return visioPage;
	}

	void setVisioShape(Shape shape) {
		this.visioShape = shape;
	}
	
	Shape getVisioShape() {
		return visioShape;
	}

	static void addTransformAttributes(StringBuilder buffer, ParserContext context) {
		if (context instanceof VisioParserContext) {
			Shape grcShape = ((VisioParserContext) context).getVisioShape();
			if (grcShape != null) {
				grcShape.addTransformAttributes(buffer, context);
			}
		}
	}

	static void addAlignmentAttributes(StringBuilder buffer, ParserContext context) {
		if (context instanceof VisioParserContext) {
			VisioParserContext visioContext = (VisioParserContext)context;
			Shape visioShape = visioContext.getVisioShape();
			if (visioShape != null) {
				GenericXmlNode masterShape = visioShape.getMasterShape(visioContext);
				GenericXmlNode defaultStyleSheet = visioShape.getDefaultStyleSheet(visioContext);
				// Alignment is resolved at index 0 only. Values other than right and center add no
				// attribute, leaving the default alignment in place.
				int hAlign = visioContext.visioDocument.getHorizontalAlign(
						0, visioShape, masterShape, defaultStyleSheet);
				
				if (hAlign == SWT.RIGHT) {
					buffer.append(context.toAttributeString("align", "right"));
				} else if (hAlign == SWT.CENTER)  {
					buffer.append(context.toAttributeString("align", "center"));
				}
			}
		}
	}
}
