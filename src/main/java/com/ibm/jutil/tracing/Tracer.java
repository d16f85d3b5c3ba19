package com.ibm.jutil.tracing;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.tasks.AbstractActiveObject;
import com.ibm.jutil.tasks.ActiveObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
*
**************************************************************************************
* A <code>Tracer</code> is an object to control according to a level of tracing <br>
* something to print out into a context defined under a <code>TracerOutput</code> object. <br>
* A <code>Tracer</code> is identified by a name; when something is printed <br>
* out it could be automatically prefixed with the <code>Tracer</code> name and sub-name.<br>
* The level-aware print operations only print when the given level is at most <br>
* the <code>Tracer</code>'s trace level. <br>
*
************************************************************************************** 
*/
public class Tracer {

    /**
    * Constructs a <code>Tracer</code> empty name.
    **/
    protected Tracer() {
        // Both names are empty, so neither the name nor the sub-name is appended.
        this( "", "" );
    }

    /**
    * Constructs a <code>Tracer</code> object.
    * The new object is traced on a standard error output.
    **/
    Tracer( String tracerName ) {
        this( tracerName, "" );
    }

    /**
    * Constructs a <code>Tracer</code> object.
    * The new object is traced on a standard error output.
    **/
    Tracer( String tracerName, String tracerSubName ) {
        // A null or empty name is stored as "" and turns name appending off; an empty sub-name
        // likewise turns sub-name appending off. setAppendName and setAppendSubName can switch
        // them back on.
        if ( tracerName != null && !tracerName.equals( "" ) ) {
            appendName = true;
            this.tracerName = tracerName;
        }
        else {
            appendName = false;
            this.tracerName = "";
        }

        if ( tracerSubName != null && !tracerSubName.equals( "" ) ) {
            appendSubName = true;
            this.tracerSubName = tracerSubName;
        }
        else {
            appendSubName = false;
            this.tracerSubName = "";
        }

        // Each Tracer has its own output writing to System.err, used only while it is on and no
        // common output is set.
        onTracerOutput = new DefaultTracerOutput();
    }

    /***************************Creation/modification Operations****************************/
    /**
    * Returns the global <code>Tracer</code>, creating it on first use.
    */
    public static Tracer getInstance() {
        // Created through TracerFactory on the first call; later calls return the same object.
        if ( instance == null ) {
            instance = TracerFactory.getInstance()
                                    .createGlobalTracer();
        }
        return instance;
    }

    /**
    * This operation allows to create a <code>Tracer</code> outputting into a common <code>TracerOutput</code> object.
    *
    * @param tracerOutput
    *                          The TracerOutput object to configure for all new instances of <code>Tracer</code> objects
    */
    public static void setCommonTracerOutput( TracerOutput tracerOutput ) {
        // Static, so it changes the output of every Tracer, including existing ones, on their next
        // print. Unlike setTracerOutput, this does not turn tracing on.
        commonTracerOutput = tracerOutput;
    }

    /**
    * Renders this tracer as a string of traced data.
    * @return The string representation of this tracer
    */
    public String toString() {
        StringBuffer    sb      = new StringBuffer();
        String          output  = "null";

        // The "common." label marks that the shared output is set; otherwise the label names the
        // per-Tracer output.
        if ( commonTracerOutput != null ) {
            if ( commonTracerOutput instanceof FileTracerOutput ) {
                output = "common.FileTracerOutput";
            }
            else if ( commonTracerOutput instanceof LogTracerOutput ) {
                output = "common.LogTracerOutput";
            }
            else if ( commonTracerOutput instanceof AipTracedTracerOutput ) {
                output = "AipTracedTracerOutput";
            }
            else {
                output = "common.DefaultTracerOutput";
            }
        }
        else {
            if ( getTracerOutput() instanceof FileTracerOutput ) {
                output = "FileTracerOutput";
            }
            else if ( commonTracerOutput instanceof LogTracerOutput ) {
                output = "LogTracerOutput";
            }
            else if ( commonTracerOutput instanceof AipTracedTracerOutput ) {
                output = "AipTracedTracerOutput";
            }
            else {
                output = "DefaultTracerOutput";
            }
        }

        sb.append( "<Tracer name=\""
                 + getName()
                 + "\" isOn=\""
                 + isOn()
                 + "\" appendName=\""
                 + isAppendName()
                 + "\" appendSubName=\""
                 + isAppendSubName()
                 + "\" tracerOutput =\""
                 + output
                 + "\"/>" );
        return sb.toString();
    }

    /***************************Tracer level values Operations****************************/
    /**
     * This operation prints <code>String</code> data in a new line.
     */
    public void println( String message ) {
        getTracerOutput().println( message );
    }

