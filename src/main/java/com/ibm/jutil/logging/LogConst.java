/*
 * Central constants for the logging classes: string keys looked up through LoggerProperties, fully
 * qualified class names usable as property values, category names, priority levels and integer
 * event codes. Logger reads the store and factory class-name keys and instantiates those classes
 * by reflection, while JDKLogStore reads the file name, path and extension keys to build its two
 * output file names. Every field is declared in an interface, so each is implicitly public, static
 * and final even without the keyword, and none can be reassigned at runtime. Each is also a
 * compile-time constant that the compiler copies into using classes, so changing a value means
 * rebuilding them. Event codes fall in blocks of 1000, and the thousands part marks the device or
 * subsystem.
 */
package com.ibm.jutil.logging;

/**
 * Interface which provides constants to use with the logging framework. Include this 
 * interface in classes to inherit them.
 * <p>
 * Codes are grouped in ranges of 1000 so that the code categorises the log entry.
 * </p>
 * <p>
 * The only reason why this is an interface rather than a class is that subtype 
 * loggers may need these constants.
 * </p>
 * @see LogEntry
 */
public interface LogConst
{	
    //Keys for Log.properties
    //<p><b>Note:</b> Keep default values prefixed by com.ibm... and override only when necessary</p>
    
    public static String DEFAULT_LOG_PROPERTIES_FILE = "Log.properties";
    /**
     * Initialised from the constant above, so both hold the same file name; as an implicitly final
     * interface field it cannot be redirected to another file at runtime.
     */
    public static String LOG_PROPERTIES_FILE = DEFAULT_LOG_PROPERTIES_FILE;
    
    public static String LOG4J_CONFIGURE_FILE_NAME = "log4jConfiguration.properties";
    
    /**
     * Logger.initLogStore reads this key for a class name and loads it with Class.forName; if that
     * class is not found, cannot be cast to LogStore or cannot be instantiated, it turns to the
     * class named under DEFAULT_LOG_STORE_NAME instead.
     */
    public static String LOG_STORE_NAME = "com.ibm.jutil.logging.LogStoreName";    
    public static String LOG_ENTRY_NAME = "com.ibm.jutil.logging.LogEntryName";
    /**
     * Holds the fully qualified name of JDKLogStore, so it can serve as the value stored under
     * LOG_STORE_NAME to select the store that writes text and serialized files.
     */
    public static String JDK_LOG_STORE = "com.ibm.jutil.logging.JDKLogStore";
    public static String LOG4J_LOG_STORE = "com.ibm.jutil.logging.Log4jLogStore";
    /**
     * Resolved by Logger.initLogEntryFactory with the same lookup and fallback steps as the store
     * key, using DEFAULT_LOG_ENTRY_FACTORY_NAME as the fallback class name.
     */
    public static String LOG_ENTRY_FACTORY_NAME = "com.ibm.jutil.logging.LogEntryFactoryName";
    
    public static String LOG_ENTRY_FACTORY_INIT_STACK_SIZE = "com.ibm.jutil.logging.LogEntryFactory.initialStackSize";
    
    public static String LOG_STORE_METHOD_MASK_STDOUT = "com.ibm.jutil.logging.LogStoreMethodMask.stdout";
    public static String LOG_STORE_METHOD_MASK_STDERR = "com.ibm.jutil.logging.LogStoreMethodMask.stderr";
    public static String LOG_STORE_METHOD_MASK_FILE = "com.ibm.jutil.logging.LogStoreMethodMask.file";
    public static String LOG_STORE_METHOD_MASK_SERIAL = "com.ibm.jutil.logging.LogStoreMethodMask.serial";
    public static String LOG_STORE_METHOD_MASK_SOCKET = "com.ibm.jutil.logging.LogStoreMethodMask.socket";
    public static String LOG_STORE_METHOD_MASK_MULTIFILE = "com.ibm.jutil.logging.LogStoreMethodMask.multifile";
    

    
    public static String DEFAULT_LOG_ENTRY = "com.ibm.jutil.logging.DefaultLogEntry";
    public static String DEFAULT_LOG_ENTRY_FACTORY = "com.ibm.jutil.logging.DefaultLogEntryFactory";
    /**
     * Names DefaultLogStore, whose flush drops every queued entry without writing it anywhere.
     */
    public static String DEFAULT_LOG_STORE = "com.ibm.jutil.logging.DefaultLogStore";
    
