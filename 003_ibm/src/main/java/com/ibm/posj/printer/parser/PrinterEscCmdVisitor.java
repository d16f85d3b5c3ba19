package com.ibm.posj.printer.parser;

public interface PrinterEscCmdVisitor {
}