    /**
     * This operation prints <code>String</code> data in a new line if <code>level</code> is at most the <code>Tracer</code>'s traceLevel.
     */
    public void println( int level, String message ) {
        // Lower numbers are more important. A level 1 message prints at trace level 1, 2, 3 or
        // SDI_CRITICAL; a level 3 message prints only at 3 or SDI_CRITICAL.
        if ( level <= getTraceLevel() ) {
            println( message );
        }
    }

    /**
     * This operation prints a <code>Object</code> object data in a new line.
     * A null object is reported as an exception when the traceLevel is at least <code>Tracer.NORMAL</code>.
     */
    public void println( Object object ) {
        if ( null == object ) {
            // At NORMAL or higher the null is passed on as an exception, which print(Exception)
            // writes only at MAXIMUM or higher, so at NORMAL nothing is written. At MINIMUM
            // "NULL:" is printed instead.
            if ( NORMAL <= getTraceLevel() ) {
                print( new NullPointerException( "Caught an error this is for info purposes" ) );
                return;
            }
            println( "NULL:" );
            return;
        }
        println( object.toString() );
    }

    /**
     * This operation prints a <code>Object</code> object data in a new line if <code>level</code> is at most the <code>Tracer</code>'s traceLevel.
     */
    public void println( int level, Object object ) {
        // The object must not be null: toString is called before the level check, so a null throws
        // NullPointerException at any level.
        println( level, object.toString() );
    }

    /**
     * This operation prints <code>String</code> data on the same line.
     */
    public void print( String message ) {
        getTracerOutput().print( message );
    }

    /**
     * This operation prints <code>String</code> data on the same line if <code>level</code> is at most the <code>Tracer</code>'s traceLevel.
     */
    public void print( int level, String message ) {
        if ( level <= getTraceLevel() ) {
            print( message );
        }
    }

    /**
     * This operation prints a <code>Object</code> object on the same line.
     */
    public void print( Object object ) {
        // The object must not be null.
        print( object.toString() );
    }

    /**
     * This operation prints a <code>Object</code> object on the same line if <code>level</code> is at most the <code>Tracer</code>'s traceLevel.
     */
    public void print( int level, Object object ) {
        print( level, object.toString() );
    }

    /**
     * This operation prints an exception <code>Exception</code> object, <code>Tracer</code>'s traceLevel must be <code>param>= Tracer.MAXIMUM</code>.
     * This operation formats a stack tree.
     */
    public void print( Exception exception ) {
        // SDI_CRITICAL is 859, so it passes this check as well as MAXIMUM.
        if ( MAXIMUM <= getTraceLevel() ) {
            getTracerOutput().print( exception );
        }
    }

    /**
     * This operation prints an exception <code>Error</code> object, <code>Tracer</code>'s traceLevel must be <code>param>= Tracer.MAXIMUM</code>.
     * This operation formats a stack tree.
     */
    public void print( Error error ) {
        if ( MAXIMUM <= getTraceLevel() ) {
            getTracerOutput().print( error );
        }
    }

    /**
     * This operation flushes the output stream.
     */
    public void flush() {
        getTracerOutput().flush();
    }

    /***************************Tracer values Operations****************************/
    /**
     * This boolean allows to stop/start tracing into the <code>Tracer</code> object <code>TracerOutput</code>
     */
    public void setOn( boolean on ) {
        // Tracing starts off. While off, every print goes to a sink that discards it, even when a
        // common output is set.
        tracerOn = on;
    }

    /**
     * Returns true if the <code>Tracer</code> is on.
     */
    public boolean isOn() {
        return tracerOn;
    }

    /**
     * Returns the name of this <code>Tracer</code>.
     */
    public String getName() {
        return tracerName;
    }

    /**
     * Allows to append the <code>Tracer</code> name.
     */
    public void setAppendName( boolean b ) {
        appendName = b;
    }

    /**
     * Returns true if the <code>Tracer</code> name is appended on output.
     */
    public boolean isAppendName() {
        return appendName;
    }

    /**
     * Returns the sub-name of this <code>Tracer</code>.
     */
    public String getSubName() {
        return tracerSubName;
    }

    /**
     * Allows to append the <code>Tracer</code> sub-name.
     */
    public void setAppendSubName( boolean b ) {
        appendSubName = b;
    }

    /**
     * True if the <code>Tracer</code> subname is appended on output.
     */
    public boolean isAppendSubName() {
        return appendSubName;
    }

    /**
     * <code>Tracer</code> tracing level (MINIMUM = 1 <= NORMAL = 2 <= MAXIMUM = 3)
     */
    public void setTraceLevel( int level ) {
        // Any value up to 1 becomes MINIMUM, 2 stays NORMAL, 859 stays SDI_CRITICAL, and every
        // other value, such as 3, 10 or 1000, becomes MAXIMUM.
        if ( level <= MINIMUM ) {
            tracerLevel = MINIMUM;
        }
        else if ( level == NORMAL ) {
            tracerLevel = NORMAL;
        }
        else if ( level == SDI_CRITICAL ) {
            tracerLevel = SDI_CRITICAL;
        }
        else {
            tracerLevel = MAXIMUM;
        }
    }

