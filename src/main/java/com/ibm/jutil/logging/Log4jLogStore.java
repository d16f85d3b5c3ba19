/*
 * Writes queued log entries through log4j, with one log4j logger per entry category. init reads
 * the logging properties, creates the log directory and configures log4j from a .bk copy of the
 * configuration file. Without init, utilProperties stays null, so flush builds every logger
 * itself. For each entry, flush either takes the logger the configuration defines for the category
 * or builds one with the shared FileAppender, or with the SocketAppender when remote logging is
 * on. doLog then writes the entry at the matching level. log4jLogger and logFileName are
 * overwritten for each entry, so they describe the most recent one.
 */
package com.ibm.jutil.logging;

import com.ibm.jutil.DefaultUtilProperties;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.net.SocketAppender;

/**
 * <p>
 * Title: Log4jLogStore
 * </p>
 * <p>
 * Description: This class is hard coded to use PatternLayout to generate log
 * file, and FileAppender or SocketAppender to generate log.
 * </p>
 * <p>
 * Whether the log is written to a text file or sent to a remote log server
 * is chosen by the LoggingToRemoteServer property; categories defined in the
 * log4j configuration file use the appenders configured there.
 * </p>
 */

public class Log4jLogStore extends AbstractLogStore implements LogStore {
    /**
     * Stays null until the first init, so later init calls do not create the directory again.
     */
    private File dir = null;
    /**
     * The single FileAppender shared by every logger that createLogger builds; it writes to the
     * file built for the first category that needed it.
     */
    private Appender appender;
    private Layout layout;
    private org.apache.log4j.Logger log4jRootLogger;
    private org.apache.log4j.Logger log4jLogger;
    private String hostName;
    private String hostIP;
    private String hostPort;
    private String remoteLogging;
    /**
     * Set by initFromProperties and checked in flush, createLogger, getFileNameFromLogger and
     * close to choose between the socket and the file.
     */
    private boolean isRemoteLogging;
    /**
     * Set to -1 when remote logging is off; stays at its previous value when remote logging is on
     * but no port is configured.
     */
    private int hostPortNumber;

    private SocketAppender socketAppender;
    private String logFileName; //generate from filePath, fileName and fileExt
    private String filePath;
    private String fileName;
    private String fileExt;
    private String configureFileName;
    private DefaultUtilProperties utilProperties;

    public Log4jLogStore() {
        super();
    }

    /**
     * Performs the actual logging for each queued LogEntry.
     */
    public void flush() {
        // Entries are taken from the front of the queue, so they are logged in the order they were
        // added.
        LogEntry entry;
        String propertyName;
        while (queue.size() > 0) {
            entry = (LogEntry) queue.remove(0);

            // For example, category "Scanner" gives the key "log4j.logger.Scanner".
            propertyName = new StringBuffer().append("log4j.logger.").append(
                    entry.getCategory()).toString();
            // A category named in the configuration file keeps the appenders configured there; the
            // socket appender is added on top of them only when remote logging is on.
            if (utilProperties != null && utilProperties.isPropertyDefined(propertyName)) {
                log4jLogger = org.apache.log4j.Logger.getLogger(entry.getCategory());
                logFileName = this.getFileNameFromLogger(log4jLogger);
                if (isRemoteLogging) {
                    log4jLogger.addAppender(socketAppender);
                }
            } else {
                this.createLogger(entry.getCategory());
            }
            // doLog writes through the log4jLogger field, so one of the two branches above must
            // set it first.
            this.doLog(entry);
        }

        addFlag = false;
        flushFlag = true;
    }

