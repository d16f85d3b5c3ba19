package com.ibm.posj.printer;

public class PrinterUtility {
}
