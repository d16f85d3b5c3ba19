/*
 * Detects an RS-232 attached 4610 printer by resetting it, sending an ID request and collecting
 * the reply, then turns that reply into a PrinterInfo. When auto-detection is on and a setting
 * differs, it also writes the found baud rate and flow control back to the port, the configuration
 * and the JavaPOS entry. getDeviceInfo is the entry point: it picks detectEncriptedBaudRate or
 * detectBaudRate, and both install Rs232DataReaderStrategy and an Rs232Listener that append each
 * incoming chunk to the ByteBuffer that getDeviceInfo passes in. No reply is awaited; each submit
 * sleeps a fixed time, and the buffer length then decides success before parseStatus reads that
 * same buffer.
 */
package com.ibm.posj.bus.printer;

import com.ibm.jpos.services.sdi.POSPrinterConfigUtil;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.bus.IBM4610PrinterHandleImp;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.posj.util.JclHelper;
import com.ibm.posj.util.PosjUtil;
import com.ibm.rs232.DefaultRs232PortListener;
import com.ibm.rs232.Rs232Config;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232DataEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

/**
 * Class to detect baud rate and supported features.
 * 
 * Sending request commands to underlying RS-232 device.
 */
public class Rs232Printer4610DeviceDetector  {

    public Rs232Printer4610DeviceDetector() {
        super();
    }
    
    
    /**
     * Load printer information by sending requests to the printer.
     * 
     * @param port RS-232 port of printer.
     * @param entry Printer entry.
     * @return printer information parsed from the printer id response.
     * @throws Exception
     */
    public synchronized static IBM4610PrinterHandleImp.PrinterInfo getDeviceInfo(Rs232Port port, JposEntry entry, Rs232Config entryConfiguration, boolean save)
    throws Exception {
        // Default info object, replaced by the parsed one on success; on failure the method throws
        // instead of returning it.
        IBM4610PrinterHandleImp.PrinterInfo printerInfo = new IBM4610PrinterHandleImp.PrinterInfo();
        int baudRate = -1;
        int flowControl = -1;
        String flowControlStr = "";
        boolean isEncripted = false;
        ByteBuffer buffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
        // Encrypted printers are probed only at the configured baud rate, so no rate search
        // happens on this path.
        if (POSPrinterConfigUtil.getEncryptedPrinter(entry)) {
            baudRate = new Integer(entryConfiguration.getBaudRate()).intValue();
            isEncripted = Rs232Printer4610DeviceDetector.detectEncriptedBaudRate(port, buffer, entry, entryConfiguration);
        } else {
            baudRate = Rs232Printer4610DeviceDetector.detectBaudRate(port, buffer, entry, entryConfiguration);
        }
        
        // Same 15-byte threshold the detectors use for success; detectBaudRate cleans the buffer
        // after each failed rate, so an undetected printer ends here with too few bytes and falls
        // to the exception below.
        if (buffer.getByteCount() >= 15) {
            // Drops the first two reply bytes so every offset in parseStatus counts from the third
            // byte; a 15-byte reply becomes 13 data bytes.
            byte [] dataWithoutLength = new byte[buffer.getBytes().length - 2];
            System.arraycopy(buffer.getBytes(), 2, dataWithoutLength, 0, dataWithoutLength.length);
            printerInfo = parseStatus(dataWithoutLength);
            printerInfo.setEncriptedMode(isEncripted);
            // For encrypted printers, the check scanner and tone indicator flags are forced off,
            // overriding whatever parseStatus read.
            if (POSPrinterConfigUtil.getEncryptedPrinter(entry)) {
                printerInfo.setCheckScannerPresent(false);
                printerInfo.setToneIndicatorPresent(false);
            }
            flowControlStr = printerInfo.isXonXoff() ? "Xon/Xoff" : "Hardware";
            // 12 = Xon/Xoff in and out, 0 = hardware flow control
            flowControl = printerInfo.isXonXoff() ? 12 : 0;
            if (tracer.isOn()) {
              tracer.println("Baudrate to use: " + baudRate);
              tracer.println("Flowcontrol to use: " + flowControl);
            }
            // A save is flagged when the detected values differ from the configuration, when
            // either property is absent from the entry, or when an entry property is not its 9600
            // or Hardware value while the printer reports 9600 baud or hardware flow. Example:
            // entry baudRate "19200", detected 19200 with hardware flow (0), configuration equal:
            // only baudRateProp9600 is true, but flowControl == 0 completes the last clause, so
            // saveJclHelper becomes true.
            boolean bauldRateDiff = baudRate != entryConfiguration.getBaudRate();
            boolean flowControlDiff = flowControl != entryConfiguration.getFlowControl();
            boolean baudRateProp = !entry.hasPropertyWithName(BAUD_RATE_PROPERTY);
            boolean flowControlProp = !entry.hasPropertyWithName(FLOW_CONTROL_PROPERTY);
            boolean baudRateProp9600 = entry.hasPropertyWithName(BAUD_RATE_PROPERTY) && !entry.getPropertyValue(BAUD_RATE_PROPERTY).equals("9600");
            boolean flowControlPropHW = entry.hasPropertyWithName(FLOW_CONTROL_PROPERTY) && !entry.getPropertyValue(FLOW_CONTROL_PROPERTY).equals("Hardware");
            boolean saveJclHelper = false;
            if (bauldRateDiff || flowControlDiff || baudRateProp || flowControlProp ||
               ((baudRateProp9600 || flowControlPropHW) && (baudRate == 9600 || flowControl == 0)))
                saveJclHelper = true;
            // Without auto-detection nothing is changed, even when the detected values differ.
            if (POSPrinterConfigUtil.get4610AutoDetection(entry) && saveJclHelper == true) {
              entryConfiguration.setBaudRate(baudRate);
              entryConfiguration.setFlowControl(flowControl);
              if(save) {
                if (tracer.isOn())
                  tracer.println("Saving entry with new settings");
                Rs232Printer4610DeviceDetector.saveEntry(entry, baudRate, flowControlStr);
              }
              ((Rs232PortCommAdapter)port).setFlowControlMode(flowControl);
            }
        } else {
           if (tracer.isOn())
              tracer.println("4610 Printer not detected");
           throw new RuntimeException("Printer not detected");
        }
        
        return printerInfo;
    }
    
