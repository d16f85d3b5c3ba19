package com.ibm.posj.bus;

public interface CheckScannerHandleImp extends HandleImp {
}
