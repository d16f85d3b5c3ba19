/*
 * Runs a Swing demo that drives a JavaPOS POSPrinter named on the command line, printing either a
 * sample receipt or a franked check depending on which DemoUI button is pressed. A button label
 * reaches buttonPressed, which opens the device, lists its properties, claims and enables it, runs
 * one print routine and always closes it again. Status events arriving while the device is open go
 * to statusUpdateOccurred and are shown through the shared DemoUI, whose reference must be set
 * through setUI before any button is handled.
 */
package com.ibm.jpos.tools.sdicc.demo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class POSPrinterDemo implements DeviceDemo, StatusUpdateListener {

    public static void main(String args[]) {
        // Exactly one argument, the logical device name, is accepted; anything else prints usage
        // and exits without building a window.
        if (args.length != 1) {
            System.out.println("Usage : \njava com.ibm.jpos.tools.sdicc.demo.POSPrinterDemo <logicalName>");
            return;
        }
        DeviceDemo devDemo = new POSPrinterDemo();
        DemoUI demoUI = new DemoUI(args, devDemo);
        JFrame mainWindow = new JFrame("POSPrinterDemo");
        mainWindow.setContentPane(demoUI);
        mainWindow.setSize(700, 500);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 700x500 window; on a 1920x1080 screen x = (1920-700)/2 = 610 and y =
        // (1080-500)/2 = 290.
        int x = (screenSize.width - mainWindow.getSize().width) / 2;
        int y = (screenSize.height - mainWindow.getSize().height) / 2;
        mainWindow.setLocation(x, y);
        mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainWindow.setVisible(true);
    }

    /**
     * Row 0 holds the button captions and row 1 the matching tooltips, paired by column.
     */
    public String[][] getButtonLabels() {
        return new String[][] {
            {TEXT_PTR_REC, TEXT_PTR_SLP},
            {TOOLTIP_TEXT_PTR_REC, TOOLTIP_TEXT_PTR_SLP}
        };
    }

    public String getDevCat() {
        return "POSPrinter";
    }

    public void setUI(DemoUI demoUI) {
        ui = demoUI;
    }

    public void buttonPressed(String button) throws JposException {
        // Any label other than the receipt caption runs the slip test, so only these two captions
        // are expected here.
        if (button.equals(TEXT_PTR_REC))
            doStartDeviceTest(REC_TEST);
        else
            doStartDeviceTest(SLP_TEST);
    }

    public void statusUpdateOccurred(StatusUpdateEvent e) {
        boolean printStatus = false;
        int status = e.getStatus();
        String statusMsg = "StatusUpdateOccurred - ";
        // Status codes not listed leave printStatus false, so unlisted events produce no output.
        switch (status) {
        // Both power-offline codes fall through to one message, so the display does not tell them
        // apart.
        case jpos.JposConst.JPOS_SUE_POWER_OFFLINE:
        case jpos.JposConst.JPOS_SUE_POWER_OFF_OFFLINE:
            statusMsg += "JPOS_SUE_POWER_OFF_OFFLINE";
            printStatus = true;
            break;
        case jpos.JposConst.JPOS_SUE_POWER_ONLINE:
            statusMsg += "JPOS_SUE_POWER_ONLINE";
            printStatus = true;
            break;
        case jpos.POSPrinterConst.PTR_SUE_IDLE:
            statusMsg += "PTR_SUE_IDLE";
            printStatus = true;
            break;
        case jpos.POSPrinterConst.PTR_SUE_REC_COVER_OK:
            statusMsg += "PTR_SUE_REC_COVER_OK";
            printStatus = true;
            break;
        case jpos.POSPrinterConst.PTR_SUE_SLP_COVER_OK:
            statusMsg += "";
            printStatus = true;
            break;
        case jpos.POSPrinterConst.PTR_SUE_REC_COVER_OPEN:
            statusMsg += "PTR_SUE_REC_COVER_OPEN";
            printStatus = true;
            break;
        case jpos.POSPrinterConst.PTR_SUE_SLP_COVER_OPEN:
            statusMsg += "PTR_SUE_SLP_COVER_OPEN";
            printStatus = true;
            break;
        case jpos.POSPrinterConst.PTR_SUE_SLP_PAPEROK:
            statusMsg += "PTR_SUE_SLP_PAPEROK";
            printStatus = true;
            break;
        case jpos.POSPrinterConst.PTR_SUE_SLP_EMPTY:
            statusMsg += "";
            printStatus = true;
            break;
        }
        if (printStatus) {
            ui.displayText(statusMsg);
        }
    }

    protected void doStartDeviceTest(int test) throws JposException {
        // Open and the listener registration sit outside the try, so if open throws, the finally
        // block with removal and close never runs.
        ptr.open(ui.getLogicalName());
        ui.displayText("Open(\"" + ui.getLogicalName() + "\")");
        ptr.addStatusUpdateListener(this);
        ui.displayText("addStatusUpdateListener(this)");

        try {
            ui.displayText("DeviceControlVersion = " + ptr.getDeviceControlVersion());
            ui.displayText("DeviceControlDescription = " + ptr.getDeviceControlDescription());
            ui.displayText("DeviceServiceVersion = " + ptr.getDeviceServiceVersion());
            ui.displayText("DeviceServiceDescription = " + ptr.getDeviceServiceDescription());
            ui.displayText("CapCompareFirmwareVersion = " + ptr.getCapCompareFirmwareVersion());
            String capPowerReportingName = "";
            // A value outside the three known codes leaves the prefix empty, so only the raw
            // number is shown.
            switch (ptr.getCapPowerReporting()) {
            case jpos.JposConst.JPOS_PR_NONE:
                capPowerReportingName += "JPOS_PR_NONE = ";
                break;
            case jpos.JposConst.JPOS_PR_STANDARD:
                capPowerReportingName += "JPOS_PR_STANDARD = ";
                break;
            case jpos.JposConst.JPOS_PR_ADVANCED:
                capPowerReportingName += "JPOS_PR_ADVANCED = ";
                break;
            }
            ui.displayText("CapPowerReporting = " + capPowerReportingName + ptr.getCapPowerReporting());
            ui.displayText("CapStatisticsReporting = " + ptr.getCapStatisticsReporting());
            ui.displayText("CapUpdateFirmware = " + ptr.getCapUpdateFirmware());
            ui.displayText("CapUpdateStatistics = " + ptr.getCapUpdateStatistics());
            ui.displayText("CapCapRecPresent = " + ptr.getCapRecPresent());
            ui.displayText("CapCapRecBarcode = " + ptr.getCapRecBarCode());
            ui.displayText("CapCapRecBitmap = " + ptr.getCapRecBitmap());
            ui.displayText("CapCapSlpPresent = " + ptr.getCapSlpPresent());
            ui.displayText("CapCapSlpBarcode = " + ptr.getCapSlpBarCode());
            ui.displayText("CapCapSlpBitmap = " + ptr.getCapSlpBitmap());
            // Claim waits up to 1000 ms for exclusive access; the device must be claimed and then
            // enabled before the print routines may output.
            ptr.claim(1000);
            ui.displayText("Claim(1000)");
            ptr.setDeviceEnabled(true);
            ui.displayText("SetDeviceEnabled(true)");
            if (test == REC_TEST) {
                ticketTest();
            }
            else {
                frankTest();
            }
        } finally {
            ptr.removeStatusUpdateListener(this);
            ui.displayText("removeStatusUpdateListener(this)");
            ptr.close();
            ui.displayText("close()");
        }
    }

    protected void ticketTest() throws JposException {
        ui.displayText("#\n" + "# Printing a ticket sample in Receipt station..." + "\n#");
        // Synchronous mode makes each print call return only after the output is processed, so
        // errors surface at the call that caused them.
        ptr.setAsyncMode(false);
        ptr.setRecLineChars(32);
        // The logo is scaled to half the receipt line width; with a 512-dot line width it is drawn
        // 256 dots wide.
        int width = ptr.getRecLineWidth() / 2;
        // Registers the logo as bitmap number 1 for the receipt station, centered.
        ptr.setBitmap(1, receipt, "com/ibm/jpos/res/images/ibm-logo.gif", width, jpos.POSPrinterConst.PTR_BM_CENTER);
        // Starts transaction mode: the following receipt calls are buffered and only printed when
        // transactionPrint is called again with PTR_TP_NORMAL at the end.
        ptr.transactionPrint(receipt, jpos.POSPrinterConst.PTR_TP_TRANSACTION);
        ptr.printNormal(receipt, "");
        ptr.printNormal(receipt, "");
        ptr.printNormal(receipt, "");
        // ESC|bC turns bold on and ESC|N returns to normal, so only the label is bold.
        ptr.printNormal(receipt, "\u001B|bCStore Number:\u001B|N 8888\n");
        ptr.printNormal(receipt, "\u001B|bCSeller:\u001B|N Your Name\n\n");
        // One header line: underlined description, centered item count and right-aligned subtotal.
        ptr.printNormal(receipt, "\u001B|N" +
                         "\u001B|uCDescription" +
                         "\u001B|cANo.Items" +
                         "\u001B|rASub-Total\n");
        ptr.printNormal(receipt, "");
        ptr.printNormal(receipt, "");
        ptr.printNormal(receipt, "");
        ptr.printNormal(receipt, "\u001B|NCreditCard (####-####-####-####)\n");
        ptr.printNormal(receipt, "\u001B|N" + "\u001B|bC" +
                         "\u001B|2vCAmount in Charge" +
                         "\u001B|rA1123.60\n\n");
        ptr.printNormal(receipt, "\u001B|cA" + "(  # sold items:   2 )\n");
        ptr.printNormal(receipt, "\u001B|cA" + "INCLUDED TAXES\n");
        // The barcode is printed only when the receipt station reports barcode support; its width
        // is three quarters of the line, e.g. 384 dots for a 512-dot line.
        if (ptr.getCapRecBarCode())
            ptr.printBarCode(
                receipt,
                "012345678905", // barcode
                jpos.POSPrinterConst.PTR_BCS_UPCA, // symbology
                100, // height
                (int)(ptr.getRecLineWidth() * 0.75), // width
                jpos.POSPrinterConst.PTR_BC_CENTER, // alignment
                jpos.POSPrinterConst.PTR_BC_TEXT_BELOW); // text position
        ptr.printNormal(receipt, "\u001B|bC" + "\u001B|cA" + "This ticket is needed in order\n");
        ptr.printNormal(receipt, "\u001B|bC" + "\u001B|cA" + "to do any kind of change,\n");
        ptr.printNormal(receipt, "\u001B|bC" + "\u001B|cA" + "aclaration or devolution\n\n");
        ptr.printNormal(receipt, "\u001B|cA THANKS FOR YOUR PREFERENCE" + "\n\n");
        ptr.printBitmap(receipt, "com/ibm/jpos/res/images/ibm-logo.gif", jpos.POSPrinterConst.PTR_BM_ASIS, jpos.POSPrinterConst.PTR_BM_CENTER);
        ptr.printNormal(receipt, "");
        // Ends transaction mode, which prints everything buffered since the PTR_TP_TRANSACTION
        // call.
        ptr.transactionPrint(receipt, jpos.POSPrinterConst.PTR_TP_NORMAL);
    }

    protected void frankTest() throws JposException {
        // Both checks return early with a message on the display instead of an exception, and
        // doStartDeviceTest still closes the device.
        if (!ptr.getCapSlpPresent()) {
            ui.displayText("#\n" + "# There is no SLIP station on this printer..." + "\n#");
            return;
        }
        if (ptr.getSlpEmpty()) {
            ui.displayText("#\n" + "# There is no paper on SLIP station..." + "\n#");
            return;
        }
        ptr.setAsyncMode(false);
        ptr.setCharacterSet(CHAR_SET_ASCII);
        // Waits up to 3000 ms for a document to be inserted; a timeout throws, propagating up
        // through doStartDeviceTest's finally block.
        ptr.beginInsertion(3000);
        ptr.endInsertion();
        ptr.printNormal(slip, "\u001B|bC          For Deposit Only" + "\n");
        ptr.printNormal(slip, "          Acct: 123456780 1234567890" + "\n");
        ptr.printNormal(slip, "");
        ptr.printNormal(slip, "\u001B|bC          Amount: 1.00  Sale Amt:  4.85" + "\n");
        ptr.printNormal(slip, "          Ref#  0001" + "\n");
        ptr.printNormal(slip, "");

        // Waits up to 4000 ms for the slip to be taken out; only a timeout is absorbed and turned
        // into a prompt, while any other error is rethrown.
        try {
            ptr.beginRemoval(4000);
            ptr.endRemoval();
        } catch (JposException jp) {
            if (jp.getErrorCode() != jpos.JposConst.JPOS_E_TIMEOUT) {
                throw jp;
            }
            ui.displayText("#\n" + "# Remove the paper from SLIP station..." + "\n#");
        }
    }

    /**
     * Each demo instance owns its own device control object, reused by every button press through
     * open and close.
     */
    private POSPrinter ptr = new POSPrinter();
    /**
     * Static, so the UI set by setUI is shared by every instance and must be set before any test
     * or status event uses it.
     */
    private static DemoUI ui;
    private static final int receipt = jpos.POSPrinterConst.PTR_S_RECEIPT;
    private static final int slip = jpos.POSPrinterConst.PTR_S_SLIP;
    /**
     * Selectors passed to doStartDeviceTest to choose between the receipt and slip routines.
     */
    private int REC_TEST = 1;
    private int SLP_TEST = 2;
    private int CHAR_SET_ASCII = jpos.POSPrinterConst.PTR_CS_ASCII;
    /**
     * These captions are also compared in buttonPressed, so changing one changes which test a
     * button runs.
     */
    private static final String TEXT_PTR_REC = "Print Receipt Test";
    private static final String TEXT_PTR_SLP = "Frank Check Test";
    private static final String TOOLTIP_TEXT_PTR_REC = "Open, claim and enable the POSPrinter and print a receipt example";
    private static final String TOOLTIP_TEXT_PTR_SLP = "Open, claim and enable the POSPrinter and frank a check";

}
