package com.ibm.posj.printer.ibm4610;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.logging.LogHelper;
import com.ibm.posj.DefaultPOSPrinterCmd;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.GeneralPOSPrinterCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterConst;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.printer.cmds.PrintCmd;
import com.ibm.posj.bus.printer.cmds.PrintCmdFactory;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.printer.IBMPrinterState;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.posj.printer.event.PKermitStatus;
import com.ibm.posj.printer.event.PrintDataEvent;
import com.ibm.posj.printer.event.PrintErrorEvent;
import com.ibm.posj.printer.event.PrintStatus;
import com.ibm.posj.util.DevBuses;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The IBM 4610 printer: sends each command chain as the printer's bytes, followed by a test
 * request so that the printer answers with its status once the chain is processed, and follows
 * the status the printer sends: completes the commands, hands the data read back to the commands
 * that asked for it, keeps the printer state, and raises the status, error, data and output
 * complete events of the handle.
 */
public class IBM4610Imp implements PrinterWriter.StatusListener, CmdComplete4610StatusVisitor.Processor,
		IBM4610PrinterConst {

	/**
	 * Registers this object as the writer's status listener, so every status the writer reads
	 * comes to statusReceived. The field initializers, including pending and the visitor, have
	 * already run.
	 */
	public IBM4610Imp(PrinterWriter mainWriter, DefaultPOSPrinterHandle handle, LogHelper logger) {
		this.writer = mainWriter;
		this.handle = handle;
		this.logger = logger;
		mainWriter.setStatusListener(this);
	}

	/** @return the byte factory of the printer (set by the handle imp for its bus) */
	public PrintCmdFactory getPrintCmdFactory() {
		return printCmdFactory;
	}

	public void setPrintCmdFactory(PrintCmdFactory printCmdFactory) {
		this.printCmdFactory = printCmdFactory;
	}

	public POSPrinterCmd.Factory getCmdFactory() {
		return cmdFactory;
	}

	public DefaultPOSPrinterHandle getHandle() {
		return handle;
	}

	public PrinterWriter getWriter() {
		return writer;
	}

	protected PrinterHandleState createPrinterHandleState() {
		return new IBM4610PrinterState(logger, getHandle());
	}

	public synchronized PrinterHandleState getPrinterHandleState() {
		if (state == null) {
			state = createPrinterHandleState();
		}
		return state;
	}

	protected CmdComplete4610StatusVisitor createCompleteVisitor() {
		return new CmdComplete4610StatusVisitor();
	}

	// ----------------------------------------------------------------------------
	// Commands
	// ----------------------------------------------------------------------------
	/**
	 * Sends a command chain to the printer. The chain is done when the printer's status says so;
	 * the caller waits on the command for a synchronous one.
	 */
	public void submit(POSPrinterCmd cmd) throws HandleException {
		// Work is tracked per chain. Any command of a chain submits the whole chain from its
		// owner, and pending holds owners only.
		GeneralPOSPrinterCmd owner = (GeneralPOSPrinterCmd) cmd.getOwnerCmd();
		PrintCmd bytes = printCmdFactory.createPrintCmdChain(owner);
		// The test request is appended only when the last command does not already make the
		// printer answer, so every chain ends in something the printer answers.
		if (!isAnsweredByPrinter(owner)) {
			bytes.appendCmd(printCmdFactory.getEscBytes().TEST_REQ);
		}
		// Queued before the write, so a status that arrives while write is still running already
		// finds this chain at the head.
		synchronized (pending) {
			pending.addLast(owner);
		}
		try {
			writer.write(bytes);
		} catch (HandleException e) {
			// On a failed write the chain leaves the queue and is completed in error, so a
			// synchronous caller waiting on it returns. The exception still reaches the caller.
			synchronized (pending) {
				pending.remove(owner);
			}
			owner.getResult().setInError(true);
			owner.setCompleted(true);
			throw e;
		}
	}

	/** @return true for the commands the printer answers by itself (status and data requests) */
	private static boolean isAnsweredByPrinter(POSPrinterCmd cmd) {
		// Only the last command of the chain decides. A null chain gives false.
		for (POSPrinterCmd c = cmd; c != null; c = c.getNextCmd()) {
			if (c.getNextCmd() == null) {
				return c instanceof POSPrinterCmd.StatusRequestCmd || c instanceof POSPrinterCmd.DataRequesterCmd
						|| c.getCode() == SystemCmd.TEST_REQUEST_CMD_CODE;
			}
		}
		return false;
	}

	/** Completes a command chain: its commands, the state changes it made and its output event. */
	public void processComplete(POSPrinterCmd cmd) {
		GeneralPOSPrinterCmd owner = (GeneralPOSPrinterCmd) cmd.getOwnerCmd();
		synchronized (pending) {
			pending.remove(owner);
		}
		// Each state change is fired before its command is marked completed, so a thread woken by
		// the completion already sees the new state.
		for (POSPrinterCmd c = owner; c != null; c = c.getNextCmd()) {
			if (c.isRoleAsSettings()) {
				getPrinterHandleState().fireStateChanged(c);
			}
			c.setCompleted(true);
		}
		if (owner.isAsyncCmd() && owner.getOutputID() >= 0 && handle != null) {
			handle.getEventHelper().fireOutputCompleteEvent(new OutputCompleteEvent(handle, owner.getOutputID()));
		}
	}

	/** Cancels the data the printer holds and drops the commands waiting for it. */
	public void clearOutput() throws HandleException {
		LinkedList dropped;
		// The queue is copied and emptied under the lock, and the commands are completed outside
		// it. Dropped commands get no error and no output complete event. The queue is already
		// empty if writing CLEAR throws.
		synchronized (pending) {
			dropped = new LinkedList(pending);
			pending.clear();
		}
		for (Iterator i = dropped.iterator(); i.hasNext();) {
			((POSPrinterCmd) i.next()).setCompleted(true);
		}
		writer.write(printCmdFactory.getEscBytes().CLEAR);
	}

	/** @return true while commands wait for the printer */
	public boolean isDataPending() {
		synchronized (pending) {
			return !pending.isEmpty();
		}
	}

	/**
	 * Every status is charged to the oldest chain that was sent and is not yet completed.
	 */
	private GeneralPOSPrinterCmd getHeadCmd() {
		synchronized (pending) {
			return pending.isEmpty() ? null : (GeneralPOSPrinterCmd) pending.getFirst();
		}
	}

	private static POSPrinterCmd getLastCmd(POSPrinterCmd owner) {
		POSPrinterCmd c = owner;
		while (c.getNextCmd() != null) {
			c = c.getNextCmd();
		}
		return c;
	}

	// ----------------------------------------------------------------------------
	// Status
	// ----------------------------------------------------------------------------
	/**
	 * A status from the printer: data first, then an error or the completion of the command the
	 * printer works on, then the status event.
	 */
	public void statusReceived(PrintStatus status) {
		// Status bit 9 clear means busy. The call creates the state, so the state field read on
		// the next line is set.
		if (getPrinterHandleState() instanceof IBMPrinterState) {
			((IBMPrinterState) state).setPrinterBusy(!status.getStatus(9));
		}
		GeneralPOSPrinterCmd head = getHeadCmd();
		byte[] raw = status.getData();
		// Bytes past the status are data. For example, a 20-byte status of size 13 gives 7 data
		// bytes, copied from index 13.
		int size = getStatusSize(status);
		if (raw != null && raw.length > size) {
			byte[] data = new byte[raw.length - size];
			System.arraycopy(raw, size, data, 0, data.length);
			PrintDataEvent pde = new PrintDataEvent(this, data, getDataType(raw));
			receivePrintDataEvent(pde);
			// Data always raises the data event and updates the state. It is handed to the head
			// chain only when that chain's last command requests data. The head is read again
			// afterwards, so an error or completion in the same status applies to the next chain.
			if (head != null && getLastCmd(head) instanceof POSPrinterCmd.DataRequesterCmd) {
				completeDataRequest(head, data);
				head = getHeadCmd();
			}
		}
		if (status.isError()) {
			handleError(head, status);
		} else if (head != null) {
			visitor.setStatus(status);
			getLastCmd(head).accept(visitor);
		}
		if (handle != null) {
			handle.getEventHelper().fireStatusEvent(status);
		}
		PrinterWriter.StatusListener[] subs;
		synchronized (subDevices) {
			subs = (PrinterWriter.StatusListener[]) subDevices.toArray(new PrinterWriter.StatusListener[0]);
		}
		for (int i = 0; i < subs.length; i++) {
			subs[i].statusReceived(status);
		}
	}

	/** Adds a device of the printer (its MICR) that follows the printer's status too. */
	public void addSubDevice(PrinterWriter.StatusListener subDevice) {
		synchronized (subDevices) {
			subDevices.add(subDevice);
		}
	}

	/** @return the number of status bytes before the data: 13 for the 2xR native status */
	protected int getStatusSize(PrintStatus status) {
		return (status instanceof PKermitStatus) ? KERMIT_STATUS_SIZE : status.getStatusSize();
	}

	/** The 2xR native status: the bytes 1 to 13 PKermitStatus parses. */
	private static final int KERMIT_STATUS_SIZE = 13;

	/** @return the STATUS_4610_* bits of the data response byte of a status */
	private static int getDataType(byte[] raw) {
		// Only byte 4 counts, and a status shorter than 5 bytes gives 0. Sign extension leaves the
		// tested low bits as they are, and bit 0x20 is not mapped. For example, 0x85 gives printer
		// ID, MICR and image data.
		int b = (raw.length > 4) ? raw[4] : 0;
		int type = 0;
		if ((b & 0x01) != 0)
			type |= STATUS_4610_PRINTERID_DATA;
		if ((b & 0x02) != 0)
			type |= STATUS_4610_ECLEVEL_DATA;
		if ((b & 0x04) != 0)
			type |= STATUS_4610_MICRDATA;
		if ((b & 0x08) != 0)
			type |= STATUS_4610_MCT_DATA;
		if ((b & 0x10) != 0)
			type |= STATUS_4610_FLASH_READ_DATA;
		if ((b & 0x40) != 0)
			type |= STATUS_4610_IMAGE_SCAN_DONE;
		if ((b & 0x80) != 0)
			type |= STATUS_4610_IMAGE_DATA;
		return type;
	}

	/**
	 * receivePrintDataEvent has already run for this status, so the state read here holds the id,
	 * type and EC level from the same data. The waiter is woken only after these fields are
	 * filled.
	 */
	private void completeDataRequest(GeneralPOSPrinterCmd owner, byte[] data) {
		POSPrinterCmd last = getLastCmd(owner);
		((POSPrinterCmd.DataRequesterCmd) last).setRequestData(new ByteBuffer(data));
		if (last instanceof SystemCmd.DeviceInfoRequestCmd) {
			SystemCmd.DeviceInfoRequestCmd dic = (SystemCmd.DeviceInfoRequestCmd) last;
			dic.setDeviceId(getPrinterHandleState().getPrinterID());
			dic.setDeviceType(getPrinterHandleState().getPrinterType());
			dic.setFirmwareLevel(String.valueOf(getPrinterHandleState().getPrinterEC()));
		}
		processComplete(owner);
	}

	/**
	 * A printer error: the command the printer works on gets it in its result; a synchronous one
	 * is completed so that its caller sees it, an asynchronous one stays until the service answers
	 * the error event (retry sends it again, clear drops the output). With no command pending there
	 * is no error event: the status event that follows tells the service of it.
	 */
	private void handleError(GeneralPOSPrinterCmd head, PrintStatus status) {
		if (head == null) {
			return;
		}
		PrintErrorEvent pee = new PrintErrorEvent(this, head, status.getErrorType(), (byte) status.getErrorStation(),
				status.getErrorCode());
		// The error is stored in the result before the event fires, so both listeners and a woken
		// caller find it.
		head.setError(HandleConst.POSPRINTER_ERROR_CODE, pee);
		if (handle != null) {
			handle.getEventHelper().fireErrorEvent(pee);
		}
		// A synchronous chain leaves the queue here, so the next chain becomes the head. An
		// asynchronous one stays at the head, and later statuses go to it until respond runs.
		if (!head.isAsyncCmd()) {
			synchronized (pending) {
				pending.remove(head);
			}
			head.setCompleted(true);
			return;
		}
		// The service answers an asynchronous error when the application does (ErrorEvent
		// response), so the answer is awaited apart from the thread that reads the printer.
		final GeneralPOSPrinterCmd cmd = head;
		final PrintErrorEvent event = pee;
		Thread t = new Thread("PrinterErrorResponse") {
			public void run() {
				respond(cmd, event.waitForResponse(0));
			}
		};
		// Daemon, so an unanswered error does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Carries out the answer of an asynchronous error: retry sends the command again, clear drops
	 * the output, any other answer drops the command.
	 */
	private void respond(GeneralPOSPrinterCmd cmd, byte response) {
		try {
			switch (response) {
				case PrintErrorEvent.RESPONSE_RETRY :
					// Removed first because submit adds the chain at the end of the queue, behind
					// any chain sent after it. The error flag is cleared before it goes out again.
					synchronized (pending) {
						pending.remove(cmd);
					}
					cmd.getResult().setInError(false);
					submit(cmd);
					break;
				case PrintErrorEvent.RESPONSE_CLEAR :
					clearOutput();
					break;
				default :
					synchronized (pending) {
						pending.remove(cmd);
					}
					cmd.setCompleted(true);
					break;
			}
		} catch (HandleException e) {
			// Failures are only traced. A failed retry has already been completed in error by
			// submit.
			if (PrinterWriter.getTracer().isOn())
				PrinterWriter.getTracer().print(e);
		}
	}

	/**
	 * Data the printer sent: the printer identification (type '0', or 51 for the 2xR native mode,
	 * id, feature byte 1, feature byte 2, EC level) sets the printer's id, type, features and
	 * firmware level, the EC level data its firmware level.
	 */
	public void receivePrintDataEvent(PrintDataEvent pde) {
		IBMPrinterState ibmState = (IBMPrinterState) getPrinterHandleState();
		if ((pde.getType() & STATUS_4610_PRINTERID_DATA) != 0) {
			// Code 51 in byte 0 marks the 2xR native mode, and byte 1 is masked to 0..255. The
			// DBCS flag is only ever set here, never cleared, while MICR and flipper follow each
			// new answer. A byte 0 of 49 also counts as MICR present.
			setPrinterStateId(pde.byteAt((byte) 0) == 51 ? 51 : HandleConst.DEV_INFO_TYPE_POSPRINTER_4610,
					pde.byteAt((byte) 1) & 0xFF);
			if ((pde.byteAt((byte) 3) & PRINTERID_4610_CR_DBCS) != 0)
				ibmState.setDBCSPrinter(true);
			ibmState.setMICRPresent((pde.byteAt((byte) 2) & PRINTERID_4610_MICR) != 0 || pde.byteAt((byte) 0) == 49);
			ibmState.setFlipperPresent((pde.byteAt((byte) 2) & PRINTERID_4610_FLIPPER) != 0);
			ibmState.setECLevel(pde.byteAt((byte) 4) & 0xFF);
		}
		if ((pde.getType() & STATUS_4610_ECLEVEL_DATA) != 0) {
			ibmState.setECLevel(pde.byteAt((byte) 0) & 0xFF);
		}
	}

	/**
	 * Sets the printer type and its device id (HandleConst DEV_INFO_ID_POSPRINTER_*): an id of
	 * that range is taken as it is, a model number of the printer becomes the id of the model on
	 * the handle's bus.
	 * @param type a DEV_INFO_TYPE_POSPRINTER_* value, or the 2xR answer code 51 for the 2xR models
	 * @param id the device id or the model number the printer reported
	 */
	protected void setPrinterStateId(int type, int id) {
		IBMPrinterState ibmState = (IBMPrinterState) getPrinterHandleState();
		boolean kermit = (type == 51 || type == HandleConst.DEV_INFO_TYPE_POSPRINTER_4610_KERMIT);
		ibmState.setPrinterType(kermit ? HandleConst.DEV_INFO_TYPE_POSPRINTER_4610_KERMIT : type);
		// An id inside the DEV_INFO_ID_POSPRINTER_* range is kept and returns early, so the
		// receipt sideways width is not updated for it.
		if (id >= HandleConst.DEV_INFO_ID_POSPRINTER_UNKNOWN && id <= HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_1NR_DBCS) {
			ibmState.setPrinterID(id);
			return;
		}
		// Index 0 covers every bus other than RS485 and RS232, and also a null handle.
		int bus = 0;
		if (handle != null && handle.getDevBus() == DevBuses.RS485_DEVBUS)
			bus = 1;
		else if (handle != null && handle.getDevBus() == DevBuses.RS232_DEVBUS)
			bus = 2;
		int[] ids = kermit ? KERMIT_IDS[bus] : TI_IDS[bus];
		// An ASCII digit becomes its number, and a value below '0' is used as it is. For example,
		// model '2' on RS485 gives TI_IDS[1][2] = 3820. An index past the table gives the unknown
		// id.
		int model = (id >= '0') ? id - '0' : id;
		ibmState.setPrinterID((model >= 0 && model < ids.length) ? ids[model] : HandleConst.DEV_INFO_ID_POSPRINTER_UNKNOWN);
		if (ibmState instanceof IBM4610PrinterState) {
			((IBM4610PrinterState) ibmState).updateRecSidewaysLineWidth();
		}
	}

	/** Ids of the TI models by model number, on USB, RS485 and RS232. */
	private static final int[][] TI_IDS = {
			{ 3810, 3827, 3827, 3828, 3829, 3830, 3831, 3832, 3833, 3837 },
			{ 3819, 3819, 3820, 3821, 3822, 3823, 3824, 3825, 3826, 3838 },
			{ 3811, 3811, 3812, 3813, 3814, 3815, 3816, 3817, 3818, 3839 } };

	/** Ids of the 2xR and 1NR models by model number (2NR, 2CR, 1NR), on USB, RS485 and RS232. */
	private static final int[][] KERMIT_IDS = { { 3840, 3841, 3852 }, { 3844, 3845, 3854 }, { 3848, 3849, 3856 } };

	protected LogHelper logger;
	private final PrinterWriter writer;
	private final DefaultPOSPrinterHandle handle;
	private PrinterHandleState state = null;
	private PrintCmdFactory printCmdFactory = null;
	private final POSPrinterCmd.Factory cmdFactory = new DefaultPOSPrinterCmd.Factory();
	/**
	 * Field initializers run before any subclass constructor body, so an overriding
	 * createCompleteVisitor must not rely on subclass fields.
	 */
	private final CmdComplete4610StatusVisitor visitor = createCompleteVisitorWithProcessor();
	/**
	 * Owner commands that were sent and are not completed, oldest first. Every access is
	 * synchronized on the list itself.
	 */
	private final LinkedList pending = new LinkedList();
	private final LinkedList subDevices = new LinkedList();

	private CmdComplete4610StatusVisitor createCompleteVisitorWithProcessor() {
		CmdComplete4610StatusVisitor v = createCompleteVisitor();
		v.setProcessor(this);
		return v;
	}
}