    /**
     * Replaces the entry in the JavaPOS registry with one holding the given baud rate (as decimal
     * text) and flow control name, then saves the registry file. The entry is removed before it is
     * modified and re-added through JclHelper. Any exception is only traced, so getDeviceInfo
     * carries on even if saving fails.
     */
    public static void saveEntry(JposEntry entry, int baudRate, String flowControl) {
      try {
        JposServiceLoader.getManager().getEntryRegistry().removeJposEntry(entry);
        // Each property is modified when present and added when absent, so the entry always ends
        // with one value per property.
        if (entry.hasPropertyWithName(BAUD_RATE_PROPERTY))
          entry.modifyPropertyValue(BAUD_RATE_PROPERTY, "" + baudRate);
        else
          entry.addProperty(BAUD_RATE_PROPERTY, "" + baudRate);
        if (entry.hasPropertyWithName(FLOW_CONTROL_PROPERTY))
          entry.modifyPropertyValue(FLOW_CONTROL_PROPERTY, flowControl);
        else
          entry.addProperty(FLOW_CONTROL_PROPERTY, flowControl);
        
        JclHelper.getInstance().addJposEntry(entry);
        JclHelper.getInstance().save(JclHelper.getInstance().getRegistryFileNamePath());
      }catch (Exception e) {
        if (tracer.isOn()) tracer.println(e);
      }
    }
    
