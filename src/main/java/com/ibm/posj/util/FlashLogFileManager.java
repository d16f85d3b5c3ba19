package com.ibm.posj.util;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosSystemManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * This class represents the "ibmflash.log" file to which log messages are appended.
 * The file lives in the "log" directory of the install directory on Windows and in /var/log/ otherwise.
 */
public class FlashLogFileManager {

	/**
	 * Creates the log directory and the log file if needed and opens the file for appending.
	 */
	public FlashLogFileManager() {
		if (tracer.isOn()) {tracer.println("--> FlashLogFileManager");}
		// getLocation() always ends with a separator, so plain concatenation gives e.g.
		// "/var/log/ibmflash.log"; if it returns null the name starts with "null".
		fileName = getLocation() + FLASH_LOG_FILE_NAME + ".log";
		if (tracer.isOn()) {tracer.println("filename "+fileName);}
		try {
			File f = new File(getLocation());
			boolean exist = f.exists();
			if (!exist) {
				if (tracer.isOn()) {tracer.println(getLocation() +" does not exist, create it");}
				// Creates only the last directory level; its result is not checked, so a failure
				// shows up later when the file is created or opened.
				f.mkdir();
			}
			f = new File(fileName);
			exist = f.exists();
			if (!exist) {
				if (tracer.isOn()) {tracer.println(fileName +" does not exist, create it");}
				f.createNewFile();
			}
			// open the file for appending
			initFileBuffers();
		} catch (IOException ioe) {
			if (tracer.isOn()) {tracer.println("Could not create the FlashLogFileManager File \n"+ioe);}
		} catch (SecurityException se) {
			if (tracer.isOn()) {tracer.println("Could not create the FlashLogFileManager File \n"+se);}
		}
	}
	
	public String getLocation() {
		String location = null;
		try {
			if (FileUtil.isWindows()) {
				location = PosSystemManager.getInstallDir();
				// Adds a separator only when missing, so an install dir with or without a trailing
				// separator gives the same path.
				if (!location.endsWith(File.separator)) {
					location += File.separator;
				}
				location += "log";  // Equivalent to /var/log 
				location += File.separator;
			} else {
				// we are assuming that if not windows machine then it is Linux
				location = "/var/log/";
			}
		} catch (Exception e) {
			// On failure the method returns null rather than throwing.
			e.printStackTrace();
			if (tracer.isOn()) {tracer.println("Could not get location: "+e);}
		}
		return location;
	}

	/**
	 * Write a line in the file
	 */
	public void writeLine(String s) {
		if (outFile == null) {
			if (tracer.isOn()) {tracer.println(fileName+" is not open, line not written");}
			return;
		}
		try {
			// No line separator is added; callers must include their own. Flushing on every call
			// gets each line to disk before the next write.
			outFile.write(s,0,s.length());
			outFile.flush();
		} catch (IOException e) {
			if (tracer.isOn()) {tracer.println(" error writing line to file "+e);}
		}
	}	

	/**
	 * Flush and close the file
	 */
	public void flushAndCloseFile() {
		if (outFile == null) {
			return;
		}
		try {
			outFile.flush();
			outFile.close();
		} catch (IOException ioe) {
			if (tracer.isOn()) {tracer.println("Could not close the "+fileName+" \n"+ioe);}
		}

	}
	/**
	 * Initialize the file buffers
	 */
	private void initFileBuffers() {
		try {
			// The true flag appends, so earlier log lines are kept across instances. If opening
			// fails, outFile stays null and later writes are skipped.
			outFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true)));	
		} catch (FileNotFoundException fnf) {
			if (tracer.isOn()) {tracer.println(fileName+" not found "+fnf);}
		}

	}
	
	private static Tracer tracer = TracerFactory.getInstance().createTracer("FlashLogFileManager");

	private String fileName;
	private BufferedWriter outFile;
	private static final String FLASH_LOG_FILE_NAME = "ibmflash";

}
