package com.ibm.jpos.services;

/**
 * This class specializes ScannerService for 4836 integrated line scanner device.
 */
public class Scanner4836  extends IntegratedLineScanner
{
}
