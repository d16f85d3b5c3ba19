package com.ibm.jutil.logging;

import com.ibm.jutil.DefaultUtilProperties;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * This class contains the default logging properties for jutil logging.
 * Any logging properties which are unspecified or have not been loaded with
 * the Logger will be set by default via this class.<P>
 * 
 * The Logging Properties include the following:
 * <ul>
 * <p>
 * <li><code> com.ibm.jutil.logging.LogEntryName = com.ibm.jutil.logging.DefaultLogEntry</code></li>
 * <li><code> com.ibm.jutil.logging.LogEntryFactoryName = com.ibm.jutil.logging.DefaultLogEntryFactory</code></li>
 * <ul>
 *      <li><code> com.ibm.jutil.logging.LogEntryFactory.initialStackSize = 8</code></li>
 * </ul>
 * <li><code> com.ibm.jutil.logging.LogStoreName = com.ibm.jutil.logging.Log4jLogStore</code></li>
 * <ul>
 *      <li><code> com.ibm.jutil.logging.LogStoreMethodMask.stdout     = 1</code></li>
 *      <li><code> com.ibm.jutil.logging.LogStoreMethodMask.stderr     = 2</code></li>
 *      <li><code> com.ibm.jutil.logging.LogStoreMethodMask.file       = 4</code></li>
 *      <li><code> com.ibm.jutil.logging.LogStoreMethodMask.serial     = 8</code></li>
 *      <li><code> com.ibm.jutil.logging.LogStoreMethodMask.socket     = 16</code></li>
 *      <li><code> com.ibm.jutil.logging.LogStoreMethodMask.multifile  = 32</code></li>
 *  </ul>
 * <li><code> com.ibm.jutil.logging.default.LogEntryFactoryName = com.ibm.jutil.logging.DefaultLogEntry</code></li>
 * <li><code> com.ibm.jutil.logging.default.LogEntryFactoryName = com.ibm.jutil.logging.DefaultLogEntryFactory</code></li>
 * <li><code> com.ibm.jutil.logging.default.LogStoreName = com.ibm.jutil.logging.DefaultLogStore</code></li>
 * <ul>
 *      <li><code> com.ibm.jutil.logging.default.Logger.Threshold = 10</code></li>
 *      <li><code> com.ibm.jutil.logging.JDKLogStore.LogFilePath                = user.home/.ibmjpos/logging</code></li>
 *      <li><code> com.ibm.jutil.logging.JDKLogStore.LogFileName                = jTuxLog</code></li>
 *      <li><code> com.ibm.jutil.logging.JDKLogStore.LogTextFileNameExt         = .log</code></li>
 *      <li><code> com.ibm.jutil.logging.JDKLogStore.LogSerFileNameExt          = .ser</code></li>
 *      <li><code> com.ibm.jutil.logging.default.Log4jLogStore.LogFilePath        = user.home/.ibmjpos/logging</code></li>
 *      <li><code> com.ibm.jutil.logging.default.Log4jLogStore.LogFileName        = jTuxLog</code></li>
 *      <li><code> com.ibm.jutil.logging.default.Log4jLogStore.LogTextFileNameExt = .log</code></li>
 *      <li><code> com.ibm.jutil.logging.default.Log4jLogStore.ConfigureFileName  = log4jConfiguration.properties</code></li>
 * </ul>
 * <li><code> com.ibm.jutil.logging.LogServerHostName   = noHost</code></li>
 * <li><code> com.ibm.jutil.logging.LogServerIP         = 127.0.0.1</code></li>
 * <li><code> com.ibm.jutil.logging.LogServerPort       = 2053</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingToRemoteServer     = false</code></li>
 * <li><code> com.ibm.jutil.logging.AllLoggingOff       = false</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingPrinter      = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingScanner      = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingLineDisplay  = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingMSR          = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingPOSKeyboard  = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingKeylock      = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingToneIndicator = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingCashDrawer     = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingAllDevices   = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingUniversalSerialBus = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingMICR = true</code></li>
 * <li><code> com.ibm.jutil.logging.LogAllPriorityAbove   = -1</code></li>
 * <li><code> com.ibm.jutil.logging.LogAllPriorityBelow   = 6</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingDEBUGPriority  = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingINFOPriority = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingWARNPriority   = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingERRORPriority  = true</code></li>
 * <li><code> com.ibm.jutil.logging.LoggingFATALPriority  = true</code></li>
 * </ul>
 */
