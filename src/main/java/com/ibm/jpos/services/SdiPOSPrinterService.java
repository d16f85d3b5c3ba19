/*
 * Validates JavaPOS printer property and method calls, forwards accepted ones to a
 * POSPrinterServiceImp, and keeps property values cached in an SdiPOSPrinterServiceState. Most
 * getters lock that state, call isOpen (or isOpenClaimEnable for status values), trace, and return
 * the cached value. Setters and print methods run argument checks and device-state checks, call
 * the implementation, and in many cases then write the accepted value into the state. The check
 * helpers at the end throw JPOS_E_ILLEGAL, and several call capability getters, so they also apply
 * those getters' isOpen guard. Two flags pair beginInsertion with endInsertion and beginRemoval
 * with endRemoval.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.POSPrinterService112;

/**
 * The main delegate class to provide POS Printer class services. Services must be implemented as OPOS compatible. These
 * classes provide device independence by isolating the service object from the application. The SdiPOSPrinterService is
 * the anchor point of the service object which provides method and property access.
 */
public class SdiPOSPrinterService extends DeviceService implements OutputDeviceService, POSPrinterService112 {

    /**
     * Set only after the implementation's beginInsertion returns normally, and cleared only after
     * its endInsertion does. While it is false, endInsertion throws JPOS_E_ILLEGAL before the
     * implementation is reached. Both methods are synchronized on this object, so the flag is read
     * and written under that lock.
     */
    private boolean inInsertionMode = false;
    /**
     * Same pairing for beginRemoval and endRemoval. The two flags are tracked separately, and
     * neither pair of methods reads the other pair's flag.
     */
    private boolean inRemovalMode = false;
    /**
     * Category string returned by getDeviceCategory. It is public and static, so other code can
     * compare against it without an instance.
     */
    public static final String POSPRINTER_DEVCAT = "com.ibm.jpos.services.POSPrinterService";
    /**
     * Named constant for 0. It is listed among the values checkCurrentCartridge accepts, so
     * setJrnCurrentCartridge, setRecCurrentCartridge and setSlpCurrentCartridge all accept 0.
     */
    public static final int NO_STATION_CARTRIDGE = 0;

    /**
     * Passes the implementation to DeviceService and installs a new SdiPOSPrinterServiceState.
     * getPOSPrinterServiceState later casts the installed state back to SdiPOSPrinterServiceState
     * on every call. If a state of another type were installed afterwards, that cast would throw
     * ClassCastException in every accessor of this class.
     */
    public SdiPOSPrinterService(POSPrinterServiceImp impl) {
        super(impl);
        setDeviceServiceState(new SdiPOSPrinterServiceState());

        // The tracer is created per instance. Every traced method calls tracer.isOn() first, so
        // the field has to be set here, before any of those methods can run.
        tracer = TracerFactory.getInstance().createTracer("POSPrinter", "SdiPOSPrinterService");
    }

    // Printer Capabilities
    // begin POS Printer imported interface

