/*
 * Tone indicator front end: each call checks the device state, may write a trace line, and
 * forwards work to the ToneIndicatorServiceImp given to the constructor, while a
 * ToneIndicatorServiceState caches the property values. Property getters lock the state object,
 * confirm it is open and return the cached value without touching the implementation. Setters lock
 * the service, check the state, call the implementation first and record the value in the state
 * only after that call returns, so a thrown error leaves the cache unchanged. sound,
 * soundImmediate and clearOutput add claim and online checks before delegating.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposException;
import jpos.services.ToneIndicatorService112;

/**
 * This class implements the ToneIndicator device category of JavaPOS.
 * It provides a mapping from the ToneIndicator API, as defined in the Java
 * for POS specification, to the vendor provided service implementation that
 * actually makes the indicators tone and volume settings.
 */
public abstract class ToneIndicatorService extends DeviceService implements OutputDeviceService, ToneIndicatorService112 {


    /**
     * Category name handed back by getDeviceCategory.
     */
    public static final String TONEINDICATOR_DEVCAT =
     "com.ibm.jpos.services.ToneIndicatorService";

    /**
     * Creates the service around the given implementation.
     */
    public ToneIndicatorService(ToneIndicatorServiceImp imp) {
        // The implementation goes to the base class and the state object is installed right after
        // it; the casts in getToneIndicatorServiceImp and getToneIndicatorServiceState depend on
        // both being the tone indicator types set up here, and tracer must exist before any other
        // method runs.
        super(imp);
        setDeviceServiceState(new ToneIndicatorServiceState());
        tracer = TracerFactory.getInstance().createTracer("ToneIndicator", "ToneIndicatorService");
    }

