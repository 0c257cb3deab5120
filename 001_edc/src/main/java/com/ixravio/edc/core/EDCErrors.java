package com.ixravio.edc.core;

/**
 * Specific error codes. This is a class containing constants.
 */
public final class EDCErrors {
    
    //==========================================================================
    // Data Communication Core errors
    //==========================================================================
    /** A blank/empty constant representing success, generally errors should not be returned with this value */
    public static final long ERROR_SUCCESS = 0;
    
    /** Transaction processing was aborted as result of an unrecoverable exception, 
        refer to the DIException's detail for further information */
    public static final long ERROR_CORE_TRANSACTION_ABORTED = 1;
    
    /** Transaction processing was aborted as result of unhandled transaction */
    public static final long ERROR_CORE_NO_TRANSACTION_HANDLER = 2;
    
    /** Not supported message envelope type for the operation */
    public static final long ERROR_CORE_UNSUPPORTED_MESSAGE_ENVELOPE = 3;
    
    /** Transaction dispatching failed, refer to the DIException's detail for further information */
    public static final long ERROR_CORE_TRANSACTION_DISPATCH = 4;
    
    /** No service provider exists for the service method called by the consumer */
    public static final long ERROR_CORE_NO_SERVICE_PROVIDER = 5;
    
    /** Invalid 'triplet' environment name format */
    public static final long ERROR_CORE_INVALID_ENV_FORMAT = 6;
    
    /** Error resolving dns for the specified machine */
    public static final long ERROR_CORE_DNS_LOOKUP = 7;
    
    /** Error creating the JMS conduit */
    public static final long ERROR_CORE_CONDUIT_CREATION = 8;
    
    /** Error creating the JMS connection object */
    public static final long ERROR_CORE_CONNECTION_OBJECT = 9;
    
    /** Error connecting to the bus JNDI naming context java.naming.provider.url */
    public static final long ERROR_CORE_CONNECTION_LOCATION = 10;
    
    /** Error retrieving the bus directory connection object */
    public static final long ERROR_CORE_BUS_DIR_CONNECTION = 11;
    
    /** Error establishing the JMS connection */
    public static final long ERROR_CORE_ESTABLISH_CON = 12;
    
    /** Error disconnecting from the bus directory and jms connections */
    public static final long ERROR_CORE_BUS_DISCONNECT = 13;
    
    /** Unable to connect to the bus directory */
    public static final long ERROR_CORE_NO_CONNECTION = 14;
    
    /** Error creating the message envelope */
    public static final long ERROR_CORE_CREATE_MSG_ENVELOPE = 15;
    
    /** Error no response received, the request timed out */
    public static final long ERROR_CORE_REQUEST_TIMEOUT = 16;
    
    /** Error sending request and receiving response */
    public static final long ERROR_CORE_REQUEST_REPLY_OPERATION = 17;
    
    /** Error duplicate conduit creation */
    public static final long ERROR_CORE_DUPLICATE_CONDUIT = 18;
    
    /** Error invalid subscription name */
    public static final long ERROR_CORE_SUBSCRIPTION_NAME = 19;
    
    /** Error no conduit exists for the requested operation */
    public static final long ERROR_CORE_NO_CONDUIT_EXISTS = 20;
    
    /** Error publishing the message envelope to the conduit destination */
    public static final long ERROR_CORE_PUBLISH = 21;
    
    /** Error invalid 'topic' environment name format */
    public static final long ERROR_CORE_INVALID_ENV_NAME = 22;
    
    /** Error invalid bus directory entry path */
    public static final long ERROR_CORE_INVALID_DIR_PATH = 23;
    
    /** Error creating the bus dir tree */
    public static final long ERROR_CORE_CREATE_DIR_PATH = 24;
    
    /** Error bus directory cannot be removed: not empty */
    public static final long ERROR_CORE_BUS_DIR_NOT_EMPTY = 25;
    
    /** Error bus directory entry cannot be deleted */
    public static final long ERROR_CORE_BUS_DIR_DELETE = 26;
    
    /** Error creating the bus directory tree */
    public static final long ERROR_CORE_BUS_DIR_CREATE = 27;

    /** Error modifying the bus directory tree */
    public static final long ERROR_CORE_BUS_DIR_MODIFY = 28;
    
    /** Redelivered message received eg transaction service shutdown */
    public static final long ERROR_CORE_REDILIVERED_MESSAGE = 29;
    
    /** Illegal operation call error eg missing outbound conduit parameter */
    public static final long ERROR_CORE_ILLEGAL_SERVICE_CALLER_PARAMS = 30;
    
    /** Error serializing the message payload (event stage phase) */
    public static final long ERROR_CORE_SERIALIZE_PAYLOAD = 31;
    
    /** Execution of a Request Reply had failed due to an invalid wire protocol */
    public static final long ERROR_CORE_INVALID_WIRE_PROTOCOL = 32;
    
    /** Error after setting connection parameters tried establishing the connection.  Requires a call to breakConnection first */
    public static final long ERROR_CORE_SET_PARAMS_AFTER_CON = 33;

    //==========================================================================
    // Errors by data communication service
    //==========================================================================
    /** The  EDC registry service error code starting value */
    public static final long REGISTRY_SERVICE_ERROR_START = 500;
    
    /** The  EDC medication dispensing service error code starting value */
    public static final long MEDS_DISP_SERVICE_ERROR_START = 1000;
    
    /** The  EDC dispensing logistics center (DLC) service error code starting value */
    public static final long DLC_ERROR_START = 1500;
    
    /** The  EDC discrete data service service error code starting value */
    public static final long DISCRETE_DATA_SERVICE_START = 2500;
    
    /** The  EDC MDI data service error code starting value */
    public static final long MDI_DATA_SERVICE_ERROR_START = 3000;
    
    /** The  EDC MDI Wave data service error code starting value */
    public static final long WAVE_DATA_SERVICE_ERROR_START = 3500;
    
    /** The  EDC Infusion data service error code starting value */
    public static final long INFUSION_DATA_SERVICE_ERROR_START = 4500;
    
    /** The  EDC Eventing data service error code starting value */
    public static final long EVENTING_DATA_SERVICE_ERROR_START = 5500;
    
    /** The  EDC Syndication data service error code starting value */
    public static final long SYNDICATION_ERROR_START = 6500;
    
    /** The  EDC GDA REST service error code starting value */
    public static final long GDA_REST_SERVICE_ERROR_START = 7000;
    
}
