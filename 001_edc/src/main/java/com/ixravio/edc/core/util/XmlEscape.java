package com.ixravio.edc.core.util;

/**
 * This class handles escaping strings so that they can be used in XML documents. 
 * Strings are escaped per XML 1.0 specification and therefore may require
 * additional validation before being used in XML documents of other versions.
 * 
 */
public class XmlEscape {
    // The following character sequences are used to escape markup and whitespace characters.
    private static final char[] AMP_SEQ = new char[] { '&', 'a', 'm', 'p', ';' };

    private static final char[] LT_SEQ = new char[] { '&', 'l', 't', ';' };

    private static final char[] GT_SEQ = new char[] { '&', 'g', 't', ';' };

    private static final char[] QUOT_SEQ = new char[] { '&', 'q', 'u', 'o', 't', ';' };

    private static final char[] APOS_SEQ = new char[] { '&', 'a', 'p', 'o', 's', ';' };

    private static final char[] TAB_SEQ = new char[] { '&', '#', '9', ';' };

    private static final char[] NEWLINE_SEQ = new char[] { '&', '#', '1', '0', ';' };

    private static final char[] RETURN_SEQ = new char[] { '&', '#', '1', '3', ';' };

    /**
     * Escapes a string for XML per XML 1.0 specification.
     * 
     * @param value
     *        an un-escaped string value.
     * @return an escaped XML string value.
     */
    public static final String escape(String value) {
        return escape(value, false);
    }

    /**
     * Escapes a string for XML per XML 1.0 specification.
     * 
     * @param value
     *        an un-escaped string value.
     * @param escapeWhiteSpace
     *        escapes whitespace characters as well.
     * @return an escaped XML string value.
     */
    public static final String escape(String value, boolean escapeWhiteSpace) {
        // check for null
        if (value == null) {
            return null;
        }

        // create buffers
        StringBuffer escapeBuffer = new StringBuffer(value);
        // escapeChars is a fixed snapshot of the input and is read by index i. The buffer grows
        // and shrinks as it is edited, so position tracks where the current character now sits in
        // the buffer.
        int length = escapeBuffer.length();
        char[] escapeChars = new char[length];

        // get chars from escape buffer
        escapeBuffer.getChars(0, length, escapeChars, 0);

        // loop through
        for (int i = 0, position = 0; i < length; i++) {
            // char to escape
            char ch = escapeChars[i];

            // switch on ch
            switch (ch) {
            // remove values below ASCII 32, except tab (9) new line (10) and
            // return(13), and the non-characters 0xFFFE and 0xFFFF
            case 0:
            // Control characters other than tab, LF and CR are dropped rather than escaped,
            // because XML 1.0 does not allow them even as character references.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 0xFFFE:
            case 0xFFFF: {
                // After a deletion the next character shifts into position, so position is not
                // advanced.
                escapeBuffer.deleteCharAt(position);
                break;
            }
            // escape tab if needed
            case 9: {
                if (escapeWhiteSpace) {
                    // Insertion puts the sequence before the original character. Advancing by the
                    // sequence length lands on the original character, which is then deleted. For
                    // example, "a\tb" becomes "a&#9;b".
                    escapeBuffer.insert(position, TAB_SEQ);
                    position += 4;

                    // remove the original character
                    escapeBuffer.deleteCharAt(position);
                    break;
                } else {
                    // When whitespace is not escaped, the character is kept and we step past it.
                    position++;
                    break;
                }
            }
            // escape new line if needed
            case 10: {
                if (escapeWhiteSpace) {
                    escapeBuffer.insert(position, NEWLINE_SEQ);
                    // 5 is the length of "&#10;". Each added position must equal the length of the
                    // inserted array, or the wrong character is deleted.
                    position += 5;

                    // remove the original character
                    escapeBuffer.deleteCharAt(position);
                    break;
                } else {
                    position++;
                    break;
                }
            }
            // escape return if needed
            case 13: {
                if (escapeWhiteSpace) {
                    escapeBuffer.insert(position, RETURN_SEQ);
                    position += 5;

                    // remove the original character
                    escapeBuffer.deleteCharAt(position);
                    break;
                } else {
                    position++;
                    break;
                }
            }
            // escape amp
            case 38: // &x26
            {
                // For example, "a&b" with the & at position 1 becomes "a&amp;&b", then position
                // becomes 6 and the trailing & is deleted, giving "a&amp;b".
                escapeBuffer.insert(position, AMP_SEQ);
                position += 5;

                // remove the original character
                escapeBuffer.deleteCharAt(position);
                break;
            }
            // escape lt
            case 60: // &x3C
            {
                escapeBuffer.insert(position, LT_SEQ);
                position += 4;

                // remove the original character
                escapeBuffer.deleteCharAt(position);
                break;
            }
            // escape gt
            case 62: // &x3E
            {
                escapeBuffer.insert(position, GT_SEQ);
                position += 4;

                // remove the original character
                escapeBuffer.deleteCharAt(position);
                break;
            }
            // escape quot
            case 34: // &x22
            {
                escapeBuffer.insert(position, QUOT_SEQ);
                // 6 is the length of "&quot;". Quotes are always escaped, so the result is usable
                // inside both attribute values and text.
                position += 6;

                // remove the original character
                escapeBuffer.deleteCharAt(position);
                break;
            }
            // escape apos
            case 39: // &x27
            {
                escapeBuffer.insert(position, APOS_SEQ);
                position += 6;

                // remove the original character
                escapeBuffer.deleteCharAt(position);
                break;
            }
            default: {
                // Keep a valid surrogate pair, a supplementary character that XML allows; remove
                // any other Unicode Surrogate in range 0xD800-0xDFFF, which is not legal in xml.
                if ((i + 1 < length) && Character.isSurrogatePair(ch, escapeChars[i + 1])) {
                    i++;
                    position += 2;
                } else if ((ch > 0xD7FF) && (ch < 0xE000)) {
                    escapeBuffer.deleteCharAt(position);
                } else {
                    position++;
                }
            }
            }
        }

        // return escaped string
        return escapeBuffer.toString();
    }
}
