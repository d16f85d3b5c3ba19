/*
 * Holds the property values of a line display device service, read and written through getter and
 * setter pairs. Capability getters return either a fixed answer or a field that keeps its
 * initializer value. The changeable properties are read and written under the instance lock.
 * initProperties runs after the inherited reset and restores most properties to defaults;
 * subclasses override it and some capability getters to describe a particular display.
 * setCharacterSet accepts only a value found in characterSetList, so the list has to be filled
 * first.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * This is the JavaPOS context that is used to store the service state of POS LineDisplay.
 */
public class LineDisplayServiceState extends DeviceServiceState {
    /**
     * Package-private constructor, so instances are created in this package or through subclasses
     * such as the nested State of LineDisplayShopper.
     */
    LineDisplayServiceState() {}

    public boolean getCapBitmap() {
        // capBitmap has no setter in this class, so this returns its initializer value, false,
        // unless a subclass overrides the getter.
        return capBitmap;
    }

    public int getCapBlink() {
        // A fixed answer that reads no field; only a subclass override can report a different
        // blink capability.
        return 0;
    }

    public boolean getCapBlinkRate() {
        return capBlinkRate;
    }

    public boolean getCapBrightness() {
        return false;
    }

    public int getCapCharacterSet() {
        return capCharacterSet;
    }

    public int getCapCursorType() {
        return capCursorType;
    }

    public boolean getCapCustomGlyph() {
        return capCustomGlyph;
    }

    public boolean getCapDescriptors() {
        // Fixed false here; the State class in LineDisplayShopper overrides it to return true.
        return false;
    }

    public boolean getCapHMarquee() {
        return false;
    }

    public boolean getCapICharWait() {
        return false;
    }

    public boolean getCapMapCharacterSet() {
        return capMapCharacterSet;
    }

    public int getCapReadBack() {
        return capReadBack;
    }

    public int getCapReverse() {
        return capReverse;
    }

    public boolean getCapScreenMode() {
        return capScreenMode;
    }

    public boolean getCapVMarquee() {
        return false;
    }

    /**
     * Besides setCapCharacterSet, this is the only capability setter in the class; the field
     * starts at 8.
     */
    public synchronized void setCapCursorType(int value) {
        capCursorType = value;
    }

    public synchronized int getBlinkRate() {
        return blinkRate;
    }

    public synchronized int getCharacterSet() {
        return characterSet;
    }

    public synchronized String getCharacterSetList() {
        return characterSetList;
    }

    public synchronized int getColumns() {
        return columns;
    }

    public synchronized int getCurrentWindow() {
        return currentWindow;
    }

    public synchronized int getCursorColumn() {
        return cursorColumn;
    }

    public synchronized int getCursorRow() {
        return cursorRow;
    }

    public synchronized int getCursorType() {
        return cursorType;
    }

    public synchronized boolean getCursorUpdate() {
        return cursorUpdate;
    }

    public synchronized String getCustomGlyphList() {
        return customGlyphList;
    }

    public synchronized int getDeviceBrightness() {
        return deviceBrightness;
    }

    public synchronized int getDeviceColumns() {
        return deviceColumns;
    }

    public synchronized int getDeviceDescriptors() {
        return deviceDescriptors;
    }

    public synchronized int getDeviceRows() {
        return deviceRows;
    }

    public synchronized int getDeviceWindows() {
        return deviceWindows;
    }

    public synchronized int getGlyphHeight() {
        return glyphHeight;
    }

    public synchronized int getGlyphWidth() {
        return glyphWidth;
    }

    public synchronized int getInterCharacterWait() {
        return interCharacterWait;
    }

    public synchronized boolean getMapCharacterSet() {
        return mapCharacterSet;
    }

    public synchronized int getMarqueeFormat() {
        return marqueeFormat;
    }

    public synchronized int getMarqueeRepeatWait() {
        return marqueeRepeatWait;
    }

    public synchronized int getMarqueeType() {
        return marqueeType;
    }

    public synchronized int getMarqueeUnitWait() {
        return marqueeUnitWait;
    }

    public synchronized int getMaximumX() {
        return maximumX;
    }

