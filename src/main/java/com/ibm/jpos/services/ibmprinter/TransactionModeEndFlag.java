package com.ibm.jpos.services.ibmprinter;

/**
 * Marks the end of transaction mode (transactionPrint PTR_TP_NORMAL) in a PrintDataVector.
 */
public class TransactionModeEndFlag {
}
