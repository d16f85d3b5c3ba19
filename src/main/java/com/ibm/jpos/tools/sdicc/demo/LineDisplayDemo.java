package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplay;
import jpos.LineDisplayConst;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * This is a very basic linedisplay demo.  This demo serves to demonstrate
 * and test the basic functioning of the linedisplay and the capabilities
 * that the javapos for that device supports.
 * <ul>
 * <li>    Open the LineDispaly device</li>
 * <li>    claim </li>
 * <li>    setDeviceEnabled </li>
 * <li>    use descriptor if device support it</li>
 * <li>    display blink text if device support it</li>
 * <li>    display text in both rows</li>
 * </ul>
 */
public class LineDisplayDemo implements DeviceDemo, StatusUpdateListener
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
                         "java com.ibm.jpos.tools.sdicc.demo.LineDisplayDemo <logicalName>");
      return;
    }

    //Create a DeviceDemo object
    DeviceDemo devDemo = new LineDisplayDemo();
    
    //Create a DemoUI object that displays the logical name in the title bar
    //The application will be also added as a DeviceDemoListener to the DemoUI 
    DemoUI demoUI = new DemoUI(args,devDemo); 

    JFrame mainWindow = new JFrame("LineDisplayDemo");
    
    mainWindow.setContentPane(demoUI);

    //Set the size of the window
    mainWindow.setSize(700,400);
    
    //Obtain the size of the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    //Set the location to the middle of the screen
    mainWindow.setLocation((screenSize.width - mainWindow.getSize().width) / 2,
                           (screenSize.height - mainWindow.getSize().height) / 2);
    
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
    // As in the fiscal demo, the tooltip is the second row at [1][0], not [0][1].
    return new String[][]
    {
      {TEXT_LD_TEST},
      {TOOLTIP_TEXT_LD_TEST},
    };
  }

  /**
   * Provided so that the DemoApplet can just display what kind of device the
   * the demo is for.
   * 
   * @return "LineDisplay" always
   */
  public String getDevCat() 
  {
    return "LineDisplay";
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
    // The match must use the same constant that getButtonLabels() returns.
    if (butText.equals(TEXT_LD_TEST) )
    {
      //Perform the Line Display Test
      doStartDeviceTest();
    }
  }

  /** 
   * Displays a description of the status update that has just occurred 
   */
  public void statusUpdateOccurred(StatusUpdateEvent e) {
     int status = e.getStatus();
     String statusMsg = "StatusUpdateOccurred - ";
     // Only the power codes 2001, 2003 and 2004 are named; other statuses show just the prefix.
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

  protected void doStartDeviceTest()
    throws JposException
  {
    //
    // Open, claim and enable the LineDisplay
    //
    ld.open(ui.getLogicalName());
    ui.displayText("Open(\"" + ui.getLogicalName() + "\")");
    try
    {
      //Display the device descriptions
      ui.displayText("DeviceControlVersion = " + ld.getDeviceControlVersion());
      ui.displayText("DeviceControlDescription = " + ld.getDeviceControlDescription());

      ui.displayText("DeviceServiceVersion = " + ld.getDeviceServiceVersion());
      ui.displayText("DeviceServiceDescription = " + ld.getDeviceServiceDescription());
      ui.displayText("CapCompareFirmwareVersion = " + ld.getCapCompareFirmwareVersion());
      
      //Display the power reporting capability
      String 
        capPowerReportingName = "";
      switch(ld.getCapPowerReporting())
      {
        case JposConst.JPOS_PR_NONE :
          capPowerReportingName += "JPOS_PR_NONE = ";
          break;
        case JposConst.JPOS_PR_STANDARD :
          capPowerReportingName += "JPOS_PR_STANDARD = ";
          break;
        case JposConst.JPOS_PR_ADVANCED :
          capPowerReportingName += "JPOS_PR_ADVANCED = ";
          break;
        default:            
      }
      ui.displayText("CapPowerReporting = " + capPowerReportingName + ld.getCapPowerReporting());
      
      ui.displayText("CapStatisticsReporting = " + ld.getCapStatisticsReporting());
      ui.displayText("CapUpdateFirmware = " + ld.getCapUpdateFirmware());
      ui.displayText("CapUpdateStatistics = " + ld.getCapUpdateStatistics());

      //Add a listener for StatusUpdate events and enable
      //automatic power state update
      ld.addStatusUpdateListener(this);
      ui.displayText("addStatusUpdateListener(this)");
      // Power notification is enabled only when the device reports some power capability.
      if(ld.getCapPowerReporting() != JposConst.JPOS_PR_NONE)
	{
	  ld.setPowerNotify(JposConst.JPOS_PN_ENABLED);
	  ui.displayText("PowerNotify = JPOS_PN_ENABLED");
	}
      
      // display capabilities of line display
      ui.displayText("CapDescriptors = " + ld.getCapDescriptors());
      
      // display information about the blink capability supported
      String capBlink = "";
      // An unknown blink value leaves the name empty and shows only the number.
      switch (ld.getCapBlink())
      {
        case LineDisplayConst.DISP_CB_NOBLINK:
          capBlink = "DISP_CB_NOBLINK = ";
          break;
        case LineDisplayConst.DISP_CB_BLINKALL:
          capBlink = "DISP_CB_BLINKALL = ";
          break;
        case LineDisplayConst.DISP_CB_BLINKEACH:
          capBlink = "DISP_CB_BLINKEACH = ";
          break;
        default:
      }
      ui.displayText("CapBlink = " + capBlink + ld.getCapBlink());
      
      // display list of character sets
      ui.displayText("CharacterSetList = " + ld.getCharacterSetList());
      
      // claim device
      ld.claim(1000); // The default timeout is assumed to be sufficiend
      ui.displayText("Claim(1000)");
      
      // enable device
      ld.setDeviceEnabled(true);
      ui.displayText("setDeviceEnabled(true)");
      
      // Display text
      ld.clearText();
      ui.displayText("clearText()");
      
      // send data to display
      if (ld.getDeviceRows() == 1) {
        ld.displayText("data line 1",LineDisplayConst.DISP_DT_NORMAL);
        ui.displayText("displayText(\"data line 1\",DISP_DT_NORMAL)");
      }
      else {
        ld.displayText("data in line 1      ",LineDisplayConst.DISP_DT_NORMAL);
        ui.displayText("displayText(\"data in line 1      \",DISP_DT_NORMAL)");
        ld.displayText("data in line 2      ",LineDisplayConst.DISP_DT_NORMAL);
        ui.displayText("displayText(\"data in line 2      \",DISP_DT_NORMAL)");
      }
        
      // Descriptor 0 blinks when the device supports any blinking, and is shown steady otherwise.
      if (ld.getCapDescriptors())
      {
        //send descriptor
        if (ld.getCapBlink() != LineDisplayConst.DISP_CB_NOBLINK)
        {
          //enable descriptor with blinking cursor
          ld.setDescriptor(0,LineDisplayConst.DISP_SD_BLINK);
          // The log text reads DISP_SD_ON even though DISP_SD_BLINK was passed.
          ui.displayText("setDescriptors(0,DISP_SD_ON)");
        }
        else
        {
          //enable descriptor without blinking cursor
          ld.setDescriptor(0,LineDisplayConst.DISP_SD_ON);
          ui.displayText("setDescriptors(0,DISP_SD_ON)");
        }
      }
    }
    finally
    {
      // close device
      ld.close();
      ui.displayText("close()");
    }
  }

  //
  // Texts for messages and buttons
  // only supports 1 language
  //

  //Start Text area
  private LineDisplay ld = new LineDisplay();
  
  //Store a local static reference to the UI interface so that
  //we can call the displayText method to display strings on the
  //screen
  private static DemoUI ui;
  
  //Text and tooltips fields for the button that starts the LineDisplay
  //demo
  private static final String TEXT_LD_TEST = 
    "Start LineDisplay Test";
  private static final String TOOLTIP_TEXT_LD_TEST =
    "Open, claim and enable the LineDisplay " +
    "Use Descriptors if device support it " +
    "Display \"blink\" text if device support it " +
    "Display text in both rows";

  //End Text area
}