    public synchronized int getMaximumY() {
        return maximumY;
    }

    public synchronized int getRows() {
        return rows;
    }

    public synchronized int getScreenMode() {
        return screenMode;
    }

    public synchronized String getScreenModeList() {
        return screenModeList;
    }

    public synchronized String getScreenModeListDirectIO() {
        return screenModeListDirectIO;
    }

    /**
     * Stored without any range check, as in most setters here; none of these simple setters
     * throws, despite declaring JposException.
     */
    public synchronized void setBlinkRate(int value) throws JposException {
        blinkRate = value;
    }

    public synchronized void setCharacterSet(int value) throws JposException {
        // Called before the list lookup, so its check runs on every value, including ones the list
        // would accept.
        checkNegativeValue(value);
        String charSet = String.valueOf(value);
        // Searches for the decimal text of the value inside characterSetList. With the list "998",
        // value 998 is found at index 0 and accepted, while 101 gives -1 and throws code 106. With
        // the initial empty list every value is rejected, and a null list makes indexOf throw
        // NullPointerException.
        if (characterSetList.indexOf(charSet) < 0)
            throw new JposException(106);
        // Reached only after the lookup succeeds, so a rejected value leaves the current character
        // set unchanged.
        characterSet = value;
    }

    public synchronized void setCharacterSetList(String value) throws JposException {
        characterSetList = value;
    }

    public synchronized void setColumns(int value) throws JposException {
        columns = value;
    }

    /**
     * Package-private, like setCursorUpdate, setInterCharacterWait and the four marquee setters,
     * so code outside the package can read these properties but not change them.
     */
    synchronized void setCurrentWindow(int value) throws JposException {
        currentWindow = value;
    }

    public synchronized void setCursorColumn(int value) throws JposException {
        cursorColumn = value;
    }

    public synchronized void setCursorRow(int value) throws JposException {
        cursorRow = value;
    }

    public synchronized void setCursorType(int value) throws JposException {
        cursorType = value;
    }

    synchronized void setCursorUpdate(boolean value) throws JposException {
        cursorUpdate = value;
    }

    public synchronized void setCustomGlyphList(String value) throws JposException {
        customGlyphList = value;
    }

    public synchronized void setDeviceBrightness(int value) throws JposException {
        deviceBrightness = value;
    }

    public synchronized void setDeviceColumns(int value) throws JposException {
        deviceColumns = value;
    }

    public synchronized void setDeviceDescriptors(int value) throws JposException {
        deviceDescriptors = value;
    }

    public synchronized void setDeviceRows(int value) throws JposException {
        deviceRows = value;
    }

    public synchronized void setDeviceWindows(int value) throws JposException {
        deviceWindows = value;
    }

    public synchronized void setGlyphHeight(int value) throws JposException {
        glyphHeight = value;
    }

    public synchronized void setGlyphWidth(int value) throws JposException {
        glyphWidth = value;
    }

    synchronized void setInterCharacterWait(int value) throws JposException {
        interCharacterWait = value;
    }

    public synchronized void setMapCharacterSet(boolean value) {
        mapCharacterSet = value;
    }

    synchronized void setMarqueeFormat(int value) throws JposException {
        marqueeFormat = value;
    }

    synchronized void setMarqueeRepeatWait(int value) throws JposException {
        marqueeRepeatWait = value;
    }

    synchronized void setMarqueeType(int value) throws JposException {
        marqueeType = value;
    }

    synchronized void setMarqueeUnitWait(int value) throws JposException {
        marqueeUnitWait = value;
    }

    public synchronized void setMaximumX(int value) throws JposException {
        maximumX = value;
    }

    public synchronized void setMaximumY(int value) throws JposException {
        maximumY = value;
    }

    public synchronized void setRows(int value) throws JposException {
        rows = value;
    }

    public synchronized void setScreenMode(int value) {
        screenMode = value;
    }

    public synchronized void setScreenModeList(String value) throws JposException {
        screenModeList = value;
    }

    public synchronized void setScreenModeListDirectIO(String value) throws JposException {
        screenModeListDirectIO = value;
    }

    public synchronized void setCapCharacterSet(int value) {
        capCharacterSet = value;
    }