    public synchronized void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        String meth = "-->setDeviceEnabled,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + deviceEnabled);
        }
        DeviceServiceState state = getDeviceServiceState();

        // Only openness is required here; enabling does not require a claim check in this method.
        state.isOpen();
        // The online check runs only while the device is currently disabled, so a call on an
        // already enabled device, whether enabling again or disabling, skips it.
        if (!state.getDeviceEnabled())
            checkOnline();

        // The implementation is told first; if it throws, the cached DeviceEnabled value stays at
        // its old setting.
        getDeviceServiceImp().setDeviceEnabled(deviceEnabled);
        getDeviceServiceState().setDeviceEnabled(deviceEnabled);
        meth = "<--setDeviceEnabled,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + deviceEnabled);
        }
    }

    public boolean getCapPitch() throws JposException {
        String meth = "getCapPitch,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();

        // Locking the state takes the same monitor as the state's synchronized accessors, so the
        // value traced and the value returned come from one snapshot that no setter can change in
        // between.
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getCapPitch());

            }
            return state.getCapPitch();
        }
    }

    public boolean getCapVolume() throws JposException {
        String meth = "getCapVolume,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getCapVolume());

            }
            return state.getCapVolume();
        }
    }

    public boolean getAsyncMode() throws JposException {
        String meth = "getAsyncMode,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getAsyncMode());

            }
            return state.getAsyncMode();
        }
    }

    /**
     * Unlike the tone and inter-tone setters, this needs only an open device, not an enabled one.
     */
    public synchronized void setAsyncMode(boolean asyncMode) throws JposException {
        if (tracer.isOn()) {
            String args = "setAsyncMode," + asyncMode;
            enhTrace(getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), args);
        }
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        state.isOpen();
        // Implementation before cache, so a failed change in the implementation is never recorded
        // in the state.
        getToneIndicatorServiceImp().setAsyncMode(asyncMode);
        state.setAsyncMode(asyncMode);
    }

    public int getInterToneWait() throws JposException {
        String meth = "getInterToneWait,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getInterToneWait());

            }
            return state.getInterToneWait();
        }
    }

    public synchronized void setInterToneWait(int interToneWait) throws JposException {

        String meth = "setInterToneWait,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + interToneWait);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        // Requires the device to be open and enabled; after the implementation accepts the value,
        // the state setter also passes it through checkNegativeValue before storing it.
        state.isOpenEnable();
        getToneIndicatorServiceImp().setInterToneWait(interToneWait);
        state.setInterToneWait(interToneWait);
    }

    public int getOutputID() throws JposException {
        String meth = "getOutputID,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getOutputID());

            }
            return state.getOutputID();

        }
    }

    public int getTone1Duration() throws JposException {
        String meth = "getTone1Duration,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getTone1Duration());

            }
            return state.getTone1Duration();
        }
    }

    public synchronized void setTone1Duration(int tone1Duration) throws JposException {

        String meth = "setTone1Duration,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + tone1Duration);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        // Same order as the other tone setters: open-and-enabled check, implementation, then
        // cache; the state stores tone durations, pitches and volumes without any range check of
        // its own.
        state.isOpenEnable();
        getToneIndicatorServiceImp().setTone1Duration(tone1Duration);
        state.setTone1Duration(tone1Duration);
    }

    public int getTone1Pitch() throws JposException {
        String meth = "getTone1Pitch,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getTone1Pitch());

            }
            return state.getTone1Pitch();
        }
    }

    public synchronized void setTone1Pitch(int tone1Pitch) throws JposException {

        String meth = "setTone1Pitch,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + tone1Pitch);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        state.isOpenEnable();
        getToneIndicatorServiceImp().setTone1Pitch(tone1Pitch);
        state.setTone1Pitch(tone1Pitch);
    }

    public int getTone1Volume() throws JposException {
        String meth = "getTone1Volume,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getTone1Volume());

            }
            return state.getTone1Volume();
        }
    }

    public synchronized void setTone1Volume(int tone1Volume) throws JposException {

        String meth = "setTone1Volume,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + tone1Volume);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        state.isOpenEnable();
        getToneIndicatorServiceImp().setTone1Volume(tone1Volume);
        state.setTone1Volume(tone1Volume);
    }

    public int getTone2Duration() throws JposException {
        String meth = "getTone2Duration,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getTone2Duration());

            }
            return state.getTone2Duration();
        }
    }

    public synchronized void setTone2Duration(int tone2Duration) throws JposException {

        String meth = "setTone2Duration,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + tone2Duration);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        state.isOpenEnable();
        getToneIndicatorServiceImp().setTone2Duration(tone2Duration);
        state.setTone2Duration(tone2Duration);
    }

    public int getTone2Pitch() throws JposException {
        String meth = "getTone2Pitch,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getTone2Pitch());

            }
            return state.getTone2Pitch();
        }
    }

    public synchronized void setTone2Pitch(int tone2Pitch) throws JposException {

        String meth = "setTone2Pitch,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + tone2Pitch);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        state.isOpenEnable();
        getToneIndicatorServiceImp().setTone2Pitch(tone2Pitch);
        state.setTone2Pitch(tone2Pitch);
    }

    public int getTone2Volume() throws JposException {
        String meth = "getTone2Volume,";
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(),
                    System.currentTimeMillis() - getFsttmStamp(), meth + state.getTone2Volume());

            }
            return state.getTone2Volume();
        }
    }

    public synchronized void setTone2Volume(int tone2Volume) throws JposException {

        String meth = "setTone2Volume,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth + tone2Volume);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        state.isOpenEnable();
        getToneIndicatorServiceImp().setTone2Volume(tone2Volume);
        state.setTone2Volume(tone2Volume);
    }

    /**
     * Release goes through the base class's releaseSharable path rather than any tone indicator
     * specific handling.
     */
    public synchronized void release() throws JposException {
        super.releaseSharable();
    }

    public synchronized void checkHealth(int level) throws JposException {
        String meth = "-->checkHealth,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(),
                meth + level);
        }
        // The device must be open and enabled, and the level is validated by checkCheckHealthArg
        // before the implementation runs its check.
        getDeviceServiceState().isOpenEnable();
        checkCheckHealthArg(level);
        getDeviceServiceImp().checkHealth(level);
        meth = "<--checkHealth,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(),
                meth + level);
        }
    }

    /**
     * This method compares the firmware versions from the vendor within the firmware file.
     *
     * @param firmwareFileName The Firmware File name with full path.
     * @param result Code indicating the version compatibility.
     *
     * @exception JposException
     * <p><li>JPOS_E_ILLEGAL<br>The device does not support comparing firmware versions.
     */
    public synchronized void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {

        String meth = "compareFirmwareVersion";

        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "-->" + meth);
        }
        // Open, claimed and enabled are all required before the capability flag is even consulted.
        getDeviceServiceState().isOpenClaimEnable();

        // When the state reports no firmware comparison capability the call is refused with
        // JPOS_E_ILLEGAL and the implementation is never reached.
        if (!getDeviceServiceState().getCapCompareFirmwareVersion()) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
        // result is passed through as given; whatever the implementation stores in it is what the
        // caller receives.
        getDeviceServiceImp().compareFirmwareVersion(firmwareFileName, result);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "<--" + meth);
        }
    }

    /**
     * This method updates the firmware on the device.
     *
     * @param firmwareFileName  The Firmware File name with full path.
     *
     * @exception JposException
     * <p><li>JPOS_E_ILLEGAL<br>The device does not support updating firmware.
     */
    public synchronized void updateFirmware(String firmwareFileName) throws JposException {
        String meth = "updateFirmware";

        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "-->" + meth);
        }
        getDeviceServiceState().isOpenClaimEnable();

        // As with comparison, a state without the update capability refuses the call with
        // JPOS_E_ILLEGAL before the implementation is touched.
        if (!getDeviceServiceState().getCapUpdateFirmware()) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
        getDeviceServiceImp().updateFirmware(firmwareFileName);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "<--" + meth);
        }
    }

    public synchronized void clearOutput() throws JposException {
        String meth = "clearOutput";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(),
                meth);
        }
        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        // The online check comes before the open-and-enabled check, so an error it raises takes
        // precedence over a state error.
        checkOnline();

        state.isOpenEnable();

        // Only a JPOS_E_CLAIMED error from the claim check stops the call; any other error code it
        // raises is discarded and clearing goes ahead.
        try {
            state.isClaim();
        } catch (JposException e) {
            if (e.getErrorCode() == JPOS_E_CLAIMED) {
                throw e;
            }
        }

        // Queued error events are dropped only after the implementation's clearOutput returns; if
        // that call throws, the event queue is left as it was.
        getToneIndicatorServiceImp().clearOutput();
    // remove all error event from the queue
        getEventQueueManager().removeAllErrorEvent();
    }

    public synchronized void sound(int numberOfCycles, int interSoundWait) throws JposException {

        String meth = "sound,";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(),
                meth + numberOfCycles + "," + interSoundWait);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();

        // Argument checks run before the open, claim and online checks, so an argument error
        // raised here takes precedence over any state error.
        checkNumberOfCyclesArg(numberOfCycles);
        checkNegativeArg(interSoundWait);
        state.isOpenEnable();
        checkClaimedService();
        checkOnline();

        // Nothing is cached in the state for a sound request; the implementation receives the
        // validated cycle count and wait directly.
        getToneIndicatorServiceImp().sound(numberOfCycles, interSoundWait);

    }

    public synchronized void soundImmediate() throws JposException {

        String meth = "soundImmediate";
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(),
                System.currentTimeMillis() - getFsttmStamp(), meth);
        }

        ToneIndicatorServiceState state = getToneIndicatorServiceState();
        // Same open-and-enabled, claim and online sequence as sound, with no arguments to validate
        // first.
        state.isOpenEnable();
        checkClaimedService();
        checkOnline();

        getToneIndicatorServiceImp().soundImmediate();
    }

    /**
     * Accepts -1 and any positive count, and rejects zero and every value below -1: 5 and -1 pass,
     * while 0 and -2 throw JPOS_E_ILLEGAL.
     */
    protected void checkNumberOfCyclesArg(int numberOfCycles) throws JposException {
        if ((numberOfCycles < -1) || (numberOfCycles == 0)) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    /**
     * The cast holds because the constructor installs a ToneIndicatorServiceState; if another
     * state type were installed later, this would throw ClassCastException.
     */
    protected ToneIndicatorServiceState getToneIndicatorServiceState() {
        return (ToneIndicatorServiceState) getDeviceServiceState();
    }

    /**
     * The cast holds for the implementation given to the constructor, whose parameter type is
     * ToneIndicatorServiceImp.
     */
    protected ToneIndicatorServiceImp getToneIndicatorServiceImp() {
        return (ToneIndicatorServiceImp) getDeviceServiceImp();
    }

    /**
     * Declared final, so subclasses cannot report a different category.
     */
    public final String getDeviceCategory() {
        return TONEINDICATOR_DEVCAT;
    }

}
