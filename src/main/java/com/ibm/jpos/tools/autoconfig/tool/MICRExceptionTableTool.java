/*
 * Reads a JavaPOS XML configuration file and either lists the logical names of its entries or
 * writes the MICR exception table properties of one entry to an output file. main picks the mode
 * from the arguments. extract walks the entries, choosing one by its 1-based position or by its
 * logical name, and passes the match to outputExceptionTableEntries. That method writes each
 * matching property value as a line through one lazily opened stream. Every path ends in
 * System.exit: 0 on success, and 1 when there are no entries, no match or no table lines.
 */
package com.ibm.jpos.tools.autoconfig.tool;

import java.io.FileOutputStream;
import java.util.Enumeration;

import jpos.config.JposEntry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;

public class MICRExceptionTableTool {


    // entry point for CLI
    public static void main( String []argv ) throws Exception {
    	MICRExceptionTableTool tool;
        // In list mode list() always exits, so control never falls through to the three-argument
        // checks below.
        if ( ((2 == argv.length) &&
              ("-l".equals(argv[0]) ||
               "--list".equals(argv[0]))) ) {
            // list entries and exit
            tool = new MICRExceptionTableTool(argv[1]);
            tool.list();
        } // end of if
        
        if ( 3 != argv.length ) {
            usageError();
        } // end of if
        
        
        // Integer.decode accepts decimal, hex such as "0x2" and leading-zero octal, so "010"
        // selects entry 8. A value that does not parse, such as a logical name, throws and is used
        // as a name instead.
        try {
            tool = new MICRExceptionTableTool(argv[0],
                                                   Integer.decode(argv[1]).intValue(),
                                                   argv[2]);
        }
        catch ( NumberFormatException nfE ) {

            tool = new MICRExceptionTableTool(argv[0],
                                                   argv[1],
                                                   argv[2]);
        } // end of catch
        tool.extract();
    } // end of main(String [])

    public MICRExceptionTableTool(String xml) {
        this.xmlfilename = xml;
    } // end of constructor

    public MICRExceptionTableTool(String xml,
                             String logical,
                             String output) {
        this.xmlfilename = xml;
        this.logicalname = logical;
        this.outputfilename = output;
    } // end of constructor


    public MICRExceptionTableTool(String xml,
                             int num,
                             String output) {
        this.xmlfilename = xml;
        this.entrynumber = num;
        this.outputfilename = output;
    } // end of constructor

    protected void list() throws Exception {
        SimpleXmlRegPopulator populator = new SimpleXmlRegPopulator(this.xmlfilename);
        populator.load(this.xmlfilename);
        Enumeration e;
        int count = 0;

        for ( e = populator.getEntries();
              e.hasMoreElements(); ) {
            // Numbering starts at 1, the same numbering extract compares against entrynumber.
            System.out.println((++count)+":"+((JposEntry) e.nextElement()).getLogicalName());
        } // end of for ()
        if ( 0 == count ) {
            System.err.println("No entries found in file "+this.xmlfilename);
            System.exit(1);
        }
        else {
            System.exit(0);
        } // end of else
    } // end of list()

    protected void extract() throws Exception {
        SimpleXmlRegPopulator populator = new SimpleXmlRegPopulator(this.xmlfilename);
        populator.load(this.xmlfilename);
        Enumeration e;
        int count = 0;

        for ( e = populator.getEntries();
              e.hasMoreElements(); ) {
            JposEntry jE = (JposEntry) e.nextElement();

            // A null logicalname means the numeric constructor was used, so entries are matched by
            // position instead.
            if ( null == this.logicalname ) {
                if ( ++count == this.entrynumber ) {
                    // outputExceptionTableEntries always exits, so the first matching entry ends
                    // the program and any later duplicates are never examined.
                    outputExceptionTableEntries(jE);
                } // end of if ()
            }
            else {
                if ( this.logicalname.equals(jE.getLogicalName()) ) {
                    outputExceptionTableEntries(jE);
                } // end of if ()
            } // end of else

        } // end of for ()
        // Reaching this point means nothing matched. A number of zero or less also lands here,
        // since count starts matching at 1.
        if ( null == this.logicalname ) {
            System.err.println("Specified entry number "+this.entrynumber+" but only "+count+" entries in file "+this.xmlfilename);
        }
        else {
            System.err.println("Could not find any entries for logical name "+this.logicalname+" in file "+this.xmlfilename);
        } // end of else
        System.exit(1);
    } // end of extract()

    protected void outputExceptionTableEntries(JposEntry jE) throws Exception {
        Enumeration keys = jE.getPropertyNames();
        int count = 0;
        while ( keys.hasMoreElements() ) {
            // The try is inside the loop, so a non-String key or value skips only that one
            // property.
            try {
                String key = (String) keys.nextElement();

                if ( key.startsWith(EXCEPTION_TABLE_KEY_PREFIX) ) {
                    // found one, output it
                    String value = (String) jE.getPropertyValue(key);
                    // The first matching property creates the output file. If no key matches, no
                    // file is created. Characters outside ASCII are replaced by the charset's
                    // replacement byte.
                    getOutputStream().write(value.getBytes("US-ASCII"));
                    getOutputStream().write('\n');
                    ++count;
                } // end of if ()
            } // end of try
            catch ( ClassCastException ccE ) {
                // skip keys or values that are not strings
            } // end of catch
        } // end of while ()

        if ( 0 == count ) {
            System.err.println("No exception table entries found in entry with logical name "+jE.getLogicalName());
            System.exit(1);
        }
        else {
            // The stream is closed only on the success path. The error path exits without having
            // opened it.
            getOutputStream().close();
            System.out.println("Wrote "+count+" entries to file "+this.outputfilename);
            System.exit(0);
        } // end of else

    } // end of outputExceptionTableEntries(JposEntry)

    /**
     * Opens the file once on first use, truncating any existing file, and returns the same stream
     * for every later write.
     */
    protected FileOutputStream getOutputStream() throws Exception {
        if (null == this.foS ) {
            this.foS = new FileOutputStream(this.outputfilename);
        } // end of if ()
        return this.foS;
    } // end of getOutputStream()

    protected static void usageError() {
        System.err.println( "Usages:" );
        System.err.println( "  MICRExceptionTableTool <jpos.xml file> <MICR logical name or number> <output file>" );
        System.err.println( "  MICRExceptionTableTool <-l | --list> <jpos.xml file>" );
        System.exit( 1 );
    } // end of usageError()

    /**
     * Null until the first exception table line is written.
     */
    protected FileOutputStream foS = null;
    protected String xmlfilename;
    protected String logicalname = null;
    /**
     * Read only when logicalname is null; it keeps its default of 0 otherwise.
     */
    protected int entrynumber;
    protected String outputfilename;

    /**
     * Matched with startsWith, so any property whose name begins with this text is written,
     * including one named exactly this.
     */
    public static final String EXCEPTION_TABLE_KEY_PREFIX =
        "com.ibm.jpos.sdi.config.MICR.exceptionTable";
} // end of class MICRExceptionTableTool
