/*
 * Implements the JavaPOS line display service contract as an abstract base that checks each call
 * against a shared LineDisplayServiceState and forwards device work to a LineDisplayServiceImp.
 * Property getters lock the state object, run a state check, then read the cached value. Setters
 * and operations lock the service itself, run the state and argument checks, call the imp, and
 * only then write any new value into the state. Bitmap, blink rate, cursor type, custom glyph,
 * character-set mapping, read-back, reverse and screen-mode features are reported as absent, and
 * the setters and operations tied to them throw JPOS_E_ILLEGAL. The check* helpers bound row,
 * column, window and descriptor arguments by the device sizes recorded in the state, so the
 * accepted ranges follow those recorded values.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.LineDisplayService17;

public abstract class LineDisplayService extends DeviceService implements LineDisplayService17 {
    /**
     * Category string returned by getDeviceCategory; its text equals this class's fully qualified
     * name.
     */
    public static final String LINEDISPLAY_DEVCAT = "com.ibm.jpos.services.LineDisplayService";

    /**
     * The imp is handed to the superclass, and getLineDisplayServiceImp later casts the
     * superclass's imp back to LineDisplayServiceImp for every forwarded call.
     */
    public LineDisplayService(LineDisplayServiceImp lineDisplayServiceImp) {
        super(lineDisplayServiceImp);
        // Every accessor reaches the state through the cast in getLineDisplayServiceState, so the
        // state installed here must be a LineDisplayServiceState or each call fails with a
        // ClassCastException.
        this.setDeviceServiceState(new LineDisplayServiceState());
    }


    // jpos.services.LineDisplayService17 Interface

    //
    // LineDisplayBase capabilities methods
    //
    @Override
    public boolean getCapBitmap() throws JposException {
        // Capability getters share one pattern: lock the shared state object, call isOpen and
        // ignore its return value, then return a fixed answer. Only an exception from isOpen can
        // stop the call. The answer false matches setBitmap and displayBitmap, which throw
        // unconditionally.
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return false;
        }
    }

    /**
     * Reports no blink-rate support, which is why getBlinkRate and setBlinkRate throw with a
     * message naming this capability.
     */
    @Override
    public boolean getCapBlinkRate() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return false;
        }
    }

    /**
     * A cursor-type capability of 0 pairs with getCursorType and setCursorType, which both throw
     * unconditionally.
     */
    @Override
    public int getCapCursorType() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return 0;
        }
    }

    /**
     * No custom glyphs, so defineGlyph, getCustomGlyphList, getGlyphHeight and getGlyphWidth all
     * throw.
     */
    @Override
    public boolean getCapCustomGlyph() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return false;
        }
    }

    /**
     * Mapping is reported unsupported; getMapCharacterSet always returns false and
     * setMapCharacterSet throws, so the value can never change.
     */
    @Override
    public boolean getCapMapCharacterSet() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return false;
        }
    }

    /**
     * A read-back capability of 0 matches readCharacterAtCursor, which throws unconditionally.
     */
    @Override
    public int getCapReadBack() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return 0;
        }
    }

    @Override
    public int getCapReverse() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return 0;
        }
    }

    /**
     * Screen modes are reported unsupported, although getScreenModeList still returns a fixed
     * one-entry list.
     */
    @Override
    public boolean getCapScreenMode() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return false;
        }
    }

    //
    // LineDisplayBase property methods
    //
    @Override
    public int getBlinkRate() throws JposException {
        // Throws with no state check, so a caller gets JPOS_E_ILLEGAL whether or not the device is
        // open. The message ties the refusal to getCapBlinkRate returning false.
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "CapBlinkRate is false.");
    }

    @Override
    public void setBlinkRate(int newValue) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "CapBlinkRate is false.");
    }

    /**
     * The unsupported property accessors from here through setScreenMode take no lock and run no
     * state check before throwing.
     */
    @Override
    public int getCursorType() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    @Override
    public void setCursorType(int newValue) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    @Override
    public String getCustomGlyphList() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    @Override
    public int getGlyphHeight() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    @Override
    public int getGlyphWidth() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * Reading succeeds once the state check passes and always yields false, while the setter below
     * throws.
     */
    @Override
    public boolean getMapCharacterSet() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return false;
        }
    }

    @Override
    public void setMapCharacterSet(boolean newValue) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * MaximumX and MaximumY are fixed at 0 after the open check and are not read from the state.
     */
    @Override
    public int getMaximumX() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return 0;
        }
    }

    @Override
    public int getMaximumY() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return 0;
        }
    }

    /**
     * Unlike its neighbours, this getter calls isOpenClaim instead of isOpen, so its precondition
     * differs. The mode reported is always 0, and setScreenMode throws, so it cannot change.
     */
    @Override
    public int getScreenMode() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpenClaim();
            return 0;
        }
    }

    @Override
    public void setScreenMode(int newValue) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * The list is the fixed text "2x20". It does not follow the DeviceRows or DeviceColumns values
     * held in the state.
     */
    @Override
    public String getScreenModeList() throws JposException {
        LineDisplayServiceState state = getLineDisplayServiceState();
        synchronized (state) {
            state.isOpen();
            return "2x20";
        }
    }


    //
    // LineDisplayBase methods
    //
    @Override
    public synchronized void defineGlyph(int glyphCode, byte[] glyph) throws JposException {
        // These four operations lock the service and throw before looking at their arguments, so a
        // null file name or glyph array never reaches any check.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    @Override
    public synchronized void displayBitmap(String fileName, int width, int alignmentX, int alignmentY) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    @Override
    public synchronized void readCharacterAtCursor(int[] aChar) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    @Override
    public synchronized void setBitmap(int bitmapNumber, String fileName, int width, int alignmentX, int alignmentY) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    //
    // LineDisplay Service property methods
    //
    @Override
    public int getCapBlink() throws JposException {
        // From here on, capability and property getters return values cached in the shared state
        // under its lock. None of them queries the imp, so each value is whatever the last setter
        // or the state's own initialisation stored.
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCapBlink();
        }
    }

    @Override
    public boolean getCapBrightness() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCapBrightness();
        }
    }

    @Override
    public int getCapCharacterSet() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCapCharacterSet();
        }
    }

    @Override
    public boolean getCapDescriptors() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCapDescriptors();
        }
    }

    @Override
    public boolean getCapHMarquee() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCapHMarquee();
        }
    }

    @Override
    public boolean getCapICharWait() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCapICharWait();
        }
    }

    @Override
    public boolean getCapVMarquee() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCapVMarquee();
        }
    }

    /**
     * Reading the character set needs isOpenClaimEnable, which is a different precondition from
     * the isOpen used by the other getters in this group.
     */
    @Override
    public int getCharacterSet() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpenClaimEnable();
            return lineDisplayServiceState.getCharacterSet();
        }
    }

    /**
     * Setters lock the service object (this), while getters lock the state object, so the two
     * paths use distinct monitors.
     */
    @Override
    public synchronized void setCharacterSet(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpenClaimEnable();

        // The imp is called before the cache is updated. If the imp throws, the cached character
        // set keeps its old value and getCharacterSet keeps reporting it.
        this.getLineDisplayServiceImp().setCharacterSet(nNewVal);
        lineDisplayServiceState.setCharacterSet(nNewVal);
    }

    @Override
    public String getCharacterSetList() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCharacterSetList();
        }
    }

    @Override
    public int getColumns() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getColumns();
        }
    }

    @Override
    public int getCurrentWindow() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCurrentWindow();
        }
    }

    /**
     * Only isOpen is checked here, and no window-range check is applied. This differs from
     * refreshWindow, which runs checkWindowArg.
     */
    @Override
    public synchronized void setCurrentWindow(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();

        this.getLineDisplayServiceImp().setCurrentWindow(nNewVal);
        lineDisplayServiceState.setCurrentWindow(nNewVal);
    }

    @Override
    public int getCursorColumn() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCursorColumn();
        }
    }

    @Override
    public synchronized void setCursorColumn(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();
        // Validation runs before the imp is called. For example, with DeviceColumns 20, a value of
        // 21 throws and neither the device nor the cache changes.
        this.checkColumnArg(nNewVal);

        this.getLineDisplayServiceImp().setCursorColumn(nNewVal);
        lineDisplayServiceState.setCursorColumn(nNewVal);
    }

    @Override
    public int getCursorRow() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCursorRow();
        }
    }

    @Override
    public synchronized void setCursorRow(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();
        // With DeviceRows 2, only rows 0 and 1 pass, so 2 throws before the imp sees it.
        this.checkRowArg(nNewVal);

        this.getLineDisplayServiceImp().setCursorRow(nNewVal);
        lineDisplayServiceState.setCursorRow(nNewVal);
    }

    @Override
    public boolean getCursorUpdate() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getCursorUpdate();
        }
    }

    /**
     * The flag stored here is read later by displayTextAt to decide whether the cursor goes back
     * to where it was before the write.
     */
    @Override
    public synchronized void setCursorUpdate(boolean bNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();

        this.getLineDisplayServiceImp().setCursorUpdate(bNewVal);
        lineDisplayServiceState.setCursorUpdate(bNewVal);
    }

    @Override
    public int getDeviceBrightness() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getDeviceBrightness();
        }
    }

    /**
     * Brightness needs isOpenClaimEnable, a different check from the isOpen-only setters around
     * it. No range check is made here, so the raw value goes to the imp.
     */
    @Override
    public synchronized void setDeviceBrightness(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpenClaimEnable();

        this.getLineDisplayServiceImp().setDeviceBrightness(nNewVal);
        lineDisplayServiceState.setDeviceBrightness(nNewVal);
    }

    @Override
    public int getDeviceColumns() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getDeviceColumns();
        }
    }

    @Override
    public int getDeviceDescriptors() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getDeviceDescriptors();
        }
    }

    @Override
    public int getDeviceRows() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getDeviceRows();
        }
    }

    @Override
    public int getDeviceWindows() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getDeviceWindows();
        }
    }

    @Override
    public int getInterCharacterWait() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getInterCharacterWait();
        }
    }

    /**
     * No range check is applied here; the wait value goes unchanged to the imp and then to the
     * cache.
     */
    @Override
    public synchronized void setInterCharacterWait(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();

        this.getLineDisplayServiceImp().setInterCharacterWait(nNewVal);
        lineDisplayServiceState.setInterCharacterWait(nNewVal);
    }

    @Override
    public int getMarqueeFormat() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getMarqueeFormat();
        }
    }

    /**
     * The four marquee setters follow the same imp-then-cache order, and this class does no
     * validation of their values.
     */
    @Override
    public synchronized void setMarqueeFormat(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();

        this.getLineDisplayServiceImp().setMarqueeFormat(nNewVal);
        lineDisplayServiceState.setMarqueeFormat(nNewVal);
    }

    @Override
    public int getMarqueeRepeatWait() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getMarqueeRepeatWait();
        }
    }

    @Override
    public synchronized void setMarqueeRepeatWait(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();

        this.getLineDisplayServiceImp().setMarqueeRepeatWait(nNewVal);
        lineDisplayServiceState.setMarqueeRepeatWait(nNewVal);
    }

    @Override
    public int getMarqueeType() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getMarqueeType();
        }
    }

    @Override
    public synchronized void setMarqueeType(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();

        this.getLineDisplayServiceImp().setMarqueeType(nNewVal);
        lineDisplayServiceState.setMarqueeType(nNewVal);
    }

    @Override
    public int getMarqueeUnitWait() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getMarqueeUnitWait();
        }
    }

    @Override
    public synchronized void setMarqueeUnitWait(int nNewVal) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpen();

        this.getLineDisplayServiceImp().setMarqueeUnitWait(nNewVal);
        lineDisplayServiceState.setMarqueeUnitWait(nNewVal);
    }

    /**
     * Reads the cached row count, which is separate from the DeviceRows value that checkRowArg
     * uses as its bound.
     */
    @Override
    public int getRows() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        synchronized (lineDisplayServiceState) {
            lineDisplayServiceState.isOpen();
            return lineDisplayServiceState.getRows();
        }
    }


    //
    // LineDisplay Service methods
    //
    @Override
    public synchronized void release() throws JposException {
        // Release delegates entirely to the superclass's releaseExclusive while holding the
        // service lock.
        super.releaseExclusive();                // Call super class
    }

    /**
     * The order is the state check, then the capability check, then the imp. As a result, a state
     * error is reported before a missing capability.
     */
    @Override
    public synchronized void clearDescriptors() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpenClaimEnable();

        // Read straight from the state without going through getCapDescriptors, which avoids a
        // second isOpen call. When the flag is false, the imp is never reached.
        if (!lineDisplayServiceState.getCapDescriptors())
            throw new JposException(JposConst.JPOS_E_ILLEGAL);

        this.getLineDisplayServiceImp().clearDescriptors();
    }

    /**
     * Clearing resets the cached cursor to row 0, column 0.
     */
    @Override
    public synchronized void clearText() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpenClaimEnable();

        this.getLineDisplayServiceImp().clearText();

        // The reset comes only after the imp succeeds. If clearText throws, the cached cursor
        // keeps its old position.
        lineDisplayServiceState.setCursorRow(0);
        lineDisplayServiceState.setCursorColumn(0);
    }

    /**
     * None of the six viewport and window values is validated here; they pass unchanged to the
     * imp. The cached CurrentWindow is not touched.
     */
    @Override
    public synchronized void createWindow(int nViewportRow, int nViewportColumn, int nViewportHeight,
                                          int nViewportWidth, int nWindowHeight, int nWindowWidth) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpenClaimEnable();

        this.getLineDisplayServiceImp().createWindow(nViewportRow, nViewportColumn, nViewportHeight, nViewportWidth, nWindowHeight, nWindowWidth);
    }

    /**
     * Only the state check guards destroyWindow; the cached CurrentWindow is left as it was.
     */
    @Override
    public synchronized void destroyWindow() throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        lineDisplayServiceState.isOpenClaimEnable();

        this.getLineDisplayServiceImp().destroyWindow();
    }

    @Override
    public synchronized void displayText(String sData, int nAttribute) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        // Argument checks run before isOpenClaimEnable, so a bad attribute is reported even when
        // the device is not ready. The cached cursor is not moved by this method.
        this.checkNullArg(sData);
        this.checkAttributeArg(nAttribute);
        lineDisplayServiceState.isOpenClaimEnable();

        this.getLineDisplayServiceImp().displayText(sData, nAttribute);
    }

    @Override
    public synchronized void displayTextAt(int nRow, int nColumn, String sData, int nAttribute) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        // Arguments are validated before the state, as in displayText. For example, with
        // DeviceRows 2 and DeviceColumns 20, row 2 is rejected and column 20 is accepted.
        this.checkRowArg(nRow);
        this.checkColumnArg(nColumn);
        this.checkNullArg(sData);
        this.checkAttributeArg(nAttribute);
        lineDisplayServiceState.isOpenClaimEnable();

        // The cursor is saved first so that it can be restored below when CursorUpdate is false.
        int saveRow = lineDisplayServiceState.getCursorRow();
        int saveColumn = lineDisplayServiceState.getCursorColumn();

        // The requested position is written only into the shared state before the text goes out.
        // No imp cursor setter is called here.
        lineDisplayServiceState.setCursorRow(nRow);
        lineDisplayServiceState.setCursorColumn(nColumn);

        // The nested call re-runs the argument and state checks. It does not deadlock because it
        // re-enters the monitor this thread already holds. If the call throws, the restore below
        // is skipped, and the cached cursor stays at nRow, nColumn.
        this.displayText(sData, nAttribute);

        // When CursorUpdate is true, the cached cursor stays where it was set above; otherwise the
        // saved row and column are put back.
        if (!lineDisplayServiceState.getCursorUpdate()) {
            lineDisplayServiceState.setCursorRow(saveRow);
            lineDisplayServiceState.setCursorColumn(saveColumn);
        }
    }

    @Override
    public synchronized void refreshWindow(int nWindow) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        // With DeviceWindows 3, windows 0 through 3 pass here (four values), and 4 throws.
        this.checkWindowArg(nWindow);
        lineDisplayServiceState.isOpenClaimEnable();

        this.getLineDisplayServiceImp().refreshWindow(nWindow);
    }

    @Override
    public synchronized void scrollText(int nDirection, int nUnitsToScroll) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        // The direction and unit count are checked before the state, so an invalid direction is
        // reported even on a device that is not ready.
        this.checkDirectionArg(nDirection);
        this.checkNegativeArg(nUnitsToScroll);
        lineDisplayServiceState.isOpenClaimEnable();

        this.getLineDisplayServiceImp().scrollText(nDirection, nUnitsToScroll);
    }

    @Override
    public synchronized void setDescriptor(int nDescriptor, int nAttribute) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        // Here the state is checked before the arguments, the reverse of the order in displayText
        // and scrollText.
        lineDisplayServiceState.isOpenClaimEnable();
        this.checkDescriptorArg(nDescriptor);
        this.checkDescriptorAttributeArg(nAttribute);

        this.getLineDisplayServiceImp().setDescriptor(nDescriptor, nAttribute);
    }

    /**
     * Accepts only 0 or 1; any other value, such as 2, throws JPOS_E_ILLEGAL.
     */
    public void checkAttributeArg(int nAttribute) throws JposException {
        switch (nAttribute) {
            case 0:
            case 1:
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /**
     * Descriptor attributes accept 0, 1 or 2 only; 3 or any negative value throws.
     */
    public void checkDescriptorAttributeArg(int nAttribute) throws JposException {
        switch (nAttribute) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /**
     * This helper takes no lock and relies on its caller, setDescriptor, already holding the
     * service monitor.
     */
    public void checkDescriptorArg(int nDescriptor) throws JposException {
        LineDisplayServiceState lineDisplayServiceState = this.getLineDisplayServiceState();
        // The upper bound is exclusive. With DeviceDescriptors 4, values 0 to 3 pass; with
        // DeviceDescriptors 0, the bound becomes -1 and every value is rejected.
        if (nDescriptor >= 0 && nDescriptor <= lineDisplayServiceState.getDeviceDescriptors() - 1)
            return;

        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public synchronized void checkWindowArg(int nWindow) throws JposException {
        // The upper bound is inclusive. With DeviceWindows 3, values 0, 1, 2 and 3 pass.
        if (nWindow >= 0 && nWindow <= this.getLineDisplayServiceState().getDeviceWindows())
            return;

        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * Accepts only 1 through 4, so 0 and 5 both throw.
     */
    public void checkDirectionArg(int direction) throws JposException {
        switch (direction) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    public void checkRowArg(int nRow) throws JposException {
        LineDisplayServiceState state = this.getLineDisplayServiceState();
        // The upper bound is exclusive. With DeviceRows 2, rows 0 and 1 pass, and 2 or -1 throws.
        if (nRow >= 0 && nRow < state.getDeviceRows())
            return;
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public void checkColumnArg(int nColumn) throws JposException {
        LineDisplayServiceState state = this.getLineDisplayServiceState();
        // The upper bound is inclusive. With DeviceColumns 20, columns 0 through 20 pass, and 21
        // or -1 throws.
        if (nColumn < 0 || nColumn > state.getDeviceColumns())
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * The cast relies on the superclass returning the LineDisplayServiceImp given to the
     * constructor.
     */
    protected LineDisplayServiceImp getLineDisplayServiceImp() {
        return (LineDisplayServiceImp) this.getDeviceServiceImp();
    }

    /**
     * The cast relies on the LineDisplayServiceState installed by the constructor still being the
     * superclass's state.
     */
    protected LineDisplayServiceState getLineDisplayServiceState() {
        return (LineDisplayServiceState) this.getDeviceServiceState();
    }

    /**
     * This method is final, so every subclass reports the same LINEDISPLAY_DEVCAT category.
     */
    public final String getDeviceCategory() {
        return LINEDISPLAY_DEVCAT;
    }
}
