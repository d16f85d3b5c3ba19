/*
 * Command-line driver that reads its arguments, opens the source and output files, and hands both
 * streams plus a diagnostic stream to ConfigParser, whose start call does the compilation. Options
 * may appear anywhere. The first non-option argument is the input file, the second is the output
 * file, and any later ones are ignored. Without -v, diagnostics go to a NullOutputStream; with it,
 * they go to standard error.
 */
package com.ibm.jpos.config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConfigC
{
    /**
     * ConfigC is the compiler/main entry point for the JavaPOS Configuration Emitter Language.
     * This class will parse and compile a JavaPOS configuration file into an output
     * file ("jpos.cfg" by default).
     */

    public static void main( String args[] )
    {
        ConfigParser parser = null;

        InputStream istream = null;
        OutputStream ostream = null;

        OutputStream dstream = new NullOutputStream();

        String arg;

        try {
            for (int i=0; i<args.length; i++)
            {
                arg = args[i];

                // The -? check is case-sensitive, while -help and -v are lower-cased first, so
                // -HELP and -V are accepted too.
                if ( arg.equals( "-?") || arg.toLowerCase().equals( "-help") )
                    printUsage();
                else if ( arg.toLowerCase().equals( "-v" ) )
                    dstream = System.err;
                else if ( istream == null )
                    istream = new FileInputStream( arg);
                else if ( ostream == null )
                    ostream = new FileOutputStream( arg);
            }

            // printUsage calls System.exit, so with no input file the parser is never constructed
            // with a null input stream.
            if ( istream == null )
                printUsage();
            // Output defaults to jpos.cfg in the working directory; opening it with
            // FileOutputStream truncates any existing file of that name.
            if ( ostream == null )
                ostream = new FileOutputStream( "jpos.cfg");

            parser = new ConfigParser( istream, ostream, dstream);
            parser.start();

        } catch ( FileNotFoundException fnfe) {
            // A missing input or output file prints the message and then the usage text, which
            // ends the program.
            System.err.println( "\n**** File Not Found: "+fnfe.getMessage()+"\n");
            printUsage();
        } catch ( IOException ioe) {
            System.err.println( "\n**** I/O Error: "+ioe.getMessage()+"\n");
            // I/O failures end the program with status 0, the same status a help request gives.
            System.exit( 0);
        } catch ( ParseException pe) {
            // A parse error is only reported; main then returns normally.
            System.err.println( "\n**** Parse Error: "+pe.getMessage()+"\n");
        }
    }

    private static void printUsage()
    {
        System.err.print( "\nusage:\n  java com.ibm.jpos.config.ConfigC ");
        System.err.println( "[-?] [-help] [-v] inputFile [outputFile]");
        System.err.println( "\nwhere:");
        System.err.println( "  -?          displays this help");
        System.err.println( "  -help       displays this help");
        System.err.println( "  -v          sets verbose mode");
        System.err.println( "  inputFile   specifies the source JEML configuration file");
        System.err.println( "  outputFile  specifies the compiled output file (default: \"jpos.cfg\")\n");

        System.exit(0);
    }
}