    public boolean getCapConcurrentJrnRec() throws JposException {
        // Each capability getter follows this shape. It fetches the state, holds the state's
        // monitor, calls isOpen as a guard, traces the value when tracing is on, and returns the
        // cached state value. These getters call isOpen rather than isOpenClaimEnable. Several of
        // them are reused by the station, bar code, bitmap and rotation checks near the end of the
        // class, which brings that guard and trace into those checks.
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // Only the guard's effect matters here, since nothing is read from the call. The trace
            // and return below are reached only when it completes without throwing.
            state.isOpen();
            // The trace string and its extra state read are built only while tracing is on. The
            // time field is gettimeStamp minus DeviceService.getFsttmStamp, and the message is the
            // method name, a comma and the value.
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapConcurrentJrnRec," + state.getCapConcurrentJrnRec());
            }
            // The result is the state object's cached value, read while the state monitor is still
            // held, so this getter does no device I/O.
            return state.getCapConcurrentJrnRec();
        }
    }

    /**
     * Same guard, trace and cached read as getCapConcurrentJrnRec. No other method of this class
     * calls this getter, so the value only goes back to the caller.
     */
    public boolean getCapConcurrentJrnSlp() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapConcurrentJrnSlp," + state.getCapConcurrentJrnSlp());
            }
            return state.getCapConcurrentJrnSlp();
        }
    }

    /**
     * Like the two journal concurrency getters, this is reported to callers and not called by any
     * other method in this class.
     */
    public boolean getCapConcurrentRecSlp() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapConcurrentRecSlp," + state.getCapConcurrentRecSlp());
            }
            return state.getCapConcurrentRecSlp();
        }
    }

    /**
     * Reports the capability only. changePrintSide reads state.getCoverOpen directly when not in
     * async mode and does not look at this capability first.
     */
    public boolean getCapCoverSensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapCoverSensor," + state.getCapCoverSensor());
            }
            return state.getCapCoverSensor();
        }
    }

    public boolean getCapJrn2Color() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrn2Color," + state.getCapJrn2Color());
            }
            return state.getCapJrn2Color();
        }
    }

    public boolean getCapJrnBold() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnBold," + state.getCapJrnBold());
            }
            return state.getCapJrnBold();
        }
    }

    public boolean getCapJrnDhigh() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnDhigh," + state.getCapJrnDhigh());
            }
            return state.getCapJrnDhigh();
        }
    }

    public boolean getCapJrnDwide() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnDwide," + state.getCapJrnDwide());
            }
            return state.getCapJrnDwide();
        }
    }

    public boolean getCapJrnDwideDhigh() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnDwideDhigh," + state.getCapJrnDwideDhigh());
            }
            return state.getCapJrnDwideDhigh();
        }
    }

    /**
     * Cached capability only. getJrnEmpty reads the separate JrnEmpty value from the state and
     * does not check this flag.
     */
    public boolean getCapJrnEmptySensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnEmptySensor," + state.getCapJrnEmptySensor());
            }
            return state.getCapJrnEmptySensor();
        }
    }

    public boolean getCapJrnItalic() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnItalic," + state.getCapJrnItalic());
            }
            return state.getCapJrnItalic();
        }
    }

    public boolean getCapJrnNearEndSensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnNearEndSensor," + state.getCapJrnNearEndSensor());
            }
            return state.getCapJrnNearEndSensor();
        }
    }

    /**
     * checkStationPresent calls this for station 1 and for the pairs 3, 5, 32771 and 32773.
     * Because this getter runs isOpen and traces, whatever isOpen enforces also applies to every
     * journal station check, before the caller's own isOpenClaimEnable call.
     */
    public boolean getCapJrnPresent() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnPresent," + state.getCapJrnPresent());
            }
            return state.getCapJrnPresent();
        }
    }

    public boolean getCapJrnUnderline() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnUnderline," + state.getCapJrnUnderline());
            }
            return state.getCapJrnUnderline();
        }
    }

    /**
     * Unlike the boolean capabilities above, the cartridge sensor capability is an int. It is
     * returned exactly as stored, with no mapping or range check.
     */
    public int getCapJrnCartridgeSensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnCartridgeSensor," + state.getCapJrnCartridgeSensor());
            }
            return state.getCapJrnCartridgeSensor();
        }
    }

    public int getCapJrnColor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapJrnColor," + state.getCapJrnColor());
            }
            return state.getCapJrnColor();
        }
    }

    public boolean getCapRec2Color() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(),
                        "getCapRec2Color," + state.getCapRec2Color());
            }
            return state.getCapRec2Color();
        }
    }

    /**
     * checkCapBarCode calls this for station 2, so printBarCode on the receipt throws
     * JPOS_E_ILLEGAL whenever this returns false.
     */
    public boolean getCapRecBarCode() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                // From here on the getFsttmStamp call is unqualified. It is the same static method
                // as the DeviceService.getFsttmStamp used above, since this class declares none of
                // its own, so the trace times are comparable.
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecBarCode," + state.getCapRecBarCode());
            }
            return state.getCapRecBarCode();
        }
    }

    /**
     * checkCapBitmap calls this for station 2. printBitmap and setBitmap on the receipt therefore
     * both depend on this value.
     */
    public boolean getCapRecBitmap() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecBitmap," + state.getCapRecBitmap());
            }
            return state.getCapRecBitmap();
        }
    }

    public boolean getCapRecBold() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecBold," + state.getCapRecBold());
            }
            return state.getCapRecBold();
        }
    }

    public boolean getCapRecDhigh() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecDhigh," + state.getCapRecDhigh());
            }
            return state.getCapRecDhigh();
        }
    }

    public boolean getCapRecDwide() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecDwide," + state.getCapRecDwide());
            }
            return state.getCapRecDwide();
        }
    }

    public boolean getCapRecDwideDhigh() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecDwideDhigh," + state.getCapRecDwideDhigh());
            }
            return state.getCapRecDwideDhigh();
        }
    }

    public boolean getCapRecEmptySensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecEmptySensor," + state.getCapRecEmptySensor());
            }
            return state.getCapRecEmptySensor();
        }
    }

    public boolean getCapRecItalic() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecItalic," + state.getCapRecItalic());
            }
            return state.getCapRecItalic();
        }
    }

    /**
     * checkRotationArg calls this when rotatePrint asks for rotation 258 on station 2. A false
     * value there ends in JPOS_E_ILLEGAL.
     */
    public boolean getCapRecLeft90() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecLeft90," + state.getCapRecLeft90());
            }
            return state.getCapRecLeft90();
        }
    }

    public boolean getCapRecNearEndSensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecNearEndSensor," + state.getCapRecNearEndSensor());
            }
            return state.getCapRecNearEndSensor();
        }
    }

    /**
     * cutPaper reads state.getCapRecPapercut directly instead of calling this getter. That check
     * therefore neither traces nor runs this method's isOpen guard.
     */
    public boolean getCapRecPapercut() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecPapercut," + state.getCapRecPapercut());
            }
            return state.getCapRecPapercut();
        }
    }

    /**
     * Consulted by checkStationPresent for station 2 and for every pair containing it (3, 6,
     * 32771, 32774). The checkStationArg(2) call at the start of cutPaper depends on it.
     */
    public boolean getCapRecPresent() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecPresent," + state.getCapRecPresent());
            }
            return state.getCapRecPresent();
        }
    }

    /**
     * checkRotationArg calls this for rotation 257 on station 2.
     */
    public boolean getCapRecRight90() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecRight90," + state.getCapRecRight90());
            }
            return state.getCapRecRight90();
        }
    }

    /**
     * checkRotationArg calls this for rotation 259 on station 2.
     */
    public boolean getCapRecRotate180() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecRotate180," + state.getCapRecRotate180());
            }
            return state.getCapRecRotate180();
        }
    }

    public boolean getCapRecStamp() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecStamp," + state.getCapRecStamp());
            }
            return state.getCapRecStamp();
        }
    }

    public boolean getCapRecUnderline() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecUnderline," + state.getCapRecUnderline());
            }
            return state.getCapRecUnderline();
        }
    }

    public int getCapRecCartridgeSensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecCartridgeSensor," + state.getCapRecCartridgeSensor());
            }
            return state.getCapRecCartridgeSensor();
        }
    }

    public int getCapRecColor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecColor," + state.getCapRecColor());
            }
            return state.getCapRecColor();
        }
    }

    /**
     * markFeed validates its argument with checkMarkFeedArg and does not call this getter. The
     * capability reported here and the feed values accepted there are therefore independent in
     * this class.
     */
    public int getCapRecMarkFeed() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecMarkFeed," + state.getCapRecMarkFeed());
            }
            return state.getCapRecMarkFeed();
        }
    }

    public boolean getCapSlp2Color() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlp2Color," + state.getCapSlp2Color());
            }
            return state.getCapSlp2Color();
        }
    }

    /**
     * checkCapBarCode calls this for station 4, so a false value makes printBarCode on the slip
     * throw JPOS_E_ILLEGAL.
     */
    public boolean getCapSlpBarCode() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpBarCode," + state.getCapSlpBarCode());
            }
            return state.getCapSlpBarCode();
        }
    }

    /**
     * checkCapBitmap calls this for station 4, which covers printBitmap and setBitmap on the slip.
     */
    public boolean getCapSlpBitmap() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpBitmap," + state.getCapSlpBitmap());
            }
            return state.getCapSlpBitmap();
        }
    }

    public boolean getCapSlpBold() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpBold," + state.getCapSlpBold());
            }
            return state.getCapSlpBold();
        }
    }

    public boolean getCapSlpDhigh() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpDhigh," + state.getCapSlpDhigh());
            }
            return state.getCapSlpDhigh();
        }
    }

    public boolean getCapSlpDwide() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpDwide," + state.getCapSlpDwide());
            }
            return state.getCapSlpDwide();
        }
    }

    public boolean getCapSlpDwideDhigh() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpDwideDhigh," + state.getCapSlpDwideDhigh());
            }
            return state.getCapSlpDwideDhigh();
        }
    }

    public boolean getCapSlpEmptySensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpEmptySensor," + state.getCapSlpEmptySensor());
            }
            return state.getCapSlpEmptySensor();
        }
    }

    public boolean getCapSlpFullslip() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpFullslip," + state.getCapSlpFullslip());
            }
            return state.getCapSlpFullslip();
        }
    }

    public boolean getCapSlpItalic() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpItalic," + state.getCapSlpItalic());
            }
            return state.getCapSlpItalic();
        }
    }

    /**
     * checkRotationArg calls this for rotation 258 on station 4.
     */
    public boolean getCapSlpLeft90() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpLeft90," + state.getCapSlpLeft90());
            }
            return (state.getCapSlpLeft90());
        }
    }

    public boolean getCapSlpNearEndSensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpNearEndSensor," + state.getCapSlpNearEndSensor());
            }
            return state.getCapSlpNearEndSensor();
        }
    }

    /**
     * checkStationPresent uses this for station 4 and the slip pairs. beginInsertion,
     * endInsertion, beginRemoval and endRemoval all start with checkStationArg(4), so none of them
     * proceeds when this is false.
     */
    public boolean getCapSlpPresent() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpPresent," + state.getCapSlpPresent());
            }
            return state.getCapSlpPresent();
        }
    }

    /**
     * checkRotationArg calls this for rotation 257 on station 4.
     */
    public boolean getCapSlpRight90() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpRight90," + state.getCapSlpRight90());
            }
            return state.getCapSlpRight90();
        }
    }

    /**
     * checkRotationArg calls this for rotation 259 on station 4.
     */
    public boolean getCapSlpRotate180() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpRotate180," + state.getCapSlpRotate180());
            }
            return state.getCapSlpRotate180();
        }
    }

    public boolean getCapSlpUnderline() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpUnderline," + state.getCapSlpUnderline());
            }
            return state.getCapSlpUnderline();
        }
    }

    /**
     * changePrintSide reads state.getCapSlpBothSidesPrint directly and throws JPOS_E_ILLEGAL when
     * it is false. This getter is the traced copy returned to callers.
     */
    public boolean getCapSlpBothSidesPrint() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpBothSidesPrint," + state.getCapSlpBothSidesPrint());
            }
            return state.getCapSlpBothSidesPrint();
        }
    }

    public int getCapSlpCartridgeSensor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpCartridgeSensor," + state.getCapSlpCartridgeSensor());
            }
            return state.getCapSlpCartridgeSensor();
        }
    }

    public int getCapSlpColor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpColor," + state.getCapSlpColor());
            }
            return state.getCapSlpColor();
        }
    }

    /**
     * transactionPrint checks its station and control arguments but does not call this getter.
     */
    public boolean getCapTransaction() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapTransaction," + state.getCapTransaction());
            }
            return state.getCapTransaction();
        }
    }

    // end POS Printer imported interface

    // begin Rich Printer imported interface

    public int getCapCharacterSet() throws JposException {
        // The same open-only pattern applies to the capability and list getters in this group.
        // Status values such as getCoverOpen and the paper, line and cartridge getters use
        // isOpenClaimEnable instead.
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapCharacterSet," + state.getCapCharacterSet());
            }
            return state.getCapCharacterSet();
        }
    }

    /**
     * setMapCharacterSet reads state.getCapMapCharacterSet directly and refuses any value while it
     * is false.
     */
    public boolean getCapMapCharacterSet() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapMapCharacterSet," + state.getCapMapCharacterSet());
            }
            return state.getCapMapCharacterSet();
        }
    }

    /**
     * Returns the state value. setCartridgeNotify only ever stores 0 or 1 there, after
     * checkCartridgeNotify.
     */
    public int getCartridgeNotify() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCartridgeNotify," + state.getCartridgeNotify());
            }
            return state.getCartridgeNotify();
        }
    }

    /**
     * Setters are synchronized on this service object rather than on the state. They trace before
     * any check, so rejected calls still appear in the trace.
     */
    public synchronized void setCartridgeNotify(int CartridgeNotify) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setCartridgeNotify,"
                    + CartridgeNotify);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // checkCartridgeNotify allows only 0 and 1. For example, 2 throws JPOS_E_ILLEGAL before
        // the implementation or the state is touched.
        checkCartridgeNotify(CartridgeNotify);
        // The implementation is told first, and the state is written only after it returns. If the
        // implementation throws, getCartridgeNotify keeps reporting the previous value.
        getPOSPrinterServiceImp().setCartridgeNotify(CartridgeNotify);
        state.setCartridgeNotify(CartridgeNotify);
    }

    public boolean getCapConcurrentPageMode() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapConcurrentPageMode," + state.getCapConcurrentPageMode());
            }
            return state.getCapConcurrentPageMode();
        }
    }

    public boolean getCapRecPageMode() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapRecPageMode," + state.getCapRecPageMode());
            }
            return state.getCapRecPageMode();
        }
    }

    public boolean getCapSlpPageMode() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCapSlpPageMode," + state.getCapSlpPageMode());
            }
            return state.getCapSlpPageMode();
        }
    }

    /**
     * cutPaper and changePrintSide skip their synchronous status checks when this cached flag is
     * true.
     */
    public boolean getAsyncMode() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getAsyncMode,"
                        + state.getAsyncMode());
            }
            return state.getAsyncMode();
        }
    }

    public synchronized void setAsyncMode(boolean AsyncMode) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setAsyncMode,"
                    + AsyncMode);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // A boolean needs no range check. The implementation sees the new mode before the state
        // does, so a failing implementation leaves the cached flag unchanged.
        getPOSPrinterServiceImp().setAsyncMode(AsyncMode);
        state.setAsyncMode(AsyncMode);
    }

    public int getCharacterSet() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // Unlike getCharacterSetList, reading the current character set goes through
            // isOpenClaimEnable.
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCharacterSet," + state.getCharacterSet());
            }
            return state.getCharacterSet();
        }
    }

    public synchronized void setCharacterSet(int CharacterSet) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setCharacterSet,"
                    + CharacterSet);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // The requested number is compared as text against the string from getCharacterSetList.
        // For example, 437 is accepted when that string contains the characters 437 anywhere;
        // otherwise JPOS_E_ILLEGAL is thrown before the implementation is called.
        String charSet = String.valueOf(CharacterSet);
        if (state.getCharacterSetList().indexOf(charSet) < 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        getPOSPrinterServiceImp().setCharacterSet(CharacterSet);
    }

    /**
     * setCharacterSet validates against this same cached string. This getter needs only isOpen, so
     * it returns the list that the setter enforces.
     */
    public String getCharacterSetList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getCharacterSetList," + state.getCharacterSetList());
            }
            return state.getCharacterSetList();
        }
    }

    /**
     * changePrintSide reads the same cached cover flag directly, without this getter's trace,
     * before changing the slip side in synchronous mode.
     */
    public boolean getCoverOpen() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getCoverOpen,"
                        + state.getCoverOpen());
            }
            return state.getCoverOpen();
        }
    }

    /**
     * The error properties (ErrorLevel, ErrorStation, ErrorString) need only isOpen and report
     * cached state values. No method of this class writes them.
     */
    public int getErrorLevel() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getErrorLevel,"
                        + state.getErrorLevel());
            }
            return state.getErrorLevel();
        }
    }

    public int getErrorStation() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getErrorStation," + state.getErrorStation());
            }
            return state.getErrorStation();
        }
    }

    public String getErrorString() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getErrorString,"
                        + state.getErrorString());
            }
            return state.getErrorString();
        }
    }

    public boolean getFlagWhenIdle() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getFlagWhenIdle,"
                        + state.getFlagWhenIdle());
            }
            return state.getFlagWhenIdle();
        }
    }

    /**
     * Same order as setAsyncMode: trace, isOpen guard, implementation, then state.
     */
    public synchronized void setFlagWhenIdle(boolean FlagWhenIdle) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setFlagWhenIdle,"
                    + FlagWhenIdle);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        getPOSPrinterServiceImp().setFlagWhenIdle(FlagWhenIdle);
        state.setFlagWhenIdle(FlagWhenIdle);
    }

    public String getFontTypefaceList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getFontTypefaceList," + state.getFontTypefaceList());
            }
            return state.getFontTypefaceList();
        }
    }

    public int getMapMode() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getMapMode,"
                        + state.getMapMode());
            }
            return state.getMapMode();
        }
    }

    public synchronized void setMapMode(int MapMode) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setMapMode,"
                    + MapMode);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // checkMapModeValue runs before the isOpen guard, so an invalid map mode is rejected even
        // before the open check. A valid value goes to the implementation and then to the state.
        state.checkMapModeValue(MapMode);
        state.isOpen();
        getPOSPrinterServiceImp().setMapMode(MapMode);
        state.setMapMode(MapMode);
    }

    /**
     * Returns the cached output identifier. None of the print methods in this class write this
     * value.
     */
    public int getOutputID() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getOutputID,"
                        + state.getOutputID());
            }
            return state.getOutputID();
        }
    }

    public int getRotateSpecial() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getRotateSpecial,"
                        + state.getRotateSpecial());
            }
            return state.getRotateSpecial();
        }
    }

    public synchronized void setRotateSpecial(int rotateSpecial) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setRotateSpecial,"
                    + rotateSpecial);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // No range check is applied to the rotation value. Any int reaches the implementation, and
        // the state receives it only if that call returns normally.
        getPOSPrinterServiceImp().setRotateSpecial(rotateSpecial);
        state.setRotateSpecial(rotateSpecial);
    }

    /**
     * Unlike the other setters, this one is not synchronized on the service object and does not
     * call the implementation. The flag is kept only in the state object.
     */
    public void setMapCharacterSet(boolean MapCharacterSet) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setMapCharacterSet,"
                    + MapCharacterSet);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // The capability gate applies to both values, so setMapCharacterSet(false) also throws
        // JPOS_E_ILLEGAL when the capability is false.
        if (!state.getCapMapCharacterSet()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        state.setMapCharacterSet(MapCharacterSet);
    }

    public boolean getMapCharacterSet() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getMapCharacterSet," + state.getMapCharacterSet());
            }
            return state.getMapCharacterSet();
        }
    }

    /**
     * Journal status reads are guarded by isOpenClaimEnable, unlike the journal capability
     * getters, which call only isOpen.
     */
    public boolean getJrnEmpty() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getJrnEmpty,"
                        + state.getJrnEmpty());
            }
            return state.getJrnEmpty();
        }
    }

    public boolean getJrnLetterQuality() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getJrnLetterQuality," + state.getJrnLetterQuality());
            }
            return state.getJrnLetterQuality();
        }
    }

    /**
     * Guarded by isOpenClaimEnable, like its getter. The implementation is called first and the
     * state second, so a failure leaves the cached quality unchanged.
     */
    public synchronized void setJrnLetterQuality(boolean JrnLetterQuality) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setJrnLetterQuality,"
                    + JrnLetterQuality);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setJrnLetterQuality(JrnLetterQuality);
        state.setJrnLetterQuality(JrnLetterQuality);
    }

    public int getJrnLineChars() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getJrnLineChars,"
                        + state.getJrnLineChars());
            }
            return state.getJrnLineChars();
        }
    }

    public synchronized void setJrnLineChars(int JrnLineChars) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setJrnLineChars,"
                    + JrnLineChars);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Zero is rejected by its own check before the negative check runs. After both checks
        // pass, the value reaches the implementation with no minimum applied, unlike
        // setRecLineChars and setSlpLineChars, which raise small values to 10.
        checkZeroArg(JrnLineChars);
        checkNegativeArg(JrnLineChars);
        getPOSPrinterServiceImp().setJrnLineChars(JrnLineChars);
        state.setJrnLineChars(JrnLineChars);
    }

    /**
     * Open-only, like the other list getters. setJrnLineChars does not compare its argument
     * against this list.
     */
    public String getJrnLineCharsList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getJrnLineCharsList," + state.getJrnLineCharsList());
            }
            return state.getJrnLineCharsList();
        }
    }

    public int getJrnLineHeight() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getJrnLineHeight," + state.getJrnLineHeight());
            }
            return state.getJrnLineHeight();
        }
    }

    public synchronized void setJrnLineHeight(int JrnLineHeight) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setJrnLineHeight,"
                    + JrnLineHeight);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Only checkNegativeArg is applied here, with no separate zero check as in
        // setJrnLineChars. The value is then passed to the implementation.
        checkNegativeArg(JrnLineHeight);
        getPOSPrinterServiceImp().setJrnLineHeight(JrnLineHeight);

    }

    public int getJrnLineSpacing() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getJrnLineSpacing," + state.getJrnLineSpacing());
            }
            return state.getJrnLineSpacing();
        }
    }

    public synchronized void setJrnLineSpacing(int JrnLineSpacing) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setJrnLineSpacing,"
                    + JrnLineSpacing);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // No argument check is applied. After the isOpenClaimEnable guard the value goes straight
        // to the implementation.
        getPOSPrinterServiceImp().setJrnLineSpacing(JrnLineSpacing);

    }

    /**
     * This class has no setter for journal line width, so this only reports the cached state
     * value.
     */
    public int getJrnLineWidth() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getJrnLineWidth," + state.getJrnLineWidth());
            }
            return state.getJrnLineWidth();
        }
    }

    public boolean getJrnNearEnd() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getJrnNearEnd,"
                        + state.getJrnNearEnd());
            }
            return state.getJrnNearEnd();
        }
    }

    /**
     * Reports the cached journal cartridge state. The cartridge-state comparisons in
     * changePrintSide use only the slip cartridge state.
     */
    public int getJrnCartridgeState() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getJrnCartridgeState," + state.getJrnCartridgeState());
            }
            return state.getJrnCartridgeState();
        }
    }

    public int getJrnCurrentCartridge() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getJrnCurrentCartridge," + state.getJrnCurrentCartridge());
            }
            return state.getJrnCurrentCartridge();
        }
    }

    /**
     * This setter and the other two current-cartridge setters are not synchronized on the service
     * object. Validation comes from isOpenClaimEnable and checkCurrentCartridge, and the state is
     * written after the implementation call returns.
     */
    public void setJrnCurrentCartridge(int JrnCurrentCartridge) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "setJrnCurrentCartridge," + JrnCurrentCartridge);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // checkCurrentCartridge accepts a fixed list of values. For example, 3 is rejected because
        // it is not in the list, while 2 is accepted.
        checkCurrentCartridge(JrnCurrentCartridge);
        getPOSPrinterServiceImp().setJrnCurrentCartridge(JrnCurrentCartridge);
        state.setJrnCurrentCartridge(JrnCurrentCartridge);

    }

    public String getRecBarCodeRotationList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecBarCodeRotationList," + state.getRecBarCodeRotationList());
            }
            return state.getRecBarCodeRotationList();
        }
    }

    /**
     * In synchronous mode, cutPaper reads the same cached value through state.getRecEmpty and
     * refuses to cut when it is true.
     */
    public boolean getRecEmpty() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getRecEmpty,"
                        + state.getRecEmpty());
            }
            return state.getRecEmpty();
        }
    }

    public boolean getRecLetterQuality() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecLetterQuality," + state.getRecLetterQuality());
            }
            return state.getRecLetterQuality();
        }
    }

    public synchronized void setRecLetterQuality(boolean RecLetterQuality) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setRecLetterQuality,"
                    + RecLetterQuality);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setRecLetterQuality(RecLetterQuality);
        state.setRecLetterQuality(RecLetterQuality);

    }

    public int getRecLineChars() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getRecLineChars,"
                        + state.getRecLineChars());
            }
            return state.getRecLineChars();
        }
    }

    public synchronized void setRecLineChars(int RecLineChars) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setRecLineChars,"
                    + RecLineChars);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // A negative count is handled by checkNegativeArg before the lower bound below is applied.
        checkNegativeArg(RecLineChars);
        // If 5 gets past checkNegativeArg, it is raised to 10, and 10 is what both the
        // implementation and the state receive. A value of 40 is passed through unchanged.
        int minRLC = 10;
        // values below the minimum are raised to it
        if (RecLineChars < minRLC) {
            RecLineChars = minRLC;
        }
        getPOSPrinterServiceImp().setRecLineChars(RecLineChars);
        state.setRecLineChars(RecLineChars);

    }

    /**
     * setRecLineChars does not check its argument against this list. It only applies the lower
     * bound of 10.
     */
    public String getRecLineCharsList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecLineCharsList," + state.getRecLineCharsList());
            }
            return state.getRecLineCharsList();
        }
    }

    public int getRecLineHeight() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecLineHeight," + state.getRecLineHeight());
            }
            return state.getRecLineHeight();
        }
    }

    public synchronized void setRecLineHeight(int RecLineHeight) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setRecLineHeight,"
                    + RecLineHeight);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Same single negative check as setJrnLineHeight, followed directly by the implementation
        // call.
        checkNegativeArg(RecLineHeight);
        getPOSPrinterServiceImp().setRecLineHeight(RecLineHeight);

    }

    public int getRecLineSpacing() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecLineSpacing," + state.getRecLineSpacing());
            }
            return state.getRecLineSpacing();
        }
    }

    public synchronized void setRecLineSpacing(int RecLineSpacing) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setRecLineSpacing,"
                    + RecLineSpacing);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setRecLineSpacing(RecLineSpacing);

    }

    /**
     * Reported from the cached state. cutPaper does not use this value when deciding whether to
     * cut.
     */
    public int getRecLinesToPaperCut() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecLinesToPaperCut," + state.getRecLinesToPaperCut());
            }
            return state.getRecLinesToPaperCut();
        }
    }

    public int getRecLineWidth() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecLineWidth," + state.getRecLineWidth());
            }
            return state.getRecLineWidth();
        }
    }

    public boolean getRecNearEnd() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getRecNearEnd,"
                        + state.getRecNearEnd());
            }
            return state.getRecNearEnd();
        }
    }

    public int getRecSidewaysMaxChars() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecSidewaysMaxChars," + state.getRecSidewaysMaxChars());
            }
            return state.getRecSidewaysMaxChars();
        }
    }

    public int getRecSidewaysMaxLines() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecSidewaysMaxLines," + state.getRecSidewaysMaxLines());
            }
            return state.getRecSidewaysMaxLines();
        }
    }

    public int getRecCartridgeState() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecCartridgeState," + state.getRecCartridgeState());
            }
            return state.getRecCartridgeState();
        }
    }

    public int getRecCurrentCartridge() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecCurrentCartridge," + state.getRecCurrentCartridge());
            }
            return state.getRecCurrentCartridge();
        }
    }

    /**
     * Same validation and order as setJrnCurrentCartridge: isOpenClaimEnable,
     * checkCurrentCartridge, the implementation, then the state.
     */
    public void setRecCurrentCartridge(int RecCurrentCartridge) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "setRecCurrentCartridge," + RecCurrentCartridge);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        checkCurrentCartridge(RecCurrentCartridge);
        getPOSPrinterServiceImp().setRecCurrentCartridge(RecCurrentCartridge);
        state.setRecCurrentCartridge(RecCurrentCartridge);
    }

    public String getRecBitmapRotationList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getRecBitmapRotationList," + state.getRecBitmapRotationList());
            }
            return state.getRecBitmapRotationList();
        }
    }

    public String getSlpBarCodeRotationList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpBarCodeRotationList," + state.getSlpBarCodeRotationList());
            }
            return state.getSlpBarCodeRotationList();
        }
    }

    /**
     * In synchronous mode, changePrintSide reads the same cached value through state.getSlpEmpty
     * and throws extended error 204 when it is true.
     */
    public boolean getSlpEmpty() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getSlpEmpty,"
                        + state.getSlpEmpty());
            }
            return state.getSlpEmpty();
        }
    }

    public boolean getSlpLetterQuality() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpLetterQuality," + state.getSlpLetterQuality());
            }
            return state.getSlpLetterQuality();
        }
    }

    public synchronized void setSlpLetterQuality(boolean SlpLetterQuality) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setSlpLetterQuality,"
                    + SlpLetterQuality);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setSlpLetterQuality(SlpLetterQuality);
        state.setSlpLetterQuality(SlpLetterQuality);

    }

    public int getSlpLineChars() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getSlpLineChars,"
                        + state.getSlpLineChars());
            }
            return state.getSlpLineChars();
        }
    }

    public synchronized void setSlpLineChars(int SlpLineChars) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setSlpLineChars,"
                    + SlpLineChars);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        checkNegativeArg(SlpLineChars);
        // Same minimum of 10 as setRecLineChars. For example, if 8 gets past checkNegativeArg, it
        // becomes 10 before the implementation and the state see it.
        int minSLC = 10;
        // values below the minimum are raised to it
        if (SlpLineChars < minSLC) {
            SlpLineChars = minSLC;
        }
        getPOSPrinterServiceImp().setSlpLineChars(SlpLineChars);
        state.setSlpLineChars(SlpLineChars);

    }

    public String getSlpLineCharsList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpLineCharsList," + state.getSlpLineCharsList());
            }
            return state.getSlpLineCharsList();
        }
    }

    public int getSlpLineHeight() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpLineHeight," + state.getSlpLineHeight());
            }
            return state.getSlpLineHeight();
        }
    }

    public synchronized void setSlpLineHeight(int SlpLineHeight) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setSlpLineHeight,"
                    + SlpLineHeight);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        checkNegativeArg(SlpLineHeight);
        getPOSPrinterServiceImp().setSlpLineHeight(SlpLineHeight);

    }

    public int getSlpLinesNearEndToEnd() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpLinesNearEndToEnd," + state.getSlpLinesNearEndToEnd());
            }
            return state.getSlpLinesNearEndToEnd();
        }
    }

    public int getSlpLineSpacing() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpLineSpacing," + state.getSlpLineSpacing());
            }
            return state.getSlpLineSpacing();
        }
    }

    public synchronized void setSlpLineSpacing(int SlpLineSpacing) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setSlpLineSpacing,"
                    + SlpLineSpacing);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setSlpLineSpacing(SlpLineSpacing);

    }

    public int getSlpLineWidth() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getSlpLineWidth,"
                        + state.getSlpLineWidth());
            }
            return state.getSlpLineWidth();
        }
    }

    public int getSlpMaxLines() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getSlpMaxLines,"
                        + state.getSlpMaxLines());
            }
            return state.getSlpMaxLines();
        }
    }

    public boolean getSlpNearEnd() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getSlpNearEnd,"
                        + state.getSlpNearEnd());
            }
            return state.getSlpNearEnd();
        }
    }

    public int getSlpSidewaysMaxChars() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpSidewaysMaxChars," + state.getSlpSidewaysMaxChars());
            }
            return state.getSlpSidewaysMaxChars();
        }
    }

    public int getSlpSidewaysMaxLines() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpSidewaysMaxLines," + state.getSlpSidewaysMaxLines());
            }
            return state.getSlpSidewaysMaxLines();
        }
    }

    /**
     * In synchronous mode, changePrintSide compares this cached value with 2, 1 and 8, in that
     * order, to choose one of its extended errors.
     */
    public int getSlpCartridgeState() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpCartridgeState," + state.getSlpCartridgeState());
            }
            return state.getSlpCartridgeState();
        }
    }

    public int getSlpCurrentCartridge() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpCurrentCartridge," + state.getSlpCurrentCartridge());
            }
            return state.getSlpCurrentCartridge();
        }
    }

    /**
     * Same validation and order as the journal and receipt current-cartridge setters.
     */
    public void setSlpCurrentCartridge(int SlpCurrentCartridge) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "setSlpCurrentCartridge," + SlpCurrentCartridge);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        checkCurrentCartridge(SlpCurrentCartridge);
        getPOSPrinterServiceImp().setSlpCurrentCartridge(SlpCurrentCartridge);
        state.setSlpCurrentCartridge(SlpCurrentCartridge);
    }

    /**
     * Unlike the other getters, this one is synchronized on the service object as well as on the
     * state. Its result comes from the implementation rather than from the cache.
     */
    public synchronized int getSlpPrintSide() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Declared as a byte to match the implementation's return type. The return statement
        // widens it to int.
        byte value;
        synchronized (state) {
            state.isOpenClaimEnable();
            // The trace shows the cached side from the state, which endInsertion, endRemoval and
            // changePrintSide maintain. The returned value is read separately from the
            // implementation, so a trace line and the result come from two sources.
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpPrintSide," + state.getSlpPrintSide());
            }
            // the current side is read from the device implementation
            value = getPOSPrinterServiceImp().getSlpPrintSide();
        }
        return value;
    }

    public String getSlpBitmapRotationList() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getSlpBitmapRotationList," + state.getSlpBitmapRotationList());
            }
            return state.getSlpBitmapRotationList();
        }
    }

    // end Rich Printer imported interface

    // begin JposService methods
    public synchronized void release() throws JposException {
        // Release goes through releaseExclusive. Unlike most methods here, it writes no trace
        // entry.
        super.releaseExclusive();
    }
    /**
     * Entry and exit traces bracket the whole call, so the time spent in super.setDeviceEnabled
     * shows between the two lines.
     */
    public void setDeviceEnabled(boolean enable) throws JposException{
    	if(tracer.isOn()){
    		enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "-->setDeviceEnabled");
    	}
    	// When disabling and the implementation is Abortable, its abort flag is set to true before
    	// super.setDeviceEnabled runs. Enabling leaves the flag alone.
    	if(!enable && (deviceServiceImp instanceof Abortable)){
    		((Abortable) deviceServiceImp).setAbort(true);
    	}
    	super.setDeviceEnabled(enable);
    	// The abort flag is set back to false only after super.setDeviceEnabled returns normally.
    	if(!enable && (deviceServiceImp instanceof Abortable)){
    		((Abortable) deviceServiceImp).setAbort(false);
    	}
    	if(tracer.isOn()){
    		enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "<--setDeviceEnabled");
    	}
    }
    // end JposService methods

    // begin PageMode interface

    public String getPageModeArea() throws JposException {
        // Each page mode getter traces the stored value even when it then returns the empty
        // default. A trace line can therefore show an area while the caller receives an empty
        // string.
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getPageModeArea,"
                        + state.getPageModeArea());
            }
            // no page mode station selected
            if (state.getPageModeStation() == 0) {
                return "";
            }
            // The state holds the area as a StringBuffer, the type that setPageModeArea stores, so
            // it is converted to a String here once a station is selected.
            return state.getPageModeArea().toString();
        }
    }

    public void setPageModeArea(String PageModeArea) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setPageModeArea,"
                    + PageModeArea);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Unlike the position and print-area setters, setting the area calls only isOpen and does
        // not check the page mode station.
        state.isOpen();
        // The same StringBuffer instance goes to the implementation and is then stored in the
        // state, so any change the implementation makes to it is what the state keeps. A null
        // argument makes the StringBuffer constructor throw NullPointerException.
        StringBuffer sb = new StringBuffer(PageModeArea);
        getPOSPrinterServiceImp().setPageModeArea(sb);
        state.setPageModeArea(sb);
    }

    public int getPageModeDescriptor() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getPageModeDescriptor," + state.getPageModeDescriptor());
            }
            // Returns 0 while no station is selected, even if the state holds a descriptor.
            if (state.getPageModeStation() == 0) {
                return 0;
            }
            return state.getPageModeDescriptor();
        }
    }

    public void setPageModeDescriptor(int PageModeDescriptor) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "setPageModeDescriptor," + PageModeDescriptor);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // There is no station check and no range check. The descriptor goes to the implementation
        // and then to the state, guarded only by isOpen.
        getPOSPrinterServiceImp().setPageModeDescriptor(PageModeDescriptor);
        state.setPageModeDescriptor(PageModeDescriptor);
    }

    public int getPageModeHorizontalPosition() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getPageModeHorizontalPosition," + state.getPageModeHorizontalPosition());
            }
            if (state.getPageModeStation() == 0) {
                return 0;
            }
            return state.getPageModeHorizontalPosition();
        }
    }

    public void setPageModeHorizontalPosition(int PageModeHorizontalPosition) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "setPageModeHorizontalPosition," + PageModeHorizontalPosition);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // The current page mode station must pass checkStationArg, so with station 0 this throws
        // JPOS_E_ILLEGAL. With station 2, the receipt must also be present.
        checkStationArg(state.getPageModeStation());
        // The position itself is not range-checked before it is passed to the implementation.
        getPOSPrinterServiceImp().setPageModeHorizontalPosition(PageModeHorizontalPosition);
    }

    public String getPageModePrintArea() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getPageModePrintArea," + state.getPageModePrintArea());
            }
            if (state.getPageModeStation() == 0) {
                return "";
            }
            return state.getPageModePrintArea().toString();
        }
    }

    public void setPageModePrintArea(String PageModePrintArea) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "setPageModePrintArea," + PageModePrintArea);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // Same station requirement as the position setters: a current station of 0, or one that is
        // not present, throws JPOS_E_ILLEGAL.
        checkStationArg(state.getPageModeStation());
        // A fresh StringBuffer wraps the text and is passed to the implementation. A null argument
        // makes the StringBuffer constructor throw NullPointerException.
        StringBuffer sb = new StringBuffer(PageModePrintArea);
        getPOSPrinterServiceImp().setPageModePrintArea(sb);
    }

    public int getPageModePrintDirection() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getPageModePrintDirection," + state.getPageModePrintDirection());
            }
            if (state.getPageModeStation() == 0) {
                return 0;
            }
            return state.getPageModePrintDirection();
        }
    }

    public void setPageModePrintDirection(int PageModePrintDirection) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "setPageModePrintDirection," + PageModePrintDirection);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // Requires a valid current station, like the position setters. The direction is recorded
        // in the state only after the implementation accepts it.
        checkStationArg(state.getPageModeStation());
        getPOSPrinterServiceImp().setPageModePrintDirection(PageModePrintDirection);
        state.setPageModePrintDirection(PageModePrintDirection);
    }

    /**
     * Returns the raw station, including 0. The other page mode getters, clearPrintArea and
     * pageModePrint all branch on this value.
     */
    public int getPageModeStation() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "getPageModeStation,"
                        + state.getPageModeStation());
            }
            return state.getPageModeStation();
        }
    }

    public void setPageModeStation(int PageModeStation) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "setPageModeStation,"
                    + PageModeStation);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // Only 1, 2 or 4, with that station present, gets through, so this method can never store
        // 0. The 0 branches in the page mode getters therefore apply only to a 0 that reached the
        // state some other way.
        checkStationArg(PageModeStation);
        getPOSPrinterServiceImp().setPageModeStation(PageModeStation);
        state.setPageModeStation(PageModeStation);
    }

    public int getPageModeVerticalPosition() throws JposException {
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            if (tracer.isOn()) {
                enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                        "getPageModeVerticalPosition," + state.getPageModeVerticalPosition());
            }
            if (state.getPageModeStation() == 0) {
                return 0;
            }
            return state.getPageModeVerticalPosition();
        }
    }

    public void setPageModeVerticalPosition(int PageModeVerticalPosition) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "setPageModeVerticalPosition," + PageModeVerticalPosition);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        checkStationArg(state.getPageModeStation());
        getPOSPrinterServiceImp().setPageModeVerticalPosition(PageModeVerticalPosition);
    }

    // end PageMode interface

    // begin PosPrinter methods

    public synchronized void beginInsertion(int timeout) throws JposException {
        // Starts a slip insertion. The slip must be present and the timeout valid, and the device
        // then has to pass isOpenClaimEnable and checkOnline before the implementation is called.
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->beginInsertion,"
                    + timeout);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Argument checks come before the device-state checks, so a missing slip or a bad timeout
        // is reported first, even on a device that is not enabled.
        checkStationArg(4); // slip
        checkTimeoutArg(timeout);
        state.isOpenClaimEnable();
        checkOnline();
        getPOSPrinterServiceImp().beginInsertion(timeout);
        // The flag is raised only after the implementation returns normally. A begin that throws
        // leaves inInsertionMode false, and a following endInsertion then throws JPOS_E_ILLEGAL.
        inInsertionMode = true;
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--beginInsertion,"
                    + timeout);
        }

    }

    public synchronized void endInsertion() throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->endInsertion");
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        checkStationArg(4);
        state.isOpenClaimEnable();
        checkOnline();
        // This check runs after the station, open and online checks, so errors from those take
        // precedence over the missing-begin error.
        if (!inInsertionMode) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        getPOSPrinterServiceImp().endInsertion();
        // Cleared only after the implementation's endInsertion returns. If that call throws, the
        // flag stays true and endInsertion can be called again.
        inInsertionMode = false;
        // The cached slip side becomes 1 after a completed insertion. A changePrintSide(1) right
        // after this returns without calling the implementation, and changePrintSide(3) resolves
        // to 2.
        state.setSlpPrintSide(1);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--endInsertion");
        }

    }

    /**
     * Starts a slip removal, with the same order of checks as beginInsertion: slip present,
     * timeout, device state, online, then the implementation.
     */
    public synchronized void beginRemoval(int timeout) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->beginRemoval,"
                    + timeout);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        checkStationArg(4);
        checkTimeoutArg(timeout);
        state.isOpenClaimEnable();
        checkOnline();
        getPOSPrinterServiceImp().beginRemoval(timeout);
        // As in beginInsertion, the removal flag is raised only after the implementation returns
        // normally.
        inRemovalMode = true;
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--beginRemoval,"
                    + timeout);
        }
    }

    public synchronized void endRemoval() throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->endRemoval");
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        checkStationArg(4);
        state.isOpenClaimEnable();
        checkOnline();
        // Mirrors the flag check in endInsertion for the removal pair. It is reached only after
        // the slip, open and online checks pass.
        if (!inRemovalMode) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        getPOSPrinterServiceImp().endRemoval();
        inRemovalMode = false;
        // The cached side becomes 0, which is neither 1 nor 2. For example, a later
        // changePrintSide(3) sees a current side other than 1 and resolves to side 1.
        state.setSlpPrintSide(0);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--endRemoval");
        }

    }

    public synchronized void clearOutput() throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->clearOutput");
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Guarded by isOpenClaim, without the enable part used by the print methods.
        state.isOpenClaim();
        getPOSPrinterServiceImp().clearOutput();
        // Queued error events are dropped only after the implementation's clearOutput returns. If
        // that call throws, pending error events stay in the queue.
        getEventQueueManager().removeAllErrorEvent();
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--clearOutput");
        }

    }

    /**
     * Cuts receipt paper by a percentage after checking the station, the range, the device state,
     * the cut capability and, in synchronous mode, the cached paper state.
     */
    public synchronized void cutPaper(int percentage) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->cutPaper,"
                    + percentage);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        checkStationArg(2); // receipt
        // The percentage must lie between 0 and 100 inclusive, so 50 passes and 101 throws
        // JPOS_E_ILLEGAL. This check comes before isOpenClaimEnable.
        checkPercentageArg(percentage);
        state.isOpenClaimEnable();
        // The capability is read from the state directly, without this class's getter and its
        // trace.
        if (!state.getCapRecPapercut()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        // In synchronous mode, an empty receipt is refused before the implementation is called. In
        // async mode the implementation receives the request regardless of the cached paper state.
        if (!state.getAsyncMode()) {
            if (state.getRecEmpty()) {
                // receipt paper empty
                throw new JposException(JposConst.JPOS_E_EXTENDED, 203);
            }
        }
        getPOSPrinterServiceImp().cutPaper(percentage);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--cutPaper,"
                    + percentage);
        }

    }

    /**
     * Prints a bar code on the receipt or slip. All argument checks run first, then the
     * device-state guard, then the rotation, capability and data-length checks, and only then the
     * implementation.
     */
    public synchronized void printBarCode(int station, String data, int symbology, int height, int width, int alignment,
            int textPosition) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->printBarCode,"
                    + station + ',' + data + ',' + symbology + ',' + height + ',' + width + ',' + alignment + ','
                    + textPosition);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // checkStationRecSlpArg limits the station to 2 or 4 and requires that station to be
        // present.
        checkStationRecSlpArg(station);
        checkNullArg(data);
        checkSymbologyArg(symbology);
        // Height and width each go through both a zero check and a negative check.
        checkZeroArg(height);
        checkNegativeArg(height);
        checkZeroArg(width);
        checkNegativeArg(width);
        checkAlignmentArg(alignment);
        checkTextPositionArg(textPosition);
        state.isOpenClaimEnable();
        // After the device checks, state.isNotRotatedSideways is consulted for the station, then
        // the bar code capability, then the data length. For example, 61 characters of data throw
        // JPOS_E_ILLEGAL from checkBarCodeData.
        state.isNotRotatedSideways(station);
        checkCapBarCode(station);
        checkBarCodeData(data, symbology);
        getPOSPrinterServiceImp().printBarCode(station, data, symbology, height, width, alignment, textPosition);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--printBarCode");
        }

    }

    /**
     * Prints a bitmap file on the receipt or slip after the argument checks, the device-state
     * guard, the rotation check and the bitmap capability check.
     */
    public synchronized void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->printBitmap,"
                    + station + ',' + fileName + ',' + width + ',' + alignment);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Station 2 or 4 must be present. The file name must be non-null and non-empty, and width
        // and alignment follow checkBitmapWidthArg and checkBitmapAlignmentArg.
        checkStationRecSlpArg(station);
        checkFileNameArg(fileName);
        checkBitmapWidthArg(width);
        checkBitmapAlignmentArg(alignment);
        state.isOpenClaimEnable();
        state.isNotRotatedSideways(station);
        // The capability is checked last, after the rotation check. A station without bitmap
        // support therefore fails only once the device-state checks have passed.
        checkCapBitmap(station);
        getPOSPrinterServiceImp().printBitmap(station, fileName, width, alignment);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--printBitmap");
        }

    }

    /**
     * Sends text for immediate printing on one station. An empty string is accepted and ignored.
     */
    public synchronized void printImmediate(int station, String data) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->printImmediate,"
                    + station + ',' + data);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // The station must be 1, 2 or 4 and present, which also runs that capability getter's
        // isOpen guard.
        checkStationArg(station);
        checkNullArg(data);
        // An empty string returns before isOpenClaimEnable. It succeeds without any implementation
        // call or exit trace, even where isOpenClaimEnable would have thrown.
        if ("".equals(data)) {
            return;
        }
        state.isOpenClaimEnable();
        state.isNotRotatedSideways(station);
        getPOSPrinterServiceImp().printImmediate(station, data);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--printImmediate");
        }

    }

    public synchronized void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment)
            throws JposException {
        // The byte array is appended with its default toString, so the trace shows the array's
        // type and identity hash rather than its contents.
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(),
                    "-->printMemoryBitmap," + station + ',' + data + ',' + type + ',' + width + ',' + alignment);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Here the device-state guard runs first, before any argument check, unlike printBitmap.
        state.isOpenClaimEnable();
        // checkStationOnlyRecSlpArg accepts 2 or 4 without the presence check that
        // checkStationRecSlpArg adds.
        checkStationOnlyRecSlpArg(station);
        checkNullArg(data);
        // The type must be 1, 2 or 3. Width and alignment follow the same bitmap rules as
        // printBitmap.
        checkBitmapTypeImg(type);
        checkBitmapWidthArg(width);
        checkBitmapAlignmentArg(alignment);
        getPOSPrinterServiceImp().printMemoryBitmap(station, data, type, width, alignment);

    }

    /**
     * Prints text on one station after the station and null checks and the device-state guard.
     */
    public synchronized void printNormal(int station, String data) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->printNormal,"
                    + station + ',' + data);
        }

        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        checkStationArg(station);
        checkNullArg(data);
        // Same empty-string shortcut as printImmediate: nothing is sent and no exit trace is
        // written.
        if ("".equals(data)) {
            return;
        }
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().printNormal(station, data);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--printNormal");
        }

    }

    /**
     * Prints on two stations at once, using data1 for both when data2 is empty.
     */
    public synchronized void printTwoNormal(int stations, String data1, String data2) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->printTwoNormal,"
                    + stations + ',' + data1 + ',' + data2);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // The stations argument must be one of the two-station values, with each named station
        // present. For example, 3 needs both journal and receipt.
        checkStationsArg(stations);
        checkNullArg(data1);
        checkNullArg(data2);
        // nothing to print without data1; an empty data2 repeats data1
        if ("".equals(data1)) {
            return;
        }
        // For example, with data1 of ABC and an empty data2, both strings sent to the
        // implementation hold ABC. A new String object is made, but its text equals data1.
        if (data2.equals("")) {
            data2 = new String(data1);
        }
        state.isOpenClaimEnable();
        // The combined stations value is passed unchanged to state.isNotRotatedSideways.
        state.isNotRotatedSideways(stations);
        getPOSPrinterServiceImp().printTwoNormal(stations, data1, data2);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--printTwoNormal");
        }

    }

    /**
     * Sets the rotation mode for the receipt or slip and records it in the state.
     */
    public synchronized void rotatePrint(int station, int rotation) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->rotatePrint,"
                    + station + ',' + rotation);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        checkStationRecSlpArg(station);
        // The rotation must be one of the four accepted values. Every value except 1 must also
        // match the capability getter for that station.
        checkRotationArg(station, rotation);
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().rotatePrint(station, rotation);
        // The cached rotate mode is updated only after the implementation accepts the request, and
        // only for the one station given.
        if (station == 2) {
            state.setRecRotateMode(rotation);
        }
        if (station == 4) {
            state.setSlpRotateMode(rotation);
        }
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--rotatePrint");
        }
    }

    /**
     * Stores a numbered bitmap for the receipt or slip after argument, device-state and capability
     * checks.
     */
    public synchronized void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment)
            throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->setBitmap,"
                    + bitmapNumber + ',' + station + ',' + fileName + ',' + width + ',' + alignment);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // The bitmap number must be 1 to 20 inclusive, so 0 and 21 throw JPOS_E_ILLEGAL.
        checkBitmapNumberArg(bitmapNumber);
        checkStationRecSlpArg(station);
        // Only null is refused here. Unlike printBitmap, an empty file name is passed through to
        // the implementation.
        if (fileName == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        checkBitmapWidthArg(width);
        checkBitmapAlignmentArg(alignment);
        state.isOpenClaimEnable();
        // The bitmap capability is checked after isOpenClaimEnable. No rotation check is made
        // before the bitmap is stored.
        checkCapBitmap(station);
        getPOSPrinterServiceImp().setBitmap(bitmapNumber, station, fileName, width, alignment);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--setBitmap");
        }

    }

    public synchronized void setLogo(int location, String data) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->setLogo," + location
                    + ',' + data);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // The location must be 1 or 2. The data only has to be non-null, so an empty logo string
        // is passed on.
        checkLocationArg(location);
        checkNullArg(data);
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setLogo(location, data);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--setLogo," + location
                    + ',' + data);
        }
    }

    public synchronized void transactionPrint(int station, int control) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->transactionPrint,"
                    + station + ',' + control);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Any single station 1, 2 or 4 that is present is accepted. The control value must be 11
        // or 12.
        checkStationArg(station);
        checkControlArg(control);
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().transactionPrint(station, control);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--transactionPrint");
        }

    }

    public synchronized void validateData(int station, String data) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->validateData,"
                    + station + ',' + data);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Any JposException from the station check, including one from the capability getters it
        // calls, is replaced by a plain JPOS_E_FAILURE. The original exception is not attached as
        // a cause.
        try {
            checkStationArg(station);
        } catch (JposException je) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
        // After that, the null check and isOpenClaimEnable throw their own errors unchanged.
        checkNullArg(data);
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().validateData(station, data);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--validateData");
        }

    }

    /**
     * Switches the slip print side. It checks the device, the both-sides capability, the argument
     * and, in synchronous mode, busy, cover, paper and cartridge state. It then resolves side 3
     * and updates the cache.
     */
    public synchronized void changePrintSide(int side) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->changePrintSide,"
                    + side);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Device state and online status come before the capability check, and the side argument
        // is checked only after the capability. On a printer without both-sides support, any side
        // value gets JPOS_E_ILLEGAL from the capability test.
        state.isOpenClaimEnable();
        checkOnline();
        if (!state.getCapSlpBothSidesPrint()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        checkSideArg(side);
        // The busy check and the cover, paper and cartridge checks below are all skipped in async
        // mode, where the implementation receives the request without them.
        if (!state.getAsyncMode()) {
            if (state.getState() == JposConst.JPOS_S_BUSY) {
                throw new JposException(JposConst.JPOS_E_BUSY);
            }
        }
        if (!state.getAsyncMode()) {
            if (state.getCoverOpen()) {
                // cover open
                throw new JposException(JposConst.JPOS_E_EXTENDED, 201);
            }
            if (state.getSlpEmpty()) {
                // slip paper empty
                throw new JposException(JposConst.JPOS_E_EXTENDED, 204);
            }
            // Cartridge codes are compared in the order 2, 1, 8, each with its own extended error.
            // Any other cached value lets the change proceed.
            int cartridgeState;
            cartridgeState = state.getSlpCartridgeState();
            // slip cartridge empty, removed or head cleaning
            if (cartridgeState == 2) {
                throw new JposException(JposConst.JPOS_E_EXTENDED, 215);
            }
            if (cartridgeState == 1) {
                throw new JposException(JposConst.JPOS_E_EXTENDED, 214);
            }
            if (cartridgeState == 8) {
                throw new JposException(JposConst.JPOS_E_EXTENDED, 216);
            }
        }
        // A request for the side already cached returns early, without calling the implementation
        // or writing the exit trace. This class never caches 3, because 3 is resolved to 1 or 2
        // below.
        if (side == state.getSlpPrintSide()) {
            return;
        }
        // 3 flips to the side opposite the current one
        if (side == 3) {
            // For example, with side 1 cached, 3 becomes 2. With 2 or 0 cached, 3 becomes 1.
            if (state.getSlpPrintSide() == 1) {
                side = 2;
            } else {
                side = 1;
            }
        }
        getPOSPrinterServiceImp().changePrintSide(side);
        // The cache is updated only after the implementation returns normally.
        state.setSlpPrintSide(side);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--changePrintSide");
        }

    }

    public synchronized void markFeed(int feed) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->markFeed,"
                    + feed);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // The feed value must be 1, 2, 4 or 8, and it is checked before the device-state guard.
        // getCapRecMarkFeed is not consulted.
        checkMarkFeedArg(feed);
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().markFeed(feed);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--markFeed");
        }

    }

    public void clearPrintArea() throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->clearPrintArea");
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        // Not synchronized on the service object. After isOpenClaimEnable it calls the public
        // getPageModeStation, which runs isOpen again and writes its own trace line.
        state.isOpenClaimEnable();
        // A station of 0 means no page mode station is set, so clearing is refused with
        // JPOS_E_ILLEGAL.
        if (getPageModeStation() == 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        getPOSPrinterServiceImp().clearPrintArea();
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--clearPrintArea");
        }

    }

    public void pageModePrint(int control) throws JposException {
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "-->pageModePrint,"
                    + control);
        }
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Uses the same station test as clearPrintArea. The control value is passed to the
        // implementation without a check here.
        if (getPageModeStation() == 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        getPOSPrinterServiceImp().pageModePrint(control);
        if (tracer.isOn()) {
            enhTrace(this.getClass().getName(), getinstanceID(), gettimeStamp() - getFsttmStamp(), "<--pageModePrint");
        }

    }

    // end PosPrinter methods

    // begin Check Arg Methods
    public void checkStationArg(int station) throws JposException {
        // journal, receipt, slip
        switch (station) {
            case 1:
            case 2:
            case 4:
                // Each accepted station also goes to checkStationPresent, so an absent station
                // gets the same JPOS_E_ILLEGAL as an unknown number. For example, 8 fails in the
                // switch, and 4 fails when the slip presence capability is false.
                checkStationPresent(station);
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkSideArg(int side) throws JposException {
        // Accepts 1, 2 and 3. changePrintSide resolves 3 to the opposite of the cached side.
        switch (side) {
            case 1:
            case 2:
            case 3:
                return;
            default:

                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkMarkFeedArg(int feed) throws JposException {
        // Only the single values 1, 2, 4 and 8 pass. A combination such as 3 is rejected.
        switch (feed) {
            case 1:
            case 2:
            case 4:
            case 8:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkCapBarCode(int station) throws JposException {
        // Stations other than 2 and 4 fall through the switch. They are rejected together with
        // stations whose bar code capability is false.
        switch (station) {
            case 2:
                if (getCapRecBarCode()) {
                    return;
                }
                break;
            case 4:
                if (getCapSlpBarCode()) {
                    return;
                }
                break;
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public void checkCapBitmap(int station) throws JposException {
        // Same structure as checkCapBarCode, using the bitmap capability getters for stations 2
        // and 4.
        switch (station) {
            case 2:
                if (getCapRecBitmap()) {
                    return;
                }
                break;
            case 4:
                if (getCapSlpBitmap()) {
                    return;
                }
                break;
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public void checkStationRecSlpArg(int station) throws JposException {
        // Like checkStationArg, but limited to 2 and 4, so journal station 1 is rejected here.
        switch (station) {
            case 2:
            case 4:
                checkStationPresent(station);
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkStationOnlyRecSlpArg(int station) throws JposException {
        // Accepts 2 or 4 without calling checkStationPresent, so the station's presence capability
        // is not read.
        switch (station) {
            case 2:
            case 4:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkStationsArg(int stations) throws JposException {
        // two-station combinations, also in their 0x8000-flagged forms
        switch (stations) {
            case 3:
            case 5:
            case 6:
            case 32771:
            case 32773:
            case 32774:
                // The whole value, flagged or not, goes to checkStationPresent, which has a case
                // for each of the six accepted values. For example, 32771 is 0x8000 plus 3 and is
                // tested like 3.
                checkStationPresent(stations);
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkStationPresent(int station) throws JposException {
        // Combined values require every named station to be present. For example, 6 needs both
        // receipt and slip, and a value with no case, such as 7, reaches the final throw. Each
        // capability getter called here runs isOpen and may write a trace line, so a pair can
        // produce two traces.
        switch (station) {
            case 1:
                if (getCapJrnPresent()) {
                    return;
                }
                break;
            case 2:
                if (getCapRecPresent()) {
                    return;
                }
                break;
            case 3:
                if (getCapJrnPresent() && getCapRecPresent()) {
                    return;
                }
                break;
            case 4:
                if (getCapSlpPresent()) {
                    return;
                }
                break;
            case 5:
                if (getCapJrnPresent() && getCapSlpPresent()) {
                    return;
                }
                break;
            case 6:
                if (getCapRecPresent() && getCapSlpPresent()) {
                    return;
                }
                break;
            case 32771:
                if (getCapRecPresent() && getCapJrnPresent()) {
                    return;
                }
                break;
            case 32773:
                if (getCapSlpPresent() && getCapJrnPresent()) {
                    return;
                }
                break;
            case 32774:
                if (getCapSlpPresent() && getCapRecPresent()) {
                    return;
                }
                break;
            default:
                break;
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public void checkSymbologyArg(int symbology) throws JposException {
        // Accepts only the listed codes: 101 to 123 inclusive, 201, 202 and 501. Anything else,
        // such as 124 or 200, throws JPOS_E_ILLEGAL.
        switch (symbology) {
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
            case 123:
            case 201:
            case 202:
            case 501:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkPercentageArg(int percentage) throws JposException {
        // Both ends are inclusive: 0 and 100 pass, while -1 and 101 throw.
        if (percentage < 0 || percentage > 100) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkAlignmentArg(int alignment) throws JposException {
        // Only -1, -2 and -3 pass. Unlike checkBitmapAlignmentArg, no non-negative value is
        // allowed, so 0 throws.
        switch (alignment) {
            case -3:
            case -2:
            case -1:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkBitmapAlignmentArg(int bitmapAlignment) throws JposException {
        // For example, 0 and 120 pass, while -4 reaches the default branch and throws.
        switch (bitmapAlignment) {
            case -3:
            case -2:
            case -1:
                break;
            default:
                // any other non-negative value is a position
                if (bitmapAlignment < 0) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
                break;
        }
    }

    public void checkBitmapTypeImg(int typeImg) throws JposException {
        // Only 1, 2 and 3 pass. printMemoryBitmap uses this for its type argument.
        switch (typeImg) {
            case 1:
            case 2:
            case 3:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /**
     * Any positive width passes. Zero and every negative value other than -11 throw, so -1 is
     * rejected.
     */
    public void checkBitmapWidthArg(int bitmapWidth) throws JposException {
        // -11 keeps the bitmap's own width
        if (bitmapWidth == -11) {
            return;
        }
        if (bitmapWidth <= 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkBitmapNumberArg(int bitmapNumber) throws JposException {
        // Both 1 and 20 are allowed; 0 and 21 throw.
        if (bitmapNumber < 1 || bitmapNumber > 20) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkTextPositionArg(int textPosition) throws JposException {
        // Only -11, -12 and -13 pass. printBarCode uses this for its text position argument.
        switch (textPosition) {
            case -13:
            case -12:
            case -11:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkFileNameArg(String FileName) throws JposException {
        // Used by printBitmap. setBitmap makes its own null-only test instead.
        if ((FileName == null) || (FileName.equals(""))) {

            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkRotationArg(int rotation) throws JposException {
        // Checks only that the rotation is one of the four values, without any station capability.
        // rotatePrint calls the two-argument overload instead.
        switch (rotation) {
            case 1:
            case 257:
            case 258:
            case 259:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkRotationArg(int station, int rotation) throws JposException {
        // Rotation 1 passes for any station. For 257, 258 and 259, the station must be 2 or 4 and
        // the matching capability getter must return true; otherwise the inner break leads to the
        // final throw.
        switch (rotation) {
            case 1: // normal
                return;
            case 257: // right 90
                switch (station) {
                    case 2:
                        if (getCapRecRight90()) {
                            return;
                        }
                        break;
                    case 4:
                        if (getCapSlpRight90()) {
                            return;
                        }
                        break;
                }
                break;
            case 258: // left 90
                switch (station) {
                    case 2:
                        if (getCapRecLeft90()) {
                            return;
                        }
                        break;
                    case 4:
                        if (getCapSlpLeft90()) {
                            return;
                        }
                        break;
                }
                break;
            case 259: // rotate 180
                switch (station) {
                    case 2:
                        if (getCapRecRotate180()) {
                            return;
                        }
                        break;
                    case 4:
                        if (getCapSlpRotate180()) {
                            return;
                        }
                        break;
                }
                break;
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public void checkLocationArg(int location) throws JposException {
        // Only 1 and 2 pass. setLogo uses this for its location argument.
        switch (location) {
            case 1:
            case 2:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkCartridgeNotify(int cartridgeNotify) throws JposException {
        // Only 0 and 1 pass. setCartridgeNotify calls this before telling the implementation.
        switch (cartridgeNotify) {
            case 0:
            case 1:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkCurrentCartridge(int currentCartridge) throws JposException {
        // Accepted values are Integer.MIN_VALUE, 0, the powers of two from 1 to 64, and 256, 512
        // and 1024. For example, 128 and 3 both throw JPOS_E_ILLEGAL.
        switch (currentCartridge) {
            case -2147483648:
            case NO_STATION_CARTRIDGE:
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 256:
            case 512:
            case 1024:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkBarCodeData(String data, int symbology) throws JposException {
        // The limit applies to String.length, which counts UTF-16 code units. Data of 60 units
        // passes and 61 throws.
        if (data.length() > 60) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkControlArg(int control) throws JposException {
        // Only 11 and 12 pass. transactionPrint uses this for its control argument.
        switch (control) {
            case 11:
            case 12:
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    // end Check Arg Methods

    protected POSPrinterServiceImp getPOSPrinterServiceImp() {
        // Casts the base class's implementation reference on each call, and throws
        // ClassCastException if it holds an implementation of another type.
        return ((POSPrinterServiceImp) getDeviceServiceImp());
    }

    protected SdiPOSPrinterServiceState getPOSPrinterServiceState() {
        // Casts the installed state on each call. The constructor installs an
        // SdiPOSPrinterServiceState, and every getter and setter here reaches the state through
        // this method.
        return ((SdiPOSPrinterServiceState) getDeviceServiceState());
    }

    public final String getDeviceCategory() {
        // Declared final, so subclasses report the same category constant.
        return POSPRINTER_DEVCAT;
    }

}