public class LoggerProperties
{
    /**
     * Returns the loaded state of the logging properties
     */
    public static boolean isLoaded()
    {
        return loaded;
    }


    /**
     * Returns the Logger Property value for the given key. If the
     * value starts with "&lt;home&gt;", that prefix is replaced with
     * the system property user.home.
     * @param   property the property key as a String
     */
    public static String getProperty(String property)
    {
        // Returns null when the key is absent; only a leading "<home>" is treated specially. The
        // text after the last '>' is appended directly to user.home, so "<home>/logs" with home
        // "/u" gives "/u/logs", and no separator is inserted here.
        String propValue = props.getProperty(property);
        if (propValue !=null && propValue.startsWith("<home>")) {
            String home = System.getProperties().getProperty("user.home");
            // lastIndexOf is used rather than the prefix length, so a value holding a later '>'
            // keeps only what follows that last '>'.
            propValue = home + propValue.substring(
                propValue.lastIndexOf(">")+1,propValue.length());
        }
        return propValue;
    }

    /**
     * Returns the Logger Property value for the given key, falling back
     * to the value of the default key. If the value starts with
     * "&lt;home&gt;", that prefix is replaced with the system property
     * user.home followed by the file separator.
     * @param   property the property key as a String
     * @param   defKey the key whose value is used as the default
     */
    public static String getProperty(String property, String defKey)
    {
        // The property is tried first and only then the default key; if both are absent the result
        // is null and no substitution is done.
        String propValue = props.getProperty(property, props.getProperty(defKey));
        if (propValue !=null && propValue.startsWith("<home>")) {
            String home = System.getProperties().getProperty("user.home");
            // Unlike the one-argument form, a separator is put between home and the remainder, so
            // "<home>/logs" with home "/u" on a '/' platform gives "/u//logs".
            propValue = home + File.separator + propValue.substring(
                propValue.lastIndexOf(">")+1,propValue.length());
        }
        return propValue;
    }

    /**
     * Sets the Logger Property value for the given key.
     * @param   property the property key as a String
     * @param   value the property value
     */
    public static void setProperty(String property, String value)
    {
        // This changes only the in-memory table; it is not written back to the file, and a later
        // load() replaces the table.
        props.setProperty(property, value);
    }

    /**
     * Loads the logging properties from Log.properties. If that
     * properties file is not loadable, loading is attempted once more,
     * and if that also fails the default log properties are generated.
     * In either case the properties are then saved to Log.properties.
     */
    public static void load()
    {
        String resName = "Log.properties";
        // The first attempt sets utilProperties and loaded; the second attempt below builds a
        // fresh DefaultUtilProperties for the same file name.
        load(resName);
        if (!loaded)
        {
            load("Log.properties");
            if (!loaded)
            {
                // Defaults are added only when both attempts fail; they go into the most recent
                // utilProperties object, so load(String) must run before this step.
                LoggerProperties.generateLogProperties();
            }
            // The file is saved whenever the first attempt fails, even when the retry succeeded,
            // so that file is rewritten from what was just loaded.
            saveProperties("Logging Properties", resName);

        }
        // props is replaced only at the end, so values set through setProperty before load() are
        // dropped.
        props = utilProperties.getProperties();
    }

    /**
     * Loads the properties using the specified filename into
     * a Default Util Properties object.
     * @param filename the properties filename
     */
    public static void load(String filename)
    {
        // Each call replaces the shared utilProperties object and overwrites loaded, so the last
        // file loaded is the one props is read from.
        utilProperties = new DefaultUtilProperties(filename);
        utilProperties.loadProperties();
        loaded = utilProperties.isLoaded();

    }