    /**
     * Returns the trace level of this <code>Tracer</code> (MINIMUM = 1 <= NORMAL = 2 <= MAXIMUM = 3).
     */
    public int getTraceLevel() {
        return tracerLevel;
    }

    /**
     * Setter
     */
    public void setTimeStampFormat( String timeDateFormat ) {
        // Read by the prefix builders. "DATE" puts a date and time before the name, "MSECS" the
        // current milliseconds, any other non-null value only the name, and null no name bracket
        // at all.
        timeStampFormat = timeDateFormat;
    }

    /**
     * Getter
     */
    public String getTimeStampFormat() {
        return timeStampFormat;
    }

    /***************************TracerOutput values Operations****************************/
    /**
     *  Build and return a TracerOutputDecorator object.
     */
    TracerOutput getTracerOutputDecorator() {
        // Built once per Tracer around the common output set at that moment. A later
        // setCommonTracerOutput does not change where an existing decorator writes.
        if ( tracerOutputDecorator == null ) {
            //With Decorator
            tracerOutputDecorator = new FileTracerOutputDecorator( commonTracerOutput );
        }

        return tracerOutputDecorator;
    }

    /**
     * Returns a <code>TracerOutput</code> object. If the current <code>Tracer</code> is on and a
     * commonTracerOutput is set, it is returned, wrapped in a decorator when it is a file, log or Aip traced output.
     */
    public TracerOutput getTracerOutput() {
        // Only file, log and Aip outputs are wrapped in the decorator that adds the prefix; any
        // other common output is returned as is.
        if ( isOn()
                && ( commonTracerOutput != null ) ) {
            //The common TracerOutput is replaced by a new TracerOutputDecorator object
            if ( commonTracerOutput instanceof FileTracerOutput ) {
                return getTracerOutputDecorator();
            }
            if ( commonTracerOutput instanceof LogTracerOutput ) {
                return getTracerOutputDecorator();
            }
            if ( commonTracerOutput instanceof AipTracedTracerOutput ) {
                return getTracerOutputDecorator();
            }

            return commonTracerOutput;
        }

        // While off this is the discarding sink; while on it is the per-Tracer System.err output.
        return ( isOn() ? onTracerOutput : offTracerOutput );
    }

    /**
     * Sets the <code>TracerOutput</code> object of the <code>Tracer</code> object.<br>
     * By default the output stream of any instances is <code>System.err</code> using a <code>DefaultTracerOutput</code>
     * object.<br>
     * This operation allows to create a <code>Tracer</code> outputting into a given <code>TracerOutput</code> stream.
     */
    void setTracerOutput( TracerOutput tracerOutput ) {
        // Turns this Tracer on and sets the static shared output, so every other Tracer also
        // writes there once it is on.
        tracerOn           = true;
        commonTracerOutput = tracerOutput;
    }

    /**
     *  Creates a <code>TracerOutput</code> object saving into a file given by its path name.
     */
    TracerOutput createFileTracerOutput( File fileName, int newThreshold ) throws IOException {
        return createFileTracerOutput( fileName, newThreshold, false, FLUSH_FREQUENCY );
    }

    /**
     *  Creates a <code>TracerOutput</code> object saving into a file given by its path name.
     */
    TracerOutput createFileTracerOutput( File fileName, int newThreshold, boolean statelessObject, int newFlushFrequency ) throws IOException {
        return new FileTracerOutput( fileName, newThreshold, statelessObject, newFlushFrequency );
    }

    /**
     *  Creates a <code>TracerOutput</code> object saving into a file given by its path name and the max file size when the file want slitted into more small.
     */
    TracerOutput createFileTracerOutput( File fileName, int newThreshold, boolean statelessObject, int newFlushFrequency, long maxFileSize, int maxFiles ) throws IOException {
        // The only path that keeps the given flush frequency, size limit and file count.
        return new FileTracerOutput( fileName, newThreshold, statelessObject, newFlushFrequency, maxFileSize, maxFiles );
    }

    /**
     * Builds an <code>LogTracerOutput</code> object.
     */
    TracerOutput createLogTracerOutput( LogHelper logHelper ) {
        return new LogTracerOutput( logHelper );
    }

    /**
     * Builds an <code>AipTracedTracerOutput</code> object.
     */
    TracerOutput createAipTracedTracerOutput( AipTracerConnection aipTracerConnection ) {
        return new AipTracedTracerOutput( aipTracerConnection );
    }

    /***************************Attributes****************************/
    private boolean            tracerOn                  = false;            //tracerName's currency state (allows or not to print out data)
    private String             tracerName                = "";               //tracerName's name
    private String             tracerSubName             = "";               //parent tracerName
    private boolean            appendName                = true;
    private boolean            appendSubName             = true;
    /**
     * New Tracers trace at NORMAL.
     */
    private int                tracerLevel               = NORMAL;           //current tracerName's level of tracing

