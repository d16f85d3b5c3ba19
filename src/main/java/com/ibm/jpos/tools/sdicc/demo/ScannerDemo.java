/*
 * Drives a JavaPOS Scanner from a Swing demo window whose single button toggles between starting
 * and stopping a scanner test. Starting opens the device named in the UI, logs its properties,
 * registers this object for status and data events, then claims it and enables the device, data
 * events and decoding. Stopping unregisters both listeners and closes the device. While the test
 * runs, each scan is printed with its type and label and data events are re-armed. All output goes
 * through the static DemoUI, so setUI has to run before any button press or event arrives.
 */
package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * Implementation of DeviceDemo interface for Scanner devices.
 */
public class ScannerDemo implements DeviceDemo, StatusUpdateListener, DataListener {

   /**
    * Expects exactly one argument, the logical device name, which DemoUI receives along with this
    * demo; any other count prints usage and returns without opening a window.
    */
   public static void main (String[] args) {
      if (args.length != 1) {
         System.out.println ("Usage : \njava com.ibm.jpos.tools.sdicc.demo.ScannerDemo <logicalName>");
         return;
      }

      DeviceDemo devDemo = new ScannerDemo ();
      DemoUI demoUI = new DemoUI (args, devDemo);
      JFrame mainWindow = new JFrame ("ScannerDemo");

      mainWindow.setContentPane (demoUI);
      mainWindow.setSize (700, 500);

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the 700 by 500 frame on screen; on a 1920 by 1080 display this gives x = 610 and y
      // = 290.
      int x = (screenSize.width - mainWindow.getSize().width) / 2;
      int y = (screenSize.height - mainWindow.getSize().height) / 2;

      mainWindow.setLocation (x, y);
      mainWindow.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);

