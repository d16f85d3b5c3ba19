/*
 * Decides, for each printer command type, whether the current status shows that command as
 * finished, and passes finished commands to the processor's processComplete. Most visit methods
 * first call reset, then test one or two numbered status flags, then complete the command and
 * usually call succeeded. Data-request commands only reset and are never completed here.
 */
package com.ibm.posj.printer.ibm4610;

import com.ibm.posj.GeneralPOSPrinterCmd;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.posj.printer.event.PrintStatus;

public class MarkerCompleteVisitor extends CmdComplete4610StatusVisitor {

    public void visitStatusRequestCmd(POSPrinterCmd.StatusRequestCmd cmd) {
        ((GeneralPOSPrinterCmd.StatusRequestCmd) cmd).setStatus((PrintStatus) stats.clone());
        visit(cmd);
    }

    /**
     * A TestReqCmd completes only while status 9 is set; when it is clear nothing runs, not even
     * reset. Every other command completes unconditionally.
     */
    public void visit(POSPrinterCmd dpc) {
        if (dpc instanceof POSPrinterCmd.TestReqCmd) {
            if(getCurrentStatus().getStatus(9) == true)
            {
                reset();
                processor.processComplete(dpc);
                succeeded();
            }
        } else {
            reset();
            processor.processComplete(dpc);
            succeeded();
        }
    }


    public void visitMarkerCmd(IBM4610PrinterCmd.MarkerCmd mc) {
        reset();
        // Completion needs status 2306 set and the command's marker equal to stats.getECLevel();
        // succeeded is not called on this path.
        if (stats.getStatus(2306) == true) {
            if (PrinterWriter.getTracer().isOn())
                PrinterWriter.getTracer().println(2,"cmdMarker =  " + mc.getMarker() + " statsMarker = " + stats.getECLevel());

            if (mc.getMarker() == stats.getECLevel())
                processor.processComplete(mc);
        }
    }

    public void visitTestReqCmd(POSPrinterCmd.TestReqCmd cmd) {
        reset();
        // Completes when either status 11 or status 9 is set.
        if ((stats.getStatus(11) == true) ||
            (stats.getStatus(9) == true)) {
            processor.processComplete(cmd);
            succeeded();
        }
    }

  public void visitReleasePrintBufferCmd(IBM4610PrinterCmd.ReleasePrintBufferCmd rpcd)
  {
      reset();
      // Uses the same status 11 or 9 rule as the test request.
      if ((stats.getStatus(11) == true) ||
          (stats.getStatus(9) == true))
      {
        processor.processComplete(rpcd);
        succeeded();
       }
  }

    public void visitResetCmd(POSPrinterCmd.ResetCmd rc) {
        reset();
        processor.processComplete(rc);
        succeeded();
    }

    public void visitEraseFlashSectorCmd(POSPrinterCmd.EraseFlashSectorCmd efsc) {
        reset();
        if (stats.getStatus(896) == true) {
            processor.processComplete(efsc);
            succeeded();
        }
    }

    public void visitECLevelRequestCmd(IBM4610PrinterCmd.ECLevelRequestCmd elrc) {
        completeECLevelCmd(elrc);
    }

    /**
     * Start-scan, memory-size, device-info and statistic commands route here, so they only reset.
     */
    public void visitDataRequesterCmd(POSPrinterCmd.DataRequesterCmd req) {
        reset();
    }

    public void visitStartScanCmd(IBM4610PrinterCmd.StartScanCmd ssc) {
        visitDataRequesterCmd(ssc);
    }

    public void visitFMGetMemorySizeCmd(IBM4610PrinterCmd.FlashMemoryGetMemorySizeCmd fmms){
        visitDataRequesterCmd(fmms);
    }


    public void visitStoreScannedImageCmd(IBM4610PrinterCmd.StoreScannedImgCmd ssc){
        // Skips reset here; when status 896 is set, visit completes the command unconditionally.
        if(getCurrentStatus().getStatus(896))
            visit(ssc);
    }

    public void visitDevInfoCmd(POSPrinterCmd.DevInfoCmd dic) {
        visitDataRequesterCmd(dic);
    }

    public void visitStatisticCmd(POSPrinterCmd.StatisticCmd cmd) {
        visitDataRequesterCmd(cmd);
    }

    public void visitChangePrintSideCmd(IBM4610PrinterCmd.ChangePrintSideCmd cmd) {
        reset();
        if((stats.getStatus(9) == true)) {
	       processor.processComplete(cmd);
           succeeded();
        }
    }


    private void completeECLevelCmd(POSPrinterCmd ecmd){
        reset();
        // Shared by the EC level request: completes on status 1282 without calling succeeded.
        if(stats.getStatus(1282) == true){
            processor.processComplete(ecmd);
        }
    }
}
