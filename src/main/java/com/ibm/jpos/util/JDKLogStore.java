package com.ibm.jpos.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * This class takes the log entries stored by an Abstract logger
 * and stores them using straight JDK classes as a place holder.
 * This class is the default for all the Default Loggers provided
 * with the loggers package.
 */

public class JDKLogStore implements LogStore
{ 

	public JDKLogStore()
	{
		try
		{
			// A missing or unreadable .ser file starts an empty log, and in that case the id
			// counter is not restored.
			entries = getSerializedEntries();
		}
		catch (Exception ex)
		{
			entries = new Vector();
		}
	} // end JDKLogStore()


	public String getLogPathName()			{ return logPathName; }
	public String getLogFileName()			{ return logFileName; }

	public String getLogPathAndFileName()
	{
		return getLogPathName() + getLogFileName();
	}

	public int getMaxEntries()				{ return maxEntries; }

	public void setLogPathName(String aLogPathName)
	{
		// The path always ends with a separator, because the file name is joined to it directly.
		logPathName = (aLogPathName.endsWith(File.separator) ? aLogPathName : aLogPathName + File.separator);
	}

	public void setLogFileName(String aLogFileName)
	{
		// Any extension is removed, because flush() adds ".ser" and ".log" itself. For example,
		// "app.txt" becomes "app".
		logFileName = (aLogFileName.lastIndexOf(".") == -1 ? aLogFileName : aLogFileName.substring(0, aLogFileName.lastIndexOf(".")));
	}

	public void setMaxEntries(int maxToStore)
	{
		if(maxToStore <= 0) { return; }	// we can't have a negative or zero store

		if(maxToStore < maxEntries)
		{
			// drop the oldest entries that no longer fit
			while(entries.size() > maxToStore)
				entries.removeElementAt(0);
		} // end if

		maxEntries = maxToStore;
	} // end setMaxEntries()


	/********************************************************
	/*	 Implementation Methods
	/********************************************************/

	public void add(DefaultLogEntry aEntry)
	{
		// The store keeps at most maxEntries entries and drops the oldest first. With 100 entries
		// already stored, adding one removes entry 0.
		if(entries.size() >= maxEntries)
			entries.removeElementAt(0);

		entries.addElement(aEntry);
	}

	public void flush() throws IOException
	{
		FileOutputStream fos = new FileOutputStream( this.getLogPathAndFileName() + LOG_SER_FILE_NAME_EXT );
		ObjectOutputStream oos = new ObjectOutputStream( fos );

		// The id counter is written before the entries; getSerializedEntries() reads them back in
		// that same order.
		oos.writeInt(DefaultLogEntry.getIDCount());
		oos.writeObject( entries );

		FileOutputStream outFile = new FileOutputStream( this.getLogPathAndFileName() + LOG_TEXT_FILE_NAME_EXT );
		// The text file is rewritten in full on every flush, with the terminal id first and then
		// every stored entry.
		outFile.write((AbstractLogger.getTerminalID() + NEW_LINE).getBytes());

		for(int i = 0; i < entries.size(); i++)
			outFile.write( (((DefaultLogEntry)entries.elementAt(i)).toString() + NEW_LINE).getBytes() );

		fos.close();
		oos.close();
		outFile.close();
	} // end flush()

	private Vector getSerializedEntries() throws Exception
	{
		FileInputStream fis = new FileInputStream(this.getLogPathAndFileName()+ LOG_SER_FILE_NAME_EXT);
		ObjectInputStream ois = new ObjectInputStream(fis);

		int idCount = ois.readInt();
		Vector v = (Vector)ois.readObject();

		DefaultLogEntry.setIDCount(idCount);

		return v;
	} // end getSerializedEntries()


	private Vector				entries = null;
	private int					maxEntries = 100;
	private String				logPathName = "." + File.separator;
	private String				logFileName = DEFAULT_LOG_FILE_NAME;

	public static final String NEW_LINE = "\n";
	public static final String DEFAULT_LOG_FILE_NAME = "Log";
	public static final String LOG_TEXT_FILE_NAME_EXT = ".log";
	public static final String LOG_SER_FILE_NAME_EXT = ".ser";
}
