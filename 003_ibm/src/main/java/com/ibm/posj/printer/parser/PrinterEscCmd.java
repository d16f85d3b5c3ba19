package com.ibm.posj.printer.parser;

public class PrinterEscCmd {
}
