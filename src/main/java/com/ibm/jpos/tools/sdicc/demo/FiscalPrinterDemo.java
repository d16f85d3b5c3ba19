package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jpos.FiscalPrinter;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * This is a very basic FiscalPrinter demo. This demo serves to demonstrate
 * and test the basic usage of the Class FiscalPrinter.
 *
 * <p>The basic test demonstrates the use of the following :
 * <ul>
 * <li>open
 * <li>claim
 * <li>setDeviceEnabled
 * <li>directIO() : get country code and print test command (print a message on customer receipt)
 * <li>fiscal notify on
 * <li>input fiscal events : status, data availlable, ipl end
 * <li>close
 * </ul>
 *
 */
public class FiscalPrinterDemo implements DeviceDemo, StatusUpdateListener, DirectIOListener
{
  /**
   * Allow the demo to run as a stand alone application. This is not
   * required by the DemoApplet but can be usefull for debugging.
   *
   * <p>@param args the command line argument specifing the logical name
   */
  public static void main(String[] args) 
  {

    //Make sure that we have only one parameter on the command line
    if (args.length != 1)
    {
      //Output a usage error if the wrong number of parameters are specified
      System.out.println("Usage : \n"+
                         "java com.ibm.jpos.tools.sdicc.demo.FiscalPrinterDemo <logicalName>");
      return;
    }

    //Create a DeviceDemo object
    DeviceDemo devDemo = new FiscalPrinterDemo();
    
    //Create a DemoUI object that displays the logical name in the title bar
    //The application will be also added as a DeviceDemoListener to the DemoUI 
    DemoUI demoUI = new DemoUI(args,devDemo); 

    JFrame mainWindow = new JFrame("FiscalPrinterDemo");
    
    mainWindow.setContentPane(demoUI);

    //Set the size of the window
    mainWindow.setSize(700,400);
    
    //Obtain the size of the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    //Set the location to the middle of the screen
    mainWindow.setLocation((screenSize.width /2) - (mainWindow.getSize().width/2),
                           (screenSize.height /2) - (mainWindow.getSize().height/2));
    
    //Set the default close operation to exit on close
    mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    //Display the window
    mainWindow.setVisible(true);
  }

  /**
   * Called by the DemoUI to determine what the buttons should be labeled and what
   * thier tooltips (opional) should be.
   * 
   * @return a String[][] containing the label at [?][0] and the tooltip at [?][1]
   */
  public String[][] getButtonLabels() 
  {
    // Each inner array holds only a label, so no tooltip is at [0][1]; the tooltip string sits in
    // a second row of its own, at [1][0].
    return new String[][]
    {
      {TEXT_FPTR_TEST},
      {TOOLTIP_TEXT_FPTR_TEST},
    };
  }

  /**
   * Provided so that the DemoApplet can just display what kind of device the
   * the demo is for.
   * 
   * @return "FiscalPrinter" always
   */
  public String getDevCat() 
  {
    return "FiscalPrinter";
  }

  /**
   * Called by the DemoUI right after the DemoUI is created to allow the
   * Device Demo to get a reference to the DemoUI. The Demo will need this
   * if it wants to send output to the screen. The Demo will get button
   * presses thru the buttonPressed call back
   * 
   * @param demoUI A reference to the DemoUI from where we want output on
   * the screen
   */
  public void setUI(DemoUI demoUI) 
  {
    ui = demoUI;
  }

  /**
   * Called when a button is presed. Refer to getButtonLabels() details.
   * 
   * @param butText the label of the button that was pressed
   * @throws jpos.JposException for any JposException
   */
  public void buttonPressed(String butText) throws JposException 
  {
    // The label text is the only key tying a button to its action, so it must stay equal to the
    // string returned by getButtonLabels().
    if (butText.equals(TEXT_FPTR_TEST) )
    {
        //Perform the Fiscal Printer Test
        doStartDeviceTest();
    }
  }

  /** 
   * Displays a description of the status update that has just occurred 
   */
  public void statusUpdateOccurred(StatusUpdateEvent e) {
     int status = e.getStatus();
     String statusMsg = "StatusUpdateOccurred = ";
     // Only the power codes 2001, 2003 and 2004 are named; any other status shows the bare prefix
     // with no value.
     switch (status) {
       case 2001 : statusMsg += "JPOS_SUE_POWER_ONLINE";
          break;
       case 2003: 
       case 2004: statusMsg += "JPOS_SUE_POWER_OFF_OFFLINE";
           break;
       default:            
     }
  
     ui.displayText(statusMsg);
  }

