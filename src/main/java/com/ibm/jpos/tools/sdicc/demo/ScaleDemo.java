/*
 * Runs a one-shot JavaPOS Scale test from a Swing window. main builds the frame and passes a new
 * instance to DemoUI; setUI logs a prompt to clear the scale. The single button calls
 * doStartDeviceTest, which opens the scale, logs its properties, claims and enables it and blocks
 * in readWeight for up to 10 seconds. It then logs the weight and closes the scale whether or not
 * the read succeeded. Each press repeats the whole cycle, so the button label never changes.
 */
package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scale;
import jpos.ScaleConst;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class ScaleDemo implements DeviceDemo, StatusUpdateListener {


	/**
	 * Only a single logical-name argument is accepted; anything else prints usage and exits main.
	 */
	public static void main(String[] args) {
		if (args.length != 1 ) {
			System.out.println("Usage : \njava com.ibm.jpos.tools.sdicc.demo.ScaleDemo <logicalName>");
			return;
		}

		DeviceDemo devDemo = new ScaleDemo();
		DemoUI demoUI = new DemoUI(args,devDemo);
		JFrame mainWindow = new JFrame("ScaleDemo");
		mainWindow.setContentPane(demoUI);
		mainWindow.setSize(700, 500);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 700x500 frame; a 1920x1080 screen gives x = 610 and y = 290.
		int x = (screenSize.width - mainWindow.getSize().width )/2;
		int y = (screenSize.height - mainWindow.getSize().height)/2;
		mainWindow.setLocation(x,y);

		mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		mainWindow.setVisible(true);
	}

	public ScaleDemo() {

	}

	public String[][] getButtonLabels() {
		return new String [][] {
				{ ScaleDemo.TEXT_SCALE_TEST },
				{ ScaleDemo.TOOLTIP_TEXT_SCALE_TEST} };
	}

	public String getDevCat() {
		return "Scale";
	}


	public void setUI(DemoUI demoUI){
		ui = demoUI;
		ui.displayText("#\n#Please remove any weight from the scale before running the test.\n#");
	}

	/**
	 * The one button runs a complete open-to-close test, so no caption flip is needed.
	 */
	public void buttonPressed(String button) throws JposException {
		if (button.equals(ScaleDemo.TEXT_SCALE_TEST)) {
			doStartDeviceTest();
		}
	}

	/// StatusUpdateListener implementation ///////////////////

	public void statusUpdateOccurred(StatusUpdateEvent e) {
		int status = e.getStatus();
		String statusMsg = "StatusUpdateOccurred - ";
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

	/**
	 * open is outside the try, so the finally close runs only once open has succeeded; any
	 * exception still reaches the caller after the close.
	 */
	protected void doStartDeviceTest() throws JposException {
		scale.open(ui.getLogicalName());
		ui.displayText("Open(\"" + ui.getLogicalName() + "\")");
		try{
			ui.displayText("DeviceControlVersion = " + scale.getDeviceControlVersion());

			ui.displayText("DeviceControlDescription = " + scale.getDeviceControlDescription());
			ui.displayText("DeviceServiceVersion = " + scale.getDeviceServiceVersion());

			ui.displayText("DeviceServiceDescription = " + scale.getDeviceServiceDescription());

			ui.displayText("CapCompareFirmwareVersion = " + scale.getCapCompareFirmwareVersion());
			String capPowerReportingName = "";
			switch (scale.getCapPowerReporting()) {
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

			ui.displayText("CapPowerReporting = " + capPowerReportingName  + scale.getCapPowerReporting());
			ui.displayText("CapStatisticsReporting = " + scale.getCapStatisticsReporting());
			ui.displayText("CapUpdateFirmware = " + scale.getCapUpdateFirmware());
			ui.displayText("CapUpdateStatistics = " + scale.getCapUpdateStatistics());

			scale.claim(1000);
			ui.displayText("Claim(1000)");

			scale.setDeviceEnabled(true);
			ui.displayText("setDeviceEnabled(true)");

			int weightUnit = scale.getWeightUnit();
			String weightUnitStr;
			// Unknown units are logged as their number.
			switch (weightUnit) {
			case ScaleConst.SCAL_WU_GRAM:
				weightUnitStr = "SCAL_WU_GRAM";
				break;
			case ScaleConst.SCAL_WU_KILOGRAM:
				weightUnitStr = "SCAL_WU_KILOGRAM";
				break;
			case ScaleConst.SCAL_WU_OUNCE:
				weightUnitStr = "SCAL_WU_OUNCE";
				break;
			case ScaleConst.SCAL_WU_POUND:
				weightUnitStr = "SCAL_WU_POUND";
				break;
			default:
				weightUnitStr = Integer.toString(weightUnit);
				break;
			}
			ui.displayText("WeightUnit Property = " + weightUnitStr);
			ui.displayText("#\n#please place  a weight on the scale - timeout 10000 msecs\n#");
			// readWeight returns the weight through this one-element array, and it blocks the
			// calling thread for up to 10000 ms while waiting for a stable weight.
			int[] weight = new int[1];
			ui.displayText("readWeight(weight,10000)");
			scale.readWeight(weight, 10000);
			ui.displayText("Weight = " + weight[0]);
		}
		finally{
			scale.close();
			ui.displayText("close()");
		}
	}


	private Scale scale = new Scale();
	private static DemoUI ui;


	private final static String TEXT_SCALE_TEST = "Start Scale Test";
	private final static String TOOLTIP_TEXT_SCALE_TEST = "Open, claim and enable  the Scale and read a weight from the scale";


}
