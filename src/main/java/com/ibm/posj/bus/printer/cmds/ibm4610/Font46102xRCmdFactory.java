package com.ibm.posj.bus.printer.cmds.ibm4610;

import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.bus.printer.cmds.PrintCmd;
import com.ibm.posj.bus.printer.cmds.PrintCmdFactory;

/***
 * Font46102xRCmdFactory to provide 4610 printer font commands with strike-through support.
 *
 */
public class Font46102xRCmdFactory extends Font4610CmdFactory {

	/**
	 * Constructor
	 * @param container
	 */
	public Font46102xRCmdFactory(PrintCmdFactory container) {
		super(container);
	}
    /**
     * Creates a ibm 4610 cmd to send character and font data to the printer.
     * @param m the information to print
     * @return the ibm 4610 command to send to the printer.
    */
	@Override
	public PrintCmd createNormalModeCmd(POSPrinterCmd.NormalModeCmd m) {
		
		// The parent builds the base font command; strike-through bytes are only appended after
		// it, so they follow the normal mode data.
		PrintCmd printerCmd = super.createNormalModeCmd(m);
		if (m.isStrikeThroughOn()){
			printerCmd.appendCmd(getEscBytes().STRIKETHROUGH_MODE);
			// The strike-through mode command is always sent with a trailing zero byte as its
			// parameter.
			printerCmd.appendCmd((byte)0);
		}
		return printerCmd;
	}
}
