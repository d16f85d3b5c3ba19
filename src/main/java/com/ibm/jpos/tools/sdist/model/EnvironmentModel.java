/*
 * Builds a text report of the host, myEnvFile.txt, in a send folder, and can pack it into a
 * timestamped zip. A single instance is created lazily, and its constructor picks the default send
 * folder for Windows or Linux. init writes the report in a fixed order: it clears any old report,
 * then appends system properties, a library or system file listing, an environment-variables
 * section and a jpos.xml section. Each section opens the report in append mode and closes it
 * before returning. makeZip compresses the report and then deletes it. The private helpers are
 * static and reach the folder through the instance field, and failures are only traced.
 */
package com.ibm.jpos.tools.sdist.model;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Generates an information file with the local operating 
 * system information and returns it in a zip file.
 *
 */
public class EnvironmentModel 
{
	/**
	 * The default folder is set only on Windows or Linux. On any other system it stays empty, so
	 * the paths built from it begin with the separator.
	 */
	protected EnvironmentModel()
    {
    	//get the default path
		if ( SdistUtils.isWindows() ) {
    		sendFolderLocation = SdistConst.WIN_FILES_TO_SEND_DEFAULT_LOCATION;
    	} else if ( SdistUtils.isLinux() ) {
    		sendFolderLocation = SdistConst.LIN_FILES_TO_SEND_DEFAULT_LOCATION;
    	}
    }
	
	/**
	 * The first call creates the instance. The static helpers rely on the instance field that this
	 * sets.
	 */
	public static EnvironmentModel getInstance()
    {
    	if (instance == null)
        {
            instance = new EnvironmentModel();
            if(tracer.isOn()) tracer.println("-->Creating EnvironmentModel instance<--");
        }
    	return instance;
    }
	
	/**
	 * The order matters. createInfoDir deletes the old report first, so createSysInfoFile starts a
	 * fresh file, and every later section is appended after it.
	 */
	public void init() {
      	createInfoDir();
       	createSysInfoFile();
       	createLibContentFile();
       	getEnvInfoFile();
       	getXmlFile();      		
	}
	
	/**
	 * The data is copied through a buffer of 1,100,000 bytes. If the report is missing, the method
	 * returns before creating any zip.
	 */
	public void makeZip() {
		byte[] buffer = new byte[1100000]; // buffer to hold file contents
    	SimpleDateFormat ldf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Files to send.
        if(tracer.isOn()) tracer.println("-->makeZIP");
        File file = new File(getSendFolderLocation() + File.separator + "myEnvFile.txt");
        if(!file.exists()) {
            if(tracer.isOn()) tracer.println("<--makeZIP:" + getSendFolderLocation() + File.separator + "myEnvFile.txt" + " No exists");

        	return;
        }  
		
		// The zip name is "send" followed by 14 digits, from year down to second, so each run
		// within a different second gets its own archive.
		String zipFileName = getSendFolderLocation() + File.separator 
		 + "send" + ldf.format(new Date()) + ".zip";
        try {
            ZipOutputStream out = new ZipOutputStream(
            	new FileOutputStream(zipFileName));
            // Compress the file
                FileInputStream in = new FileInputStream(file);
                // Add ZIP entry to output stream.
                out.putNextEntry(new ZipEntry(file.getName()));
                // Transfer bytes from the file to the ZIP file
                int len;
                // The first chunk is written before the loop, and the loop copies the rest until
                // read returns zero or less.
                out.write(buffer, 0, in.read(buffer));
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                // Complete the entry
                out.closeEntry();
                // After the input is closed and the zip is finished, the report itself is deleted,
                // so a later makeZip without a new init returns early.
                in.close();
            // Complete the ZIP file
            out.close();
            
            // Delete the uncompressed file.
            file.delete();
        } catch (IOException e) {
			if(tracer.isOn()) tracer.println("Error zipping files " + e.getMessage());            
        }
		if(tracer.isOn()) tracer.println("Finished zipping files");

        if(tracer.isOn()) tracer.println("<--makeZIP");
	}

	/**
	 * This strips at most one trailing separator so that later concatenation with File.separator
	 * does not double it; for example, "/tmp/send/" becomes "/tmp/send". A null location throws
	 * NullPointerException at endsWith.
	 */
	public void setSendFolderLocation( String location ) {
		if (location.endsWith(File.separator)) {
			location = location.substring(0, location.length()-1);
		}
		sendFolderLocation = location;
	}
    
	public String getSendFolderLocation() {
		return sendFolderLocation;
	}
	/*******************************************/
	/********** Private methods **********/
	/******************************************/

