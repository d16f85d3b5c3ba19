package com.ibm.jpos.util;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Defines methods that classes that provide implementations for File access and IO, should implement
 *
*/

public interface FileIO {
    /**
     * It creates a file if it does not exist
     * @param filepath path where the file should be created
     * @param fileName file name for the new file
     */
    public void create(String filepath, String fileName) throws IOException;

    /**
     * Write an array of byte on the file associated with pathNameAndFileName
     * @param pathNameAndfileName path and name of the file to write
     * @param arrayByte data that is going to be put in
     * @exception FileNotFoundException if the file cannot be opened for writing
     */
    void writeArray(String pathNameAndfileName, byte[] arrayByte) throws FileNotFoundException, IOException;

    /**
     * Write a String on the file associated with pathNameAndFileName
     * @param pathNameAndfileName path and name of the file to write
     * @param stringData data that is going to be put in
     * @exception FileNotFoundException if the file cannot be opened for writing
     */
    void writeString(String pathNameAndfileName, String stringData) throws FileNotFoundException, IOException ;

    /**
     * Read a file
     * @param filePathAndFileName path and name of the file to read
     * @exception FileNotFoundException if the file does not exists
     */
    public String read(String filePathAndFileName) throws FileNotFoundException, IOException;
}
