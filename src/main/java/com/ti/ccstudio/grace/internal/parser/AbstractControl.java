package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Base class of the &lt;control&gt; elements: the attributes common to all controls, the creation of the widget
 * and its adapter, and the xml and html forms of a control.
 */
abstract class AbstractControl extends AbstractXmlNode
{
    /**
     * the xml tag of every control; the class of the control is given by the "type" attribute
     */
    protected static final String CONTROL = "control";
    
    /**
     * "type" attribute name
     */
    protected static final String TYPE = "type";
    
    /**
     * "id" attribute name
     */
    protected static final String ID = "id";
    
    /**
     * "left" attribute name
     */
    protected static final String LEFT = "left";
    
    /**
     * "top" attribute name
     */
    protected static final String TOP = "top";
    
    /**
     * "width" attribute name
     */
    protected static final String WIDTH = "width";
    
    /**
     * "height" attribute name
     */
    protected static final String HEIGHT = "height";
    
    /**
     * "align" attribute name
     */
    protected static final String ALIGN = "align";
    
    /**
     * "visible" attribute name
     */
    protected static final String VISIBLE = "visible";
    
    /**
     * "enabled" attribute name
     */
    protected static final String ENABLED = "enabled";
    
    /**
     * "tooltip" attribute name
     */
    protected static final String TOOLTIP = "tooltip";
    
    /**
     * "help" attribute name
     */
    protected static final String HELP = "help";
    
    /**
     * Abstract class to use as the base class for a control factory
     */
    protected static abstract class Factory extends AbstractXmlNode.Factory
    {
        /* no additional implementation */
    }
    
    /**
     * position and size of the control, in pixels at the DPI of the page
     */
    protected Rectangle pos = new Rectangle(0, 0, 0, 0);
    
    /**
     * identifier of the control, or null
     */
    protected String id;
    
    /**
     * visibility of the control, or null when always visible
     */
    protected IUriBoolean visible;
    
    /**
     * enablement of the control, or null when always enabled
     */
    protected IUriBoolean enabled;
    
    /**
     * tooltip of the control, or null
     */
    protected IUriString tooltip;
    
    /**
     * help target of the control, or null
     */
    protected String helpId;
    
    /**
     * alignment of the control: left, center, right, wrap or stretch; or null
     */
    protected String align;
    
    /**
     * font of the control
     */
    protected Font.Attributes fontAttributes = new Font.Attributes();
    
    /**
     * colors of the control
     */
    protected Color.Attributes colorAttributes = new Color.Attributes();
    
    /**
     * Creates the widget of this control and its adapter, binding the attributes that are particular to the
     * control.
     *
     * @param pParentStack the current parent window
     * @param pContext the widget factory context
     * @return the adapter of the widget, or null if no widget was created
     */
    protected abstract ModelControl<?, ?> createAdapter(ParentWindowStack pParentStack, WidgetFactoryContext pContext);
    
    /**
     * Creates the widget, binds the common attributes, and sets its font, colors and layout.
     *
     * @param pParentStack the current parent window
     * @param pContext the widget factory context
     */
    @Override
    public void createWidgets(final ParentWindowStack pParentStack, final WidgetFactoryContext pContext)
    {
        // No widget means nothing to bind, style or lay out.
        final ModelControl<?, ?> pAdapter = this.createAdapter(pParentStack, pContext);
        if (pAdapter == null) {
            return;
        }
        final IBindingContext pBindingContext = pContext.getBindingContext();
        // The element and the binding context are set first. Then come the common bindings, each
        // given the same context, and only then initializeAdapter().
        pAdapter.setXmlDocumentElement(this);
        pAdapter.setBindingContext(pBindingContext);
        pAdapter.bindIdentifier(this.id, pBindingContext);
        pAdapter.bindVisible(this.visible, pBindingContext);
        pAdapter.bindEnabled(this.enabled, pBindingContext);
        pAdapter.bindTooltip(this.tooltip, pBindingContext);
        pAdapter.bindHelp(this.helpId);
        pAdapter.initializeAdapter();
        // The menu is added only when a handler exists; the actions alone are ignored.
        if (pContext.getContextMenuHandler() != null) {
            pAdapter.addPopupContextMenu(pContext.getContextMenuActions(), pContext.getContextMenuHandler());
        }
        pAdapter.setScrollListenerManager(pContext.getScrollListenerManager());
        
        final Control pControl = pAdapter.getControl();
        this.setFontAndColors(pControl, pContext);
        this.setLayoutData(pControl, pContext);
        
        // Runs last, after the font, colors and layout data are set.
        pAdapter.doUpdateWidgetFromObjectModel();
    }
    
