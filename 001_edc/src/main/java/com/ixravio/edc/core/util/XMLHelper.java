package com.ixravio.edc.core.util;

import com.ixravio.system.instrument.logging.ErrorReporter;
import com.ixravio.system.instrument.logging.ErrorReporterManager;

import java.io.UnsupportedEncodingException;

/**
 * XMLHelper method is used to process XML document character encodings.  
 * This class reads the JVM property "com.ixravio.edc.marshallers.encoding" to discover the
 * the character encoding to use when creating the xml header, falling back to UTF-8.
 * @internal
 */
public class XMLHelper
{
    /**
     * This is a static initialiser, so it must run before the static block below, which can report
     * errors indirectly through the methods.
     */
    private final static ErrorReporter ERROR = ErrorReporterManager.getManager().getErrorReporter(XMLHelper.class);
    /**
     * Encoding used when none is configured or found in a document
     */
    private final static String DEFAULT_ENCODING = "UTF-8";

    /**
     * Encoding and header are written together under the class lock, so readers of the
     * synchronized getters never see one without the other.
     */
    private static String encoding = null;
   
    private static String header = null;

    static
    {
        // Runs once at class load. A later property change takes effect only after an explicit
        // reloadHeader() call.
        reloadHeader();   
    }

    /**
     *  This method used to reload XML header formation.
     * 
     **/
    public static synchronized void reloadHeader()
    {
        String jvmDefinedEncoding = System.getProperty("com.ixravio.edc.marshallers.encoding");
        
        // An unset or empty property falls back to UTF-8. Any other value is used verbatim, even
        // if the platform does not support it.
        if (jvmDefinedEncoding == null || jvmDefinedEncoding.length() == 0)
        {
            encoding = DEFAULT_ENCODING;
        }
        else
        {
            encoding = jvmDefinedEncoding;  
        }
        // Example: with no property set, this yields <?xml version="1.0" encoding="UTF-8"?>.
        header = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>";
    }

    /**
     *  Get the current XML document header.
     *
     *  @return        the complete XML header every document starts with 
     **/ 
    public static synchronized String getXMLDocumentHeader()
    {
        return header;
    }

    /**
     *  Get this VM's encoding setting for the XML header
     *
     *  @return                the character encoding name following XML specification
     **/ 
    public static synchronized String getEncoding()
    {
        return encoding;          
    }

    /**
     *  Get the IANA encoding name from the XML formated document.  This method 
     *  can be passed a top level document (entire unmarshalled document) or 
     *  an xml fragment, i.e. a segement from within the body of a document.  
     *  In the case of an xml segment a null will be returned because the xml 
     *  header is within the top level document. 
     * 
     *  Null will also be returned in the event that the document is otherwise malformed
     * 
     *  @param _xml                an unmarshalled xml document (top level only)
     *  @return                the IANA encoding name specific to the XML document.
     **/ 
    public static String getEncodingFromXML(String _xml)
    {
        return internalGetEncodingFromXML(_xml);          
    }


    /**
     *  Get the IANA encoding name from the XML formated document.
     * 
     *  Null will be returned in the event that the document is otherwise malformed
     * 
     *  @param _xml                an unmarshalled xml document as a Java String object
     *  @return                the IANA encoding name specific to the XML document.
     **/ 
    private static String internalGetEncodingFromXML(String _xml)
    {
        int i = 0;
        int j = 0;
        // Only text that begins exactly with "<?xml" is inspected. Leading whitespace, a BOM, or a
        // fragment yields null.
        if (_xml.startsWith("<?xml"))
        {
            // The search covers the whole string, not just the declaration, and only double-quoted
            // values are matched.
            i = _xml.indexOf("encoding=\"");
            if (i > -1)
            {
                // 10 is the length of encoding=" so i now points at the first character of the
                // value.
                i += 10; //Example "encoding=\""

                // If no closing quote exists, j is -1 and substring throws. That case is handled
                // below by returning null.
                j = _xml.indexOf('"', i);
                try
                {
                    // A null _xml is not handled in this method; startsWith would throw
                    // NullPointerException.
                    return _xml.substring(i, j);
                }
                catch (IndexOutOfBoundsException e)
                {
                    ERROR.report(XMLHelper.class.getName() + ".error.indexOutOfBounds", null, e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     *  Ensure that an XML document supplied by the user has the correct set of characters.
     *  A mirror of decodeXML() this method round-trips the document through the configured
     *  encoding.
     * 
     *  The document is returned unchanged if the configured encoding is not supported.
     * 
     *  @param _xml                an unmarshalled xml document as a Java String
     *  @return                adjusts the character set of the string to match the xml header
     **/        
    public static synchronized String encodeXML(String _xml)
    {
        try
        {
            // Characters that the configured encoding cannot represent are replaced during the
            // byte round trip, so the result can differ from the input.
            return new String(_xml.getBytes(encoding), encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            ERROR.report(XMLHelper.class.getName() + ".error.unsupportedCharset", new Object[] { encoding }, e);
            // On an unsupported encoding the input is returned as is, after reporting.
            return _xml;
        }
    }
    
    /**
     *  Decode a unmarshalled XML document as Java String and return an encoded byte array
     *  suitable for delivery via HTTP.  The encoding name in the XML is used when found and 
     *  supported on the platform.  If no encoding name is supplied, or it is not supported,
     *  UTF-8 is used.
     * 
     *  Null will be returned if no encoding could be applied.
     * 
     *  @param _xml                an unmarshalled xml document as a Java String
     *  @return                the encoded document as a proper character byte array 
     **/            
    public static byte[] decodeXML(String _xml)
    {        
        byte[] bytes = null;
        // Unlike encodeXML, this uses the document's own declared encoding rather than the
        // JVM-configured one.
        String docEncoding = internalGetEncodingFromXML(_xml);
        
        if (docEncoding == null)
        {
            docEncoding = DEFAULT_ENCODING;
        }
        
        try
        {
            bytes = _xml.getBytes(docEncoding);
        }
        catch (UnsupportedEncodingException e)
        {
            // Fallback to UTF-8, which every Java platform is required to support, so the inner
            // catch is not expected to run.
            try
            {
                bytes = _xml.getBytes(DEFAULT_ENCODING);
            }
            catch (UnsupportedEncodingException e1)
            {
                ERROR.report(XMLHelper.class.getName() + ".error.unsupportedCharset", new Object[] { docEncoding }, e1);
            }    
            // Reported after the fallback attempt. bytes is null only if the UTF-8 fallback also
            // failed.
            ERROR.report(XMLHelper.class.getName() + ".error.unknownEncoding", null, e);
        }
        return bytes;
    }

}
