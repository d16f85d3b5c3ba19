package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSR;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class MSRDemo implements DeviceDemo, StatusUpdateListener, DataListener, ErrorListener {

    public static void main(String args[]) {
        if (args.length != 1) {
            System.out.println("Usage : \njava com.ibm.jpos.tools.sdicc.demo.MSRDemo <logicalName>");
            return;
        }
        DeviceDemo devDemo = new MSRDemo();
        DemoUI demoUI = new DemoUI(args, devDemo);
        mainWindow = new JFrame("");
        mainWindow.setContentPane(demoUI);
        mainWindow.setSize(700, 500);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screenSize.width - mainWindow.getSize().width) / 2;
        int y = (screenSize.height - mainWindow.getSize().height) / 2;
        mainWindow.setLocation(x, y);
        mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainWindow.setVisible(true);
    }

    public String[][] getButtonLabels() {
        return new String[][] {
            {TEXT_MSR_TEST_START},
            {TOOLTIP_TEXT_MSR_START}
        };
    }

    public String getDevCat() {
        return "";
    }

    public void setUI(DemoUI demoUI) {
        ui = demoUI;
    }

    public void buttonPressed(String button) throws JposException {
        if (button.equals(TEXT_MSR_TEST_START)) {
            doStartDeviceTest();
            ui.flipButtonLabel(TEXT_MSR_TEST_START, new String[] {
                        TEXT_MSR_TEST_STOP, TOOLTIP_TEXT_MSR_STOP});
        }
        else {
            doStopDeviceTest();
            ui.flipButtonLabel(TEXT_MSR_TEST_STOP, new String[] {
                        TEXT_MSR_TEST_START, TOOLTIP_TEXT_MSR_START});
        }
    }

    public void statusUpdateOccurred(StatusUpdateEvent e) {
        int status = e.getStatus();
        String statusMsg = "StatusUpdateOccurred = ";
        switch (status) {
        case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:
        case JposConst.JPOS_SUE_POWER_OFFLINE :
        	statusMsg = statusMsg + "JPOS_SUE_POWER_OFF_OFFLINE";
            break;
        case JposConst.JPOS_SUE_POWER_ONLINE:
        	statusMsg = statusMsg + "JPOS_SUE_POWER_ONLINE";
        	break;
        }
        ui.displayText(statusMsg);
    }

    public void errorOccurred(ErrorEvent e) {
        String errorCode = "" + e.getErrorCode();
        switch (e.getErrorCode()) {
        case JposConst.JPOS_E_FAILURE:
            errorCode += "=JPOS_E_FAILURE";
            break;
        case JposConst.JPOS_E_EXTENDED:
            errorCode += "=JPOS_E_EXTENDED";
            break;
        }
        String errorCodeExtended = "" + e.getErrorCodeExtended();
        switch (e.getErrorCodeExtended()) {
        case MSRConst.JPOS_EMSR_START:
            errorCodeExtended += "=JPOS_EMSR_START";
            break;
        case MSRConst.JPOS_EMSR_END:
            errorCodeExtended += "=JPOS_EMSR_END";
            break;
        case MSRConst.JPOS_EMSR_PARITY:
            errorCodeExtended += "=JPOS_EMSR_PARITY";
            break;
        case MSRConst.JPOS_EMSR_LRC:
            errorCodeExtended += "";
            break;
        }
        ui.displayText("errorEvent(" + errorCode + "," + errorCodeExtended + ")");
        displayData();
        try {
            msr.clearInput();
        } catch (JposException je) {
            je.printStackTrace();
        }
    }

    public void dataOccurred(DataEvent e) {
        ui.displayText("dataOccurred = {");
        displayData();
        ui.displayText("}");
        try {
            ui.displayText("#\n# Please swipe a card \n#");
            ui.displayText("setDataEventEnabled(true)");
            msr.setDataEventEnabled(true);
        } catch (JposException je) {
            return;
        }
    }

    protected void doStartDeviceTest() throws JposException {
        String text = "";
        msr.open(ui.getLogicalName());
        try {
            text += "Open() \n";
            text += "DeviceControlVersion = " + msr.getDeviceControlVersion() + "\n";
            text += "DeviceControlDescription = " + msr.getDeviceControlDescription() + "\n";
            text += "DeviceServiceVersion = " + msr.getDeviceServiceVersion() + "\n";
            text += "DeviceServiceDescription = " + msr.getDeviceServiceDescription() + "\n";
            text += "CapCompareFirmwareVersion = " + msr.getCapCompareFirmwareVersion() + "\n";
            text += "CapPowerReporting = ";
            switch (msr.getCapPowerReporting()) {
            case JposConst.JPOS_PR_NONE:
                text += "JPOS_PR_NONE = ";
                break;
            case JposConst.JPOS_PR_STANDARD:
                text += "JPOS_PR_STANDARD = ";
                break;
            case JposConst.JPOS_PR_ADVANCED:
                text += "JPOS_PR_ADVANCED = ";
                break;
            }
            text += msr.getCapPowerReporting() + "\n";
            text += "CapStatisticsReporting = " + msr.getCapStatisticsReporting() + "\n";
            text += "CapUpdateFirmware = " + msr.getCapUpdateFirmware() + "\n";
            text += "CapUpdateStatistics = " + msr.getCapUpdateStatistics() + "\n";
            text += "CapJISOne = " + msr.getCapJISOne() + "\n";
            text += "CapJISTwo = " + msr.getCapJISTwo() + "\n";
            msr.claim(1000);
            text += "Claim(1000)\n";
            msr.addStatusUpdateListener(this);
            text += "addStatusUpdateListener(this)\n";
            msr.addDataListener(this);
            text += "addDataListener(this)\n";
            msr.addErrorListener(this);
            text += "addErrorListener(this)\n";
            if (msr.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
                msr.setPowerNotify(JposConst.JPOS_PN_ENABLED);
                text += "PowerNotify = JPOS_PN_ENABLED\n";
            }
            msr.setDeviceEnabled(true);
            text += "setDeviceEnabled(true)\n";
            msr.setDataEventEnabled(true);
            text += "setDataEventEnabled(true)\n";
            msr.setErrorReportingType(MSRConst.MSR_ERT_TRACK);
            text += "setErrorReportingType(MSRConst.MSR_ERT_TRACK)\n";
            if (msr.getCapJISTwo()) {
                msr.setTracksToRead(MSRConst.MSR_TR_2_4);
                text += "setTracksToRead(MSR_TR_2_4)\n";
            }
            else {
                msr.setTracksToRead(MSRConst.MSR_TR_1_2_3_4);
                text += "setTracksToRead(MSR_TR_1_2_3_4)\n";
            }
            text += "CardTypeList     = " + msr.getCardTypeList() + "\n";
            text += "#\n# Please swipe a card \n#";
            ui.displayText(text);
        }
        catch (JposException je) {
            doStopDeviceTest();
            throw je;
        }
    }

    protected void doStopDeviceTest() throws JposException {
        String text = "";
        msr.removeStatusUpdateListener(this);
        text += "removeStatusUpdateListener(this)\n";
        msr.removeDataListener(this);
        text += "removeDataListener(this)\n";
        msr.removeErrorListener(this);
        text += "removeErrorListener(this)\n";
        // After a start whose claim failed, release() would throw and keep close() from running.
        if (msr.getClaimed()) {
            msr.release();
            text += "release()\n";
        }
        msr.close();
        text += "close()\n";
        ui.displayText(text);
    }

    protected String decodeTrack(byte[] byteArray) {
        StringBuffer track = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            track.append((char) byteArray[i]);
        }
        return track.toString();
    }

    protected void displayData() {
        try {
            String data = new String();
            if (msr.getCapJISTwo()) {
                data = "       Track2 = " + decodeTrack(msr.getTrack2Data()) + "\n" + "       Track4 = " + decodeTrack(msr.getTrack4Data()) + "\n";
            }
            else {
                data = "       Track1 = " + decodeTrack(msr.getTrack1Data()) + "\n" + "       Track2 = " + decodeTrack(msr.getTrack2Data()) + "\n" + "       Track3 = " + decodeTrack(msr.getTrack3Data()) + "\n";
            }

            data += getSpecificCardProperties();

            ui.displayText(data);
        } catch (JposException je) {
            je.printStackTrace();
        }
    }

    protected String getSpecificCardProperties() throws JposException {
        String[] value = new String[1];
        StringBuffer data = new StringBuffer();
        final String PROP_DLM = ",";
        String cardPropertyList = "";

        data.append("       CardType         = '" + msr.getCardType() + "'\n");

        cardPropertyList = msr.getCardPropertyList();
        data.append("       CardPropertyList = '" + cardPropertyList + "'");
        // Each comma-separated property name is looked up and listed with its value
        int startIndex = 0;
        int commaIndex = cardPropertyList.indexOf(PROP_DLM);
        while (commaIndex > 0) {
            String prop = cardPropertyList.substring(startIndex, commaIndex);
            msr.retrieveCardProperty(prop, value);
            commaIndex++;
            startIndex = commaIndex;
            commaIndex = cardPropertyList.indexOf(PROP_DLM, commaIndex);
            data.append("\n" + "       " + prop + " = " + value[0]);
        }
        if (startIndex < cardPropertyList.length()) {
            String prop = cardPropertyList.substring(startIndex, cardPropertyList.length());
            msr.retrieveCardProperty(prop, value);
            data.append("\n" + "       " + prop + " = " + value[0]);
        }

        return data.toString();
    }

    private MSR msr = new MSR();
    private static DemoUI ui;
    private static JFrame mainWindow = null;
    private static final String TEXT_MSR_TEST_START = "Start MSR Test";
    private static final String TEXT_MSR_TEST_STOP = "Stop MSR Test";
    private static final String TOOLTIP_TEXT_MSR_START = "Open, claim, enable the MSR and prepare it for reading";
    private static final String TOOLTIP_TEXT_MSR_STOP = "Unregister the listener and closes the MSR";
}