    /**
     * Sets the font and colors of the control, either its own or the active ones of the page.
     */
    private void setFontAndColors(final Control pControl, final WidgetFactoryContext pContext)
    {
        java.awt.Font pFont = pContext.getActiveFont();
        // The control makes its own font only when one of its font attributes differs from the
        // default. Otherwise it uses the page's active font.
        if (this.fontAttributes.fontName != null || !this.fontAttributes.isFontHeightDefault()
            || this.fontAttributes.bold || this.fontAttributes.italic) {
            String szFontName = this.fontAttributes.fontName;
            if (szFontName == null) {
                // Without its own name, the control takes the name of the active font, or else
                // that of the widget's current font.
                szFontName = pFont != null ? pFont.getName() : pControl.getFont().getFontData()[0].getName();
            }
            pFont = pContext.createFont(szFontName, this.fontAttributes.getFontHeight(), this.fontAttributes.bold,
                this.fontAttributes.italic);
        }
        // When the conversion gives null, the widget keeps its own font.
        final org.eclipse.swt.graphics.Font pSwtFont = pContext.convertFont(pFont);
        if (pSwtFont != null) {
            pControl.setFont(pSwtFont);
        }
        
        final org.eclipse.swt.graphics.Color pForeground = this.getForeGroundColor(pContext);
        if (pForeground != null) {
            pControl.setForeground(pForeground);
        }
        
        java.awt.Color pBackground;
        // Controls whose background is the fill color use the fill color. The control's own color
        // wins over the page's active one.
        if (this.isBackgroundFillColor()) {
            pBackground = this.colorAttributes.hasFillColor() ? this.colorAttributes.getFillColor()
                : pContext.getActiveFillColor();
        } else {
            pBackground = this.colorAttributes.hasBackgroundColor() ? this.colorAttributes.getBackgroundColor()
                : pContext.getActiveBackgroundColor();
        }
        final org.eclipse.swt.graphics.Color pSwtBackground = pContext.convertColor(pBackground);
        if (pSwtBackground != null) {
            pControl.setBackground(pSwtBackground);
        }
    }
    