	private static void getEnvInfoFile()
      {
      		// On Windows the source is a fixed constant path. On Linux it is myEnvVars.txt in the
      		// property-file directory. On any other system it stays empty and is still passed to
      		// copyThisFile.
      		String location = "";
      		//build the path of the file to append for windows and for linux
      		if(tracer.isOn()) tracer.println("-->getEnvInfoFile");
      		if (SdistUtils.isWindows() ) {
      	    	location = SdistConst.WIN_ENV_INFO_FILENAME;                   	
      		} else if (SdistUtils.isLinux() ) {
      	    	location = SdistUtils.getPropFileLocation() + File.separator + "myEnvVars.txt";                   	
      		}

      		//append the section header
      		try
           	{
               	// The header writer is closed here so that its buffered text is on disk before
               	// copyThisFile runs.
               	BufferedWriter out = new BufferedWriter(
                  new FileWriter(instance.getSendFolderLocation() + File.separator + "myEnvFile.txt", true));
               	out.newLine();
               	out.write("#########################################################################");
               	out.newLine();
               	out.write("ENVIRONMENT VARIABLES AND VALUES:");
               	out.newLine();
               	out.write("#########################################################################");
               	out.newLine();
               	out.close();        
           	}
           	catch (IOException e)
           	{
               if(tracer.isOn()) tracer.println("Error appendding environment variables to information file.");
           	}
           
         	//append the file
            SdistUtils.copyThisFile(location); 
            if(tracer.isOn()) tracer.println("Appending to information file environment variables values .");
            if(tracer.isOn()) tracer.println("<--getEnvInfoFile");
      }
      
      private static void getXmlFile()
      {
        // The name is resolved against the process working directory, so the copied file depends
        // on where the tool was started.
        File path = new File("jpos.xml");
        String origPath = path.getAbsolutePath();

       if (tracer.isOn()) tracer.println("-->getXmlFile");
       try {
           BufferedWriter out = new BufferedWriter(
             new FileWriter(instance.getSendFolderLocation() + File.separator + "myEnvFile.txt", true));
           out.newLine();
           out.write("#########################################################################");
           out.newLine();
           out.write("JPOS.XML FILE CONTENT: ");
           out.newLine();
           out.write("#########################################################################");
           out.newLine();
           out.close();
       } catch (IOException e) {
           if (tracer.isOn()) tracer.println("Error appendding to environment information file jpos.xml location.");
       }
       //append the file
       
       SdistUtils.copyThisFile(origPath);
       if(tracer.isOn()) tracer.println("Appendding to environment information file jpos.xml location .");
       if(tracer.isOn()) tracer.println("<--getXmlFile");
      }
      
      private static void createInfoDir()
      {
       // The send folder comes from the instance, so getInstance must already have run, which is
       // always the case when this is called through init.
       File path = new File(instance.getSendFolderLocation());
       boolean success = false;
                         
       if(tracer.isOn()) tracer.println("-->createInfoDir");
       
       // Make writable on linux.
       if (SdistUtils.isLinux()) {
    	   // On Linux, the parent of the send folder is made writable before any files are deleted
    	   // or created.
    	   SdistUtils.makeWritable(path.getParent().toString());	   
       }
       
       //checking if files to send directory exists or not
       if(path.exists())
       {
           // Only a file named exactly myEnvFile.txt is deleted, and every other file in the
           // folder is left as it is.
           File[] FList = path.listFiles();
           
           //checking if the old file already exists if it does, it will be deleted.                
           for(int i = 0; i < FList.length; i++)
           {                  
               if(FList[i].getName().equals("myEnvFile.txt"))
               {
                   FList[i].delete();                    
               }
           }
           if(tracer.isOn()) tracer.println("Information directory exists. Deleting old directory information file.");
       }
       //the directory does not exists then it will be created
       success = path.mkdir();
          
       // mkdir also returns false when the folder already exists, so on a rerun the "not created"
       // trace appears even though the folder is usable.
       if(success)
       {
           if(tracer.isOn()) tracer.println("Directory for information files created.");                   
       }
       else
       {                
           if(tracer.isOn()) tracer.println("Directory for information files was not created.");
       }
       if(tracer.isOn()) tracer.println("<--createInfoDir");
     }

