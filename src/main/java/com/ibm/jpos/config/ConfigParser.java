/*
 * Parses a JEML source into a SimpleEntry per entry block and serializes the entries, in source
 * order, through one ObjectOutputStream. start() loops over entry(), which calls name, string,
 * value, integer and expect. Each of these expects c to already hold its token's first character
 * and leaves c on the character after the token. skipBlanks steps over whitespace and comments
 * between tokens. next() is the only reader and keeps line and column; mark() copies them to
 * tokenLine and tokenColumn, so every error points to where the last marked token began.
 */
package com.ibm.jpos.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Vector;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

/**
 * Parser and emitter of the JavaPOS Configuration Emitter Language (JEML). A source holds the
 * JavaPOS entries of a configuration:
 * <pre>
 *   // the 4610 printer of the POS subsystem
 *   entry "POSPrinter.4610"
 *   {
 *       serviceInstanceFactoryClass = "com.ibm.jpos.services.IBMJposServiceInstanceFactory";
 *       serviceClass = "com.ibm.jpos.services.POSPrinter4610";
 *       posNdeviceNumber = 53;
 *       debugOn = false;
 *   }
 * </pre>
 * The quoted name after <code>entry</code> is the entry's logicalName; a property value is a
 * "string" (with \" \\ \n \t escapes), an integer (decimal or 0x hexadecimal, optionally negative)
 * or true/false. Comments run from // to the end of the line or between /* and *&#47;.
 * <p>
 * start() parses the whole source and then emits the entries to the output stream as the
 * serialized JposEntry records that the JavaPOS config loader reads from jpos.cfg
 * (jpos.config.simple.SimpleRegPopulator); a source with an error emits nothing.
 */
public class ConfigParser
{
    private static final int EOF = -1;

    private Reader in;
    private OutputStream out;
    private PrintStream debug;

    /**
     * Starts at 0, so start() must call next() before any test of c; after end of input it stays
     * EOF.
     */
    private int c;              // the current character
    private int line = 1;
    /**
     * Counts from 1: next() increments after each read, so the first character of a line gets
     * column 1.
     */
    private int column = 0;
    private int tokenLine;
    private int tokenColumn;

    public ConfigParser( InputStream istream, OutputStream ostream, OutputStream dstream)
    {
        in = new InputStreamReader( istream);
        out = ostream;
        // An existing PrintStream is reused; any other stream is wrapped with autoflush so each
        // debug line appears at once.
        debug = dstream instanceof PrintStream ? (PrintStream) dstream : new PrintStream( dstream, true);
    }

    /**
     * Parses the source and writes its entries to the output stream.
     */
    public void start() throws ParseException, IOException
    {
        Vector entries = new Vector();
        next();
        skipBlanks();
        // Only end of input after blanks ends the loop; any other text must begin an entry, so
        // stray text fails inside entry().
        while ( c != EOF )
        {
            entries.addElement( entry());
            skipBlanks();
        }

        // The ObjectOutputStream is created only after every entry parsed, so a ParseException
        // leaves the output without even a stream header.
        ObjectOutputStream oos = new ObjectOutputStream( out);
        for ( int i = 0; i < entries.size(); i++ )
            oos.writeObject( entries.elementAt( i));
        // Closing the ObjectOutputStream also closes the output stream given to the constructor.
        oos.close();
        debug.println( entries.size() + " entries emitted");
    }

    // entry := "entry" string "{" { name "=" value ";" } "}"
    private JposEntry entry() throws ParseException, IOException
    {
        // Because name() accepts dots, text such as entry.x reads as one word and fails this
        // check.
        String keyword = name( "\"entry\"");
        if ( !keyword.equals( "entry") )
            throw error( "\"" + keyword + "\"", "\"entry\"");
        skipBlanks();
        String logicalName = string();
        SimpleEntry entry = new SimpleEntry();
        // The logical name is stored as a property, so a body property of the same name counts as
        // set twice.
        entry.addProperty( JposEntry.LOGICAL_NAME_PROP_NAME, logicalName);
        debug.println( "entry \"" + logicalName + "\"");
        skipBlanks();
        expect( '{');
        skipBlanks();
        // Input that ends inside the braces leaves c at EOF, and name() then reports end of file.
        while ( c != '}' )
        {
            String property = name( "a property name or \"}\"");
            skipBlanks();
            expect( '=');
            skipBlanks();
            Object value = value();
            skipBlanks();
            expect( ';');
            skipBlanks();
            // The position reported is the last mark, the ';' or a comment after it, not the
            // property name.
            if ( entry.hasPropertyWithName( property) )
                throw new ParseException( "property \"" + property + "\" is set twice", tokenLine, tokenColumn);
            entry.addProperty( property, value);
            debug.println( "    " + property + " = " + value + " (" + value.getClass().getName() + ")");
        }
        next();
        return entry;
    }

