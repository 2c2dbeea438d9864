/*
 * Checks how UriUtility sorts attribute strings into protocols, literals, links and actions, and
 * what getPath strips off.
 */
package com.ti.ccstudio.grace.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UriUtilityTest {

    @Test
    public void linkProtocolsAreNotLiterals() {
        // The link protocols help:, email: and action: mark a string as not literal, while
        // literal: is both a literal and a URI.
        assertFalse(UriUtility.isLiteral("help:x"));
        assertFalse(UriUtility.isLiteral("email:x"));
        assertFalse(UriUtility.isLiteral("action:x"));
        assertTrue(UriUtility.isLiteral("literal:x"));
        assertTrue(UriUtility.isURI("literal:x"));
        assertTrue(UriUtility.isHtml("https://example.org"));
        assertTrue(UriUtility.isAction("action:validate"));
    }

    @Test
    public void textWithAColonStaysALiteral() {
        assertTrue(UriUtility.isLiteral("Note: text"));
        // A drive letter before a colon counts as no protocol.
        assertEquals("", UriUtility.getProtocol("C:\\dir\\page.xml"));
        assertEquals("Note: text", UriUtility.getPath("Note: text"));
    }

    @Test
    public void getPathStripsOneProtocolOnly() {
        // Only the first protocol is removed; the rest is kept as it stands, even a nested
        // protocol, leading slashes or a leading space.
        assertEquals("file:doc.html", UriUtility.getPath("help:file:doc.html"));
        assertEquals("//host/x", UriUtility.getPath("file://host/x"));
        assertEquals(" Timer.period", UriUtility.getPath("value: Timer.period"));
        assertEquals(null, UriUtility.getPath(null));
    }
}
