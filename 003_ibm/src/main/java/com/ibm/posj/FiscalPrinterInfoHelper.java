package com.ibm.posj;

public class FiscalPrinterInfoHelper {
}
