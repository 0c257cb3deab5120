package com.ixravio.edc.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XmlEscapeTest
{
    @Test
    public void markupIsEscapedAndIllegalCharactersDropped()
    {
        assertEquals("&lt;a b=&quot;x&quot;&gt;&apos;&amp;&apos;&lt;/a&gt;", XmlEscape.escape("<a b=\"x\">'&'</a>"));
        assertEquals("abcde", XmlEscape.escape("a\u0000b\u001fc\uFFFEd\uD800e"));
        assertEquals("a\uD83D\uDE00b&lt;c", XmlEscape.escape("a\uD83D\uDE00b\uDE00\uD83D<c"));
        assertEquals("a\tb\nc\rd", XmlEscape.escape("a\tb\nc\rd"));
        assertNull(XmlEscape.escape(null));
    }

    @Test
    public void whitespaceIsEscapedOnRequest()
    {
        assertEquals("a&#9;b&#10;c&#13;&lt;d", XmlEscape.escape("a\tb\nc\r<d", true));
    }
}
