/*
 * Tests a 4610 printer `HandleImp` whose port appends every write to a buffer, wrapped in a POS
 * printer handle with a listener recording each event. A submitted command turns into the
 * printer's bytes, ending with a status request, and stays incomplete until status bytes are
 * passed to `dataReceived`. Status bytes update the writer's current status and raise events, and
 * a rejected command ends in error with a print error event. Parsed escape sequences and the 2xR
 * status layout are checked too.
 */
package com.ibm.posj.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.bus.IBM4610PrinterHandleImp;
import com.ibm.posj.bus.printer.cmds.ibm4610.Cmd4610;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.printer.event.PKermitStatus;
import com.ibm.posj.printer.event.PrintErrorEvent;
import com.ibm.posj.printer.event.PrintStatus;
import com.ibm.posj.util.DevCats;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * A 4610 printer handle over a port that records the bytes: print requests become the printer's
 * bytes, the status the printer answers completes them, updates the state and raises the events.
 */
public class IBM4610PrinterTest {

	private ByteBuffer sent;
	private IBM4610PrinterHandleImp imp;
	private DefaultPOSPrinterHandle handle;
	private final List events = new ArrayList();

	/** Status: command loaded (byte 1, 0x01) and print buffer empty (byte 2, 0x40). */
	private static final byte[] DONE = { 0x01, 0x40, 0, 0, 0, 0, 0, 0 };

	@Before
	public void setUp() throws Exception {
		sent = new ByteBuffer();
		// The key is an RS-485 printer at slot 1, port 1, device 0x35, and `Cmd4610` supplies the
		// byte sequences the assertions compare against.
		imp = new IBM4610PrinterHandleImp(new Rs485HandleKey(DevCats.POSPRINTER_DEVCAT, 0, (byte) 1, (byte) 1,
				(byte) 0x35), new PrinterWriter.Port() {
			public void write(byte[] data) {
				sent.append(data);
			}
		}, new Cmd4610(), false, null);
		handle = new DefaultPOSPrinterHandle(imp);
		handle.addHandleListener(new Recorder());
	}

	/**
	 * Clearing after each read means every assertion sees only the bytes of the latest submit.
	 */
	private byte[] sentBytes() {
		byte[] b = sent.getBytes();
		sent.clean();
		return b;
	}

	private static byte[] concat(byte[][] parts) {
		ByteBuffer b = new ByteBuffer();
		for (int i = 0; i < parts.length; i++)
			b.append(parts[i]);
		return b.getBytes();
	}

	@Test
	public void printRequestsBecomeThePrintersBytes() throws Exception {
		POSPrinterCmd.Factory f = handle.getPOSPrinterCmdFactory();
		Cmd4610 esc = new Cmd4610();

		POSPrinterCmd text = f.createPrintNormalCmd((byte) 2, "AB\n");
		handle.submit(text);
		// Normal printing sends the station command with station 2, the text in ISO-8859-1, then
		// `TEST_REQ`. The command completes only when status bytes arrive.
		assertArrayEquals(concat(new byte[][] { esc.STATION, { 2 }, "AB\n".getBytes("ISO-8859-1"), esc.TEST_REQ }),
				sentBytes());
		assertFalse(text.isCompleted());
		// `DONE` reports the command loaded and the buffer empty, which completes the waiting
		// command.
		imp.dataReceived(DONE);
		assertTrue(text.isCompleted());

		POSPrinterCmd cut = f.createCutPaperCmd((short) 100);
		handle.submit(cut);
		// The cut's percentage adds no bytes; only the cut command and the status request are
		// sent.
		assertArrayEquals(concat(new byte[][] { esc.CUT_PAPER, esc.TEST_REQ }), sentBytes());

		// Code 39 (the printer's symbology 4 that the service gives for JavaPOS 108), 50 dots high,
		// module 3, centred, text below (2).
		POSPrinterCmd bc = f.createPrintBarCodeCmd((byte) 2, "123", 4, (byte) 50, (byte) 3, (byte) 1, (byte) 2);
		// Each factory argument becomes its own command. Alignment 1, text position 2, height 50
		// and module 3 are sent in that order, then the print-bar command with symbology 4 and the
		// data length 3, then the data.
		handle.submit(bc);
		assertArrayEquals(concat(new byte[][] { esc.SET_ALIGNMENT, { 1 }, esc.BARCODE_HRI_POSI, { 2 },
				esc.BARCODE_VERT, { 50 }, esc.BARCODE_HORIZ, { 3 }, esc.BARCODE_PRINTBAR, { 4, 3 }, { '1', '2', '3' },
				esc.TEST_REQ }), sentBytes());
	}