    private FileTracerOutputDecorator tracerOutputDecorator     = null;
    private TracerOutput       onTracerOutput            = new DefaultTracerOutput();
    private String             timeStampFormat           = null;

    /**
     * Used while the Tracer is off: every operation does nothing and the prefix is always empty.
     */
    private TracerOutput offTracerOutput = new TracerOutput() {
            public void close() {}

            public StringBuffer getPrefix() {
                return new StringBuffer();
            }

            public void print( Exception exception ) {}

            public void print( Error error ) {}

            public void println( String message ) {}

            public void print( String message ) {}

            public void flush() {}
        };

    private static TracerOutput     commonTracerOutput  = null;             //common tracer output instance
    private static Tracer           instance            = null;
    /**
     * In milliseconds. This is how long the flush thread waits before writing buffered text that
     * is still below the threshold.
     */
    private static final int FLUSH_FREQUENCY = 5000;

    /** Constants */
    public static final int DEFAULT_FILE_TRACER_OUTPUT_THRESHOLD    = 100;
    public static final int MINIMUM = 1;
    public static final int NORMAL  = 2;
    public static final int MAXIMUM = 3;
    /**
     * Larger than MAXIMUM, so every check that requires MAXIMUM also passes at this level.
     */
    public static final int SDI_CRITICAL = 859;

    /***************************Nested TracerOutput classes*******************/

    class FileTracerOutputDecorator implements TracerOutput {
        /*************************Constructor*****************************/
        public FileTracerOutputDecorator( TracerOutput tracerOutput ) {
            this.tracerOutput = tracerOutput;
        }

        /*************************Operations*****************************/
        public StringBuffer getPrefix() {
            // The same buffer is cleared and returned on every call, so its text holds only until
            // the next call.
            prefix.delete( 0, prefix.length() );

            // With name "io", sub-name "rx" and format "MSECS" the prefix reads
            // "[<millis>][io][rx]". With a null format only "[rx]" remains, even though the name
            // is appended.
            if ( isAppendName() == true ) {
                if ( "DATE".equals( getTimeStampFormat() ) ) {
                    prefix.append( "["
                                 + formatterHour.format( Calendar.getInstance()
                                                                 .getTime() )
                                 + "]"
                                 + "["
                                 + getName()
                                 + "]" );
                }
                else if ( "MSECS".equals( getTimeStampFormat() ) ) {
                    prefix.append( "["
                                 + System.currentTimeMillis()
                                 + "]"
                                 + "["
                                 + getName()
                                 + "]" );
                }
                else if ( ( getTimeStampFormat() != null )
                             && ( !getTimeStampFormat().equals( "DATE" ) )
                             && ( !getTimeStampFormat().equals( "MSECS" ) ) ) {
                    prefix.append( "["
                                 + getName()
                                 + "]" );
                }
            }

            if ( isAppendSubName() == true ) {
                prefix.append( "["
                             + getSubName()
                             + "]" );
            }

            return prefix;
        }

        public void close() {
            tracerOutput.close();
        }

        /**
         * This prints data in a new line with the defined prefix.
         */
        public void println( String message ) {
            // The newline is added here, and the whole line goes to the wrapped output in one
            // print call with the prefix computed once.
            tracerOutput.print( getPrefix() + message + "\n" );
        }

        /**
         * This prints data in the current line with the defined prefix.
         */
        public void print( String message ) {
            tracerOutput.print( getPrefix() + message );
        }

        /**
         * Exceptions and errors reach the wrapped output without the prefix.
         */
        public void print( Exception exception ) {
            tracerOutput.print( exception );
        }

        public void print( Error error ) {
            tracerOutput.print( error );
        }

        public void flush() {
            tracerOutput.flush();
        }

        /*************************Attributes*****************************/
        private TracerOutput   tracerOutput = null;
        String dateHourOut          = "";
        /**
         * H gives the hour 0 to 23 without padding; SSS gives milliseconds.
         */
        SimpleDateFormat formatterHour       = new SimpleDateFormat( "yyyy.MM.dd H:mm:ss:SSS" );
        StringBuffer  prefix               = new StringBuffer();
    }

    class DefaultTracerOutput implements TracerOutput {

        /*************************Constructor*****************************/
        public DefaultTracerOutput() {}

        public DefaultTracerOutput( String file, PrintStream aStream ) {
            printStream = aStream;
        }

