package com.ibm.jpos.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Default implementation of FileIO interface
 * It uses basic Java file utilities
 */

public class DefaultFileIO implements FileIO {
	
	/**
	 * It creates a file if it does not exist
	 * @param filepath path where the file should be created
	 * @param fileName file name for the new file
	 */		
	public void create (String filepath, String fileName) 
		throws IOException {
		//To create the file
		File fileRootPath = new File (filepath);
		// The parent path and file name are joined with the platform separator, so "data" and
		// "a.txt" become "data/a.txt" on Unix and "data\a.txt" on Windows.
		File file_name = new File (filepath + File.separator + fileName);
				
		//To check if the path already exists
		boolean createdFilePath = true;
		if( ! fileRootPath.exists()) {
			// mkdir creates only the last directory of the path, so its parent must already exist.
			createdFilePath = fileRootPath.mkdir();
		}
		
		
		//To initialize the File Output
		if( !file_name.exists() )	{	
			// Opening the stream creates an empty file and closing it at once leaves it zero
			// length. An existing file is never opened here, so its content is kept.
			DataOutputStream fileOutput = new DataOutputStream(new FileOutputStream(file_name));
			fileOutput.close();
		}
	}

	
        /**
	 * Write an array of byte on the file associated with pathNameAndFileName
         * @param pathNameAndfileName path and name of the file to write
         * @param arrayByte data that is going to be put in
	 * @exception FileNotFoundException if the file cannot be opened for writing
	 */

	public void writeArray(String pathNameAndfileName, byte[] arrayByte) 
		throws FileNotFoundException, IOException{
		File file = new File(pathNameAndfileName);
		// FileOutputStream truncates an existing file. An empty array therefore leaves an empty
		// file.
		DataOutputStream fileOutput = new DataOutputStream(new FileOutputStream(file));
		for (int position = 0; position < arrayByte.length; position++)
			fileOutput.write(arrayByte[position]);
		fileOutput.close();
	}	

	/**
	 * Write a String on the file associated with pathNameAndFileName
         * @param pathNameAndfileName path and name of the file to write
         * @param stringData data that is going to be put in
	 * @exception FileNotFoundException if the file cannot be opened for writing
	 */
	
	public void writeString(String pathNameAndfileName, String stringData) 
		throws FileNotFoundException, IOException {
		File file = new File(pathNameAndfileName);
		DataOutputStream fileOutput = new DataOutputStream(new FileOutputStream(file));
		// writeChars writes every char as two bytes, high byte first, so "AB" becomes the four
		// bytes 00 41 00 42.
		fileOutput.writeChars(stringData);
		fileOutput.close();
	}
	
	/**
	 * Read a file
         * @param filePathAndFileName path and name of the file to read
	 * @exception FileNotFoundException if the file does not exists
	 */
	
	
	public String read(String filePathAndFileName) 
		throws FileNotFoundException, IOException {
        
		int bytesinFile;
		String fileContent = "";

		File inputfile = new File(filePathAndFileName);
		DataInputStream finput = new DataInputStream(new FileInputStream(inputfile));

		// The stream's available() count is used as the file size.
		bytesinFile = finput.available();		    //obtain the bytes in file

		char[] arrayFromFile = new char[ bytesinFile];
		for (int position = 0; position < bytesinFile; position++){
			int thisData = finput.read();
			// Each byte is widened to one char with no charset decoding. A four-byte file
			// therefore gives a four-char string.
			arrayFromFile[position] = (char)thisData;
		}
		finput.close();

		fileContent = new String(arrayFromFile);
		return fileContent;
	}
}
