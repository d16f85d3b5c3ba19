/*
 * Holds the scanner's JavaPOS property values on top of the shared device state. Each accessor is
 * synchronized on the instance, so reads and writes from different threads never interleave.
 * initProperties lets the base class reset first and then writes the scanner defaults. The
 * DataCount and ScanDataType setters validate a value before storing it, and turning DecodeData
 * off also wipes the decoded label and type.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class ScannerServiceState extends DeviceServiceState
	implements InputDeviceServiceState {
    
    
    ScannerServiceState()  {
    }
    
	
	synchronized public boolean getAutoDisable() {
		return autoDisable;
	}
	
	synchronized public int getDataCount() {
		return dataCount;
	}
	
	synchronized public boolean getDataEventEnabled() {
		return dataEventEnabled;
	}
	
	synchronized public boolean getDecodeData() {
		return decodeData;
	}
	
	/**
	 * Returns the stored array itself, not a copy, so a caller that changes its bytes changes the
	 * state's data.
	 */
	synchronized public byte[] getScanData() {
		return(scanData);
	}
	
	
	synchronized public byte[] getScanDataLabel() {
		return(scanDataLabel);
	}
	
	synchronized public int getScanDataType() {
	return scanDataType;
	}
	
	
	synchronized public void setAutoDisable(boolean b)  {
		autoDisable = b;
	}
	
	/**
	 * The count is stored only after checkNegativeValue returns normally; if it throws, the
	 * previous count stays.
	 */
	synchronized public void setDataCount(int i) throws JposException {
		checkNegativeValue(i);
		dataCount = i;
	}
	
	synchronized public void setDataEventEnabled(boolean b) {
		dataEventEnabled = b;
	}
	
	/**
	 * Clearing the flag resets the label to an empty array and the type to 0, so no decoded values
	 * from an earlier read remain. Setting it to true keeps any label and type already present.
	 */
	synchronized void setDecodeData(boolean b) {
		if(!b) {
			scanDataLabel = new byte[0];
			scanDataType = 0;
		}
		decodeData = b;
	}
	
	synchronized public void setScanData(byte [] data) throws JposException {
	    scanData = data;
	}
	
	synchronized public void setScanDataLabel(byte[] lab) throws JposException {
	    scanDataLabel = lab;
	}
	
	synchronized public void setScanDataType(int i) throws JposException {
	    checkScanDataTypeValue(i);
	    scanDataType = i;
	}
	
	
	synchronized public void setDeviceEnabled(boolean b) {
		super.setDeviceEnabled(b);
		
	}
		
	/**
	 * Accepts 0 and a fixed set of type codes. Any other value, such as 99 or 130, reaches the
	 * default branch and throws JposException with code 106.
	 */
	public void checkScanDataTypeValue(int value) throws JposException {
		switch(value) {
			case 0:
			case 101:
			case 102:
			case 103:   
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 112:
			case 113:
			case 114:
			case 115:
			case 116:   
			case 117:
			case 118:
			case 119:
			case 120:
			case 121:			
			case 122:  
			case 131:
			case 132: 
			case 151:
			case 152:
			case 153:
			case 201:
			case 202:
			case 207:
			case 501:
				break;
			default:
				throw new JposException(106);
		}
	}
	
	
	
	/**
	 * setScanDataType(0) here cannot throw, because checkScanDataTypeValue accepts 0.
	 */
	synchronized void initProperties() throws JposException {
        super.initProperties();
	    this.setDeviceServiceVersion(SCANNER_SERVICE_VERSION);
	    
	    setAutoDisable(false);
	    setDataCount(0);
	    setDataEventEnabled(false);
	    setDecodeData(false);
	    setScanData(new byte[0]);
	    setScanDataLabel(new byte[0]);
	    setScanDataType(0);
	}
	
	    
	private boolean autoDisable = false;
    private int dataCount = 0;
	private boolean dataEventEnabled = false;
	
	private boolean decodeData = false;
    private byte [] scanData = new byte[0];
	private byte [] scanDataLabel = new byte[0];
	private int scanDataType = 0;
	    
	
	private static final int SCANNER_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;
}