    /**
     * Reads the available bytes from the port and fires them as a data event.
     */
    private static class Rs232DataReaderStrategy implements Rs232PortCommAdapter.DataReaderStrategy {
      /**
       * Called by the port adapter when input is ready; reads exactly the count reported by
       * available() and delivers it as one data event to the registered listeners.
       */
      public void dataAvailable(InputStream is, Rs232Port.EventHelper helper)
            throws IOException {
         int bytesAvailable = is.available();
         if (tracer.isOn())
           tracer.println("BytesAvailable: " + bytesAvailable);
         // An empty read fires no event, so listeners never see zero-length data.
         if (bytesAvailable > 0) {
            byte [] data = new byte[bytesAvailable]; 
            for (int i = 0;i<data.length;i++) {
               data[i] = (byte)is.read();
            }
            if (tracer.isOn())
              tracer.println("Data: " + Util.toFormatedHexString(data));
            helper.fireDataEvent(new Rs232DataEvent(this, data));
         }
      }
    }
    
    /**
     * Rs232 Listener. Fill a paremter buffer with the data
     * that comes from the underlying port.
     */
    private static class Rs232Listener extends DefaultRs232PortListener {
      /**
       * Shared with the calling detector method, which reads and cleans it between commands.
       */
      private ByteBuffer buffer = null;
      
      public Rs232Listener(ByteBuffer b) {
        buffer = b;
      }
      
      /**
       * Appends each chunk in arrival order, so a reply split across several events accumulates
       * into one sequence in the buffer.
       */
      public void dataEventOccurred(Rs232DataEvent rs232DataEvent) {
        if (buffer!=null) {
          buffer.append(rs232DataEvent.getData());
        }
      }
    }
    
    /**
     * Detect baud rate performing a handshake with printer.
     * @param port
     * @param buffer
     * @return -1 if printer is not found.
     * @throws Rs232Exception
     */
    public synchronized static int detectBaudRate(Rs232Port port, ByteBuffer buffer, 
                                                  JposEntry entry, 
                                                  Rs232Config entryConfiguration) throws Rs232Exception {
       // Returns the baud rate at which an ID reply of at least 15 bytes arrived, leaving that
       // reply in buffer, or -1 when none of the candidate rates produced one.
       Rs232PortCommAdapter.DataReaderStrategy treader = new Rs232DataReaderStrategy();
       DefaultRs232PortListener l = new Rs232Listener(buffer);
       boolean baudRateDetected = false;
       int index = 0;
       int x = 0;
       List baudRates = new ArrayList();
       if (tracer.isOn())
         tracer.println("com.ibm.jpos.sdi.config.POSPrinter.4610AutoDetection: " + POSPrinterConfigUtil.get4610AutoDetection(entry));
       // With auto-detection the configured rate is moved to the front of 9600, 19200 and 115200
       // so it is tried first. Configured 19200 gives [19200, 9600, 115200]; configured 4800 gives
       // [4800, 9600, 19200, 115200], because removing a rate not in the list changes nothing.
       if (POSPrinterConfigUtil.get4610AutoDetection(entry)) {
         baudRates.add(new Integer(9600));
         baudRates.add(new Integer(19200));
         baudRates.add(new Integer(115200));
         baudRates.remove(new Integer(entryConfiguration.getBaudRate()));
         baudRates.add(0, new Integer(entryConfiguration.getBaudRate()));
       } else {
         baudRates.add(new Integer(entryConfiguration.getBaudRate()));
       }
       
       // The reset is sent before the reader and listener are installed, so any output it causes
       // is not collected into buffer.
       Rs232Printer4610DeviceDetector.submit(RESET_4610_PRINTER_CMD, 1700, port);
       ((Rs232PortCommAdapter)port).setReaderStrategy(treader);
       port.addRs232PortListener(l);
       // Stops at the first rate that yields enough bytes, so x keeps the winning rate when the
       // loop ends.
       for (index = 0;index<baudRates.size() && !baudRateDetected;index++) {
          x = ((Integer)baudRates.get(index)).intValue();
          // submit switches the port to rate x before sending, then sleeps 350 ms so the reply can
          // arrive before the length check.
          Rs232Printer4610DeviceDetector.submit(REQUEST_PRINTER_ID_CMD, 350, port, x);
          if (buffer.getBytes().length >= 15) {
             if (tracer.isOn())
               tracer.println("BaudRate Detected: " + x);
             baudRateDetected = true;
             port.removeRs232PortListener(l);          
             ((Rs232PortCommAdapter)port).setReaderStrategy(null);
          } else {
             if (tracer.isOn())
               tracer.println("BaudRate Incorrect: " + x);
             // A short or garbled reply at a wrong rate is discarded so it cannot count toward the
             // next rate's 15 bytes.
             buffer.clean();
          }
       }

       // A second reset runs after the search whether or not a rate was found.
       Rs232Printer4610DeviceDetector.submit(RESET_4610_PRINTER_CMD, 1700, port);

       return (baudRateDetected ? x : -1);
    }
    