    /**
     * Sets the layout data of the control for the layout of its parent: absolute positions in a form layout,
     * the layout alignment in the flow layouts.
     */
    private void setLayoutData(final Control pControl, final WidgetFactoryContext pContext)
    {
        // The layout data depends on the parent's layout. A parent with any other layout leaves
        // the control without layout data.
        final Layout pLayout = pControl.getParent().getLayout();
        final Rectangle pPosition = this.getScaledPosition(pContext);
        final int nAlignment = this.getLayoutAlignment();
        final boolean bGrabVertical = this.canGrabVerticalSpace();
        if (pLayout instanceof FormLayout) {
            final FormData pData = new FormData();
            // A numerator of 0 makes each offset an absolute pixel distance from the parent's left
            // or top edge. For example x=10 and width=50 give left 10 and right 60.
            pData.left = new FormAttachment(0, pPosition.x);
            pData.top = new FormAttachment(0, pPosition.y);
            // With width 0 the right edge stays unattached, so the control takes its preferred
            // width; the same holds for height and the bottom edge.
            if (pPosition.width > 0) {
                pData.right = new FormAttachment(0, pPosition.x + pPosition.width);
            }
            if (pPosition.height > 0) {
                pData.bottom = new FormAttachment(0, pPosition.y + pPosition.height);
            }
            pControl.setLayoutData(pData);
        } else if (pLayout instanceof GridWrapLayout) {
            int nAlign = GridWrapData.LEFT;
            if (nAlignment == SWT.CENTER) {
                nAlign = GridWrapData.CENTER;
            } else if (nAlignment == SWT.RIGHT) {
                nAlign = GridWrapData.RIGHT;
            } else if (nAlignment == SWT.FILL) {
                // "stretch" both fills the cell and grabs the spare width.
                nAlign = GridWrapData.FILL | GridWrapData.GRAB;
            }
            final int nVerticalAlign = bGrabVertical ? GridWrapData.FILL | GridWrapData.GRAB : GridWrapData.TOP;
            final int nWidthHint = this.getLayoutWidthHint(pPosition.width);
            // A width hint of 0 or less becomes SWT.DEFAULT.
            pControl.setLayoutData(new GridWrapData(nAlign, nVerticalAlign, 1, nWidthHint > 0 ? nWidthHint : SWT.DEFAULT));
        } else if (pLayout instanceof GridLayout) {
            // The SWT alignment values map straight onto GridData. Only "stretch" grabs the spare
            // width, and the control is centered vertically unless it grabs the height.
            pControl.setLayoutData(new GridData(nAlignment, bGrabVertical ? SWT.FILL : SWT.CENTER,
                nAlignment == SWT.FILL, bGrabVertical));
        } else if (pLayout instanceof TableWrapLayout) {
            int nAlign = TableWrapData.LEFT;
            if (nAlignment == SWT.CENTER) {
                nAlign = TableWrapData.CENTER;
            } else if (nAlignment == SWT.RIGHT) {
                nAlign = TableWrapData.RIGHT;
            } else if (nAlignment == SWT.FILL) {
                nAlign = TableWrapData.FILL_GRAB;
            }
            pControl.setLayoutData(new TableWrapData(nAlign, bGrabVertical ? TableWrapData.FILL_GRAB
                : TableWrapData.TOP));
        }
    }
    
    /**
     * Reads the attributes common to all controls.
     *
     * @param pAttributeMap the attributes of the element
     * @param pContext current parser context
     * @throws XMLParseException
     */
    @Override
    protected void parseAttributes(final AttributeMap pAttributeMap, final ParserContext pContext)
        throws XMLParseException
    {
        super.parseAttributes(pAttributeMap, pContext);
        this.id = Validator.asString.getAttribute(ID, null, pAttributeMap);
        // A missing position or size attribute reads as 0. A size of 0 means that no size is
        // given.
        final int nLeft = (int) Validator.asInteger.getAttribute(LEFT, "0", pAttributeMap);
        final int nTop = (int) Validator.asInteger.getAttribute(TOP, "0", pAttributeMap);
        final int nWidth = (int) Validator.asInteger.getAttribute(WIDTH, "0", pAttributeMap);
        final int nHeight = (int) Validator.asInteger.getAttribute(HEIGHT, "0", pAttributeMap);
        this.pos = new Rectangle(nLeft, nTop, nWidth, nHeight);
        this.align = Validator.asString.getAttribute(ALIGN, null, pAttributeMap);
        // A missing attribute leaves null, which means always visible, always enabled or no
        // tooltip.
        this.visible = UriBoolean.asReadOnly.getAttribute(VISIBLE, null, pAttributeMap);
        this.enabled = UriBoolean.asReadOnly.getAttribute(ENABLED, null, pAttributeMap);
        this.tooltip = UriString.asReadOnly.getAttribute(TOOLTIP, null, pAttributeMap);
        this.helpId = Validator.asString.getAttribute(HELP, null, pAttributeMap);
        this.fontAttributes.parseAttributes(pAttributeMap);
        this.colorAttributes.parseAttributes(pAttributeMap);
    }
    
    /**
     * @return "control", the tag of every control
     */
    @Override
    public String getTagName()
    {
        return CONTROL;
    }
    
    /**
     * @return "div"; the controls that use another html element override this method
     */
    @Override
    protected String getHtmlTagName()
    {
        return "div";
    }
    
