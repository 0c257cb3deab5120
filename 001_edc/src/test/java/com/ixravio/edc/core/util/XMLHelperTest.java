/*
 * Checks how XMLHelper handles encodings. The header and encoding come from a system property, and
 * a change to it counts only after reloadHeader. encodeXML turns characters the charset can't hold
 * into question marks, and leaves text as it is when the charset name is unknown.
 * getEncodingFromXML and decodeXML read the encoding only from a leading XML declaration, and
 * decodeXML falls back to UTF-8.
 */
package com.ixravio.edc.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class XMLHelperTest
{
    /**
     * The system property XMLHelper takes its encoding from; each test here sets it and the After
     * method clears it.
     */
    private static final String PROPERTY = "com.ixravio.edc.marshallers.encoding";

    /**
     * Clears the property and reloads after each test, so a charset set by one test doesn't stay
     * cached in XMLHelper for the next.
     */
    @After
    public void clearEncoding()
    {
        System.clearProperty(PROPERTY);
        XMLHelper.reloadHeader();
    }

    @Test
    public void headerAndEncodingFollowTheProperty()
    {
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", XMLHelper.getXMLDocumentHeader());
        System.setProperty(PROPERTY, "ISO-8859-1");
        // The property changed but reloadHeader has not run yet, so the cached encoding is still
        // UTF-8.
        assertEquals("UTF-8", XMLHelper.getEncoding());
        XMLHelper.reloadHeader();
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>", XMLHelper.getXMLDocumentHeader());
        assertEquals("ISO-8859-1", XMLHelper.getEncoding());
        // é fits in ISO-8859-1 and stays, while the euro sign doesn't fit and becomes a question
        // mark.
        assertEquals("<a>\u00e9?</a>", XMLHelper.encodeXML("<a>\u00e9\u20ac</a>"));
        System.setProperty(PROPERTY, "NO-SUCH-CHARSET");
        XMLHelper.reloadHeader();
        // With an unknown charset name the text, euro sign included, comes back unchanged.
        assertEquals("<a>\u20ac</a>", XMLHelper.encodeXML("<a>\u20ac</a>"));
    }

    @Test
    public void encodingIsReadFromADocumentOnly()
    {
        assertEquals("ISO-8859-1", XMLHelper.getEncodingFromXML("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a/>"));
        // An encoding attribute on an element, a declaration without encoding, and an unterminated
        // value all give null.
        assertNull(XMLHelper.getEncodingFromXML("<a encoding=\"UTF-8\"/>"));
        assertNull(XMLHelper.getEncodingFromXML("<?xml version=\"1.0\"?><a/>"));
        assertNull(XMLHelper.getEncodingFromXML("<?xml version=\"1.0\" encoding=\"UTF-8"));
    }

    @Test
    public void decodeUsesTheDeclaredEncodingOrUtf8()
    {
        String latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>";
        assertArrayEquals(latin.getBytes(StandardCharsets.ISO_8859_1), XMLHelper.decodeXML(latin));
        String unknown = "<?xml version=\"1.0\" encoding=\"NO-SUCH-CHARSET\"?><a>\u00e9</a>";
        // A declared charset that doesn't exist falls back to UTF-8 bytes, as does a document with
        // no declaration.
        assertArrayEquals(unknown.getBytes(StandardCharsets.UTF_8), XMLHelper.decodeXML(unknown));
        assertArrayEquals("<a>\u00e9</a>".getBytes(StandardCharsets.UTF_8), XMLHelper.decodeXML("<a>\u00e9</a>"));
    }
}
