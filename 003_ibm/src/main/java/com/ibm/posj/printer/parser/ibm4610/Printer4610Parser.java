package com.ibm.posj.printer.parser.ibm4610;

public class Printer4610Parser implements com.ibm.posj.printer.parser.PrinterParser {
}