    /**
     * Initializes the LogStore: reads the logging properties, creates the log
     * directory, and configures log4j from a backup copy of the configuration file.
     */
    public void init() {
        initFromProperties();
        if (dir == null) {
            try {
                dir = new File(filePath);
                // A false result from mkdirs is not checked; only a thrown exception prints the
                // message.
                dir.mkdirs();
            } catch (Exception e) {
                System.err.println(new StringBuffer().append("Could not create ").append(filePath).toString());
            }
        }

        if (configureFileName == null) {
            System.err.println("com.ibm.jutil.logging.default.Log4jLogStore.ConfigureFileName property not found, please add it to your Log.properties");
        } else {
            utilProperties = new DefaultUtilProperties(configureFileName);
            utilProperties.loadProperties();
            if (!utilProperties.isLoaded()) {
                // When the named file cannot be loaded, the properties are loaded by name instead
                // and written out to configureFileName, so a later init finds the file there.
                utilProperties.loadPropertiesByName("log4jConfiguration.properties");
                try {
                    utilProperties.storeProperties("Log4j Configuration File", configureFileName);
                } catch (IOException je) {
                    //ignore
                }
            }
            // The text after the last dot is replaced, so "conf/log4j.properties" becomes
            // "conf/log4j.bk"; the name must contain a dot, or substring throws.
            String configureFileNameBK = new StringBuffer().append(configureFileName.
                    substring(0, configureFileName.lastIndexOf("."))).
                    append(".bk").toString();

            Enumeration names = utilProperties.getPropertyNames();
            String propName;
            String propValue;
            // Each property is added again under its own name with its string value before the
            // backup is written.
            while (names.hasMoreElements()) {
                propName = (String) names.nextElement();
                propValue = utilProperties.getStringProperty(propName);
                utilProperties.addProperty(propName, propValue);
            }

            try {
                utilProperties.storeProperties("Log4j properties", configureFileNameBK);
            } catch (IOException je) {
                // ignore
            }
            // log4j is configured from the backup file written just above, not from
            // configureFileName itself.
            PropertyConfigurator.configure(configureFileNameBK);
        }
    }

    /**
     * Flushes queued entries and closes the socket appender when logging remotely.
     */
    public void close() {
        // Flushing first keeps queued entries from being lost and lets them reach the socket
        // before it closes.
        this.flush();
        if (isRemoteLogging && socketAppender != null) {
            socketAppender.close();
        }
    }

    /**
     * get Log file name, which generates from file path, file name, and file
     * extention name.
     * @return log file name
     */
    protected String getTextFileName() {
        // Holds the file of the most recently logged entry. Before any flush it holds the name
        // built from fileName in initFromProperties, and it is null after a configured category
        // when logging is remote.
        return logFileName;
    }

    /**
     * convert int priority to String
     * @param priorNumber
     * @return String
     */
    protected String getPriorityName(int priorNumber) {
        String priorName = new String("");

        // Values outside 1 to 5 give an empty string, while doLog logs such priorities as ERROR.
        switch (priorNumber) {
        case 1:
            priorName = "DEBUG";
            break;
        case 2:
            priorName = "INFO";
            break;
        case 3:
            priorName = "WARN";
            break;
        case 4:
            priorName = "ERROR";
            break;
        case 5:
            priorName = "FATAL";
            break;
        default:
        }

        return priorName;
    }

    //create logger
    /**
     * @param loggerName logger name, means category name
     */
    protected void createLogger(String loggerName) {
        // For example, path "/home/u/.ibmjpos/logging", category "Scanner" and extension ".log"
        // give "/home/u/.ibmjpos/logging/Scanner.log".
        logFileName = new StringBuffer().append(filePath).append(File. separator).
            append(loggerName).append(fileExt).toString();
        layout = new PatternLayout("%m%n");
        try {
            if (appender == null) {
                // If the file cannot be opened, the IOException is swallowed and appender stays
                // null, so the next call tries again with that call's file name.
                appender = new FileAppender(layout, logFileName);
            }
        } catch (IOException ioe) {
            // ignore
        }
        log4jLogger = org.apache.log4j.Logger.getLogger(loggerName);
        if (isRemoteLogging) {
            log4jLogger.addAppender(socketAppender);
        } else {
            log4jLogger.addAppender(appender);
        }
    }

    //get file name from the logger's file appenders
    /**
     * @param logger logger get from category name
     * @return log file name
     */
    protected String getFileNameFromLogger(org.apache.log4j.Logger logger) {
        if (isRemoteLogging) {//if it's remote logging type, no file name should be returned.
            return null;
        } else {
            String fileName = new String("");
            org.apache.log4j.FileAppender append;
            org.apache.log4j.Appender appender;
            // getAllAppenders lists only the appenders attached directly to this logger. When
            // several are file appenders, the last one wins; when there are none, the result is an
            // empty string.
            Enumeration appenders = (Enumeration) logger.getAllAppenders();
            while (appenders.hasMoreElements()) {
                appender = (org.apache.log4j.Appender) appenders.nextElement();
                if (appender instanceof org.apache.log4j.FileAppender) {
                    append = (org.apache.log4j.FileAppender) appender;
                    fileName = append.getFile();
                }
            }
            return fileName;
        }

    }

