/*
 * Static helpers for a tool that collects tracing settings and environment details. OS detection
 * by the "os.name" prefix decides where the properties file lives and how environment variables
 * are dumped. getPropFileLocation returns the override from setPropFileLocation, or else an OS
 * default. createEnvInfoFile writes the environment listing, and on Linux first makes that
 * directory writable. copyThisFile appends any file to myEnvFile.txt in the send folder, which
 * comes from EnvironmentModel. getMap and getDefaultProperties hold the built-in tracing defaults,
 * with short keys and fully qualified keys respectively.
 */
package com.ibm.jpos.tools.sdist.model;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public class SdistUtils {

	
	/**
	 * The prefix is not checked, so the first 22 characters are always dropped. A toString shorter
	 * than that throws StringIndexOutOfBoundsException, and a null obj throws
	 * NullPointerException.
	 */
	public static String getName(Object obj) {
		//this method removes the "com.ibm.jutil.tracing." string partition from the property name
		//for example: "com.ibm.jutil.tracing.TracerOutputFileMaxFiles" 
		//will become: "TracerOutputFileMaxFiles"
		String name = obj.toString().substring("com.ibm.jutil.tracing.".length(),obj.toString().length());
		if(tracer.isOn()) tracer.println("Getting shorter name for property: "+ obj.toString());
		return name;
	}
	
	
	/**
	 * The match is case-sensitive and by prefix: "Windows 10" is Windows. A system matching
	 * neither prefix makes both isWindows and isLinux false.
	 */
	public static boolean isWindows() {
		if (System.getProperty("os.name").startsWith("Win")) {
			return true;
		}
		return false;
	}

	public static boolean isLinux() {
		if (System.getProperty("os.name").startsWith("Lin")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the directory of jutil.properties (the sdist.propertiesDirectory property); on Linux the
	 * environment file myEnvVars.txt goes there too. By default the directory of the system.
	 */
	public static void setPropFileLocation(String location) {
		propFileLocation = location;
	}

	/**
	 * An explicit location wins on any OS. Without one, the result is null on systems that are
	 * neither Windows nor Linux.
	 */
	public static String getPropFileLocation() {
		if (propFileLocation != null) {
			return propFileLocation;
		}
		if (isWindows()) {
			return SdistConst.WIN_JUTIL_PROPERTIES_FILE_LOCATION;		
		}
		else if (isLinux()) {
			return SdistConst.LIN_JUTIL_PROPERTIES_FILE_LOCATION;
		}
		else {
			return null;
		}
	}
	
	public static void createEnvInfoFile() {
		
		try {
	    	if(isWindows()) {
	    		// The redirection is done by cmd.exe, so the file named by the constant is written
	    		// relative to the working directory. exec returns without waiting for the command.
	    		Runtime.getRuntime().exec("cmd.exe /c set > "+SdistConst.WIN_ENV_INFO_FILENAME);
	    	} else if (isLinux()) {
	    		SdistUtils.makeWritable(getPropFileLocation());
	    		// Opened in append mode, so repeated runs add to the existing file. Each line is
	    		// followed by a line separator.
	    		BufferedWriter out = new BufferedWriter(new FileWriter(getPropFileLocation() + File.separator + "myEnvVars.txt", true)); 
	    		Runtime r = Runtime.getRuntime();
	    		Process p = null;
	    		// readLine returns null once env's output stream ends, which ends the copy loop.
	    		p = r.exec("env");
	    		BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
	    		String line;
	    		while( (line = br.readLine()) != null  ) {
		    		out.write(line);
		    		out.newLine();
	    		}
	    		out.close();
	    	}
	    	// Neither branch waits for its child process, so this half-second pause is the only
	    	// delay before returning. An interrupt is silently ignored.
	    	try {Thread.sleep(500);} catch(InterruptedException ie){}
	    	if(tracer.isOn()) tracer.println("Creating file with environment variables and values...");
    	} catch (IOException ioe) {
    		if(tracer.isOn()) tracer.println("File with environment variables and values could not be created...");
    	}
	}
	
	/**
	 * Matching is exact and case-sensitive: "File" gives 2, "file" gives -1. A null s throws
	 * NullPointerException.
	 */
	public static int getTraceOutputType(String s) {
		if (s.equals("Console")) {
			return 1;
		}
		else if(s.equals("File")) {
			return 2;
		}
		else if(s.equals("Logging")) {
			return 3;
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Nothing happens off Linux. chmod runs only when canWrite is false, and that includes a path
	 * that does not exist. It grants read, write and execute to the owner, and the call is not
	 * waited on.
	 */
	public static void makeWritable(String file) {
		//method to make a file writable on Linux
		if (isLinux()) {
			try {
				String command = "";
				File in = new File(file);			
				if(!in.canWrite()) {
					command = "chmod -c u+rwx " + file;
					Runtime.getRuntime().exec(command);
				} else {
					if(tracer.isOn()) tracer.println("File "+file+" was writable.Nothing done. ");
				}
				
			} catch(IOException ioe) {
				if(tracer.isOn()) tracer.println("File "+file+" could not be made writable.");
			}
			if(tracer.isOn()) tracer.println("File "+file+" is now writable.");
		}
	}
	
	
	public static void copyThisFile(String fullPath){
		try {
	    	FileInputStream file = new FileInputStream(fullPath);
	    	BufferedInputStream buff = new BufferedInputStream(file);
	    	// Append mode, so each call adds a block: two blank lines, a FILE header, a separator
	    	// line, the raw content, a newline and a closing separator.
	    	BufferedWriter out 	= new BufferedWriter(new FileWriter(environment.getSendFolderLocation() + File.separator + "myEnvFile.txt",true));
	    	boolean eof = false;
	    	out.newLine();
	    	out.newLine();
	    	out.write("FILE: " + fullPath);
	    	out.newLine();
	    	out.write("#########################################################################");
	    	out.newLine();
	    	while(!eof) {
	    		// Each byte (0-255) is passed to Writer.write(int) as a char U+0000-U+00FF, which
	    		// is then encoded with the writer's default charset.
	    		int input = buff.read();
	    		if (input != -1) out.write( input );
	    		// At end of stream the closing separator is written and the writer is closed, so
	    		// out must not be used after the loop.
	    		if (input == -1) {
	    			eof = true;
	    			out.newLine();
	    			out.write("#########################################################################");
    	    		out.close();
	    		}
	    	}
	    	file.close();
		} catch(IOException ioe) {
			if(tracer.isOn()) tracer.println("Error copying file: " + fullPath);
			if(tracer.isOn()) tracer.println("Appendding " + fullPath + " content to information file.");
		}
	}
	
	/**
	 * Every call returns the same static map. A "general" or "named" call clears and refills it,
	 * which replaces the contents any earlier caller still holds. Other section names return it as
	 * the last call left it, empty at first.
	 */
	public static HashMap getMap(String section) {

		if(section.equals("general")) {
			map.clear();
			map.put("TracerOutputFileMaxFiles","10");
			map.put("TimeStamping","ON");
			map.put("TracerOutputToFileFlushFrequency","5000");
			map.put("TracerOutputFileThreshold","200");
			map.put("TracerLevel","Maximum");
			map.put("TurnOnAllNamedTracers","OFF");
			map.put("TracerOutputTo","File");
			map.put("TracerOutputFileName","traceroutput.txt");
			map.put("TracerOutputFileLocation","~/.ibmjpos");
			map.put("AddAllTraceSubName","ON");
			map.put("TracerOutputFileMaxSize","10000000");
			map.put("TimeStampFormat","DATE");
		}else if(section.equals("named")) {
			map.clear();
			map.put("System","OFF");
			map.put("SystemExt","OFF");
			map.put("GlobalTracer","OFF");
			map.put("POSCC","OFF");
			map.put("POSJ","OFF");
			map.put("Embedded","OFF");
			map.put("HID","OFF");
			map.put("HID0","OFF");
			map.put("HID1","OFF");
			map.put("HID2","OFF");
			map.put("HID3","OFF");
			map.put("HID4","OFF");
			map.put("HID5","OFF");
			map.put("PosKbd","OFF");
			map.put("RS232","OFF");
			map.put("RS485","OFF");
			map.put("CashDrawer","OFF");
			map.put("CashDrawer1","OFF");
			map.put("CashDrawer2","OFF");
			map.put("CashDrawer3","OFF");
			map.put("CheckScanner","OFF");
			map.put("CheckScanner0","OFF");
			map.put("FiscalPrinter","OFF");
			map.put("FiscalPrinter0","OFF");
			map.put("HardTotals","OFF");
			map.put("HardTotals0","OFF");
			map.put("Keylock","OFF");
			map.put("Keylock0","OFF");
			map.put("LineDisplay","OFF");
			map.put("LineDisplay0","OFF");
			map.put("LineDisplay1","OFF");
			map.put("MICR","OFF");
			map.put("MICR0","OFF");
			map.put("MSR","OFF");
			map.put("MSR0","OFF");
			map.put("MotionSensor","OFF");
			map.put("MotionSensor0","OFF");
			map.put("POSKeyboard","OFF");
			map.put("POSKeyboard0","OFF");
			map.put("POSPrinter","OFF");
			map.put("POSPrinter0","OFF");
			map.put("Scale","OFF");
			map.put("Scale0","OFF");
			map.put("Scanner","OFF");
			map.put("Scanner0","OFF");
			map.put("ToneIndicator","OFF");
			map.put("ToneIndicator0","OFF");
		}
		
		if(tracer.isOn()) tracer.println("Providing hashmap with "+section+" properties.");
		return map;
	}

	/**
	 * A new Properties is built on each call. Its keys are the "general" keys of getMap with the
	 * tracing prefix added, e.g. getName turns "com.ibm.jutil.tracing.TracerLevel" back into
	 * "TracerLevel".
	 */
	public static Properties getDefaultProperties() {
		Properties defaults = new Properties();
		defaults.put("com.ibm.jutil.tracing.TracerOutputFileMaxFiles","10");
		defaults.put("com.ibm.jutil.tracing.TimeStamping","ON");
		defaults.put("com.ibm.jutil.tracing.TracerOutputToFileFlushFrequency","5000");
		defaults.put("com.ibm.jutil.tracing.TracerOutputFileThreshold","200");
		defaults.put("com.ibm.jutil.tracing.TracerLevel","Maximum");
		defaults.put("com.ibm.jutil.tracing.TurnOnAllNamedTracers","OFF");
		defaults.put("com.ibm.jutil.tracing.TracerOutputTo","File");
		defaults.put("com.ibm.jutil.tracing.TracerOutputFileName","traceroutput.txt");
		defaults.put("com.ibm.jutil.tracing.TracerOutputFileLocation","~/.ibmjpos");
		defaults.put("com.ibm.jutil.tracing.AddAllTraceSubName","ON");
		defaults.put("com.ibm.jutil.tracing.TracerOutputFileMaxSize","10000000");
		defaults.put("com.ibm.jutil.tracing.TimeStampFormat","DATE");
		return defaults;
	}
	
	
	/**
	 * Shared by all getMap calls, and not synchronized.
	 */
	private static HashMap map = new HashMap();
	/**
	 * When null, getPropFileLocation falls back to the OS default.
	 */
	private static String propFileLocation = null;
	/**
	 * Supplies the send folder that copyThisFile writes into; it is resolved once, when the class
	 * is initialized.
	 */
	private static EnvironmentModel environment = EnvironmentModel.getInstance();
	private static Tracer tracer = TracerFactory.getInstance().createTracer("SDIST","SdistUtils");
}
