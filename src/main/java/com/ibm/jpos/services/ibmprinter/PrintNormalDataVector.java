package com.ibm.jpos.services.ibmprinter;

import java.util.Vector;

/**
 * Consecutive PrintNormalData entries of one transaction that are printed together; the queue
 * takes the error level of the group from its first entry.
 */
public class PrintNormalDataVector extends Vector {
}
