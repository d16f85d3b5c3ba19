/*
 * Signals an unsupported operating system or a failed USB interface release, optionally wrapping a
 * cause.
 */
package com.ibm.posj.os;

import com.ibm.posj.PosException;

/**
 * Exceptions thrown by OsServices.
 * 
 */
public class OsServicesException extends PosException{
		
	public OsServicesException(String message){
		super(message);
	}

	public OsServicesException(String message, Exception nested){
		super(message, nested);
	}
}
