/*
 * Checks that running a reload action passes its file to the listener it was built with, and that
 * the action reports itself disabled when it is built with no listener.
 */
package com.ti.ccstudio.grace.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReloadPageActionTest {
    @Test
    public void asksTheListenerToReloadTheFileAndIsDisabledWithoutOne() {
        File file = new File("page.xml");
        List<File> reloaded = new ArrayList<File>();
        ReloadPageAction action = new ReloadPageAction(reloaded::add, file);
        assertTrue(action.isEnabled());
        action.run();
        assertEquals(List.of(file), reloaded);

        // Only the enabled state is checked here; run is never called on the action that has no
        // listener.
        ReloadPageAction none = new ReloadPageAction(null, file);
        assertFalse(none.isEnabled());
    }
}
