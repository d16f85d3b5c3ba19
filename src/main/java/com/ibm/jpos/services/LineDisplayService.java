/*
 * Puts a JavaPOS LineDisplay service in front of a device-specific implementation object, adding
 * state checks, capability checks, argument checks and tracing. Each property getter locks the
 * shared state object, confirms the device is open (a few also need it claimed or enabled), traces
 * the value if tracing is on, and returns the value cached in that state. Each setter and method
 * instead locks the service itself, traces its arguments, checks state, capabilities and
 * arguments, and then forwards to the implementation. Setters copy the new value into the state
 * only after the implementation call returns, so a failed device call leaves the cached property
 * unchanged.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.LineDisplayService112;

/**
 * Abstract base for line display services. The implementation object passed to the constructor
 * does the device work. The state object installed there holds every cached property and
 * capability that the getters return and the checks consult.
 */
public abstract class LineDisplayService extends DeviceService implements
    LineDisplayService112 {
	/**
	 * Device category string returned by getDeviceCategory; being a public constant, other code
	 * can compare against it without an instance.
	 */
	public static final String LINEDISPLAY_DEVCAT =
      "com.ibm.jpos.services.LineDisplayService";

  /**
   * Builds the service around the given implementation and installs a new LineDisplayServiceState,
   * which later casts in getLineDisplayServiceState depend on.
   */
  public LineDisplayService(LineDisplayServiceImp imp) {
    super(imp);
    // Installed before anything else in the service can read state, so every later getter and
    // check finds a state object of the expected type.
    setDeviceServiceState(new LineDisplayServiceState());

    // The tracer tested by every method below comes from here, so it is ready as soon as the
    // object exists.
    tracer =
        TracerFactory.getInstance().createTracer(
            "LineDisplay", "LineDisplayService");
  }

  /**
   * Shows the pattern that every capability getter follows. Lock the state, confirm the device is
   * open, trace, then read the cached value. Both reads of the value happen inside the same lock,
   * so the traced value and the returned value agree.
   */
  public boolean getCapBitmap() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      // The return value is ignored, so this check has an effect only through any JposException it
      // throws when the device is not open.
      s.isOpen();

      // The trace line holds the class name, the instance id, the time since the first stamp, and
      // "name,value". Building it only when tracing is on avoids the string work otherwise.
      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapBitmap," + s.getCapBitmap());
      }

      r = s.getCapBitmap();
    }

    return r;
  }

  /**
   * Returns the blink capability as an int code taken straight from state; no meaning is given to
   * the code here.
   */
  public int getCapBlink() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapBlink," + s.getCapBlink());
      }

      r = s.getCapBlink();
    }

    return r;
  }

  /**
   * The value returned here decides whether setBlinkRate is accepted at all.
   */
  public boolean getCapBlinkRate() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapBlinkRate," + s.getCapBlinkRate());
      }

      r = s.getCapBlinkRate();
    }

    return r;
  }

  /**
   * The value returned here decides whether setDeviceBrightness is accepted.
   */
  public boolean getCapBrightness() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapBrightness," + s.getCapBrightness());
      }

      r = s.getCapBrightness();
    }

    return r;
  }

  public int getCapCharacterSet() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapCharacterSet," + s.getCapCharacterSet());
      }

      r = s.getCapCharacterSet();
    }

    return r;
  }

  /**
   * Returns the cursor type capability code. The same code decides whether checkCursorTypeArg
   * rejects every setCursorType call (codes 0 and 1).
   */
  public int getCapCursorType() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapCursorType," + s.getCapCursorType());
      }

      r = s.getCapCursorType();
    }

    return r;
  }

  /**
   * The value returned here decides whether defineGlyph is accepted.
   */
  public boolean getCapCustomGlyph() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapCustomGlyph," + s.getCapCustomGlyph());
      }

      r = s.getCapCustomGlyph();
    }

    return r;
  }

  /**
   * The value returned here decides whether clearDescriptors is accepted.
   */
  public boolean getCapDescriptors() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapDescriptors," + s.getCapDescriptors());
      }

      r = s.getCapDescriptors();
    }

    return r;
  }

  public boolean getCapHMarquee() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapHMarquee," + s.getCapHMarquee());
      }

      r = s.getCapHMarquee();
    }

    return r;
  }

  public boolean getCapICharWait() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapICharWait," + s.getCapICharWait());
      }

      r = s.getCapICharWait();
    }

    return r;
  }

  /**
   * The value returned here decides whether setMapCharacterSet is accepted.
   */
  public boolean getCapMapCharacterSet() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapMapCharacterSet," + s.getCapMapCharacterSet());
      }

      r = s.getCapMapCharacterSet();
    }

    return r;
  }

  /**
   * Returns the read-back capability code; readCharacterAtCursor refuses to run when it is 0.
   */
  public int getCapReadBack() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapReadBack," + s.getCapReadBack());
      }

      r = s.getCapReadBack();
    }

    return r;
  }

  public int getCapReverse() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapReverse," + s.getCapReverse());
      }

      r = s.getCapReverse();
    }

    return r;
  }

  /**
   * The value returned here decides whether setScreenMode accepts nonzero modes.
   */
  public boolean getCapScreenMode() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapScreenMode," + s.getCapScreenMode());
      }

      r = s.getCapScreenMode();
    }

    return r;
  }

  public boolean getCapVMarquee() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCapVMarquee," + s.getCapVMarquee());
      }

      r = s.getCapVMarquee();
    }

    return r;
  }

  /**
   * Returns from inside the synchronized block instead of through a local variable, but the lock
   * and open check match the other getters.
   */
  public int getBlinkRate() throws JposException {

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getBlinkRate," + s.getBlinkRate());
      }

      return s.getBlinkRate();
    }
  }

  /**
   * Unlike the getters, this setter locks the service instance, not the state object. The trace is
   * written before any check, so rejected calls still appear in the trace.
   */
  public synchronized void setBlinkRate(int blinkRate) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setBlinkRate," + blinkRate);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    // Rejected with JPOS_E_ILLEGAL when the device reports no blink rate support, before the
    // implementation is contacted.
    if (!s.getCapBlinkRate()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    // The implementation goes first and the cache second. If the device call throws, the state
    // keeps the old rate.
    getLineDisplayServiceImp().setBlinkRate(blinkRate);
    s.setBlinkRate(blinkRate);
  }

  /**
   * Needs the device open, claimed and enabled, a stricter state than most getters here, which
   * only need it open.
   */
  public int getCharacterSet() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpenClaimEnable();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCharacterSet," + s.getCharacterSet());
      }

      r = s.getCharacterSet();
    }

    return r;
  }

  /**
   * Runs in order: state check, the validRowsForCharacterSet hook, the device call, the cache
   * update, then the custom glyph hook. Both hooks are empty in this class.
   */
  public synchronized void setCharacterSet(int characterSet) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setCharacterSet," + characterSet);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    // A subclass override can veto the character set here by throwing, before the device or the
    // cache is touched.
    validRowsForCharacterSet(characterSet);

    getLineDisplayServiceImp().setCharacterSet(characterSet);
    s.setCharacterSet(characterSet);

    // Called after the new character set is stored, so an override that rebuilds the glyph list
    // sees the new set in state.
    updateCustomGlyphList();
  }

  /**
   * Returns the cached list string as it is; this class does not parse it.
   */
  public String getCharacterSetList() throws JposException {
    String r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCharacterSetList," + s.getCharacterSetList());
      }

      r = s.getCharacterSetList();
    }

    return r;
  }

  public int getColumns() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getColumns," + s.getColumns());
      }

      r = s.getColumns();
    }

    return r;
  }

  /**
   * Returns the window index cached in state by setCurrentWindow.
   */
  public int getCurrentWindow() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCurrentWindow," + s.getCurrentWindow());
      }

      r = s.getCurrentWindow();
    }

    return r;
  }

  /**
   * Only needs the device open. The index goes to the implementation unchecked here, unlike
   * refreshWindow, which runs checkWindowArg.
   */
  public synchronized void setCurrentWindow(int currentWindow) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setCurrentWindow," + currentWindow);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    getLineDisplayServiceImp().setCurrentWindow(currentWindow);
    s.setCurrentWindow(currentWindow);
  }

  /**
   * Returns the cached column. clearText resets it to 0, and displayTextAt may move it and then
   * restore it.
   */
  public int getCursorColumn() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCursorColumn," + s.getCursorColumn());
      }

      r = s.getCursorColumn();
    }

    return r;
  }

  /**
   * The column goes through checkColumnArg, which allows 0 through DeviceColumns inclusive, before
   * the device or the cache changes.
   */
  public synchronized void setCursorColumn(int cursorColumn) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setCursorColumn," + cursorColumn);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    checkColumnArg(cursorColumn);

    getLineDisplayServiceImp().setCursorColumn(cursorColumn);
    s.setCursorColumn(cursorColumn);
  }

  public int getCursorRow() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCursorRow," + s.getCursorRow());
      }

      r = s.getCursorRow();
    }

    return r;
  }

  /**
   * The row goes through checkRowArg, which allows 0 through DeviceRows - 1. With a 2-row device,
   * row 2 is rejected.
   */
  public synchronized void setCursorRow(int cursorRow) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setCursorRow," + cursorRow);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    checkRowArg(cursorRow);

    getLineDisplayServiceImp().setCursorRow(cursorRow);
    s.setCursorRow(cursorRow);
  }

  public int getCursorType() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCursorType," + s.getCursorType());
      }

      r = s.getCursorType();
    }

    return r;
  }

  /**
   * The cursorType value itself is not range-checked. checkCursorTypeArg looks only at the cursor
   * type capability code.
   */
  public synchronized void setCursorType(int cursorType) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setCursorType," + cursorType);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    checkCursorTypeArg(cursorType);

    getLineDisplayServiceImp().setCursorType(cursorType);
    s.setCursorType(cursorType);
  }

  /**
   * Returns the flag that decides whether displayTextAt leaves the cursor at its new position or
   * restores the old one.
   */
  public boolean getCursorUpdate() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCursorUpdate," + s.getCursorUpdate());
      }

      r = s.getCursorUpdate();
    }

    return r;
  }

  /**
   * Changing this flag changes how later displayTextAt calls treat the cursor.
   */
  public synchronized void setCursorUpdate(boolean cursorUpdate) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setCursorUpdate," + cursorUpdate);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    getLineDisplayServiceImp().setCursorUpdate(cursorUpdate);
    s.setCursorUpdate(cursorUpdate);
  }

  /**
   * This cached string is the list that checkDefineGlyphArg parses to decide which glyph codes may
   * be defined.
   */
  public String getCustomGlyphList() throws JposException {
    String r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getCustomGlyphList," + s.getCustomGlyphList());
      }

      r = s.getCustomGlyphList();
    }

    return r;
  }

  /**
   * Needs the device open, claimed and enabled, like getCharacterSet.
   */
  public int getDeviceBrightness() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpenClaimEnable();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getDeviceBrightness," + s.getDeviceBrightness());
      }

      r = s.getDeviceBrightness();
    }

    return r;
  }

  /**
   * Needs the device open, claimed and enabled, and the brightness capability. The brightness
   * value is passed to the device without a range check here.
   */
  public synchronized void setDeviceBrightness(int deviceBrightness) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setDeviceBrightness," + deviceBrightness);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    if (!s.getCapBrightness()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    getLineDisplayServiceImp().setDeviceBrightness(deviceBrightness);
    s.setDeviceBrightness(deviceBrightness);
  }

  /**
   * The upper bound that checkColumnArg uses for setCursorColumn and displayTextAt.
   */
  public int getDeviceColumns() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getDeviceColumns," + s.getDeviceColumns());
      }

      r = s.getDeviceColumns();
    }

    return r;
  }

  /**
   * Descriptor count n. checkDescriptorArg accepts indexes 0 through n - 1, so a count of 0
   * rejects every descriptor.
   */
  public int getDeviceDescriptors() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getDeviceDescriptors," + s.getDeviceDescriptors());
      }

      r = s.getDeviceDescriptors();
    }

    return r;
  }

  /**
   * The row count that checkRowArg uses as its exclusive upper bound.
   */
  public int getDeviceRows() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getDeviceRows," + s.getDeviceRows());
      }

      r = s.getDeviceRows();
    }

    return r;
  }

  /**
   * The bound that checkWindowArg uses. It accepts window numbers 0 through this value inclusive.
   */
  public int getDeviceWindows() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getDeviceWindows," + s.getDeviceWindows());
      }

      r = s.getDeviceWindows();
    }

    return r;
  }

  /**
   * glyph arrays given to defineGlyph must have exactly this many bytes.
   */
  public int getGlyphHeight() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getGlyphHeight," + s.getGlyphHeight());
      }

      r = s.getGlyphHeight();
    }

    return r;
  }

  public int getGlyphWidth() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getGlyphWidth," + s.getGlyphWidth());
      }

      r = s.getGlyphWidth();
    }

    return r;
  }

  /**
   * Returns the cached wait value, stored only after the implementation accepted it.
   */
  public int getInterCharacterWait() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getInterCharacterWait," + s.getInterCharacterWait());
      }

      r = s.getInterCharacterWait();
    }

    return r;
  }

  /**
   * Only needs the device open; the wait value reaches the device without a range or capability
   * check here.
   */
  public synchronized void setInterCharacterWait(int interCharacterWait) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setInterCharacterWait," + interCharacterWait);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    getLineDisplayServiceImp().setInterCharacterWait(interCharacterWait);
    s.setInterCharacterWait(interCharacterWait);
  }

  public boolean getMapCharacterSet() throws JposException {
    boolean r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getMapCharacterSet," + s.getMapCharacterSet());
      }

      r = s.getMapCharacterSet();
    }

    return r;
  }

  /**
   * Guarded by CapMapCharacterSet. Without it, both true and false are rejected, not just true.
   */
  public synchronized void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setMapCharacterSet," + mapCharacterSet);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    if (!s.getCapMapCharacterSet()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    getLineDisplayServiceImp().setMapCharacterSet(mapCharacterSet);
    s.setMapCharacterSet(mapCharacterSet);
  }

  public int getMarqueeFormat() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getMarqueeFormat," + s.getMarqueeFormat());
      }

      r = s.getMarqueeFormat();
    }

    return r;
  }

  /**
   * The marquee setters here check only that the device is open. Format, type and wait values pass
   * to the implementation unvalidated, and the cache follows only if the call returns.
   */
  public synchronized void setMarqueeFormat(int marqueeFormat) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setMarqueeFormat," + marqueeFormat);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    getLineDisplayServiceImp().setMarqueeFormat(marqueeFormat);
    s.setMarqueeFormat(marqueeFormat);
  }

  public int getMarqueeRepeatWait() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getMarqueeRepeatWait," + s.getMarqueeRepeatWait());
      }

      r = s.getMarqueeRepeatWait();
    }

    return r;
  }

  public synchronized void setMarqueeRepeatWait(int marqueeRepeatWait) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setMarqueeRepeatWait," + marqueeRepeatWait);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    getLineDisplayServiceImp().setMarqueeRepeatWait(marqueeRepeatWait);
    s.setMarqueeRepeatWait(marqueeRepeatWait);
  }

  public int getMarqueeType() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getMarqueeType," + s.getMarqueeType());
      }

      r = s.getMarqueeType();
    }

    return r;
  }

  public synchronized void setMarqueeType(int marqueeType) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setMarqueeType," + marqueeType);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    getLineDisplayServiceImp().setMarqueeType(marqueeType);
    s.setMarqueeType(marqueeType);
  }

  public int getMarqueeUnitWait() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getMarqueeUnitWait," + s.getMarqueeUnitWait());
      }

      r = s.getMarqueeUnitWait();
    }

    return r;
  }

  public synchronized void setMarqueeUnitWait(int marqueeUnitWait) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setMarqueeUnitWait," + marqueeUnitWait);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpen();

    getLineDisplayServiceImp().setMarqueeUnitWait(marqueeUnitWait);
    s.setMarqueeUnitWait(marqueeUnitWait);
  }

  public int getMaximumX() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getMaximumX," + s.getMaximumX());
      }

      r = s.getMaximumX();
    }

    return r;
  }

  public int getMaximumY() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getMaximumY," + s.getMaximumY());
      }

      r = s.getMaximumY();
    }

    return r;
  }

  public int getRows() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getRows," + s.getRows());
      }

      r = s.getRows();
    }

    return r;
  }

  /**
   * Needs the device open and claimed, but not enabled, matching the state setScreenMode itself
   * requires.
   */
  public int getScreenMode() throws JposException {
    int r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpenClaim();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getScreenMode," + s.getScreenMode());
      }

      r = s.getScreenMode();
    }

    return r;
  }


  public synchronized void setScreenMode(int screenMode) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setScreenMode," + screenMode);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    // Claim is checked first. The extra rule below then rejects the call if the device is also
    // enabled.
    s.isOpenClaim();

    // screen mode may only change while the device is claimed but not enabled
    if (s.getDeviceEnabled()) {
      throw new JposException(
          JposConst.JPOS_E_ILLEGAL,
          "JPOS_E_ILLEGAL : only is updated if device is opened and claimed but not enabled");
    }

    // Mode 0 is always allowed past this check. Any other mode needs the screen mode capability;
    // for example, mode 2 on a device without it fails here.
    if ((screenMode != 0) &&!s.getCapScreenMode()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    // Runs after the capability check, so a negative mode on a device without the capability fails
    // in the check above instead.
    checkScreenModeArg(screenMode);

    getLineDisplayServiceImp().setScreenMode(screenMode);
    s.setScreenMode(screenMode);
  }

  public String getScreenModeList() throws JposException {
    String r;

    LineDisplayServiceState s = getLineDisplayServiceState();

    synchronized (s) {
      s.isOpen();

      if (tracer.isOn()) {
        enhTrace(
            getClass().getName(),
            getinstanceID(),
            (gettimeStamp() - getFsttmStamp()),
            "getScreenModeList," + s.getScreenModeList());
      }

      r = s.getScreenModeList();
    }

    return r;
  }

  /**
   * Delegates to the superclass's exclusive release; no line display state is reset here.
   */
  public synchronized void release() throws JposException {
    super.releaseExclusive();
  }


  /**
   * Requires open, claimed and enabled plus descriptor support. Only the device is told; no
   * descriptor state is cached in this class.
   */
  public synchronized void clearDescriptors() throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "clearDescriptors");
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    if (!s.getCapDescriptors()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    getLineDisplayServiceImp().clearDescriptors();
  }

  /**
   * After the device clears, the cached cursor goes to row 0, column 0, so later getters agree
   * with the cleared screen. The implementation is not told separately about this cursor move.
   */
  public synchronized void clearText() throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "clearText");
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    getLineDisplayServiceImp().clearText();
    s.setCursorRow(0);
    s.setCursorColumn(0);
  }

  /**
   * All six viewport and window sizes reach the implementation unchecked. The service only
   * requires the device to be open, claimed and enabled, and it does not change CurrentWindow or
   * any other cached property.
   */
  public synchronized void createWindow(int viewportRow,
                                        int viewportColumn,
                                        int viewportHeight,
                                        int viewportWidth,
                                        int windowHeight,
                                        int windowWidth) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          ("createWindow," + viewportRow + "," + viewportColumn + ","
          + viewportHeight + "," + viewportWidth + "," + windowHeight + ","
          + windowWidth));
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    getLineDisplayServiceImp().createWindow(viewportRow, viewportColumn,
        viewportHeight, viewportWidth, windowHeight, windowWidth);
  }

  /**
   * Checks run in a fixed order: state, then custom glyph capability, then checkDefineGlyphArg's
   * height and code checks. The device sees only a glyph that passed all three.
   */
  public synchronized void defineGlyph(int glyphCode, byte glyph[]) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          ("defineGlyph," + glyphCode + "," + Util.toFormatedHexString(glyph)));
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    if (!s.getCapCustomGlyph()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    checkDefineGlyphArg(glyphCode, glyph);

    getLineDisplayServiceImp().defineGlyph(glyphCode, glyph);
  }

  /**
   * Only checks state before delegating; the cached CurrentWindow is left as it is.
   */
  public synchronized void destroyWindow() throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "destroyWindow");
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    getLineDisplayServiceImp().destroyWindow();
  }

  /**
   * Bitmap support is required. The file name, width and alignment are passed through to the
   * implementation without validation.
   */
  public synchronized void displayBitmap(String fileName, int width, int alignmentX, int alignmentY)
                                         throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "displayBitmap," + fileName + "," + width + "," + alignmentX + "," + alignmentY);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    if (!s.getCapBitmap()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    getLineDisplayServiceImp().displayBitmap(fileName, width, alignmentX, alignmentY);
  }

  /**
   * Arguments are checked before the device state, so a null string or an attribute outside 0 to 3
   * is reported even on a closed device.
   */
  public synchronized void displayText(String data, int attribute) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "displayText," + data + "," + attribute);
    }

    LineDisplayServiceState deviceState = getLineDisplayServiceState();

    checkNullArg(data);
    checkAttributeArg(attribute);

    deviceState.isOpenClaimEnable();

    getLineDisplayServiceImp().displayText(data, attribute);
  }


  /**
   * command and data[0] are validated before the open check. Only open is required for the call
   * itself, though commands 2 and 3 also demand claim and enable inside
   * checkDirectIODisplayTextMode.
   */
  public synchronized void directIO(int command, int[] data, Object obj)
                                    throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "-->directIO");
    }

    LineDisplayServiceState deviceState = getLineDisplayServiceState();

    checkDirectIOArg(command, data);

    deviceState.isOpen();

    getLineDisplayServiceImp().directIO(command, data, obj);

    // A second trace marks the return, so the pair of "-->" and "<--" entries brackets the device
    // call in the trace.
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "<--directIO");
    }
  }

  /**
   * Writes text at a given position by moving the cached cursor, calling displayText, and then
   * restoring the old position unless CursorUpdate is true. displayText is synchronized on the
   * same service, and Java locks are reentrant, so the nested call does not block.
   */
  public synchronized void displayTextAt(int row, int column, String data, int attribute)
                                         throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          ("displayTextAt," + row + "," + column + "," + data + ","
          + attribute));
    }

    LineDisplayServiceState deviceState = getLineDisplayServiceState();

    // These argument checks run before the state check, so invalid positions are reported even
    // when the device is not enabled.
    checkRowArg(row);       // check row and column within limit
    checkColumnArg(column);
    checkNullArg(data);           // reject a null character string
    checkAttributeArg(attribute);   // attribute parameter validity

    deviceState.isOpenClaimEnable();    // must be open, claimed and enabled
            // remember the current real position(row,column)
    int intRealRow = deviceState.getCursorRow();
    int intRealColumn = deviceState.getCursorColumn();

            // move cursor to the target position
    deviceState.setCursorRow(row);
    deviceState.setCursorColumn(column);

            // use internal displayText() method
    displayText(data, attribute);

            // restore the current real position
    if (!deviceState.getCursorUpdate()) {
      deviceState.setCursorRow(intRealRow);
      deviceState.setCursorColumn(intRealColumn);
    }
  }

  /**
   * The whole cursorData array is formatted as hex for the trace before the call. Read-back code 0
   * means the device cannot read back, so the call is rejected.
   */
  public synchronized void readCharacterAtCursor(int[] cursorData) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "readCharacterAtCursor," + Util.toFormatedHexString(cursorData));
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    if (s.getCapReadBack() == 0) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    getLineDisplayServiceImp().readCharacterAtCursor(cursorData);
  }

  /**
   * The window number is checked before device state, against the range 0 through DeviceWindows
   * inclusive.
   */
  public synchronized void refreshWindow(int window) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "refreshWindow," + window);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    checkWindowArg(window);
    s.isOpenClaimEnable();

    getLineDisplayServiceImp().refreshWindow(window);
  }

  /**
   * direction must be 1 to 4. units goes through the same checkNegativeArg used on data[0] in
   * checkDirectIOArg, and both checks run before the state check.
   */
  public synchronized void scrollText(int direction, int units) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "scrollText," + direction + "," + units);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    checkDirectionArg(direction);
    checkNegativeArg(units);
    s.isOpenClaimEnable();

    getLineDisplayServiceImp().scrollText(direction, units);
  }

  /**
   * Needs bitmap support like displayBitmap. The bitmap number and the other arguments are passed
   * through unvalidated.
   */
  public synchronized void setBitmap(int bitmapNumber, String filename, int width, int alignmentX, int alignmentY)
                                     throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setBitmap," + bitmapNumber + "," + filename + "," + width + "," + alignmentX + "," + alignmentY);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();

    if (!s.getCapBitmap()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    getLineDisplayServiceImp().setBitmap(bitmapNumber, filename, width, alignmentX, alignmentY);
  }

  /**
   * Unlike most methods here, state is checked before the descriptor index and attribute. On a
   * closed device, the state error wins over an argument error.
   */
  public synchronized void setDescriptor(int descriptor, int attribute) throws JposException {
    if (tracer.isOn()) {
      enhTrace(
          getClass().getName(),
          getinstanceID(),
          (gettimeStamp() - getFsttmStamp()),
          "setDescriptor," + descriptor + "," + attribute);
    }

    LineDisplayServiceState s = getLineDisplayServiceState();

    s.isOpenClaimEnable();
    checkDescriptorArg(descriptor);
    checkDescriptorAttributeArg(attribute);

    getLineDisplayServiceImp().setDescriptor(descriptor, attribute);
  }

  // Argument checks

  public void checkAttributeArg(int attribute) throws JposException {
    // Attributes 0 through 3 pass; any other value, such as 4 or -1, gives JPOS_E_ILLEGAL.
    switch (attribute) {
      case 0:
      case 1:
      case 2:
      case 3:
        break;

      default:
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
   * The decision depends only on the device's cursor type capability. Capability codes 0 and 1
   * reject every requested type, and any other code accepts every type.
   */
  public void checkCursorTypeArg(int cursorType) throws JposException {
    LineDisplayServiceState d = getLineDisplayServiceState();

    if ((d.getCapCursorType() == 0) || (d.getCapCursorType() == 1)) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
   * Accepts a glyph only if its byte count equals GlyphHeight and its code falls in the
   * comma-separated hex list from CustomGlyphList. Each list entry is a single code such as "20"
   * or an inclusive range such as "9-C". A null glyph fails at the length read with a
   * NullPointerException, and an empty list always rejects.
   */
  public void checkDefineGlyphArg(int glyphCode, byte glyph[]) throws JposException {
    LineDisplayServiceState d = getLineDisplayServiceState();
    boolean found = false;
    boolean isRange = false;
    String customGlyphList = d.getCustomGlyphList();    // from device
    String tempString = "";
    int listLength = customGlyphList.length();      // length of the customGlyphList
    int pointer = 0;
    int comma = -1;
    int dash = -1;

    // Checked before the list is parsed. With GlyphHeight 8, a 7-byte glyph fails even if its code
    // is listed.
    if (glyph.length != d.getGlyphHeight()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    if (customGlyphList.length() > 0) {
      // Each pass takes the text before the first comma as one entry and then drops it from the
      // list. pointer adds the entry's length, and the loop ends on a match or when pointer
      // reaches the original length.
      while (!found && (pointer < listLength)) {   // breaking this loop, if found the match glyphcode.
        comma = customGlyphList.indexOf(',');

        if (comma != -1) {
          tempString = customGlyphList.substring(0, comma);
          pointer += comma;
        } else {
          // No comma is left, so the remaining text is the last entry; it may be checked again on
          // later passes until pointer reaches the length.
          tempString = customGlyphList;
          pointer += tempString.length();
        }

        dash = tempString.indexOf('-');

        if (dash != -1) {
          isRange = true;
        }

        if (isRange) {                              // range

          // string tempString == "9-C"
          String temp1 = tempString.substring(0, dash);        // gets "9"

          String temp2 = tempString.substring(dash + 1, tempString.length());   //gets "C"

          int startValue = hexToInt(temp1);                   // 0x9
          int endValue = hexToInt(temp2);                     // 0xC

          // Both ends are inclusive. With "9-C", glyph codes 9, 10, 11 and 12 match and 13 does
          // not.
          if ((glyphCode >= startValue) && (glyphCode <= endValue)) {
            found = true;
          }
        } else {                               // single
          int temp = hexToInt(tempString);

          if (glyphCode == temp) {
            found = true;
          }
        }

        if (comma != -1) {
          // Drops the entry and its comma. For "9-C,20", the next pass sees "20", which hexToInt
          // turns into 32.
          customGlyphList = customGlyphList.substring(comma + 1);
        }

        // reset for the next entry
        comma = -1;
        dash = -1;
        tempString = "";
        isRange = false;
      }
    }

    if (!found) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
   * Turns a hex digit string into an int by adding each digit times 16 raised to its place. For
   * "1C": 1 × 16 + 12 × 1 = 28. An empty string returns 0, letters A to F match in either case,
   * and any other non-decimal character makes Integer.parseInt throw NumberFormatException.
   */
  public int hexToInt(String hexString) {
    int result = 0;
    int value = -1;
    String digit = "";
    int base = 16;

    if (hexString.length() != 0) {
      for (int pos = 0; pos < hexString.length(); pos++) {
        digit = hexString.substring(pos, pos + 1);

        if (digit.toUpperCase().equals("A")) {
          value = 10;
        } else if (digit.toUpperCase().equals("B")) {
          value = 11;
        } else if (digit.toUpperCase().equals("C")) {
          value = 12;
        } else if (digit.toUpperCase().equals("D")) {
          value = 13;
        } else if (digit.toUpperCase().equals("E")) {
          value = 14;
        } else if (digit.toUpperCase().equals("F")) {
          value = 15;
        } else {
          // Any character other than A to F reaches here, so 0 to 9 parse normally and everything
          // else throws.
          value = Integer.parseInt(digit);
        }

        // A zero digit adds nothing, so skipping it gives the same total as multiplying. "10"
        // still gives 16 from the leading 1.
        if (value > 0) {
          // Math.pow returns a double, which is cast back to int before the multiply.
          result += value * (int) Math.pow(base, hexString.length() - 1 - pos);
        } else {
          result += 0;
        }
      }
    }

    return result;
  }

  /**
   * Empty here. setCharacterSet calls it after each change, so a subclass can rebuild
   * CustomGlyphList for the new set.
   */
  public void updateCustomGlyphList() throws JposException {}


  /**
   * Empty here. setCharacterSet calls it before the device is changed, so a subclass override that
   * throws stops the change.
   */
  public void validRowsForCharacterSet(int characterSet) throws JposException {}

  /**
   * Descriptor attributes 0, 1 and 2 pass; any other value, such as 3, is rejected.
   */
  public void checkDescriptorAttributeArg(int attribute) throws JposException {
    switch (attribute) {
      case 0:
      case 1:
      case 2:
        break;
      default:
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  public void checkDescriptorArg(int descriptor) throws JposException {
    LineDisplayServiceState d = getLineDisplayServiceState();

    // With DeviceDescriptors 4, indexes 0 to 3 pass and 4 fails. With 0 descriptors, the upper
    // bound is -1, so nothing passes.
    if ((descriptor < 0) || (descriptor > (d.getDeviceDescriptors() - 1))) {  // valid descriptors are 0 to n-1
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  public synchronized void checkWindowArg(int window) throws JposException {
    // Accepts window numbers from 0 up to and including DeviceWindows. With DeviceWindows 2,
    // windows 0, 1 and 2 pass and 3 fails.
    if ((window < 0) || (window > getLineDisplayServiceState().getDeviceWindows())) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  public void checkDirectIOArg(int command, int[] data) throws JposException {
    LineDisplayServiceState d = getLineDisplayServiceState();

    // Commands 0, 1 and 2 pass this test; any other command, such as 3, fails. The repeated
    // command == 2 test adds nothing.
    if (!((command == 0) || (command == 1) || (command == 2) || (command == 2))) {
      throw new JposException(
          JposConst.JPOS_E_ILLEGAL,
          "JPOS_E_ILLEGAL: Invalid DirectIO command");
    }

    // Reads data[0] before any other use, so a null or empty data array throws here with a Java
    // runtime exception, not a JposException.
    checkNegativeArg(data[0]);    // check data[0] >=0

    // The decimal text of data[0] is searched for as a substring of the screen mode list. With a
    // list "2,4", a value of 2 passes and 3 fails.
    String directIOdata = String.valueOf(data[0]);

    if (command == 0) {
      // check the rows specified are listed in the string of possible values
      if (d.getScreenModeListDirectIO().indexOf(directIOdata) < 0) {
        throw new JposException(
            JposConst.JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Invalid number of rows specified");
      }
    } else if ((command == 2) || (command == 2)) {
      checkDirectIODisplayTextMode(data);
    }
  }

  public void checkScreenModeArg(int screenMode) throws JposException {
    // Only negative modes are rejected here; whether a positive mode exists in the screen mode
    // list is not checked.
    if ((screenMode < 0)) {
      throw new JposException(
          JposConst.JPOS_E_ILLEGAL, "invalid screenMode argument for the current character set");
    }
  }

  /**
   * The display text mode needs the rotate flag in state and data[0] equal to 0 or 1. The open,
   * claimed and enabled check comes last, so argument errors win over state errors.
   */
  public void checkDirectIODisplayTextMode(int intData[]) throws JposException {
    LineDisplayServiceState d = getLineDisplayServiceState();

    if (!d.getRotateText180()) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    if (!((intData[0] == 0) || (intData[0] == 1))) {
      throw new JposException(
          JposConst.JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Invalid parameter");
    }

    d.isOpenClaimEnable();
  }

  public void checkDirectionArg(int direction) throws JposException {
    // Directions 1 to 4 fall through the empty cases and return normally. Every other value
    // reaches the default and throws, whatever order the labels appear in.
    switch (direction) {
      default:
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
      case 1:
      case 2:
      case 3:
      case 4:
    }
  }

  public void checkRowArg(int row) throws JposException {
    LineDisplayServiceState d = getLineDisplayServiceState();

    // Rows run from 0 to DeviceRows - 1. With 4 rows, row 3 passes and row 4 fails.
    if ((row < 0) || (row >= d.getDeviceRows())) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  public void checkColumnArg(int column) throws JposException {
    LineDisplayServiceState d = getLineDisplayServiceState();

    // Columns run from 0 to DeviceColumns inclusive. With 20 columns, column 20 passes and column
    // 21 fails, a bound one wider than checkRowArg's.
    if ((column < 0) || (column > d.getDeviceColumns())) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
   * Final, so every subclass reports this same category.
   */
  public final String getDeviceCategory() {
    return LINEDISPLAY_DEVCAT;
  }

  /**
   * Casts the implementation stored by the superclass. This class's constructor only accepts a
   * LineDisplayServiceImp, so the cast matches what it was given.
   */
  protected LineDisplayServiceImp getLineDisplayServiceImp() {
    return (LineDisplayServiceImp) getDeviceServiceImp();
  }

  /**
   * Casts the state installed in the constructor. Every getter, setter and check above reaches the
   * state through this method.
   */
  protected LineDisplayServiceState getLineDisplayServiceState() {
    return (LineDisplayServiceState) getDeviceServiceState();
  }
}
