/*
 * Exercises the binding engine against a MemoryModel seeded from a properties file: value:
 * expressions are parsed by validators such as UriInteger and UriBoolean, bound to a
 * BindingContext and read back, while a listener counts change notices. Other tests cover widget
 * bindings registered through a WidgetBindingRegistry, names seen through a details context, exact
 * parse error messages and a list adapter's selection. setUp gives each test a fresh model and
 * context.
 */
package com.ti.ccstudio.grace.internal.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.DetailsBindingContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.host.MemoryModel;
import com.ti.ccstudio.grace.host.MemoryModelContext;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BindingEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MemoryModel model;
    private BindingContext context;
    private int changes;
    /**
     * Tests compare this count to exact numbers, so a single model change must notify once
     * wherever they expect 1.
     */
    private final IModelChangedListener listener = () -> changes++;

    @Before
    public void setUp() throws Exception {
        File seeds = folder.newFile("model.properties");
        // Timer0.period is the only dotted key; the details test reads it as this.period.
        Files.write(seeds.toPath(), Arrays.asList("mode=fast", "period=5", "ratio=2.5", "flag=true", "name=Timer",
                "items=x;y", "Timer0.period=7"));
        model = MemoryModel.load(seeds);
        context = new BindingContext(model, null);
    }

    /**
     * Parses the string as a read-only or read/write integer value, binds it, and reads it once.
     */
    private long integer(String uri, boolean readOnly) throws UriParseException {
        return UriInteger.asValue.parseUri(uri, readOnly).bind(context).getInteger();
    }

    @Test
    public void expressionEvaluatesAndFollowsTheModel() throws Exception {
        IModelInteger value = UriInteger.asValue.parseUri(
                "value:mode + 'x' == 'fastx' ? (model.period + 1) * 2 : 10 % 4 - period / 5", true).bind(context);
        value.addChangeListener(listener);
        // mode is fast, so 'fastx' == 'fastx' holds and the result is (5 + 1) * 2 = 12.
        assertEquals(12, value.getInteger());

        model.bindString("mode").setString("slow");
        assertEquals(1, changes);
        // With mode slow the other branch runs: 10 % 4 - 5 / 5 = 2 - 1 = 1.
        assertEquals(1, value.getInteger());
        model.bindInteger("period").setInteger(10);
        assertTrue(changes > 1);
        // period 10 gives 2 - 10 / 5 = 0; for this change the test only checks that changes is
        // above 1.
        assertEquals(0, value.getInteger());
    }

    @Test
    public void literalsAndValuesOfEachTypeBind() throws Exception {
        assertTrue(UriBoolean.asValue.parseUri("value:flag", false).bind(context).getBoolean());
        // A bare number with no protocol is read as a literal, so hexadecimal 0x10 gives 16.
        assertEquals(16, integer("0x10", false));
        assertEquals(2.5, UriFloat.asValue.parseUri("value:ratio", false).bind(context).getFloat(), 0);
        // literal: strips only itself, so the file: inside it stays part of the string.
        assertEquals("file:a.xml", UriString.asValue.parseUri("literal:file:a.xml", false).bind(context).getString());
        // items=x;y is split at the semicolon into two values.
        assertEquals(Arrays.asList("x", "y"),
                UriEnumeration.asReadOnly.parseUri("value:items", true).bind(context).getEnumeratedValues());
    }

    @Test
    public void widgetBindingMadeBeforeRegistrationIsJoinedByDoBinding() throws Exception {
        WidgetBindingRegistry registry = new WidgetBindingRegistry("widget.");
        context.addNamespace("widget.", registry);
        IModelString early = UriString.bind(UriString.factory.parseUri("value:widget.list1.selection", true),
                context, listener);
        StringVariable selection = new StringVariable();
        selection.setString("B");
        context.registerWidgetBinding("list1.selection", selection);
        // Registering alone does not connect the earlier binding, which still reads as empty.
        assertEquals("", early.getString());

        // doBinding joins the waiting binding to the registered variable and fires the listener
        // once.
        registry.doBinding();
        assertEquals(1, changes);
        assertEquals("B", early.getString());
        selection.setString("C");
        assertEquals(2, changes);
        assertEquals("C", context.bindString("widget.list1.selection").getString());

        // After unbind, a change to the variable no longer reaches the listener, so the count
        // stays at 2.
        UriString.unbind(early, listener);
        selection.setString("D");
        assertEquals(2, changes);
    }

    @Test
    public void detailsNamesResolveThroughTheDetailsContext() throws Exception {
        MemoryModelContext page = new MemoryModelContext(model, "page");
        IModelContext details = page.createDetailsModelContext(
                UriString.bind(UriString.asValueReference.parseUri("ref:Timer0", true), context, null));
        IBindingContext scope = new DetailsBindingContext(context, details.createBindingContext());
        // this. names resolve in Timer0, giving 7; a plain name falls through to the page model,
        // giving 5.
        assertEquals(7, scope.bindInteger("this.period").getInteger());
        assertEquals(5, scope.bindInteger("period").getInteger());

        WidgetBindingRegistry registry = new WidgetBindingRegistry("widget.");
        scope.addNamespace("widget.", registry);
        StringVariable selection = new StringVariable();
        scope.registerWidgetBinding("list1.selection", selection);
        // A widget registered through the details scope lands in the outer context's registry, and
        // binding its name there returns the very same variable.
        assertSame(selection, context.bindString("widget.list1.selection"));
    }

    @Test
    public void malformedExpressionsRaiseParseExceptions() {
        // Messages are compared exactly, double spaces included; a read/write binding (false)
        // rejects binary operators, and a string operand must be quoted.
        assertParseError(UriInteger.asValue, "value:1 +", true, "To be honest, I was expecting \"1 +\" to be an integer");
        assertParseError(UriInteger.asValue, "value:a + b", false,
                "The '+' operator is not allowed here.  You cannot use binary operators to bind read/write properties.");
        assertParseError(UriString.asValue, "value:'a' + 5", true,
                "To be honest, I was expecting \"5\" to be enclosed in single quotes like 'text'.");
    }

    private static void assertParseError(UriValidator.AbstractValueValidator<?> validator, String uri,
            boolean readOnly, String message) {
        try {
            validator.parseUri(uri, readOnly);
            fail(uri);
        } catch (UriParseException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void parenthesisedRightOperand() throws Exception {
        assertEquals(9, integer("value:3*(1+2)", true));
        // 10-(2-1) gives 9 only when the bracketed right operand is evaluated first; working left
        // to right without the brackets would give 7.
        assertEquals(9, integer("value:10-(2-1)", true));
        // flag is true and mode is fast, so the inner test fails and the result is 1.
        assertEquals(1, integer("value:(flag ? (mode == 'slow' ? 0 : 1) : 2)", true));
    }

    @Test
    public void arithmeticNotAtTopLevel() throws Exception {
        // Unary ~ is accepted for a read/write binding, where '+' is not; ~5 is -6.
        assertEquals(~5, UriInteger.asValue.parseUri("value:~period", false).bind(context).getInteger());
    }

    @Test
    public void listSelectionFollowsAValueBoundAfterTheIdentifier() throws Exception {
        context.addNamespace("widget.", new WidgetBindingRegistry("widget."));
        ListBindingsAdapter list = new ListBindingsAdapter(new MemoryModelContext(model, "page"), null);
        list.bindLabels(UriEnumeration.asReadOnly.parseUri("value:items", true), context, null);
        list.bindIdentifier("list1", context, null);
        // The value is bound after the identifier, and the selection under widget.list1 must still
        // follow period.
        list.bindValue(UriInteger.asValue.parseUri("value:period", false), context, null);
        context.bindString("widget.list1.selection").addChangeListener(listener);
        model.bindInteger("period").setInteger(1);
        assertEquals(1, changes);
    }
}
