/*
 * Caches the scanner property values that ScannerService reads and updates, and each accessor
 * locks this object. Scan data, label and type are plain fields filled by their setters. Turning
 * decoding off also blanks the label and sets the type to unknown. initProperties resets every
 * field to its starting value after the inherited initialization.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;

public class ScannerServiceState
    extends DeviceServiceState
    implements InputDeviceServiceState
{
    ScannerServiceState() {
    }
    
    // properties

    public synchronized boolean getAutoDisable() {
        return autoDisable;
    }
    
    public synchronized int getDataCount() {
        return dataCount;
    }

    public synchronized boolean getDataEventEnabled() {
        return dataEventEnabled;
    }

    public synchronized boolean getDecodeData() {
        return decodeData;
    }

    public synchronized byte[] getScanData() {
        return scanData;
    }
    
    public synchronized byte[] getScanDataLabel(){
        return scanDataLabel;
    }
        
    public synchronized int getScanDataType() {
        return scanDataType;
    }
    
    public synchronized void setAutoDisable(boolean autoDisable) {
        this.autoDisable = autoDisable;
    }
    
    public synchronized void setDataCount(int dataCount)
        throws JposException {
        checkNegativeValue(dataCount);
        this.dataCount = dataCount;
    }

    public synchronized void setDataEventEnabled(boolean dataEventEnabled) {
        this.dataEventEnabled = dataEventEnabled;
    }
    
    /**
     * Package-private, so only classes in this package change it. With decodeData false,
     * scanDataLabel becomes an empty array and scanDataType becomes SCAN_SDT_UNKNOWN before the
     * flag is stored. Turning decoding on leaves the label and type as they are.
     */
    synchronized void setDecodeData(boolean decodeData) {
        if (!decodeData) {
            this.scanDataLabel = new byte[0];
            this.scanDataType = ScannerConst.SCAN_SDT_UNKNOWN;
        }
        this.decodeData = decodeData;
    }
        
    public synchronized void setScanData(byte[] scanData)
        throws JposException {
        this.scanData = scanData;
    }
    
    public synchronized void setScanDataLabel(byte[] scanDataLabel)
        throws JposException {
        this.scanDataLabel = scanDataLabel;
    }        
    
    /**
     * The type is checked before the store, so a rejected code leaves the previous type in place.
     */
    public synchronized void setScanDataType(int scanDataType)
        throws JposException {
        checkScanDataTypeValue(scanDataType);
        this.scanDataType = scanDataType;
    }
    
    /**
     * This override only adds this object's lock around the inherited setter.
     */
    public synchronized void setDeviceEnabled(boolean deviceEnabled) {
	super.setDeviceEnabled(deviceEnabled);
    }


    public void checkScanDataTypeValue(int scanDataType)
        throws JposException {
        // Accepts SCAN_SDT_UNKNOWN, 101 through 122, 201, 202 and 501, twenty-six values in all.
        // For example, 150 or 203 throws JPOS_E_ILLEGAL.
        switch (scanDataType) {
	case ScannerConst.SCAN_SDT_UNKNOWN:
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
	case 201:
	case 202:
	case 501:
	    break;
        default:
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    
    // Property Initilization

    synchronized void initProperties() throws JposException {
	super.initProperties();
        setDeviceServiceVersion(SCANNER_SERVICE_VERSION);
        setAutoDisable(false);
        setDataCount(0);
        setDataEventEnabled(false);
        // This call comes before the label and type setters, so the label ends up empty and the
        // type unknown either way.
        setDecodeData(false);
        setScanData(new byte[0]);     
        setScanDataLabel(new byte[0]);    
        setScanDataType(ScannerConst.SCAN_SDT_UNKNOWN);
    }

// Jpos SCANNER properties
    
    private boolean autoDisable    = false;
    private int dataCount          = 0;
    private boolean dataEventEnabled  = false;
    private boolean decodeData        = false;
    private byte[] scanData       = new byte[0];
    private byte[] scanDataLabel  = new byte[0];
    private int scanDataType       = ScannerConst.SCAN_SDT_UNKNOWN;
    
    private final static int SCANNER_SERVICE_VERSION = 1007219;

}