        /*************************Operations*****************************/
        public StringBuffer getPrefix() {
            prefix.delete( 0, prefix.length() );

            if ( isAppendName() == true ) {
                if ( "DATE".equals( getTimeStampFormat() ) ) {
                    prefix.append( "["
                                 + formatterHour.format( Calendar.getInstance()
                                                                 .getTime() )
                                 + "]"
                                 + "["
                                 + getName()
                                 + "]" );
                }
                else if ( "MSECS".equals( getTimeStampFormat() ) ) {
                    prefix.append( "["
                                 + System.currentTimeMillis()
                                 + "]"
                                 + "["
                                 + getName()
                                 + "]" );
                }
                else if ( ( getTimeStampFormat() != null )
                             && ( !getTimeStampFormat().equals( "DATE" ) )
                             && ( !getTimeStampFormat().equals( "MSECS" ) ) ) {
                    prefix.append( "["
                                 + getName()
                                 + "]" );
                }
            }

            if ( isAppendSubName() == true ) {
                prefix.append( "["
                             + getSubName()
                             + "]" );
            }

            return prefix;
        }

        public void close() {
            getPrintStream()
                .close();
        }

        /**
         * This prints data in a new line, prefixed when the name is appended.
         */
        public void println( String message ) {
            print( message + "\n" );
        }

        /**
         * This prints data in the current line, prefixed when the name is appended.
         */
        public void print( String message ) {
            // The prefix, including the sub-name, is written only when the name is appended. With
            // appendName off the sub-name is never shown here.
            getPrintStream()
                .print( isAppendName() ? ( getPrefix() + message ) : message );
        }

        public void print( Exception exception ) {
            // When the name is appended, the stack trace is framed by "<name>" and "<name/>"
            // lines, each with the prefix.
            if ( isAppendName() ) {
                println( "<"
                         + getName()
                         + ">" );
            }

            // The stack trace itself goes straight to the stream without a prefix.
            exception.printStackTrace( getPrintStream() );

            if ( isAppendName() ) {
                println( "<"
                         + getName()
                         + "/>" );
            }
        }

        public void print( Error error ) {
            if ( isAppendName() ) {
                println( "<"
                         + getName()
                         + ">" );
            }

            error.printStackTrace( getPrintStream() );

            if ( isAppendName() ) {
                println( "<"
                         + getName()
                         + "/>" );
            }
        }

        public void flush() {
            getPrintStream()
                .flush();
        }

        protected PrintStream getPrintStream() {
            return printStream;
        }

        protected void setPrintStream( PrintStream pStream ) {
            printStream = pStream;
        }

        /*************************Attributes*****************************/
        protected PrintStream  printStream   = System.err;

        protected boolean appendPrefix  = false;
        String dateHourOut          = "";
        SimpleDateFormat formatterHour       = new SimpleDateFormat( "yyyy.MM.dd H:mm:ss:SSS" );
        StringBuffer  prefix               = new StringBuffer();
    }

    /**
     * Text is buffered in sb and written by a background flush thread once it passes the threshold
     * or the flush frequency elapses. Files are named by inserting an index before the extension,
     * and with a size limit they rotate so that index 1 always holds the newest text.
     */
    class FileTracerOutput extends DefaultTracerOutput {

        /*************************Constructor*****************************/
        /**
           * Use with the default flush frequency
           */
        public FileTracerOutput( File fileName, int newThreshold ) throws IOException {
            this( fileName, newThreshold, false, FLUSH_FREQUENCY );
        }

        /**
           * The given flush frequency is not used; the default flush frequency applies.
           */
        public FileTracerOutput( File fileName, int newThreshold, boolean statelessObject, int newFlushFrequency ) throws IOException {
            // statelessObject is ignored too. With Long.MAX_VALUE as the size limit, the size
            // check in flush always passes, so the file is never split.
            this( fileName, newThreshold, false, FLUSH_FREQUENCY, Long.MAX_VALUE, 0 );
        }

        public FileTracerOutput( File fileName, int newThreshold, boolean statelessObject, int newFlushFrequency, long maxFileSize, int maxFiles ) throws IOException {
            this.file            = fileName;
            this.threshold       = newThreshold;
            this.flushFrequency  = newFlushFrequency;
            this.fileMaxSize     = maxFileSize;
            this.maxFiles        = maxFiles;
            // The flush thread starts here, so buffered text reaches the file even if flush is
            // never called.
            getActiveObject()
                .start();
        }