    /**
     * Writes the common attributes: as xml attributes, starting with the type of the control, or as html
     * attributes of a dojo widget.
     */
    @Override
    protected void addAttributesStrings(final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        super.addAttributesStrings(pStringBuilder, pContext);
        if (pContext.isHtmlFile()) {
            pStringBuilder.append(pContext.toAttributeString(ID, this.id));
            // For example a control whose widget name is Button gives data-dojo-type
            // "gc.dijit.Button".
            pStringBuilder.append(pContext.toAttributeString("data-dojo-type", "gc.dijit." + this.getDojoWidgetName()));
            final StringBuilder pStyle = new StringBuilder();
            this.addStyleAttributeStrings(pStyle, pContext);
            // The style attribute is written only when it has a property. trim() drops the leading
            // space of the first " name: value;".
            if (pStyle.length() > 0) {
                pStringBuilder.append(" style=\"");
                pStringBuilder.append(pStyle.toString().trim());
                pStringBuilder.append("\"");
            }
            pStringBuilder.append(pContext.toAttributeString(VISIBLE, this.visible));
            // The binding is written as enabled when its text is a value. Otherwise only the path
            // "false" writes readOnly="true", and any other path writes nothing.
            if (this.enabled != null) {
                final String szEnabled = this.enabled.toString();
                if (UriUtility.isValue(szEnabled)) {
                    pStringBuilder.append(pContext.toAttributeString(ENABLED, this.enabled));
                } else if (UriUtility.getPath(szEnabled).equals("false")) {
                    // the html context writes a literal enabled as readOnly, so write readOnly for a disabled control only
                    pStringBuilder.append(pContext.toAttributeString("readOnly", "true"));
                }
            }
            pStringBuilder.append(pContext.toAttributeString(TOOLTIP, this.tooltip));
        } else {
            // getTagName() here returns "control", so the type comes from the parent's tag name.
            // The type is written first.
            pStringBuilder.append(pContext.toAttributeString(TYPE, super.getTagName()));
            pStringBuilder.append(pContext.toAttributeString(ID, this.id));
            // Only the position values that are not zero are written.
            this.addPositionStrings(pStringBuilder, pContext);
            pStringBuilder.append(pContext.toAttributeString(ALIGN, this.align));
            pStringBuilder.append(pContext.toAttributeString(VISIBLE, this.visible));
            pStringBuilder.append(pContext.toAttributeString(ENABLED, this.enabled));
            pStringBuilder.append(pContext.toAttributeString(TOOLTIP, this.tooltip));
            pStringBuilder.append(pContext.toAttributeString(HELP, this.helpId));
            this.fontAttributes.addAttributesStrings(pStringBuilder, pContext);
            this.colorAttributes.addAttributesStrings(pStringBuilder, pContext);
        }
    }
    
    /**
     * Writes the position attributes that are not zero.
     */
    private void addPositionStrings(final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        if (this.pos.x != 0) {
            pStringBuilder.append(pContext.toAttributeString(LEFT, Integer.toString(this.pos.x)));
        }
        if (this.pos.y != 0) {
            pStringBuilder.append(pContext.toAttributeString(TOP, Integer.toString(this.pos.y)));
        }
        if (this.pos.width != 0) {
            pStringBuilder.append(pContext.toAttributeString(WIDTH, Integer.toString(this.pos.width)));
        }
        if (this.pos.height != 0) {
            pStringBuilder.append(pContext.toAttributeString(HEIGHT, Integer.toString(this.pos.height)));
        }
    }
    
