package com.ibm.jpos.services.ibmprinter;

/**
 * Marks the start of sideways printing (rotatePrint left or right 90) in a PrintDataVector.
 */
public class RotateSidewaysModeStartFlag {
}