     private static void createSysInfoFile()
       {
           // This section is written first after the old report was deleted, which is why it opens
           // without a leading blank line.
           Properties sp = System.getProperties(); //key,value
        
           try
           {
               BufferedWriter out = new BufferedWriter(
                  new FileWriter(instance.getSendFolderLocation() + File.separator + "myEnvFile.txt", true));
               // propertyNames also includes default properties, and each entry is written as
               // name=value between blank lines.
               Enumeration sysenum = sp.propertyNames();
               
               out.write("#########################################################################");
               out.newLine();
               out.write("SYSTEM VARIABLES AND VALUES");
               out.newLine();
               out.write("#########################################################################");
               out.newLine();
               while(sysenum.hasMoreElements())
               {
                   String propName = (String)sysenum.nextElement();
                   out.newLine();
                   out.write(propName + "=" + sp.getProperty(propName));
                   out.newLine();
               }
               out.close();
               if(tracer.isOn()) tracer.println("-->createSysInfoFile:Appendding system variables and values...<--");     
           }
           catch (IOException e)
           {
               if(tracer.isOn()) tracer.println("-->createSysInfoFile:System variables and values could not be appendded...<--");    
           }
       }
       
       /**
        * On a system that is neither Windows nor Linux, no file-listing section is written.
        */
       private static void createLibContentFile() {
    	   if (SdistUtils.isWindows()) {
    		   createLibContentFileForWindows();
    	   } else if (SdistUtils.isLinux()) {
    		   createLibContentFileForLinux();
           }    	   
       }
       
       private static void createLibContentFileForWindows()
       {
    	   File path = new File(SdistConst.WIN_LIB_FILES_LOCATION);
           // The section is written only when the library folder exists and holds at least one
           // entry; otherwise only a trace message is logged.
           if(path.exists())
           {
               File[] FileList = path.listFiles();
               if(FileList.length > 0)
               {
                   try
                   {                   
                       BufferedWriter out = new BufferedWriter(
                         new FileWriter(instance.getSendFolderLocation() + File.separator + "myEnvFile.txt", true));
                       out.newLine();
                       out.write("#########################################################################");
                       out.newLine();
                       out.write(SdistConst.WIN_LIB_FILES_LOCATION.toUpperCase() + " CONTENT:");
                       out.newLine();
                       out.write("#########################################################################");
                       out.newLine();
                       out.write("FILENAME - SIZE - LAST MODIFIED\n");
                       for ( int i = 0; i < FileList.length; i++ )
                       {
                           out.newLine();
                           // Each line is "name - size in bytes - modification time", and the time
                           // is rendered by Date.toString in the default time zone.
                           out.write(FileList[i].getName() + " - " + FileList[i].length() + " - " + new Date(FileList[i].lastModified()));
                       }
                       out.newLine();
                       out.write("#########################################################################");
                       out.close();
                   }
                   catch (IOException e)
                   {
                       if(tracer.isOn()) tracer.println("-->createLibContentFileForWindows:Error appendding lib folder files to information file<--");
                   }    
               }
               else
               {
                   if(tracer.isOn()) tracer.println("-->createLibContentFileForWindows:Lib folder has no files<--");
               }
           }
           else
           {
               if(tracer.isOn()) tracer.println("-->createLibContentFileForWindows:Lib folder is not present<--");
           }
       }
       /**
        * Appends the name, size and last modification date of the known
        * Linux system files to the information file.
        */
       private static void createLibContentFileForLinux() {
    	   File file = null;
    	   
           try {                   
               BufferedWriter out = new BufferedWriter(
                 new FileWriter(instance.getSendFolderLocation() + File.separator + "myEnvFile.txt", true));
               out.newLine();
               out.write("#########################################################################");
               out.newLine();
               out.write("LINUX SYSTEM FILES:");
               out.newLine();
               out.write("#########################################################################");
               out.newLine();
               out.write("FILENAME - SIZE - LAST MODIFIED\n");
               // Each configured path produces exactly one line. Existing files show only their
               // name, size and time, while missing ones show the full path and NOT FOUND.
               for ( int i = 0; i < SdistConst.LINUX_CONTENT_FILES.length; i++ )
               {
                   file = new File(SdistConst.LINUX_CONTENT_FILES[i]);
                   if (file.exists()) {
                	   out.newLine();
                       out.write(file.getName() + " - " + file.length() + " - " + new Date(file.lastModified()));                	   
                   } else {
                	   out.newLine();
                       out.write(SdistConst.LINUX_CONTENT_FILES[i] + " - NOT FOUND");
                   }
               }
               out.newLine();
               out.write("#########################################################################");
               out.close();
           } catch (IOException e)  {
               if(tracer.isOn()) tracer.println("-->createLibContentFileForLinux:Error appendding lib folder files to information file<--");
           }
       }
	/*******************************************/
    /************ Members & Static *************/
    /******************************************/
   
	private static String sendFolderLocation= "";
	
    /**************** Members ***************/
    
    
    private static EnvironmentModel instance = null;	
	private static Tracer tracer = TracerFactory.getInstance().createTracer("SDIST", "EnvironmentModel");    
}