        /**
         * Opens the index 1 file once, in append mode, and keeps it open. "trace.log" becomes
         * "trace1.log", and a name with no dot, such as "trace", becomes "trace1".
         */
        private FileOutputStream getTracerFile() throws IOException {
            if ( fosSplitFiles != null ) {
                return fosSplitFiles;
            }

            if ( file.getName()
                     .lastIndexOf( '.' ) >= 0 ) {
                preFileName  = file.getName()
                                   .substring( 0, file.getName()
                                                      .lastIndexOf( '.' ) );
                postFileName = file.getName()
                                   .substring( file.getName()
                                                   .lastIndexOf( '.' ) );
            }
            else {
                preFileName = file.getName();
            }

            File myFile = new File( file.getParent() + File.separator + preFileName + String.valueOf( 1 ) + postFileName );

            boolean isNew = false;

            if ( !myFile.exists() ) {
                myFile.createNewFile();
                isNew = true;
            }

            fosSplitFiles         = new FileOutputStream( myFile.getAbsolutePath(), true );
            /** if the file is already existing we read the size, else it is new*/
            if ( !isNew ) {
                // An existing file keeps its content, so its current size counts toward the limit.
                // The scan then takes the highest existing index, from maxFiles down to 2, as the
                // rotation count; if none is found, cycles stays 1.
                remainingDataStored = (int) myFile.length();
                boolean found = false;
                int     keeplooking = maxFiles;

                do {
                    File searchFile = new File( file.getParent() +
                                                File.separator + preFileName +
                                                String.valueOf( keeplooking ) + postFileName );

                    if ( searchFile.exists() ) {
                        cycles = keeplooking;
                        found = true;
                    }
                    keeplooking--;
                }
                while ( !( found ) && ( keeplooking > 1 ) );
            }
            return fosSplitFiles;
        }

        private ActiveObject getActiveObject() {
            if ( activeObject == null ) {
                activeObject = new AbstractActiveObject() {
                        /**
                           * this active object flushes once the buffered text exceeds the threshold
                           * or the flush frequency has elapsed.
                           */
                        protected void runActiveObject() {
                            while ( isStarted() ) {
                                /**
                                  * the flush thread waits to be notified to do some work.
                                  * if the flushFrequency is reached since the last notification,
                                  * another flush has to to be done.
                                  */
                                long lastFlush = System.currentTimeMillis();
                                // A buffer already at or past the threshold skips the wait and is
                                // flushed at once.
                                while ( sb.length() < getThreshold() ) {
                                    synchronized ( flushLock ) {
                                        try {
                                            // Wakes on a notify from print or after flushFrequency
                                            // ms. With a flushFrequency of 0 this waits only for a
                                            // notify, and the timer check below is off.
                                            flushLock.wait( flushFrequency );
                                        }
                                        catch ( InterruptedException ie ) {
                                        }

                                        /*Flush if Threshold is reached*/
                                        if ( sb.length() > getThreshold() ) {
                                            break;
                                        }

                                        /*Flush if the flush frequency has elapsed*/
                                        if ( flushFrequency > 0
                                                && System.currentTimeMillis() - lastFlush >= flushFrequency ) {
                                            break;
                                        }
                                    }
                                }

                                flush();
                            }
                        }
                    };
            }
            return activeObject;
        }

        /**
         * Rotates the files: the highest index is deleted, each other index i becomes i + 1, and a
         * fresh empty index 1 file receives the pending text. With maxFiles 3 and files 1 to 3
         * present, index 3 is deleted, 2 becomes 3, 1 becomes 2, and a new 1 is created.
         */
        void splitIntoFiles() throws IOException {
            do {
                //finishing the run before modifying the file
                fosSplitFiles.close();
                // keeps the number of cycles below maxFiles
                if ( cycles >= maxFiles ) {
                    // Caps the count so the deleted index, cycles + 1, is never above maxFiles.
                    cycles=maxFiles-1;
                }

                tempFile = new File( file.getParent() + File.separator + preFileName + String.valueOf( cycles+1 ) + postFileName );

                if ( tempFile.exists() ) {
                    tempFile.delete();
                }

                // Retries in 50 ms steps until the delete succeeds, with no limit on the number of
                // tries.
                while ( tempFile.exists() ) {
                    tempFile.delete();

                    try {
                        Thread.currentThread();
                        Thread.sleep( 50 );//ms.
                    }
                    catch ( InterruptedException IE ) {
                        // just have to wait...
                    }
                }

                // Renaming runs from the highest index down, so no file is overwritten by its
                // neighbour.
                for ( int i = cycles; i > 0; i-- ) {
                    tempFile = null;
                    tempFile = new File( file.getParent() + File.separator + preFileName + String.valueOf( i ) + postFileName );

                    if ( ( tempFile.exists() ) ) {
                        if ( !tempFile.renameTo( new File( file.getParentFile() + File.separator + preFileName + String.valueOf( i + 1 ) + postFileName ) ) ) {
                            System.err.println( "[FileTracerOutput]Fatal Error!!! could not rename File" );
                        }
                    }
                }
                // all the cycles have moved onefile down, last one destroyed.

                // Create the first File
                fosSplitFiles = null;
                tempFile      = null;
                // One more file now exists. The next rotation caps the count again before using
                // it.
                cycles++;

                File myFile = new File( file.getParent() + File.separator + preFileName + String.valueOf( 1 ) + postFileName );

                /**
                   * the first file is recreated empty
                   **/
                if ( myFile.exists() ) {
                    myFile.delete();
                }

                myFile.createNewFile();
                // If the pending text fits in fileMaxSize, all of it is written and the loop ends.
                // Otherwise exactly fileMaxSize chars go into this file and the loop rotates
                // again. With fileMaxSize 100 and 250 chars pending, the files receive 100, 100
                // and then 50 chars over three rotations.
                fosSplitFiles = new FileOutputStream( myFile.getAbsolutePath(), true );
                // written the first File define new offsets and length values
                if ( ( sb.length()-(int)offsetCopyData ) <= (int) fileMaxSize ) {
                    keepSplitting = false;
                    byte[] data = sb.toString()
                                    .getBytes();
                    fosSplitFiles.write( data, (int) offsetCopyData, (int) ( data.length-(int)offsetCopyData ) );
                    remainingDataStored = data.length-(int)offsetCopyData;
                    offsetCopyData = sb.length();
                    sb.delete( 0, (int) offsetCopyData );
                    offsetCopyData  = 0;
                }
                else {
                    keepSplitting = true;
                    fosSplitFiles.write( sb.substring( (int) offsetCopyData, (int) ( offsetCopyData + fileMaxSize ) )
                                           .getBytes() );
                    offsetCopyData += fileMaxSize;
                    sb.delete( 0, (int) offsetCopyData );
                    offsetCopyData  = 0;
                }
            }
            while ( keepSplitting );
        }

