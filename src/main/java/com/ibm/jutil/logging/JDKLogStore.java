package com.ibm.jutil.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

/**
 * Stores LogEntries in a text file (display form of each entry) and in a
 * serialized file containing the java objects.
 * <p>
 * Entries are queued when added and a call to flush() writes the queue
 * to both files.
 * </p>
 * @see AbstractLogStore
 * @see LogStore
 */
public class JDKLogStore extends AbstractLogStore implements LogStore
{		
	/**
	 * Writes every queued LogEntry to the text and serialized files and
	 * removes it from the queue. Write errors are ignored.
	 */
	public void flush()
	{			
        
        // Entries are written and removed in queue order, so the text and serialized files list
        // them in the same order.
        while(queue.size() > 0)
        {
            // The entry is removed before the write, so an entry whose write fails is lost rather
            // than retried.
            LogEntry entry = (LogEntry)queue.remove(0);
            try
            {
                // A null writer or stream from a failed init raises NullPointerException here,
                // which is caught so flushing still empties the queue.
                fOut.println(entry.display());
                sOut.writeObject(entry);
            }
            catch(IOException e){}
            catch(NullPointerException e){}
        }
    
        // Both streams are flushed only after the whole queue has been written.
        try
        {
            fOut.flush();
            sOut.flush();
        }
        catch(IOException e){}
        catch(NullPointerException e){}
	    addFlag = false;
	    flushFlag = true;
    }
	
	private void initFromProperties()
	{
	    // The second argument is passed as a default, so a missing key falls back to the built-in
	    // property name.
	    String fileName = LoggerProperties.getProperty(LogConst.DEFAULT_JDK_LOG_FILE_NAME,
	            "com.ibm.jutil.logging.default.JDKLogStore.LogFileName");
        String filePath = LoggerProperties.getProperty(LogConst.DEFAULT_JDK_LOG_FILE_PATH,
                "com.ibm.jutil.logging.default.JDKLogStore.LogFilePath");
		// The path is joined as path, separator, name and extension, for example "logs" and "app"
		// with ".txt" give "logs/app.txt" on Unix.
		ftxtname = filePath+File.separator+fileName+LoggerProperties.getProperty(LogConst.DEFAULT_JDK_LOG_TEXT_FILE_EXT,
		        "com.ibm.jutil.logging.default.JDKLogStore.LogTextFileNameExt");
		fsername = filePath+File.separator+fileName+LoggerProperties.getProperty(LogConst.DEFAULT_JDK_LOG_SER_FILE_EXT,
		        "com.ibm.jutil.logging.default.JDKLogStore.LogSerFileNameExt");	    
	}
		
	/**
     * Call this method before you use the store. Reads the file names from the
     * properties, creates the log directory if needed and opens the text and
     * serialized output files.
     */
	public void init()
	{
	    // File names must be set before the streams are opened below, so this call comes first.
	    initFromProperties();
	    
		ftxt = null;
		fser = null;
		// The directory is only created once per store; a later init reuses it.
		if(dir == null)
		{
			LoggerProperties.getProperty(LogConst.DEFAULT_JDK_LOG_FILE_PATH);
			try
			{
				// A missing path property gives a null argument, and the NullPointerException is
				// caught so init goes on to open the files.
				dir = new File(LoggerProperties.getProperty(LogConst.DEFAULT_JDK_LOG_FILE_PATH));
			
				// mkdir creates only the last directory level and its result is ignored.
				dir.mkdir();
			}
			catch(NullPointerException e) {}
		}
		try
		{
			// If the text file fails to open, the serialized file is not attempted and both stay
			// null.
			ftxt = new FileOutputStream(ftxtname);
			fser = new FileOutputStream(fsername);
		}
		catch(IOException e)
		{
			// punt.
		}
		
		try
		{
			// Wrapping a null stream throws, which is caught and leaves the output writers null.
			fOut = new PrintWriter(ftxt);
			// ObjectOutputStream writes its stream header to the file here, when it is created.
			sOut = new ObjectOutputStream(fser);
		}
		catch(IOException e){}
		catch(NullPointerException e){}
	}
	
	public void close()
	{
		// Queued entries are written before the streams are closed.
		flush();
		try
		{
			// If the text writer is null, the exception stops the serialized stream from being
			// closed as well.
			fOut.close();
			sOut.close();
		}
		catch(IOException e){}
		catch(NullPointerException e){}
	}
	
	protected PrintWriter getTextOutputStream(){return fOut;}
	protected ObjectOutputStream getSerOutputStream(){return sOut;}
	protected FileOutputStream getTextFileStream(){return ftxt;}
	protected FileOutputStream getSerFileStream(){return fser;}
	protected String getTextFileName(){return ftxtname;}
	protected String getSerFileName(){return fsername;}
	
	private PrintWriter fOut;
	private ObjectOutputStream sOut;
	private FileOutputStream ftxt;
	private FileOutputStream fser;
	private File dir = null;
	
	private String ftxtname;   
	private String fsername;   
	
}