  /** 
   * Displays a description of the direct IO event that has just occurred 
   */
  public void directIOOccurred(DirectIOEvent event) {
     String statusMsg = null;
     String dataMsg = null;
     String objMsg = null;
     
     // The event number decides how getObject() is cast: Integer for 8, 9, 10 and the default
     // case, byte[] for 11 and 12. A payload of the wrong type throws ClassCastException in this
     // listener.
     switch( event.getEventNumber() ) {
       case 8:
         statusMsg = new String("FISCAL_ERROR");
         dataMsg = "FP RC: " + (Integer.toHexString(event.getData()));
         objMsg = "mp2: " + ((Integer)event.getObject()).intValue();
         break;
       case 9: // FISCAL_STATUS
         statusMsg = new String("FISCAL_STATUS");
         dataMsg = Integer.toHexString(event.getData());
         objMsg = "Last Cmd: " + Integer.toHexString(((Integer)event.getObject()).intValue()) ;         
         // Wakes the thread blocked in write(), which holds statusReceived while it waits for the
         // status reply to its command.
         synchronized(statusReceived) {
           statusReceived.notify();
         }
         break;
       case 10: // FISCAL_DATA_AVAIL
         statusMsg = new String("FISCAL_DATA_AVAIL");
         dataMsg = Integer.toHexString(event.getData());
         objMsg = "Data length: " + Integer.toHexString(((Integer)event.getObject()).intValue()) ;         
         break;
       case 11: // FISCAL_RAW_STATUS
         statusMsg = new String("FISCAL_RAW_STATUS");
         dataMsg = Integer.toHexString(event.getData());
         objMsg = "Data: " + byteArrayToHexString((byte[]) event.getObject());
         break;
       case 12: // FISCAL_IPL_END_STATUS
         statusMsg = new String("FISCAL_IPL_END_STATUS");
         dataMsg = Integer.toHexString(event.getData());
         objMsg = "Data: " + byteArrayToHexString((byte[]) event.getObject());
         // Wakes doStartDeviceTest(), which waits on iplEndReceived after enabling the device.
         synchronized(iplEndReceived) {
           iplEndReceived.notify();
         }
         break;
       default:
         statusMsg = Integer.toHexString(event.getData());
         dataMsg = Integer.toHexString(event.getData());
         objMsg = Integer.toHexString(((Integer)event.getObject()).intValue());
     }
  
     ui.displayText("> DIRECTIO sts: "+ statusMsg + " data: " + dataMsg + " obj:" + objMsg);

     // now take additional action
     switch( event.getEventNumber() ) {
       case 10: // FISCAL_DATA_AVAIL
         read(((Integer)event.getObject()).intValue());
         break;
     }

  }
 
  // do the actual fiscal printer test
  protected void doStartDeviceTest()
    throws JposException
  {
    //
    // Open, claim and enable the FiscalPrinter
    //
    fPtr.open(ui.getLogicalName());
    ui.displayText("Open(\"" + ui.getLogicalName() + "\")");
    try
    {
      // Display the device descriptions
      ui.displayText("DeviceControlVersion = " + fPtr.getDeviceControlVersion());
      ui.displayText("DeviceControlDescription = " + fPtr.getDeviceControlDescription());

      ui.displayText("DeviceServiceVersion = " + fPtr.getDeviceServiceVersion());
      ui.displayText("DeviceServiceDescription = " + fPtr.getDeviceServiceDescription());
      ui.displayText("CapCompareFirmwareVersion = " + fPtr.getCapCompareFirmwareVersion());

      // Display the power reporting capability
      String capPowerReportingName = "";
      // An unknown capability value gives an empty name, and only the number is shown.
      switch(fPtr.getCapPowerReporting())
      {
        case JposConst.JPOS_PR_NONE : capPowerReportingName += "JPOS_PR_NONE = ";
          break;
        case JposConst.JPOS_PR_STANDARD : capPowerReportingName += "JPOS_PR_STANDARD = ";
           break;
        case JposConst.JPOS_PR_ADVANCED : capPowerReportingName += "JPOS_PR_ADVANCED = ";
            break;
        default:            
      }
      ui.displayText("CapPowerReporting = " + capPowerReportingName + fPtr.getCapPowerReporting());
      
      ui.displayText("CapStatisticsReporting = " + fPtr.getCapStatisticsReporting());
      ui.displayText("CapUpdateFirmware = " + fPtr.getCapUpdateFirmware());
      ui.displayText("CapUpdateStatistics = " + fPtr.getCapUpdateStatistics());

      //Add a listener for StatusUpdate and DirectIO events and enable
      //automatic power state update
        fPtr.addStatusUpdateListener(this);
        ui.displayText("addStatusUpdateListener(this)");
        fPtr.addDirectIOListener(this);
        ui.displayText("addDirectIOListener(this)");

      // Power notification is set only when the device reports a power capability.
      if(fPtr.getCapPowerReporting() != JposConst.JPOS_PR_NONE)
	{
	  fPtr.setPowerNotify(JposConst.JPOS_PN_ENABLED);
	  ui.displayText("PowerNotify = JPOS_PN_ENABLED");
	}

      // claim device
      fPtr.claim(1000); // The default timeout is assumed to be sufficiend
      ui.displayText("Claim(1000)");

      // The lock is taken before enabling so that an IPL end event raised during setDeviceEnabled
      // cannot notify before wait() starts and be lost.
      synchronized(iplEndReceived) {

        // enable device; will wait for iplEnd event to come
        fPtr.setDeviceEnabled(true);
        ui.displayText("setDeviceEnabled(true)");
        
        try {
          // wait() returns silently after the 60 s limit, so the timeout message below shows only
          // on interrupt, not on a real timeout.
          iplEndReceived.wait(60000);
        }
        catch(InterruptedException e) {
          ui.displayText("Timeout waiting IPL End");
        }
      }
      
      // enable fiscal notify events (this thru the direct IO command)
      int[] cmd = new int[1];
      Integer fiscalNotify = new Integer(7);
      cmd[0] = 5; // set fiscal notify mode
      // Sub-command 5 (fiscal notify mode) is sent through directIO 19 with the value 7 as its
      // object.
      fPtr.directIO(19,cmd,fiscalNotify);
      ui.displayText("FISCAL NOTIFY ON");
      
      ui.displayText("Get country cmd");
      byte[] cmdGetCountry = new byte[2];
      cmdGetCountry[0] = (byte) 0xFC; cmdGetCountry[1] = 0x00;
      // Each write blocks until a FISCAL_STATUS event arrives or 30 s pass, so these commands run
      // one after another.
      write(cmdGetCountry);
      
      ui.displayText("Customer Receipt station print test");
      byte[] cmdCR_Test = new byte[2];
      cmdCR_Test[0] = (byte) 0xE7; cmdCR_Test[1] = 0x08;
      write(cmdCR_Test);
      
      ui.displayText("#\n# Open/close cover/s and/or press buttons to get status/directIO events...\n#");
      try {
        // Keeps the device open for 15 s so that cover or button events can arrive before the
        // finally block closes it.
        Thread.sleep(15000);
      }
      catch (InterruptedException e) {
      }
    }
    finally
    {
      // remove listeners
      fPtr.removeStatusUpdateListener(this);
      ui.displayText("removeStatusUpdateListener(this)");
      fPtr.removeDirectIOListener(this);
      ui.displayText("removeStatusDirectIOListener(this)");
      
      // close device
      fPtr.close();
      ui.displayText("close()");
    }
  }

