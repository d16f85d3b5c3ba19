package com.ibm.jutil.tracing;

import com.ibm.jutil.DefaultProperties;
import com.ibm.jutil.JUtilProperties;
import com.ibm.jutil.logging.DefaultLogHelper;

import java.io.File;
import java.io.IOException;

/**
 * Creates the {@link Tracer} objects, set up from the JUtil properties
 * (jutil.properties):
 * <ul>
 * <li><code>com.ibm.jutil.tracing.TurnOnAllNamedTracers</code> ON turns every tracer on;
 *     otherwise <code>com.ibm.jutil.tracing.Tracer.&lt;name&gt;</code> ON turns on the tracers of that name</li>
 * <li><code>TracerLevel</code>: Minimum, Normal or Maximum (or 1, 2, 3)</li>
 * <li><code>TracerOutputTo</code>: Console (standard error), File or Logging</li>
 * <li><code>TracerOutputFileName</code>, <code>TracerOutputFileLocation</code> (a leading ~ is the user's home),
 *     <code>TracerOutputFileMaxSize</code>, <code>TracerOutputFileMaxFiles</code>, <code>TracerOutputFileThreshold</code>,
 *     <code>TracerOutputToFileFlushFrequency</code>: the trace files; the file name gets the number of the
 *     file before its extension (traceroutput1.txt, traceroutput2.txt ...)</li>
 * <li><code>TimeStamping</code> ON and <code>TimeStampFormat</code> DATE or MSECS: the time stamp before each line</li>
 * <li><code>AddAllTraceSubName</code> ON: the tracer's sub-name after its name</li>
 * </ul>
 * All tracers that are on write to one common output.
 */
public class TracerFactory {

    /** The prefix of the tracing properties. */
    public static final String TRACING_PROP_PREFIX = "com.ibm.jutil.tracing.";
    /** The prefix of the properties turning named tracers on. */
    public static final String NAMED_TRACER_PROP_PREFIX = TRACING_PROP_PREFIX + "Tracer.";
    public static final String TURN_ON_ALL_NAMED_TRACERS_PROP_NAME = TRACING_PROP_PREFIX + "TurnOnAllNamedTracers";
    public static final String TRACER_LEVEL_PROP_NAME = TRACING_PROP_PREFIX + "TracerLevel";
    public static final String TRACER_OUTPUT_TO_PROP_NAME = TRACING_PROP_PREFIX + "TracerOutputTo";
    public static final String TRACER_OUTPUT_FILE_NAME_PROP_NAME = TRACING_PROP_PREFIX + "TracerOutputFileName";
    public static final String TRACER_OUTPUT_FILE_LOCATION_PROP_NAME = TRACING_PROP_PREFIX + "TracerOutputFileLocation";
    public static final String TRACER_OUTPUT_FILE_MAX_SIZE_PROP_NAME = TRACING_PROP_PREFIX + "TracerOutputFileMaxSize";
    public static final String TRACER_OUTPUT_FILE_MAX_FILES_PROP_NAME = TRACING_PROP_PREFIX + "TracerOutputFileMaxFiles";
    public static final String TRACER_OUTPUT_FILE_THRESHOLD_PROP_NAME = TRACING_PROP_PREFIX + "TracerOutputFileThreshold";
    public static final String TRACER_OUTPUT_FLUSH_FREQUENCY_PROP_NAME = TRACING_PROP_PREFIX + "TracerOutputToFileFlushFrequency";
    public static final String TIME_STAMPING_PROP_NAME = TRACING_PROP_PREFIX + "TimeStamping";
    public static final String TIME_STAMP_FORMAT_PROP_NAME = TRACING_PROP_PREFIX + "TimeStampFormat";
    public static final String ADD_ALL_TRACE_SUB_NAME_PROP_NAME = TRACING_PROP_PREFIX + "AddAllTraceSubName";

    /** The name of the global tracer. */
    public static final String GLOBAL_TRACER_NAME = "GlobalTracer";

    /** The default trace file, in the default location. */
    public static final String DEFAULT_FILE_NAME = "traceroutput.txt";
    public static final String DEFAULT_FILE_LOCATION = "~" + File.separator + ".ibmjpos";
    public static final long DEFAULT_FILE_MAX_SIZE = 10000000L;
    public static final int DEFAULT_FILE_MAX_FILES = 10;
    public static final int DEFAULT_FLUSH_FREQUENCY = 5000;

    /**
     * The constructor is protected; use {@link #getInstance()}.
     */
    protected TracerFactory() {
    }

    /**
     * Returns the factory, reading the JUtil properties the first time.
     */
    public static synchronized TracerFactory getInstance() {
        // The class lock is held through init, so a second thread waits for the first to finish
        // loading the properties and never gets a half-set factory.
        if (instance == null) {
            // Set before loading, so that a tracer asked for while the properties load
            // (the properties classes trace their own failures) is created, off.
            instance = new TracerFactory();
            instance.init();
        }
        return instance;
    }

    /**
     * Creates the global tracer, named {@link #GLOBAL_TRACER_NAME}.
     */
    public Tracer createGlobalTracer() {
        return createTracer(GLOBAL_TRACER_NAME);
    }

    /**
     * Creates a tracer with a name and no sub-name.
     */
    public Tracer createTracer(String tracerName) {
        return createTracer(tracerName, "");
    }