        /**
         * The flush thread is told to end before the last flush writes what is still buffered.
         */
        public void close() {
            getActiveObject()
                .end();
            flush();
            // The inherited stream is System.err unless replaced, and System.err is never closed
            // here.
            if ( getPrintStream() != System.err ) {
                super.close();
            }

            try {
                if ( fileOutputStream != null ) {
                    fileOutputStream.close();
                }
                if ( fosSplitFiles != null ) {
                    fosSplitFiles.close();
                }
            }
            catch ( IOException ioe ) {
                System.err.println( "[Tracer]Unexpected exception with message = " + ioe.getMessage() );
            }
        }

        public int getThreshold() {
            return threshold;
        }

        /**
         * Writes the buffer in one of three ways: all of it when it fits below fileMaxSize;
         * nothing before a rotation when the file is already full; or just enough to fill the
         * file, with the rest going to new files.
         */
        public void flush() {
            synchronized ( writeToHardDisk ) {
                try {
                    if ( sb.length() > 0 ) {
                        // The check is strict, so text that would make the file exactly
                        // fileMaxSize takes the fill-and-rotate path.
                        if ( sb.length() + remainingDataStored < fileMaxSize ) {
                            byte[] data = sb.toString()
                                            .getBytes();
                            getTracerFile()
                                .write( data, (int) offsetCopyData, (int) ( data.length-(int)offsetCopyData ) );
                            remainingDataStored = remainingDataStored + (int) ( data.length-(int)offsetCopyData );
                            offsetCopyData = sb.length();
                            sb.delete( 0, (int) offsetCopyData );
                            offsetCopyData  = 0;
                        }
                        else {
                            long fileSize =fileMaxSize-remainingDataStored;

                            if ( fileSize <= 0 ) {
                                splitIntoFiles();
                                return;
                            }
                            else {
                                getTracerFile()
                                    .write( sb.substring( (int) offsetCopyData, (int) offsetCopyData + (int)fileMaxSize - (int)remainingDataStored )
                                              .getBytes() );
                                // With fileMaxSize 100, 80 already stored and 50 pending, 20 chars
                                // fill the current file. The other 30 go into a fresh index 1 file
                                // after rotation.
                                offsetCopyData = fileMaxSize - remainingDataStored;

                                sb.delete( 0, (int) offsetCopyData );
                                offsetCopyData  = 0;

                                if ( fileSize > 0 ) {
                                    splitIntoFiles();
                                }
                            }
                        }
                    }
                }
                catch ( IOException ioe ) {
                    System.err.println( "[Tracer.FileTracerOutput] Error when flusing text to file:" + ioe.getMessage() );
                    ioe.printStackTrace();
                    System.err.println( "[Tracer.FileTracerOutput] Stop trace facility, a critical error occurred." );
                    // On a write failure the buffered text is dropped and the output closed. close
                    // calls flush again, which re-enters the same lock and finds nothing to write.
                    sb.delete( 0, sb.length() );
                    close();
                }
                catch ( IndexOutOfBoundsException e ) {
                    // The output stays open and tracing continues.
                    e.printStackTrace();
                }
            }

            synchronized ( writeToHardDisk ) {
                writeToHardDisk.notify();
            }
        }

        /**
         * This buffers data followed by a new line; it is written by the flush thread.
         */
        public void println( String message ) {
            print( message + "\n" ); // Notifies the activeObject
        }

        /**
         * This buffers data; it is written by the flush thread.
         */
        public void print( String message ) {
            // Appending under the write lock keeps a flush from seeing part of an append. The
            // flush thread is then woken under its own lock, so print never holds both.
            synchronized ( writeToHardDisk ) {
                sb.append( message );
            }

            synchronized ( flushLock ) {
                flushLock.notify(); // Notifies the activeObject
            }
        }

