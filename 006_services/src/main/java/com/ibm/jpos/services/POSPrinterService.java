/*
 * Checks arguments, station presence, device state and capabilities for a point-of-sale printer
 * service, then hands each accepted call to the POSPrinterServiceImp given to the constructor.
 * Every property getter locks the shared POSPrinterServiceState, runs an open guard or an
 * open-claim-enable guard, and returns the value cached in that state. Setters and print methods
 * run their argument checks, the state guards and the capability checks, in an order that differs
 * per method, before the implementation is called. Station codes 1, 2 and 4 are tested against the
 * Jrn, receipt and slip presence capabilities, and the two-station codes against pairs of them.
 * Insertion and removal must each be bracketed by a begin and end call, tracked by two instance
 * flags; the end calls also record the slip print side that changePrintSide compares and toggles.
 * Property setters that both forward a value and cache it call the implementation first, so a
 * failing device call leaves the cached value unchanged.
 */
package com.ibm.jpos.services;

import jpos.JposException;
import jpos.services.POSPrinterService17;

/**
 * All property values live in the state object installed by the constructor and kept by the base
 * class. This class itself holds only the two insertion and removal flags, plus the category
 * constant.
 */
public class POSPrinterService extends DeviceService implements
        OutputDeviceService, POSPrinterService17 {
    /**
     * These flags are used by both the beginRemoval and
     * beginInsertion methods found below to assure that
     * endRemoval() endInsertion() are called correctly after
     * beginRemoval() and beginInsertion() are respectively
     * called (not called, called twice etc).
     * 
     */
    private boolean inInsertionMode = false;
    /**
     * Both flags belong to this service instance and are read and written only inside synchronized
     * methods. A begin call made on one thread is therefore seen by the matching end call on
     * another thread.
     */
    private boolean inRemovalMode = false;

    /** The device service category for POSPrinter devices */
    public static final String POSPRINTER_DEVCAT = 
            "com.ibm.jpos.services.POSPrinterService";

    /**
     * The base class receives the implementation, and the constructor then installs a fresh
     * POSPrinterServiceState. The two cast helpers near the end of the class depend on exactly
     * these two types being installed here.
     */
    public POSPrinterService(POSPrinterServiceImp imp) {
        super(imp);
        setDeviceServiceState(new POSPrinterServiceState());
    }

    /**
     * Capabilities
     */
    public boolean getCapConcurrentJrnRec() throws JposException {
        // Capability getters share this shape: take the state object's monitor so the read cannot
        // interleave with other code that locks the state, run the open guard, then return the
        // cached value. An exception from the guard stops the method before any value is read.
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // Capability and list reads use isOpen only, whereas live status reads such as
            // getCoverOpen or getRecEmpty use isOpenClaimEnable, so the two groups are guarded
            // differently.
            state.isOpen();
            return state.getCapConcurrentJrnRec();
        }
    }

    public boolean getCapConcurrentJrnSlp() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapConcurrentJrnSlp();
        }
    }

    public boolean getCapConcurrentRecSlp() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapConcurrentRecSlp();
        }
    }

    public boolean getCapCoverSensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapCoverSensor();
        }
    }

    public boolean getCapJrn2Color() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrn2Color();
        }
    }

    public boolean getCapJrnBold() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnBold();
        }
    }

    public boolean getCapJrnDhigh() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnDhigh();
        }
    }

    public boolean getCapJrnDwide() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnDwide();
        }
    }

    public boolean getCapJrnDwideDhigh() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnDwideDhigh();
        }
    }

    public boolean getCapJrnEmptySensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnEmptySensor();
        }
    }

    public boolean getCapJrnItalic() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnItalic();
        }
    }

    public boolean getCapJrnNearEndSensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnNearEndSensor();
        }
    }

    public boolean getCapJrnPresent() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnPresent();
        }
    }

    public boolean getCapJrnUnderline() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnUnderline();
        }
    }

    /**
     * Cartridge-sensor and color capabilities are int values rather than booleans, but they are
     * read through the same locked pattern with no conversion.
     */
    public int getCapJrnCartridgeSensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnCartridgeSensor();
        }
    }

    public int getCapJrnColor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapJrnColor();
        }
    }

    public boolean getCapMapCharacterSet() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapMapCharacterSet();
        }
    }

    public boolean getCapRec2Color() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRec2Color();
        }
    }

    public boolean getCapRecBarCode() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecBarCode();
        }
    }

    public boolean getCapRecBitmap() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecBitmap();
        }
    }

    public boolean getCapRecBold() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecBold();
        }
    }

    public boolean getCapRecDhigh() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecDhigh();
        }
    }

    public boolean getCapRecDwide() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecDwide();
        }
    }

    public boolean getCapRecDwideDhigh() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecDwideDhigh();
        }
    }

    public boolean getCapRecEmptySensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecEmptySensor();
        }
    }

    public boolean getCapRecItalic() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecItalic();
        }
    }

    public boolean getCapRecLeft90() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecLeft90();
        }
    }

    public boolean getCapRecNearEndSensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecNearEndSensor();
        }
    }

    public boolean getCapRecPapercut() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecPapercut();
        }
    }

    public boolean getCapRecPresent() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecPresent();
        }
    }

    public boolean getCapRecRight90() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecRight90();
        }
    }

    public boolean getCapRecRotate180() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecRotate180();
        }
    }

    public boolean getCapRecStamp() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecStamp();
        }
    }

    public boolean getCapRecUnderline() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecUnderline();
        }
    }

    public int getCapRecCartridgeSensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecCartridgeSensor();
        }
    }

    public int getCapRecColor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecColor();
        }
    }

    /**
     * The mark-feed capability is returned as stored. markFeed does not consult it; markFeed only
     * range-checks its own argument.
     */
    public int getCapRecMarkFeed() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapRecMarkFeed();
        }
    }

    public boolean getCapSlp2Color() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlp2Color();
        }
    }

    public boolean getCapSlpBarCode() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpBarCode();
        }
    }

    public boolean getCapSlpBitmap() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpBitmap();
        }
    }

    public boolean getCapSlpBold() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpBold();
        }
    }

    public boolean getCapSlpDhigh() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpDhigh();
        }
    }

    public boolean getCapSlpDwide() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpDwide();
        }
    }

    public boolean getCapSlpDwideDhigh() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpDwideDhigh();
        }
    }

    public boolean getCapSlpEmptySensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpEmptySensor();
        }
    }

    public boolean getCapSlpFullslip() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpFullslip();
        }
    }

    public boolean getCapSlpItalic() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpItalic();
        }
    }

    public boolean getCapSlpLeft90() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpLeft90();
        }
    }

    public boolean getCapSlpNearEndSensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpNearEndSensor();
        }
    }

    /**
     * Besides being a public property, this getter is used by checkStationPresent, so every
     * slip-station argument check also runs this open guard.
     */
    public boolean getCapSlpPresent() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpPresent();
        }
    }

    public boolean getCapSlpRight90() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpRight90();
        }
    }

    public boolean getCapSlpRotate180() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpRotate180();
        }
    }

    public boolean getCapSlpUnderline() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpUnderline();
        }
    }

    public boolean getCapSlpBothSidesPrint() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpBothSidesPrint();
        }
    }

    public int getCapSlpCartridgeSensor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpCartridgeSensor();
        }
    }

    public int getCapSlpColor() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapSlpColor();
        }
    }

    /**
     * The transaction capability is returned as stored. transactionPrint does not test it; it
     * checks only the station code and the control code.
     */
    public boolean getCapTransaction() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapTransaction();
        }
    }

    public int getCapCharacterSet() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCapCharacterSet();
        }
    }

    public int getCartridgeNotify() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCartridgeNotify();
        }
    }

    /**
     * This method locks the service instance, while getCartridgeNotify locks the state object. The
     * order is: open guard, value check against 0 or 1, implementation call, then the state
     * update.
     */
    public synchronized void setCartridgeNotify(int value)
            throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // The open guard runs before the value check here; setMapMode uses the reverse order.
        checkCartridgeNotify(value);
        getPOSPrinterServiceImp().setCartridgeNotify(value);
        // The value is cached only after the implementation call returns, so if that call throws,
        // getCartridgeNotify keeps returning the previous value.
        state.setCartridgeNotify(value);
    }

    public boolean getAsyncMode() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getAsyncMode();
        }
    }

    /**
     * Follows the same order as setCartridgeNotify but has no value check, since every boolean
     * value is accepted.
     */
    public synchronized void setAsyncMode(boolean value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        // The implementation is told first; the cached flag changes only if that call returns
        // normally.
        getPOSPrinterServiceImp().setAsyncMode(value);
        state.setAsyncMode(value);
    }

    public boolean getMapCharacterSet() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getMapCharacterSet();
        }
    }

    /**
     * This method is not synchronized on the service. The capability test goes through
     * getCapMapCharacterSet, which runs the open guard under the state lock. A false capability
     * raises 111 before the state is touched.
     */
    public void setMapCharacterSet(boolean value) throws JposException {
        if (!getCapMapCharacterSet()) {
            throw new JposException(111);
        }
        POSPrinterServiceState state = getPOSPrinterServiceState();
        // The state lock is taken a second time here. The lock is released between the capability
        // read and the write, so the two steps are not one atomic unit.
        synchronized (state) {
            state.isOpen();
            // The flag is kept only in the state object; this method makes no implementation call
            // for it.
            state.setMapCharacterSet(value);
        }
    }

    public String getRecBitmapRotationList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getRecBitmapRotationList();
        }
    }

    public String getSlpBitmapRotationList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getSlpBitmapRotationList();
        }
    }

    public int getCharacterSet() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // Reading the current character set needs open, claim and enable, whereas
            // getCharacterSetList below needs only open.
            state.isOpenClaimEnable();
            return state.getCharacterSet();
        }
    }

    public synchronized void setCharacterSet(int characterSet)
            throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // The number is turned into text and searched for in the cached list. For example, 850
        // becomes "850", which indexOf finds at index 4 in a list "437,850", so the check passes.
        // 999 gives -1 and raises 106.
        final String characterSetText = String.valueOf(characterSet);
        if (state.getCharacterSetList().indexOf(characterSetText) < 0) {
            throw new JposException(106);
        }
        // The device is told before the cache changes, so if the implementation throws,
        // getCharacterSet still reports the old set.
        getPOSPrinterServiceImp().setCharacterSet(characterSet);
        state.setCharacterSet(characterSet);
    }

    public String getCharacterSetList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getCharacterSetList();
        }
    }

    public boolean getCoverOpen() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // Cover state is a live status read, so it uses the open-claim-enable guard like the
            // empty and near-end getters.
            state.isOpenClaimEnable();
            return state.getCoverOpen();
        }
    }

    public int getErrorLevel() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // The error level, station and string are readable once the device is open, without a
            // claim.
            state.isOpen();
            return state.getErrorLevel();
        }
    }

    public int getErrorStation() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getErrorStation();
        }
    }

    public String getErrorString() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getErrorString();
        }
    }

    public boolean getFlagWhenIdle() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getFlagWhenIdle();
        }
    }

    public synchronized void setFlagWhenIdle(boolean value)
            throws JposException {
        // Only the open guard runs before the value is handed to the implementation.
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        getPOSPrinterServiceImp().setFlagWhenIdle(value);
    }

    public String getFontTypefaceList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getFontTypefaceList();
        }
    }

    public int getMapMode() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getMapMode();
        }
    }

    public synchronized void setMapMode(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        // checkMapModeValue runs before isOpen, the reverse of the order used by
        // setCartridgeNotify and setAsyncMode.
        state.checkMapModeValue(value);
        state.isOpen();
        // The implementation call comes before the state update, so a device failure leaves
        // getMapMode unchanged.
        getPOSPrinterServiceImp().setMapMode(value);
        state.setMapMode(value);
    }

    public int getOutputID() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getOutputID();
        }
    }

    public int getRotateSpecial() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getRotateSpecial();
        }
    }

    /**
     * No range check is made here. The stored value is used later by checkRotateSpecialBarcode and
     * checkRotateSpecialBitmap: there, 257, 258 and 259 are looked up in rotation lists, and every
     * other value passes.
     */
    public synchronized void setRotateSpecial(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpen();
        getPOSPrinterServiceImp().setRotateSpecial(value);
        // The value is cached after the implementation accepts it, so those later print checks see
        // only values the device has taken.
        state.setRotateSpecial(value);
    }

    public boolean getJrnEmpty() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // Empty, near-end, cartridge-state and line-geometry reads all require open, claim and
            // enable, matching the guard used by most print methods.
            state.isOpenClaimEnable();
            return state.getJrnEmpty();
        }
    }

    public boolean getJrnLetterQuality() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getJrnLetterQuality();
        }
    }

    public synchronized void setJrnLetterQuality(boolean value)
            throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        // Only the open-claim-enable guard runs before the implementation receives the value.
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setJrnLetterQuality(value);
    }

    public int getJrnLineChars() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getJrnLineChars();
        }
    }

    public synchronized void setJrnLineChars(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        // The value is sent to the implementation after the open-claim-enable guard; this method
        // does not compare it against getJrnLineCharsList.
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setJrnLineChars(value);
    }

    public String getJrnLineCharsList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // Lists of supported values need only the open guard, while the current line-chars
            // value needs claim and enable too.
            state.isOpen();
            return state.getJrnLineCharsList();
        }
    }

    public int getJrnLineHeight() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getJrnLineHeight();
        }
    }

    public synchronized void setJrnLineHeight(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        // Runs the open-claim-enable guard, then the base-class negative-value check on the
        // argument.
        state.isOpenClaimEnable();
        checkNegativeArg(value);
    }

    public int getJrnLineSpacing() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getJrnLineSpacing();
        }
    }

    public synchronized void setJrnLineSpacing(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        // Only the open-claim-enable guard runs before the implementation receives the value.
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setJrnLineSpacing(value);
    }

    public int getJrnLineWidth() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getJrnLineWidth();
        }
    }

    public boolean getJrnNearEnd() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getJrnNearEnd();
        }
    }

    public int getJrnCartridgeState() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getJrnCartridgeState();
        }
    }

    public int getJrnCurrentCartridge() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getJrnCurrentCartridge();
        }
    }

    /**
     * This setter is not synchronized. Only values accepted by checkCurrentCartridge pass: for
     * example, 2 passes but 3 raises 106. The implementation is called before the state is
     * updated.
     */
    public void setJrnCurrentCartridge(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // The value is checked after the guard, so the guard's error comes first when both the
        // device state and the value are bad.
        checkCurrentCartridge(value);
        getPOSPrinterServiceImp().setJrnCurrentCartridge(value);
        state.setJrnCurrentCartridge(value);
    }

    public String getRecBarCodeRotationList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            // Barcode rotation lists are read by checkRotateSpecialBarcode, which searches them
            // for "R90", "L90" or "180".
            return state.getRecBarCodeRotationList();
        }
    }

    public boolean getRecEmpty() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecEmpty();
        }
    }

    public boolean getRecLetterQuality() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecLetterQuality();
        }
    }

    public synchronized void setRecLetterQuality(boolean value)
            throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setRecLetterQuality(value);
    }

    public int getRecLineChars() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecLineChars();
        }
    }

    public synchronized void setRecLineChars(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Forwarded to the implementation after the open-claim-enable guard; the receipt
        // line-chars list is not consulted here.
        getPOSPrinterServiceImp().setRecLineChars(value);
    }

    public String getRecLineCharsList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getRecLineCharsList();
        }
    }

    public int getRecLineHeight() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecLineHeight();
        }
    }

    public synchronized void setRecLineHeight(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Runs the open-claim-enable guard, then the base-class negative-value check on the
        // argument.
        checkNegativeArg(value);
    }

    public int getRecLineSpacing() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecLineSpacing();
        }
    }

    public synchronized void setRecLineSpacing(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setRecLineSpacing(value);
    }

    public int getRecLinesToPaperCut() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            // Reads the cached value under the state lock with the open-claim-enable guard;
            // cutPaper does not consult it.
            return state.getRecLinesToPaperCut();
        }
    }

    public int getRecLineWidth() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecLineWidth();
        }
    }

    public boolean getRecNearEnd() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecNearEnd();
        }
    }

    public int getRecSidewaysMaxChars() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            // The sideways maximums are read like the other live status values, under open, claim
            // and enable.
            return state.getRecSidewaysMaxChars();
        }
    }

    public int getRecSidewaysMaxLines() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecSidewaysMaxLines();
        }
    }

    public int getRecCartridgeState() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecCartridgeState();
        }
    }

    public int getRecCurrentCartridge() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getRecCurrentCartridge();
        }
    }

    public void setRecCurrentCartridge(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Same sequence as setJrnCurrentCartridge: guard, value check, implementation call, then
        // state update.
        checkCurrentCartridge(value);
        getPOSPrinterServiceImp().setRecCurrentCartridge(value);
        state.setRecCurrentCartridge(value);
    }

    public String getSlpBarCodeRotationList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            // The slip barcode rotation list is read by checkRotateSpecialBarcode when station 4
            // is printed.
            return state.getSlpBarCodeRotationList();
        }
    }

    public boolean getSlpEmpty() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpEmpty();
        }
    }

    public boolean getSlpLetterQuality() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpLetterQuality();
        }
    }

    public synchronized void setSlpLetterQuality(boolean value)
            throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setSlpLetterQuality(value);
    }

    public int getSlpLineChars() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpLineChars();
        }
    }

    public synchronized void setSlpLineChars(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Forwarded to the implementation after the open-claim-enable guard; the slip line-chars
        // list is not consulted here.
        getPOSPrinterServiceImp().setSlpLineChars(value);
    }

    public String getSlpLineCharsList() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getSlpLineCharsList();
        }
    }

    public int getSlpLineHeight() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpLineHeight();
        }
    }

    public synchronized void setSlpLineHeight(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Runs the open-claim-enable guard, then the base-class negative-value check on the
        // argument.
        checkNegativeArg(value);
    }

    public int getSlpLinesNearEndToEnd() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpLinesNearEndToEnd();
        }
    }

    public int getSlpLineSpacing() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpLineSpacing();
        }
    }

    public synchronized void setSlpLineSpacing(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().setSlpLineSpacing(value);
    }

    public int getSlpLineWidth() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpLineWidth();
        }
    }

    public int getSlpMaxLines() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            // Read under the state lock with the open-claim-enable guard, like the other slip
            // status values.
            return state.getSlpMaxLines();
        }
    }

    public boolean getSlpNearEnd() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpNearEnd();
        }
    }

    public int getSlpSidewaysMaxChars() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpSidewaysMaxChars();
        }
    }

    public int getSlpSidewaysMaxLines() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpSidewaysMaxLines();
        }
    }

    public int getSlpCartridgeState() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpCartridgeState();
        }
    }

    public int getSlpCurrentCartridge() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            state.isOpenClaimEnable();
            return state.getSlpCurrentCartridge();
        }
    }

    public void setSlpCurrentCartridge(int value) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        state.isOpenClaimEnable();
        // Same sequence as the other current-cartridge setters: guard, value check, implementation
        // call, then state update.
        checkCurrentCartridge(value);
        getPOSPrinterServiceImp().setSlpCurrentCartridge(value);
        state.setSlpCurrentCartridge(value);
    }

    public int getSlpPrintSide() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();
        synchronized (state) {
            // Within this class the side is written by endInsertion (1), endRemoval (0) and
            // changePrintSide (1 or 2).
            state.isOpenClaimEnable();
            return state.getSlpPrintSide();
        }
    }

    /**
     * Methods
     */
    public synchronized void release() throws JposException {
        // Delegates to the base class's releaseExclusive while holding the service lock.
        super.releaseExclusive();
    }

    public synchronized void beginInsertion(int timeout) throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        // checkStationArg(4) raises 106 when the slip presence capability is false, so insertion
        // is refused on a printer without a slip station. This runs before the timeout and guard
        // checks.
        checkStationArg(4); // slip station
        checkTimeoutArg(timeout);
        state.isOpenClaimEnable();
        // Marks that one endInsertion is now allowed. Calling beginInsertion twice leaves the flag
        // true, and it still allows only one end call.
        inInsertionMode = true;
        getPOSPrinterServiceImp().beginInsertion(timeout);
    }

    public synchronized void endInsertion() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        checkStationArg(4); // slip station
        state.isOpenClaimEnable();
        // Calling endInsertion without a preceding beginInsertion, or calling it a second time,
        // raises 106 here.
        if (!inInsertionMode) {
            throw new JposException(106);
        }
        // The flag is cleared before the implementation call, so the same begin can never be ended
        // twice, even if that call throws.
        inInsertionMode = false;
        getPOSPrinterServiceImp().endInsertion();
        // After insertion ends, the slip print side is recorded as 1. changePrintSide compares
        // against this value and toggles from it.
        state.setSlpPrintSide(1);
    }

    public synchronized void beginRemoval(int timeout) throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        checkStationArg(4); // slip station
        // The timeout is checked before the device guard, so a bad timeout is reported even when
        // the guard would also fail.
        checkTimeoutArg(timeout);
        state.isOpenClaimEnable();
        // Allows exactly one endRemoval; the flag is independent of the insertion flag, so
        // insertion and removal brackets do not block each other.
        inRemovalMode = true;
        getPOSPrinterServiceImp().beginRemoval(timeout);
    }

    public synchronized void endRemoval() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        checkStationArg(4); // slip station
        state.isOpenClaimEnable();
        // Calling endRemoval without a pending beginRemoval, or calling it twice, raises 106.
        if (!inRemovalMode) {
            throw new JposException(106);
        }
        inRemovalMode = false;
        getPOSPrinterServiceImp().endRemoval();
        // Side 0 is recorded after removal. A later toggle request in changePrintSide turns 0 into
        // 1, because 0 is not equal to 1.
        state.setSlpPrintSide(0);
    }

    public synchronized void clearOutput() throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        // Clearing needs open and claim but not enable, unlike the print methods.
        state.isOpenClaim();
        getPOSPrinterServiceImp().clearOutput();
        // Queued error events are purged only after the implementation has cleared its output; if
        // that call throws, the queue is left as it was.
        getEventQueueManager().removeAllErrorEvent();
    }

    public synchronized void cutPaper(int percentage) throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        // Only receipt code 2 is checked, so the receipt presence capability must be true for any
        // cut.
        checkStationArg(2); // receipt station
        // 0 through 100 inclusive pass; for example, 101 or -1 raise 106 before the device guard
        // runs.
        checkPercentageArg(percentage);
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().cutPaper(percentage);
    }

    /**
     * All argument checks run before the open-claim-enable guard, so a bad argument is reported as
     * 106 whatever the device state. After the guard come the sideways check, the capability
     * check, the data length check and the RotateSpecial check, in that order.
     */
    public synchronized void printBarCode(int station, String data,
            int symbology, int height, int width, int alignment, int textPos)
            throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        // Only receipt 2 or slip 4 can print barcodes, and the chosen station must be present.
        checkStationRecSlpArg(station);
        checkNullArg(data);
        checkSymbologyArg(symbology);
        // Height and width each go through both the zero check and the negative check of the base
        // class.
        checkZeroArg(height);
        checkNegativeArg(height);
        checkZeroArg(width);
        checkNegativeArg(width);
        checkAlignmentArg(alignment);
        checkTextPositionArg(textPos);
        state.isOpenClaimEnable();
        state.isNotRotatedSideways(station);
        // A station without the barcode capability is refused with 106 after the device guard has
        // passed.
        checkCapBarCode(station);
        // data has already been through checkNullArg. Strings of up to 60 characters pass; 61 or
        // more raise 106.
        checkBarCodeData(data);
        // Last check: the current RotateSpecial value must appear in this station's barcode
        // rotation list, as worked in checkRotateSpecialBarcode.
        checkRotateSpecialBarcode(station);

        getPOSPrinterServiceImp().printBarCode(station, data, symbology,
                height, width, alignment, textPos);
    }

    public synchronized void printBitmap(int station, String file, int width,
            int alignment) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        checkStationRecSlpArg(station);
        // The file name must be non-null and non-empty.
        checkFileNameArg(file);
        // The width must be positive or exactly -11; for example, 0 raises 106.
        checkBitmapWidthArg(width);
        // Bitmap alignment also allows 0, which the barcode alignment check rejects.
        checkBitmapAlignmentArg(alignment);
        state.isOpenClaimEnable();
        state.isNotRotatedSideways(station);
        checkCapBitmap(station);
        // Same rule as for barcodes, but checked against the bitmap rotation list of the station.
        checkRotateSpecialBitmap(station);

        getPOSPrinterServiceImp().printBitmap(station, file, width, alignment);
    }

    public synchronized void printImmediate(int station, String data)
            throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        // Any single station code 1, 2 or 4 passes if its presence capability is true.
        checkStationArg(station);
        checkNullArg(data);
        state.isOpenClaimEnable();
        // printImmediate runs the sideways check; printNormal below does not.
        state.isNotRotatedSideways(station);

        getPOSPrinterServiceImp().printImmediate(station, data);
    }

    public synchronized void printNormal(int station, String data)
            throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        // Any present single station is accepted; two-station codes go through printTwoNormal.
        checkStationArg(station);
        checkNullArg(data);
        state.isOpenClaimEnable();

        getPOSPrinterServiceImp().printNormal(station, data);
    }

    public synchronized void printTwoNormal(int stations, String data1,
            String data2) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        // stations must be 3, 5, 6, 32771, 32773 or 32774, with both stations of the pair present.
        checkStationsArg(stations);
        checkNullArg(data1);
        // An empty second string means the first string is printed on both stations. For example,
        // ("A", "") reaches the implementation as ("A", "A"). data1 has already been through
        // checkNullArg; a null data2 does not equal "" and goes on to the next check.
        if ("".equals(data2)) { // Both data are the same
            data2 = new String(data1);
        }
        checkNullArg(data2);
        state.isOpenClaimEnable();
        // The combined stations code is passed to the sideways check as it is.
        state.isNotRotatedSideways(stations);

        getPOSPrinterServiceImp().printTwoNormal(stations, data1, data2);
    }

    public synchronized void rotatePrint(int station, int rotation)
            throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        checkStationRecSlpArg(station);
        // Rotation 1 always passes. 257, 258 and 259 need the station's Right90, Left90 or
        // Rotate180 capability respectively.
        checkRotationArg(station, rotation);
        state.isOpenClaimEnable();
        // Only codes 2 and 4 can reach this point, because checkStationRecSlpArg rejected every
        // other code. Each station keeps its own rotate mode in the state.
        if (station == 2) { // receipt
            state.setRecRotateMode(rotation);
        }
        if (station == 4) { // slip
            state.setSlpRotateMode(rotation);
        }
        // The state has already been updated before this call is made.
        getPOSPrinterServiceImp().rotatePrint(station, rotation);
    }

    public synchronized void setBitmap(int bitmapNum, int station,
            String fileName, int width, int alignment) throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        // Bitmap numbers 1 through 20 inclusive pass; 0 and 21 raise 106.
        checkBitmapNumberArg(bitmapNum);
        checkStationRecSlpArg(station);
        // Only null is rejected here, so an empty name passes. printBitmap, by contrast, uses
        // checkFileNameArg, which also refuses "".
        if (fileName == null) {
            throw new JposException(106);
        }
        checkBitmapWidthArg(width);
        checkBitmapAlignmentArg(alignment);
        state.isOpenClaimEnable();
        // The capability is checked after the guard. No sideways check or RotateSpecial check is
        // made when storing a bitmap.
        checkCapBitmap(station);
        getPOSPrinterServiceImp().setBitmap(bitmapNum, station, fileName,
                width, alignment);
    }

    public synchronized void setLogo(int location, String data)
            throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        // The location must be 1 or 2; the data must pass checkNullArg.
        checkLocationArg(location);
        checkNullArg(data);
        state.isOpenClaimEnable();

        getPOSPrinterServiceImp().setLogo(location, data);
    }

    public synchronized void transactionPrint(int station, int control)
            throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        checkStationArg(station);
        // The control code must be 11 or 12; the station check comes first.
        checkControlArg(control);
        state.isOpenClaimEnable();

        getPOSPrinterServiceImp().transactionPrint(station, control);
    }

    public synchronized void validateData(int station, String data)
            throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        // Any exception from the station check, whether for a bad code or an absent station, is
        // replaced by 111, and the original exception is not kept.
        try {
            checkStationArg(station);
        } catch (JposException e) // All illegal stations are reported as a failure
        {
            throw new JposException(111);
        }

        // The data and guard checks run after the station check and keep their own error codes.
        checkNullArg(data);
        state.isOpenClaimEnable();

        getPOSPrinterServiceImp().validateData(station, data);
    }

    public synchronized void changePrintSide(int side) throws JposException {
        POSPrinterServiceState state = getPOSPrinterServiceState();

        state.isOpenClaimEnable();
        // A device without the both-sides capability gets 106 before the side argument is checked.
        if (!state.getCapSlpBothSidesPrint()) {
            throw new JposException(106);
        }
        checkSideArg(side);
        // With async mode off, a state value of 3 makes the call fail with 113 instead of changing
        // sides.
        if (!state.getAsyncMode() && state.getState() == 3) {
            throw new JposException(113);
        }
        // Requesting the side already recorded returns without calling the implementation, for
        // example side 2 while 2 is recorded. Side 3 never matches, because this class records
        // only 0, 1 and 2.
        if (side == state.getSlpPrintSide()) {
            return;
        }

        getPOSPrinterServiceImp().changePrintSide(side);
        // The implementation receives 3, but the state stores the resolved side: a recorded 1
        // gives 2, a recorded 2 gives 1, and a recorded 0 (after endRemoval) gives 1.
        if (side == 3) { // toggle the current side
            side = state.getSlpPrintSide() == 1 ? 2 : 1;
        }
        state.setSlpPrintSide(side);
    }

    public synchronized void markFeed(int type) throws JposException {
        DeviceServiceState state = getPOSPrinterServiceState();

        // Only the single values 1, 2, 4 or 8 pass; a combination such as 3 raises 106.
        checkMarkFeedArg(type);
        state.isOpenClaimEnable();
        getPOSPrinterServiceImp().markFeed(type);
    }

    /**
     *  Station check methods
     */

    public void checkStationArg(int station) throws JposException {
        // Single station codes only. For example, 3 is rejected here although checkStationsArg
        // accepts it.
        switch (station) {
        case 1:
        case 2:
        case 4:
            checkStationPresent(station);
            break;
        default:
            throw new JposException(106);
        }
    }

    /**
     * 1 and 2 are the sides that changePrintSide records; 3 is the toggle request resolved there.
     */
    public void checkSideArg(int side) throws JposException {
        switch (side) {
        case 1:
        case 2:
        case 3:
            break;
        default:
            throw new JposException(106);
        }
    }

    public void checkMarkFeedArg(int type) throws JposException {
        switch (type) {
        case 1:
        case 2:
        case 4:
        case 8:
            break;
        default:
            throw new JposException(106);
        }
    }

    /**
     * Station 1 and any unlisted code fall out of the switch to the throw. The capability getters
     * used here also run the open guard and take the state lock.
     */
    public void checkCapBarCode(int station) throws JposException {
        switch (station) {
        case 2:
            if (getCapRecBarCode()) {
                return; // OK
            }
            break;
        case 4:
            if (getCapSlpBarCode()) {
                return; // OK
            }
            break;
        }
        // All other stations and capabilities set to false cause exception
        throw new JposException(106);
    }

    /**
     * Same rule as checkCapBarCode but using the bitmap capabilities; the caller has already
     * checked station presence.
     */
    public void checkCapBitmap(int station) throws JposException {
        switch (station) {
        case 2:
            if (getCapRecBitmap()) {
                return; // OK
            }
            break;
        case 4:
            if (getCapSlpBitmap()) {
                return; // OK
            }
            break;
        }
        // All other stations and capabilities set to false cause exception
        throw new JposException(106);
    }

    /**
     * Restricts a station to receipt 2 or slip 4; journal code 1 raises 106 even when that station
     * is present.
     */
    public void checkStationRecSlpArg(int station) throws JposException {
        switch (station) {
        case 2:
        case 4:
            checkStationPresent(station);
            break;
        default:
            throw new JposException(106);
        }
    }

    /**
     * Six two-station codes are accepted, and each is passed on to checkStationPresent, which
     * tests both stations of the pair.
     */
    public void checkStationsArg(int station) throws JposException {
        switch (station) {
        case 3:
        case 5:
        case 6:
        case 32771:
        case 32773:
        case 32774:
            checkStationPresent(station);
            break;
        default:
            throw new JposException(106);
        }
    }

    /**
     * This is the common presence test for both the single and the two-station checks; every
     * branch reads the capability getters.
     */
    public void checkStationPresent(int station) throws JposException {
        switch (station) {
        case 1:
            if (getCapJrnPresent()) {
                return; // OK
            }
            break;
        case 2:
            if (getCapRecPresent()) {
                return; // OK
            }
            break;
        case 4:
            if (getCapSlpPresent()) {
                return; // OK
            }
            break;
        // Codes 3, 5 and 6 each need two stations present: Jrn with receipt, Jrn with slip, and
        // receipt with slip.
        case 3:
            if (getCapJrnPresent() && getCapRecPresent()) {
                return; // OK
            }
            break;
        case 5:
            if (getCapJrnPresent() && getCapSlpPresent()) {
                return; // OK
            }
            break;
        case 6:
            if (getCapRecPresent() && getCapSlpPresent()) {
                return; // OK
            }
            break;
        // 32771, 32773 and 32774 need the same pairs as 3, 5 and 6; only the order of the two
        // capability reads differs.
        case 32771:
            if (getCapRecPresent() && getCapJrnPresent()) {
                return; // OK
            }
            break;
        case 32773:
            if (getCapSlpPresent() && getCapJrnPresent()) {
                return; // OK
            }
            break;
        case 32774:
            if (getCapSlpPresent() && getCapRecPresent()) {
                return; // OK
            }
            break;
        }
        // Reached when a needed presence capability is false or when the code is not listed.
        throw new JposException(106);
    }

    /**
     * Argument check methods
     */

    public void checkSymbologyArg(int symbol) throws JposException {
        // Accepts 101 through 122, 201, 202 and 501 only; for example, 123 or 200 raise 106.
        switch (symbol) {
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
            throw new JposException(106);
        }
    }

    public void checkPercentageArg(int percentage) throws JposException {
        // Both ends are inclusive: 0 and 100 pass.
        if (percentage < 0 || percentage > 100) {
            throw new JposException(106);
        }
    }

    public void checkAlignmentArg(int alignment) throws JposException {
        // -1, -2 and -3 are accepted; unlike checkBitmapAlignmentArg, 0 is not.
        switch (alignment) {
        case -3:
        case -2:
        case -1:
            break;
        default:
            throw new JposException(106);
        }
    }

    public void checkBitmapAlignmentArg(int alignment) throws JposException {
        switch (alignment) {
        case -3:
        case -2:
        case -1:
        case 0:
            break;
        default:
            throw new JposException(106);
        }
    }

    public void checkBitmapWidthArg(int width) throws JposException {
        // -11 is accepted as it is. Any other value must be positive: 200 passes, while 0 and -5
        // raise 106.
        if (width == -11) {
            return;
        }
        if (width <= 0) {
            throw new JposException(106);
        }
    }

    public void checkBitmapNumberArg(int number) throws JposException {
        // Both ends are inclusive: 1 and 20 pass.
        if ((number < 1) || (number > 20)) {
            throw new JposException(106);
        }
    }

    public void checkTextPositionArg(int pos) throws JposException {
        // Only -11, -12 and -13 are accepted.
        switch (pos) {
        case -13:
        case -12:
        case -11:
            break;
        default:
            throw new JposException(106);
        }
    }

    public void checkFileNameArg(String fileName) throws JposException {
        // null is tested first, so equals is never called on a null reference.
        if (fileName == null || fileName.equals("")) {
            throw new JposException(106);
        }
    }

    public void checkRotationArg(int rotation) throws JposException {
        // Checks only that the code is 1, 257, 258 or 259; the two-argument overload also checks
        // the station's capability.
        switch (rotation) {
        case 1:
        case 257:
        case 258:
        case 259:
            break;
        default:
            throw new JposException(106);
        }
    }

    public void checkRotateSpecialBarcode(int station) throws JposException {
        // RotateSpecial and the rotation lists are read through the public getters, so each read
        // runs the open guard.
        int rotateSpecial = getRotateSpecial();
        String data = null;
        int rc = 0;
        switch (station) {
        case 2:
            data = getRecBarCodeRotationList();
            break;
        case 4:
            data = getSlpBarCodeRotationList();
            break;
        // Any station other than 2 or 4 raises 106 before RotateSpecial is interpreted.
        default:
            throw new JposException(106);
        }
        // Example: RotateSpecial 258 with a list "0,R90" gives indexOf("L90") = -1, which raises
        // 106. With a list "0,L90,R90" it gives 2, which passes.
        switch (rotateSpecial) {
        case 257:
            rc = data.indexOf("R90");
            break;
        case 258:
            rc = data.indexOf("L90");
            break;
        case 259:
            rc = data.indexOf("180");
            break;
        // Every other RotateSpecial value, such as 1, leaves rc at 0 and always passes.
        default:
            rc = 0;
        }
        // Only a missing substring fails; a match at any index, including 0, passes.
        if (rc == -1) {
            throw new JposException(106);
        }
    }

    public void checkRotateSpecialBitmap(int station) throws JposException {
        // Same lookup as checkRotateSpecialBarcode, but against the bitmap rotation lists of
        // receipt and slip.
        int rotateSpecial = getRotateSpecial();
        String data = null;
        int rc = 0;
        switch (station) {
        case 2:
            data = getRecBitmapRotationList();
            break;
        case 4:
            data = getSlpBitmapRotationList();
            break;
        default:
            throw new JposException(106);
        }
        switch (rotateSpecial) {
        case 257:
            rc = data.indexOf("R90");
            break;
        case 258:
            rc = data.indexOf("L90");
            break;
        case 259:
            rc = data.indexOf("180");
            break;
        default:
            rc = 0;
        }
        if (rc == -1) {
            throw new JposException(106);
        }
    }

    public void checkRotationArg(int station, int rotation)
            throws JposException {
        switch (rotation) {
        case 1:
            // Rotation 1 is accepted for any station, without a capability read.
            return;
        case 257:
            switch (station) {
            case 2:
                if (getCapRecRight90()) {
                    return; // OK
                }
                break;
            case 4:
                if (getCapSlpRight90()) {
                    return; // OK
                }
                break;
            }
            // A 257 request for a station other than 2 or 4, or with the Right90 capability false,
            // breaks to the throw.
            break;
        case 258:
            switch (station) {
            case 2:
                if (getCapRecLeft90()) {
                    return; // OK
                }
                break;
            case 4:
                if (getCapSlpLeft90()) {
                    return; // OK
                }
                break;
            }
            // A 258 request is decided by the Left90 capability of receipt or slip in the same
            // way.
            break;
        case 259:
            switch (station) {
            case 2:
                if (getCapRecRotate180()) {
                    return; // OK
                }
                break;
            case 4:
                if (getCapSlpRotate180()) {
                    return; // OK
                }
                break;
            }
            // A 259 request is decided by the Rotate180 capability of receipt or slip in the same
            // way.
            break;
        }
        // Any other rotation ends up here
        // All other stations and capabilities set to false cause exception
        throw new JposException(106);
    }

    public void checkLocationArg(int where) throws JposException {
        // Only locations 1 and 2 pass.
        switch (where) {
        case 1:
        case 2:
            break;
        default:
            throw new JposException(106);
        }
    }

    public void checkCartridgeNotify(int notify) throws JposException {
        // Only 0 and 1 pass; setCartridgeNotify caches the value only after this check and the
        // implementation call succeed.
        switch (notify) {
        case 0:
        case 1:
            break;
        default:
            throw new JposException(106);
        }
    }

    public void checkCurrentCartridge(int cartridge) throws JposException {
        // Integer.MIN_VALUE and the listed single values pass; sums such as 3 or 6 raise 106.
        switch (cartridge) {
        case Integer.MIN_VALUE:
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
            break;
        default:
            throw new JposException(106);
        }
    }

    public void checkBarCodeData(String data) throws JposException {
        // data must be non-null, because length is called directly. Exactly 60 characters pass; 61
        // fail.
        if (data.length() > 60) {
            throw new JposException(106);
        }
    }

    public void checkControlArg(int ctrl) throws JposException {
        // Only control codes 11 and 12 pass.
        switch (ctrl) {
        case 11:
        case 12:
            break;
        default:
            throw new JposException(106);
        }
    }

    /*
     * Utility Methods
     */
    protected POSPrinterServiceImp getPOSPrinterServiceImp() {
        // The constructor gave the base class a POSPrinterServiceImp, and this cast relies on
        // getDeviceServiceImp returning that same object.
        return (POSPrinterServiceImp) getDeviceServiceImp();
    }

    /*
     * DeviceServiceState objects and methods 
     */
    protected POSPrinterServiceState getPOSPrinterServiceState() {
        // The constructor installed a POSPrinterServiceState, which every getter and setter above
        // reaches through this cast.
        return (POSPrinterServiceState) getDeviceServiceState();
    }

    /*
     * Base class abstract and overridden methods
     */
    public final String getDeviceCategory() {
        // Declared final, so subclasses always report this category constant.
        return POSPRINTER_DEVCAT;
    }
}
