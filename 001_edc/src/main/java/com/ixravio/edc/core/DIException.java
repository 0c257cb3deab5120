package com.ixravio.edc.core;

/**
 * An <code>DIException</code> is thrown from the Data Communication framework in the event of invalid internal state
 * or to wrap another Exception thrown on a service method.
 */
public class DIException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Zero (EDCErrors.ERROR_SUCCESS) means no specific error code is available, not that the
     * operation succeeded.
     */
    private long m_errorCode;

    public DIException()
    {
        // The message is set to an empty string rather than null, so getMessage() on this instance
        // never returns null.
        super("");
        m_errorCode = EDCErrors.ERROR_SUCCESS;
    }

    public DIException(long errorCode)
    {
        super("");
        this.m_errorCode = errorCode;
    }
    
    /**
     * Constructs an <code>DIException</code> with a detail of <code>message</code>.  <code>message</code> is allowed to be null.
     *               
     * @param message additional information about the exception
     */
    public DIException(String message)
    {
        // A null message becomes an empty string, so getMessage() is never null here, unlike the
        // Throwable-only constructor.
        super((message == null) ? "" : message);
        m_errorCode = EDCErrors.ERROR_SUCCESS;
    }

    public DIException(String message, long errorCode)
    {
        super((message == null) ? "" : message);
        this.m_errorCode = errorCode;
    }
    
    /**
     * Constructs an <code>DIException</code> wrapping a <code>Throwable</code>. The <code>cause</code> is allowed to be null. 
     * 
     * @param cause <code>Throwable</code> of cause
     */
    public DIException(Throwable cause)
    {
        // No message is given, so getMessage() is the cause's toString(), or null when the cause
        // is null.
        super(cause);
        // Left at ERROR_SUCCESS, meaning "no specific code". Callers may assign one later through
        // setErrorCode.
        m_errorCode = EDCErrors.ERROR_SUCCESS;
    }

    /**
     * Constructs an <code>DIException</code> with a detail of <code>message</code> wrapping a <code>Throwable</code>.
     *        <code>message</code> and <code>cause</code> is allowed to be null.
     *               
     * @param message additional information about the exception
     * @param cause   <code>Throwable</code> of cause
     */
    public DIException(String message, Throwable cause)
    {
        super((message == null) ? "" : message, cause);
        m_errorCode = EDCErrors.ERROR_SUCCESS;
    }
    
    /**
     * Constructs an <code>DIException</code> with a detail of <code>message</code> wrapping a <code>Throwable</code>.
     *        <code>message</code> and <code>cause</code> is allowed to be null.
     *               
     * @param message   additional information about the exception
     * @param cause     <code>Throwable</code> of cause
     * @param errorCode specific error code
     */
    public DIException(String message, Throwable cause, long errorCode)
    {
        super((message == null) ? "" : message, cause);
        this.m_errorCode = errorCode;
    }
    
    /**
     * Returns the specific error code for this exception. A value of 0 implies no specific error code is 
     * available.
     * @return specific error code value
     */
    public long getErrorCode()
    {
        return this.m_errorCode;
    }
    
    /**
     * Optionally sets the specific error code for this exception. A value of 0 implies no specific error code is 
     * available.
     * @param errorCode specific error code
     */
    public void setErrorCode(long errorCode)
    {
        this.m_errorCode = errorCode;
    }
}
