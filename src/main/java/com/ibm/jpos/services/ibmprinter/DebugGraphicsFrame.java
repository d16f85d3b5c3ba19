package com.ibm.jpos.services.ibmprinter;

import java.awt.Frame;

/**
 * The frame on which PrintBitmapUtil loads, tracks and measures bitmap images. It is never
 * shown.
 */
public class DebugGraphicsFrame extends Frame {

    public DebugGraphicsFrame() {
        // Only the title is set; no size or content is given.
        super("PrintBitmapUtil");
    }
}
