package com.ibm.jpos.services;

import jpos.JposException;

/**
 * This interface is for and is consumed only by the Line Display service.
 * <p>
 * Most of the actual I/O for a command is performed in this
 * implementation class.  The service state is modified directly in
 * the service class since it doesn't require any synchronization with
 * the service event stream.
 *
 */
public interface LineDisplayServiceImp extends DeviceServiceImp {

    /**
     * Clear text
     *
     * @throws     JposException
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * </ul>
     * @see doImp_before_validateCheck
     * @see doImp_after_validateCheck
     */
    void clearText() throws JposException;

    /**
     * Display text at a certain row and column
     *
     * @param       column  column at which the text should begin
     * @param       data    text data to be displayed
     * @param       attr    DISP_DT_NORMAL const or DISP_DT_BLINK const
     * @param       row     row and column at which the text should be displayed
     *
     * @throws      JposException
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_before_text
     * <li>doImp_after_text
     * </ul>
     * @jpos.message doImp_before_text
     * <dd>Device context is available for delivering the text.
     * <dt>Argument 0: DeviceContext context: DeviceContext for delivering the text.
     * <dt>Argument 1: data text
     * @jpos.message doImp_after_text
     * <dd>Send this message to implementation to deliver the text.
     * <dt>Argument #0: DeviceContext context: DeviceContext for the text to be delivered.
     * <dt>Argument #1: int[] characterData : values of 0-65535
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     *
     */
    void displayTextAt(int row, int column, String data, int attr)
            throws JposException;

    /**
     * Display text at the current row and column.
     *
     * @param       data            text data to be displayed
     * @param       attr            DISP_DT_NORMAL const or DISP_DT_BLINK const
     * @exception   JposException   An error occured.
     * @jpos.message doImp_before_text
     * <dd>Device context is available for delivering the text.
     * <dt>Argument 0: DeviceContext context: DeviceContext for delivering the text.
     * <dt>Argument 1: data text
     * @jpos.message doImp_after_text
     * <dd>Send this message to implementation to deliver the text.
     * <dt>Argument #0: DeviceContext context: DeviceContext for the text to be delivered.
     * <dt>Argument #1: int[] characterData : values of 0-65535
     */
    void displayText(String data, int attr) throws JposException;

    /**
     * Reads the character at the current cursor position
     *
     * @exception   JposException
     * @see         #setCurrentWindow
     * @see         #scrollText
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_before_readCharacter
     * <li>doImp_after_readCharacter
     * </ul>
     * @jpos.message doImp_before_readCharacter
     * <dd>Device context is available for ready the character.
     * <dt>Argument 0: DeviceContext context: DeviceContext for reading the character.
     * @jpos.message doImp_after_reachCharacter
     * <dd>Send this message to implementation to reach the character.
     * <dt>Argument #0: DeviceContext context: DeviceContext for the character to be read.
     * <dt>Argument #1: int[] rawCharData  The font representation of the character.
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void readCharacterAtCursor(int[] rawCharData) throws JposException;

    /**
     * Set blink rate
     */
    void setBlinkRate(int blinkRate) throws JposException;

    /**
     * Set or clear a certain descriptor
     *
     * @param  number           number of descriptor
     * @param  attribute        DISP_DA_ON const or DISP_DA_OFF const
     * @exception  JposException
     * @see        #setCharacterSet
     * @see        #setMapCharacterSet
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_descriptor
     * </ul>
     * @jpos.message doImp_after_descriptor
     * <dd>Send this message to implementation to set the value of the descriptor.
     * <dt>Argument #0: DeviceContext context: DeviceContext for the descriptor field setting.
     * <dt>Argument #1: int descriptorNum
     * <dt>Argument #2: int attribute
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setDescriptor(int number, int attribute) throws JposException;

    /**
     * Displays bit image on the screen
     *
     * @param  rasterData   displayed bit image
     * @param  width        in pixels, defines size of display area
     * @param  alignment    PTR_BM_LEFT const, PTR_BM_RIGHT const or
     *                      PTR_BM_CENTER const
     * @exception  JposException
     * @see        #setCurrentWindow
     * @see        #scrollText
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_displayBitmap
     * </ul>
     * @jpos.message doImp_after_displayBitmap
     * <dd>Send this message to implementation to display the bitmap.
     * <dt>Argument #0: DeviceContext context: DeviceContext for delivering the display bitmap request.
     * <dt>Argument #1: String rasterData
     * <dt>Argument #2: int width
     * <dt>Argument #3: int alignment
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void displayBitmap(String rasterData, int width, int alignment, int location)
            throws JposException;

    /**
     * Sets specified bit image
     *
     * @param  bitmapNumber  number of bit image to set
     * @param  rasterData    bit image to be set
     * @param  width         bit image width
     * @param  accessDensity bit image density
     * @param  alignment     bit image alignment
     * @exception  JposException
     * @see        #setCurrentWindow
     * @see        #setBitmap
     * @see        #createWindow
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_bitmap
     * </ul>
     * @jpos.message doImp_after_bitmap
     * <dd>Send this message to implementation to set the pixels of the bitmap.
     * <dt>Argument #0: DeviceContext context: DeviceContext for the bitmap request.
     * <dt>Argument #1: int bitmapNumber
     * <dt>Argument #2: String rasterData
     * <dt>Argument #3: int width
     * <dt>Argument #4: int accessDensity
     * <dt>Argument #5: int alignment
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setBitmap(int bitmapNumber, String rasterData, int width, int accessDensity, int alignment)
            throws JposException;

    /**
     * Set brightness
     *
     * @param deviceBrightness Brightness in percents of normal output power:
     * 	<br>0 means completely off,
     *  100 means full power.
     */
    void setDeviceBrightness(int deviceBrightness) throws JposException;