    /**
     * Probes an encrypted printer at the configured rate only and returns whether it matched
     * either of the two byte pairs read back after the MCT #31 command. On an ID reply of 15 or
     * more bytes, buffer is left holding that reply for getDeviceInfo.
     */
    public synchronized static boolean detectEncriptedBaudRate(Rs232Port port, ByteBuffer buffer, 
                                               JposEntry entry, 
                                               Rs232Config entryConfiguration) throws Rs232Exception {
       Rs232PortCommAdapter.DataReaderStrategy treader = new Rs232DataReaderStrategy();
       DefaultRs232PortListener l = new Rs232Listener(buffer);
       boolean isEncripted = false;

       int x = new Integer(entryConfiguration.getBaudRate()).intValue();
       
       Rs232Printer4610DeviceDetector.submit(RESET_4610_PRINTER_CMD, 1700, port);
       // The null command is sent before the listener is added, so nothing it triggers lands in
       // buffer.
       Rs232Printer4610DeviceDetector.submit(NULL_CMD, 500, port);
       ((Rs232PortCommAdapter)port).setReaderStrategy(treader);
       port.addRs232PortListener(l);
       Rs232Printer4610DeviceDetector.submit(READ_MCT_23, 1700, port);
       if (buffer.getBytes().length >= 12) {
          if (tracer.isOn())
            tracer.println("Printer MCT #23 readed: " + Util.toFormatedHexString(buffer.getBytes()));
          // When the MCT #23 reply has 'K' at byte 10, the control mode command is sent before the
          // ID request.
          if (buffer.byteAt(10) == 'K')
             Rs232Printer4610DeviceDetector.submit(SET_PRINTER_CONTROL_MODE, 1700, port);
          buffer.clean();
       }
       Rs232Printer4610DeviceDetector.submit(REQUEST_PRINTER_ID_CMD, 350, port, x);
       if (buffer.getBytes().length >= 15) {
          if (tracer.isOn())
            tracer.println("Printer Detected at: " + x);
          // The ID reply is copied here because the MCT #31 exchange below cleans the buffer; it
          // is restored afterwards.
          byte data[] = buffer.getBytes();
          // The MCT #31 read happens only when byte 11 of the raw ID reply is '!'.
          if (buffer.byteAt(11)=='!') {
            buffer.clean();
            Rs232Printer4610DeviceDetector.submit(READ_MCT_31, 1700, port);
            if (buffer.getBytes().length >= 12) {
               if (tracer.isOn())
                 tracer.println("Printer MCT #31 readed: " + Util.toFormatedHexString(buffer.getBytes()));
               byte mctHigh = buffer.byteAt(10);
               byte mctLow = buffer.byteAt(11);
               // Either of the two fixed high/low byte pairs marks the printer as encrypted and
               // triggers the diagnostics and control mode commands.
               if ((mctHigh == 0x75 && mctLow == 0x20) ||
                   (mctHigh == (byte)0x91 && mctLow == 0x44)) {
                   isEncripted = true;
                   Rs232Printer4610DeviceDetector.submit(ENTER_DIAGS_MODE_CMD, 500, port);
                   Rs232Printer4610DeviceDetector.submit(SET_PRINTER_CONTROL_MODE, 1700, port);
               }
               buffer.clean();
            }
          }
          // Puts back the saved ID reply so getDeviceInfo parses it rather than the MCT reply.
          buffer.clean();
          buffer.append(data);
          port.removeRs232PortListener(l);          
          ((Rs232PortCommAdapter)port).setReaderStrategy(null);
       }
       return isEncripted;
    }

    
    
