/*
 * Drives a JavaPOS CheckScanner through two button-triggered tests and shows the results in a
 * DemoUI, either standalone from main or hosted by the plugin. Each test opens the device and
 * registers this object as status and data listener. It then claims and enables the device, starts
 * and ends a check insertion, and blocks on a lock until the scan-complete status event or a
 * timeout. The retrieve test then requests the whole image, waits on a second lock for the data
 * event and shows the image scaled in a dialog, while the print test sends a directIO command
 * instead. In both tests the listeners are removed and the device closed in a finally block.
 */
package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jpos.CheckScanner;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class CheckScannerDemo implements DeviceDemo, StatusUpdateListener, DataListener, ErrorListener{
	private CheckScanner chkScanner = new CheckScanner();
	/**
	 * Static, so every instance writes to and reads from the same DemoUI, the one passed to setUI
	 * last.
	 */
	private static DemoUI ui;
	/**
	 * Each lock pairs a blocking test step with the callback that wakes it: this one with
	 * scan-complete, datalockObj with the data event.
	 */
	private Object sulockObj = new Object();
	private Object datalockObj = new Object();
	private static final String TEXT_CHKSCANNER_TEST_RTV_IMG = "RetrieveImage Test";
	private static final String TEXT_CHKSCANNER_TEST_PRN_IMG = "Print check Test";
	private static final String TOOLTIP_TEXT_CHKSCANNER_RTV_IMG = "Open, claim, enable the CheckScanner and retrieve the scanned image";
	private static final String TOOLTIP_TEXT_CHKSCANNER_PRN_IMG = "Open, claim, enable the CheckScanner and retrieve the scanned image";
	/**
	 * Milliseconds; used both as the beginInsertion timeout and as the longest wait for scan
	 * completion.
	 */
	private static final int TIMEOUT = 5000;
	/**
	 * Target size in pixels of the displayed image, whatever the document's own dimensions are.
	 */
	private static final int DEFAULT_WIDTH = 200;
	private static final int DEFAULT_HEIGHT = 400;
	
	/**
	 * run standalone
	 * @param args - 0 = device to open
	 */
	public static void main(String[] args) {
		// Exactly one argument, the logical device name, is required; otherwise print usage and
		// stop.
		if (args.length != 1){
			System.out.println("Usage : \n  java com.ibm.jpos.tools.sdicc.demo.CheckScannerDemo <logicalName>");
			return;
		}
		DeviceDemo devDemo = new CheckScannerDemo();
		DemoUI demoUI = new DemoUI(args, devDemo);
		JFrame mainWindow = new JFrame("CheckScannerDemo");
		mainWindow.setContentPane(demoUI);
		mainWindow.setSize(700, 500);
		Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 700x500 window: on a 1920x1080 screen x = (1920-700)/2 = 610 and y =
		// (1080-500)/2 = 290.
		int x = (screenSize.width - mainWindow.getSize().width)/2;
		int y = (screenSize.height - mainWindow.getSize().height)/2;
		mainWindow.setLocation(x, y);
		mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainWindow.setVisible(true);
	}

	public String[][] getButtonLabels() {

		// Row 0 holds the button labels and row 1 the tooltip for the same column; buttonPressed
		// matches only against row 0.
		return new String[][] {
				{ TEXT_CHKSCANNER_TEST_RTV_IMG, TEXT_CHKSCANNER_TEST_PRN_IMG },
				{ TOOLTIP_TEXT_CHKSCANNER_RTV_IMG, TOOLTIP_TEXT_CHKSCANNER_PRN_IMG }
				};
	}

	public String getDevCat() {

		return "CheckScanner";
	}

	public void setUI(DemoUI demoUI) {

		ui = demoUI;
        ui.displayText("#\n#Please, insert a check in the slip and wait, Scan process may take several seconds\n#");
	}

	public void buttonPressed(String button) throws JposException {
		// A label that matches neither test does nothing.
		if(button.equals(TEXT_CHKSCANNER_TEST_RTV_IMG)){
			doRetrieveImageTest();
		}
		else if(button.equals(TEXT_CHKSCANNER_TEST_PRN_IMG)){
			doPrintImageTest();
		}
	}
	
	public void statusUpdateOccurred(StatusUpdateEvent e){
		int status = e.getStatus();
		String statusMsg = "StatusUpdateOccurred = ";
		
		switch(status){
			// Wakes the test thread waiting on sulockObj after endInsertion.
			case 11: // CHK_SUE_SCANCOMPLETE
				statusMsg += "CHK_SUE_SCANCOMPLETE";
				synchronized(sulockObj){
					sulockObj.notifyAll();
				}
				break;
			
			case JposConst.JPOS_SUE_POWER_ONLINE:
				statusMsg += "JPOS_SUE_POWER_ONLINE";
				break;
			
			case JposConst.JPOS_SUE_POWER_OFFLINE:
			case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:
				statusMsg += "JPOS_SUE_POWER_OFF_OFFLINE";
		}
		// Codes not listed above are still reported, with only the prefix text.
		ui.displayText(statusMsg);
	}
	
	public void errorOccurred(ErrorEvent ee){
		int ec = ee.getErrorCode();
		int ece = ee.getErrorCodeExtended();
		// The extended code is appended only when the main code is JPOS_E_EXTENDED.
		String statusMsg = "\n#\n# ErrorOccurred: "
			+ DemoUI.getErrorCodeName(ec)
			+ ((ec == JposConst.JPOS_E_EXTENDED) ? (":" + DemoUI.getErrorCodeName(ece)) : "")
			+ "\n#\n";
			ui.displayText(statusMsg);
	}
	
	public void dataOccurred(DataEvent e){
		String statusMsg = "dataOccurred: DataEvent.status = " + e.getStatus();
		ui.displayText(statusMsg);
		// Releases createImageFrame, which waits on datalockObj right after calling retrieveImage.
		synchronized(datalockObj){
			datalockObj.notifyAll();
		}
	}

	protected void displayProperties() throws JposException{
		
		ui.displayText("DeviceControlVersion = " + chkScanner.getDeviceControlVersion());
		ui.displayText("DeviceControlDescription = " + chkScanner.getDeviceControlDescription());
		ui.displayText("DeviceServiceVersion = " + chkScanner.getDeviceServiceVersion());
		ui.displayText("DeviceServiceDescription = " + chkScanner.getDeviceServiceDescription());
		ui.displayText("CapCompareFirmwareVersion = " + chkScanner.getCapCompareFirmwareVersion());
		String capPowerReportingName = "";
		// Any value other than the three listed leaves the name empty, so only the number is
		// printed.
		switch(chkScanner.getCapPowerReporting()){
		case JposConst.JPOS_PR_NONE:
			capPowerReportingName += "JPOS_PR_NONE = ";
			break;
		case JposConst.JPOS_PR_STANDARD:
			capPowerReportingName += "JPOS_PR_STANDARD = ";
			break;
			
		case JposConst.JPOS_PR_ADVANCED:
			capPowerReportingName += "JPOS_PR_ADVANCED = ";
			break;
		}
		ui.displayText("CapPowerReporting = " + capPowerReportingName + chkScanner.getCapPowerReporting());
		ui.displayText("CapStatisticsReporting = " + chkScanner.getCapStatisticsReporting());
		ui.displayText("CapUpdateFirmware = " + chkScanner.getCapUpdateFirmware());
		ui.displayText("CapUpdateStatistics = " + chkScanner.getCapUpdateStatistics());
		
		// Listeners are registered here, so any test calling this method must remove them
		// afterwards, as both finally blocks do.
		chkScanner.addStatusUpdateListener(this);
		ui.displayText("addStatusUpdateListener(this)");
		chkScanner.addDataListener(this);
		ui.displayText("addDataListener(this)");
		// Power notification is switched on only when the service reports power state at all.
		if(chkScanner.getCapPowerReporting() != JposConst.JPOS_PR_NONE){
			chkScanner.setPowerNotify(JposConst.JPOS_PN_ENABLED);
			ui.displayText("PowerNotify = JPOS_PN_ENABLED");
		}
	}
	
	protected void doRetrieveImageTest() throws JposException {

		ui.displayText("=======================================================");
		// Open happens outside the try: if it fails there is nothing to unregister or close.
		chkScanner.open(ui.getLogicalName());
		ui.displayText("Open(\"" + ui.getLogicalName() + "\")");
		try{
			displayProperties();
			// Waits at most 1000 ms for exclusive access.
			chkScanner.claim(1000);
			ui.displayText("Claim(1000)");
			chkScanner.setDeviceEnabled(true);
			ui.displayText("setDeviceEnabled(true)");
			chkScanner.setConcurrentMICR(false);
			ui.displayText("setConcurrentMICR(false)");
			chkScanner.clearImage(1); // CHK_CLR_ALL
			ui.displayText("clearImage = CHK_CLR_ALL");
			chkScanner.setDataEventEnabled(true);
			ui.displayText("setDataEventEnabled(true)");
			chkScanner.setImageFormat(4); // CHK_IF_JPEG
			ui.displayText("setImageFormat(CheckScannerConst.CHK_IF_JPEG)");
			
			ui.displayText("#\n#Please Insert a check timeout " + TIMEOUT + "\n#");
			chkScanner.beginInsertion(TIMEOUT);
			ui.displayText("beginInsertion(" + TIMEOUT + ")");
			// The monitor is taken before endInsertion, so a scan-complete notify from another
			// thread cannot run before the wait starts and be lost.
			synchronized(sulockObj){
				chkScanner.endInsertion();
				ui.displayText("endInsertion()");
				
				try{
					// Returns on the scan-complete notify or after 5000 ms, whichever comes first;
					// an interrupt also just ends the wait, and the image is requested in every
					// case.
					sulockObj.wait(TIMEOUT);
				}catch(InterruptedException ie){}
				
				// Runs while sulockObj is still held, so a late status event's notify on another
				// thread blocks until the image dialog closes.
				createImageFrame();
			}
		}
		finally{
			// Runs even when any step above throws; the device is closed last.
			chkScanner.removeStatusUpdateListener(this);
			ui.displayText("removeStatusUpdateListener(this)");
			chkScanner.removeDataListener(this);
			ui.displayText("removeDataListener(this)");
			chkScanner.close();
			ui.displayText("close()");
		}
	}
	
	protected void doPrintImageTest() throws JposException {
		
		// parameters passed to the print directIO command
		int[] data = new int[5];
		// The five values are sent unchanged once the scan wait ends or times out.
		data[0] = -1;
		data[1] = -1;
		data[2] = 1;
		data[3] = 1;
		data[4] = 1;
		
		chkScanner.open(ui.getLogicalName());
		ui.displayText("Open(\"" + ui.getLogicalName() + "\")");
		try{
			displayProperties();
			chkScanner.claim(1000);
			ui.displayText("Claim(1000)");
			chkScanner.setDeviceEnabled(true);
			ui.displayText("setDeviceEnabled(true)");
			chkScanner.setConcurrentMICR(false);
			ui.displayText("setConcurrentMICR(false)");
			chkScanner.clearImage(1); // CHK_CLR_ALL
			ui.displayText("clearImage = CHK_CLR_ALL");
			chkScanner.setDataEventEnabled(true);
			ui.displayText("setDataEventEnabled(true)");
			
			ui.displayText("#\n#Please Insert a check timeout " + TIMEOUT + "\n#");
			chkScanner.beginInsertion(TIMEOUT);
			ui.displayText("beginInsertion(" + TIMEOUT + ")");
			synchronized(sulockObj){
				chkScanner.endInsertion();
				ui.displayText("endInsertion()");
				
				try{
					sulockObj.wait(TIMEOUT);
				}catch(InterruptedException ie){}
				
				// Sent while sulockObj is still held; unlike the retrieve test, no image format is
				// set and no image is fetched.
				chkScanner.directIO(1, data, null);
				
			}
		}
		finally{
			chkScanner.removeStatusUpdateListener(this);
			ui.displayText("removeStatusUpdateListener(this)");
			chkScanner.removeDataListener(this);
			ui.displayText("removeDataListener(this)");
			chkScanner.close();
			ui.displayText("close()");
		}
		
	}
	
	/**
	 * Requests the entire image and waits up to 2000 ms for the data event, then reads ImageData
	 * whether or not the event came.
	 */
	private void createImageFrame() throws JposException{
		byte[] imageData = null;
		
		ui.displayText("retrieveImage(CHK_CROP_AREA_ENTIRE_IMAGE)");
		// Locking before retrieveImage keeps the data-event notify from firing before the wait
		// starts.
		synchronized(datalockObj){
			chkScanner.retrieveImage(-1); // CHK_CROP_AREA_ENTIRE_IMAGE
			try{
				datalockObj.wait(2000);
			}catch(InterruptedException ie){}
		}
		
		imageData = chkScanner.getImageData();
        ui.displayText("getImageData size: " + imageData.length);
        
        Image image = null;
        // The bytes are expected to be JPEG, the format set before insertion in the retrieve test.
        image = Toolkit.getDefaultToolkit().createImage(imageData, 0, imageData.length);

        // Scaling the image - use 200x400 as default
        ui.displayText("#\n# Scaling image for display... \n#");
        // A fixed 200x400 target ignores the aspect ratio; the log line below reports the
        // document's real size.
        Image scaledImage = image.getScaledInstance(DEFAULT_WIDTH, DEFAULT_HEIGHT, Image.SCALE_FAST);
        ui.displayText("# Scaled from : " + chkScanner.getDocumentWidth() + "x"
            + chkScanner.getDocumentHeight() + " to " + DEFAULT_WIDTH + "x" + DEFAULT_HEIGHT + "\n#");

        Object[] options = { "OK" };
        // Modal dialog with the image as its icon; the test thread blocks here until OK is
        // pressed, and only then are the listeners removed and the device closed.
        JOptionPane.showOptionDialog(ui, "", "Scanned Check", JOptionPane.DEFAULT_OPTION,
            JOptionPane.WARNING_MESSAGE, new ImageIcon(scaledImage), options, options[0]);
	}
}
