/*
 * Serves a 4610 check scanner. The constructor takes only an IBM4610CheckScannerHandleImp, and
 * each call of getCheckScannerState reads the state from it. The command factory and the image
 * memory are created once per handle, and their getters return those same objects.
 */
package com.ibm.posj;

import com.ibm.posj.bus.IBM4610CheckScannerHandleImp;

/**
 * The handle of the check scanner of an IBM 4610 printer.
 */
public class DefaultCheckScannerHandle extends AbstractHandle implements CheckScannerHandle {

	public DefaultCheckScannerHandle(IBM4610CheckScannerHandleImp handleImp) {
		super(handleImp);
	}

	public CheckScannerCmd.Factory getCheckScannerCmdFactory() {
		return cmdFactory;
	}

	public CheckScannerHandle.State getCheckScannerState() {
		// The cast holds because the constructor accepts only an IBM4610CheckScannerHandleImp,
		// which AbstractHandle keeps.
		return ((IBM4610CheckScannerHandleImp) getHandleImp()).getState();
	}

	public CheckScannerHandle.ImageMemory getImageMemory() {
		return imageMemory;
	}

	public CheckScannerHandle.ImageHeader createImageHeader(int location, byte[] data) {
		return new CheckScannerHandle.ImageHeader(location, data);
	}

	/** The bytes of image memory of the scanner. */
	public static final long IMAGE_MEMORY_SIZE = 1000000L;

	private final CheckScannerCmd.Factory cmdFactory = new CheckScannerCmd.DefaultFactory();
	private final CheckScannerHandle.ImageMemory imageMemory = new CheckScannerHandle.ImageMemory(IMAGE_MEMORY_SIZE);
}