    public static String DEFAULT_LOGGER_THRESHOLD = "com.ibm.jutil.logging.default.Logger.Threshold";
    
    public static String DEFAULT_LOG_ENTRY_NAME = "com.ibm.jutil.logging.default.LogEntryName";
    public static String DEFAULT_LOG_ENTRY_FACTORY_NAME = "com.ibm.jutil.logging.default.LogEntryFactoryName";
    /**
     * Read by Logger as the fallback store class name whenever the class under LOG_STORE_NAME
     * cannot be loaded, cast or instantiated.
     */
    public static String DEFAULT_LOG_STORE_NAME = "com.ibm.jutil.logging.default.LogStoreName";
    /**
     * JDKLogStore.initFromProperties looks up this key and the next three, each with a second
     * string argument in the com.ibm.jutil.logging.default.JDKLogStore namespace, and joins them
     * as path + File.separator + name + extension; with path logs, name pos and extension .txt the
     * text file becomes logs/pos.txt where the separator is a slash.
     */
    public static String DEFAULT_JDK_LOG_FILE_NAME = "com.ibm.jutil.logging.JDKLogStore.LogFileName";
    /**
     * JDKLogStore.init reads this key again, without a second argument, to create the log
     * directory with File.mkdir before opening the files; mkdir creates only the last path
     * element, so parent directories must already exist.
     */
    public static String DEFAULT_JDK_LOG_FILE_PATH = "com.ibm.jutil.logging.JDKLogStore.LogFilePath";
    public static String DEFAULT_JDK_LOG_TEXT_FILE_EXT = "com.ibm.jutil.logging.JDKLogStore.LogTextFileNameExt";
    /**
     * Supplies the extension for the file that receives whole LogEntry objects through an
     * ObjectOutputStream, next to the text file built with the previous key.
     */
    public static String DEFAULT_JDK_LOG_SER_FILE_EXT = "com.ibm.jutil.logging.JDKLogStore.LogSerFileNameExt";
    /**
     * Unlike the JDKLogStore keys above, these Log4j keys carry the default segment in the key
     * string itself.
     */
    public static String DEFAULT_LOG4J_LOG_FILE_NAME = "com.ibm.jutil.logging.default.Log4jLogStore.LogFileName";
    public static String DEFAULT_LOG4J_LOG_FILE_PATH = "com.ibm.jutil.logging.default.Log4jLogStore.LogFilePath";
    public static String DEFAULT_LOG4J_LOG_TEXT_FILE_EXT = "com.ibm.jutil.logging.default.Log4jLogStore.LogTextFileNameExt";
    public static String DEFAULT_LOG4J_CONFIGURE_FILE_NAME = "com.ibm.jutil.logging.default.Log4jLogStore.ConfigureFileName";
    
    //log entry names
    public static String OS4690_LOG_ENTRY_NAME = "com.ibm.jutil.logging.OS4690LogEntry";
    
    //log entry factories
    public static String OS4690_LOG_ENTRY_FACTORY_NAME = "com.ibm.jutil.logging.OS4690LogEntryFactory";
    
    //threshold values 
    public static String LOG_LOGGER_THRESHOLD = "com.ibm.jutil.logging.Logger.Threshold";
    
