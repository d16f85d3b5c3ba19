package com.ibm.jpos.config;

/**
 * Thrown by ConfigParser when the configuration source does not follow the JEML grammar; the
 * message names the line and column and what was found and expected there.
 */
public class ParseException extends Exception
{
    private int line;
    private int column;

    public ParseException( String message, int line, int column)
    {
        super( "line " + line + ", column " + column + ": " + message);
        this.line = line;
        this.column = column;
    }

    public int getLine()
    {
        return line;
    }

    public int getColumn()
    {
        return column;
    }
}