  /**
   * Sub-command 3 reads length bytes into a new buffer; the bytes read are not displayed or
   * returned, and only errors are printed.
   */
  protected void read(int length)
  {
    int cmd[] = new int[1];
    byte[] buf = new byte[length];
    
    cmd[0] = 3; // read device
    try  {
      fPtr.directIO(19,cmd,buf);
    }
    catch(JposException e)
    {
      System.out.println("(READ)JposException with message = " + e.getMessage() +
                         " and errorCode = " + e.getErrorCode());
    }
  }
  
  protected void write(byte[] buf)
  {
    int cmd[] = new int[1];

    cmd[0] = 2; // write device
    try  {
      // waiting for status received
      synchronized(statusReceived) {
        try {
          fPtr.directIO(19,cmd,buf);
          // As with the IPL wait, a 30 s timeout returns quietly; only an interrupt leads to the
          // message below.
          statusReceived.wait(30000);
        }
        catch(InterruptedException e) {
          ui.displayText("Timeout waiting status received");
        }
      }
    }
    catch(JposException e)
    {
      System.out.println("(WRITE)JposException with message = " + e.getMessage() +
                         " and errorCode = " + e.getErrorCode());
    }
  }

  protected String byteArrayToHexString(byte[] cmdBuffer) {
    // A null buffer gives an empty string rather than the "Hex:" prefix.
    if( cmdBuffer == null ) return("");

    String txt=new String("Hex:");

    for (int i=0;i<cmdBuffer.length;i++)
    {
      // Masking with 0xff stops negative bytes from sign-extending, so (byte)0xFC prints as "fc"
      // and not "fffffffc".
      String nbr=Integer.toHexString(cmdBuffer[i]&0xff);
      // Values up to 0x0f are padded to two digits; for example {0x0A, 0xFC} gives "Hex:0a-fc-",
      // with a trailing dash.
      if ((cmdBuffer[i]&0xff)<=0x0f) nbr="0"+nbr;
      txt+=nbr+"-";
    }

    return txt;
  }


  //
  // Texts for messages and buttons
  // only supports 1 language
  //

  //Start Text area
  private FiscalPrinter fPtr = new FiscalPrinter();

  //Store a local static reference to the UI interface so that
  //we can call the displayText method to display strings on the
  //screen
  private static DemoUI ui;
  /**
   * Separate lock objects let the IPL-end wait and the per-command status wait be notified on
   * their own.
   */
  private Object iplEndReceived = new Object();
  private Object statusReceived = new Object();

  //Text and tooltips fields for the button that starts the FiscalPrinter
  //demo
  private static final String TEXT_FPTR_TEST = "Start Fiscal Printer Test";
  private static final String TOOLTIP_TEXT_FPTR_TEST =
  "- Open, claim and enable the FiscalPrinter "+
  "- Wait for IPL End "+
  "- Execute Get Country Code Command "+
  "- Execute CR Station Print Test "+
  "- Wait for Device statuses "+
  "- Close Fiscal Printer";

  //End Text area

}
