package com.ibm.posj.util;

import com.ibm.posj.PosException;

/**
 * Exception class implementing a thrown exception which indicates that an
 * attempt is being made to launch or instantiate more than one instance of a
 * SingleJvm object in the same application.
 * 
 */
public class PosJvmInstantiationException extends PosException{
    
    /**
     * Constructor.
     * 
     * @param msg The detailed message
     * 
     * @see PosException#PosException(java.lang.String)
     */    
	public PosJvmInstantiationException(String msg){
		// The message is handed unchanged to PosException, which owns how it is stored and
		// reported.
		super(msg);
	}

    /**
     * Constructor.
     * 
     * @param msg The detailed message
     * @param origException The nested exception
     * 
     * @see PosException#PosException(java.lang.String, java.lang.Exception)
     */
    public PosJvmInstantiationException(String msg, Exception origException){
        // Keeps the nested exception so the underlying cause of the failed launch is not lost.
        super(msg, origException);
    }

}
