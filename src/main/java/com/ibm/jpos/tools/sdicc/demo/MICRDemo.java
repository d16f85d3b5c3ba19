package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import jpos.JposConst;
import jpos.JposException;
import jpos.MICR;
import jpos.MICRConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * This class is a demonstration application which demonstrates the JavaPOS standard MICR
 * device controls.
 * This is an example about how SDICC can be used by developers to test their JavaPOS standard device controls.
 * SDICC supply an UI based on java swing used to test the device control and 
 * another interface called DeviceDemo.
 * DeviceDemo is an interface implemented by the developer to handle the requests from SDICC.
 * In this example, we check for MICR properties, we claim, enable it and we wait for data from 
 * the specific device type.
 *
 */

public class MICRDemo implements DeviceDemo, StatusUpdateListener, DataListener, ErrorListener
{
    /**
     * One MICR control serves the whole demo; each test run opens and closes this same instance.
     */
    private MICR micr =  new MICR();
    /**
     * Static, so setUI through "this.ui" sets it for every instance; event callbacks and the
     * worker method read it from here.
     */
    private static DemoUI ui;

    private static final String TEXT_MICR_TEST ="Start MICR Test";
    private static final String TOOLTIP_TEXT_MICR_TEST =
    "Open, claim and enable the MICR, check for properties, process the check and print Properies extracted from the check";
    
