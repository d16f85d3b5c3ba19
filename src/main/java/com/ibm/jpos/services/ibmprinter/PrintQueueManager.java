package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.poss.POSSPrintNormalData;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;

import java.util.Enumeration;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

/**
 * The print queue manager.
 */
public class PrintQueueManager
implements JposConst, POSPrinterConst
{
	// Instance members
	private PrintQueueManagerServiceState serviceState;
	private EventQueueManager eventQueueManager;
	private Object eventSource;
	private PrintQueueManagerCallback serviceCallback;
	private PrintQueue printQueue = new PrintQueue();
	private PrintQueueReader printQueueReader = new PrintQueueReader(this);
	private SidewaysPrintContainer[] sidewaysPrintContainer = {null, null, null, null, null};
	private TransactionPrintContainer[] transactionPrintContainer = {null, null, null, null, null};
	private int[] postingRotation = {PTR_RP_NORMAL, PTR_RP_NORMAL, PTR_RP_NORMAL, PTR_RP_NORMAL, PTR_RP_NORMAL};
	// Set while a sideways rotation is pending inside transaction mode;
	// ending transaction mode is refused until the rotation is reset to normal
	private boolean bRotateInTransaction;
	private PosDevice posDevice;

	// Static final members
	private static final String className = "PrintQueueManager";
	private static final int TL_OFF     = 0;
	private static final int TL_WARNING = 1;
	private static final int TL_METHOD  = 2;
	private static final int TL_DETAIL  = 3;
	private static final int TL_DEBUG   = 4;
	private static final int TL_MAX     = TL_DEBUG;

	/**
	 * class constructor.
	 * @param serviceState The service state.
	 * @param eventQueueManager The event queue manager.
	 * @param eventSource The event source.
	 * @param serviceCallback The service callback.
	 * @param posDevice optional PosDevice reference.
	 */
	public
	PrintQueueManager(PrintQueueManagerServiceState serviceState,
		EventQueueManager eventQueueManager,
		Object eventSource,
		PrintQueueManagerCallback serviceCallback,
		PosDevice posDevice)
	{
		this.serviceState = serviceState;
		this.eventQueueManager = eventQueueManager;
		this.eventSource = eventSource;
		this.serviceCallback = serviceCallback;
		this.posDevice = posDevice;

		// Start the thread
		printQueueReader.setName("IBMPrintQueueManager");
		printQueueReader.start();

		bRotateInTransaction = false;
	}

	/**
	 * Clear output.
	 * @exception jpos.JposException indicating an error condition.
	 */
	public synchronized void clearOutput() throws JposException
	{
		// Reset services
		printQueue.clear();
		// Dropping the containers discards any transaction or sideways data not yet queued, and
		// ends both modes on every station.
		for ( int i = 0; i < transactionPrintContainer.length; i++ )
			transactionPrintContainer[i] = null;
		for ( int i = 0; i < sidewaysPrintContainer.length; i++ )
			sidewaysPrintContainer[i] = null;
		bRotateInTransaction = false;

		// Reset service state properties
		serviceState.setErrorLevel(PTR_EL_NONE);
		serviceState.setErrorString("");
		serviceState.setState(JPOS_S_IDLE);
		// The idle status event fires only when the flag was set, and the flag is cleared so it
		// fires once.
		if ( serviceState.getFlagWhenIdle() )
		{
			serviceState.setFlagWhenIdle(false);
			eventQueueManager.postEvent(new StatusUpdateEvent(eventSource, PTR_SUE_IDLE));
		}
	}

	/**
	 * Return true if we are in sideways mode for a specified station.
	 * Just check if outer container for the station is null.
	 * @param station The station to check.
	 * @return <code>true</code> if we are, else <code>false</code>.
	 */
	public
	boolean isSidewaysMode(int station)
	{
		// A non-null container is the only sideways-mode marker for a station. The station must be
		// a valid index into the five-slot arrays.
		return sidewaysPrintContainer[station] != null;
	}

	/**
	 * Get sideways mode rotation for a specified station.
	 * @param station The station.
	 * @return The rotation.
	 */
	public
	int getSidewaysModeRotation(int station)
	{
		if ( sidewaysPrintContainer[station] != null )
			return ((RotatePrintData)sidewaysPrintContainer[station].getEntryData()).getRotation();
		return PTR_RP_NORMAL;
	}

	/**
	 * Get posting rotation for a specified station.
	 * @param station The station.
	 * @return The posting rotation.
	 */
	public
	int getPostingRotation(int station)
	{
		return postingRotation[station];
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(BeginInsertionData data) throws JposException
	{
		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(BeginRemovalData data) throws JposException
	{
		// Slip removal is refused while a slip transaction or sideways block is still open.
		if ( transactionPrintContainer[PTR_S_SLIP] != null )
			throw new JposException(JPOS_E_BUSY, "JPOS_E_BUSY: In transaction mode.");
		if ( sidewaysPrintContainer[PTR_S_SLIP] != null )
			throw new JposException(JPOS_E_BUSY, "JPOS_E_BUSY: In sideway mode.");
		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(CutPaperData data) throws JposException
	{
		// A paper cut joins an open receipt transaction, so it is printed with the transaction
		// rather than ahead of it.
		if ( transactionPrintContainer[PTR_S_RECEIPT] != null )
			transactionPrintContainer[PTR_S_RECEIPT].addElement(data);
		else
			printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(DirectIOData data) throws JposException
	{
		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(EndInsertionData data) throws JposException
	{
		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(EndRemovalData data) throws JposException
	{
		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(PrintBarCodeData data) throws JposException
	{
		if ( transactionPrintContainer[data.getStation()] != null )
			transactionPrintContainer[data.getStation()].addElement(data);
		else
			printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(PrintBitmapData data) throws JposException
	{
		if ( transactionPrintContainer[data.getStation()] != null )
			transactionPrintContainer[data.getStation()].addElement(data);
		else
			printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(PrintImmediateData data) throws JposException
	{
		trace(TL_METHOD, "post(PrintImmediateData)", "Entry");

		// Immediate data bypasses the queue and is processed on the caller's thread while the
		// manager lock is held. Any failure is rethrown from the element.
		processPrintQueueElement(data);
		if ( data.getJposException() != null )
			throw data.getJposException();

		trace(TL_METHOD, "post(PrintImmediateData)", "Exit");
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(PrintNormalData data) throws JposException
	{
		trace(TL_METHOD, "post(PrintNormalData)", "Entry");

		// Sideways mode takes precedence over transaction mode; both can't be open on one station
		// anyway. Data with reversed lines goes to the front of its container so it prints first.
		if ( sidewaysPrintContainer[data.getStation()] != null )
		{
			if ( data.hasReversedLines() )
				sidewaysPrintContainer[data.getStation()].insertElementAt(data, 0);
			else
				sidewaysPrintContainer[data.getStation()].addElement(data);
		}
		else if ( transactionPrintContainer[data.getStation()] != null )
		{
			if ( data.hasReversedLines() )
				transactionPrintContainer[data.getStation()].insertElementAt(data, 0);
			else
				transactionPrintContainer[data.getStation()].addElement(data);
		}
		else
			printQueue.post(data);

		trace(TL_METHOD, "post(PrintNormalData)", "Exit");
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(PrintTwoNormalData data) throws JposException
	{
		int primaryStation;
		int secondaryStation;
		switch ( data.getStations() )
		{
			case (PTR_S_JOURNAL_RECEIPT):
			case (32771):
				primaryStation = PTR_S_RECEIPT;
				secondaryStation = PTR_S_JOURNAL;
				break;
			case (PTR_S_JOURNAL_SLIP):
			case (32773):
				primaryStation = PTR_S_SLIP;
				secondaryStation = PTR_S_JOURNAL;
				break;
			case (PTR_S_RECEIPT_SLIP):
			case (32774):
				primaryStation = PTR_S_SLIP;
				secondaryStation = PTR_S_RECEIPT;
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}

		// Two-station printing is refused while either station has a rotation posted that is not
		// normal. This covers rotations still pending inside sideways or transaction mode.
		if ( getPostingRotation(primaryStation) != PTR_RP_NORMAL ||
			getPostingRotation(secondaryStation) != PTR_RP_NORMAL )
			throw new JposException(JPOS_E_ILLEGAL);

		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(RotatePrintData data) throws JposException
	{
		// The posting rotation is recorded before the switch runs. An unknown rotation or a
		// duplicate sideways request therefore still updates it even though the call throws.
		postingRotation[data.getStation()] = data.getRotation();
		switch ( data.getRotation() )
		{
			case(PTR_RP_NORMAL):
				// If in sideways mode already...
				if ( sidewaysPrintContainer[data.getStation()] != null )
				{
					SidewaysPrintContainer container = sidewaysPrintContainer[data.getStation()];
					sidewaysPrintContainer[data.getStation()] = null;
					container.setExitData(data);
					printQueue.post(container);
					trace(TL_METHOD, "post(RotatePrintData)", "end of sideways mode - A");
				}
				else
					// ... or in transaction mode
					if ( transactionPrintContainer[data.getStation()] != null )
					{
						transactionPrintContainer[data.getStation()].addElement(data);
						// Rotation inside transaction mode is back to normal
						bRotateInTransaction = false;
						trace(TL_METHOD, "post(RotatePrintData)", "end of sideways print in transaction mode");
					}
					else
					{
						// Send it to the print queue
						printQueue.post(data);
						trace(TL_METHOD, "post(RotatePrintData)", "end of sideways mode - B");
					}
				break;
			case(PTR_RP_RIGHT90):
			case(PTR_RP_LEFT90):
				// Only one sideways block can be open per station. Outside transaction mode, the
				// rotate element opens a SidewaysPrintContainer that collects PrintNormalData
				// until a normal rotation closes it.
				if ( sidewaysPrintContainer[data.getStation()] == null )
				{
					if ( transactionPrintContainer[data.getStation()] == null )
					{
						sidewaysPrintContainer[data.getStation()] = new SidewaysPrintContainer(data);
						trace(TL_METHOD, "post(RotatePrintData)", "add element to sidewaysPrintContainer");
					}
					else
					{
						transactionPrintContainer[data.getStation()].addElement(data);
						bRotateInTransaction = true;
						trace(TL_METHOD, "post(RotatePrintData)", "add element to transactionPrintContainer");
					}
				}
				else
					throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Already in sideways mode.");
				break;
			case(PTR_RP_ROTATE180):
				// If we are in transaction mode then add it, otherwise send it
				if ( transactionPrintContainer[data.getStation()] != null )
					transactionPrintContainer[data.getStation()].addElement(data);
				else
					printQueue.post(data);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Unknown rotation value.");
		}
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(SetBitmapData data) throws JposException
	{
		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(SetCharacterSetData data) throws JposException
	{
		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(SetLogoData data) throws JposException
	{
		printQueue.post(data);
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(TransactionPrintData data) throws JposException
	{
		switch ( data.getControl() )
		{
			case PTR_TP_TRANSACTION:
				// Transaction mode and sideways mode are mutually exclusive per station, and
				// neither can be nested.
				if ( transactionPrintContainer[data.getStation()] == null )
					if ( sidewaysPrintContainer[data.getStation()] == null )
						transactionPrintContainer[data.getStation()] = new TransactionPrintContainer(data);
					else
						throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Transaction mode and sideways mode are mutually exclusive.");
				else
					throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Already in transaction mode.");
				break;
			case PTR_TP_NORMAL:
				// The sideways check runs before the station lookup, and the flag is not per
				// station, so a pending rotation on any station blocks ending transaction mode on
				// every station.
				if ( bRotateInTransaction )
				{
					throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Sideways mode is not end yet.");
				}
				else
					if ( transactionPrintContainer[data.getStation()] != null )
					{
						TransactionPrintContainer container = transactionPrintContainer[data.getStation()];
						transactionPrintContainer[data.getStation()] = null;
						container.setExitData(data);
						printQueue.post(container);
					}
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Unknown control value.");
		}
	}

	/**
	 * Post a print queue element.
	 * @param data The print queue element.
	 * @throws jpos.JposException indicating an error condition.
	 */
	public synchronized
	void post(ValidateDataData data) throws JposException
	{
		printQueue.post(data);
	}

	/**
	 * Shutdown PrintQueueManager.
	 */
	public synchronized
	void shutdown()
	{
		// Post shutdown sentinel
		printQueue.clear();
		// Shutdown drops all pending work and then queues the sentinel; a Cyanide never throws,
		// since its exception is always null. After this any post fails because the queue
		// reference is null.
		try{printQueue.send(new Cyanide());}catch(JposException jx){}
		printQueue = null;
	}

	void processTransactionPrintContainer(TransactionPrintContainer container)
	throws JposException
	{
		// Detect and process begin transaction print here
		try { serviceCallback.processTransactionPrint((TransactionPrintData)container.getEntryData()); }
		catch(JposException jx) { container.setErrorLevel(container.getEntryData().getErrorLevel()); throw jx; }

		// Process all elements in vector
		Enumeration e = container.elements();
		while ( e.hasMoreElements() )
		{
			Object pqe = e.nextElement();
			try
			{
				if ( pqe instanceof CutPaperData )
					serviceCallback.processCutPaper((CutPaperData)pqe);
				else
				if ( pqe instanceof PrintBarCodeData )
					serviceCallback.processPrintBarCode((PrintBarCodeData)pqe);
				else
				if ( pqe instanceof PrintBitmapData )
					serviceCallback.processPrintBitmap((PrintBitmapData)pqe);
				else
				if ( pqe instanceof PrintNormalData )
					serviceCallback.processPrintNormal((PrintNormalData)pqe);
				else
				if ( pqe instanceof PrintNormalDataVector )
					serviceCallback.processPrintNormalDataVector((PrintNormalDataVector)pqe);
				else
				if ( pqe instanceof RotatePrintData )
					serviceCallback.processRotatePrint((RotatePrintData)pqe);
				else
					System.err.println("Internal Error: PrintQueueManager.processTransactionPrintContainer(): Unexpected type : " + pqe.getClass().getName());
			}
			catch(JposException jx)
			{
				int errorLevel = 0;

				// A PrintNormalDataVector takes its error level from its first element. An empty
				// vector reports level 0.
				if ( pqe instanceof PrintQueueElement )
				{
					errorLevel = ((PrintQueueElement)pqe).getErrorLevel();
				}
				else
				if ( pqe instanceof PrintNormalDataVector )
				{
					PrintNormalDataVector pndv = (PrintNormalDataVector)pqe;
					if ( !pndv.isEmpty() )
					{
						PrintQueueElement tpqe = (PrintQueueElement)pndv.elementAt(0);
						errorLevel = tpqe.getErrorLevel();
					}
				}

				container.setErrorLevel(errorLevel); throw jx;
			}
		}

		// Detect and process end transaction print here
		try { serviceCallback.processTransactionPrint((TransactionPrintData)container.getExitData()); }
		catch(JposException jx) { container.setErrorLevel(container.getExitData().getErrorLevel()); throw jx; }
	}

	void processSidewaysPrintContainer(SidewaysPrintContainer container)
	throws JposException
	{
		// Detect and process begin sideways print here
		try { serviceCallback.processRotatePrint((RotatePrintData)container.getEntryData()); }
		catch(JposException jx) { container.setErrorLevel(container.getEntryData().getErrorLevel()); throw jx; }

		// Process all elements in vector
		Enumeration e = container.elements();
		while ( e.hasMoreElements() )
		{
			PrintQueueElement pqe = (PrintQueueElement)e.nextElement();
			try
			{
				if ( pqe instanceof PrintNormalData )
					serviceCallback.processPrintNormal((PrintNormalData)pqe);
				else
					System.err.println("Internal Error: PrintQueueManager.processSidewaysPrintContainer(): Unexpected type: " + pqe.getClass().getName());
			}
			catch(JposException jx)
			{
				// In a sideways block only PrintNormalData is printed; anything else is logged and
				// skipped.
				container.setErrorLevel(pqe.getErrorLevel());
				throw jx;
			}
		}

		// Detect and process end sideways print here
		try { serviceCallback.processRotatePrint((RotatePrintData)container.getExitData()); }
		catch(JposException jx) { container.setErrorLevel(container.getExitData().getErrorLevel()); throw jx; }
	}
	
	void processPrintQueueElement(PrintQueueElement pqe)
	{
		trace(TL_METHOD, "processPrintQueueElement()", "Entry");

		boolean finished = false;
		// The loop repeats the same element for as long as the application answers an ErrorEvent
		// with retry. It ends on success, on a clear response, after a fake-element retry, or at
		// once when no ErrorEvent can be raised (sync mode, idle state or PrintImmediateData).
		while ( !finished )
		{
			try
			{
				// Process the current element
				if ( pqe instanceof BeginInsertionData )
					serviceCallback.processBeginInsertion((BeginInsertionData)pqe);
				else
					if ( pqe instanceof BeginRemovalData )
						serviceCallback.processBeginRemoval((BeginRemovalData)pqe);
					else
						if ( pqe instanceof CutPaperData )
							serviceCallback.processCutPaper((CutPaperData)pqe);
						else
							if ( pqe instanceof DirectIOData )
								serviceCallback.processDirectIO((DirectIOData)pqe);
							else
								if ( pqe instanceof EndInsertionData )
									serviceCallback.processEndInsertion((EndInsertionData)pqe);
								else
									if ( pqe instanceof EndRemovalData )
										serviceCallback.processEndRemoval((EndRemovalData)pqe);
									else
										if ( pqe instanceof PrintBarCodeData )
											serviceCallback.processPrintBarCode((PrintBarCodeData)pqe);
										else
											if ( pqe instanceof SetBitmapData )
												serviceCallback.processSetBitmap((SetBitmapData)pqe);
											else
												if ( pqe instanceof SetCharacterSetData )
													serviceCallback.processSetCharacterSet((SetCharacterSetData)pqe);
												else
													if ( pqe instanceof PrintBitmapData )
														serviceCallback.processPrintBitmap((PrintBitmapData)pqe);
													else
														if ( pqe instanceof PrintImmediateData )
															serviceCallback.processPrintImmediate((PrintImmediateData)pqe);
														else
															if ( pqe instanceof PrintNormalData )
																serviceCallback.processPrintNormal((PrintNormalData)pqe);
															else
																if ( pqe instanceof PrintTwoNormalData )
																	serviceCallback.processPrintTwoNormal((PrintTwoNormalData)pqe);
																else
																	if ( pqe instanceof RotatePrintData )
																		serviceCallback.processRotatePrint((RotatePrintData)pqe);
																	else
																		if ( pqe instanceof SetLogoData )
																			serviceCallback.processSetLogo((SetLogoData)pqe);
																		else
																			if ( pqe instanceof TransactionPrintContainer )
																				processTransactionPrintContainer((TransactionPrintContainer)pqe);
																			else
																				if ( pqe instanceof ValidateDataData )
																					serviceCallback.processValidateData((ValidateDataData)pqe);
																				else
																					if ( pqe instanceof SidewaysPrintContainer )
																						processSidewaysPrintContainer((SidewaysPrintContainer)pqe);
																					else
																						System.err.println("Internal Error: PrintQueueManager.processPrintQueueElement" +
																							"Unexpected type: " + pqe.getClass().getName());

				// If we get here then processing was successful
				finished = true;
			}
			catch(Exception x)
			{
				trace(TL_METHOD, "processPrintQueueElement()", "Caught an exception");

				// Exception is caught, check JposException
				JposException jx;
				if ( x instanceof JposException )
					jx = (JposException)x;
				else
					jx = new JposException(JPOS_E_FAILURE, "JPOS_E_FAILURE: Unexpected Exception.", x);

				// Put it in the PrintQueueElement for processing by possible waitUntilDone() client
				pqe.setJposException(jx);

				// Create/update an ErrorEvent object
				if ( pqe.isAsyncMode() && serviceState.getState() != JPOS_S_IDLE && !(pqe instanceof PrintImmediateData) )
				{
					ErrorEvent errorEvent = new ErrorEvent(eventSource, jx.getErrorCode(), jx.getErrorCodeExtended(), JPOS_EL_OUTPUT, JPOS_ER_RETRY);
					// When the element carries no station, the ErrorEvent defaults to the receipt
					// station. For a container, the exit data's station is used.
					int currentStation = PTR_S_RECEIPT; // default station for the error event
					if ( pqe instanceof PrintQueueData)
						currentStation = ((PrintQueueData)pqe).getStation();
					else if ( pqe instanceof PrintQueueDataContainer)
						currentStation = ((PrintQueueDataContainer)pqe).getExitData().getStation();  // last known station event was destined for
					POSPrinterErrorEventContainer eventContainer;
					eventQueueManager.postEvent(eventContainer = new POSPrinterErrorEventContainer(
						errorEvent, serviceState, pqe.getErrorLevel(), currentStation, jx.getMessage()));

					// Wait for ErrorEvent response
					eventContainer.waitUntilDoneFiring();
					// ErrorLevel and ErrorString were published by prepareToFire only for the
					// duration of the event. They are reset here whatever the response turns out
					// to be.
					try { serviceState.setErrorLevel(PTR_EL_NONE); serviceState.setErrorString(""); }
					catch(JposException jx2) { System.err.println("PrintQueueManager.processPrintQueueElement(): " +
						"Internal Error: Exception setting ErrorLevel or ErrorString property"); }

					if ( errorEvent.getErrorResponse() == JPOS_ER_CLEAR )
					{
						// A clear response empties the queue and open containers and returns
						// without notifyDone or OutputCompleteEvent for this element.
						try { clearOutput(); } catch(JposException jxx) { }
						return;
					}
					else
						if ( posDevice != null && errorEvent.getErrorResponse() == JPOS_ER_RETRY && getFakePrintingElement((PrintQueueElement)pqe) != null )
						{
							try { posDevice.ioctl(4904); } catch (PosException jxx) {}
							// Attempt to print a fake 'print element' using the process methods
							pqe = getFakePrintingElement((PrintQueueElement)pqe);
							processPrintQueueElement((PrintQueueElement)pqe);
							return;
						}
						else
						{
							// Retry the element
							pqe.setErrorLevel(PTR_EL_RECOVERABLE);
							pqe.setJposException(null);
						}
				}
				else
					finished = true; // This will terminate the while-do loop
			}
		}

		// Async elements report completion through an OutputCompleteEvent carrying their output
		// ID; every other element, and PrintImmediateData or RotatePrintData even when async, is
		// released through notifyDone so a caller blocked in waitUntilDone wakes up. After a
		// JPOS_ER_CLEAR response this point is never reached, because the method returns early.
		if ( pqe.isAsyncMode() && !(pqe instanceof PrintImmediateData) && !(pqe instanceof RotatePrintData) )
			eventQueueManager.postEvent(new OutputCompleteEvent(eventSource, pqe.getOutputID()));

		// Let the PrintQueueElement know we are done (in case a synchronous method is waiting)
		// PrintImmediateData and RotatePrintData elements are treated like sync elements
		else
			pqe.notifyDone();
			
	}

	/**
	 * Returns null for types without a fake counterpart, which makes the caller fall back to a
	 * plain retry.
	 */
	private PrintQueueElement getFakePrintingElement(PrintQueueElement e)
	{
		PrintQueueElement pqe = null;
		if (e instanceof PrintBitmapData)
			pqe = new FakePrintQueueData.FakePrintBitmapData((PrintBitmapData) e);
		else if (e instanceof POSSPrintNormalData)
			pqe = new FakePrintQueueData.FakePrintNormalData((POSSPrintNormalData) e);
		else if (e instanceof TransactionPrintContainer)
			pqe = new FakePrintQueueData.FakeTransactionPrintContainer((TransactionPrintContainer) e);
		return pqe;
	}

	// ShutdownHook is a Thread that cleans out the queue and puts the Cyanide sentinel
	// on the queue to tell the PrintQueueReader to exit the next time it reads an element.
	static class ShutdownHook
		extends Thread
	{
		private final PrintQueueManager manager;

		ShutdownHook(PrintQueueManager manager)
		{
			this.manager = manager;
		}

		public void run()
		{
			manager.printQueue.clear();
			try{manager.printQueue.send(manager.new Cyanide());}catch(JposException jx){}
			manager.printQueue = null;
		}
	}

	/**
	 * A sentinel element that is sync, has no exception and never blocks, so send returns at once.
	 */
	private class Cyanide
	implements PrintQueueElement
	{
		public PrintQueueElement getParent() { return null; }
		public void setParent(PrintQueueElement parent) { }
		public boolean isWritten() { return false; }
		public void setWritten(boolean value) { }
		public boolean isAsyncMode() { return false; }
		public int getOutputID() { return -1; }
		public int getErrorLevel() { return -1; }
		public void setErrorLevel(int errorLevel) { }
		public JposException getJposException() { return null; }
		public void setJposException(JposException jx) { }
		public void waitUntilDone() { }
		public void notifyDone() { }
	}

	// Runner class to process the PrintQueue
	private static class PrintQueueReader
	extends Thread
	{
		private final PrintQueueManager manager;

		PrintQueueReader(PrintQueueManager manager)
		{
			this.manager = manager;
		}

		public void run()
		{
			trace(TL_METHOD, "PrintQueueManager$PrintQueueReader.run()", "Entry");

			// Set state to idle
			try{manager.serviceState.setState(JPOS_S_IDLE);}catch(JposException jx){}
			if ( manager.serviceState.getFlagWhenIdle() )
			{
				manager.serviceState.setFlagWhenIdle(false);
				manager.eventQueueManager.postEvent(new StatusUpdateEvent(manager.eventSource, PTR_SUE_IDLE));
			}

			// shutdown() drops the manager's reference once the sentinel is queued, so the queue
			// is held here until the sentinel is read
			PrintQueue printQueue = manager.printQueue;
			for(;;)
			{
				trace(TL_METHOD, "PrintQueueReader.run()", "reading queue...");

				// Get next element from the queue
				PrintQueueElement pqe = printQueue.read();

				trace(TL_METHOD, "PrintQueueReader.run()", "got one");

				if ( pqe instanceof Cyanide )
				{
					trace(TL_METHOD, "PrintQueueReader.run()", "Cyanide!");
					// Exit this loop and thread
					return;
				}

				// Set state to busy
				try{manager.serviceState.setState(JPOS_S_BUSY);}catch(JposException jx){}

				// Process the current element
				manager.processPrintQueueElement(pqe);
				
				// Set state to idle
				if ( printQueue.isEmpty() )
				{
					try{manager.serviceState.setState(JPOS_S_IDLE);}catch(JposException jx){}
					if ( manager.serviceState.getFlagWhenIdle() )
					{
						manager.serviceState.setFlagWhenIdle(false);
						manager.eventQueueManager.postEvent(new StatusUpdateEvent(
								manager.eventSource, PTR_SUE_IDLE));
					}
				}
			}
		}
	}

	// The vector used to serialize write operations
	class PrintQueue
	{
		private Vector v = new Vector();

		///// BLOCKS on this: semaphore serialization /////
		public synchronized
		PrintQueueElement read()
		{
			PrintQueueElement pqe;

			// Wait until the queue has something in it. Use this sleep/wakeup
			// model so that we can send commands to the front of the queue.
			while ( v.isEmpty() )
			{
				trace(TL_DETAIL, "PrintQueue.read()", "blocked");
				try { wait(); } catch (InterruptedException x) { }
			}
			trace(TL_DETAIL, "PrintQueue.read()", "satisfied");

			// Remove element from the queue and return it
			pqe = null;
			pqe = (PrintQueueElement) v.elementAt(0);
			v.removeElementAt(0);
			return(pqe);
		}


		/**
		 * Appends to the tail. A sync element blocks the caller until the reader has processed it
		 * and then rethrows its exception; an async element only records its output ID.
		 */
		public void post(PrintQueueElement pqe) throws JposException
		{
			trace(TL_METHOD, "PrintQueue.post()", "Entry");

			synchronized(this)
			{
				v.addElement(pqe);
				if ( pqe.isAsyncMode() )
					serviceState.setState(JPOS_S_BUSY);
					notify();
			}

			// If synchronous operation, wait for element to be processed.
			if ( pqe.isAsyncMode() == false )
			{
				trace(TL_DETAIL, "PrintQueue.post()", "waiting for sync");
				pqe.waitUntilDone();
				trace(TL_DETAIL, "PrintQueue.post()", "wait satisfied, checking for exception");
				if ( pqe.getJposException() != null )
				{
					trace(TL_DETAIL, "PrintQueue.post()", "rethrowing exception");
					throw pqe.getJposException();
				}
				trace(TL_DETAIL, "PrintQueue.post()", "no exception");
			}
			else
			{
				// Set the ID for the OutputCompleteEvent
				serviceState.setOutputID(pqe.getOutputID());
			}

			trace(TL_METHOD, "PrintQueue.post()", "Exit");
		}

		/**
		 * Inserts at the head so the element runs next. Only async elements other than
		 * PrintImmediateData return without waiting.
		 */
		public void send(PrintQueueElement pqe) throws JposException
		{
			trace(TL_METHOD, "PrintQueue.send()", "Entry");

			synchronized(this)
			{
				v.insertElementAt(pqe, 0);
				notify();
			}

			// Asynchronous elements other than PrintImmediateData
			// continue without waiting
			if ( pqe.isAsyncMode() && !(pqe instanceof PrintImmediateData) )
			{
				// Set the ID for the OutputCompleteEvent
				serviceState.setOutputID(pqe.getOutputID());
			}

			// Otherwise wait for the element to be processed
			else
			{
				trace(TL_DETAIL, "PrintQueue.send()", "waiting for sync");
				pqe.waitUntilDone();
				if ( pqe.getJposException() != null )
				{
					trace(TL_DETAIL, "PrintQueue.send()", "rethrowing exception");
					throw pqe.getJposException();
				}
				trace(TL_DETAIL, "PrintQueue.send()", "no exception");
			}

			trace(TL_METHOD, "PrintQueue.send()", "Exit");
		}

		public final synchronized
		void clear()
		{
			v.removeAllElements();
		}

		/**
		 * These are unsynchronized reads and give only a snapshot of the queue.
		 */
		public final
		int size()
		{
			return v.size();
		}

		public final
		boolean isEmpty()
		{
			return v.isEmpty();
		}
	}

	// Encapsulated ErrorEvent for the POSPrinter.
	private class POSPrinterErrorEventContainer
	implements JposEventContainer
	{
		private ErrorEvent errorEvent;
		private PrintQueueManagerServiceState serviceState;
		private int errorLevel;
		private int errorStation;
		private String errorString;
		/**
		 * A one-element array is used as both the monitor and the flag, so doneFiring and
		 * waitUntilDoneFiring agree even if doneFiring runs first.
		 */
		private boolean[] doneFiringMonitor;

		public
		POSPrinterErrorEventContainer(ErrorEvent errorEvent,
			PrintQueueManagerServiceState serviceState,
			int errorLevel, int errorStation, String errorString)
		{
			this.errorEvent = errorEvent;
			this.serviceState = serviceState;
			this.errorLevel = errorLevel;
			this.errorStation = errorStation;
			this.errorString = new String(errorString);
			doneFiringMonitor = new boolean[] {false};
		}

		/**
		 * Publishes the error properties to the service state just before delivery, so the
		 * listener can read ErrorLevel, ErrorStation and ErrorString.
		 */
		public void prepareToFire()
		{
			try
			{
				// Put this in the service state before this event is delivered
				// to the device object
				serviceState.setErrorLevel(errorLevel);
				serviceState.setErrorStation(errorStation);
				serviceState.setErrorString(errorString);
			}
			catch(Exception x) { }
		}

		public void doneFiring()
		{
			synchronized(doneFiringMonitor)
			{
				doneFiringMonitor[0] = true;
				doneFiringMonitor.notifyAll();
			}
		}

		public void waitUntilDoneFiring()
		{
			synchronized(doneFiringMonitor)
			{
				while ( ! doneFiringMonitor[0] )
				{
					try { doneFiringMonitor.wait(); }
					catch(InterruptedException ix) { }
				}
			}
		}

		public JposEvent getJposEvent()
		{
			return errorEvent;
		}
	}

	///////////////////////////////////////////////////////////////////
	// Trace methods.

	/**
	 * Pass a trace message to the tracer.
	 * @param messageLevel The trace message level.
	 * @param methodName The name of the method.
	 * @param message The trace message.
	 */
	private static final
	void trace(int messageLevel, String methodName, String message)
	{
		// Check if we are tracing
		if ( messageLevel > TL_MAX )
			return;

		Tracer.trace(messageLevel, className, methodName, message);
	}
}
