/*
 * Carries a POS subsystem error code alongside the exception message. Two system properties, read
 * once at class load, switch on stderr tracing of constructor entry and exit and a debug line
 * showing the code.
 */
package com.ibm.poss;

/**
 * PosException -- exception for POS Support Package.
 *
 */
public class PosException
  extends Exception
   {
	 private static boolean methodTraceEnabled = false;
	 private static boolean debug              = false;
	 static
	 {
		 // Any value other than the exact string "false", such as "true" or "FALSE", sets the
		 // flag; an unset property defaults to "false".
		 if (System.getProperty("DebugPosSubsystem", "false").equals("false")) {
		 }
		 else {
			 debug = true;
		 }
         if (System.getProperty("TracePosSubsystem", "false").equals("false")) {
		 }
		 else {
			 methodTraceEnabled = true;
		 }
	 }
	 private int errorCode;
     
	 public PosException(int errorcode)
	  {
		// The message embeds the code, e.g. 5 gives "errorCode == 5".
		super("errorCode == " + String.valueOf(errorcode));
		if (methodTraceEnabled) { System.err.println("--> Entry: PosException.PosException"); }
		errorCode = errorcode;
		if (debug) { System.err.println("\tPosException.PosException: errorCode == " + errorcode); }
		if (methodTraceEnabled) { System.err.println("<-- Exit : PosException.PosException"); }
	  }
	 public PosException(int errorcode, String message)
	  {
		super(message);
		if (methodTraceEnabled) { System.err.println("--> Entry: PosException.PosException"); }
		errorCode = errorcode;
	 	if (debug) { System.err.println("\tPosException.PosException: errorCode == " + errorcode + ", message == " + message); }
		if (methodTraceEnabled) { System.err.println("<-- Exit : PosException.PosException"); }
	  }
	 public int getErrorCode()
	  {	
		return errorCode;	
	  }
   }