    private Object value() throws ParseException, IOException
    {
        // The first character picks the kind: a quote gives a String, '-' or a digit an Integer,
        // anything else must be true or false.
        if ( c == '"' )
            return string();
        if ( c == '-' || Character.isDigit( (char) c) )
            return integer();
        String word = name( "a value");
        if ( word.equals( "true") )
            return Boolean.TRUE;
        if ( word.equals( "false") )
            return Boolean.FALSE;
        throw error( "\"" + word + "\"", "a value");
    }

    private String string() throws ParseException, IOException
    {
        mark();
        if ( c != '"' )
            throw error( found(), "a quoted string");
        StringBuffer sb = new StringBuffer();
        next();
        while ( c != '"' )
        {
            // A raw line break ends the string with an error, so line breaks inside a value need
            // the \n escape.
            if ( c == EOF || c == '\n' )
                throw new ParseException( "unterminated string", tokenLine, tokenColumn);
            if ( c == '\\' )
            {
                next();
                switch ( c )
                {
                case 'n':  sb.append( '\n'); break;
                case 't':  sb.append( '\t'); break;
                case '"':  sb.append( '"'); break;
                case '\\': sb.append( '\\'); break;
                default:   throw error( found(), "an escape (\\\" \\\\ \\n \\t)");
                }
            }
            else
                sb.append( (char) c);
            next();
        }
        next();
        return sb.toString();
    }

    private Integer integer() throws ParseException, IOException
    {
        mark();
        StringBuffer sb = new StringBuffer();
        if ( c == '-' )
        {
            sb.append( '-');
            next();
        }
        // Letters are collected too, so hexadecimal such as 0x1F is read whole. Integer.decode
        // also reads a leading 0 as octal, so 010 gives 8. Out-of-range text such as 2147483648,
        // or a lone '-', becomes a ParseException.
        while ( Character.isLetterOrDigit( (char) c) )
        {
            sb.append( (char) c);
            next();
        }
        try
        {
            return Integer.decode( sb.toString());
        }
        catch ( NumberFormatException nfe )
        {
            throw new ParseException( "\"" + sb + "\" is not an integer", tokenLine, tokenColumn);
        }
    }

    private String name( String expected) throws ParseException, IOException
    {
        mark();
        if ( c == EOF || !Character.isJavaIdentifierStart( (char) c) )
            throw error( found(), expected);
        StringBuffer sb = new StringBuffer();
        // Dots are accepted so dotted property names read as one word.
        while ( c != EOF && ( Character.isJavaIdentifierPart( (char) c) || c == '.' ) )
        {
            sb.append( (char) c);
            next();
        }
        return sb.toString();
    }

    private void expect( char ch) throws ParseException, IOException
    {
        mark();
        if ( c != ch )
            throw error( found(), "\"" + ch + "\"");
        next();
    }

    private void skipBlanks() throws ParseException, IOException
    {
        for ( ;; )
        {
            if ( c == ' ' || c == '\t' || c == '\r' || c == '\n' )
                next();
            else if ( c == '/' )
            {
                // The mark is on the '/', so an unterminated comment is reported where it opened.
                mark();
                next();
                if ( c == '/' )
                {
                    while ( c != '\n' && c != EOF )
                        next();
                }
                else if ( c == '*' )
                {
                    next();
                    int previous = 0;
                    while ( !( previous == '*' && c == '/' ) )
                    {
                        if ( c == EOF )
                            throw new ParseException( "unterminated comment", tokenLine, tokenColumn);
                        previous = c;
                        next();
                    }
                    // Steps past the closing '/' of the comment.
                    next();
                }
                else
                    throw new ParseException( "Encountered \"/\", was expecting a comment", tokenLine, tokenColumn);
            }
            else
                return;
        }
    }

    private void next() throws IOException
    {
        // The line count advances only when moving past a newline, so the '\n' itself keeps the
        // line it ends.
        if ( c == '\n' )
        {
            line++;
            column = 0;
        }
        c = in.read();
        column++;
    }

    private void mark()
    {
        tokenLine = line;
        tokenColumn = column;
    }

    private String found()
    {
        return c == EOF ? "end of file" : "\"" + (char) c + "\"";
    }

    private ParseException error( String found, String expected)
    {
        return new ParseException( "Encountered " + found + ", was expecting " + expected, tokenLine, tokenColumn);
    }
}