    /** This method generates and sets the properties for the logging
     * system. This adds property attributes to the existing
     * util properties file.
     */
    private static void generateLogProperties()
    {

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogEntryName",
                                   "com.ibm.jutil.logging.DefaultLogEntry");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogEntryFactoryName",
                                   "com.ibm.jutil.logging.DefaultLogEntryFactory");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogEntryFactory.initialStackSize",
                                   "8");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogStoreName",
                                   "com.ibm.jutil.logging.Log4jLogStore");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogStoreMethodMask.stdout",
                                   "1");
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogStoreMethodMask.stderr",
                                   "2");
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogStoreMethodMask.file",
                                   "4");
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogStoreMethodMask.serial",
                                   "8");
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogStoreMethodMask.socket",
                                   "16");
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogStoreMethodMask.multifile",
                                   "32");

        // This key is added twice; the second value, the factory class, is the one the default
        // list intends for it.
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.default.LogEntryFactoryName",
                                   "com.ibm.jutil.logging.DefaultLogEntry");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.default.LogEntryFactoryName",
                                   "com.ibm.jutil.logging.DefaultLogEntryFactory");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.default.LogStoreName",
                                   "com.ibm.jutil.logging.DefaultLogStore");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.default.Logger.Threshold",
                                   "10");

        // This path is built with File.separator, while the Log4j path below uses a literal '/',
        // so on platforms whose separator is not '/' the two paths differ in style.
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.JDKLogStore.LogFilePath",
                                   System.getProperties().getProperty(
                                        "user.home")+File.separator+
                                            ".ibmjpos/logging");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.JDKLogStore.LogFileName",
                                   "jTuxLog");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.JDKLogStore.LogTextFileNameExt",
                                   ".log");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.JDKLogStore.LogSerFileNameExt",
                                   ".ser");

        // The value is an absolute path resolved now, not a "<home>" form, so the saved file holds
        // the home directory of the user who generated it.
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.default.Log4jLogStore.LogFilePath",
                                   System.getProperties().getProperty(
                                        "user.home")+
                                            "/.ibmjpos/logging");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.default.Log4jLogStore.LogFileName",
                                   "jTuxLog");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.default.Log4jLogStore.LogTextFileNameExt",
                                   ".log");


        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.default.Log4jLogStore.ConfigureFileName",
                                   "log4jConfiguration.properties");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogServerHostName",
                                   "noHost");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogServerIP",
                                   "127.0.0.1");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogServerPort",
                                   "2053");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingToRemoteServer",
                                   "false");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.AllLoggingOff",
                                   "false");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingPrinter",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingScanner",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingLineDisplay",
                                   "true");
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingMSR",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingPOSKeyboard",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingKeylock",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingToneIndicator",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingCashDrawer",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingAllDevices",
                                   "true");
        utilProperties.addProperty(
                                    "com.ibm.jutil.logging.LoggingUniversalSerialBus",
                                    "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingMICR",
                                   "true");

        // Together with LogAllPriorityBelow this gives a range of -1 to 6.
        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogAllPriorityAbove",
                                   "-1");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LogAllPriorityBelow",
                                   "6");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingDEBUGPriority",
                                   "true");


        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingINFOPriority",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingWARNPriority",
                                   "true");

        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingERRORPriority",
                                   "true");


        utilProperties.addProperty(
                                   "com.ibm.jutil.logging.LoggingFATALPriority",
                                   "true");

        // Marks the state as loaded even though nothing was read from a file, so isLoaded() is
        // true after the default values are generated.
        loaded = true;
    }

    /**
     * Save the properties in the utilProperties
     * file from the resource of the fileName
     * via specifying the header information.
     */
    private static void saveProperties(String header, String fileName)
    {
        try {
            // A save failure is deliberately ignored; the properties in memory stay usable.
            utilProperties.storeProperties(header, fileName);
        } catch (IOException je) {
            // failures to save are ignored
        }
    }

    /**
     * Resets the logging properties and the loaded state.
     * @exclude
     */
    protected static void clear()
    {
        // utilProperties is kept, so the previously loaded file object remains until the next
        // load.
        props = new Properties();
        loaded = false;
    }


    /** The default loaded state */
    private static boolean loaded = false;

    /** The default Logging properties */
    private static Properties props = new Properties();

    /** The Default Util Property object */
    private static DefaultUtilProperties utilProperties;
}