    /**
     * Set character set.
     *
     * @param       characterSet   a character set
     * @exception   JposException
     * @see         #setCurrentWindow
     * @see         #scrollText
     * @see         #setMapCharacterSet
     * @jpos.message doImp_before_requestCheck
     * @jpos.message doImp_after_requestCheck
     * @jpos.message doImp_characterSet
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
    */
    void setCharacterSet(int characterSet) throws JposException;

    /**
     * Creates a window
     *
     * @param row1      viewport row of window
     * @param col1      viewport column of window
     * @param row2      viewport row of window
     * @param col2      viewport column of window
     * @param height    height of the window
     * @param width     width of the window
     * @exception   JposException
     * @see         #setCurrentWindow
     * @see         #scrollText
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_createWindow
     * </ul>
     * @jpos.message doImp_after_createWindow
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void createWindow(int row1, int col1, int row2, int col2, int height, int width)
            throws JposException;

    /**
     * Sets the current window
     *
     * @param       window  number of the window to make current
     * @exception   JposException
     * @see         #createWindow
     * @see         #scrollText
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * </ul>
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setCurrentWindow(int window) throws JposException;

    /**
     * Set the cursor column.
     * <p>
     * If the cursor is initially located in a different row, moving the cursor
     * horizontally using this method also causes it to move to the specified
     * row (vertically).
     * <p>
     * The column indexes start at zero. If the column is smaller than zero or
     * greater than or equal to the number of columns in the display, an
     * exception is thrown and the cursor remains at its last position.
     * Some devices may not accept a request to move the cursor to the column
     * one beyond the last valid column as valid. Applications should be aware
     * of this limitation, and may wish to either avoid using that column
     * position, or detect any failure to set the column variable to that column
     * position as an indication a cursor movement may have failed.
     * <p>
     * A cursor row is independent of any window currently in effect.
     * <p>
     *
     * @param cursorColumn the column number to place the cursor at in the
     * current row.
     *
     * @throws     JposException
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_cursor
     * </ul>
     * @see doImp_before_validateCheck
     * @see doImp_after_validateCheck
     * @see doImp_after_cursor
     */
    void setCursorColumn(int cursorColumn) throws JposException;

    /**
     * Set the cursor row.
     * <p>
     * If the cursor is initially located in a different column, movement of the
     * cursor using this method also causes it to move horizontally to the
     * specified column.
     * <p>
     * The row indexes start at zero. If the row is smaller than zero or larger
     * than or equal to the number of rows in the display an exception is thrown
     * and the cursor remains at its last position.
     * <p>
     * Note that scrolling is unaffected by the current cursor row location.
     * <p>
     *
     * @param cursorRow the row number to place the cursor at in the current column.
     *
     * @throws     JposException
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_cursor
     * </ul>
     * @see doImp_before_validateCheck
     * @see doImp_after_validateCheck
     * @see doImp_after_cursor
     */
    void setCursorRow(int cursorRow) throws JposException;

    /**
     * Set cursor type.
     *
     * @param       type
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_cursorType
     * </ul>
     * @jpos.message doImp_after_cursorType
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setCursorType(int type) throws JposException;

    /**
     * Set the cursor update.
     * <p>
     * If true, then the cursor is displayed at the cursor position specified
     * with the cursor column and row properties. If false, the cursor is not
     * displayed. The cursor can be displayed only if cursorType property is set
     * to one of the defined cursor property constants.
     * <p>
     *
     * @param cursorUpdate true to display the cursor, false to not display the cursor.
     *
     * @throws     JposException
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_update
     * </ul>
     * @see doImp_before_validateCheck
     * @see doImp_after_validateCheck
     * @see doImp_after_update
     */
    void setCursorUpdate(boolean cursorUpdate) throws JposException;

    /**
     * Set interchar wait.
     *
     * @param       interCharacterWait
     * @exception   JposException
     * @jpos.message doImp_before_requestCheck
     * @jpos.message doImp_after_requestCheck
     * @jpos.message doImp_after_interCharacterWait
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     * @jpos.message doImp_interCharacterWait
     */
    void setInterCharacterWait(int interCharacterWait) throws JposException;