    /**
    * Run DemoUI, as an application
    * @param args the logical name of the device.
    */
    public static void main(String args[]) {
	
        // Check that only one argument is given (the logical name)
        if (args.length != 1) {
        	System.out.println("Usage : \njava com.ibm.jpos.tools.sdicc.demo.MICRDemo <logicalName>");
       	  return;
        } // End if
        
        
        // Initiates device specific demo (implementing DeviceDemo interface):
        DeviceDemo devDemo = new MICRDemo();

        // Create an instance of the utility jpos UI with the appropriate demo 
        DemoUI demoUI = new DemoUI(args, devDemo); 

        // ----- Create the main window for the MICRDemo application
        JFrame mainWindow = new JFrame("MICRDemo");
        mainWindow.setContentPane(demoUI);
        mainWindow.setSize(700,400);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 700x400 window; on a 1920x1080 screen this gives x = 610, y = 340. A screen
        // smaller than the window gives negative offsets.
        int x = (screenSize.width - mainWindow.getSize().width) / 2;
        int y = (screenSize.height - mainWindow.getSize().height) / 2;

        mainWindow.setLocation(x, y);   
        mainWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);    
        mainWindow.setVisible(true);
    }
    
    /**
     * Returns all the button labels.
     * return a String[][]
     * Each String[] defines the name and the tooltip of the button.
     */
    public String[][] getButtonLabels() {
    	
        // Holds one label and one tooltip, each in its own inner array; buttonPressed matches the
        // label text exactly, so both must change together.
        String[][] buttonNames = { {TEXT_MICR_TEST}, {TOOLTIP_TEXT_MICR_TEST} };
        return buttonNames;
    }

    public void setUI(DemoUI ui) {
        this.ui = ui;
        this.ui.displayText("#\n#Please, insert a check into the slip, then click on the \"Start MICR Test\" button\n#");
 
    }

    /**
    * Will be called by DemoUI 
    * @param button : The button pressed. Its name is defined as one of the
    * name field passed in the String[] from getButtonLabels()
    */
    public void buttonPressed(String button) throws JposException {
        // Any other label is ignored without a message.
        if (button.equals(TEXT_MICR_TEST)) {
        	doStartDeviceTest();
        } // end if
    }

    /**
    * gets the category of Devices handled by this device demo.
    * @return category a String which team should specifically use.
    */
    public String getDevCat() {
    	return "MICR";
    }

    /**
    * StatusUpdateOccurred event is received from the MICR
    */
    public void statusUpdateOccurred(StatusUpdateEvent sue) {
        String statusMsg = "StatusUpdateOccurred() - " + translateStatusUpdateEvent(sue.getStatus());
        ui.displayText(statusMsg);
    }

    /**
     * Data event is received from the MICR
     */
    public void dataOccurred(DataEvent de) {
    
    // A JposException from any getter drops the whole message and also skips re-arming data
    // events, so no further data events arrive in this run.
    try {
	      String statusMsg = new String(
	 						  "dataOccurred={\n        RawData Property = \"" + micr.getRawData() + "\"\n" 
			 	 			+ "        TransitNumber Property = \"" + micr.getTransitNumber() + "\"\n" 
			 	 			+ "        AccountNumber Property = \"" +micr.getAccountNumber() + "\"\n" 
			 	 			+ "        SerialNumber Property = \"" + micr.getSerialNumber() + "\"\n" 
			 	 			+ "        BankNumber Property = \"" +micr.getBankNumber() + "\"\n" 
			 	 			+ "        CheckType Property = \"" +micr.getCheckType() + "\"\n" 
			 	 			+ "        CountryCode Property = \"" + micr.getCountryCode() + "\"\n" 
			 	 			+ "        Amount Property = \"" + micr.getAmount() + "\"\n"
			 	 			+ "        EPC Property = \"" + micr.getEPC() + "\"}"
					  	  );	 	 			

	      ui.displayText(statusMsg);
		  // Data events turn off after each delivery; turning them back on lets a second check be
		  // read.
		  micr.setDataEventEnabled(true);	   
		  ui.displayText("setDataEventEnabled(true)"); 
	      
	    }catch (JposException e){
	    }
	 }

    /**
     * An error occured.
     */
    public void errorOccurred(ErrorEvent ee) {
    	
        int ec = ee.getErrorCode();
        int ece = ee.getErrorCodeExtended();
        String statusMsg;
        // The extended name is added only for JPOS_E_EXTENDED, because ErrorCodeExtended carries a
        // MICR-specific value only in that case.
        statusMsg = "\n#\n# ErrorOccurred: " + DemoUI.getErrorCodeName(ec) +
                    ((ec == JposConst.JPOS_E_EXTENDED) ? ":" + this.translateErrorExtendedEvent(ece) : "") +
                    "\n#\n" ;
        
        ui.displayText(statusMsg);
    }
    

    // Worker method
    protected void doStartDeviceTest() throws JposException {

        // Divider line separating repeated runs in the output area.
        ui.displayText("=============================================================================");
        
        // Open MICR
        micr.open(ui.getLogicalName());
        ui.displayText("open(\"" + ui.getLogicalName() + "\")");   
        
        // Everything after a successful open sits in this try so the finally block always removes
        // the listeners and closes the device, even when claim or insertion throws.
        try {

	        ui.displayText("DeviceControlVersion = " + micr.getDeviceControlVersion());
	        ui.displayText("DeviceControlDescription = " + micr.getDeviceControlDescription());
	        ui.displayText("DeviceServiceVersion = " + micr.getDeviceServiceVersion());
	        ui.displayText("DeviceServiceDescription = " + micr.getDeviceServiceDescription());
	        ui.displayText("CapCompareFirmwareVersion = " + micr.getCapCompareFirmwareVersion());
	        // Stays empty for a power reporting value not in the three cases; the raw number is
	        // still shown.
	        String CapPR = "";
	        switch(micr.getCapPowerReporting()) {
		        case JposConst.JPOS_PR_NONE: CapPR += "JPOS_PR_NONE = ";
		        	break;
		        case JposConst.JPOS_PR_STANDARD: CapPR += "JPOS_PR_STANDARD = ";
		        	break;
		        case JposConst.JPOS_PR_ADVANCED: CapPR += "JPOS_PR_ADVANCED = ";
		        	break;
	        }
	        
	        ui.displayText("CapPowerReporting = " + CapPR + micr.getCapPowerReporting());
	        ui.displayText("CapStatisticsReporting = " + micr.getCapStatisticsReporting());
	        ui.displayText("CapUpdateFirmware = " + micr.getCapUpdateFirmware());
	        ui.displayText("CapUpdateStatistics = " + micr.getCapUpdateStatistics());
	        ui.displayText("CapValidationDevice = " + micr.getCapValidationDevice());
	        
	        // Set before the listeners are added and before enabling; events only flow once the
	        // device is enabled.
	        micr.setDataEventEnabled(true);	   
		  	ui.displayText("setDataEventEnabled(true)");       
	        
            // Add StatusUpdateListener to the MICR, JavaPOS StatusUpdate events will now be sent to this class
            micr.addStatusUpdateListener(this);
            ui.displayText("addStatusUpdateListener(this)");
            
            micr.addDataListener(this);
            ui.displayText("addDataListener(this)");
            
            micr.addErrorListener(this);
            ui.displayText("addErrorListener(this)");            

            // Set PowerNotify to JPOS_PN_ENABLED
            //  if device support standard or advenced reporting
            if (micr.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
                micr.setPowerNotify(JposConst.JPOS_PN_ENABLED);
                ui.displayText("PowerNotify = JPOS_PN_ENABLED");            
            } // end if
                        
            // Claim MICR
            micr.claim(1000);
            ui.displayText("claim(1000)");             

            // Enable MICR
            micr.setDeviceEnabled(true);
            ui.displayText("setDeviceEnabled(true)");
			ui.displayText("#\n#Please Insert a check timeout 5000\n#Remove check after ejection.");
			// Waits up to 5000 ms for a check. A timeout throws, so no removal step is tried and
			// the device closes.
			micr.beginInsertion(5000);		
	   		ui.displayText("beginInsertion(5000)");	   		
	   		micr.endInsertion();		
   			ui.displayText("endInsertion()");	   		   			
	        // Removal also has a 5000 ms limit. A check left in after ejection makes this throw,
	        // and the finally block still closes the device.
	        micr.beginRemoval(5000);		
   			ui.displayText("beginRemoval(5000)");		   		
   			micr.endRemoval();			
   			ui.displayText("endRemoval()");	   		  

        } finally {
        	// Wait briefly before removing the listeners
        	synchronized (this){
        		// Gives one second for pending data or error events to arrive before the listeners
        		// are removed. Nothing calls notify, so this always waits the full time unless
        		// interrupted. An interruption is ignored.
        		try {
        		  wait(1000);
        		} catch(InterruptedException e){
        		}
        	}
            // Remove StatusUpdateListener, remove this class from listener list
            micr.removeStatusUpdateListener(this);
            ui.displayText("removeStatusUpdateListener(this)");         

            // Remove DataListener, remove this class from listener list
            micr.removeDataListener(this);
            ui.displayText("removeDataListener(this)");		            
            
            // Remove ErrorListener, remove this class from listener list
            micr.removeErrorListener(this);
            ui.displayText("removeErrorListener(this)");    


            // Close MICR
            micr.close();
            ui.displayText("close()");              

        }
    }

    /**
     * translate the StatusUpdate cases in string.
     * @return a String.
     */
    protected String translateStatusUpdateEvent(int sue) {
    	
        String ret = null;
        switch (sue) {
            case JposConst.JPOS_SUE_POWER_ONLINE:   ret = "JPOS_SUE_POWER_ONLINE";   break;
            case JposConst.JPOS_SUE_POWER_OFF:      ret = "JPOS_SUE_POWER_OFF";      break;
            case JposConst.JPOS_SUE_POWER_OFFLINE:  ret = "JPOS_SUE_POWER_OFFLINE";  break;
            case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:ret = "JPOS_SUE_POWER_OFF_OFFLINE"; break;
            // Unlisted codes, including firmware and statistics status values, show as "<unknown>"
            // and not as an error.
            default:                               ret = "<unknown>";               break;
        } // end switch command
        return ret;
    }
    
        /**
     * translate the ErrorExtended cases in string.
     * @return a String.
     */    
    protected String translateErrorExtendedEvent(int sue) {
    	
        String ret = null;
        // Only called for JPOS_E_EXTENDED errors. Other extended codes fall to "<unknown>".
        switch (sue) {
            case MICRConst.JPOS_EMICR_NOCHECK:   ret = "JPOS_EMICR_NOCHECK";   break;
            case MICRConst.JPOS_EMICR_CHECK:   ret = "JPOS_EMICR_CHECK";   break;
            case MICRConst.JPOS_EMICR_BADDATA:   ret = "JPOS_EMICR_BADDATA";   break;
            case MICRConst.JPOS_EMICR_NODATA:   ret = "JPOS_EMICR_NODATA";   break;
            case MICRConst.JPOS_EMICR_BADSIZE:   ret = "JPOS_EMICR_BADSIZE";   break;
            case MICRConst.JPOS_EMICR_JAM:   ret = "JPOS_EMICR_JAM";   break;
            case MICRConst.JPOS_EMICR_CHECKDIGIT:   ret = "JPOS_EMICR_CHECKDIGIT";   break;
            case MICRConst.JPOS_EMICR_COVEROPEN:   ret = "JPOS_EMICR_COVEROPEN";   break;
            default: ret = "<unknown>";   break;
    
        } // end switch command
                    
        return ret;
    }    

} // end class
