/*
 * Drives a JavaPOS MotionSensor from a small Swing window, so a device set up under a given
 * logical name can be checked by hand. main builds the frame and hands a new instance to DemoUI,
 * which shows one toggling button and a text log. Pressing Start opens the device, logs its
 * version and capability properties, registers this object for status updates and enables it.
 * Motion and power changes then come back through statusUpdateOccurred. Stop removes the listener
 * and closes the device. The DemoUI reference is held in a static field, so it is shared by every
 * instance.
 */
package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.MotionSensor;
import jpos.MotionSensorConst;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class MotionSensorDemo implements DeviceDemo, StatusUpdateListener {


	/**
	 * Needs exactly one argument, the logical name; with any other count it prints usage and
	 * returns before any window exists.
	 */
	public static void main(String[] args) {
		if (args.length != 1 ) {
			System.out.println("Usage : \njava com.ibm.jpos.tools.sdicc.demo.MotionSensorDemo <logicalName>");
			return;
		}

		DeviceDemo devDemo = new MotionSensorDemo();
		DemoUI demoUI = new DemoUI(args,devDemo);
		JFrame mainWindow = new JFrame("MotionSensorDemo");
		mainWindow.setContentPane(demoUI);
		mainWindow.setSize(700, 400);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 700x400 frame; on a 1920x1080 screen x = (1920-700)/2 = 610 and y =
		// (1080-400)/2 = 340.
		int x = (screenSize.width - mainWindow.getSize().width )/2;
		int y = (screenSize.height - mainWindow.getSize().height)/2;
		mainWindow.setLocation(x,y);

		mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		mainWindow.setVisible(true);

	}

	public MotionSensorDemo() {

	}

	/**
	 * First row holds the button captions and second row their tooltips, giving a single button
	 * that starts in the Start state.
	 */
	public String[][] getButtonLabels() {
		return new String [][] {
				{ MotionSensorDemo.TEXT_START_DEVICE },
				{ MotionSensorDemo.TOOLTIP_TEXT_DEVICE_START} };
	}

	public String getDevCat() {
		return "MotionSensor";
	}


	public void setUI(DemoUI demoUI){
		ui = demoUI;
	}

	/**
	 * The start test runs before the caption flips, so if opening throws, the button keeps its
	 * Start label; on Stop the caption flips first, so it reads Start even if closing then throws.
	 */
	public void buttonPressed(String button) throws JposException {
		if (button.equals(MotionSensorDemo.TEXT_START_DEVICE)) {
			doStartDeviceTest();
			ui.flipButtonLabel(
							MotionSensorDemo.TEXT_START_DEVICE,
							new String[]{
									MotionSensorDemo.TEXT_STOP_DEVICE,
									MotionSensorDemo.TOOLTIP_TEXT_DEVICE_STOP});
		}
		else if (button.equals(MotionSensorDemo.TEXT_STOP_DEVICE)) {
			ui.flipButtonLabel(
							MotionSensorDemo.TEXT_STOP_DEVICE,
							new String[]{
									MotionSensorDemo.TEXT_START_DEVICE,
									MotionSensorDemo.TOOLTIP_TEXT_DEVICE_START} );
			doStopDeviceTest();
		}

	}

	/// StatusUpdateListener implementation ///////////////////

	public void statusUpdateOccurred(StatusUpdateEvent e) {
		int
		status = e.getStatus();

		String
		statusMsg = "StatusUpdateOccurred = ";

		// Presence, absence and the power codes get names, and any other status is shown as its
		// number; both offline codes log the same OFF_OFFLINE text.
		switch (status) {
		case MotionSensorConst.MOTION_M_PRESENT:

			statusMsg += "MOTION_M_PRESENT";
			break;
		case MotionSensorConst.MOTION_M_ABSENT:
			statusMsg += "MOTION_M_ABSENT";
			;
		break;
		case JposConst.JPOS_SUE_POWER_ONLINE:
			statusMsg += "JPOS_SUE_POWER_ONLINE";
			break;
		case JposConst.JPOS_SUE_POWER_OFFLINE:
		case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:
			statusMsg += "JPOS_SUE_POWER_OFF_OFFLINE";
			break;
		default:
			statusMsg += status;
		break;
		}
		ui.displayText(statusMsg);
	}


	/**
	 * open runs outside the try, so a failed open does not call doStopDeviceTest; any later
	 * JposException closes the device through doStopDeviceTest and is then rethrown to the caller.
	 */
	protected void doStartDeviceTest() throws JposException {
		ms.open(ui.getLogicalName());
		ui.displayText("Open(\"" + ui.getLogicalName() + "\")");
		try{
			ui.displayText("DeviceControlVersion = " + ms.getDeviceControlVersion());

			ui.displayText("DeviceControlDescription = " + ms.getDeviceControlDescription());
			ui.displayText("DeviceServiceVersion = " + ms.getDeviceServiceVersion());

			ui.displayText("DeviceServiceDescription = " + ms.getDeviceServiceDescription());

			ui.displayText("CapCompareFirmwareVersion = " + ms.getCapCompareFirmwareVersion());
			String capPowerReportingName = "";
			// Values outside the three known constants leave the name empty, so only the raw
			// number is logged.
			switch (ms.getCapPowerReporting()) {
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

			ui.displayText("CapPowerReporting = " + capPowerReportingName  + ms.getCapPowerReporting());
			ui.displayText("CapStatisticsReporting = " + ms.getCapStatisticsReporting());
			ui.displayText("CapUpdateFirmware = " + ms.getCapUpdateFirmware());
			ui.displayText("CapUpdateStatistics = " + ms.getCapUpdateStatistics());

			ms.addStatusUpdateListener(this);
			ui.displayText("addStatusUpdateListener(this)");
			// PowerNotify is set only when the device reports power at all, and before
			// DeviceEnabled is set to true, since JavaPOS accepts PowerNotify changes only while
			// the device is disabled.
			if(ms.getCapPowerReporting()!=JposConst.JPOS_PR_NONE){
				ms.setPowerNotify(JposConst.JPOS_PN_ENABLED);
				ui.displayText("PowerNotify = JPOS_PN_ENABLED");
			}

			ms.setDeviceEnabled(true);
			ui.displayText("setDeviceEnabled(true)");

			ui.displayText("Motion Property = " + ms.getMotion());
			ui.displayText("Timeout Property = " + ms.getTimeout());

			ui.displayText("#\n# Move your hand in front of the motion sensor area...\n#");
		}
		catch(JposException je){
			doStopDeviceTest();
			throw je;
		}
	}


	/**
	 * The device was never claimed, so stopping needs only to drop the listener and close.
	 */
	protected void doStopDeviceTest() throws JposException{
		ms.removeStatusUpdateListener(this);
		ui.displayText("removeStatusUpdateListener(this)");
		ms.close();
		ui.displayText("close()");
	}


	private MotionSensor ms = new MotionSensor();
	/**
	 * Static, so the value from the latest setUI call is used by every instance.
	 */
	private static DemoUI ui;

	private final static String TEXT_START_DEVICE = "Start Motion Sensor Test";
	public final static String TEXT_STOP_DEVICE = "Stop Motion  Sensor Test";
	private final static String TOOLTIP_TEXT_DEVICE_START = "Open, enable and register a listener in the Motion Sensor to detect the presence of persons";
	private final static String TOOLTIP_TEXT_DEVICE_STOP = "Unregister the listener and closes the Motion Sensor";



}
