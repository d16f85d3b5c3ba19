package com.ibm.jpos.services.ibmprinter;

/**
 * Marks the start of transaction mode (transactionPrint PTR_TP_TRANSACTION) in a PrintDataVector.
 */
public class TransactionModeStartFlag {
}
