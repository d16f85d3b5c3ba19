/*
 * Lists the operations a printer implementation must supply so that queued requests can be carried
 * out. There is one process method for each request type, plus clearPrinterError. Each process
 * method takes that request's data object and may report failure with JposException.
 */
package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;

/**
 * The callback methods which should be provided by the printer implementation class.
 */
public interface PrintQueueManagerCallback {
	public void clearPrinterError();
	public void processBeginInsertion(BeginInsertionData data) throws JposException;
	public void processBeginRemoval(BeginRemovalData data) throws JposException;
	public void processCutPaper(CutPaperData data) throws JposException;
	public void processDirectIO(DirectIOData data) throws JposException;
	public void processEndInsertion(EndInsertionData data) throws JposException;
	public void processEndRemoval(EndRemovalData data) throws JposException;
	public void processPrintBarCode(PrintBarCodeData data) throws JposException;
	public void processPrintBitmap(PrintBitmapData data) throws JposException;
	/**
	 * PrintImmediateData, PrintNormalData and PrintTwoNormalData extend PrintQueueData. Their
	 * handlers can read the station, output id and async flag from it, and record an error level
	 * or exception.
	 */
	public void processPrintImmediate(PrintImmediateData data) throws JposException;
	public void processPrintNormal(PrintNormalData data) throws JposException;
	public void processPrintNormalDataVector(PrintNormalDataVector data) throws JposException;
	public void processPrintTwoNormal(PrintTwoNormalData data) throws JposException;
	public void processRotatePrint(RotatePrintData data) throws JposException;
	public void processSetBitmap(SetBitmapData data) throws JposException;
	public void processSetCharacterSet(SetCharacterSetData data) throws JposException;
	public void processSetLogo(SetLogoData data) throws JposException;
	public void processTransactionPrint(TransactionPrintData data) throws JposException;
	public void processValidateData(ValidateDataData data) throws JposException;
}