    /**
     * Creates a tracer; it is on if all named tracers are turned on or if the
     * tracer's name is.
     */
    public synchronized Tracer createTracer(String tracerName, String tracerSubName) {
        // A tracer is always returned. It stays off while init is still loading the properties,
        // because properties is set only after the settings are read.
        Tracer tracer = new Tracer(tracerName, tracerSubName);
        if (properties == null) {
            return tracer;
        }
        // TurnOnAllNamedTracers is checked first. A tracer with a null name can be turned on only
        // through it.
        boolean on = properties.getBooleanProperty(TURN_ON_ALL_NAMED_TRACERS_PROP_NAME)
                     || (tracerName != null && properties.getBooleanProperty(NAMED_TRACER_PROP_PREFIX + tracerName));
        if (on) {
            // Level, sub-name and time stamp format are set only on tracers that are on. A tracer
            // that is off keeps the defaults of Tracer.
            tracer.setOn(true);
            tracer.setTraceLevel(traceLevel);
            tracer.setAppendSubName(appendSubName);
            tracer.setTimeStampFormat(timeStampFormat);
        }
        return tracer;
    }

    /***************************Set up****************************/
    /**
     * Reads the properties and, when any tracer may be on, creates the common output.
     */
    protected void init() {
        JUtilProperties props = new DefaultProperties();
        props.loadProperties();
        // Any level value but Minimum/1 or Maximum/3, missing ones included, gives NORMAL.
        traceLevel = parseLevel(props.getPropertyString(TRACER_LEVEL_PROP_NAME));
        appendSubName = props.getBooleanProperty(ADD_ALL_TRACE_SUB_NAME_PROP_NAME);
        // Without time stamping the prefix holds the name only.
        timeStampFormat = props.getBooleanProperty(TIME_STAMPING_PROP_NAME)
                          ? props.getPropertyString(TIME_STAMP_FORMAT_PROP_NAME) : "";
        // A null format becomes empty, so tracers never get a null time stamp format.
        if (timeStampFormat == null) {
            timeStampFormat = "";
        }
        // Set after level, sub-name and format are read, so a tracer created from now on sees all
        // three.
        properties = props;

        // With Console, a missing value or any other value, the common output is left as it was.
        // Only File and Logging replace it.
        String outputTo = props.getPropertyString(TRACER_OUTPUT_TO_PROP_NAME);
        try {
            if ("File".equalsIgnoreCase(outputTo)) {
                Tracer.setCommonTracerOutput(createFileOutput(props));
            }
            else if ("Logging".equalsIgnoreCase(outputTo)) {
                Tracer.setCommonTracerOutput(new Tracer().createLogTracerOutput(DefaultLogHelper.getInstance()));
            }
        }
        catch (IOException e) {
            // The common output is left as it was, and init returns normally.
            System.err.println("[TracerFactory]Cannot create the trace file, tracing to the console: " + e.getMessage());
        }
    }

    private TracerOutput createFileOutput(JUtilProperties props) throws IOException {
        String location = props.getPropertyString(TRACER_OUTPUT_FILE_LOCATION_PROP_NAME);
        if (location == null || location.length() == 0) {
            location = DEFAULT_FILE_LOCATION;
        }
        // Only a leading ~ is replaced, by the user.home property. With "~/.ibmjpos" and user.home
        // "/home/u", the location is "/home/u/.ibmjpos".
        if (location.startsWith("~")) {
            location = System.getProperty("user.home") + location.substring(1);
        }
        String fileName = props.getPropertyString(TRACER_OUTPUT_FILE_NAME_PROP_NAME);
        if (fileName == null || fileName.length() == 0) {
            fileName = DEFAULT_FILE_NAME;
        }
        File dir = new File(location);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists. An existing plain file with that name makes this throw.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        // A zero or negative value for any of these four takes its default, e.g. a max size of 0
        // gives DEFAULT_FILE_MAX_SIZE (10000000).
        long maxSize = props.getLongProperty(TRACER_OUTPUT_FILE_MAX_SIZE_PROP_NAME);
        int maxFiles = props.getIntProperty(TRACER_OUTPUT_FILE_MAX_FILES_PROP_NAME);
        int threshold = props.getIntProperty(TRACER_OUTPUT_FILE_THRESHOLD_PROP_NAME);
        int flushFrequency = props.getIntProperty(TRACER_OUTPUT_FLUSH_FREQUENCY_PROP_NAME);
        return new Tracer().createFileTracerOutput(new File(dir, fileName),
                                                   threshold > 0 ? threshold : Tracer.DEFAULT_FILE_TRACER_OUTPUT_THRESHOLD,
                                                   false,
                                                   flushFrequency > 0 ? flushFrequency : DEFAULT_FLUSH_FREQUENCY,
                                                   maxSize > 0 ? maxSize : DEFAULT_FILE_MAX_SIZE,
                                                   maxFiles > 0 ? maxFiles : DEFAULT_FILE_MAX_FILES);
    }

    private static int parseLevel(String level) {
        if (level == null) {
            return Tracer.NORMAL;
        }
        // Names are matched ignoring case, digits exactly. "2", "Normal" and " 1" all fall through
        // to NORMAL.
        if (level.equalsIgnoreCase("Minimum") || level.equals("1")) {
            return Tracer.MINIMUM;
        }
        if (level.equalsIgnoreCase("Maximum") || level.equals("3")) {
            return Tracer.MAXIMUM;
        }
        return Tracer.NORMAL;
    }

    /***************************Attributes****************************/
    private static TracerFactory instance = null;
    private JUtilProperties properties = null;
    private int traceLevel = Tracer.NORMAL;
    private boolean appendSubName = false;
    private String timeStampFormat = "";
}