    //Key for hostname and port of remote server and the two mask switches.
    public static String LOG_SERVER_HOST_NAME = "com.ibm.jutil.logging.LogServerHostName";
    public static String LOG_SERVER_IP = "com.ibm.jutil.logging.LogServerIP";
    public static String LOG_SERVER_PORT = "com.ibm.jutil.logging.LogServerPort";
    public static String LOGGING_TO_REMOTE_SERVER = "com.ibm.jutil.logging.LoggingToRemoteServer";    
	
    public static String ALL_LOGGING_OFF = "com.ibm.jutil.logging.AllLoggingOff";
    
    //category keys
    public static String LOGGING_PRINTER = "com.ibm.jutil.logging.LoggingPrinter";
    public static String LOGGING_SCANNER = "com.ibm.jutil.logging.LoggingScanner";
    public static String LOGGING_LINE_DISPLAY = "com.ibm.jutil.logging.LoggingLineDisplay";
    public static String LOGGING_MSR = "com.ibm.jutil.logging.LoggingMSR";
    public static String LOGGING_POSKEYBOARD = "com.ibm.jutil.logging.LoggingPOSKeyboard";
    public static String LOGGING_KEYLOCK = "com.ibm.jutil.logging.LoggingKeylock";
    public static String LOGGING_TONE_INDICATOR = "com.ibm.jutil.logging.LoggingToneIndicator";
    public static String LOGGING_CASH_DRAWER = "com.ibm.jutil.logging.LoggingCashDrawer";    
    public static String LOGGING_ALL_DEVICES = "com.ibm.jutil.logging.LoggingAllDevices";
    public static String LOGGING_USB = "com.ibm.jutil.logging.LoggingUniversalSerialBus";
    public static String LOGGING_MICR = "com.ibm.jutil.logging.LoggingMICR";
    
    //build in priority strings for property files
    public static String LOG_ALL_PRIORITY_ABOVE = "com.ibm.jutil.logging.LogAllPriorityAbove";
    public static String LOG_ALL_PRIORITY_BELOW = "com.ibm.jutil.logging.LogAllPriorityBelow";

    public static String LOGGING_DEBUG_PRIORITY = "com.ibm.jutil.logging.LoggingDEBUGPriority";
    public static String LOGGING_INFO_PRIORITY = "com.ibm.jutil.logging.LoggingINFOPriority";
    public static String LOGGING_WARN_PRIORITY = "com.ibm.jutil.logging.LoggingWARNPriority";
    public static String LOGGING_ERROR_PRIORITY = "com.ibm.jutil.logging.LoggingERRORPriority";
    public static String LOGGING_FATAL_PRIORITY = "com.ibm.jutil.logging.LoggingFATALPriority";
        
    /**
     * Priorities rise with severity from 1 for DEBUG to 5 for FATAL, so comparing numbers against
     * a store threshold orders them; with a threshold of 3, DEBUG (1) and INFO (2) fall below it.
     */
    public static int PRIORITY_DEBUG = 1;
    public static int PRIORITY_INFO = 2;
    public static int PRIORITY_WARN = 3;
    public static int PRIORITY_ERROR = 4;
    public static int PRIORITY_FATAL = 5;
    
    //category strings
    public static String AllDevices = "AllDevices";
	public static String CashDrawer = "CashDrawer";
	public static String Keylock = "Keylock";
	public static String LineDisplay = "LineDisplay";
	public static String MICR = "MICR";
	public static String MSR = "MSR";
	public static String POSKeyboard = "POSKeyboard";
	public static String Scanner = "Scanner";
	public static String ToneIndicator = "ToneIndicator";
	public static String Vfd = "Vfd";
	public static String POSPrinter = "POSPrinter";
    public static String MotionSensor = "MotionSensor";
	public static String Scale = "Scale";
	public static String FiscalPrinter = "FiscalPrinter";
	public static String CheckScanner = "CheckScanner";
	
    					/*         CODES       */
    							
    // LogEntry code codes 
    // 0000 -> 0999 reserved
    // Please make sure that any new entries are within the same category (ie, between codes 0100 and 0199 etc)							

