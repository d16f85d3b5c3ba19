package com.ibm.posj;

public interface CheckScannerHandle extends Handle {
	public interface ImageMemory {
	}
	public interface ImageHeader {
	}
	public interface State {
	}
}