	@Test
	public void escapeSequencesOfThePrintDataBecomeCommands() throws Exception {
		Cmd4610 esc = new Cmd4610();
		handle.getPrinterHandleState().getParser().parseData((byte) 2, "\u001b|bCHi\u001b|100P", false);
		POSPrinterCmd chain = handle.getPrinterHandleState().getParser().getMasterPrinterCmd();
		handle.submit(chain);
		byte[] out = sentBytes();
		byte[] expected = concat(new byte[][] { esc.NORMAL_MODE, esc.EMPHASIZE_MODE, { 1 }, esc.STATION, { 2 },
				{ 'H', 'i' }, esc.CUT_PAPER, esc.TEST_REQ });
		assertArrayEquals(expected, out);
	}

	@Test
	public void statusBytesSetTheStateAndRaiseTheStatusEvent() {
		// 2xR layout: byte 1 0x40 receipt cover open, byte 8 0x20 receipt paper empty.
		byte[] raw = new byte[13];
		raw[0] = 0x40;
		raw[7] = 0x20;
		// The 13-byte 2xR status is read with its own layout: cover open is status 5, receipt
		// paper empty is status 0, and both count as an error on station 2.
		PrintStatus s = PKermitStatus.getPrintStatusFactory(this).createPrintStatus(raw, null);
		assertTrue(s.getStatus(5));
		assertTrue(s.getStatus(0));
		assertTrue(s.isError());
		assertEquals(2, s.getErrorStation());

		// In the 8-byte status, 0x20 in byte 1 and 0x02 in byte 4 give the same two conditions.
		// The event they raise is the last one the listener received.
		imp.dataReceived(new byte[] { 0x20, 0x40, 0, 0x02, 0, 0, 0, 0 });
		PrintStatus last = imp.getWriter().getCurrentStatus();
		assertTrue("cover open", last.getStatus(5));
		assertTrue("receipt empty", last.getStatus(0));
		assertTrue(events.get(events.size() - 1) instanceof StatusEvent);
	}

	@Test
	public void aPrinterErrorFailsTheSynchronousCommand() throws Exception {
		POSPrinterCmd text = handle.getPOSPrinterCmdFactory().createPrintNormalCmd((byte) 2, "x\n");
		handle.submit(text);
		// Command rejected (byte 1, 0x80).
		imp.dataReceived(new byte[] { (byte) 0x80, 0, 0, 0, 0, 0, 0, 0 });
		assertTrue(text.isCompleted());
		assertTrue(text.getResult().isInError());
		PrintErrorEvent pee = ((POSPrinterCmd.PrinterResult) text.getResult()).getErrorEvent();
		assertNotNull(pee);
		assertEquals(1, pee.getErrorType());
		assertEquals(text, pee.getOffender());
		assertTrue(events.contains(pee));

		try {
			// A system command with a code the printer does not know is refused with a
			// `HandleException`.
			handle.submit(new com.ibm.posj.DefaultSystemCmd(999, "UNKNOWN"));
			fail("a command the printer does not have is refused");
		} catch (HandleException expected) {
		}
	}

	/**
	 * Every event kind is appended to `events` in arrival order.
	 */
	private class Recorder implements com.ibm.posj.Handle.Listener {
		public void dataEventOccurred(DataEvent e) {
			events.add(e);
		}

		public void directIOEventOccurred(DirectIOEvent e) {
			events.add(e);
		}

		public void statusEventOccurred(StatusEvent e) {
			events.add(e);
		}

		public void errorEventOccurred(ErrorEvent e) {
			events.add(e);
		}

		public void onlineEventOccurred(OnlineEvent e) {
			events.add(e);
		}

		public void offlineEventOccurred(OfflineEvent e) {
			events.add(e);
		}

		public void outputCompleteEventOccurred(OutputCompleteEvent e) {
			events.add(e);
		}
	}
}
