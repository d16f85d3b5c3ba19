package com.ibm.jpos.util;

/**
 * This class is used as a convenient way to 
 * control debug output using a single boolean
 * variable.
 */

public class Debug {
    
    /**
     * Creates the debug object with debugging turned off.
     */
    public Debug() {
        // With no argument, printing stays off until on() is called.
        on = false;
    }

    /**
     * Creates the debug object with the debug status set
     * to the specified value.
     */
    public Debug(boolean aBool) {
        on = aBool;
    }

    /**
     * Returns the current debugging turned on status.
     */
    public boolean isOn() {
        return on;
    }

    /**
     * Returns the current debugging turned off status.
     * The status is the inverse of the isOn() status.
     */
    public boolean isOff() {
        return !on;
    }

    /**
     * Sets the current debugging to turned on.
     */
    public boolean on() {
        // The earlier state is returned so a caller can put it back later with on() or off().
        boolean was = on;
        
        on = true;
        
        return was;
    }

    /**
     * Sets the current debugging to turned off.
     */
    public boolean off() {
        // The earlier state is returned, as in on(), so a caller can restore it.
        boolean was = on;

        on = false;
        
        return was;
    }

    /**
     * If the debugging state is turned on,
     * System.err.flush() is called.
     */
    public void flush() {
        // When debugging is off, nothing is flushed, not even output written to System.err by
        // other code.
        if( on )
			System.err.flush();
    }

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(boolean b) {
        // All print and println overloads write to System.err only while the flag is on; when it
        // is off, the argument is ignored.
        if( on )
			System.err.print( b );
    } // end print(boolean)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(char c) {
        if( on )
			System.err.print( c );
    } // end print(char)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(int i) {
        if( on )
			System.err.print( i );
    } // end print(int)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(long l) {
        if( on )
			System.err.print( l );
    } // end print(long)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(float f) {
        if( on )
			System.err.print( f );
    } // end print(float)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(double d) {
        if( on )
			System.err.print( d );
    } // end print(double)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(char[] s) {
        // A char array is passed to the char[] overload, so its characters are printed, not the
        // array's identity.
        if( on )
			System.err.print( s );
    } // end print(char[])

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(String s) {
        if( on )
			System.err.print( s );
    } // end print(String)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err.
     */
    public void print(Object obj) {
        // The stream prints "null" for a null object, since print(Object) goes through
        // String.valueOf.
        if( on )
			System.err.print( obj );
    } // end print(Object)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(boolean b) {
        if( on )
			System.err.println( b );
    } // end println(boolean)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(char c) {
        if( on )
			System.err.println( c );
    } // end println(char)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(int i) {
        if( on )
			System.err.println( i );
    } // end println(int)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(long l) {
        if( on )
			System.err.println( l );
    } // end println(long)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(float f) {
        if( on )
			System.err.println( f );
    } // end println(float)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(double d) {
        if( on )
			System.err.println( d );
    } // end println(double)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(char[] s) {
        if( on )
			System.err.println( s );
    } // end println(char[])

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(String s) {
        if( on )
			System.err.println( s );
    } // end println(String)

    /**
     * If the debugging state is turned on, the value specified
     * is sent to System.err followed by a newline.
     */
    public void println(Object obj) {
        if( on )
			System.err.println( obj );
    } // end println(Object)

    /**
     * The flag is not volatile or synchronized, so another thread may not see a change to it at
     * once.
     */
    private boolean on;
}
