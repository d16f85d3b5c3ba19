/*
 * Drives a JavaPOS POSKeyboard from a Swing window and logs each key it reports. main builds the
 * frame and passes a new instance to DemoUI, whose single button toggles between Start and Stop
 * through buttonPressed. Start opens and claims the keyboard, registers this object as status and
 * data listener, asks for key-down and key-up events and enables the device and its data events.
 * Each key then reaches dataOccurred, which logs the key and re-enables data events for the next
 * one. Stop removes both listeners and closes the device. The dataCounter is reset on each start,
 * and the DemoUI reference is static and shared.
 */
package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSKeyboard;
import jpos.POSKeyboardConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class POSKeyboardDemo implements DeviceDemo, StatusUpdateListener, DataListener {


	/**
	 * Exactly one argument, the logical name, is required; otherwise usage is printed and no
	 * window is created.
	 */
	public static void main(String[] args) {
		if (args.length != 1 ) {
			System.out.println("Usage : \njava com.ibm.jpos.tools.sdicc.demo.POSKeyboardDemo <logicalName>");
			return;
		}

		DeviceDemo devDemo = new POSKeyboardDemo();
		DemoUI demoUI = new DemoUI(args,devDemo);
		JFrame mainWindow = new JFrame("POSKeyboardDemo");
		mainWindow.setContentPane(demoUI);
		mainWindow.setSize(700, 500);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 700x500 frame; on a 1920x1080 screen this gives x = 610 and y = 290.
		int x = (screenSize.width - mainWindow.getSize().width )/2;
		int y = (screenSize.height - mainWindow.getSize().height)/2;
		mainWindow.setLocation(x,y);

		mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		mainWindow.setVisible(true);

	}

	public POSKeyboardDemo() {

	}

	public String[][] getButtonLabels() {
		return new String [][] {
				{ POSKeyboardDemo.TEXT_START_DEVICE },
				{ POSKeyboardDemo.TOOLTIP_TEXT_DEVICE_START} };
	}

	public String getDevCat() {
		return "POSKeyboard";
	}


	public void setUI(DemoUI demoUI){
		ui = demoUI;
	}

	/**
	 * Start runs before the caption flips, so a failing start leaves the Start label in place;
	 * Stop flips the caption before closing.
	 */
	public void buttonPressed(String button) throws JposException {
		if (button.equals(POSKeyboardDemo.TEXT_START_DEVICE)) {
			doStartDeviceTest();
			ui.flipButtonLabel(POSKeyboardDemo.TEXT_START_DEVICE,new String[]{POSKeyboardDemo.TEXT_STOP_DEVICE,  POSKeyboardDemo.TOOLTIP_TEXT_DEVICE_STOP});
		}
		else if (button.equals(POSKeyboardDemo.TEXT_STOP_DEVICE)) {
			ui.flipButtonLabel(POSKeyboardDemo.TEXT_STOP_DEVICE, new String[]{POSKeyboardDemo.TEXT_START_DEVICE, POSKeyboardDemo.TOOLTIP_TEXT_DEVICE_START} );
			doStopDeviceTest();
		}

	}

	/// StatusUpdateListener implementation ///////////////////

	public void statusUpdateOccurred(StatusUpdateEvent e) {
		int status = e.getStatus();
		String statusMsg = "StatusUpdateOccurred = ";
		// Only power statuses are named; with no default branch, any other status logs just the
		// prefix.
		switch (status) {
		case JposConst.JPOS_SUE_POWER_ONLINE:
			statusMsg +=  "JPOS_SUE_POWER_ONLINE";
			break;
		case JposConst.JPOS_SUE_POWER_OFFLINE:
		case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:
			statusMsg +=  "JPOS_SUE_POWER_OFF_OFFLINE";
			break;
		}
		ui.displayText(statusMsg);
	}

	/// DataListener implementation ///////////////////


	public void dataOccurred(DataEvent e)
	{
		try {
			StringBuffer
			sb = new StringBuffer(dataCounter++ + ".-dataOccurred={");

			sb.append("POSKeyData Property = ");

			// Logs the key data in hex and decimal, for example 26 becomes " 0x1a (26)".
			sb.append(" 0x").append(Integer.toHexString(kbd.getPOSKeyData()));
			sb.append(" (").append(kbd.getPOSKeyData()).append(")");
			sb.append(", POSKeyEventType Property = ");
			// Every event type other than key-down is logged as key-up.
			if (kbd.getPOSKeyEventType() == POSKeyboardConst.KBD_KET_KEYDOWN)
			{
				sb.append("KBD_KET_KEYDOWN");
			}
			else
			{
				sb.append("KBD_KET_KEYUP");
			}
			sb.append("}");
			ui.displayText(sb.toString());
			// JavaPOS sets DataEventEnabled to false when it delivers a data event, so it must be
			// set again here or no further keys would be reported.
			kbd.setDataEventEnabled(true);
			ui.displayText("setDataEventEnabled(true)");

		}
		catch (JposException je)
		{
			// Errors are logged rather than thrown, since a listener callback has no caller to
			// report to.
			String
			errMsg = "JposException(" + je.getErrorCode() + "," + je.getErrorCodeExtended() + "," + je.getMessage() + ")";
			ui.displayText(errMsg);
		}
	}


	/**
	 * open is outside the try, so a failed open skips cleanup; any later failure removes the
	 * listeners, closes the device and rethrows.
	 */
	protected void doStartDeviceTest() throws JposException {
		kbd.open(ui.getLogicalName());
		ui.displayText("Open(\"" + ui.getLogicalName() + "\")");
		try{
			// Restarts event numbering for each test run.
			dataCounter = 0;
			ui.displayText("DeviceControlVersion = " + kbd.getDeviceControlVersion());

			ui.displayText("DeviceControlDescription = " + kbd.getDeviceControlDescription());
			ui.displayText("DeviceServiceVersion = " + kbd.getDeviceServiceVersion());

			ui.displayText("DeviceServiceDescription = " + kbd.getDeviceServiceDescription());

			ui.displayText("CapCompareFirmwareVersion = " + kbd.getCapCompareFirmwareVersion());
			String capPowerReportingName = "";
			switch (kbd.getCapPowerReporting()) {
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

			ui.displayText("CapPowerReporting = " + capPowerReportingName  + kbd.getCapPowerReporting());
			ui.displayText("CapStatisticsReporting = " + kbd.getCapStatisticsReporting());
			ui.displayText("CapUpdateFirmware = " + kbd.getCapUpdateFirmware());
			ui.displayText("CapUpdateStatistics = " + kbd.getCapUpdateStatistics());

			ui.displayText("CapKeyUp = " + kbd.getCapKeyUp() );

			// Claims exclusive use with a 1000 ms timeout; enabling and data input come after it.
			kbd.claim(1000);
			ui.displayText("Claim(1000)");

			kbd.addStatusUpdateListener(this);
			ui.displayText("addStatusUpdateListener(this)");

			kbd.addDataListener(this);
			ui.displayText("addDataListener(this)");

			// Requests both key-down and key-up events, which the key-type branch in dataOccurred
			// tells apart.
			kbd.setEventTypes(POSKeyboardConst.KBD_ET_DOWN_UP);
			ui.displayText("setEventTypes(POSKeyboardConst.KBD_ET_DOWN_UP)");

			// PowerNotify is set only when power reporting is supported, and while the device is
			// still disabled, as JavaPOS requires.
			if(kbd.getCapPowerReporting()!=JposConst.JPOS_PR_NONE){
				kbd.setPowerNotify(JposConst.JPOS_PN_ENABLED);
				ui.displayText("PowerNotify = JPOS_PN_ENABLED");
			}


			kbd.setDeviceEnabled(true);
			ui.displayText("setDeviceEnabled(true)");

			kbd.setDataEventEnabled(true);
			ui.displayText("setDataEventEnabled(true)");

			ui.displayText("#\n# Press a key to test the POSKeyboard...\n#");
		}
		catch(JposException e){
			doStopDeviceTest();
			throw e;
		}
	}


	/**
	 * The listeners are removed before close; the claim is not released explicitly here.
	 */
	protected void doStopDeviceTest() throws JposException{
		kbd.removeDataListener(this);
		ui.displayText("removeDataListener");
		kbd.removeStatusUpdateListener(this);
		ui.displayText("removeStatusUpdateListener(this)");
		kbd.close();
		ui.displayText("close()");
	}


	private POSKeyboard kbd = new POSKeyboard();
	private static DemoUI ui;

	/**
	 * Event sequence number shown in the log, reset to 0 at each start.
	 */
	private int dataCounter = 0;

	private final static String TEXT_START_DEVICE = "Start POSKeyboard Test";
	public final static String TEXT_STOP_DEVICE = "Stop POSKeyboard Test";
	private final static String TOOLTIP_TEXT_DEVICE_START = "Open, claim and enable the POSKeyboard device and make the device ready to receive scan codes";
	private final static String TOOLTIP_TEXT_DEVICE_STOP = "Unregister the listener and closes the POSKeyboard";



}