    /**
     * Keeps the array reference as passed, and getValidCharacterSets returns that same reference,
     * so later changes to the array show through the getter.
     */
    public synchronized void setValidCharacterSets(int[] sets) throws JposException {
        validCharacterSets = sets;
    }

    public synchronized int[] getValidCharacterSets() throws JposException {
        // Returns null until setValidCharacterSets is called, because the field has no initializer
        // and initProperties never sets it.
        return validCharacterSets;
    }

    public synchronized void setRotateText180(boolean value) {
        rotateText180 = value;
    }

    public synchronized boolean getRotateText180() {
        return rotateText180;
    }

    /**
     * Leaves characterSet, characterSetList, validCharacterSets, interCharacterWait and every
     * capability field untouched, so these keep whatever values they already hold. A subclass
     * override has to call this first and then write its own values.
     */
    synchronized void initProperties() throws JposException {
        // Runs first so the values written below are the last ones stored, including the service
        // version.
        super.initProperties();
        setDeviceServiceVersion(LINEDISPLAY_SERVICE_VERSION);
        setBlinkRate(0);
        setColumns(0);
        setCurrentWindow(0);
        setCursorColumn(0);
        setCursorRow(0);
        setCursorType(0);
        // Differs from the field initializer, which is false, so after initialization the cursor
        // updates by default.
        setCursorUpdate(true);
        setCustomGlyphList("");
        // Brightness resets to 100 here, although the field starts at 0.
        setDeviceBrightness(100);
        setDeviceColumns(0);
        setDeviceDescriptors(0);
        setDeviceRows(0);
        setDeviceWindows(0);
        setGlyphHeight(0);
        setGlyphWidth(0);
        setMapCharacterSet(false);
        setMarqueeFormat(0);
        setMarqueeRepeatWait(0);
        setMarqueeType(0);
        setMarqueeUnitWait(0);
        setMaximumX(0);
        setMaximumY(0);
        setRows(0);
        setScreenMode(0);
        // Differs from the field's empty initializer, so after initialization the list reads
        // "2x20".
        setScreenModeList("2x20");
        setScreenModeListDirectIO("");
        setRotateText180(false);
    }

    private int blinkRate = 0;

    private boolean capBitmap = false;

    private boolean capBlinkRate = false;

    /**
     * Starting capability value; setCapCursorType can change it.
     */
    private int capCursorType = 8;

    private int capCharacterSet = 998;

    private boolean capCustomGlyph = false;

    private boolean capMapCharacterSet = false;

    private int capReadBack = 0;

    private int capReverse = 0;

    private boolean capScreenMode = false;

    private int characterSet = 0;

    private String characterSetList = ""; // Character sets supported by this

    // device service

    private int columns = 0;

    private int currentWindow = 0;

    private int cursorColumn = 0;

    private int cursorRow = 0;

    private int cursorType = 0;

    /**
     * Holds false only until initProperties sets it to true.
     */
    private boolean cursorUpdate = false;

    private String customGlyphList = "";

    private int deviceBrightness = 0;

    private int deviceColumns = 0;

    private int deviceDescriptors = 0;

    private int deviceRows = 0;

    private int deviceWindows = 0;

    private int glyphHeight = 0;

    private int glyphWidth = 0;

    private int interCharacterWait = 0;

    private boolean mapCharacterSet = false;

    private int marqueeFormat = 0;

    private int marqueeRepeatWait = 0;

    private int marqueeType = 0;

    private int marqueeUnitWait = 0;

    private int maximumX = 0;

    private int maximumY = 0;

    private int rows = 0;

    private int screenMode = 0;

    // Defines the supported screen mode, e.g., 1x20, 2x40, etc.
    private String screenModeList = "";

    // The screen mode, in a format that can be used directly in this device
    // service
    private String screenModeListDirectIO = "";

    /**
     * No initializer, so it stays null until a subclass or caller supplies the sets.
     */
    private int[] validCharacterSets;

    private boolean rotateText180 = false;

    /**
     * Takes the shared DeviceServiceConst version number; initProperties writes it as the device
     * service version.
     */
    private static final int LINEDISPLAY_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;
}
