/*
 * Caches the tone indicator properties that ToneIndicatorService reads and writes, each accessor
 * synchronized on this instance, the same monitor the service locks in its getters. Most setters
 * are package-private, so changes come from code in this package, in the service after its
 * implementation has accepted the value. initProperties resets the defaults; before it runs the
 * fields hold their declared values, with both volumes at 0 rather than 100.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * @see com.ibm.jpos.services.ToneIndicatorService
 * @see com.ibm.jpos.services.DeviceServiceState
 */

public class ToneIndicatorServiceState extends DeviceServiceState
 implements OutputDeviceServiceState {

    /**
     * The default constructor.
     */
    ToneIndicatorServiceState() {
        super();
    }

    /**
     * Returns a constant, unaffected by any setter or by initProperties; getCapVolume does the
     * same.
     */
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

    synchronized void setAsyncMode(boolean value) {
        asyncMode = value;
    }

    /**
     * The inter-tone wait is the only tone property with a check here; if checkNegativeValue
     * throws, the previous value stays.
     */
    synchronized void setInterToneWait(int value) throws JposException {
        checkNegativeValue(value);
        interToneWait = value;
    }

    /**
     * Public, unlike the other tone setters, so code outside this package can change the output
     * ID.
     */
    public synchronized void setOutputID(int value) {
        outputID = value;
    }

    synchronized void setTone1Duration(int value) {
        tone1Duration = value;
    }

    synchronized void setTone1Pitch(int value) {
        tone1Pitch = value;
    }

    synchronized void setTone1Volume(int value) {
        tone1Volume = value;
    }

    synchronized void setTone2Duration(int value) {
        tone2Duration = value;
    }

    synchronized void setTone2Pitch(int value) {
        tone2Pitch = value;
    }

    synchronized void setTone2Volume(int value) {
        tone2Volume = value;
    }

    /**
     * Runs the base reset first, then sets each property through its setter: both volumes become
     * 100, and the durations, pitches, inter-tone wait and output ID become 0.
     */
    synchronized void initProperties() throws JposException {
        super.initProperties();

        setDeviceServiceVersion(TONEINDICATOR_SERVICE_VERSION);

        setAsyncMode(false);
        setInterToneWait(0);
        setOutputID(0);
        setTone1Duration(0);
        setTone1Pitch(0);
        setTone1Volume(100);
        setTone2Duration(0);
        setTone2Pitch(0);
        setTone2Volume(100);
    }

    private boolean asyncMode = false;
    private int interToneWait = 0;
    private int outputID = 0;
    private int tone1Duration = 0;
    private int tone1Pitch = 0;
    /**
     * Declared as 0 but changed to 100 once initProperties runs; tone2Volume follows the same
     * pattern.
     */
    private int tone1Volume = 0;
    private int tone2Duration = 0;
    private int tone2Pitch = 0;
    private int tone2Volume = 0;

    private static final int TONEINDICATOR_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;

}