    /**
     * Parse printer data to get printer capabilities and features.
     * @param data Printer status in raw format.
     * @return PrinterInfo with all capabilities set.
     */
    public static IBM4610PrinterHandleImp.PrinterInfo parseStatus(byte[] data) {
        // Builds a PrinterInfo from an ID reply with its first two bytes removed. More than 13
        // bytes selects 2xR native mode, which reads indexes up to 27; otherwise the legacy layout
        // reads the fixed offsets below. For example, a 13-byte array from a 15-byte reply is
        // legacy, and a 14-byte array is native.
        if (tracer.isOn()) tracer.println("parseStatus-> " + Util.toFormatedHexString(data));
        IBM4610PrinterHandleImp.PrinterInfo info = new IBM4610PrinterHandleImp.PrinterInfo();
        info.set2xRInNativeMode(data.length > 13);
        
        
        // Native mode fixes ID 0x08 and type 0x33; legacy takes the ID from byte 9 and uses type
        // 0x30.
        if (info.is2xRInNativeMode()) {
            info.setId((byte)0x08);
            info.setType((byte)0x33);
            info.setMicroCodeLevel(data[19]);
        } else {
            info.setId(data[DEVICE_ID_BYTE]);
            info.setType((byte)0x30);
            info.setMicroCodeLevel(data[12]);
        }
        
        if (PosjUtil.isBitSelected(data[2], FIRMWARE_ERROR_BIT_POSITION)) {
            info.setBadFirmwarePresent(true);
        }

        if (!info.is2xRInNativeMode() &&
             PosjUtil.isBitSelected(data[FEATURE_BYTE_2], 5)) {
            info.set2xRInEmulationMode(true);
        }

        // MICR is set in legacy mode when bit 0 of feature byte 1 is selected, in any mode when
        // the type byte equals the scanning printer type, and in native mode when bit 3 of byte 24
        // is selected.
        if ((!info.is2xRInNativeMode() &&
              PosjUtil.isBitSelected(data[FEATURE_BYTE_1], MICR_PRESENT_BIT_POSITION)) 
              || data[DEVICE_TYPE_BYTE] == SCANNING_PRINTER_TYPE) {
           info.setMicrPresent(true);
        } else if (info.is2xRInNativeMode() && 
                   PosjUtil.isBitSelected(data[24], 3)) {
            info.setMicrPresent(true);
        }

        // This flag decides the Xon/Xoff (12) versus hardware (0) flow control chosen in
        // getDeviceInfo.
        if (!info.is2xRInNativeMode() &&
               PosjUtil.isBitSelected(data[FEATURE_BYTE_1], XON_XOFF_BIT_POSITION)) {
           info.setXonXoff(true);
        } else if (info.is2xRInNativeMode() && 
                   PosjUtil.isBitSelected(data[27], XON_XOFF_BIT_POSITION_2XR)) {
           info.setXonXoff(true);
        }
        
        // Values 5 or 7 at byte 9 set the tone indicator in either mode; value 3 sets it only
        // outside native mode.
        if ((!info.is2xRInNativeMode() && data[9] == 3) ||
             data[9] == 5 || data[9] == 7) {
           info.setToneIndicatorPresent(true);
        } else if (info.is2xRInNativeMode() && 
                   PosjUtil.isBitSelected(data[25], 4)) {
            info.setToneIndicatorPresent(true);
        }

        if (info.is2xRInNativeMode() && PosjUtil.isBitSelected(data[24], 1)) {
            info.setSlipPresent(true);
        }

        // Scanning printers override type and ID set earlier: type 0x31, ID 0x09, or 0x0A when the
        // TI9 bit is selected, or 0x0B with the check scanner cleared when the RPQ bit is also
        // selected.
        if ((!info.is2xRInNativeMode() && PosjUtil.isBitSelected(data[FEATURE_BYTE_2], TI8_TI9_PRINTER_BIT)) ||
            data[DEVICE_TYPE_BYTE] == SCANNING_PRINTER_TYPE) {
           info.setType((byte)0x31);
           if (PosjUtil.isBitSelected(data[FEATURE_BYTE_2], TI9_BIT_POSITION)) {
              info.setId((byte)0x0A);
           } else {
              info.setId((byte)0x09);
           }

           if (PosjUtil.isBitSelected(data[FEATURE_BYTE_2], TI9_BIT_POSITION) &&
              PosjUtil.isBitSelected(data[FEATURE_BYTE_2], TI9_RPQ_BIT_POSITION)) {
              info.setId((byte)0x0B);
              info.setCheckScannerPresent(false);
           } else {
              info.setCheckScannerPresent(true);
           }
        }
        return info;
    }
    
