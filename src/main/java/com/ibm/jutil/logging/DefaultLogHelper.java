package com.ibm.jutil.logging;

import com.ibm.jutil.DefaultProperties;
import com.ibm.jutil.JUtilProperties;

/**
 * <code>DefaultLogHelper</code>implements {@link LogHelper} interface
 * It retrieves a {@link Logger Logger} instance,
 * creates a {@link LogEntry LogEntry} objects via its {@link LogEntryFactory
 * LogEntryFactory} and logs entries to log destination via its
 * {@link LogStore LogStore}.<P>
 *
 */

public class DefaultLogHelper
	implements LogHelper
{

  protected DefaultLogHelper(){
    // Obtained before initFromProperties; getLogEntryFactory later reads this field directly.
    this.logger = getLogger();
    initFromProperties();
  }

/**
 * Build an instance of itself based on a singleton pattern
 * so only one Logger can be created for the application
 * and its duration.
 * @return instance of LogHelper
 * @see <code>LogHelper</code>
 */
  static public LogHelper getInstance(){
	// Not synchronized, so two threads calling at once could each build an instance.
	if(instance == null){
	 instance = new DefaultLogHelper();
	}
	return instance;
  }


/**
 * Builds a <code>LogEntry</code> based on the data in the parameters.
 */
  public void addLogEntry(int code, String className)
  {
    if(passesThroughFilter(code,-1))
    {
      // A fresh template LogEntry is built here and a clone is queued, so fields set by earlier
      // entries do not show up in this one.
      logEntry = null;
      getLogEntry().setCode(code);
      getLogEntry().setCategory(className);

	  // The clone is queued, not the template, so further edits to the template do not change
	  // entries already logged.
	  getLogger().add(logEntry.makeClone());
   }
  }

/**
 * Builds a <code>LogEntry</code> based on the data in the parameters.
 */
  public void addLogEntry(int code, String msg, String className)
  {
	if(passesThroughFilter(code,-1))
    {
      logEntry = null;
      getLogEntry().setCode(code);
      getLogEntry().setCategory(className);

	  getLogEntry().setMessage(msg);
	  getLogger().add(logEntry.makeClone());
	}
 }

/**
 * Builds a <code>LogEntry</code> pased on the data in the parameters.
 **/
  public void addLogEntry(int code, String msg, String className, int priority)
  {
	if(passesThroughFilter(code,priority))
	{
      getLogEntry().setCode(code);
      getLogEntry().setCategory(className);
	  getLogEntry().setPriority(priority);
	  getLogEntry().setMessage(msg);
	  getLogger().add(logEntry.makeClone());
	}
  }

/**
 * <code>LogHelper</code> method to force all entries to
 * be saved before client completes work.  Route to
 * <code>Logger.save()</code>
 */
  public void close(){getLogger().save();}

/**
 * <code>LogHelper</code> to route back to
 * <code>Logger</code>
 */
  public Logger getLogger()
  {
    if (null == logger)
	  logger = Logger.getInstance();
	return logger;
  }

/**
 * <code>LogHelper</code> method to route back to
 * <code>Logger</code>
 */
private LogEntryFactory getLogEntryFactory()
{
    if (null == logEntryFactory)
		logEntryFactory = logger.getLogEntryFactory();
	return logEntryFactory;
}

/**
 * <code>LogHelper</code> method to route back to
 * <code>LogEntry</code>
 */

private LogEntry getLogEntry()
{
    if (null == logEntry)
		logEntry = getLogEntryFactory().createLogEntry();
	return logEntry;
}

/**
 * Decides whether an entry is logged, by its device category
 * (code / 1000) and its priority, according to the configured properties.
 */
private boolean passesThroughFilter(int code, int priority){
	// An unassigned priority (-1) becomes LOGGING_MAX - 2 = 4, the ERROR slot in the per-priority
	// switch.
	if(NO_PRIORITY_ASSIGNED == priority){priority = LOGGING_MAX - 2 ;}
	if(allLoggingOff) return false;

	// The device category is the thousands digit: code 3042 / 1000 = 3, the printer switch.
	int dividedCode = code / CODE_FILTER;

	switch(dividedCode){
		case 1: if(!loggingAllDevices) return false; break;
		case 2: if(!loggingUniversalSerialBus) return false; break; //Universal Serial Bus
		case 3: if(!loggingPrinter) return false; break; // Printer
		case 4: if(!loggingScanner) return false; break; // Scanner
		case 5: if(!loggingLineDisplay) return false; break; // Line Display
		case 6: if(!loggingMSR) return false; break; //Magnetic Stripe Readers
		case 7: if(!loggingPOSKeyboard) return false; break; // POS Keyboard
		case 8: if(!loggingKeylock) return false; break; // Keylock
		case 9: if(!loggingToneIndicator) return false; break; // Tone Indicator
		case 10: if(!loggingCashDrawer) return false; break; // Cash Drawer
		case 11: if(!loggingMICR) return false; break; // MICR
		default:
			// Code 1011 falls in category 1, so this recursive entry passes the device switch only
			// when loggingAllDevices is set.
			addLogEntry(1011, "Invalid LogEntry number submitted", "AllDevices", 5);
			return false;
	}

	// Below == 6 and above == -1 selects the per-priority flags; any other pair logs priorities
	// strictly between the two, e.g. above 2 and below 5 logs 3 and 4.
	if(logAllPriorityBelow == 6 && logAllPriorityAbove == -1){
	  // logging customized per priority
	  switch(priority){
		case 1: return loggingDEBUGPriority;
		case 2: return loggingINFOPriority;
		case 3: return loggingWARNPriority;
		case 4: return loggingERRORPriority;
		case 5: return loggingFATALPriority;
		default:
			addLogEntry(1011, "Invalid LogEntry priority submitted", "AllDevices", 5);
			return false;
	  }
	} else{
	  // Both bounds are exclusive.
	  if(priority < logAllPriorityBelow && priority > logAllPriorityAbove) return true;
	  else return false;
	}
}

/**
 * <code>LogHelper</code> method to initialize the runtime configuration
 * information.
 */
 public void initFromProperties() {
   try {
	allLoggingOff = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.AllLoggingOff"));
	loggingPrinter = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingPrinter"));
	loggingScanner = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingScanner"));
	loggingLineDisplay = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingLineDisplay"));
	loggingMSR = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingMSR"));
	loggingPOSKeyboard = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingPOSKeyboard"));
	loggingKeylock = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingKeylock"));
	loggingToneIndicator = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingToneIndicator"));
	loggingCashDrawer = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingCashDrawer"));
	loggingAllDevices = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingAllDevices"));
	loggingUniversalSerialBus = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingUniversalSerialBus"));
	loggingMICR = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingMICR"));
	// A missing or non-numeric value throws here, skipping every line after it in this block and
	// leaving those fields at their defaults, false or 0.
	logAllPriorityAbove = Integer.parseInt(LoggerProperties.getProperty("com.ibm.jutil.logging.LogAllPriorityAbove"));
	logAllPriorityBelow = Integer.parseInt(LoggerProperties.getProperty("com.ibm.jutil.logging.LogAllPriorityBelow"));
	loggingDEBUGPriority = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingDEBUGPriority"));
	loggingINFOPriority = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingINFOPriority"));
	loggingWARNPriority = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingWARNPriority"));
	loggingERRORPriority = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingERRORPriority"));
	loggingFATALPriority = "true".equalsIgnoreCase(LoggerProperties.getProperty("com.ibm.jutil.logging.LoggingFATALPriority"));

  JUtilProperties props = new DefaultProperties();
  props.loadProperties();

  } catch(Exception e){
	System.err.println("ERROR reading properties in DefaultLogHelper");
  }
 }
 private static LogHelper instance = null;
 private Logger logger = null;
 private LogEntryFactory logEntryFactory = null;
 private LogEntry logEntry = null;
 boolean allLoggingOff;
 boolean loggingPrinter;
 boolean loggingScanner;
 boolean loggingLineDisplay;
 boolean loggingMSR;
 boolean loggingPOSKeyboard;
 boolean loggingKeylock;
 boolean loggingToneIndicator;
 boolean loggingCashDrawer;
 boolean loggingAllDevices;
 boolean loggingUniversalSerialBus;
 boolean loggingMICR;
 int logAllPriorityAbove;
 int logAllPriorityBelow;
 boolean loggingDEBUGPriority;
 boolean loggingINFOPriority;
 boolean loggingWARNPriority;
 boolean loggingERRORPriority;
 boolean loggingFATALPriority;
 public static final int CODE_FILTER = 1000;
 public static final String TRUE_STRING = "true";
 public static final int NO_PRIORITY_ASSIGNED = -1;
 public static final int LOGGING_MAX = 6;

}
