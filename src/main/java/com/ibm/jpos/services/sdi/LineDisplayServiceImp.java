/*
 * Implements a JavaPOS line display service that talks to the device through a LineDisplayHandle.
 * Text from displayText is encoded for the current character set and laid into two in-memory row
 * buffers, one for characters and one for decimal-point marks. Each changed row is then sent to
 * the device as a write command. open sizes the buffers from the state's rows and columns, and
 * postOpen reads the device id and fills state properties such as valid character sets, cursor
 * capability and glyph sizes for that id. Other settings are each sent as one command from the
 * handle's command factory, then submitted and recycled: character set, brightness, cursor mode,
 * descriptors, screen mode and glyphs. The cursor fields, buffers, rows and columns are shared by
 * all these methods, so initLineDisplayServiceImp must run before any text or scroll call.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.DirectIO;
import com.ibm.jpos.services.LineDisplayServiceState;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.LineDisplayCmd;
import com.ibm.posj.LineDisplayHandle;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCats;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;

public class LineDisplayServiceImp extends AbstractDeviceServiceImp implements
               com.ibm.jpos.services.LineDisplayServiceImp, DirectIO
   {
    /**
     * Only hands the abstraction to the superclass; the buffers, rows and columns stay unset until
     * open calls initLineDisplayServiceImp.
     */
    LineDisplayServiceImp(DeviceServiceAbstraction dsa)
      {
      super(dsa);
      }

    // Buffers for displaying text strings
    private byte[][]        displayBuffer       = null;
    /**
     * Same rows-by-columns shape as displayBuffer. Only the device with id 0xBD1 stores anything
     * but spaces here: a '.' in a cell means a decimal point follows the character in the same
     * cell of displayBuffer.
     */
    private byte[][]        displayBufferDec    = null;

    // cursor position
    private int             cursorColumn        = 0;
    /**
     * Working copies of the state's cursor row and column. displayText loads them from state,
     * updateBuffersText advances them while writing, and they are copied back to state only when
     * CursorUpdate is true.
     */
    private int             cursorRow           = 0;
    /**
     * Linear cursor index, row times columns plus column, set by updateBuffersText when
     * CursorUpdate is on. It is sent as a byte with every row write and must lie within
     * 0..columns*rows.
     */
    private int             cursorPosition      = 0;

    // LineDisplay attributes
    private int             columns             = 0;
    /**
     * Character set last pushed to the device by displayText. It starts at 0, so the first
     * displayText with a nonzero CharacterSet sends the selection.
     */
    protected int           lastCharacterSetValue  = 0;
    /**
     * Row count that bounds the buffers and every scroll loop; taken from state at open and
     * replaced after a screen mode change.
     */
    protected int           rows                   = 0;
    /**
     * Set when an online event arrives, so that the next displayText resends the character set
     * even if it did not change.
     */
    protected boolean       wasDeviceDisconnected  = false;
    /**
     * Flag that findEscSeq sets when it skips a recognised sequence; updateBuffersText clears it
     * before every attempt and stops skipping when it stays false.
     */
    protected boolean       wasEscSeq              = false;
    /**
     * Tracks the parity of consecutive lead bytes across calls to updateBuffersText, so a
     * double-byte pair is treated as starting at the odd-numbered lead byte of a run.
     */
    protected boolean       isThisByteFirstLBofaDBCS = false;

    /**
     * Replaced on every updateBuffersText call; the left and right scroll methods reuse the last
     * encoder to test whether a buffer byte is a lead byte.
     */
    protected ByteEncoder   byteEncoder;

    /**
     * Attribute last sent by updateDisplayingTextMode; -1 makes the first blink-capable
     * displayText send its attribute.
     */
    protected int           lastModeDisplayingTextState  = -1;
    /**
     * Row count after the last screen mode change; 0 makes the first updateScreenMode send its
     * command whatever mode is asked for.
     */
    protected int           lastNumberOfRowsState        = 0;
    /**
     * One bit per descriptor in four bytes. setIndicators changes single bits in place and
     * clearDescriptors zeros them; in both cases the whole array is sent to the device.
     */
    protected byte[]        indicators         = new byte[] { 0, 0, 0, 0 };

    /**
     * Filled by getCursorStateEntry from the configuration entry; stays null until that method
     * succeeds.
     */
    public String   cursorStateFromEntry;
    /**
     * Helper that reads the cursor state from the entry; getCursorStateEntry asks it to parse and
     * then reads the result back.
     */
    LineDisplayConfigUtil configUtil                        = 
               new LineDisplayConfigUtil();

    /**
     * Display text mode last accepted by directIO command 2. -1 means none has been sent, so the
     * first valid 0 or 1 always goes to the device.
     */
    private byte    lastDisplayTextMode     = -1;

    /**
     * Device id from the device info response, set in postOpen. It stays -1 before that, and most
     * device-specific branches compare against it.
     */
    protected int   devID                   = -1;

    // Code page used to implement character set 998; can be overridden by the
    // CP998_BEHAVIOR_PROPERTY entry property.
    protected int  cpImplementingCp998      = 998;
    
    // Valid Character Sets: bit 31 set means bits 16-23 hold the device hex code,
    // bits 0-15 hold the code page
    private int[]   validCharSets_2x20_LCD_485       = { 0x800003E6, 0x800004E4 };
    /**
     * Valid character sets for device ids 0xBCC and 0xBCD, in the bit layout described above;
     * mapCharSetToHexCode reads the device hex code from bits 16-23.
     */
    private int[]   validCharSets_2x20_LCD_USB       = { 0x800003E6 };
    /**
     * Used only when the bus is USB or HID and the device type is 0xBBA, paired with
     * characterSetList_2x20_VFD_USB as the published list.
     */
    private int[]   validCharSets_2x20_VFD_USB       = { 0x800001B5, 0x80010362, 0x80020354, 0x80030357, 
                                                         0x80040359, 0x8005035A, 0x8006035E, 0x8007035F, 
                                                         0x80080360, 0x80090361, 0x800A0365, 0x800B0381,
                                                         0x800C03E6 };
    /**
     * Text list stored as the state's CharacterSetList for the same device as
     * validCharSets_2x20_VFD_USB. The trailing 998 is always accepted by verifyCharSetinList,
     * whatever the int arrays hold.
     */
    private String  characterSetList_2x20_VFD_USB    = "437,852,855,857,858,862,863,864,865,866,869,897,"
                                                           + String.valueOf(998);
    /**
     * Each of the four lists below is installed by one device id in initStateProperties, 0xBD7
     * through 0xBDA, together with a two-entry CharacterSetList.
     */
    private int[]   apa_485_MultinationalCharSets    = { 0x80010333, 0x800403E6 };
    private int[]   apa_485_JapaneseCharSets         = { 0x800203A4, 0x800403E6 };
    private int[]   apa_485_KoreanCharSets           = { 0x800303B5, 0x800403E6 };
    private int[]   apa_485_TraditionalChineseCharSets   
                                                     = { 0x800503B6, 0x800403E6 };
    /**
     * Installed for device ids 0xBC3, 0xBC4 and 0xBC5. Two entries share one hex code, so
     * mapCharSetToHexCode returns the same byte for either code page.
     */
    private int[]   vfd_485_CharSets                 = { 0x800001B5, 0x800B0381, 0x800B03A4, 0x800C03E6 } ;
    /**
     * Installed for device ids 0xBDB, 0xBDC and 0xBDD. Lookups stop at the first entry whose code
     * page matches, so entry order decides which hex code wins.
     */
    private int[]   lcvfd_485_CharSets               = { 0x800001B5, 0x80010328, 0x80020354, 0x80030357, 
                                                         0x80040359, 0x8005035A, 0x8006035E, 0x8007035F, 
                                                         0x80080360, 0x80090361, 0x80010362, 0x800A0365, 
                                                         0x800B0381, 0x800B03A4, 0x800C03E6 };
    /**
     * The USB lists from here on are each installed by one device id, 0xBD2 through 0xBD6. They
     * share their leading entries and differ in the double-byte entries at the end.
     */
    private int[]   apa_USB_SBCSCharSets             = { 0x800001B5, 0x80010354, 0x80020357, 0x80030359, 
                                                         0x8004035A, 0x8005035E, 0x8006035F, 0x80070360, 
                                                         0x80080361, 0x80090362, 0x800A0365, 0x800B0381, 
                                                         0x800003E6 };
    private int[]   apa_USB_JapaneseCharSets         = { 0x800001B5, 0x80010354, 0x80020357, 0x80030359, 
                                                         0x8004035A, 0x8005035E, 0x8006035F, 0x80070360, 
                                                         0x80080361, 0x80090362, 0x800A0365, 0x800B0381, 
                                                         0x800C03A4, 0x800C03E6 };
    private int[]   apa_USB_KoreanCharSets           = { 0x800001B5, 0x80010354, 0x80020357, 0x80030359, 
                                                         0x8004035A, 0x8005035E, 0x8006035F, 0x80070360, 
                                                         0x80080361, 0x80090362, 0x800A0365, 0x800B0381, 
                                                         0x800E03B5, 0x800E03E6 };
    private int[]   apa_USB_SimplifiedChineseCharSets
                                                     = { 0x800001B5, 0x80010354, 0x80020357, 0x80030359, 
                                                         0x8004035A, 0x8005035E, 0x8006035F, 0x80070360, 
                                                         0x80080361, 0x80090362, 0x800A0365, 0x800B0381, 
                                                         0x800D03A8, 0x800D03E6 };
    private int[]   apa_USB_TraditionalChineseCharSets
                                                     = { 0x800001B5, 0x80010354, 0x80020357, 0x80030359, 
                                                         0x8004035A, 0x8005035E, 0x8006035F, 0x80070360, 
                                                         0x80080361, 0x80090362, 0x800A0365, 0x800B0381, 
                                                         0x800F03B6, 0x800F03E6 };

    /**
     * Order matters: initLineDisplayServiceImp reads the CP998 entry property before postOpen runs
     * initStateProperties, which checks that code page against the device's valid character sets
     * and falls back to 998.
     */
    public void open(String logicalName, EventCallbacks cb)
      throws JposException
      {
      super.open(logicalName, cb);
      initLineDisplayServiceImp();
      postOpen(logicalName);
      }

        /**
         * Pre Health check: writes a test text to the display.
         *       
         * @return true if the healthcheck does not throw an exception, false
         *             otherwise.
         **/
    public boolean preCheckHealthExternal()
        {
        // Any exception from the test write, including JposException, leaves the result false. The
        // text goes to the current cursor position with attribute 0 and moves the state cursor
        // when CursorUpdate is on.
        boolean result = false;
        try
            {
            displayText("checkHealthExternal", 0);
            result = true;
            } catch (Exception je)
                {
                }
        return result;
        }

      /*
        * LineDisplayService Impl Methods
        */
   /* 
        * @see jpos.services.LineDisplayService#claim(int)
        */
        public void claim(int timeout) throws JposException {
            // Only the physical display is cleared. The buffers keep their contents, so the next
            // write of a row resends any older text still held for that row.
            super.claim(timeout);
            // clearing screen sets all to spaces and default attrs
            clearLineDisplay();
        }

    protected void handleOnlineEventOccurred(OnlineEvent onlineEvent)
        {
        // The superclass handles the event first; then the flag forces displayText to reselect the
        // character set on the reconnected device.
        super.handleOnlineEventOccurred(onlineEvent);
        // Device got unplugged and plugged back in - must re-init any properties
        wasDeviceDisconnected = true;
        }

        /*
          * @see jpos.services.LineDisplayService#setBlinkRate(int)
          */
        public void setBlinkRate( int blinkRate) throws JposException
                {
          // Blink rate is never configurable here; every call fails with JPOS_E_ILLEGAL.
          throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }

        /*
          * @see jpos.services.LineDisplayService#setCharacterSet(int)
          */
        public void setCharacterSet(int characterSet) throws JposException
                {
          // verifyCharSetinList throws JPOS_E_ILLEGAL for an unsupported set rather than returning
          // false. When it accepts, the set's hex code goes to the device, and glyph sizes are
          // then recomputed for the current rows with the new set.
          if(verifyCharSetinList(characterSet)){
              updateCharacterSet(mapCharSetToHexCode(characterSet));
              setGlyphHeightGlyphWidth(-1,characterSet);
          }else{
              throw new JposException(JposConst.JPOS_E_ILLEGAL,"Unsupported code page: "+characterSet);
          }
                }


        /*
          * @see jpos.services.LineDisplayService#setCurrentWindow(int)
          */
        public void setCurrentWindow( int currentWindow) throws JposException 
                {
          // Any window number other than 0 is refused; for 0 nothing is sent or stored.
          if (currentWindow != 0)// only window 0 is supported
              throw new JposException(JposConst.JPOS_E_ILLEGAL); 
                }

        /*
          * @see jpos.services.LineDisplayService#setCursorColumn(int)
          */
        public void setCursorColumn( int cursorColumn) throws JposException 
                {
                }

        /*
          * @see jpos.services.LineDisplayService#setCursorRow(int)
          */
    public void setCursorRow( int cursorRow) throws JposException 
        {
        }

        /*
          * @see jpos.services.LineDisplayService#setCursorType(int)
          */
        public void setCursorType(int cursorType) throws JposException 
                {
                }

        /*
          * @see jpos.services.LineDisplayService#setCursorUpdate(boolean)
          */
    public void setCursorUpdate(boolean cursorUpdate) throws JposException 
        {
        } 
        
        
        // value must be within 0..100
    public void setDeviceBrightness(int deviceBrightness) throws JposException  
        {
               // Both ends are inclusive. The value reaches createBrightnessCmd without scaling,
               // so 0 and 100 are sent as given.
               if (deviceBrightness >= 0 && deviceBrightness <= 100) 
                   {
                   LineDisplayHandle lineDisplayHandle = 
                                     (LineDisplayHandle) getHandle();
                   try {
                       LineDisplayCmd.Factory cmdFactory = 
                                  lineDisplayHandle.getLineDisplayCmdFactory();
                       LineDisplayCmd brightnessCmd = 
                                      cmdFactory.createBrightnessCmd(deviceBrightness);
                       lineDisplayHandle.submit(brightnessCmd);
                       // Each command is recycled right after a successful submit. If submit
                       // throws, the command is not recycled.
                       brightnessCmd.recycle();
             } catch (HandleException he) {
                 // Handle failures are logged with code 5000 and then passed to
                 // handleHandleException. Any other exception is wrapped as JPOS_E_FAILURE keeping
                 // its message; the same pattern repeats in every device command method below.
                 addLogEntry(5000, 
                                  DISP_STR_UNEXPECTED_COMMAND_RESP,
                                  "LineDisplay");
                 handleHandleException(he); 
         } catch (Exception e) {
             throw new JposException(JposConst.JPOS_E_FAILURE, 
                                     e.getMessage(), e); 
                  }
               } 
            else 
                {
               throw new JposException(JposConst.JPOS_E_ILLEGAL, 
                                       "Invalid brightness value parameter"); 
                }
        }

    /**
     * The intercharacter wait and all the marquee setters below always fail with JPOS_E_ILLEGAL.
     */
    public void setInterCharacterWait(int interCharacterWait) throws JposException 
               {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }
                
    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException 
                {
        }

    public void setMarqueeFormat(int marqueeFormat) throws JposException 
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }

    public void setMarqueeRepeatWait(int marqueeRepeatWait) throws JposException 
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }

    public void setMarqueeType(int marqueeType) throws JposException 
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }
        
    public void setMarqueeUnitWait(int marqueeUnitWait) throws JposException 
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }
        
    public void setScreenMode(int screenMode) throws JposException 
        {
        }


    /**
     * Built once and cached in statisticDefinitions. The common line display statistics come
     * first, then OnlineTransitionCount as a non-internal parameter starting at 0.
     */
    protected Map getDevStatisticDefinitions() throws JposException 
        {
        if (statisticDefinitions == null) 
            {
            statisticDefinitions = new HashMap();
            statisticDefinitions.putAll(getCommonDevStatisticDefinitions( "LineDisplay" ));

            statisticDefinitions.put( "OnlineTransitionCount",
                             new StatisticDefinition( "OnlineTransitionCount",
                                   "Parameter" ,
                                   (float)0,
                                   false)     // not internal
                                    );
            }

        return statisticDefinitions;
        }


    /**
     * Needs CapDescriptors. Zeroing the whole array and sending it turns every descriptor off in
     * one command.
     */
    public void clearDescriptors() throws JposException
      {
      LineDisplayServiceState state = 
                              (LineDisplayServiceState) getDeviceServiceState();

      if ( !state.getCapDescriptors() )
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
      Arrays.fill( indicators, (byte) 0x00 );

      updateIndicators( indicators );
      }

    /**
     * Three steps: clear the device, fill both buffers with spaces, then home the state cursor.
     * The working cursor fields are reloaded from state at the next displayText.
     */
    public void clearText() throws JposException 
        {
        clearLineDisplay();
        clearBuffersText();
        // cursor also needs to be set back to home
        LineDisplayServiceState state = 
                              (LineDisplayServiceState) getDeviceServiceState();
        state.setCursorColumn( 0 );
        state.setCursorRow( 0 );
        }

    /**
     * Windows other than the fixed window 0 are not supported, so creating one always fails.
     */
    public void createWindow(int viewportRow, int viewportColumn,
                             int viewportHeight, int viewportWidth,
                             int windowHeight, int windowWidth) throws JposException 
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }

    /**
     * glyphCode and glyph go to createUserDefinableCharacterCmd as given; no range or length check
     * happens in this method.
     */
    public void defineGlyph(int glyphCode, byte[] glyph) throws JposException 
        {
        LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
        try {
            LineDisplayCmd.Factory cmdFactory = 
                                   lineDisplayHandle.getLineDisplayCmdFactory();
            LineDisplayCmd defineGlyphCmd = 
                           cmdFactory.createUserDefinableCharacterCmd(glyphCode, glyph);
            lineDisplayHandle.submit(defineGlyphCmd);
            defineGlyphCmd.recycle();
          } catch (HandleException he) {
              addLogEntry(5000, 
                       DISP_STR_UNEXPECTED_COMMAND_RESP,
                       "LineDisplay");
              handleHandleException(he); 
      } catch (Exception e) {
          throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e); 
              }
        }

    public void destroyWindow() throws JposException 
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }

    /**
     * The online check runs before the command number is looked at, so an offline device rejects
     * even unknown commands with JPOS_E_OFFLINE.
     */
    public void directIO(int command, int[] data, Object object) throws JposException 
        {
        LineDisplayServiceState state = 
                                (LineDisplayServiceState) getDeviceServiceState();
        LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
        byte screenMode = -1;
        if (!getSdiServiceInfo().isOnLine()) 
            {
            throw new JposException(  JposConst.JPOS_E_OFFLINE, 
                                   "JPOS_E_OFFLINE: device is not online");
            }
        switch (command) {
            // data[0] of 4 gives 0x00, 5 gives 0x01 and 2 gives 0x02, the same codes
            // updateScreenMode maps back to 4, 5 and 2 rows. Any other value leaves -1, which is
            // still passed on and stored in state.
            case 0: // set screen mode
              if (data[0] == 4) {
        screenMode = 0x00;
              }
              if (data[0] == 5) {
        screenMode = 0x01;
              }
              if (data[0] == 2) {
        screenMode = 0x02;
              }
              setScreenMode(screenMode);
              state.setScreenMode(screenMode);
            break;
            // Only reaches the device when the requested type differs from the state's;
            // vfdUpdateCursorMode then accepts only 0 or 4.
            case 1: // set cursor type
                if (state.getCursorType() != data[0])
                    {
                    vfdUpdateCursorMode(data[0]);
                    }
                break;
            case 2: // display text mode
                // Skipped when data[0] equals the last mode sent. lastDisplayTextMode is updated
                // only after submit succeeds, so a failed submit is retried on the next call.
                if (lastDisplayTextMode != data[0])
                    {
                    try 
                        {
                        LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();

                        if ((data[0] == 0 || data[0] == 1) && data != null)
                                { // Must be before or after
                            LineDisplayCmd displayTextModeCmd = cmdFactory.createDisplayTextModeCmd((byte)data[0]); 
                            lineDisplayHandle.submit(displayTextModeCmd);
                            displayTextModeCmd.recycle();
              lastDisplayTextMode = (byte)data[0];
                                }
                        else
                                {
              // This exception and any other JposException in the block are rethrown by the catch
              // below as a bare JPOS_E_ILLEGAL, which drops the message.
              throw new JposException(JposConst.JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Invalid parameter");
                                }
                        } catch (JposException je)
                            {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                            } catch (HandleException he)
                                {
                                addLogEntry(5000, LineDisplayServiceImp.DISP_STR_UNEXPECTED_COMMAND_RESP, 
                                             "LineDisplay");
                                handleHandleException(he);
                                } catch (Exception e) 
                                    {
                                    throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
            }
                        }
                break;
            // Only commands 0, 1 and 2 are recognised.
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
        }


  // Sends a cursor mode change to the device
  protected void vfdUpdateCursorMode(int cursorMode) throws JposException
      {
      // Maps 4 and 0 to the same byte values; Byte.valueOf("04") parses to 4. The state's
      // CursorType changes only after the command is submitted, and the invalid-mode exception is
      // rethrown as a bare JPOS_E_ILLEGAL.
      LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();
      LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
      byte cursorType = -1;
      try
          {
          LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();
          if (cursorMode == 4)
              {
              cursorType = (byte)Byte.valueOf("04");
              } 
            else if (cursorMode == 0)
              {
              cursorType = (byte)Byte.valueOf("00");
          } 
            else
              {
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
              }
          // shell out command to device
          LineDisplayCmd cursorTypeCmd = cmdFactory.createCursorModeCmd(cursorType);
          lineDisplayHandle.submit(cursorTypeCmd);
          cursorTypeCmd.recycle();
          // on pass, refresh properties
          if (cursorMode == 4)
              {
              state.setCursorType(4);
              } 
            else if (cursorMode == 0)
              {
              state.setCursorType(0);
              }
          } 
        catch (JposException je)
              {
          throw new JposException(JposConst.JPOS_E_ILLEGAL);
              } 
            catch (HandleException he)
                {
                addLogEntry(5000, DISP_STR_UNEXPECTED_COMMAND_RESP,
                            "LineDisplay");
                handleHandleException(he);
                } 
            catch (Exception e)
                {
        throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
            }
      }

    public void displayBitmap(String fileName, int width, int alignmentX, int alignmentY) throws JposException 
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }

    /**
     * Steps in order: reselect the character set if needed, lay the text into the buffers, write
     * the touched rows, send the blink attribute if it changed, then publish the cursor. The
     * buffer and row steps use the cursor fields loaded just before them.
     */
    public void displayText(String data, int attribute) throws JposException
        {
        LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();
        // Attribute set to device when CharacterSet value changes
        if (lastCharacterSetValue != state.getCharacterSet() || wasDeviceDisconnected)
            {
            // lastCharacterSetValue is stored before the support check. An unsupported set
            // therefore throws once and is not retried on later calls until the set or the
            // connection changes.
            wasDeviceDisconnected = false;
            lastCharacterSetValue = state.getCharacterSet();
            if (verifyCharSetinList(lastCharacterSetValue))
                    {
                    updateCharacterSet(mapCharSetToHexCode(lastCharacterSetValue));
                    }
            }

        // Text starts at the state's cursor. Code that moves the state cursor between calls, such
        // as clearText, takes effect here.
        cursorRow = state.getCursorRow();
        cursorColumn = state.getCursorColumn();

        // Set text to the buffer and update line displays

        byte[] rowsToUpdate = updateBuffersText(data);
        // rowsToUpdate holds the first changed row and the count of rows, as built by
        // updateBuffersText; only those rows are rewritten.
        updateDisplayFromBuffer(rowsToUpdate);


        // Will set the display text mode to the correct state when the
        // device supports blinking and the attribute changed.
        if (state.getCapBlink() == 1 && lastModeDisplayingTextState != attribute)
            {
            // updateDisplayingTextMode rewrites the same rows after sending the mode, so on an
            // attribute change each touched row is written twice.
            updateDisplayingTextMode(attribute, rowsToUpdate);
            }

        // If CursorUpdate is true then update cursor position on virtual display.
        if (state.getCursorUpdate())
            {
            // With CursorUpdate false, the state cursor stays where it was, and the next
            // displayText starts there again.
            state.setCursorColumn(cursorColumn);
            state.setCursorRow(cursorRow);
            }
        }

    public void displayTextAt(int row, int column, String data, int attribute) throws JposException
        {
        }


    public void readCharacterAtCursor(int[] inout_CursorData) throws JposException 
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL); 
        }

    public void refreshWindow(int window) throws JposException
        {
        // Accepts only window 0 and sends nothing; the display already mirrors the buffers after
        // every write.
        if (window != 0)// only window 0 is supported
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

    public void scrollText(int direction, int units) throws JposException
        {
        // An unknown direction throws IllegalArgumentException, not JposException. All rows are
        // then rewritten as {0, rows}, and the cursor fields are left untouched.
        scrollBuffersText(direction, units);
        // always update all lines
        updateDisplayFromBuffer(new byte[]{(byte)0,(byte)rows});
        }

    public void setBitmap(int bitmapNumber, String fileName, int width,
                          int alignmentX, int alignmentY) throws JposException
        {
          throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

    /**
     * Needs CapDescriptors. setIndicators checks the arguments and flips one bit in the shared
     * array, and the whole array is sent.
     */
    public void setDescriptor(int descriptor, int attribute) throws JposException
      {
      LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();

      if ( !state.getCapDescriptors() )
         throw new JposException(JposConst.JPOS_E_ILLEGAL);
        
      updateIndicators( setIndicators( descriptor, attribute ));
      }

    /**
     * Sets the service online, sizes both buffers from getRows and the state's columns, and fills
     * them with spaces. It then reads the code page for 998 from the entry; cursorPosition keeps
     * its earlier value.
     */
    protected void initLineDisplayServiceImp() throws JposException
      {
      // used by open() only
      getSdiServiceInfo().setOnLine(true);

      LineDisplayServiceState state =
      (LineDisplayServiceState) getDeviceServiceState();

      // getRows is overridable, so a subclass can size the row buffers differently from the
      // state's Rows.
      rows = getRows();
      columns = state.getColumns();
      cursorColumn = 0;
      cursorRow = 0;

      displayBuffer = new byte[rows][columns];
      displayBufferDec = new byte[rows][columns];

      // This will fill the buffers with spaces(0x20)
      clearBuffersText();

      // The code page used to implement character set 998 may be overridden by the entry.
      JposEntry.Prop cp998Property = getJposEntry().getProp(CP998_BEHAVIOR_PROPERTY);
      if (cp998Property != null)
                {
        // Integer.parseInt throws NumberFormatException for a non-numeric value, which is
        // unchecked and leaves open. Support for the parsed code page is checked later, in
        // initStateProperties.
        cpImplementingCp998 = Integer.parseInt(cp998Property.getValueAsString());    
        if (getTracer().isOn())
            getTracer().println("Code Page "+cpImplementingCp998+" will be used to implement 998");
                }
      }

    protected void postOpen( String logicalName ) throws JposException
      {
        // The device id must be set before initStateProperties and createUserDefinedCharacter,
        // since both pick their branch by it.
        setDevID( getDeviceInfoRequestCmd().getDeviceId() );
        initStateProperties();
        createUserDefinedCharacter();
      if (getHandleDevBus().getName().equals("USB") ||
        getHandleDevBus().getName().equals("HID") || 
        getHandleDevBus().getName().equals("RS485"))
          {
        // Power reporting capability is raised only for these three bus names; other buses leave
        // the state as it was.
        getDeviceServiceState().setCapPowerReporting(1);
          }
      }

    protected DevBus getHandleDevBus()
  {
  // Bus of the underlying handle; its name is compared as a string against USB, HID and RS485.
  return getHandleInstance().getDevBus();
  }

    /**
     * The first matching branch wins. The USB/HID bus test with device type 0xBBA is checked
     * before any device id, and unmatched ids leave the state unchanged apart from the final 998
     * check.
     */
    protected void initStateProperties()  throws  JposException {
        getSdiServiceInfo().setOnLine(true);
        LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();

    if ( (getHandleDevBus().getName().equals("USB") ||
     getHandleDevBus().getName().equals("HID")) &&
     getDeviceInfoRequestCmd().getDeviceType() == 0xBBA )
            {
          state.setValidCharacterSets(validCharSets_2x20_VFD_USB);
          state.setCharacterSetList(characterSetList_2x20_VFD_USB);
            }
          else if ( getDevID() == 0xBD7 )    // APA/VFD
            {
          state.setRotateText180(true);
          state.setValidCharacterSets( apa_485_MultinationalCharSets );
          state.setCharacterSetList ( "819," + String.valueOf( 998 ));
            state.setCapCursorType(0); //set default
        }
        else if ( getDevID() == 0xBD8 )    // APA/VFD
            {
          state.setRotateText180(true);
          state.setValidCharacterSets( apa_485_JapaneseCharSets );
          state.setCharacterSetList ( "932," + String.valueOf( 998 ));
            state.setCapCursorType(0); //set default
            }
        else if ( getDevID() == 0xBD9 )    // APA/VFD 
            {
          state.setRotateText180(true);
          state.setValidCharacterSets( apa_485_KoreanCharSets );
          state.setCharacterSetList ( "949," + String.valueOf( 998 ));
            state.setCapCursorType(0); //set default
            }
        else if ( getDevID() == 0xBDA )    // APA/VFD
            {
          state.setRotateText180(true);
          state.setValidCharacterSets( apa_485_TraditionalChineseCharSets );
          state.setCharacterSetList ( "950," + String.valueOf( 998 ));
            state.setCapCursorType(0); //set default
            }
        else if ( getDevID() == 0xBC3 ||   // VFD
                  getDevID() == 0xBC4 ||
                  getDevID() == 0xBC5 )
            {
          state.setValidCharacterSets( vfd_485_CharSets );
          state.setCharacterSetList ( "437,897,932," + String.valueOf( 998 ));
            }
        else if ( getDevID() == 0xBDB ||   // LCVFD
                  getDevID() == 0xBDC ||   // LCVFD
                  getDevID() == 0xBDD )    // LCVFD
            {
          state.setValidCharacterSets( lcvfd_485_CharSets );
          state.setCharacterSetList ( "437,808,852,855,857,858,862,863,864,865,866,869,897,932," + String.valueOf( 998 ));
            }
        else if ( getDevID() == 0xBCF )
            {
          // This id only sets the current CharacterSet to 998; its valid lists are left as the
          // state already has them.
          state.setCharacterSet( 998 );
            }
        else if ( getDevID() == 0xBD2 ) // APA/VFD
            {
          state.setRotateText180(true);
          state.setValidCharacterSets(apa_USB_SBCSCharSets);
          state.setCharacterSetList("437,852,855,857,858,862,863,864,865,866,869,897," + String.valueOf( 998 ));
          state.setCapCursorType(0); //set default
            }
          else if ( getDevID() == 0xBD3 ) 
            {
          state.setRotateText180(true);
          state.setValidCharacterSets(apa_USB_JapaneseCharSets);
          state.setCharacterSetList("437,852,855,857,858,862,863,864,865,866,869,897,932," + String.valueOf( 998 ));
          state.setCapCursorType(0); //set default
            }
          else if ( getDevID() == 0xBD4 ) 
            {
          state.setRotateText180(true);          
          state.setValidCharacterSets(apa_USB_KoreanCharSets);
          state.setCharacterSetList("437,852,855,857,858,862,863,864,865,866,869,897,949," + String.valueOf( 998 ));
          state.setCapCursorType(0); //set default
            }
          else if ( getDevID() == 0xBD5 )
            {
          state.setRotateText180(true);
          state.setValidCharacterSets(apa_USB_SimplifiedChineseCharSets);
          state.setCharacterSetList("437,852,855,857,858,862,863,864,865,866,869,897,936," + String.valueOf( 998 ));
          state.setCapCursorType(0); //set default
            }
          else if ( getDevID() == 0xBD6 ) 
            { 
          state.setRotateText180(true);            
          state.setValidCharacterSets(apa_USB_TraditionalChineseCharSets);
          state.setCharacterSetList("437,852,855,857,858,862,863,864,865,866,869,897,950," + String.valueOf( 998 ));
          state.setCapCursorType(0); //set default
            }
      else if ( getDevID() == 0xBC6 ||   // 2x20 LCD
                getDevID() == 0xBC7 )    // 2x20 LCD
            {
          state.setValidCharacterSets(validCharSets_2x20_LCD_485);
          state.setCharacterSetList ( String.valueOf( 998 ) +",1252");
            }
      else if ( getDevID() == 0xBCC ||   // 2x20 LCD
                getDevID() == 0xBCD )    // 2x20 LCD
            {
          state.setValidCharacterSets(validCharSets_2x20_LCD_USB);
          state.setCharacterSetList ( String.valueOf( 998 ));
            }
            else if (getDevID() == 0xBD1)
            { 
          // Device 0xBD1 becomes one row of 11 columns with character set 101 as its only choice.
          // The buffers were already sized earlier in open, and this branch does not resize them.
          state.setGlyphHeight(0);   
          state.setCustomGlyphList("");
          state.setCapCharacterSet(1);
          state.setCapCursorType(0); //set default
          state.setCursorType(0);  
          state.setDeviceColumns(11);
          state.setColumns(11);
          state.setDeviceRows(1);
          state.setRows(1);
          state.setCharacterSetList("101");          
          state.setCharacterSet(101);
          int[] validCharSets = new int[]{101}; 
          state.setValidCharacterSets(validCharSets);
        }

        // verifyCharSetinList accepts 998 unconditionally, so this only fails when the entry named
        // another code page. In that case the override is dropped and 998 is used as is.
        try {
      // check whether the code page that implement 998 is supported by the device
      verifyCharSetinList(cpImplementingCp998);
      } catch (JposException e) {
      // the code page is not supported by the device (wrong entry settings), so force to 998
      if (getTracer().isOn()) getTracer().println("Code Page "+cpImplementingCp998+" not supported by display, switching to 998");
      cpImplementingCp998 = 998;
      }
      }

    /**
     * Overridable source of the row count used at open; the default reads the state's Rows.
     */
    protected int getRows() {
    LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();

    return state.getRows();
    }

    protected JposEntry getJposEntry() throws JposException
      {
      LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();

      // Reaches the configuration entry through the state's entry info; used for the CP998
      // property, cursor state and user-defined characters.
      return state.getJposEntryInfo().getJposEntry();
      }

    // reads the cursor state from the configuration entry
  protected void getCursorStateEntry()
          {
        // Both failures are logged with code 1003 and swallowed. cursorStateFromEntry then keeps
        // whatever value it had before.
        try{                                              
          configUtil.getUserCursorState(getJposEntry());
      cursorStateFromEntry = configUtil.getCursorState();
        } catch (ClassCastException cce) {
      // something unusual is happening - log it
      addLogEntry(1003, SETUP_XML_ERROR, "LineDisplay");  
        }  catch (JposException e) {  
      // something unusual is happening - log it
      addLogEntry(1003, SETUP_XML_ERROR, "LineDisplay");  
      }
          }

    //*************************[ AddIn methods ]*****************************

    public void setVFDAPACursorType( int cursorType ) throws JposException
      {
    // Nothing happens when the type is already current. Otherwise CapCursorType must be 8 and the
    // type 0 or 4, and the state changes only after submit succeeds.
    LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();
      LineDisplayHandle lineDisplayHandle = (LineDisplayHandle)getHandle();

    if (state.getCursorType() != cursorType) {
      try {
            LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();
        if (state.getCapCursorType() != 8 || (cursorType != 0 && cursorType != 4))
            {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
          // shell out command to device
          LineDisplayCmd cursorTypeCmd = cmdFactory.createCursorModeCmd((byte)cursorType);
        lineDisplayHandle.submit(cursorTypeCmd);
        cursorTypeCmd.recycle();
          // on pass, refresh properties
          state.setCursorType(cursorType);
      } catch (JposException je) {
          // The capability or value check above ends here and is rethrown as a bare
          // JPOS_E_ILLEGAL.
          throw new JposException(JposConst.JPOS_E_ILLEGAL);
      } catch (HandleException he) {
        addLogEntry(5000, DISP_STR_UNEXPECTED_COMMAND_RESP,
                    "LineDisplay");
        handleHandleException(he);
      } catch (Exception e) {
                throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
      }
    }  // end if
      }

        /**
         * Clears the physical display.
         */
        private void clearLineDisplay() throws JposException
                {
                // The clear command is built with argument 0x00; buffers and cursor are not
                // touched here, and clearText adds those steps.
                LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
                try
                        {
                        LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();
                        LineDisplayCmd clearDisplayCmd = cmdFactory.createClearDisplayCmd((byte)0x00);

                        lineDisplayHandle.submit(clearDisplayCmd);
                        clearDisplayCmd.recycle();
                        } catch (HandleException he)
                            {
                            addLogEntry(5000, DISP_STR_UNEXPECTED_COMMAND_RESP, "LineDisplay");
                            handleHandleException(he);
                            } catch (Exception e)
                            {
                            throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
                            }
                }

        /**
         * Sends the character set selection to the device.
         */
        private void updateCharacterSet(int characterSetHexCode) throws JposException
                {
                // Receives the device hex code from mapCharSetToHexCode, not the code page number,
                // and sends it unchanged.
                LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
                try
                        {
                        // Update the character set using the code page selected by user
                        LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();
                        LineDisplayCmd setCharacterSetCmd = cmdFactory.createSetCharacterSetCmd(characterSetHexCode);
                        lineDisplayHandle.submit(setCharacterSetCmd);
                        setCharacterSetCmd.recycle();
                        } catch (HandleException he)
                            {
                            addLogEntry(5000, DISP_STR_UNEXPECTED_COMMAND_RESP, "LineDisplay");
                            handleHandleException(he);
                            } catch (Exception e)
                            {
                            throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
                            }
                }

        /**
         * This method checks if the characterSet value exists in the list of supported char sets for this device.
         * It compares against the code page part (low 16 bits) of the valid character set values.
         * @throws JposException if the character set is not supported
         */
    private boolean verifyCharSetinList(int characterSet) throws JposException {
    // 998 is accepted before the list is consulted. Any other value must equal the low 16 bits of
    // some entry, and the method either returns true or throws JPOS_E_ILLEGAL, never returns
    // false.
    LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();
    int[] validSets = state.getValidCharacterSets();
    boolean characterSetExists = false;
    
        // compare valid character sets with selected character set and if found break out of loop
    if (characterSet == 998)    // Special case
        characterSetExists = true;
    else
            for (int charSetCounter = 0; charSetCounter < validSets.length && !characterSetExists; ++charSetCounter) 
        if (characterSet == (validSets[charSetCounter]&CODE_PAGE_MASK)) characterSetExists = true; 

        // if no match found then throw a JPOS_E_ILLEGAL exception
    if (!characterSetExists) 
        {
        throw new JposException(JposConst.JPOS_E_ILLEGAL,"Unsupported code page: "+characterSet);
      }
          
        return characterSetExists;
    }

    /**
     * Turns a code page into the byte sent by updateCharacterSet. 998 with no override yields 0.
     * With an override, 998 is looked up as the overriding code page, and the error message then
     * shows that page.
     */
    private byte mapCharSetToHexCode(int characterSet) throws JposException {
    int hexCharSetCode = DISP_ELEMENT_NOT_FOUND; 
    LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();
    int[] validSets = state.getValidCharacterSets();

    // If 998 was selected and CP implementing 998 is 998 then we want to send hex code 0 back
    if (characterSet == 998 && cpImplementingCp998 == 998)
            hexCharSetCode = 0;
    else {
            // If CP implementing 998 differs from 998, then we want to use the code page value of cpImplementingCp998
            if (characterSet == 998 && cpImplementingCp998 != 998)
        characterSet = cpImplementingCp998;

      // compare valid character sets with selected character set and if found break out of loop and return the corresponding hex code for the selected character set
      for (int charSetCounter = 0; charSetCounter < validSets.length && hexCharSetCode == DISP_ELEMENT_NOT_FOUND; ++charSetCounter) 
                    {
          // Only the first matching entry counts, because the loop stops once hexCharSetCode
          // leaves the not-found value.
          if (characterSet == (validSets[charSetCounter] & CODE_PAGE_MASK))
      {
      // With bit 31 set, bits 16-23 are shifted down: an entry holding 0x0B there yields 11.
      // Without bit 31, the entry's index in the list is the code.
      if((validSets[charSetCounter] & HEX_CODE_PRESENT) == HEX_CODE_PRESENT)
        hexCharSetCode = (validSets[charSetCounter] & HEX_CODE_MASK) >> HEX_CODE_SHIFT;
      else
        hexCharSetCode =  charSetCounter;
      }
        } 
    }

    // if no match found then throw a JPOS_E_ILLEGAL exception
    if (hexCharSetCode == DISP_ELEMENT_NOT_FOUND) 
        {
        throw new JposException(JposConst.JPOS_E_ILLEGAL,"Unsupported code page: "+characterSet);
      }

    // Codes above 127 wrap to negative bytes in this cast; the low eight bits are what reach the
    // command.
    return (byte)hexCharSetCode;
    }

        /**
         * lineToUpdate[0] is the first row and lineToUpdate[1] the count. The cursor check allows
         * 0 through columns*rows inclusive, and each row is sent with the same cursorPosition cast
         * to a byte.
         */
        private void updateDisplayFromBuffer(byte[] lineToUpdate) throws JposException
                {
                LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
        byte currentRowToUpdate = lineToUpdate[0];

        if  (cursorPosition < 0 || cursorPosition > (columns*rows))
            {
            addLogEntry(5002, LineDisplayServiceImp.DISP_STR_INVALID_CURSOR_POSITION, "LineDisplay");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, LineDisplayServiceImp.DISP_STR_INVALID_CURSOR_POSITION);
            }

                try
                        {
            LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();

            for (int i=0; i < lineToUpdate[1]; i++)
                    {
                    LineDisplayCmd writeLineCmd = null;
            // Device 0xBD1 takes the characters and decimal points as one stream per row, limited
            // to 14 bytes.
            if (getDevID()==0xBD1)
            {
            // decimal points are sent inline after the character they follow
            int maxSubmitBuffer = 14;
            int actualLength = displayBuffer[currentRowToUpdate].length;
            // Walks from the rightmost cell while counting row length plus decimal points kept so
            // far. For 11 columns with points at cells 10, 9, 8 and 5, the first three raise the
            // count to 14, and the point at 5 is overwritten with a space in the buffer itself.
            for(int j = displayBufferDec[currentRowToUpdate].length-1; j >= 0; j--){
                if(actualLength >= maxSubmitBuffer){
                displayBufferDec[currentRowToUpdate][j] = 32;
                }else if(displayBufferDec[currentRowToUpdate][j] == 46){
                actualLength++;
                }
            }
            ByteBuffer b = new ByteBuffer();
            // Each character is followed by a '.' when its cell in displayBufferDec holds one:
            // cells '1','2','5' with a point on the second give bytes '1','2','.','5'.
            for(int j = 0; j < displayBuffer[currentRowToUpdate].length; j++){
                b.append(displayBuffer[currentRowToUpdate][j]);
                if(displayBufferDec[currentRowToUpdate][j] == 46){
                b.append(displayBufferDec[currentRowToUpdate][j]);
                }
            }
            writeLineCmd = cmdFactory.createWriteDisplayCmd(b.getBytes(), currentRowToUpdate, (byte)cursorPosition);
            }else{
            writeLineCmd = cmdFactory.createWriteDisplayCmd(displayBuffer[currentRowToUpdate], currentRowToUpdate, (byte)cursorPosition);
            }
                    lineDisplayHandle.submit(writeLineCmd);
                    writeLineCmd.recycle();
                    // Rows are sent in ascending order starting at lineToUpdate[0]; the loop does
                    // not check the count against rows.
                    currentRowToUpdate++;
                    }
                        } catch (HandleException he)
                            {
                            addLogEntry(5000, DISP_STR_UNEXPECTED_COMMAND_RESP, "LineDisplay");
                            handleHandleException(he);
                            } catch (Exception e)
                            {
                            throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
                            }
                }

        /**
         * Sends the displaying mode, rewrites the given rows, and only then records the mode. If
         * either step throws, the mode is resent on the next displayText.
         */
        private void updateDisplayingTextMode(int displayMode, byte[] lineToUpdate) throws JposException
                {
                LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
                try
                        {
                        LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();
                        LineDisplayCmd displayingTextModeCmd = cmdFactory.createDisplayModeCmd((byte)displayMode);

                        lineDisplayHandle.submit(displayingTextModeCmd);
                        displayingTextModeCmd.recycle();
                        updateDisplayFromBuffer(lineToUpdate);

                        lastModeDisplayingTextState = displayMode;
                        } catch (HandleException he)
                            {
                            addLogEntry(5000, DISP_STR_UNEXPECTED_COMMAND_RESP, "LineDisplay");
                            handleHandleException(he);
                            } catch (Exception e)
                            {
                            throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
                            }
                }

        // Update the screen mode depending on if the user changed from 5x20 or 4x20 mode
        // or we're changing from 2x20 to 4 or 5x20
        protected void updateScreenMode(int screenMode) throws JposException
                {
        // Screen mode 0x00 means 4 rows, 0x01 means 5 and 0x02 means 2; any other mode leaves -1.
        int numOfRows = -1;
        if (screenMode == 0x00)
           numOfRows = 4;
        if (screenMode == 0x01)
           numOfRows = 5;
        if (screenMode == 0x02)
           numOfRows = 2;

        // Nothing is sent when the row count matches the last change, so asking twice for the same
        // mode costs one command.
        if (lastNumberOfRowsState != numOfRows)
            {
                try
                    {
                         // After the command, reinitDisplayWithNewScreenMode resizes the buffers
                         // and state to the new row count.
                         LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
                         LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();
                         LineDisplayCmd screenModeCmd = cmdFactory.createScreenModeCmd((byte)screenMode);
                         lineDisplayHandle.submit(screenModeCmd);
                         screenModeCmd.recycle();

               // And now we need to re-init the displays rows and columns because they have changed
             reinitDisplayWithNewScreenMode(numOfRows);

                    } catch (HandleException he)
                        {
                        addLogEntry(5000, DISP_STR_UNEXPECTED_COMMAND_RESP, "LineDisplay");
                        handleHandleException(he);
                        } catch (Exception e)
                            {
              throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
                        }
            }
                }

        protected void createUserDefinedCharacter()
                {
                try
                    {
                    // Only device ids 0xBD2 to 0xBD6 load user-defined characters; for any other
                    // id the switch does nothing.
                    switch (getDevID())
                      {
                      case 0xBD2:
                      case 0xBD3:
                      case 0xBD4:
                      case 0xBD5:
                      case 0xBD6:
                       //--------------------------------[ Create UserDefined character ]-------------------------------

                      LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();

                      // Reads the character definitions from the configuration entry and submits
                      // one command per definition; the commands are not recycled here.
                      List charsList = com.ibm.jpos.services.sdi.LineDisplayConfigUtil.createUserDefinedChars(getJposEntry());

                      for (int i = 0; i < charsList.size(); i++)
                            {
                            com.ibm.jpos.services.sdi.LineDisplayConfigUtil.UserDefinedChar usrChar = (com.ibm.jpos.services.sdi.LineDisplayConfigUtil.UserDefinedChar)charsList.get(i);

                            LineDisplayCmd.UserDefinableCharacterCmd cmd = lineDisplayHandle.getLineDisplayCmdFactory().createUserDefinableCharacterCmd(usrChar.getDefinedChar(),
                                                                                usrChar.getBytes());
                            lineDisplayHandle.submit(cmd);
                            }
                      break;
                      }
                    } catch (Exception e)
                        {
                        // Any failure is printed and swallowed so that open continues; characters
                        // submitted before the failure stay defined.
                        e.printStackTrace();
                        }
                }

        private void reinitDisplayWithNewScreenMode(int rowstoSet) throws JposException
                {
        LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();

        // Rows and DeviceRows both take the new count, and the field is reread from state. Columns
        // are reread unchanged, and both buffers are reallocated to the new size.
        state.setRows(rowstoSet);
        state.setDeviceRows(rowstoSet);
        rows = state.getRows();
            columns = state.getColumns();
            cursorColumn = 0;
            cursorRow = 0;

            // Fresh arrays hold zeros, so clearText below is what fills them with spaces. It also
            // clears the device and homes the state cursor.
            displayBuffer = new byte[rows][columns];
            displayBufferDec = new byte[rows][columns];

        // Refill display buffers
            clearText();

        // Recorded only after the clear succeeds. Glyph sizes are then derived from the new row
        // count and the current character set.
        lastNumberOfRowsState = rowstoSet;
        setGlyphHeightGlyphWidth(rows, -1);
                }

        /**
         * Writes the string into the display buffers.
         * @param strToUpdate
         * @return the lines to update: startingRow, numberOfRows
     * @throws JposException
         */
        private byte[] updateBuffersText(String strToUpdate) throws JposException
                {
        // Encodes the string, then walks the bytes. It writes characters at the cursor, wraps at
        // the row end, and scrolls at the bottom. It returns {startRow, count}; the cursor fields
        // are updated in place.
        LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();
                byte[] byteArrayData = new byte[0];

                try
                    {
          // Encoding uses the overriding code page when 998 is redirected, matching the code page
          // that mapCharSetToHexCode selected on the device.
          int characterSet = state.getCharacterSet();

          // if passed 998, handle it correctly
          if (characterSet == 998 && cpImplementingCp998 != 998)
            {
            characterSet = cpImplementingCp998;
            if (getTracer().isOn()) getTracer().println("Using CP "+cpImplementingCp998+" for CP 998");
            }

          // get the encoder corresponding to the code page
          byteEncoder = setByteEncoder(characterSet);

          // encode the incoming String
          byteArrayData = byteEncoder.getBytes(strToUpdate);
                    } catch (UnsupportedEncodingException uee)
                        {
                        // An encoding failure happens before any buffer change, so the buffers and
                        // cursor stay as they were.
                        throw new JposException(JposConst.JPOS_E_FAILURE, uee.getMessage(), uee);
                        }

                // The count starts at 1 because the row under the cursor is always rewritten, even
                // for an empty string.
                byte   startingRow                  = 0x00;
                byte   numberOfRows                 = 0x01;      // Start with one line and increment
                byte[] bytearrayRowsToUpdate        = new byte[] { startingRow,numberOfRows };

        // The row from the state's cursor becomes the first row to rewrite.
        startingRow = (byte)cursorRow;
                bytearrayRowsToUpdate[0] = startingRow;
                bytearrayRowsToUpdate[1] = numberOfRows;

                for (int i=0; i < byteArrayData.length; i++)
                        {
            // DBCS = double byte character set
            if (isCurrentCharacterSetDBCS())
                {
                // Each lead byte flips the flag and any other byte resets it. In a run of three
                // lead bytes, the first and third count as first bytes of a pair.
                if (byteEncoder.isDBCSLeadByte(byteArrayData[i]))
              {
              if(isThisByteFirstLBofaDBCS)
                  isThisByteFirstLBofaDBCS = false;
              else
                  isThisByteFirstLBofaDBCS = true;
              }
             else
              isThisByteFirstLBofaDBCS = false;

            // A pair whose first byte would land in the last column is pushed to the next row:
            // with 20 columns and cursorColumn 19, it becomes 20 and the wrap below starts the
            // pair at column 0.
            if(cursorColumn == columns-1 && isThisByteFirstLBofaDBCS)
           {
           cursorColumn = columns;
           }
           }

            /*
             * If cursorColumn is greater than or equal to columns, the next character wraps to the
             * next line unless it is a line feed or carriage return. When the wrap passes the last
             * row, the buffer scrolls up and the starting row for the update moves up as well.
             */

            if (cursorColumn >= columns) { 
                // The wrap happens before the byte is placed, so a full row is wrapped only when
                // another byte follows.
                cursorColumn = 0;

                // A line feed right at the wrap point does not advance the row twice, because the
                // line-feed branch below adds its own row. A carriage return only resets the
                // column.
                if (!(byteArrayData[i] == 0x0A || byteArrayData[i] == 0x0D)) { // proper display of newline when at bottom of display.
                    cursorRow += 1;
                    numberOfRows += 1;
                }

                // never update more rows than the display has
                if (numberOfRows <= rows) { 
                    // The count never exceeds rows; once the text has passed the bottom, extra
                    // lines scroll instead of widening the update.
                    bytearrayRowsToUpdate[1] = numberOfRows;
                }
    
                if (cursorRow >= rows) {
                    // With 2 rows, the cursor on row 1 and a wrap, cursorRow becomes 2. The
                    // buffers scroll up one, the cursor returns to row 1, and startingRow drops
                    // from 1 to 0, so both rows are rewritten.
                    scrollTextUp(1); // there must always be a scroll to show the new line since it's at the bottom
                    cursorRow--;

                    // once startingRow == 0, we are at the top of the screen
                    if (startingRow > 0) {
                        startingRow--;
                        bytearrayRowsToUpdate[0] = startingRow;
                    }
                }
            }

            // A line feed moves to column 0 of the next row, with the same counting and scrolling
            // as a wrap.
            if      (byteArrayData[i] == 0x0A) // New Line feed
                        {
                cursorColumn = 0;
                cursorRow += 1;
                numberOfRows += 1;

                if (numberOfRows <= rows)
                    {
                    bytearrayRowsToUpdate[1] = numberOfRows;
                  }

                    if (cursorRow >= rows)
                  {
                  scrollTextUp(1);
                  cursorRow--;

                  if (startingRow > 0)
                    {
                      startingRow--;
                      bytearrayRowsToUpdate[0] = startingRow;
                    }
                  }
                }
            else if (byteArrayData[i] == 0x0D) // Carriage return
            {
                // A carriage return only returns to column 0 of the same row; the row and count
                // are unchanged.
                cursorColumn = 0;
            }
          else if (!(byteArrayData[i] == 0x0A || byteArrayData[i] == 0x0D))
                        {
                        // Check if we have a escape sequence of characters and
                        // will skip all the characters in this sequence.
                        while (i < byteArrayData.length && byteArrayData[i] == 0x1b)
                            {
                            // Recognised sequences are skipped one after another. An unrecognised
                            // ESC stops the loop and is stored below as an ordinary byte.
                            wasEscSeq = false;
                            i = findEscSeq(i, byteArrayData);
                            if (!wasEscSeq())
                                {
                                break;
                                }
                            }

                        // A sequence at the very end moves i past the data, so nothing is stored
                        // for it.
                        if (i < byteArrayData.length)
                            {
                  // On this device a '.' takes no column of its own when it follows a character.
                  // For "1.5" written from column 0, '1' goes to cell 0, the point marks cell 0,
                  // and '5' goes to cell 1.
                  if (getDevID()==0xBD1)
                      {
                      // For this particular device decimal points are kept
                      // in an extra array and sent after the character they follow.
                      if (46 == byteArrayData[i])
                        {
                        // At column 0 or as the first byte, there is no earlier cell to mark. The
                        // point then takes its own cell, shown as a space carrying the mark, and
                        // the cursor advances.
                        if(cursorColumn != 0 && i!=0)
                          displayBufferDec[cursorRow][cursorColumn-1] = (byte)'.';
                        else
                          {
                          displayBufferDec[cursorRow][cursorColumn] = (byte)'.';
                          displayBuffer[cursorRow][cursorColumn] = (byte)' ';
                          cursorColumn++;
                          }
                        } 
                      else 
                        {
                        if(cursorColumn != 0 && i!=0)
                          {
                          // A new character clears a stale mark on the previous cell unless the
                          // byte just before it was '.', which set that mark.
                          if (byteArrayData[i-1] != (byte)'.')
                            displayBufferDec[cursorRow][cursorColumn-1] = (byte)' ';
                          }
                        else
                          displayBufferDec[cursorRow][cursorColumn] = (byte)' ';

                        displayBuffer[cursorRow][cursorColumn++] = byteArrayData[i];    
                        }
                      }
                            else
                                {
                              // Other devices store every remaining byte as one cell and advance
                              // the column.
                              displayBuffer[cursorRow][cursorColumn++] = byteArrayData[i];
                      }
                            }
                        }
                }

    if(state.getCursorUpdate())
      {
          // Uses the last updated row, start plus count minus one. With 20 columns, start 0, count
          // 2 and column 5, the position is 25; with a one-row update at row 0 it is the column
          // alone.
          cursorPosition = (bytearrayRowsToUpdate[0] + bytearrayRowsToUpdate[1] > 1 ? ((bytearrayRowsToUpdate[0] + bytearrayRowsToUpdate[1] - 1 )*columns) + cursorColumn : cursorColumn);
      }

            return bytearrayRowsToUpdate;
                }

        // skips the recognised escape sequences: ESC|rvC, ESC|kC, ESC|N and ESC|#B
        private int findEscSeq(int position, byte[] byteArrayData)
                {
                // Recognises ESC|rvC, ESC|kC, ESC|N and ESC| followed by digits and 'B'. ESC|12B
                // at index p returns p+5, the index after 'B'; without a match the position comes
                // back unchanged with wasEscSeq still false.
                if ( byteArrayData[position + 1] == '|' && (position + 2 < byteArrayData.length))
                        {
                        if (position + 4 < byteArrayData.length && byteArrayData[position + 2] == 'r' && byteArrayData[position + 3] == 'v' && byteArrayData[position + 4] == 'C')
                                {
                                position+=5;                     // move past 'C'

                                wasEscSeq = true;
                                }
                        if (position + 3 < byteArrayData.length && byteArrayData[position + 2] == 'k' && byteArrayData[position + 3] == 'C')
                                {
                                position +=4;                 // move past 'C'

                                wasEscSeq = true;
                                }
                        if (position + 2 < byteArrayData.length && byteArrayData[position + 2] == 'N' )
                                {
                                position += 3;
                                wasEscSeq = true;
                                } 
                        if (position + 3 < byteArrayData.length)
                                {
                                int tempPosition;

                                // The empty-bodied loop stops at the first non-digit, so zero
                                // digits are allowed: ESC|B matches when at least one byte follows
                                // the 'B'.
                                for (tempPosition = position + 2; tempPosition < byteArrayData.length && Character.isDigit((char)byteArrayData[tempPosition]); tempPosition++);
                                if (tempPosition < byteArrayData.length && byteArrayData[tempPosition] == 'B')
                                        {
                                        position = ++tempPosition;
                                        wasEscSeq = true;
                                        }
                                }
                        }
                return position ;
                }

        private boolean wasEscSeq()
                {
        // Reports whether the last findEscSeq call skipped a sequence.
        return wasEscSeq;
                }

        private void clearBuffersText()
                {
        // Iterates by displayBuffer's row count and relies on displayBufferDec having the same
        // shape, which every allocation here keeps.
        for (int rowNumber = 0; rowNumber < displayBuffer.length; rowNumber++)
            {
                        Arrays.fill(displayBuffer[rowNumber], (byte)0x20); // fill with spaces for main display
                        Arrays.fill(displayBufferDec[rowNumber], (byte)0x20); // fill with spaces for decimal point set display
            }
                }

    private void scrollBuffersText(int direction, int units)
        {
        // Directions 1 to 4 are up, down, left and right; any other value throws
        // IllegalArgumentException.
        if       (direction == 1) // up
            scrollTextUp(units);
        else if  (direction == 2) // down
            scrollTextDown(units);
        else if  (direction == 3) // left
            scrollTextLeft(units);
        else if  (direction == 4) // right
            scrollTextRight(units);
        else throw new IllegalArgumentException("Invalid direction parameter value for scrollText");
        }

    // This method is used to scroll buffer up
    private void scrollTextUp(int units)
        {
              // Each unit copies rows 1..rows-1 up by one and blanks the last row. With 2 rows,
              // one unit moves row 1 into row 0 and fills row 1 with spaces; units of rows or more
              // leave every row blank.
              int row_s = 1;

        for (int times = 0; times < units ; times++)
          {
              while(row_s < rows)
              {
            // Shift display elements over to top of list
              System.arraycopy(displayBuffer[row_s], 0, displayBuffer[row_s-1], 0, columns);
              System.arraycopy(displayBufferDec[row_s], 0, displayBufferDec[row_s-1], 0, columns);
            row_s++;
              }

          if (row_s == rows) 
              {
              Arrays.fill(displayBuffer[row_s-1], (byte)0x20); // fill with spaces for main display
              Arrays.fill(displayBufferDec[row_s-1], (byte)0x20); // fill with spaces for decimal point set display 
              }
          
              row_s=1;
          }
        }

    // This method is used to scroll buffer down
    private void scrollTextDown(int units)
        {
            // Mirror of scrolling up: each unit copies rows down from the bottom and blanks row 0,
            // and row_s is reset to rows for the next unit.
            int row_s = rows;

            for (int times = 0; times < units ; times++)
                {
                while(row_s > 1)
                {
                    // Shift display elements down one to bottom of list
                    System.arraycopy(displayBuffer[row_s-2], 0, displayBuffer[row_s-1], 0, columns);
                    System.arraycopy(displayBufferDec[row_s-2], 0, displayBufferDec[row_s-1], 0, columns);
                    row_s--;
                }
                if (row_s == 1)
            {
                    Arrays.fill(displayBuffer[row_s-1], (byte)0x20);
                    Arrays.fill(displayBufferDec[row_s-1], (byte)0x20);
                }
                row_s=rows;
                }
        }

    // This method is used to scroll buffer left
    private void scrollTextLeft(int units)
        {
        // Shifts every row one cell left and blanks the last cell, so "ABCD" becomes "BCD ". When
        // the row starts with a lead byte, cells shift by two so the whole pair leaves, and the
        // last two cells are blanked.
        boolean moveTwice = false;

        for (int times = 0; times < units ; times++)
            {
            for (int row_s = 0; row_s < rows ; row_s++)
                {
                int iCol;

                for (iCol = 0; iCol < columns-1; iCol++)
            {
             if(iCol == 0 && isCurrentCharacterSetDBCS() && byteEncoder.isDBCSLeadByte(displayBuffer[row_s][iCol]))
            moveTwice = true;

             // Near the right end a two-cell shift has no source, so those cells fall back to a
             // one-cell shift and are blanked after the loop.
             if(moveTwice && iCol+2 < columns)
            {
            displayBuffer[row_s][iCol] = displayBuffer[row_s][iCol+2];
            displayBufferDec[row_s][iCol] = displayBufferDec[row_s][iCol+2];
            }
            else
            {
                    displayBuffer[row_s][iCol] = displayBuffer[row_s][iCol+1];
                    displayBufferDec[row_s][iCol] = displayBufferDec[row_s][iCol+1];
            }
            }

            if(moveTwice)
                {
                displayBuffer[row_s][iCol-1] = (byte)' ';
                displayBufferDec[row_s][iCol-1] = (byte)' ';
            }
            // Clear the last column
                displayBuffer[row_s][iCol] = (byte)' ';
                displayBufferDec[row_s][iCol] = (byte)' ';

                moveTwice = false;        
                }
            }

        }

    // This method is used to scroll buffer right
    private void scrollTextRight(int units)
        {
        // Shifts every row one cell right and blanks column 0. For double-byte text, the byte left
        // of the last cell decides whether the row moves by two so a pair at the right edge is not
        // split.
        boolean moveTwice = false;

        for (int times = 0; times < units ; times++)
            {
                for (int row_s = 0; row_s < rows ; row_s++)
                {
                int iCol;    

            for (iCol = columns-1; iCol > 0; iCol--)
            {
            if(iCol == columns-1 && isCurrentCharacterSetDBCS() && 
                        byteEncoder.isDBCSLeadByte(displayBuffer[row_s][iCol-1]))
                {
            // Search for last byte that is a single byte character
            int index = iCol-2;
            boolean singleByteCharFound = false;

            // Walks left from iCol-2 to the first byte that is not a lead byte. The loop's final
            // decrement leaves that byte at index+1.
            while(index > 0 && !singleByteCharFound)
                {
                if(!byteEncoder.isDBCSLeadByte(displayBuffer[row_s][index]))
                singleByteCharFound = true;
                index--;
                }

            // If characters mod offset of last visible DBCS is
            // even then we must move twice.
            if(!singleByteCharFound) 
                {
                // The parity of the distance from that byte to iCol-1 picks the shift. With 6
                // columns, lead bytes at cells 3 and 4 and a plain byte at cell 2, the distance is
                // 2, even, so the row moves by one.
                moveTwice = ((iCol-1 - (index+1)) % 2 == 0) ? true : false;
                } 
            else 
                {
                moveTwice = ((iCol-1 - (index+1)) % 2 == 0) ? false : true;
                }
            }

            if(moveTwice && iCol-2 > -1)
                {
                // Shift display elements over by two
                displayBuffer[row_s][iCol] = displayBuffer[row_s][iCol-2];
                displayBufferDec[row_s][iCol] = displayBufferDec[row_s][iCol-2];
                }
            else
                {
                // Shift display elements over by one
                displayBuffer[row_s][iCol] = displayBuffer[row_s][iCol-1];
                displayBufferDec[row_s][iCol] = displayBufferDec[row_s][iCol-1];               
            }
            }

            // After the loop iCol is 0, so a two-cell shift blanks cells 0 and 1; moveTwice is
            // reset for each row.
            if(moveTwice)
                {
                displayBuffer[row_s][iCol+1] = (byte)' ';
                displayBufferDec[row_s][iCol+1] = (byte)' ';
            }

            displayBuffer[row_s][iCol] = (byte)' ';
            displayBufferDec[row_s][iCol] = (byte)' ';

                moveTwice = false;
            }
            }
        }

  /**
   * Checks the descriptor against 0..DeviceDescriptors-1 after a byte cast and the attribute
   * against 0, 1 and 2. Attribute 2 is then treated as on. Bits in the shared indicators array are
   * changed in place, and that same array is returned.
   */
  private byte[]  setIndicators(int descriptor, int attribute) throws JposException
    {
    LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();
    byte            indicator;
    indicator = (byte)descriptor;

    //valid ranges for 3rd party applications is 0 to state.getDeviceDescriptors()-1 (inclusive)
    if ( indicator > (state.getDeviceDescriptors()-1) || indicator < 0 ||
               (attribute != 0 &&
        attribute != 1 &&
                attribute != 2)  )
      {
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid arguments for setDescriptors");
      }

    // blinking is shown as on
    if (attribute == 2)
    {
    attribute = 1;
    }

    if( descriptor >= 0 && descriptor < state.getDeviceDescriptors() )
      {
      // Reverses the numbering: with 20 descriptors, descriptor 0 becomes 19 and 19 becomes 0.
      descriptor = Math.abs(descriptor - state.getDeviceDescriptors() + 1);
      }

    if( getDevID() == 0xBD2 || // APA/VFD's
        getDevID() == 0xBD3 ||
        getDevID() == 0xBD4 ||
        getDevID() == 0xBD5 ||
        getDevID() == 0xBD6 ||
        getDevID() == 0xBD7 ||
        getDevID() == 0xBD8 ||
        getDevID() == 0xBD9 ||
        getDevID() == 0xBDA)
      {
      // On these devices bit numbers above 11 skip four positions, and bits count from the top of
      // each byte. Descriptor value 13 becomes 17, byte 2, position 7*3+2-17 = 6, mask 0x40.
      indicator = (byte)descriptor;

      byte indicatorByte = -1;

      if (indicator > 11)
                {
          indicator += 4;
        }

            indicatorByte = (byte)(indicator/8); // 8 indicators per byte
            byte indicatorPosition = (byte)(7*(indicatorByte+1)+indicatorByte-indicator);

      if (attribute == 1)
        {
        // Math.pow(2, 7) is 128, and the byte cast gives 0x80, so position 7 still sets the top
        // bit.
        byte maskON = (byte)Math.pow(2,(double)indicatorPosition);
        indicators[indicatorByte] = (byte) (indicators[indicatorByte] | (byte)(maskON));
        }
      else if (attribute == 0)
        {
        byte maskOFF = (byte)Math.pow(2,(double)indicatorPosition);
        maskOFF = (byte) (maskOFF ^ 0xFF);
        indicators[indicatorByte] = (byte) (indicators[indicatorByte] & (byte)(maskOFF));
        }
      }
    else // 2x20 uses this block
      {
      // Every group of 10 descriptors is preceded by 6 unused bit positions. Descriptor 0 gives
      // position 6, byte 0, mask 0x02; descriptor 12 gives 6*2+12 = 24, byte 3, mask 0x80.
      int indicatorPosition = INDICATORS_OFFSET * (descriptor / (INDICATORS_PER_GROUP) + 1) + descriptor;

      int indicatorByte   = indicatorPosition / (INDICATORS_BIT_SIZE);
      int indicatorOffset = indicatorPosition % (INDICATORS_BIT_SIZE);

      if (attribute == 1)
        {
          byte maskON = (byte)Math.pow(2,(double)(7-indicatorOffset));
          indicators[indicatorByte] = (byte) (indicators[indicatorByte] | (byte)(maskON));
        }
      else if (attribute == 0)
        {
          byte maskOFF = (byte)Math.pow(2,(double)(7-indicatorOffset));
          maskOFF = (byte) (maskOFF ^ 0xFF);
          indicators[indicatorByte] = (byte) (indicators[indicatorByte] & (byte)(maskOFF));
        }
      }
    return indicators;
     }


    private void updateIndicators(byte[] indicators)
      throws JposException
      {
      // Sends all four indicator bytes in one command, so the device shows the whole array's state
      // after each change.
      LineDisplayHandle lineDisplayHandle = (LineDisplayHandle)getHandle();

      try
        {
        LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();
        LineDisplayCmd writeTriangleMarksCmd  = cmdFactory.createWriteTriangleMarksCmd(indicators);

        lineDisplayHandle.submit(writeTriangleMarksCmd);
        writeTriangleMarksCmd.recycle();
        }
      catch(HandleException he)
        {
        addLogEntry(5000, DISP_STR_UNEXPECTED_COMMAND_RESP, "LineDisplay");
        handleHandleException(he);
        }
      catch(Exception e)
        {
        throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
        }
      }



    /**
     * Selects ByteEncoder based on characterSet value.
*/
        private ByteEncoder setByteEncoder(int characterSet) throws UnsupportedEncodingException
                {
                // A new encoder is built on every call; an unknown code page surfaces as
                // UnsupportedEncodingException to updateBuffersText.
                return new ByteEncoder(characterSet);
                }

        /**
         * Reads the state's CharacterSet without the 998 redirect, so 998 counts as single-byte
         * even when its code page override is double-byte.
         */
        private boolean isCurrentCharacterSetDBCS()
                {
        LineDisplayServiceState state = (LineDisplayServiceState) getDeviceServiceState();
        boolean isDBCS = false;

        if (state.getCharacterSet() == JAPANESE_KANJI_SHIFT_JIS_JIS0208 ||
            state.getCharacterSet() == KOREAN_JOHAB_KSC5601_1992 ||
            state.getCharacterSet() == SIMPLIFIED_CHINESE_PRC_SINGAPORE_GB2312 ||
            state.getCharacterSet() == TRADITIONAL_CHINESE_TAIWAN_HONG_KONG_SAR_PRC_BIG5 ||
            state.getCharacterSet() == KOREA_HANGEUL_CP_949)
                    {
                    isDBCS = true;
                    }
                return isDBCS;
                }
    
    /**
     * Same test as isCurrentCharacterSetDBCS, applied to a given value so setCharacterSet can use
     * the set before the state holds it.
     */
    private boolean isPreStateCharacterSetDBCS(int characterSet)
          {
      boolean isDBCS = false;
    
      if (characterSet == JAPANESE_KANJI_SHIFT_JIS_JIS0208 ||
                characterSet == KOREAN_JOHAB_KSC5601_1992 ||
                characterSet == SIMPLIFIED_CHINESE_PRC_SINGAPORE_GB2312 ||
                characterSet == TRADITIONAL_CHINESE_TAIWAN_HONG_KONG_SAR_PRC_BIG5 ||
          characterSet == KOREA_HANGEUL_CP_949)
                    {
                    isDBCS = true;
                    }
                return isDBCS;
          }

   /**
    * -1 for either argument means the state's value is used. 4 or 5 rows give 7 high by 5 wide; 2
    * rows give 16 high, and 16 wide for double-byte sets or 8 otherwise. Other row counts leave
    * the glyph size unchanged.
    */
   protected void setGlyphHeightGlyphWidth(int numrows,int characterSet) throws JposException
         {
         LineDisplayServiceState state =
            (LineDisplayServiceState) getDeviceServiceState();

         if(characterSet == -1)
            characterSet = state.getCharacterSet();

         if(numrows == -1) 
            numrows = state.getRows();
     
            if(numrows == 4 || numrows == 5) {
            state.setGlyphHeight(7);
            state.setGlyphWidth(5);
            } else if(numrows == 2) {
            if ((characterSet != 437) && (characterSet != 998) && (isPreStateCharacterSetDBCS(characterSet))){  //Double bytes
              state.setGlyphHeight(16);
              state.setGlyphWidth(16);
            }
            else {  //Single bytes
              state.setGlyphHeight(16);
              state.setGlyphWidth(8);
            }
            }
         }

  /** Returns the cursor state read from the configuration entry, if available
    * @return cursor-state setting from the configuration entry
    **/
    public String getCursorStateFromEntry()
      {
      // Null until getCursorStateEntry has read the configuration entry successfully.
      return cursorStateFromEntry;
      }


  public int getDevID()
    {
    // Stays -1 until postOpen stores the device id from the device info response.
    return devID;
    }

  public void setDevID( int deviceID )
    {
    devID=deviceID;
    }

   protected Tracer getTracer()
         {
         // Created on first use. It is named by the handle's name, and if that lookup throws for
         // any reason, by the line display device category; the class name without its package is
         // the second argument.
         if (tracer == null)
             {
             // figure out class name (excluding package)
             String className = getClass().getName();

             className = className.substring(className.lastIndexOf('.') + 1);

             try
                      {
                        tracer =
                          TracerFactory.getInstance().createTracer(
                          getHandle().getName(),
                          className);          
                      }
                      catch(Exception e)
                      {
                       tracer =
                         TracerFactory.getInstance().createTracer(
                                DevCats.LINEDISPLAY_DEVCAT.toString(),
                           className);
                      }
             }

         return tracer;
         }

    /**
     * Cached by getTracer; null until the first trace check.
     */
    private Tracer tracer = null;

    /** Logged when the configuration entry cannot be read.
      */
    public static final String  SETUP_XML_ERROR = " Unable to get configuration "
                                                + "entry from XML file";

    /** Entry property naming the code page used to implement code page 998 on the LineDisplay.
      * The value must be one actually supported by the device.
      */
    public static final String  CP998_BEHAVIOR_PROPERTY = "com.ibm.jpos.services.sdi.config.LineDisplay.CharacterSetASCIIBehavior";

    /** Default column for display.
      */
    private static final int DISP_DEFAULT_COL   = 0x00;
    /** Default row for display.
      */
    private static final int DISP_DEFAULT_ROW   = 0x00;
    /**
     * -1 cannot match a real result, because masked hex codes run 0..255 and list indices are
     * never negative.
     */
    private static final int    DISP_ELEMENT_NOT_FOUND      = -1;
    /**
     * Low 16 bits of a valid character set entry, compared with the requested code page.
     */
    private static final int    CODE_PAGE_MASK              = 0x0000FFFF;
    
    /**
     * Together with the shift, extracts bits 16-23 as the device's own code for the entry.
     */
    private static final int    HEX_CODE_MASK              = 0x00FF0000;
    private static final int      HEX_CODE_SHIFT              = 16;
    /**
     * Bit 31 of an entry; when it is absent, mapCharSetToHexCode falls back to the entry's list
     * index.
     */
    private static final int    HEX_CODE_PRESENT            = 0x80000000;


    /**
     * Bit layout for the non-APA indicator formula in setIndicators: 6 unused positions before
     * each group of 10, with 8 bits per byte.
     */
    private final int             INDICATORS_OFFSET            = 6;
    private final int             INDICATORS_PER_GROUP         = 10;
    private final int             INDICATORS_CLEAR_BYTE        = 0x00;
    private final int           INDICATORS_BIT_SIZE          = 8;

    private static final byte       INDICATOR_OFFSET             = 4;
    private static final byte       INDICATOR_PER_GROUP          = 8;
    private static final byte       POSITION_FACTOR              = 7;

    /**
     * Character set values that both double-byte checks treat as two-byte encodings; they also
     * decide the glyph width for 2-row screens.
     */
    private final int   JAPANESE_KANJI_SHIFT_JIS_JIS0208             = 932;
    private final int   KOREAN_JOHAB_KSC5601_1992                    = 1361;
    private final int   SIMPLIFIED_CHINESE_PRC_SINGAPORE_GB2312      = 936;
    private final int   TRADITIONAL_CHINESE_TAIWAN_HONG_KONG_SAR_PRC_BIG5
                                                                     = 950;
    private final int   KOREA_HANGEUL_CP_949            = 949;

    /**
     * Logged with code 5000 whenever a device command fails with a HandleException.
     */
    protected static final String DISP_STR_UNEXPECTED_COMMAND_RESP =
        "Received unexpected command response from device";

    protected static final String DISP_STR_INVALID_CURSOR_POSITION =
            "Invalid cursor position";

    protected static final String DISP_STR_INVALID_DESCRIPTOR_NUMBER =
            "Invalid descriptor number";

    }
