package com.ibm.posj.bus.printer.cmds;

public abstract class AbstractByteCmd {
}