    //Device Interface 1000 -> 1999;  	
    public final static int DEVICE_HARDWARE_ERROR = 1000;   
    /**
     * A code's block follows from integer division by 1000: DEVICE_OFFLINE is 1001 and 1001 / 1000
     * gives 1, the device-interface block, while RECEIPT_COVER_OPEN_OR_NO_PAPER is 3014 and gives
     * 3, the printer block.
     */
    public final static int DEVICE_OFFLINE     = 1001;   
    public final static int REQUESTED_DEVICE_NOT_ATTACHED    = 1002;   
    public final static int DEVICE_NOT_CONFIGURED       = 1003;   
    public final static int UNEXPECTED_REQUEST_ONLINE     = 1004;   
    public final static int DEVICE_TIMED_OUT      = 1005;   
    public final static int NO_ACK_TO_COMMAND      = 1006;   
    public final static int NO_ACK_TO_MESSAGE      = 1007;   
    public final static int DEVICE_REJECTED_COMMAND      = 1008;
    public final static int CANNOT_OPEN_DEVICE      = 1009;
    public final static int DEVICE_IO_ERROR      = 1010;   
    //Use this if it is one of the I/O methods which creates messages which are passed around with 
    //an accompanying log request. 
    public final static int LOGGING_REQUEST_ERROR      = 1011;   
    public final static int DEVICE_DISCONNECTION_ERROR   = 1012;   
    public final static int DATA_PROCESS_ERROR  = 1013;
    public final static int INVALID_COMMAND_TO_DEVICE  = 1014;
    /**
     * DEBUG is event code 1015 in the device block and is separate from PRIORITY_DEBUG, which is
     * 1; both are int, so passing one where the other belongs still compiles.
     */
    public final static int DEBUG = 1015;
    //Host Interface Errors 2000 ->
    public final static int HOST_CONTROLLER_ERROR   = 2000;  
    public final static int RESOURCES_EXCEEDED     = 2001;   
    public final static int DEVICE_ENUMERATION_ERROR   = 2002;   
    public final static int DEVICE_FLASHING_EVENT       = 2003;   
    public final static int EVENT_OCCURED           = 2004;   
    public final static int DEVICE_ADDED       	= 2005;   
    public final static int DEVICE_REMOVED      	= 2006;   
    //POSPrinter Device Error Codes  3000 ->
    public final static int POWER_ON_SELF_TEST_ERROR		= 3000;
    public final static int COMMAND_REJECT_COVER_CLOSED		= 3001;
    public final static int PRINT_HEAD_HOME_ERROR			= 3002;
    public final static int INSUFFICIENT_MEM_FOR_JRNL_BUFFER= 3003;
	public final static int SPECIAL_CHAR_DOWNLOAD_ERROR	= 3004;
	/**
	 * Distinct from UNEXPECTED_REQUEST_ONLINE (1004): as 3005 it lies in the printer block, so
	 * grouping by code puts the two in different blocks.
	 */
	public final static int UNEXPECTED_REQUEST_ONLINE_FISCAL =3005;
	public final static int NO_MICR_PRESENT				= 3006;
	public final static int LINE_ERROR_COVER_OPEN			= 3007;
	public final static int PAPER_PATH_ERROR				= 3008;
	public final static int PRINTER_KEY_ERROR				= 3009;
	public final static int LINE_PRINTED_COVER_OPEN		= 3010;
	public final static int JOURNAL_BUFFER_EXCEEDED		= 3011;
	public final static int CHECK_FLIP_OR_MICR_ERROR		= 3012;
	public final static int PRINTER_POWERED_DOWN			= 3013;
	public final static int RECEIPT_COVER_OPEN_OR_NO_PAPER	= 3014;
	public final static int INVALID_PRINT_BUFFER_LENGTH	= 3015;
	public final static int PRINT_BUFFER_FULL				= 3016;
	public final static int CANNOT_SATISFY_REQUEST			= 3017;
	public final static int ILLEGAL_PARAMETER				= 3018;
	public final static int RECEIPT_CUTTER_ERROR			= 3019;
	public final static int RECEIPT_HEAD_OVERHEATED		= 3020;
	public final static int JOURNAL_HEAD_OVERHEATED		= 3021;
	public final static int JOURNAL_COVER_OPEN_OR_NO_PAPER	= 3022;
	//VFD Device Error Codes 4000 ->	
	public final static int RAS_TEST_STATUS_RETURNED	= 4000;
	public final static int DEVICE_SETUP_ERROR			= 4001;
	public final static int UNRECOGNIZABLE_STATUS		= 4002;
	public final static int VLD_NEEDS_REPLACING			= 4003;
	public final static int LABEL_ERROR			= 4004;
	