    /**
     * Appends the css properties of the html style attribute, each in the form " name: value;": the absolute
     * position (in an absolute layout), the alignment, the font and the colors.
     *
     * @param pStringBuilder the buffer receiving the css properties
     * @param pContext current parser context
     */
    protected void addStyleAttributeStrings(final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        if (pContext.isAbsoluteLayout()) {
            // Unlike the xml form, left and top are always written, even when 0; width and height
            // are written only when not zero.
            pStringBuilder.append(" position: absolute;");
            pStringBuilder.append(pContext.toAttributeString(LEFT, Integer.toString(this.pos.x)));
            pStringBuilder.append(pContext.toAttributeString(TOP, Integer.toString(this.pos.y)));
            if (this.pos.width != 0) {
                pStringBuilder.append(pContext.toAttributeString(WIDTH, Integer.toString(this.pos.width)));
            }
            if (this.pos.height != 0) {
                pStringBuilder.append(pContext.toAttributeString(HEIGHT, Integer.toString(this.pos.height)));
            }
        }
        pStringBuilder.append(pContext.toAttributeString(ALIGN, this.align));
        this.fontAttributes.addAttributesStrings(pStringBuilder, pContext);
        this.colorAttributes.addAttributesStrings(pStringBuilder, pContext);
    }
    
    /**
     * In html, declares the dojo widget of this control before writing the element.
     */
    @Override
    public String toXmlString(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        if (pContext.isHtmlFile()) {
            // This declares the widget in the header and makes it the current widget id before the
            // element is written.
            toDojoStringHelper(this.getDojoWidgetName(), this.getWidgetID(), pStringBuilder, pContext);
        }
        return super.toXmlString(pszIndent, pStringBuilder, pContext);
    }
    
    /**
     * Makes the id the current html widget id, and adds the declaration of the dojo widget to the html header
     * unless it is there already.
     *
     * @param pszWidgetName the name of the widget in the gc.dijit package
     * @param pszId the widget id, or null to use the widget name
     * @param pHeader the html header buffer
     * @param pContext current parser context
     */
    static void toDojoStringHelper(final String pszWidgetName, final String pszId, final StringBuilder pHeader,
        final ParserContext pContext)
    {
        // Without an id, the widget name serves as the widget id.
        pContext.setWidgetId(pszId != null ? pszId : pszWidgetName, true);
        final String szDeclaration = "\t<script type=\"text/javascript\">dojo.require(\"gc.dijit." + pszWidgetName
            + "\");</script>\n";
        // This keeps one script line per widget type. Two controls with the same widget name add
        // the declaration only once.
        if (pHeader.indexOf(szDeclaration) < 0) {
            pHeader.append(szDeclaration);
        }
    }
    
    /**
     * @return the name of the dojo widget (in the gc.dijit package) of this control; by default the class name
     */
    protected String getDojoWidgetName()
    {
        return this.getClass().getSimpleName();
    }
    
    /**
     * @return the html widget id of this control, or null if it has none
     */
    protected String getWidgetID()
    {
        return this.id;
    }
    
    /**
     * @return the identifier of the model element that gives the default tooltip, or null
     */
    protected String getTooltipGuid()
    {
        return null;
    }
    
    /**
     * @return the identifier of the model element that gives the default enabled state, or null
     */
    protected String getEnabledGuid()
    {
        return null;
    }
    
    /**
     * @return the SWT style bits of the alignment: SWT.LEFT, SWT.CENTER, SWT.RIGHT, SWT.WRAP or SWT.NONE
     */
    protected int getAlign()
    {
        // "stretch", null and any unknown value give SWT.NONE here, whereas getLayoutAlignment()
        // maps "stretch" to SWT.FILL and the rest to SWT.LEFT.
        if ("left".equals(this.align)) {
            return SWT.LEFT;
        }
        if ("center".equals(this.align)) {
            return SWT.CENTER;
        }
        if ("right".equals(this.align)) {
            return SWT.RIGHT;
        }
        if ("wrap".equals(this.align)) {
            return SWT.WRAP;
        }
        return SWT.NONE;
    }
    
    /**
     * Sets the alignment.
     *
     * @param nAlign SWT.CENTER, SWT.RIGHT, SWT.LEFT or 0 for the default alignment
     */
    void setAlign(final int nAlign)
    {
        // Any other value, SWT.WRAP and SWT.FILL included, clears the alignment. So "wrap" and
        // "stretch" cannot be set through this method.
        if (nAlign == SWT.CENTER) {
            this.align = "center";
        } else if (nAlign == SWT.RIGHT) {
            this.align = "right";
        } else if (nAlign == SWT.LEFT) {
            this.align = "left";
        } else {
            this.align = null;
        }
    }
    