    private static void submit(byte[] command, long sleep, Rs232Port port) throws Rs232Exception {
      submit(command, sleep, port, -1);
    }
    
    /**
     * Sends a command and sleeps for the given milliseconds so the reply can reach the listener
     * before the caller inspects the buffer. A baudRate of -1 keeps the current port rate. Any
     * failure, including an interrupted sleep, is printed and rethrown as Rs232Exception, which
     * ends detection.
     */
    private static void submit(byte[] command, long sleep, Rs232Port port, int baudRate) throws Rs232Exception {
      try {
        if (baudRate != -1)
          ((Rs232PortCommAdapter)port).setBaudRate(baudRate);
        port.submit(command);
        Thread.sleep(sleep);
      } catch (Exception e) {
        e.printStackTrace();
        throw new Rs232Exception(e);
      }
    }
    
    // Info and configuration commands
    public static final byte[] RESET_4610_PRINTER_CMD = new byte[] { 0x10, 0x05, 0x40 };
    public static final byte[] REQUEST_PRINTER_ID_CMD = new byte[] { 0x1D, 0x49, 0x01 }; 
    public static final byte[] STATUS_REQUEST_2xR_CMD = new byte[] { 0x1B, 0x76 };
    public static final byte[] NULL_CMD = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    public static final byte[] ENTER_DIAGS_MODE_CMD = new byte[] { (byte)0x1b, (byte)0x5a, (byte)0x01 };
    public static final byte[] READ_MCT_23 = new byte[] { (byte)0x1b, (byte)0x53, (byte)0x23   };
    public static final byte[] READ_MCT_31 = new byte[] { (byte)0x1b, (byte)0x53, (byte)0x31   }; 
    public static final byte[] SET_PRINTER_CONTROL_MODE = new byte[] { (byte)0x1b, (byte)0x7c, (byte)0x01 };
    
    /**
     * Entry property names read by getDeviceInfo and written by saveEntry.
     */
    public static final String BAUD_RATE_PROPERTY = "baudRate";
    public static final String FLOW_CONTROL_PROPERTY = "flowControl";
    
    // Info offsets.
    public static final byte FIRMWARE_ERROR_BIT_POSITION = 6;
    public static final byte MICR_PRESENT_BIT_POSITION = 0; 
    public static final byte TI4_EMULATION_BIT_POSITION = 0; 
    public static final int TI8_TI9_PRINTER_BIT = 1; 
    public static final int XON_XOFF_BIT_POSITION_2XR = 3;
    public static final int XON_XOFF_BIT_POSITION = 3;
    /**
     * DEVICE_TYPE_BYTE through FEATURE_BYTE_2 are indexes into the reply after its first two bytes
     * are removed.
     */
    public static final int DEVICE_TYPE_BYTE = 8;
    public static final int DEVICE_ID_BYTE = 9;
    public static final int FEATURE_BYTE_1 = 10;
    public static final int FEATURE_BYTE_2 = 11;
    /**
     * 49 is the same value as the 0x31 type that parseStatus assigns to scanning printers.
     */
    public static final int SCANNING_PRINTER_TYPE = 49;
    public static final int TI9_BIT_POSITION = 2;
    public static final int TI9_RPQ_BIT_POSITION = 4;
    
    /**
     * Shared by all static methods; every trace call is guarded by isOn().
     */
    private static Tracer tracer = TracerFactory.getInstance().createTracer("Printer4610", "Rs232Printer4610DeviceDetector");
}
