package com.ixravio.edc.core;

/**
 * Data communication framework's status object. The framework programmer
 * uses this object to encapsulate detail about the EDC's processing conditions.
 * EDC's status: success, warning, no status, no data or errored.
 * EDC's processing _description is the providers detailed _description of the processing performed. 
 */
public class TransactionProcessStatus
{
    /**
     * EDC success processing status constant. Indicates EDC provider successfully 
     * performed its processing.
     */
    public final static short eSuccess = 0;
    /**
     * EDC error processing status constant. Indicate the processing errored. The 
     * EDC's data payload is null.
     */
    public final static short eError = 1;
    /**
     * EDC warning processing status constant. Indicates the EDC payload was successfully constructed
     * by the provider but there is more detail to the processing than needed for success.
     * Or, indicates the respondent is participating in negotiating with the initiator
     * to construct an appropriate payload in terms of expected user experience.
     */
    public final static short eWarning = 2;
    /**
     * EDC no data processing status constant. Indicates the EDC could not process successfully because
     * no data was available.
     */
    public final static short eNoData = 3;
    /**
     * EDC no status processing status constant. Indicates the returned EDC is inapplicable.
     */
    public final static short eNoStatus = 4;
    
    /**
     * Intended to hold one of the eSuccess..eNoStatus constants, but no setter or constructor
     * checks the range.
     */
    private short   m_status;
    private String  m_detail;
    /**
     * This int code and the long m_ixravioErrorCode are kept independently. Neither is derived from
     * the other.
     */
    private int     m_errorCode;
    /**
     * Stays 0 (EDCErrors.ERROR_SUCCESS, "no specific code") when the three-argument constructor is
     * used.
     */
    private long    m_ixravioErrorCode;
    
    /**
     * Builds an <CODE>TransactionProcessStatus</CODE> object. 
     *
     * @param status         processing status
     * @param detail         processing detail
     * @param errorCode      an integer error code
     */
    public TransactionProcessStatus(short status, String detail, int errorCode)
    {
        // The status is stored without validation, and the detail may be null.
        this.m_status     = status;
        this.m_detail     = detail;
        this.m_errorCode  = errorCode;
    }
    
    /**
     * Builds an <CODE>TransactionProcessStatus</CODE> object. 
     *
     * @param status            processing status
     * @param detail            processing detail
     * @param errorCode         an integer error code
     * @param ixravioErrorCode   a long and specific error code
     */
    public TransactionProcessStatus(short status, String detail, int errorCode, long ixravioErrorCode)
    {
        // The ixravioErrorCode is expected to be an EDCErrors value, for example
        // ERROR_CORE_REQUEST_TIMEOUT (16) or an offset from a per-service *_START base.
        this.m_status     = status;
        this.m_detail     = detail;
        this.m_errorCode  = errorCode;
        this.m_ixravioErrorCode = ixravioErrorCode;
    }
    
    /**
     * Accessor for processing status.
     *
     * @return the processing status
     */
    public short getStatus()
    {
            return this.m_status;       
    }
    
    /**
     * Mutator processing status
     *
     * @param _status the processing status
     */
    public void setStatus(short _status)
    {
        this.m_status = _status;
    }
    
    /**
     * Accessor for processing _description.
     *
     * @return the processing _description
     */
    public String getDetail()
    {
            return this.m_detail;
    }
    
    /**
     * Mutator for processing _description detail.
     *
     * @param _detail the processing _description
     */
    public void setDetail(String _detail)
    {
        this.m_detail = _detail;
    }
    
    /**
     * Accessor for error code.
     *
     * @return the error code
     */
    public int getErrorCode()
    {
            return this.m_errorCode;
    }
    
    /**
     * Mutator for processing error code
     *
     * @param _errorCode assign processing an error code 
     */
    public void setErrorCode(int _errorCode)
    {
        this.m_errorCode = _errorCode;
    }
    
    /**
     * Accessor for specific error code. 
     *
     * @return the specific error code
     */
    public long getIxravioErrorCode()
    {
            return this.m_ixravioErrorCode;
    }
    
    /**
     * Mutator for specific error code. 
     *
     * @param ixravioErrorCode specific error code 
     */
    public void setIxravioErrorCode(long ixravioErrorCode)
    {
        this.m_ixravioErrorCode = ixravioErrorCode;
    }
}
