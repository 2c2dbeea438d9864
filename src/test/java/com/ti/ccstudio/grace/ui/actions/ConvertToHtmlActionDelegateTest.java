package com.ti.ccstudio.grace.ui.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertToHtmlActionDelegateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String out;
    private String err;

    /** Runs the command line converter, keeping what it prints. */
    private void runMain(String... args) {
        // The console streams are restored in finally, so a throwing converter cannot leave the
        // runner's output captured.
        PrintStream oldOut = System.out, oldErr = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        // Auto-flush makes sure everything printed is in the buffers by the time they are read
        // below.
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            ConvertToHtmlActionDelegate.main(args);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        out = o.toString();
        err = e.toString();
    }

    private File write(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    private String read(String name) throws IOException {
        return Files.readString(new File(tmp.getRoot(), name).toPath());
    }

    @Test
    public void convertsAFolderIntoFilledTemplatesBindingsAndImages() throws IOException {
        // The folder holds an absolutely placed page, a flowing HTML page, a nested page, a page
        // with an unknown attribute, a skipped snippets file and two images. So three pages
        // convert, one fails and two images are copied.
        write("abs.xml", "<gep name=\"Demo\" title=\"Widget demo\" version=\"1\"><page name=\"Main\" DPI=\"96\">"
                + "<control type=\"label\" id=\"hello\" left=\"10\" top=\"10\" width=\"200\" height=\"20\" label=\"Hello\" background=\"#00FF00\"/>"
                + "<control type=\"checkbox\" label=\"Enable\" value=\"value:model.enable\"/>"
                + "<control type=\"pushbutton\" label=\"Go\" image=\"images/pic.png\" link=\"ref:Main\"/>"
                + "<control type=\"pushbutton\" label=\"To\" link=\"value:model.target\"/>"
                + "<control type=\"popupmenu\" top=\"96\" width=\"96\" height=\"20\" rotate=\"90\" value=\"value:model.a\" labels=\"literal:a,b\"/>"
                + "<control type=\"popupmenu\" rotate=\"-90\" value=\"value:model.b\" labels=\"literal:a,b\"/>"
                + "</page></gep>");
        write("flow.html", "<html><body><h1>Section</h1><form><p>Plain <b>bold</b></p></form>"
                + "<table context=\"value:model.$dev\"><tr><td><control type=\"label\" label=\"value:this.name\"/></td></tr></table></body></html>");
        write("pages/sub.xml", "<gep version=\"1\"><page name=\"Sub\"><control type=\"label\" label=\"sub\"/></page></gep>");
        String broken = "<gep version=\"1\"><page name=\"P\"><control type=\"label\" bogus=\"1\"/></page></gep>";
        write("broken.xml", broken);
        // This holds the same broken content, yet only one parse error is expected, so files named
        // *.snippets.xml are not converted.
        write("skipped.snippets.xml", broken);
        // The 12px font size is expected as 9pt in the copy (12 × 72 / 96).
        write("images/pic.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\"><style>\n"
                + " .st1 {fill:none;fill-rule:evenodd;font-size:12px;overflow:visible}\n</style></svg>\n");
        File png = new File(tmp.getRoot(), "images/pic.png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);

        runMain(tmp.getRoot().getPath());

        assertTrue(out, out.contains("2 images copied."));
        assertTrue(out, out.contains("3 files converted successfully."));
        assertTrue(err, err.contains("\"bogus\""));
        assertTrue(err, err.contains("1 files had parsing errors"));

        String abs = read("gui/abs.html");
        // Every %% placeholder of the template must have been filled.
        assertFalse(abs, abs.contains("%%"));
        assertTrue(abs, abs.contains("<title>Widget demo</title>"));
        String head = abs.substring(0, abs.indexOf("<body>")), body = abs.substring(abs.indexOf("<body>"));
        assertTrue(head, head.contains("dojo.require(\"gc.dijit.CheckBox\")"));
        assertTrue(head, head.contains("<style type=\"text/css\">") && head.contains("background-image: url('images/pic.png')"));
        assertTrue(head, head.contains("src=\"ti/mcu/common/gui/grace.js\""));
        assertTrue(body, body.contains("id=\"hello\" data-dojo-type=\"gc.dijit.Label\""));
        // The colour is written in lower case.
        assertTrue(body, body.contains("background-color: #00ff00;"));
        assertTrue(body, body.contains("data-dojo-type=\"gc.dijit.Button\"") && body.endsWith("</body>\n</html>"));
        // The input rotations 90 and -90 come out as 270 and 90.
        assertTrue(body, body.contains("rotate=\"270\"") && body.contains("top:2.0in;") && body.contains("rotate=\"90\""));
        String json = read("gui/abs.json");
        assertTrue(json, json.contains("\"serverBindName\": \"model.enable\""));
        assertTrue(json, json.contains("\"widgetId\": \"splashScreen\""));
        // A value-bound link becomes an expression that prefixes the bound value with '#/'.
        assertTrue(json, json.contains("\"serverBindName\": \"'#/' + model.target\""));

        // The flowing page is written under a different name and title, as flow_Overview.html with
        // the title Overview.
        String flow = read("gui/flow_Overview.html");
        assertTrue(flow, flow.contains("<title>Overview</title>") && flow.contains("data-dojo-type=\"gc.dijit.TitlePane\""));
        assertTrue(flow, flow.contains("<table") && flow.contains("data-dojo-type=\"gc.dijit.Label\""));
        // A cell bound with this.name inside a table with context model.$dev binds to
        // model.$dev.name.
        assertTrue(read("gui/flow_Overview.json").contains("\"serverBindName\": \"model.$dev.name\""));
        // A page without a title gets the default title Grace.
        assertTrue(read("gui/pages/sub.html").contains("<title>Grace</title>"));
        // A page with a parse error produces no output file.
        assertFalse(new File(tmp.getRoot(), "gui/broken.html").exists());

        assertTrue(read("gui/images/pic.svg").contains("{fill:none;fill-rule:evenodd;font-size:9pt;overflow"));
        // The PNG is copied byte for byte, not re-encoded.
        assertArrayEquals(Files.readAllBytes(png.toPath()),
                Files.readAllBytes(new File(tmp.getRoot(), "gui/images/pic.png").toPath()));
    }

    @Test
    public void answersAMissingArgumentAndAFileInsteadOfAFolder() throws IOException {
        runMain();
        // With no argument, the message goes to standard output.
        assertEquals("Missing argument indicating which folder to convert.", out.trim());
        File file = write("page.xml", "<gep/>");
        runMain(file.getPath());
        // A non-directory argument is reported on standard error, and nothing is printed on
        // standard output.
        assertEquals("Argument \"" + file.getPath() + "\" is not a directory", err.trim());
        assertEquals("", out);
    }
}
