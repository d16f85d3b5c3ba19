package com.ibm.jpos.services.ibmprinter;

/**
 * Marks the end of sideways printing (rotatePrint normal) in a PrintDataVector.
 */
public class RotateSidewaysModeEndFlag {
}
