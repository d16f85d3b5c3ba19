/*
 * Drives a POS character display by keeping an in-memory mirror of the whole screen and rewriting
 * all of it to the device after each text change. displayText encodes the string with the
 * ByteEncoder for the current character set and places the bytes into the mirror from the cursor
 * position, wrapping and scrolling as it goes. updateDisplayFromBuffer then turns the device
 * cursor off and writes every row as one string; scrollText likewise edits the mirror before
 * redrawing. The encoder is created when the device is enabled or the character set changes, and
 * the mirror is allocated in getPOSSDeviceClass, so both must exist before any text call. Native
 * error 317 becomes JPOS_E_OFFLINE and every other native error becomes JPOS_E_FAILURE, while
 * windows, marquees, brightness, glyphs and bitmaps are refused with JPOS_E_ILLEGAL.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.LineDisplayServiceImp;
import com.ibm.jpos.services.LineDisplayServiceState;
import com.ibm.jpos.services.ServiceInstanceImp;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosException;

import java.io.UnsupportedEncodingException;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;

public abstract class POSSLineDisplayServiceImp extends POSSDeviceServiceImp implements LineDisplayServiceImp {
    /**
     * State fetched once in the constructor; it supplies the row and column counts, the cursor,
     * the valid character sets and the CursorUpdate flag.
     */
    LineDisplayServiceState serviceState = null;
    /**
     * Set by a horizontal scroll when the encoder uses a double-byte code page; setCharacterSet
     * clears it and redraws only when the new encoder is double-byte too.
     */
    boolean refresh = false;
    /**
     * Encoder for the current character set. It stays null until setDeviceEnabled(true) or
     * setCharacterSet builds one, and displayText and horizontal scrollText dereference it.
     */
    ByteEncoder be = null;
    /**
     * Copy of the screen indexed [row][column], holding one char per byte cell; every redraw sends
     * all of it.
     */
    char[][] displayBuffer; 
    private static final String className = "POSSLineDisplayServiceImp";
    protected POSSLineDisplayServiceImp(DeviceServiceAbstraction dsA) throws JposException {
        super(dsA);
        serviceState = (LineDisplayServiceState) dsA.getDeviceServiceState();
    }

    protected final String getPOSSDeviceClass() {
        // Allocation happens here rather than in the constructor, so any method that touches
        // displayBuffer relies on this having run first; the sizes come from getRows and
        // getColumns at that moment.
        displayBuffer = new char[serviceState.getRows()][serviceState.getColumns()];
        // Seed with blanks
        for (int row = 0; row < serviceState.getRows(); row++)
            for (int column = 0; column < serviceState.getColumns(); column++)
                displayBuffer[row][column] = ' ';

        return "PosDisplay";
    }
    
    
    public static ServiceInstanceImp createImp(DeviceServiceAbstraction ds) throws JposException {
        return POSSImpFactory.createImp(ds);
    }

    public void setDeviceEnabled(boolean enable) throws JposException {
        super.setDeviceEnabled(enable);
        try {
            if (enable) {
                int characterSet = serviceState.getCharacterSet();
                // DISP_CS_ASCII is sent as code page 437; any other character set value is passed
                // to ByteEncoder as a code page number.
                be = new ByteEncoder(characterSet == LineDisplayConst.DISP_CS_ASCII ? 437 : characterSet);
                int codePage = be.getCodePage();
                // The device is set to the code page the encoder reports, so the bytes written and
                // the device's reading of them use the same table.
                getPosDevice().setCodePage(codePage);
            }
        } catch (PosException pe) {
            // As a last parachute, fall back to the device's current code page
            try {
                // On a native error the encoder is rebuilt from whatever code page the device
                // currently has. If that also fails, the exception is dropped and be keeps its
                // previous value, possibly null.
                int codePage = getPosDevice().getCodePage();
                be = new ByteEncoder(codePage);
            } catch (Exception snh) {}
        } catch (UnsupportedEncodingException ucpe) {
            // An encoding Java cannot handle is reported as JPOS_E_FAILURE, unlike native errors,
            // which are absorbed above.
            throw new JposException(JposConst.JPOS_E_FAILURE, ucpe.getMessage(), ucpe);
        }
    }

    public void setCharacterSet(int characterSet) throws JposException {
        Tracer.trace(4, className, "setCharacterSet(" + characterSet +")", "Entry");
        int[] validSets = serviceState.getValidCharacterSets();
        int currentSet = -1;

        // ASCII is accepted even when it is absent from the valid list. Any other value must
        // appear in getValidCharacterSets, or JPOS_E_ILLEGAL is thrown before the device is
        // touched; currentSet only records whether a match was found.
        if (characterSet != LineDisplayConst.DISP_CS_ASCII) {
            for (int i = 0; i < validSets.length; i++) {
                if (validSets[i] == characterSet) {
                    currentSet = i;
                    break;
                }
            }
        } else
            currentSet = 0;  // ASCII character set

        if (currentSet == -1) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        } else {
            PosArg[] args = new PosArg[1];
            try {
                // translated to appropriate native codepage
                be = new ByteEncoder(characterSet == LineDisplayConst.DISP_CS_ASCII ? 437 : characterSet);
                int codePage = be.getCodePage();
                getPosDevice().setCodePage(codePage);
                // Redraws the whole mirror after a DBCS horizontal scroll; the cursor position
                // does not affect where it lands.
                if (refresh && be.isDBCSCodePage()) {
                    refresh = false;
                    updateDisplayFromBuffer();
                }
                Tracer.trace(4, className, "CodePage = " + codePage, "Set");
            } catch (PosException pe) {
                if(pe.getErrorCode() == 317)
                    throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
                else
                    throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
            } catch(UnsupportedEncodingException ucp) {
                Tracer.trace(4, className, "setcharset", "Unsupported CODE PAGE EXCEPTION in Linedisplay");
                throw new JposException(JposConst.JPOS_E_FAILURE, "Codepage failure");
            }
        }
        Tracer.trace(4, className, "setCharacterSet()", "Exit");
    }

    public void setCurrentWindow(int currentWindow) throws JposException {
        Tracer.trace(4, className, "setCurrentWindow(" +currentWindow +")", "Entry");
        // Only window 0 exists, since createWindow always refuses.
        if (currentWindow != 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        Tracer.trace(4, className, "setCurrentWindow()", "Exit");
    }

    public void setCursorUpdate(boolean cursorUpdate) throws JposException {
        // No real Cursor here so just ignore
    }

    // Start of Intentional Unsupport
    public void setDeviceBrightness(int brightness) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    public void setInterCharacterWait(int interCharacterWait) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    public void setMarqueeFormat(int marqueeFormat) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    public void setMarqueeRepeatWait(int marqueeRepeatWait) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    public void setMarqueeType(int marqueeType) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    public void setMarqueeUnitWait(int marqueeUnitWait) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    public void setCursorType(int cursorType) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    public void setScreenMode(int screenMode) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    // End of Intentional Unsupport

    public void clearDescriptors() throws JposException {
        Tracer.trace(4, className, "clearDescriptors()", "Entry");
        PosArg[] args = new PosArg[1];
        // Sends a single "displayLightsOn" argument of 0 through the same ioctl 305 that
        // updateDisplayFromBuffer uses for the cursor setting.
        args[0] = new PosArg("displayLightsOn", 0);
        try {
            getPosDevice().ioctl(305, args);
        } catch (PosException pe) {
            if(pe.getErrorCode() == 317)
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
            else
                throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }
        Tracer.trace(4, className, "clearDescriptors()", "Exit");
    }

    public void clearText() throws JposException {
        Tracer.trace(4, className, "clearText()", "Entry");

        // The mirror is blanked first so that later redraws do not bring old text back; the cursor
        // position is left unchanged.
        for (int row = 0; row < serviceState.getDeviceRows(); row++) {
            for (int column = 0; column < serviceState.getDeviceColumns(); column++) {
                displayBuffer[row][column] = ' ';
            }
        }
        try {
            // The device is told by ioctl 4401, with no arguments, rather than by writing the
            // blank mirror.
            getPosDevice().ioctl(4401);
        } catch (PosException pe) {
            if(pe.getErrorCode() == 317)
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
            else
                throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }
        Tracer.trace(4, className, "clearText()", "Exit");
    }

    public void createWindow(int viewportRow, int viewportColumn, int viewportHeight, int viewportWidth, int windowHeight, int windowWidth) throws JposException {
        // Because we currently don't support composite images, we can't support this method
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public void destroyWindow() throws JposException {
        // This method is valid only when windows were previously created by an explicit call to createWindow, but we don't support that because we don't support composite character images - see createWindow
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * Stores one byte as a char at the given cell and returns 0, meaning one cell was used;
     * displayText treats a non-zero return as a two-cell character and skips the following byte.
     * Row and column arrive as the one-element arrays that displayText's loop advances.
     */
    public int putDisplayBuffer(int[] row, int[] col, byte[] data, int idx) throws JposException {
        int procret = 0;
        displayBuffer[row[0]][col[0]] = (char)data[idx];
        return procret;
    }

    public void displayText(String data, int attribute) throws JposException {
        Tracer.trace(4, className, "displayText(" + data + ", " + attribute +")", "Entry");
        int procret;
        // Text is encoded first, so the loop below counts bytes, not Java chars, and each byte
        // takes one cell.
        byte[] wdata = be.getBytes(data);
        int rows = serviceState.getRows();
        int columns = serviceState.getColumns();
        int[] row = {serviceState.getCursorRow()};
        int[] column = {serviceState.getCursorColumn()};

        for (int i = 0; i < wdata.length; i++) {
            // A column equal to the width means the previous byte filled the last cell, so the
            // wrap waits until another byte needs placing; on the last row it scrolls the mirror
            // up one row, which also redraws the device. Example, 2x20 with the cursor at row 0,
            // column 19 and text "AB": A fills column 19, leaving column 20, then B wraps and
            // lands at row 1, column 0.
            if (column[0] == columns) {
                if (row[0] < rows - 1) {
                    row[0]++;
                } else {
                    scrollText(1, 1);
                }
                column[0] = 0;
            } 

            if (wdata[i] == '\r') {
                column[0] = 0;
            } else if (wdata[i] == '\n') {
                // Setting the column past the width forces the overflow branch below, which moves
                // to column 0 of the next row or scrolls.
                column[0] = columns + 1; //fake the column overflow.
            } else {
                procret = putDisplayBuffer(row, column, wdata, i);
                column[0]++;
                // A non-zero return means the next byte was consumed too, so both the index and
                // the column advance once more, and the overflow check is skipped for this step.
                if (procret != 0) {
                    i++;
                    column[0]++;
                    continue;
                }
            }
            
            //The column overflow is caused either during displaying or by new line.
            if (column[0] > columns) {  // column overflow
                // A normal byte leaves the column no larger than the width, so only a newline or a
                // two-cell step gets here. Example, 2x20 with the cursor at row 0, column 0 and
                // text "AB\nC": A and B fill columns 0 and 1, the newline sets column 21 and moves
                // to row 1, column 0, and C lands there.
                if (row[0] < (rows-1)) {
                    row[0]++;
                    column[0] = 0;
                } else {  //last line, enforce scrolling
                    // if we're at not at the last byte already,
                    //  scroll
                    if (i != wdata.length - 1) {
                        // When more bytes follow, the mirror scrolls up one row and writing
                        // resumes at column 0 of the blanked last row.
                        scrollText(1, 1);
                        column[0] = 0;
                    } else {
                        column[0] = columns;
                        // just hang out at the last position of this line; when the next character
                        //  is placed into the buffer, then we'll see a column overflow and we'll either
                        //  wrap-around or scroll on the next character.
                    }
                }
            }

        }
        // The cursor is only stored back when CursorUpdate is true; otherwise the next call starts
        // again from the old cursor.
        if (serviceState.getCursorUpdate()) {
            serviceState.setCursorRow(row[0]);
            serviceState.setCursorColumn(column[0]);
        }

        // update the display with the contents of the displayBuffer
        updateDisplayFromBuffer();
        Tracer.trace(4, className, "displayText()", "Exit");
    }

    /**
     * Updates the display with the current contents of the
     * buffer.  Turns the cursor off and
     * writes the entire buffer to the display.
     */
    private void updateDisplayFromBuffer() throws JposException {
        Tracer.trace(4, className, "updateDisplayFromBuffer()", "Entry");
        PosArg[] args = new PosArg[1];
        args[0] = new PosArg("displayCursor", 0);
        try {
            getPosDevice().ioctl(305, args);
        } catch (PosException pe) {
            if(pe.getErrorCode() == 317)
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
            else
                throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }
            
        StringBuffer data = new StringBuffer();
        // Rows are joined with no separator, so the device gets one string of rows times columns
        // characters, for example 40 for a 2x20 display.
        for (int row = 0; row < serviceState.getRows(); row++) {
            data.append(new String(displayBuffer[row]));                
        }
        try {
            getPosDevice().write(new String(data));
        } catch (PosException pe) {
            if(pe.getErrorCode() == 317)
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
            else
                throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }    
        Tracer.trace(4, className, "updateDisplayFromBuffer()", "Exit");
    }

    // we don't support this because delegate wants it
    public void displayTextAt(int row, int column, String data, int attribute) throws JposException {
    }

    // this is unnecessary because our displayText does a refresh 
    public void refreshWindow(int window) throws JposException {
        // Accepts only window 0 and sends nothing to the device.
        if (window != 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }            
    }

    // we don't support this because delegate wants it
    public void setCursorColumn(int cursorColumn) throws JposException {
    }

    // we don't support this because delegate wants it
    public void setCursorRow(int cursorRow) throws JposException {
    }

    /**
     * Descriptor handling is left to subclasses; clearDescriptors here only sends one ioctl.
     */
    public abstract void setDescriptor(int descriptor, int attribute) throws JposException ;

    public void scrollText(int direction, int units) throws JposException {
        // jpos.LineDisplayConst.DISP_ST_UP  jpos.LineDisplayConst.DISP_ST_DOWN  jpos.LineDisplayConst.DISP_ST_LEFT  jpos.LineDisplayConst.DISP_ST_RIGHT
        Tracer.trace(4, className, "scrollText(" + direction +", "+ units +")", "Entry");
        // Vertical scrolls shift the mirror by one row per unit; units of 0 or less shift nothing
        // but still redraw.
        int rows = serviceState.getRows();
        int columns = serviceState.getColumns();
        switch (direction) {
            case LineDisplayConst.DISP_ST_UP :
                for (int times = 0; times < units; times++) {
                    for (int tRow = 0; tRow < rows - 1; tRow++) {
                        // Copying each row from the one below moves every row up; row 0's old
                        // content is lost and the last row is then blanked.
                        System.arraycopy(displayBuffer[tRow + 1], 0, displayBuffer[tRow], 0, columns);
                    }
                    for (int tCol = 0; tCol < columns; tCol ++) {
                        displayBuffer[rows - 1][tCol] = ' ';
                    }
                }
                break;
            case LineDisplayConst.DISP_ST_DOWN :
                for (int times = 0; times < units; times++) {
                    for (int tRow = rows - 1; tRow > 0; tRow--) {
                        // Iterating from the bottom keeps each source row intact until it has been
                        // copied.
                        System.arraycopy(displayBuffer[tRow - 1], 0, displayBuffer[tRow], 0, columns);
                    }
                    for (int tCol = 0; tCol < columns; tCol ++) {
                        displayBuffer[0][tCol] = ' ';
                    }
                }
                break;
            case LineDisplayConst.DISP_ST_LEFT :
            case LineDisplayConst.DISP_ST_RIGHT :
                if (be.isDBCSCodePage()) {
                    // Only double-byte encoders set the flag that setCharacterSet later uses to
                    // redraw the whole mirror.
                    refresh = true;
                }
                char[] tbuf = new char[columns];
                // direction is reused as a signed shift in columns: positive for left, negative
                // for right.
                direction = (direction == LineDisplayConst.DISP_ST_LEFT) ? units : -units;
                char cache;
                for (int r = 0; r < rows; r++) {
                    System.arraycopy(displayBuffer[r], 0, tbuf, 0, displayBuffer[r].length);
                    // A shift of the full width or more clears the text through clearText and
                    // returns without the final redraw; the test depends only on the shift, so it
                    // fires on the first row.
                    if (direction >= tbuf.length || (-tbuf.length >= direction && direction < 0)) {
                        clearText();
                        return;
                    }
                    if (direction > 0) {
                        // For a left shift, cache holds the last character pushed off the left
                        // edge. Example with 20 columns and units 3: cache is tbuf[2], tbuf[3..19]
                        // move to tbuf[0..16], and tbuf[17..19] become blanks.
                        cache = tbuf[direction - 1];
                        System.arraycopy(tbuf, direction, tbuf, 0, tbuf.length - direction);
                        for (int z = 1; z <= direction; z++) {
                            tbuf[tbuf.length - z] = ' ';                            
                        }                        
                    } else {
                        int neg = -direction;
                        System.arraycopy(tbuf, 0, tbuf, neg, tbuf.length - neg);
                        // For a right shift, cache is read after the copy, so it holds the
                        // character that now sits in the last column.
                        cache = tbuf[tbuf.length - 1];
                        for (int z = 0; z < neg; z++) {
                            tbuf[z] = ' ';
                        }
                    }
                    // A lead byte in cache means a double-byte pair was split at the edge. The
                    // stray trail byte at column 0 after a left shift, or the lead byte left in
                    // the last column after a right shift, is blanked.
                    if (be.isDBCSCodePage() && be.isDBCSLeadByte((byte)cache)) {
                        tbuf[(direction > 0) ? 0 : tbuf.length - 1] = ' ';
                    }
                    System.arraycopy(tbuf, 0, displayBuffer[r], 0, columns);
                }
                break;
            default:
                // Unknown directions throw before the mirror or the device is changed.
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        updateDisplayFromBuffer();
        Tracer.trace(4, className, "scrollText()", "Exit");
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  JavaPOS 1.6 - 1.8 methods: the POS Subsystem displays have no custom
    //  glyphs (CapCustomGlyph), bitmaps (CapBitmap), read back (CapReadBack)
    //  or blink rate (CapBlinkRate), so these answer JPOS_E_ILLEGAL
    //
    ///////////////////////////////////////////////////////////////////////////

    public void defineGlyph(int glyphCode, byte[] glyph) throws JposException
    {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Custom glyphs are not supported");
    }

    public void displayBitmap(String fileName, int width, int alignmentX, int alignmentY) throws JposException
    {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bitmaps are not supported");
    }

    public void setBitmap(int bitmapNumber, String fileName, int width, int alignmentX, int alignmentY) throws JposException
    {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bitmaps are not supported");
    }

    public void readCharacterAtCursor(int[] aChar) throws JposException
    {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Reading back is not supported");
    }

    public void setBlinkRate(int blinkRate) throws JposException
    {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Blink rate is not supported");
    }
}
