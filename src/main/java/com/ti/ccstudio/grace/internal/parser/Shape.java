package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A Visio shape. When its name maps to a Visio control, the shape becomes that control on the
 * page. Otherwise it stays as a nested shape of its parent shape or of the page. Geometry is kept
 * in inches with a bottom-left origin and converted to a top-left origin only when a control is
 * positioned.
 */
public class Shape extends AbstractVisioElement {

    private static class Factory extends AbstractVisioElement.Factory
    {
        Factory()
        {
            // NameU, Master and MasterShape drive the name and master lookups. TextStyle and
            // FillStyle drive the style lookups.
            super( false,
                new String[] {"NameU","Master","MasterShape","TextStyle","FillStyle"});

            IXmlDocumentElementFactory pointFactory = ArbitraryXmlTextNode.factory;

            this.addXmlElementFactory("Prop", VisioDocument.propFactory);
            this.addXmlElementFactory("Char", VisioDocument.charFactory);
            this.addXmlElementFactory("Para", VisioDocument.paraFactory);
            // Only these nine XForm cells are parsed. Each is a text node so getChildValue can
            // read it as a number.
            this.addXmlElementFactory("XForm",
                    new VisioDocument.VisioArbitraryXmlNode.Factory( false,
                            new String[] {},
                            new String[] {Height, Width, PinX, PinY, LocPinX, LocPinY,
                                          Angle, FlipX, FlipY},
                            new IXmlDocumentElementFactory[] { pointFactory,pointFactory,pointFactory,pointFactory,pointFactory,pointFactory,pointFactory,pointFactory,pointFactory}));
            this.addXmlElementFactory("Fill", Fill.factory);
        }

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String name)
        {
            return new Shape(name, this);
        }
    }

    private final static String Height="Height";  // read height from <XForm>, *not* <Xform1D>
    private final static String Width="Width";    // read width from <XForm>, *not* <Xform1D>

    // PinX and PinY define the point (x,y) in (1) inches, (2) in the page's coordinate system,
    // that defines the reference point for the shape.  For example, if LocPinX=0 and LocPinY=0,
    // then PinX and PinY give the (x,y) coordinate of the bottom-left corner of the shape.  If
    // LocPinX=Width/2 and LocPinY=Height/2, then PinX and PinY give the (x,y) coordinate of the
    // shape's center.  Note that while Visio uses inches and the bottom-left corner as the origin,
    // Grace uses pixels and the top-left corner as the origin.  This conversion has to happen
    // with flipping the direction of the y axis.
    private final static String PinX="PinX";
    private final static String PinY="PinY";

    // LocPinX and LocPinY define the distance (in inches) from the bottom-left-hand corner
    // of the shape to the reference point.  When the shape is unrotated, then the reference
    // point is the same as the anchor point of the shape.
    private final static String LocPinX="LocPinX";
    private final static String LocPinY="LocPinY";

    // FlipX and FlipY are either zero (no flip) or non-zero (flipped).
    private final static String FlipX="FlipX";
    private final static String FlipY="FlipY";
    private final static String Angle="Angle";    // read angle from <XForm>, *not* <Xform1D>
    private final static String XForm="XForm";
    private final static String MasterShape="MasterShape";

    protected final static String ALIGN="align";
    private static class PositionInInches
    {
        double x;       // x of the shape's origin in inches
        double y;       // y of the shape's origin in inches
        double height;  // the shape height in inches
        double width;   // the shape width in inches
        double angle;   // the shape's rotation angle (radians)
        double flipX;   // -1 when flipped horizontally, otherwise 1
        double flipY;   // -1 when flipped vertically, otherwise 1

        @Override
        public String toString()
        {
            StringBuffer sb = new StringBuffer("PositionInInches {");
            sb.append(x);
            sb.append(", ");
            sb.append(y);
            sb.append(", ");
            sb.append(width);
            sb.append(", ");
            sb.append(height);
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Multiplier applied to inch values by createRectangle and addTransformAttributes; for example
     * 0.5 in becomes 1270.
     */
    final static double SCALE=2540;

    static IXmlDocumentElementFactory factory = new Factory();

    private String                  shapeName;
    /**
     * Absolute position on the page. It is computed once by parsePosition and cached, and is null
     * until then.
     */
    private PositionInInches        pos=null;
    private String                  masterID=null;

    // The Master is found via the string having the "Master" attribute and it
    // gives you inheritable properties and also the shape that is used if
    // MasterShape attribute is present.  This is cached here.
    private GenericXmlNode          master=null;

    // If the MasterShape is different from the parent of this shape, then
    // you have to call the parentShape's getMasterShape() method to get up
    // the tree to get the correct MasterShape.
    private GenericXmlNode          masterShape=null;
    /**
     * The shape that was current in the context when this one was parsed; null for a top-level
     * shape.
     */
    private Shape                   parentShape=null;
    private ArrayList<Shape>        shapes=null;
    private ArrayList<AbstractVisioElement> drawingElements=null;

    private GenericXmlNode          defaultStyleSheet=null;

    // When this shape is a visio control, then this is the control.
    private AbstractControl overlaidControl=null;

    protected Shape(String tagName, Factory f)
    {
        super(tagName,f);
    }

    /**
     * Makes this shape the context's current shape so nested shapes record it as their parent.
     * validate restores the previous one, so the two must stay paired.
     */
    @Override
    protected void parseAttributes(AttributeMap attrs, ParserContext context)  throws XMLParseException
    {
        super.parseAttributes(attrs,context);
        if(context instanceof VisioParserContext) {
            VisioParserContext vpc = (VisioParserContext) context;
            this.parentShape = vpc.getVisioShape();
            vpc.setVisioShape(this);
            this.shapeName = getShapeName(vpc);
        }
    }

    @Override
    public void validate(ParserContext context) throws XMLParseException {
        super.validate(context);
        if(context instanceof VisioParserContext) {
            // Without a page the shape is neither positioned nor turned into a control, but the
            // current shape is still restored below.
            VisioPage page = ((VisioParserContext) context).getVisioPage();
            if(page!=null) {
                parseShape(page,(VisioParserContext) context);
                // Only the nested shapes that did not become controls remain as children.
                children.clear();
                if(shapes!=null)
                    children.addAll(shapes);
            }
            ((VisioParserContext) context).setVisioShape(this.parentShape);
        }
    }

    /**
     * Gets the position (height, width, and location) of this shape relative
     * to its parent shape.
     * @return
     *      A PositionInInches object describing the shape's height, width and
     *      location, as well as information for the shape's rotation.
     */
    private PositionInInches getRelativePosition()
    {
        // Worked example: LocPinX=1, LocPinY=0.5, Angle=pi/2, no flips, PinX=3, PinY=2. The
        // rotated offset is (-0.5, 1), so x=3.5 and y=1 in the parent's coordinates.
        PositionInInches position = new PositionInInches();

        // Determine the reference point (LocPinX, LocPinY, Angle, FlipX, and FlipY) of the shape.
        // All of the values are in "inches" where the bottom-left-hand corner of the shape is
        // the origin.

        // Without an XForm the position has no offset, rotation, or flip.
        IXmlDocumentElement xform=this.getChildByName(XForm);
        if (xform!=null && xform instanceof GenericXmlNode)
        {
            GenericXmlNode xFormNode = (GenericXmlNode)xform;
            double locPinX, locPinY;

            locPinX = getChildValue(xFormNode, LocPinX);
            locPinY = getChildValue(xFormNode, LocPinY);

            position.angle = getChildValue(xFormNode, Angle);
            // Any non-zero FlipX cell counts as flipped. The -1 multiplier is reused below and by
            // parsePosition.
            position.flipX = (getChildValue(xFormNode, FlipX)==0.0) ? 1 : -1;
            position.flipY = (getChildValue(xFormNode, FlipY)==0.0) ? 1 : -1;

            // When flipping an object with respect to the yz plane (flip x), then the
            // bottom-left corner goes to the bottom-right corner.
            locPinX *= position.flipX;

            // When flipping an object with respect to the xz plane (flip y), then the
            // bottom-left corner goes to the top-left corner.
            locPinY *= position.flipY;

            // Rotate the offset to the reference point by the shape's angle.
            if (position.angle!=0.0)
            {
                double cosTheta = Math.cos(position.angle);
                double sinTheta = Math.sin(position.angle);
                double newX, newY;
                newX = (locPinX)*cosTheta - (locPinY)*sinTheta;
                newY = (locPinY)*cosTheta + (locPinX)*sinTheta;
                locPinX = newX;
                locPinY = newY;
            }

            // Height and width are stored as given, not rotated.
            position.height = getChildValue(xFormNode, Height);
            position.width = getChildValue(xFormNode, Width);
            position.x = getChildValue(xFormNode, PinX)-locPinX;
            position.y = getChildValue(xFormNode, PinY)-locPinY;
        }

        return position;
    }

    /**
     * Parses (finds) the position of this shape relative within the children of
     * the page.
     */
    private void parsePosition()
    {
        // Computed once. The parent's position comes through getPosition, so ancestors are
        // resolved first, recursively up to a top-level shape. A shape without a parent is placed
        // relative to the page.
        if (pos==null)
        {
            // First get the immediate position of this shape relative to the
            // parent shape.
            pos = getRelativePosition();

            // Now get the parent's position relative to the page.
            double parentFlipX=+1, parentFlipY=+1;
            double parentAngle=0, parentOffsetX=0, parentOffsetY=0;
            if (this.parentShape!=null)
            {
                PositionInInches parentPosition = parentShape.getPosition();
                parentOffsetX = parentPosition.x;
                parentOffsetY = parentPosition.y;
                parentAngle = parentPosition.angle;
                parentFlipX = parentPosition.flipX;
                parentFlipY = parentPosition.flipY;
            }

            // Now that you have the position of this shape relative to the
            // parent's shape and the parent's shape relative to the page,
            // calculate the absolute position of this shape.

            // When flipping an object with respect to the yz plane (flip x), then the
            // bottom-left corner goes to the bottom-right corner.
            pos.x *= parentFlipX;

            // When flipping an object with respect to the xz plane (flip y), then the
            // bottom-left corner goes to the top-left corner.
            pos.y *= parentFlipY;

            // Rotate the position by the parent's angle.
            if (parentAngle!=0.0)
            {
                double cosTheta = Math.cos(parentAngle);
                double sinTheta = Math.sin(parentAngle);
                double newX, newY;
                newX = pos.x*cosTheta - pos.y*sinTheta;
                newY = pos.y*cosTheta + pos.x*sinTheta;
                pos.x = newX;
                pos.y = newY;
            }

            // A single parent flip mirrors the rotation direction; two flips cancel. Example:
            // child angle 0.3, parent flipX -1 and parent angle 0.5 give -0.3 + 0.5 = 0.2.
            pos.angle = (pos.angle*parentFlipX*parentFlipY) + parentAngle;
            pos.flipX *= parentFlipX;
            pos.flipY *= parentFlipY;
            pos.x += parentOffsetX;
            pos.y += parentOffsetY;
        }
    }

    /**
     * Decided by the shape name alone; a null or empty name is never a control.
     */
    boolean isControl(VisioParserContext vpc)
    {
        boolean isControl=false;

        if (shapeName!=null && shapeName.length()>0)
        {
            if (Control.isVisioControl(shapeName))
            {
                isControl=true;
            }
        }

        return isControl;
    }

    /**
     * The shape's own NameU wins. The master's NameU is used only when that is missing or empty.
     * May return null.
     */
    private String getShapeName(VisioParserContext context)
    {
        GenericXmlNode master = getMaster(context);

        String shapeName = this.getAttributeByName("NameU");
        if (shapeName==null || shapeName.length()==0)
            if (master!=null)
                shapeName=master.getAttributeByName("NameU");

        return shapeName;
    }
    /**
     * Parses this shape as a Control (when applicable), adds the
     * control to the page's control list (when applicable), and calculates
     * the shape's absolute position in the page.
     * @param context
     */
    private void parseShape(VisioPage page, VisioParserContext context) throws XMLParseException
    {
        AbstractControl control=null;
        double pageHeight=page.getPageHeight();
        double pageWidth=page.getPageWidth();
        // The prefix is reluctant, so any text containing Scroll or Thumb matches.
        Pattern toPrune = Pattern.compile(".*?(Scroll|Thumb).*");

        // Parse the position.
        parsePosition();


        // Parse the Bitmap, Control, or Displayable based on the documentation specified
        // in the shapeName.
        if (shapeName!=null && shapeName.length()!=0)
        {
            VdxAttributeMap attrs = new VdxAttributeMap(this,shapeName);
            // Converted from radians by RotationAttributes.RADS and omitted when unrotated. The
            // flip attributes are likewise omitted when not flipped.
            if (pos.angle!=0.0)
            {
                attrs.createAttribute("rotate",
                        Double.toString(pos.angle/RotationAttributes.RADS));
            }
            if (pos.flipX<0.0)
                attrs.createAttribute("flipHorz","true");
            if (pos.flipY<0.0)
                attrs.createAttribute("flipVert","true");

            attrs.touchIf(toPrune);

            try {
                // A failure is rethrown with the shape name, page name and inch position added, so
                // the message points at the shape in the drawing.
                control = (AbstractControl) Control.createVisioControl(shapeName, attrs, context);
            } catch (XMLParseException xpe)
            {
                throw new XMLParseException(
                        composeLocationAndErrorMessage(shapeName,
                                page.getPageName(context), pos.x , pos.y, xpe.getLocalizedMessage()));
            }
        }

        if (control!=null)
        {
            // The control is registered with the page before its font, colors and position are
            // set.
            this.addControl(control,context.getVisioPage());

            GenericXmlNode masterShape = this.getMasterShape(context);
            GenericXmlNode styleSheet = this.getDefaultStyleSheet(context);

            // Now that the control is created, apply the Char style to the control.
            int fontSize = context.getVisioDocument().getFontHeight(0, this, masterShape, styleSheet);
            int fontStyle = context.getVisioDocument().getFontStyle(0, this, masterShape, styleSheet);
            // Font style is a bit set, so bold and italic are tested independently.
            control.setFont(fontSize, (fontStyle&SWT.BOLD) != 0, (fontStyle&SWT.ITALIC) != 0);
            control.setAlign(context.getVisioDocument().getHorizontalAlign(0, this, masterShape, styleSheet));

            control.setForeground(this.getColor(0,context));
            control.setBackground(this.getFillColor(context));


            if (control instanceof Bitmap) {
                // test to see if we had a bad bounding box
                if (pos.x<0 || pos.y > pageHeight ) {
                    pos.x = 0;
                    pos.y = 0;
                    pos.width  = pageWidth;
                    pos.height = pageHeight;
                }

            }

            // Converts to the top-left corner, with y measured down from the page top. Example,
            // unrotated and unflipped: x=1, y=2, height=0.5 and page height 11 give (1, 8.5) in,
            // or (2540, 21590) after scaling. Width and height are not rotated.
            control.setPosition(createRectangle(pos.x - pos.height*pos.flipY*Math.sin(pos.angle),
                    pageHeight-(pos.y + pos.height*pos.flipY*Math.cos(pos.angle)),
                    pos.width, pos.height, SCALE));



        }
        // A shape that did not become a control attaches to its parent shape, or to the page at
        // top level, so it stays in the tree.
        if (control==null)
        {
            if (this.parentShape!=null)
                this.parentShape.addShape(this);
            else
                page.addShape(this);
        }
    }

    /**
     * The name is cut at its first "." unless the dot is the first character; for example
     * "Button.12" becomes "Button". Both coordinates print with two decimals.
     */
    private static String composeLocationAndErrorMessage(String shapeName, String pageName,
            double pinX, double pinY, String xpeLocalizedMessage) {
        StringBuilder b =  new StringBuilder("<form>");
        // Strip everything from the first "." off of the name.
        b.append("<p>There is a problem with the ");
        int i = shapeName.indexOf(".");
        if (i>0)
           shapeName = shapeName.substring(0,i);
        b.append(shapeName);
        b.append(" located at x = ");
        b.append(String.format("%1$.2f", pinX));
        b.append("in. y = ");
        b.append(String.format("%4.2f", pinY));
        b.append("in. on page \"");
        b.append(pageName);
        b.append("\"</p>");

        b.append(ErrorPage.composeFormTextParagraph(xpeLocalizedMessage));

        b.append("</form>");
        return b.toString();
    }

    /**
     * Depth-first search of the master's Shapes children. With no ID to match, the first child is
     * returned. Otherwise the result is the first node whose ID equals masterShape exactly, and
     * each non-matching node's own Shapes is searched before its next sibling. Returns null when
     * nothing matches or master is null.
     */
    private static GenericXmlNode findMasterShape(String masterShape, GenericXmlNode master)
    {
        if(master!=null)
        {
            IXmlDocumentElement shapes = master.getChildByName("Shapes");
            if (shapes!=null && shapes instanceof GenericXmlNode)
            {
                Iterator<IXmlDocumentElement> itr = ((GenericXmlNode)shapes).children.iterator();
                while(itr.hasNext())
                {
                    // Every child of Shapes is assumed to be a GenericXmlNode; any other type
                    // throws ClassCastException.
                    GenericXmlNode node = (GenericXmlNode)itr.next();
                    if (masterShape==null || masterShape.length()==0)
                    {
                        // If there is no masterShape attribute to match the children of the master,
                        // then return the first shape child of the master.
                        return node;
                    } else
                    {
                        String id=node.getAttributeByName("ID");
                        if (id!=null && id.length()>0)
                        {
                            if (id.compareTo(masterShape)==0)
                            {
                                return node;
                            }
                        }
                    }
                    GenericXmlNode subShape=findMasterShape(masterShape,node);
                    if (subShape!=null)
                    {
                        return subShape;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates a SWT Rectangle (using pixels) from a box in inches and scaling
     * factor (scale factor needs to convert inches to pixels.)
     * @param x
     * @param y
     * @param width
     * @param height
     * @param scale
     * @return
     */
    static Rectangle createRectangle(double x, double y, double width, double height, double scale)
    {
        return  new Rectangle((int)Math.round(x*scale), (int)Math.round(y*scale),
                (int)Math.round(width*scale), (int)Math.round(height*scale));
    }

    PositionInInches getPosition()
    {
        // Update the position, if it is not up-to-date.
        this.parsePosition();
        return this.pos;
    }
    /**
     * The attribute is cached only when present; a missing one is looked up again on each call.
     */
    String getMasterID()
    {
        if (masterID==null)
        {
            masterID = this.getAttributeByName("Master");
        }
        return masterID;
    }

    /**
     * A master the document lacks leaves this null, and the lookup is retried on the next call.
     */
    GenericXmlNode getMaster(VisioParserContext context)
    {
        if (master==null)
        {
            masterID=getMasterID();
            if (masterID!=null && masterID.length() > 0)
            {
                master = context.getVisioDocument().getMaster(masterID);
                // note that master may still equal null at this point if the document didn't have
                // the master in it.
            }
        }
        return master;
    }

    /*
     * Goes up the shape list until it finds the parent's master.
     */
   private GenericXmlNode findParentMaster(VisioParserContext context)
    {
        // Walks up through parent shapes until one has a master; null if none does.
        GenericXmlNode master = this.getMaster(context);
        if (master==null && this.parentShape!=null)
        {
            master = this.parentShape.findParentMaster(context);
        }
        return master;
    }

    /**
     * Cached once found. A missing MasterShape attribute selects the first shape of the nearest
     * master. With no master anywhere, the result stays null and the search repeats on later
     * calls.
     */
    GenericXmlNode getMasterShape(VisioParserContext context)
    {
        if (masterShape==null)
        {
            String masterShapeID=this.getAttributeByName(MasterShape);
            GenericXmlNode parentMaster = findParentMaster(context);

            // Find the masterShape with ID==masterShapeID inside of the parent master's shape hierarchy.
            masterShape = findMasterShape(masterShapeID, parentMaster);
        }
        return masterShape;
    }

    Shape getParentShape()
    {
        return this.parentShape;
    }

    void addShape(Shape aShape)
    {
        if (shapes==null)
            shapes = new ArrayList<Shape>();
        this.shapes.add(aShape);
    }

    void addDrawingElement(AbstractVisioElement element)
    {
        if (this.drawingElements==null)
            drawingElements = new ArrayList<AbstractVisioElement>();
        this.drawingElements.add(element);
    }

    @Override
    public String getTagName() {

        return "Drawing";
    }

    @Override
    protected String getTagBody(String indent, StringBuilder buffer,
            ParserContext context) {
        return super.getTagBody(indent, buffer, context);
    }

    @Override
    protected void addAttributesStrings(StringBuilder buffer, ParserContext context) {
        super.addAttributesStrings(buffer, context);
        VisioParserContext.addTransformAttributes(buffer, context);
    }

    /**
     * Requires pos to have been computed already, since it is read directly. Unlike the control
     * rectangle, y stays measured from the page bottom and width and height are not rotated.
     */
    void addTransformAttributes(StringBuilder buffer, ParserContext context) {

        if(context instanceof VisioParserContext)
        {
            VisioParserContext vpc = (VisioParserContext) context;

            TransformAttributes attrs = new TransformAttributes();
            attrs.pos = new Rectangle((int)Math.round(this.pos.x*SCALE), (int)Math.round(pos.y*SCALE), (int)Math.round(pos.width*SCALE), (int)Math.round(pos.height*SCALE));
            // The angle stays in radians here, unlike the rotate attribute, which is divided by
            // RotationAttributes.RADS.
            attrs.angle=(float) this.pos.angle;
            attrs.flipX = pos.flipX<0;
            attrs.flipY = pos.flipY<0;

            attrs.addAttributesStrings(buffer, vpc);
        }
    }

    /**
     * Only right and center alignment are emitted; left or any other value writes no attribute.
     */
    void addAlignment(StringBuilder buffer, ParserContext context) {
        if(context instanceof VisioParserContext)
        {
            VisioParserContext vpc = (VisioParserContext) context;

            int halign = vpc.visioDocument.getHorizontalAlign(0, this, this.getMasterShape(vpc), this.getDefaultStyleSheet(vpc));
            
            if(halign == SWT.RIGHT)
                buffer.append(context.toAttributeString(ALIGN, "right"));
            else if(halign == SWT.CENTER)
                buffer.append(context.toAttributeString(ALIGN, "center"));
        }
    }

    /**
     * Finds the shape's font color, which is either set with the <Char> tag
     * or is inherited from the master/default style sheet.
     *
     * @param index The Grace enum value for what type of color to get (foreground or background)
     * @param context
     * @return RGB text color to be set for control adapter, or null if the Grace default should be used
     */
    String getColor(int index, VisioParserContext context)
    {
        String colorIndex = context.getVisioDocument().getStyle(index, "TextStyle", "Char",
                "Color", this, getMasterShape(context), getDefaultStyleSheet(context));

        // If the Color index is being get from just the inherited style sheets,
        // then the default should be used.  If a here style sheet has specifed a color,
        // then it will be returned.
        String defaultColorIndex = context.getVisioDocument().getStyle(index, "TextStyle", "Char",
                "Color", null, getMasterShape(context), getDefaultStyleSheet(context));

        if(colorIndex == null || colorIndex.equals(defaultColorIndex))
        {

            return null;
        }
        else
        {
            return context.getVisioDocument().getColor(colorIndex);
        }
    }

    /**
     * Only a FillPattern of "1", ignoring surrounding spaces, yields a fill color. Only this
     * shape's own styles are consulted, not the master shape or the default style sheet.
     */
    String getFillColor(VisioParserContext context)
    {
        String fillPattern = context.getVisioDocument().getStyle(0, "FillStyle", "Fill",
                "FillPattern", this, null, null);
        if (fillPattern!=null && fillPattern.trim().compareTo("1")==0)
        {
            String fillColor = context.getVisioDocument().getStyle(0, "FillStyle", "Fill",
                    "FillForegnd", this, null, null);
            return context.getVisioDocument().getColor(fillColor);
        }
        return null;
    }

    /**
     * Updates and returns the Shape's default style sheet.
     * The default style sheet is initially in the page's default style sheet,
     * and if MasterShape or Master is specified for this shape, then those
     * styles take precedence/will be applied to this style sheet.
     *
     * @param context the parser context
     * @return An updated Visio Style Sheet that describes the default text attributes
     *      for this shape.
     */
    GenericXmlNode getDefaultStyleSheet(VisioParserContext context)
    {
        if(defaultStyleSheet == null)
        {
            defaultStyleSheet = context.visioPage.getStyleSheet(context);

            // If defined, apply this shape's master shape to adjust the style sheet (master shape values will
            // overwrite style sheet values).
            defaultStyleSheet = context.getVisioDocument().getStyleSheet(
                    this.getMasterShape(context),
                    defaultStyleSheet);
       }
       return defaultStyleSheet;
    }

    /**
     * The master shape is consulted only after getMasterShape has cached it. Lookups made before
     * that see only this shape's own children.
     */
    @Override
    IXmlDocumentElement getChildByName(String childName) {
        IXmlDocumentElement child = super.getChildByName(childName);
        if (child == null && this.masterShape != null)
        {
            child = masterShape.getChildByName(childName);
        }
        return child;
    }

    /**
     * A shape that became a control contributes only that control. Otherwise its nested shapes are
     * searched recursively for controls.
     */
    private static void addControls(Shape shape, VisioPage page)
    {
        if (shape.overlaidControl==null)
        {
            if (shape.shapes!=null)
            {
                Iterator<Shape> itr = shape.shapes.iterator();
                while (itr.hasNext())
                    addControls(itr.next(),page);
            }
        } else
            page.addControl(shape.overlaidControl);
    }
    /**
     * Because overlaidControl is set first, addControls adds exactly this control to the page.
     */
    private void addControl(AbstractControl control, VisioPage page)
    {
        this.overlaidControl=control;
        addControls(this, page);
    }
}