	public final static int READ_ERROR			= 4005;
	
	public final static int DATA_LENGTH_ERROR			= 4006;
	//Connector Interface Error Codes 5000 ->
	public final static int UNEXPECTED_COMMAND_RESPONSE = 5000;	
	public final static int UNEXPECTED_ACK_RECEIVED = 5001;	
	public final static int INVALID_CURSOR_POSITION = 5002;	
	public final static int INVALID_DESCRIPTOR_NUMBER = 5003;	
	//Kbd Device Error Codes 6000 ->
	public final static int INVALID_STATUS_LENGTH = 6000;
	public final static int INITIAL_STATUS_ERROR = 6001;
	public final static int ENABLE_OR_DISABLE_FAILED = 6002;
	public final static int BUFFER_SIZE_TOO_SMALL = 6003;
	public final static int TOO_MUCH_DATA_FROM_CARD = 6004;
	public final static int TOO_LITTLE_DATA_FROM_CARD = 6005;
	//MSR Device Error Codes 7000 -> 	
	public final static int BUFFER_OVERFLOW_STATUS = 7000;
	public final static int ERROR_AT_MAPPING_CREATION = 7001;
	public final static int ERR_AT_ENABLE = 7002;
	
	//POSKeyboard Error Constants 8000 ->
	public final static int INVALID_KEY_POSITION = 8000;
	
	//Tone Indicator Error Constants 9000 ->
	public final static int DEVICE_QUEUE_FULL = 9000;
	public final static int TI_INVALID_COMMAND_TO_DEVICE = 9001;	
	public final static int TI_INVALID_DATA_FROM_DEVICE = 9002;
	
	//Cash Drawer Error Constants 10000 ->
	public final static int CD_INVALID_COMMAND_TO_DEVICE = 10000;	
	public final static int CD_INVALID_DATA_FROM_DEVICE = 10001;
	
	//Check Scanner Error Constants 11000 ->
	public final static int ERROR_READING_CHECK_DATA = 11000;
	
	/**
	 * Declared ahead of TIME_STAMPING yet valued 12001, one above it; the 12000 block has no
	 * heading, and declaration order has no effect on the values.
	 */
	public final static int MS_INVALID_STATUS_FROM_DEVICE = 12001;	
	
	public final static int TIME_STAMPING = 12000;
	
	//Scale Error Constants 13000 ->
	public final static int DISPLAY_REQUIRED_BUT_NOT_DETECTED = 13000;
	public final static int INVALID_WEIGHT_DATA = 13001;
	public final static int TIMEOUT_WHILE_OBTAINING_VALID_WEIGHT_STATUS = 13002;
	public final static int SCALE_OVER_CAPACITY = 13003;
	public final static int BAD_STATUS_RECEIVED = 13004;
	/**
	 * ZEROING_REQUIRED and UNDER_ZERO below both equal 13005, so entries carrying either cannot be
	 * told apart by code, and a switch over codes cannot list both as case labels because Java
	 * rejects duplicate case labels.
	 */
	public final static int ZEROING_REQUIRED = 13005;
	//use ZEROING_REQUIRED instead.
	public final static int UNDER_ZERO = 13005;

}
