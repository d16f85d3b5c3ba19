package com.ibm.posj.bus.printer.cmds.ibm4610;

public class Font4610CmdFactory {
}