      mainWindow.setVisible (true);
   }

   /**
    * Row zero holds the button captions and row one the matching tooltips, so this demo offers a
    * single button, which starts with the start caption.
    */
   public String [][] getButtonLabels () {
      return new String [][] { { TEXT_START_DEVICE },
                               { TOOLTIP_TEXT_DEVICE_START } };
   }

   public String getDevCat () {
      return "Scanner";
   }

   /**
    * The field is static, so every ScannerDemo instance writes to the DemoUI set most recently.
    */
   public void setUI (DemoUI demoUI) {
      ui = demoUI;
   }

   public void buttonPressed (String button) throws JposException {
      // The label is flipped only after doStartDeviceTest returns; if opening or setup throws, the
      // button keeps its start caption and the exception reaches the caller.
      if (button.equals (TEXT_START_DEVICE)) {
         doStartDeviceTest ();
            ui.flipButtonLabel (TEXT_START_DEVICE, new String [] { TEXT_STOP_DEVICE, TOOLTIP_TEXT_DEVICE_STOP });
      }
      else if (button.equals (TEXT_STOP_DEVICE)) {
         // Here the label is flipped before stopping, so the button shows the start caption again
         // even if removing listeners or closing throws.
         ui.flipButtonLabel (TEXT_STOP_DEVICE, new String [] { TEXT_START_DEVICE, TOOLTIP_TEXT_DEVICE_START });
         doStopDeviceTest ();
      }
   }

   /*********************************************************************
    * StatusUpdateListener Interface
    */

   public void statusUpdateOccurred (StatusUpdateEvent e) {
      // Power-offline and off-offline statuses share one label; any other status code is shown as
      // the bare prefix with nothing appended.
      int status = e.getStatus();

      String statusMsg = "StatusUpdateOccurred - ";

      switch(status)
      {
         case(JposConst.JPOS_SUE_POWER_ONLINE):
            statusMsg += "JPOS_SUE_POWER_ONLINE";
            break;

         case(JposConst.JPOS_SUE_POWER_OFFLINE):
         case(JposConst.JPOS_SUE_POWER_OFF_OFFLINE):
            statusMsg += "JPOS_SUE_POWER_OFF_OFFLINE";
            break;

         default:
            break;
      }

      ui.displayText(statusMsg);
   }

   /*********************************************************************
    * DataListener Interface
    */

   public void dataOccurred (DataEvent e) {
      try {
         StringBuffer  sb = new StringBuffer ("dataOccurred=\n");
      
         sb.append ("          ScanDataType Property  = ");
         // The numeric type code is turned into a constant name, falling back to the decimal
         // number for codes not in the table.
         sb.append (getScanDataTypeString (scanner.getScanDataType ()));
         sb.append ("\n          ScanDataLabel Property = ");
         // The label arrives as a byte array and is decoded with the platform default charset.
         sb.append (new String (scanner.getScanDataLabel ()));
         ui.displayText (sb.toString ());
   
         // JavaPOS clears DataEventEnabled when it delivers a data event, so it is set again here;
         // without this step only the first scan would be reported.
         scanner.setDataEventEnabled(true);
         ui.displayText("setDataEventEnabled(true)");
      }
      catch (JposException je) {
         // A failure while reading the properties or re-enabling events is shown in the UI rather
         // than thrown, because the listener method declares no checked exceptions.
         String errMsg = "JposException(" + je.getErrorCode() + "," + je.getErrorCodeExtended() + "," + je.getMessage() + ")";
          
         ui.displayText(errMsg);
      }
   }


   /**
    * Follows the JavaPOS start-up order: open, register listeners, claim with a one-second
    * timeout, enable the device, enable data events and request decoded data. Claim has to come
    * before setDeviceEnabled for this exclusive-use device.
    */
   protected void doStartDeviceTest () throws JposException {
      scanner.open (ui.getLogicalName ());
      ui.displayText ("Open(\"" + ui.getLogicalName() + "\")");

      try {
         // Get and Check some Scanner Properties
         ui.displayText("DeviceControlVersion = " + scanner.getDeviceControlVersion());
         ui.displayText("DeviceControlDescription = " + scanner.getDeviceControlDescription());
         ui.displayText("DeviceServiceVersion = " + scanner.getDeviceServiceVersion());
         ui.displayText("DeviceServiceDescription = " + scanner.getDeviceServiceDescription());

         ui.displayText("CapCompareFirmwareVersion = " + scanner.getCapCompareFirmwareVersion());

         // CapPowerReporting
         String capPowerReportingName = "";

         // Maps the power-reporting capability to its constant name; an unrecognised value leaves
         // the name empty, and only the number is shown.
         switch(scanner.getCapPowerReporting())
         {
            case(JposConst.JPOS_PR_NONE):
               capPowerReportingName += "JPOS_PR_NONE = ";
               break;

            case(JposConst.JPOS_PR_STANDARD):
               capPowerReportingName += "JPOS_PR_STANDARD = ";
               break;

            case(JposConst.JPOS_PR_ADVANCED):
               capPowerReportingName += "JPOS_PR_ADVANCED = ";
               break;

            default:
               break;
         }

         ui.displayText("CapPowerReporting = " + capPowerReportingName + scanner.getCapPowerReporting());

         // CapStatisticsReporting
         ui.displayText("CapStatisticsReporting = " + scanner.getCapStatisticsReporting());

         // CapUpdateFirmware
         ui.displayText("CapUpdateFirmware = " + scanner.getCapUpdateFirmware());

         // CapUpdateStatistics
         ui.displayText("CapUpdateStatistics = " + scanner.getCapUpdateStatistics());

         // Add a StatusUpdateListener
         scanner.addStatusUpdateListener(this);
         ui.displayText("addStatusUpdateListener(this)");
         
         // Add a DataListener
         scanner.addDataListener(this);
         ui.displayText("addDataListener(this)");

         // Claim the Scanner
         scanner.claim(1000);
         ui.displayText("Claim(1000)");

         // Set DeviceEnabled = true
         scanner.setDeviceEnabled(true);
         ui.displayText("setDeviceEnabled(true)");

         // Set DataEventEnabled = true
         scanner.setDataEventEnabled(true);
         ui.displayText("setDataEventEnabled(true)");
         
         // Set DecodeData = true
        scanner.setDecodeData(true);
        ui.displayText("setDecodeData(true)");
        
         ui.displayText("#\n# Pass a label in front of the Scanner\n#");
      }
      catch (JposException je) {
         // open sits outside the try, so a failed open throws without this cleanup. Any later
         // failure runs doStopDeviceTest and rethrows the original exception, unless the stop
         // throws first and replaces it.
         doStopDeviceTest ();
         throw je;
      }
   }

   protected void doStopDeviceTest () throws JposException {
      // Remove datalistener
      scanner.removeDataListener(this);
      ui.displayText("removeDataListener(this)");

      // Remove StatusUpdateListener
      scanner.removeStatusUpdateListener(this);
      ui.displayText("removeStatusUpdateListener(this)");

      // Close the Scanner
      scanner.close();
      ui.displayText("close()");
   }

   /**
    * Translates a scan data type code into its constant name through a fixed table; for example,
    * 104 gives "SCAN_SDT_EAN13" and 201 gives "SCAN_SDT_PDF417".
    */
   protected String getScanDataTypeString (int type) {
      String typeString = null;
      
      switch (type) {
         case 0:
            typeString = "SCAN_SDT_UNKNOWN";
            break;
            
         case 108:
            typeString = "SCAN_SDT_Code39";
            break;
            
         case 106:
            typeString = "SCAN_SDT_ITF";
            break;
            
         case 107:
            typeString = "SCAN_SDT_Codabar";
            break;
            
         case 110:
            typeString = "SCAN_SDT_Code128";
            break;
            
         case 101:
            typeString = "SCAN_SDT_UPCA";
            break;
            
         case 111:
            typeString = "SCAN_SDT_UPCA_S";
            break;
            
         case 102:
            typeString = "SCAN_SDT_UPCE";
            break;
            
         case 112:
            typeString = "SCAN_SDT_UPCE_S";
            break;
            
         case 103:
            typeString = "SCAN_SDT_EAN8";
            break;
            
         case 118:
            typeString = "SCAN_SDT_EAN8_S";
            break;
            
         case 104:
            typeString = "SCAN_SDT_EAN13";
            break;
            
         case 119:
            typeString = "SCAN_SDT_EAN13_S";
            break;
            
        case 120:
            typeString = "SCAN_SDT_EAN128";
            break;
            
         case 105:
            typeString = "SCAN_SDT_TF";
            break;
            
         case 121:
            typeString = "SCAN_SDT_OCRA";
            break;
            
         case 122:
            typeString = "SCAN_SDT_OCRB";
            break;
            
         case 201:
            typeString = "SCAN_SDT_PDF417";
            break;
         
         case 202:
            typeString = "SCAN_SDT_MAXICODE";
            break;
            
         case 501:
            typeString = "SCAN_SDT_OTHER";
            break;
         
         case 113:
            typeString = "SCAN_SDT_UPCD1";
            break;
         
         case 114:
            typeString = "SCAN_SDT_UPCD2";
            break;
         
         case 115:
            typeString = "SCAN_SDT_UPCD3";
            break;
         
         case 116:
            typeString = "SCAN_SDT_UPCD4";
            break;
         
         case 117:
            typeString = "SCAN_SDT_UPCD5";
            break;
         
         case 207:
            typeString = "SCAN_SDT_UPDF417";
            break;
            
         case 151:
            typeString = "SCAN_SDT_CCA";
            break;
   
         case 152:
            typeString = "SCAN_SDT_CCB";
            break;
   
         case 153:
            typeString = "SCAN_SDT_CCC";
            break;
            
          case 132:
              typeString = "SCAN_SDT_GS1_DATABAR_EXPANDED";
              break;
              
          case 131:
              typeString = "SCAN_SDT_GS1_DATABAR_OMNIDIRECTIONAL";
              break;
            
         // A code that is not in the table comes back as its plain decimal, so 999 returns "999"
         // and the result is never null.
         default:
            typeString = Integer.toString(type);
      }
      return typeString;
   }
   
   /**
    * One Scanner control per demo instance, created with the object and reused across every start
    * and stop.
    */
   private jpos.Scanner      scanner = new jpos.Scanner ();
   private static DemoUI     ui;

   /**
    * These captions also serve as the keys that buttonPressed and flipButtonLabel match on, so
    * editing the text changes which branch a press takes.
    */
   private static final String TEXT_START_DEVICE         = "Start Scanner Test";
   private static final String TEXT_STOP_DEVICE          = "Stop Scanner Test";

   private static final String TOOLTIP_TEXT_DEVICE_START = "Open, claim and enable the Scanner and make the device ready to receive data";
   private static final String TOOLTIP_TEXT_DEVICE_STOP  = "Unregister the listener and closes the Scanner";

}
