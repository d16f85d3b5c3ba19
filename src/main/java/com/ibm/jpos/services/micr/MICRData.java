package com.ibm.jpos.services.micr;

import java.util.Iterator;

/**
 * An interface to core MICR data.
 */
public interface MICRData
{
    /**
     * Loads the MICR parsing data.
     * @param fileName The file containing the MICR parsing data
     */
    public void loadParsingFile(String fileName);
    
    /**
     * Checks to see if a particular MICR field exists in the file or not.
     * @param micrSymbol
     * @return boolean Returns whether a MICR field exists or not
     */
    public boolean containsField(String micrSymbol);
    
    /**
     * Returns a MICR field contained within the MICR parsing file
     * @param micrSymbol Symbol to find
     * @return MICRField The MICR field in the file
     */
    public MICRField getMICRField(String micrSymbol);

    /** 
     * Returns an iterator for the MICR field entries.
     * @return Iterator An iterator to the MICR field entries
     */
    public Iterator getMICRFields();

    /**
     * Represents an individual line entry in the MICR field file.
     *
     */
    public interface MICRField
    {
        /**
         * One line of the parsing data; DefaultMICRParser finds it by transit number and reads
         * getPB, getSpace and getSkip from it.
         */
        public int getField();
        public int getSkip();
        /**
         * The value 'D' means spaces are removed from the account and serial numbers; any other
         * value keeps them.
         */
        public char getSpace();
        /**
         * 'B' maps to check type 2 and 'P' to check type 1; any other value leaves the type at 99.
         */
        public char getPB();
        public char getAcc();
        public String getTransit();
        public int getSize();
    }
}
