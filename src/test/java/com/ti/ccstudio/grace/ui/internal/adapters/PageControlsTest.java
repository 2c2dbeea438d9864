/*
 * Builds one-page files through HostFixture from inline control XML and seed properties, then
 * checks the bound SWT controls in both directions. Each test finds controls by type in creation
 * order, reads the values shown from the seeds, fires listener events as a user would, and
 * compares the host's recorded name=value writes. It then sets values through the model's bindings
 * and checks that the controls follow. build must run before any find, and tearDown disposes the
 * fixture.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import static com.ti.ccstudio.grace.ui.widgets.HostFixture.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.ccstudio.grace.ui.widgets.GaugeWidget;
import com.ti.ccstudio.grace.ui.widgets.HostFixture;
import com.ti.ccstudio.grace.ui.widgets.KnobWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Controls of a page built as the host builds it, bound to the in-memory model.
 */
public class PageControlsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HostFixture host;

    /**
     * Wraps the controls in a single version 1 page named Main, writes the file and the seeds to
     * the temporary folder, and builds that page. The fixture is kept in the field so tearDown can
     * dispose it.
     */
    private void build(String controls, String properties) throws Exception {
        host = new HostFixture(folder.getRoot(), "<gep version=\"1\"><page name=\"Main\">" + controls + "</page></gep>",
            properties);
        host.showFirstPage();
    }

    /**
     * notifyListeners does not change the widget, so callers set the selection or text first and
     * then fire the event that makes the binding read it back.
     */
    private static void select(Control control, int eventType) {
        control.notifyListeners(eventType, new Event());
    }

    @After
    public void tearDown() {
        // host stays null when build throws before the fixture is assigned.
        if (host != null) {
            host.dispose();
        }
    }

    @Test
    public void controlsShowTheModelAndWriteUserChanges() throws Exception {
        // The slider, gauge and progress bar all bind the same speed value, so one model set
        // updates all three. The bar's selection of 30 shows their default range is 0 to 100.
        build("<control type='checkbox' left='0' top='0' width='90' height='20' label='On' value='value:on'/>"
            + "<control type='droplist' left='0' top='30' width='90' height='22' labels='Low;Mid;High' value='value:level'/>"
            + "<control type='slider' left='100' top='0' width='30' height='100' value='value:speed'/>"
            + "<control type='gauge' left='140' top='0' width='100' height='100' value='value:speed' labels='0;50;100'/>"
            + "<control type='editbox' left='0' top='60' width='90' height='22' value='value:name'/>"
            + "<control type='progressbar' left='0' top='90' width='90' height='20' value='value:speed'/>",
            "on=true\nlevel=2\nspeed=30\nname=abc\n");
        Button check = find(host.content, Button.class).get(0);
        Combo drop = find(host.content, Combo.class).get(0);
        Scale slider = find(host.content, Scale.class).get(0);
        GaugeWidget gauge = find(host.content, GaugeWidget.class).get(0);
        Text edit = find(host.content, Text.class).get(0);
        ProgressBar bar = find(host.content, ProgressBar.class).get(0);
        assertTrue(check.getSelection());
        assertEquals("High", drop.getText());
        // With the default 0 to 100 range the upright slider shows 100 minus the value, so speed
        // 30 appears as 70.
        assertEquals(70, slider.getSelection()); // an upright slider shows the maximum at the top
        // The gauge holds the value as a fraction of its range: 30 out of 100 gives 0.3.
        assertEquals(0.3f, gauge.getValue(), 0.001f);
        assertArrayEquals(new String[] {"0", "50", "100"}, gauge.getLabels());
        assertEquals("abc", edit.getText());
        assertEquals(30, bar.getSelection());

        // Writes are recorded in event order, so the list below follows the order of these steps.
        check.setSelection(false);
        select(check, SWT.Selection);
        drop.select(0);
        select(drop, SWT.Selection);
        // The mirroring also works the other way: slider position 40 is written as 100 - 40 = 60.
        slider.setSelection(40);
        select(slider, SWT.Selection);
        edit.setText("xyz");
        // The edit box commits on DefaultSelection (Enter), not on each keystroke.
        select(edit, SWT.DefaultSelection);
        assertEquals(Arrays.asList("on=false", "level=0", "speed=60", "name=xyz"), host.writes);

        // These model sets come after the writes assertion, so the test does not check whether
        // they add writes of their own.
        host.model.bindBoolean("on").setBoolean(true);
        host.model.bindInteger("level").setInteger(1);
        host.model.bindInteger("speed").setInteger(10);
        host.model.bindString("name").setString("new");
        assertTrue(check.getSelection());
        assertEquals("Mid", drop.getText());
        // Speed 10 on the mirrored slider: 100 - 10 = 90.
        assertEquals(90, slider.getSelection());
        assertEquals(0.1f, gauge.getValue(), 0.001f);
        assertEquals("new", edit.getText());
        assertEquals(10, bar.getSelection());
    }

    @Test
    public void controlsTakeTheRectangleOfThePage() throws Exception {
        build("<control type='knob' left='10' top='10' width='120' height='120' value='value:speed'/>"
            + "<control type='editbox' left='150' top='10' width='140' height='28' value='value:name'/>", "speed=3\nname=a\n");
        // The page's controls are given their rectangles during layout, so a full layout runs
        // before their bounds are read.
        host.content.layout(true, true);
        assertEquals(new Rectangle(10, 10, 120, 120), find(host.content, KnobWidget.class).get(0).getBounds());
        assertEquals(new Rectangle(150, 10, 140, 28), find(host.content, Text.class).get(0).getBounds());
    }

    @Test
    public void boundLabelAndVisibilityFollowTheModel() throws Exception {
        // Both the label text and the visibility come from the model through value: references.
        build("<control type='label' left='0' top='0' width='90' height='20' label='value:title' visible='value:shown'/>",
            "title=Hello\nshown=true\n");
        Label label = find(host.content, Label.class).get(0);
        assertEquals("Hello", label.getText());
        assertTrue(label.getVisible());
        host.model.bindBoolean("shown").setBoolean(false);
        host.model.bindString("title").setString("Bye");
        assertFalse(label.getVisible());
        assertEquals("Bye", label.getText());
        host.model.bindBoolean("shown").setBoolean(true);
        assertTrue(label.getVisible());
    }

    @Test
    public void sortedListShowsSortedItemsAndSelectsInModelOrder() throws Exception {
        build("<control type='droplist' left='0' top='0' width='90' height='22' labels='b;C;a' value='value:pick' sort='true'/>",
            "pick=1\n");
        Combo drop = find(host.content, Combo.class).get(0);
        // Items are sorted without regard to case, so b;C;a is shown as a, b, C, while the model
        // index still refers to the original order.
        assertArrayEquals(new String[] {"a", "b", "C"}, drop.getItems());
        // pick=1 is the second label in model order, C, even though C is last in the sorted list.
        assertEquals("C", drop.getText());
        drop.select(0);
        select(drop, SWT.Selection);
        // Sorted item 0 is a, which is index 2 in the model order b;C;a.
        assertEquals(Arrays.asList("pick=2"), host.writes);
        host.model.bindInteger("pick").setInteger(0);
        // Model index 0 is b in the original order.
        assertEquals("b", drop.getText());
    }

    @Test
    public void buttonFollowsOnlyABoundLink() throws Exception {
        build("<control type='pushbutton' left='0' top='0' width='90' height='25' label='Next' link='ref:Second' page='Second'/>"
            + "<control type='pushbutton' left='0' top='30' width='90' height='25' label='Plain'/>", "");
        List<String> links = new ArrayList<String>();
        // The listener is set only after the page is built, and the assertion expects both clicks
        // to reach it through the model context.
        host.modelContext.setHotLinkListener((target, label) -> links.add(target + "|" + label));
        List<Button> buttons = find(host.content, Button.class);
        assertEquals("Next", buttons.get(0).getText());
        select(buttons.get(0), SWT.Selection);
        select(buttons.get(1), SWT.Selection);
        // Only the button with a link reports; its link target and its page attribute both give
        // Second.
        assertEquals(Arrays.asList("Second|Second"), links);
    }

    @Test
    public void flippedSliderAndBarMirrorWithinTheirRange() throws Exception {
        // Both the upright slider and the bar rotated 180 degrees mirror the value within 10 to
        // 50.
        build("<control type='slider' left='0' top='0' width='30' height='100' value='value:speed' minValue='10' maxValue='50'/>"
            + "<control type='progressbar' left='40' top='0' width='90' height='20' value='value:speed' minValue='10'"
            + " maxValue='50' rotate='180'/>", "speed=45\n");
        Scale slider = find(host.content, Scale.class).get(0);
        // The mirrored value is min + max - value: 10 + 50 - 45 = 15, and the rotated bar shows
        // the same 15.
        assertEquals(15, slider.getSelection());
        assertEquals(15, find(host.content, ProgressBar.class).get(0).getSelection());
        slider.setSelection(40);
        select(slider, SWT.Selection);
        // Going back the same way: 10 + 50 - 40 = 20.
        assertEquals(Arrays.asList("speed=20"), host.writes);
    }

    @Test
    public void hoverHelpShowsTheMarkupOfTheTip() throws Exception {
        // After the XML attributes are decoded, the three tips are an escaped entity, the same
        // text inside a span, and a bare less-than sign. Equal widths require each tip to be read
        // as markup and shown as the same text.
        build("<control type='label' left='0' top='0' width='90' height='20' label='a' tooltip='ab &amp;lt; c'/>"
            + "<control type='label' left='0' top='30' width='90' height='20' label='b' tooltip='&lt;span&gt;ab &amp;lt; c&lt;/span&gt;'/>"
            + "<control type='label' left='0' top='60' width='90' height='20' label='c' tooltip='ab &lt; c'/>", "");
        List<Integer> widths = new ArrayList<Integer>();
        for (Label label : find(host.content, Label.class)) {
            select(label, SWT.MouseHover);
            // The hover tip is taken to be the first child shell, with a FormText as its first
            // child. MouseExit below removes it before the next label is hovered.
            FormText tip = (FormText) host.shell.getShells()[0].getChildren()[0];
            widths.add(tip.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
            select(label, SWT.MouseExit);
        }
        // The bare-text tip is the reference width for the other two.
        assertEquals(widths.get(2), widths.get(0));
        assertEquals(widths.get(2), widths.get(1));
    }
}