    /**
     * @return the alignment of the control in a flow layout: SWT.LEFT, SWT.CENTER, SWT.RIGHT or SWT.FILL (for
     *         "stretch"), from the align attribute or else the default layout alignment
     */
    int getLayoutAlignment()
    {
        // The control's own align attribute wins over the default. With neither set, the alignment
        // is left.
        final String szAlign = this.align != null ? this.align : this.getDefaultLayoutAlignment();
        if ("center".equals(szAlign)) {
            return SWT.CENTER;
        }
        if ("right".equals(szAlign)) {
            return SWT.RIGHT;
        }
        if ("stretch".equals(szAlign)) {
            return SWT.FILL;
        }
        return SWT.LEFT;
    }
    
    /**
     * @return the alignment used in a flow layout when the control has no align attribute, or null for left
     */
    protected String getDefaultLayoutAlignment()
    {
        return null;
    }
    
    /**
     * @param nSuggestedWidth the scaled width of the control, 0 if none is given
     * @return the minimum width of the control in a flow layout
     */
    protected int getLayoutWidthHint(final int nSuggestedWidth)
    {
        return nSuggestedWidth;
    }
    
    /**
     * @return the horizontal resolution of the display, that is the number of pixels of an inch
     */
    protected int getDisplayDPI()
    {
        // Display.getDefault() creates the default display when none exists yet.
        return Display.getDefault().getDPI().x;
    }
    
    /**
     * @return true if the fill color, rather than the background color, is the background of the widget
     */
    protected boolean isBackgroundFillColor()
    {
        return false;
    }
    
    /**
     * @return true if the control fills the height of its cell in a flow layout
     */
    protected boolean canGrabVerticalSpace()
    {
        return false;
    }
    
    /**
     * @return true if the control is stretched to the width of its cell in a flow layout
     */
    @Override
    public boolean canGrabHorizontalSpace()
    {
        // True only when the alignment, its own or the default, is "stretch".
        return this.getLayoutAlignment() == SWT.FILL;
    }
    
    /**
     * @param pContext the widget factory context
     * @return the position of the control scaled to the display
     */
    protected Rectangle getScaledPosition(final WidgetFactoryContext pContext)
    {
        return pContext.getScaledPosition(this.pos);
    }
    
    /**
     * @param pContext the widget factory context
     * @return the foreground color of the control, or the active one of the page; null for the default color
     */
    protected org.eclipse.swt.graphics.Color getForeGroundColor(final WidgetFactoryContext pContext)
    {
        // The control's own foreground wins over the page's active one.
        return pContext.convertColor(this.colorAttributes.hasForegroundColor()
            ? this.colorAttributes.getForegroundColor() : pContext.getActiveForegroundColor());
    }
    
    /**
     * Sets the position and size of the control.
     *
     * @param pPosition the position and size, in pixels at the DPI of the page
     */
    void setPosition(final Rectangle pPosition)
    {
        // This stores the given rectangle itself, so later changes to it move the control.
        this.pos = pPosition;
    }
    
    /**
     * Sets the font height and style; the font name stays the default one.
     *
     * @param nHeight the font height in points, 0 for the default height
     * @param bBold true for a bold font
     * @param bItalic true for an italic font
     */
    void setFont(final int nHeight, final boolean bBold, final boolean bItalic)
    {
        // The font name is left as it is. A height of 0 restores the default height, after which
        // the font stays the page's active one unless bold or italic is set.
        this.fontAttributes.setFontHeight(nHeight);
        this.fontAttributes.bold = bBold;
        this.fontAttributes.italic = bItalic;
    }
    
    /**
     * Sets the foreground color.
     *
     * @param szColor the color as "#RRGGBB", or null for the default
     */
    void setForeground(final String szColor)
    {
        this.colorAttributes.setForegroundColor(szColor);
    }
    
    /**
     * Sets the background color.
     *
     * @param szColor the color as "#RRGGBB", or null for the default
     */
    void setBackground(final String szColor)
    {
        this.colorAttributes.setBackgroundColor(szColor);
    }
}
