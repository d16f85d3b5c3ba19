package com.ibm.posj.printer.ibm4610;

public class CmdComplete4610StatusVisitor extends com.ibm.posj.util.IBM4610PrinterCmdV {
}