        public void print( Exception exception ) {
            if ( isAppendName() ) {
                // The frame uses the full prefix inside angle brackets, not the plain name.
                println( "<" + getPrefix() + ">" );
            }

            /** Directly obtain Stack Trace! */
            StringWriter sW = new StringWriter();
            PrintWriter  pW = new PrintWriter( sW, true );
            exception.printStackTrace( pW );
            print( sW.toString() );
            // Flushed right away so the stack trace does not wait for the threshold or the timer.
            // The closing line is only buffered.
            flush();

            if ( isAppendName() ) {
                println( "<"
                         + getPrefix()
                         + "/>" );
            }
        }

        public void print( Error exception ) {
            if ( isAppendName() ) {
                println( "<"
                         + getPrefix()
                         + ">" );
            }

            /** Directly obtain Stack Trace! */
            StringWriter sW = new StringWriter();
            PrintWriter  pW = new PrintWriter( sW, true );
            exception.printStackTrace( pW );
            print( sW.toString() );
            flush();

            if ( isAppendName() ) {
                println( "<"
                         + getPrefix()
                         + "/>" );
            }
        }

        /*************************Attributes*****************************/
        FileOutputStream         fileOutputStream  = null;
        FileOutputStream         fosSplitFiles     = null;
        private StringBuffer           sb          = new StringBuffer();
        private File                   file        = null;
        private int                    threshold   = DEFAULT_FILE_TRACER_OUTPUT_THRESHOLD;
        private Object                 flushLock   = new Object();
        private ActiveObject           activeObject;
        private int                    flushFrequency; // flush in milliSec.
        private long                   fileMaxSize = 0;
        private int                    maxFiles    = 0;
        private int                    cycles      = 1;
        private long                   offsetCopyData = 0;
        private String                 postFileName = "";
        private File                   tempFile = null;
        private String                 preFileName = "";
        private boolean                keepSplitting = false;
        private int                    remainingDataStored = 0; //bytes
        private Object                 writeToHardDisk = new Object();
    }

    /**
     * Each print or println becomes one log entry. This class adds no newline and buffers nothing.
     */
    class LogTracerOutput extends DefaultTracerOutput {

        /*************************Constructor*****************************/
        public LogTracerOutput( LogHelper logHelper ) {
            this.logHelper = logHelper;
        }

        /*************************Operations*****************************/
        public void close() {
            logHelper.close();
        }

        public void flush() {}

        /**
         * Only the exception's toString is logged, not its stack trace. Errors use the inherited
         * print: the stack trace goes to the print stream, System.err by default, while any frame
         * lines are logged.
         */
        public void print( Exception exception ) {
            log( exception.toString() );
        }

        public void print( String message ) {
            log( message );
        }

        /**
         * Logs the whole message as a single entry.
         */
        public void println( String message ) {
            log( message );
        }

        protected void log( String message ) {
            logHelper.addLogEntry( 1015, message, "AllDevices", 1 );
            // The helper is closed after every entry.
            logHelper.close();
        }

        /*************************Attributes*****************************/
        private LogHelper        logHelper         = null;
    }

    /**
     * Sends each print as one packet over the connection. print and println do the same, and no
     * newline is added.
     */
    class AipTracedTracerOutput implements TracerOutput {

        /*************************Constructor*****************************/
        public AipTracedTracerOutput( AipTracerConnection c ) {
            aipTracedConnection = c;
            // Connects at construction. If that fails, every later message is dropped.
            aipTracedConnection.init();
        }

        /*************************Operations*****************************/
        public void close() {
            aipTracedConnection.disconnect();
        }

        public void flush() {
            return;
        }

        public void print( String message ) {
            println( message );
        }

        public void print( Exception exception ) {
            //Directly obtain Stack Trace!
            StringWriter sW = new StringWriter();
            PrintWriter  pW = new PrintWriter( sW, true );
            exception.printStackTrace( pW );
            println( sW.toString() );
        }

        public void print( Error exception ) {
            //Directly obtain Stack Trace!
            StringWriter sW = new StringWriter();
            PrintWriter  pW = new PrintWriter( sW, true );
            exception.printStackTrace( pW );
            println( sW.toString() );
        }

        /**
            * Sends the whole message at once over the traced connection.
            */
        public void println( String message ) {
            aipTracedConnection.sendMessage( aipTracedConnection.getTraceMessage( message ) );
            return;
        }

        /**
         * Always empty. The decorator adds the Tracer prefix before text reaches this output.
         */
        public StringBuffer getPrefix() {
            return prefix;
        }

        /*************************Attributes*****************************/
        private StringBuffer prefix                  = new StringBuffer();
        private AipTracerConnection aipTracedConnection    = null;
    }

} //end of Tracer