    /**
     * Set map character set flag.
     *
     * @param       mapCharacterSet
     * @exception   JposException
     * @see         #setCurrentWindow
     * @see         #scrollText
     * @see         #setCharacterSet
     * @jpos.message doImp_before_requestCheck
     * @jpos.message doImp_after_requestCheck
     * @jpos.message doImp_mapCharacterSet
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setMapCharacterSet(boolean mapCharacterSet) throws JposException;

    /**
     * Clear descriptors.
     *
     * @exception   JposException
     * @see         #setCharacterSet
     * @see         #setMapCharacterSet
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     * @jpos.message doImp_clearDescriptors
     */
    void clearDescriptors() throws JposException;

    /**
     * Set marquee.
     *
     * @param       marqueeFormat
     * @see         #setCurrentWindow
     * @see         #scrollText
     * @jpos.message doImp_before_requestCheck
     * @jpos.message doImp_after_requestCheck
     * @jpos.message doImp_marqueeFormat
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setMarqueeFormat(int marqueeFormat) throws JposException;

    /**
     * Set marquee repeat wait.
     *
     * @param       marqueeRepeatWait
     * @see         #setCurrentWindow
     * @see         #scrollText
     * @jpos.message doImp_before_requestCheck
     * @jpos.message doImp_after_requestCheck
     * @jpos.message doImp_marqueeRepeatWait
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setMarqueeRepeatWait(int marqueeRepeatWait) throws JposException;

    /**
     * Set marquee type.
     *
     * @param       marqueeType
     * @see         #setCurrentWindow
     * @see         #scrollText
     * @jpos.message doImp_before_requestCheck
     * @jpos.message doImp_after_requestCheck
     * @jpos.message doImp_marqueeType
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setMarqueeType(int marqueeType) throws JposException;

    /**
     * Set marquee unit wait.
     *
     * @param       marqueeUnitWait
     * @see         #setCurrentWindow
     * @see         #scrollText
     * @jpos.message doImp_before_requestCheck
     * @jpos.message doImp_after_requestCheck
     * @jpos.message doImp_marqueeUnitWait
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void setMarqueeUnitWait(int marqueeUnitWait) throws JposException;

    /**
     * Refresh the current window.
     *
     * @exception   JposException
     * @see         #setCurrentWindow
     * @see         #scrollText
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_refreshWindow
     * </ul>
     * @jpos.message doImp_after_refreshWindow
     * <dd>Refresh the content of the current window.
     * <dt>Argument #0: int window : number of the current window
     * <dt>Argument #1: DisplayWindow dw : state of the current window
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void refreshWindow(int window) throws JposException;

    /**
     * Scroll text directly on the service object.
     *
     * @param       direction  direction for scrolling
     * @param       units      number of units to scroll
     * @exception   JposException
     * @see         #setCurrentWindow
     * @see         #scrollText
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_scrollText
     * </ul>
     * @jpos.message doImp_after_scrollText
     * <dd>Scroll text directly on the service object.
     * <dt>Argument #0: DeviceContext dc: DeviceContext for scroll text request.
     * <dt>Argument #1: int direction
     * <dt>Argument #2: int units
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void scrollText(int direction, int units) throws JposException;

    /**
     * Destroys the current window
     *
     * @exception   JposException
     * @see         #setCurrentWindow
     * @see         #scrollText
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * </ul>
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void destroyWindow() throws JposException;

    /**
     * Define a logical/physical glyph equivalence.
     * <p>
     *
     * @param  kanji    kanji prototype code
     * @param  raw      display on device for prototype code
     * @exception  JposException
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_glyphMode
     * <li>doImp_after_glyphMode
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_after_defineGlyph
     * </ul>
     * @jpos.message  doImp_after_defineGlyph
     * <dd>Define a logical/physical glyph equivalence.
     * <dt>Argument #0: int kanji:           The logical definition of the raw glyph to map to.
     * <dt>Argument #1: byte[] raw:          The device specific font definition
     * @jpos.message doImp_before_validateCheck
     * @jpos.message doImp_after_validateCheck
     */
    void defineGlyph(int kanji, byte[] raw) throws JposException;

    /**
     * Set mode of the show methods.
     * <p>
     * the mode can be neither DISP_SM_FIT nor DISP_SM_TRUNCATE or if the value is negative
     * an exception is thrown and the mode remains at its last value.
     * <p>
     * This method is supported is mode is DISP_SM_FIT or DISP_SM_TRUNCATE
     * <p>
     *
     * @param screenMode the new screen mode
     *
     * @throws     JposException
     *
     * <b>Messages activated:</b>
     * <ul>
     * <li>doImp_before_validateCheck
     * <li>doImp_after_validateCheck
     * <li>doImp_before_screenMode
     * <li>doImp_after_screenMode
     * </ul>
     * @see doImp_before_validateCheck
     * @see doImp_after_validateCheck
     * @see doImp_before_screenMode
     * @see doImp_after_screenMode
     */
    void setScreenMode(int screenMode) throws JposException;

}
