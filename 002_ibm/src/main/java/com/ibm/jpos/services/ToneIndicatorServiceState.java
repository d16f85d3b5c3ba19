/*
 * Holds tone indicator output settings under this object's lock. They are async mode, the wait
 * between tones, the output ID, and a duration, pitch and volume for each of two tones. The pitch
 * and volume capabilities are reported as false. Apart from setOutputID, the setters are
 * package-private, and only the inter-tone wait is checked.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class ToneIndicatorServiceState
    extends DeviceServiceState
    implements OutputDeviceServiceState
{
    ToneIndicatorServiceState() {
    }


    // properties

    public synchronized boolean getCapPitch() {
        return false;
    }
    
    public synchronized boolean getCapVolume() {
        return false;
    }
    
    public synchronized boolean getAsyncMode() {
        return asyncMode;
    }
    
    public synchronized int getInterToneWait() {
        return interToneWait;
    }
    
    public synchronized int getOutputID() {
        return outputID;
    }
    
    public synchronized int getTone1Duration() {
        return tone1Duration;
    }
    
    public synchronized int getTone1Pitch() {
        return tone1Pitch;
    }
    
    public synchronized int getTone1Volume() {
        return tone1Volume;
    }
    
    public synchronized int getTone2Duration() {
        return tone2Duration;
    }
    
    public synchronized int getTone2Pitch() {
        return tone2Pitch;
    }
    
    public synchronized int getTone2Volume() {
        return tone2Volume;
    }
    
    synchronized void setAsyncMode(boolean asyncMode) {
	this.asyncMode = asyncMode;
    }
    
    /**
     * checkNegativeValue runs before the store, so a rejected wait leaves the previous value.
     */
    synchronized void setInterToneWait(int interToneWait)
        throws JposException {
        checkNegativeValue(interToneWait);
        this.interToneWait = interToneWait;
    }
    
    /**
     * Public, unlike the other setters, and stores any int without a check.
     */
    public synchronized void setOutputID(int outputID) {
        this.outputID = outputID;
    }
    
    synchronized void setTone1Duration(int tone1Duration) {
        this.tone1Duration = tone1Duration;
    }
    
    synchronized void setTone1Pitch(int tone1Pitch) {
        this.tone1Pitch = tone1Pitch;
    }
    
    synchronized void setTone1Volume(int tone1Volume) {
        this.tone1Volume = tone1Volume;
    }
    
    synchronized void setTone2Duration(int tone2Duration) {
        this.tone2Duration = tone2Duration;
    }
    
    synchronized void setTone2Pitch(int tone2Pitch) {
        this.tone2Pitch = tone2Pitch;
    }
    
    synchronized void setTone2Volume(int tone2Volume) {
        this.tone2Volume = tone2Volume;
    }


    // Property Initilization

    synchronized void initProperties() throws JposException {
	super.initProperties();
        setDeviceServiceVersion(TONEINDICATOR_SERVICE_VERSION);
 	setAsyncMode(false);
	setInterToneWait(0);
	setOutputID(0);
	setTone1Duration(0);
	setTone1Pitch(0);
	// Both volumes become 100 here, although their fields are declared with 0, so a read before
	// initProperties returns 0.
	setTone1Volume(100);
	setTone2Duration(0);
	setTone2Pitch(0);
	setTone2Volume(100);
    }
    
// Jpos TONEINDICATOR properties
    
    private boolean asyncMode = false;
    private int interToneWait = 0;
    private int outputID = 0;
    private int tone1Duration = 0;
    private int tone1Pitch = 0;
    private int tone1Volume = 0;
    private int tone2Duration = 0;
    private int tone2Pitch = 0;
    private int tone2Volume = 0;
    
    private final static int TONEINDICATOR_SERVICE_VERSION = 1007219;

}
