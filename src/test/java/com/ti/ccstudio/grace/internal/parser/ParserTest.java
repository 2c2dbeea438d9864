/*
 * Checks the page parsers and writers: GEP XML, HTML flow pages and .vdx drawings are opened into
 * document trees, exported back to XML or rendered to HTML, and compared by text or by the control
 * classes on the first page. write turns the single quotes used in the Java strings into double
 * quotes, open fails the test with the parser's message when it gets an ErrorPage, and export
 * writes a document through an XML context for its output file. Round trips export a parsed file
 * and parse the result again.
 */
package com.ti.ccstudio.grace.internal.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.helpers.AttributesImpl;

public class ParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Thirteen controls, one of each type the round trip covers, with attributes ranging from
     * positions and fonts to value: bindings and a negated visible expression.
     */
    private static final String CONTROLS =
        "<control type='label' id='title' left='10' top='10' width='200' height='20' label='Hello' align='center'"
        + " fontname='Arial' fontHeight='12' bold='true' foreground='#ff0000' tooltip='Tip' help='h1'/>"
        + "<control type='pushbutton' left='10' top='40' label='Next' page='Second'/>"
        + "<control type='checkbox' left='10' top='70' label='Enable' value='value:enable' visible='value:!(show || enable)'/>"
        + "<control type='editbox' left='10' top='100' width='120' value='value:name' enabled='false'/>"
        + "<control type='infobox' value='Some information' border='false'/>"
        + "<control type='droplist' labels='Low;Medium;High' value='value:level'/>"
        + "<control type='radiogroup' label='Mode' labels='Off;On' value='value:mode'/>"
        + "<control type='spincontrol' value='value:count' minValue='1' maxValue='10'/>"
        + "<control type='slider' value='value:level' rotate='90'/>"
        + "<control type='progressbar' value='value:level'/>"
        + "<control type='gauge' value='value:level' enabled='true'/>"
        + "<control type='hotspot' left='250' top='350' width='50' height='50' page='Second'/>"
        + "<control type='imagedroplist' images='red.png;green.png' value='value:color'/>";

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Every single quote becomes a double quote, including any inside text, so the test XML
        // uses single quotes only around attribute values.
        Files.write(file.toPath(), text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static IXmlDocument open(File file) {
        IXmlDocument doc = GepDocumentFactory.openXmlDocument(file, null, null, false);
        // An ErrorPage stands for a failed parse, and its message becomes the assertion text.
        assertFalse(XmlDocumentFactory.getParsingErrorMessage(doc), doc instanceof ErrorPage);
        return doc;
    }

    private File export(IXmlDocument doc, String name) throws Exception {
        File out = new File(folder.getRoot(), name);
        XmlDocumentFactory.exportToFile(doc, ParserContext.createXmlContext(out));
        return out;
    }

    private static List<String> controls(IXmlDocument gep) {
        List<String> types = new ArrayList<String>();
        // Only the first page is read, and only the class names of its direct children, so nesting
        // and attributes are not compared here.
        for (IXmlDocumentElement child : ((Page) ((AbstractRoot) gep).getPage(0)).children) {
            types.add(child.getClass().getSimpleName());
        }
        return types;
    }

    @Test
    public void exportedGepParsesAgainToTheSameControls() throws Exception {
        IXmlDocument doc = open(write("page.xml", "<gep version='1'><page name='Main' DPI='96'>" + CONTROLS + "</page></gep>"));
        File first = export(doc, "first.xml");
        String xml = read(first);
        // Export writes attributes in its own order, with label and type first, not in the order
        // of the source.
        assertTrue(xml, xml.contains("<control label=\"Hello\" type=\"label\" id=\"title\" left=\"10\" top=\"10\""
            + " width=\"200\" height=\"20\" align=\"center\" tooltip=\"Tip\" help=\"h1\" fontname=\"Arial\""
            + " fontHeight=\"12\" bold=\"true\" foreground=\"#ff0000\"/>"));
        IXmlDocument again = open(first);
        assertEquals(controls(doc), controls(again));
        // Thirteen controls go in and thirteen come out.
        assertEquals(13, controls(again).size());
        assertTrue(xml, xml.contains("visible=\"value:!(show || enable)\""));
        // The export adds no arcLength attribute, although the gauge has none in the source.
        assertFalse(xml, xml.contains("arcLength"));
        // A second export of the reparsed file matches the first one exactly, so the output is
        // stable across round trips.
        assertEquals(xml, read(export(again, "second.xml")));
    }

    @Test
    public void htmlFlowPageWithHeadersFormTextAndTableParses() throws Exception {
        // Creates the icon.gif that the img element names, next to the page.
        write("icon.gif", "GIF89a");
        IXmlDocument doc = open(write("flow.xml", "<html><body><h1>Section</h1>"
            + "<form><p>Plain <b>bold</b> &amp; <a href='http://www.ti.com'>link</a> <img href='file:none.gif' alt='file:icon.gif'/>"
            + "</p><li value='1'>item</li></form><table><tr><td><control type='label' label='In a table'/></td>"
            + "<td><control type='editbox' value='x' align='stretch'/></td></tr></table>"
            + "<code>int x = 0; // comment</code></body></html>"));
        assertTrue(doc instanceof Html);
        File out = export(doc, "flow-out.xml");
        String xml = read(out);
        assertTrue(xml, xml.contains("<h1>Section</h1>"));
        // Inline text is written with line breaks and tabs around the bold element and the entity,
        // and &amp; stays escaped.
        assertTrue(xml, xml.contains("bold\n\t\t\t\t</b>\n\n&amp;\n"));
        assertTrue(xml, xml.contains("<control value=\"x\" type=\"editbox\" align=\"stretch\"/>"));
        assertTrue(xml, xml.contains("<code>int x = 0; // comment</code>"));
        // The exported flow page must parse again.
        open(out);
        String html = ((IXmlDocumentElement) doc).toXmlString("\t", new StringBuilder(),
            ParserContext.createHtmlContext(new File(folder.getRoot(), "flow.html")));
        // The first width: 99% in the HTML comes after the label text of the first table cell.
        assertTrue(html, html.indexOf("width: 99%") > html.indexOf("In a table"));
    }

    @Test
    public void visioShapesBecomeControlsAtTheirPositions() throws Exception {
        String xform = "<XForm><PinX>1</PinX><PinY>3</PinY><Width>1</Width><Height>0.5</Height>"
            + "<LocPinX>0.5</LocPinX><LocPinY>0.25</LocPinY><Angle>0</Angle></XForm>";
        File vdx = write("drawing.vdx", "<VisioDocument>"
            + "<StyleSheets><StyleSheet ID='0'><Char IX='0'><Color>0</Color></Char></StyleSheet></StyleSheets>"
            + "<Pages><Page ID='0' Name='Main'><PageSheet TextStyle='0'><PageProps><PageWidth>6</PageWidth><PageHeight>4</PageHeight>"
            + "</PageProps></PageSheet><Shapes>"
            + "<Shape ID='1' NameU='Check Box'>" + xform
            + "<Prop><Label>label</Label><Value>Enable</Value></Prop><Prop><Label>value</Label><Value>value:on</Value></Prop>"
            + "</Shape><Shape ID='2' NameU='Push Button.12'>" + xform.replace("<PinX>1", "<PinX>3")
            + "<Prop><Label>label</Label><Value>Go</Value></Prop></Shape>"
            + "</Shapes></Page></Pages></VisioDocument>");
        IXmlDocument doc = VisioDocumentFactory.openXmlDocument(vdx, null);
        assertFalse(XmlDocumentFactory.getParsingErrorMessage(doc), doc instanceof ErrorPage);
        List<IXmlDocumentElement> children = ((Page) ((AbstractRoot) doc).getPage(0)).children;
        assertEquals(2, children.size());
        assertTrue(children.get(0) instanceof CheckBox);
        // The export shows DPI 2540, and the rectangles match the drawing scaled by it: width 1
        // gives 2540, height 0.5 gives 1270, left 1 - 0.5 gives 1270, and top, with y counted down
        // from the page height of 4, is 4 - (3 - 0.25 + 0.5) = 0.75, giving 1905.
        assertEquals(new Rectangle(1270, 1905, 2540, 1270), ((AbstractControl) children.get(0)).pos);
        assertTrue(children.get(1) instanceof PushButton);
        // Only PinX changed, to 3, so left is 3 - 0.5 = 2.5, which is 6350.
        assertEquals(new Rectangle(6350, 1905, 2540, 1270), ((AbstractControl) children.get(1)).pos);
        String xml = read(export(doc, "drawing.xml"));
        assertTrue(xml, xml.contains("DPI=\"2540\""));
        // The exported drawing reopens as a GEP page with the same controls.
        assertEquals(controls(doc), controls(open(new File(folder.getRoot(), "drawing.xml"))));
    }

    @Test
    public void visioImageDropListNestedControlAndSheetAlignmentAreKept() throws Exception {
        String xform = "<XForm><PinX>1</PinX><PinY>1</PinY><Width>1</Width><Height>0.5</Height></XForm>";
        File vdx = write("nested.vdx", "<VisioDocument><StyleSheets><StyleSheet ID='0'><Para IX='0'><HorzAlign>1</HorzAlign>"
            + "</Para></StyleSheet></StyleSheets><Pages><Page Name='Main'><PageSheet TextStyle='0'><PageProps><PageWidth>6"
            + "</PageWidth><PageHeight>4</PageHeight></PageProps></PageSheet><Shapes><Shape NameU='Image Drop List'>" + xform
            + "<Prop><Label>images</Label><Value>a.gif</Value></Prop><Prop><Label>value</Label><Value>value:i</Value></Prop>"
            + "</Shape><Shape NameU='Group'>" + xform + "<Shapes><Shape NameU='Label'>" + xform
            + "<Prop><Label>label</Label><Value>In a group</Value></Prop></Shape></Shapes></Shape>"
            + "</Shapes></Page></Pages></VisioDocument>");
        IXmlDocument doc = VisioDocumentFactory.openXmlDocument(vdx, null);
        assertFalse(XmlDocumentFactory.getParsingErrorMessage(doc), doc instanceof ErrorPage);
        // The group yields no control of its own; its label follows the image drop list as the
        // next child.
        assertEquals(Arrays.asList("ImageDropList", "Label"), controls(doc));
        String xml = read(export(doc, "nested.xml"));
        // The label sets no alignment itself; the only alignment in the drawing is the style
        // sheet's HorzAlign, and the label comes out centred.
        assertTrue(xml, xml.contains("<control label=\"In a group\" type=\"label\" left=\"5080\" top=\"3810\" width=\"2540\""
            + " height=\"1270\" align=\"center\"/>"));
    }

    @Test
    public void optionalBooleanOrFloatWithoutDefaultGivesAParseErrorWhenAbsent() {
        // An empty attribute set, so every lookup finds nothing.
        AttributeMap none = new SaxAttributeMap(new AttributesImpl(), "x");
        try {
            // With no default given and the attribute absent, the lookup throws instead of
            // returning a value.
            Validator.asBoolean.getAttribute("on", null, null, false, none);
            fail();
        } catch (XMLParseException e) {
        }
        try {
            Validator.asFloat.getAttribute("size", null, null, false, none);
            fail();
        } catch (XMLParseException e) {
        }
    }

    @Test
    public void unknownOrMissingAttributeGivesAnErrorPageNamingIt() throws Exception {
        // colour is not an attribute of a label, so parsing stops with an error page whose message
        // quotes the name.
        IXmlDocument unknown = GepDocumentFactory.openXmlDocument(
            write("unknown.xml", "<gep><page><control type='label' label='x' colour='red'/></page></gep>"), null, null, false);
        assertTrue(unknown instanceof ErrorPage);
        assertTrue(XmlDocumentFactory.getParsingErrorMessage(unknown).contains("\"colour\""));
        // A check box without value is rejected, and the message quotes the missing attribute.
        IXmlDocument missing = GepDocumentFactory.openXmlDocument(
            write("missing.xml", "<gep><page><control type='checkbox' label='x'/></page></gep>"), null, null, false);
        assertTrue(missing instanceof ErrorPage);
        assertTrue(XmlDocumentFactory.getParsingErrorMessage(missing).contains("\"value\""));
    }

    @Test
    public void htmlFormPlacesDojoWidgetsInInches() throws Exception {
        File file = write("single.xml", "<gep version='1'><page name='Main'>"
            + "<control type='checkbox' id='c1' left='48' top='96' label='On' value='value:on' enabled='true'/>"
            + "<control type='editbox' value='v' enabled='false'/></page></gep>");
        StringBuilder header = new StringBuilder();
        String body = ((IXmlDocumentElement) open(file)).toXmlString("\t", header,
            ParserContext.createHtmlContext(new File(folder.getRoot(), "single.html")));
        // No DPI is set, and left 48 and top 96 come out as 0.5in and 1.0in, that is 96 units to
        // the inch.
        assertTrue(body, body.contains("id=\"c1\" data-dojo-type=\"gc.dijit.CheckBox\" style=\"position: absolute;"
            + " left:0.5in; top:1.0in;"));
        // A control with no position starts at 0.0in, and enabled false becomes readOnly.
        assertTrue(body, body.contains("data-dojo-type=\"gc.dijit.TextBox\" style=\"position: absolute; left:0.0in;"
            + " top:0.0in;\" readOnly=\"readOnly\""));
        // Only the disabled edit box carries readOnly; enabled true on the check box adds none.
        assertEquals(1, body.split("readOnly=").length - 1);
        // Each dojo type used on the page is required in the header that toXmlString fills.
        assertTrue(header.toString(), header.toString().contains("dojo.require(\"gc.dijit.CheckBox\")"));
    }
}
