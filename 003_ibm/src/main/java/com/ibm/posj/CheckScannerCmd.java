package com.ibm.posj;

public interface CheckScannerCmd extends HandleCmd {
	public interface Factory {
	}
}