    /**
     * build string to log and use log4j log method
     * @param entry LogEntry
     */
    protected void doLog(LogEntry entry) {
        switch (entry.getPriority()) {
        case 1:
            // Every level uses the same format, so index 7 with message "open" is written as "ID:
            // 7 MESSAGE: open".
            log4jLogger.debug(new StringBuffer().append("ID: ").append(entry.
                    getIndex()).
                    append(" MESSAGE: ").append(entry.getMessage()).toString());
            break;
        case 2:
            log4jLogger.info(new StringBuffer().append("ID: ").append(entry.getIndex()).
                    append(" MESSAGE: ").append(entry.getMessage()).toString());
            break;
        case 3:
            log4jLogger.warn(new StringBuffer().append("ID: ").append(entry.getIndex()).
                    append(" MESSAGE: ").append(entry.getMessage()).toString());
            break;
        case 4:
            log4jLogger.error(new StringBuffer().append("ID: ").append(entry.getIndex()).
                    append(" MESSAGE: ").append(entry.getMessage()).toString());
            break;
        case 5:
            log4jLogger.fatal(new StringBuffer().append("ID: ").append(entry.getIndex()).
                    append(" MESSAGE: ").append(entry.getMessage()).toString());
            break;
        default:
            // Priorities outside 1 to 5 are logged at ERROR.
            log4jLogger.error(new StringBuffer().append("ID: ").append(entry.getIndex()).
                    append(" MESSAGE: ").append(entry.getMessage()).toString());
            break;
        }
    }

    //load preference from configuration file
    private void initFromProperties() {
        LoggerProperties.load();

        filePath = LoggerProperties.getProperty(
            "com.ibm.jutil.logging.Log4jLogStore.LogFilePath",
            "com.ibm.jutil.logging.default.Log4jLogStore.LogFilePath");
        fileName = LoggerProperties.getProperty(
            "com.ibm.jutil.logging.Log4jLogStore.LogFileName",
            "com.ibm.jutil.logging.default.Log4jLogStore.LogFileName");
        fileExt = LoggerProperties.getProperty(
            "com.ibm.jutil.logging.Log4jLogStore.LogTextFileNameExt",
            "com.ibm.jutil.logging.default.Log4jLogStore.LogTextFileNameExt");
        configureFileName = LoggerProperties.getProperty(
            "com.ibm.jutil.logging.default.Log4jLogStore.ConfigureFileName");

        // With no configured path, the logs go under the user's home directory in
        // .ibmjpos/logging.
        if (filePath == null) {
            filePath = new StringBuffer().append(
                    System.getProperties().getProperty("user.home")).
                                       append("/.ibmjpos/logging").toString();
        }

        logFileName = new StringBuffer().append(filePath).append(File. separator).
                              append(fileName).append(fileExt).toString();
        hostName = LoggerProperties.getProperty(
                "com.ibm.jutil.logging.LogServerHostName",
                "com.ibm.jutil.logging.LogServerHostName");
        hostIP = LoggerProperties.getProperty(
            "com.ibm.jutil.logging.LogServerIP", "com.ibm.jutil.logging.LogServerIP");
        hostPort = LoggerProperties.getProperty(
                "com.ibm.jutil.logging.LogServerPort",
                "com.ibm.jutil.logging.LogServerPort");
        remoteLogging = LoggerProperties.getProperty(
                "com.ibm.jutil.logging.LoggingToRemoteServer",
                "com.ibm.jutil.logging.LoggingToRemoteServer");

        // Only "TRUE" or "ON", in any case, turn on remote logging; any other value or a missing
        // value turns it off.
        if (remoteLogging != null && (
            (remoteLogging.compareToIgnoreCase("TRUE") == 0)
            || (remoteLogging.compareToIgnoreCase("ON") == 0))) {
            isRemoteLogging = true;

            if (hostPort != null) {
                // A non-numeric port throws NumberFormatException, which is not caught here and
                // leaves init.
                hostPortNumber = Integer.valueOf(hostPort).intValue();
            }
            try {
                //a loopback IP connects to the local host address instead of the host name
                if (hostIP != null && hostIP.compareToIgnoreCase("127.0.0.1") == 0) {
                    socketAppender =
                            new SocketAppender(InetAddress.getLocalHost(),
                                hostPortNumber);
                } else {
                    // Of the calls in this try block, only InetAddress.getLocalHost declares
                    // UnknownHostException; when it is thrown, socketAppender keeps its previous
                    // value.
                    socketAppender = new SocketAppender(hostName, hostPortNumber);
                }
            } catch (UnknownHostException uhe) {
                // ignore
            }
        } else {
            isRemoteLogging = false;
            hostPortNumber = -1;
        }
    }


}
