package com.ibm.posj.bus.printer.cmds;

public class PrintCmd {
}
