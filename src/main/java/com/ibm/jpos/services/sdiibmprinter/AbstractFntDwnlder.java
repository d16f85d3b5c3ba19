package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.event.PrintErrorEvent;

import java.io.IOException;
import java.io.RandomAccessFile;

import jpos.JposConst;
import jpos.JposException;

/**
 * Base of the printer specific font downloaders. It reads a double-byte (DBCS) font file and
 * hands each character to the printer specific download methods.
 * <p>
 * A DBCS font file is a sequence of tagged records: a two-byte record type and a two-byte body
 * length (both low byte first), then the body. The records are:
 * <ul>
 * <li><b>TAG_FONT_INFO</b>, the first record: code page (two bytes, low byte first), thermal
 * width, thermal height, impact width, impact height, single-byte spacing and double-byte
 * spacing (one byte each, in dots).</li>
 * <li><b>TAG_DBCS_CHAR</b> and <b>TAG_SBCS_CHAR</b>: one character. Bytes 2 and 3 hold its code
 * (high, low), byte 4 is 1 when the 24 dot thermal pattern at offset 8 is present and byte 6 is 1
 * when the 16 dot impact pattern at offset 80 is present.</li>
 * <li><b>TAG_END</b> ends the file.</li>
 * </ul>
 * The high bytes of the double-byte codes give the double-byte vector ranges.
 *
 * @see PrinterTypeFactory#getFontDownloader(AbstractFntDwnlder.IService)
 */
public abstract class AbstractFntDwnlder
{

	/**
	 * The printer service the downloader works for.
	 */
	public interface IService
	{
		public PrinterHandleState getPrinterHandleState();

		public void submit(POSPrinterCmd cmd) throws JposException, HandleException;

		public void postSubmit(POSPrinterCmd cmd) throws JposException;

		public void handleExceptionProxy(HandleException he) throws JposException;

		public void setMCTValue(byte mct, byte value1, byte value2) throws JposException;

		public void doDirectIOEraseFlashMemorySector(int flashSector) throws JposException;

		public void doDirectIOEraseUserDefinedCharacterSet(int value) throws JposException;

		public void usrFontFixedPresent(int station, int fontNumber, boolean dlComplete) throws JposException;

		/**
		 * While a plug is registered, the printer errors go to it instead of to the application.
		 */
		public void registerServicePlug(ErrorHandler eh);

		public void unregisterServicePlug();
	}

	/**
	 * Takes the printer errors of the service while a download runs.
	 */
	public interface ErrorHandler
	{
		public void processError(POSPrinterErrorEventContainer pec, PrintErrorEvent pee);
	}

	/**
	 * Constructor
	 * @param service the printer service
	 * @param handle the printer handle
	 */
	public AbstractFntDwnlder(IService service, DefaultPOSPrinterHandle handle)
	{
		this.service = service;
		this.handle = handle;
	}

	// ------------------------------
	//      	Downloads
	// ------------------------------

	/**
	 * Downloads a DBCS font file: the font information, then preDBCSDownload, each character,
	 * and postDBDLSuccess once the whole file was read.
	 *
	 * @param fontInfo the font file
	 * @throws JposException JPOS_E_NOEXIST if the file is missing, JPOS_E_ILLEGAL if it is not a
	 *         DBCS font file, JPOS_E_FAILURE if it cannot be read or the printer reports an error
	 */
	public void startDBCSDownload(DBCSFontInfo fontInfo) throws JposException
	{
		RandomAccessFile in = fontInfo.getFis();
		// Reset for each download, so an error from an earlier download does not fail this one.
		downloadError = null;
		// A new table for each file, so lead bytes from a previous font do not enter the vector
		// ranges.
		leadBytes = new boolean[256];
		// The plug is registered before the first command, so printer errors raised by
		// preDBCSDownload are caught too. The finally block unregisters it on every exit,
		// including JposException.
		getService().registerServicePlug(fSender);
		try
		{
			int type = readWord(in);
			int len = readWord(in);
			if (type != TAG_FONT_INFO)
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not a DBCS font file");
			// processTag rejects a font information body shorter than two bytes.
			processTag(in, type, len);
			preDBCSDownload();

			// If the file ends before TAG_END, readUnsignedByte throws EOFException, which is
			// reported as JPOS_E_FAILURE.
			for (type = readWord(in); type != TAG_END; type = readWord(in))
			{
				len = readWord(in);
				// A zero-length record has no body to read, so it is skipped. A later
				// TAG_FONT_INFO record would overwrite the values read above.
				if (len > 0)
					processTag(in, type, len);
			}
			// The ranges are built before postDBDLSuccess. More than three ranges throws before
			// completion, after the characters have been sent.
			dbVector = getVectorRanges();
			postDBDLSuccess(codePage);
			// Catches a printer error that arrived after the last waitUntilComplete.
			checkDownloadError();
		}
		catch (IOException e)
		{
			trace(e);
			throw new JposException(JposConst.JPOS_E_FAILURE, "Error reading font file", e);
		}
		finally
		{
			getService().unregisterServicePlug();
			try
			{
				// A failing close is ignored, so it cannot hide the exception of the download
				// itself.
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Downloads a non proportional single-byte font. Printers that do not take such fonts
	 * through their downloader refuse it.
	 */
	public void startNonPropDownload(DirectIOFontInfo fontInfo) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "Font download not supported");
	}

	/**
	 * Downloads a proportional single-byte font. Printers that do not take such fonts through
	 * their downloader refuse it.
	 */
	public void startPropDownload(DirectIOFontInfo fontInfo) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "Font download not supported");
	}

	/**
	 * @param dwnLoadType 1 for the proportional font, 2 for the non proportional one
	 * @return whether that download has completed
	 */
	public boolean isDwnLoadComplete(int dwnLoadType)
	{
		if (dwnLoadType == 1)
			return propDwnLoadComplete;
		if (dwnLoadType == 2)
			return nonPropDwnLoadComplete;
		return false;
	}

	/**
	 * Erases the double-byte font of the printer and clears its code page.
	 */
	public abstract void eraseDBCSFont() throws JposException;

	/**
	 * Prepares the printer; the font information has been read.
	 */
	protected abstract void preDBCSDownload() throws JposException;

	/**
	 * Completes the download once every character was handed over.
	 */
	protected abstract void postDBDLSuccess(int codePage) throws JposException;

	protected abstract void downloadDBThermChar(byte[] data, int len, int offset, byte high, byte low)
		throws JposException;

	protected abstract void downloadDBImpactChar(byte[] data, int len, int offset, byte high, byte low)
		throws JposException;

	protected abstract void downloadSBThermChar(byte[] data, int len, int offset, byte address)
		throws JposException;

	protected abstract void downloadSBImpactChar(byte[] data, int len, int offset, byte address)
		throws JposException;

	/**
	 * Writes the double-byte vector ranges, three pairs of first and last high byte.
	 */
	protected abstract void writeDBVectorRanges(byte[][] range) throws JposException;

	// ------------------------------
	//      	Records
	// ------------------------------

	/**
	 * Reads the body of one record and handles it; records of other types are skipped.
	 */
	protected void processTag(RandomAccessFile in, int type, int len) throws IOException, JposException
	{
		byte[] data = new byte[len];
		in.readFully(data);
		switch (type)
		{
			case TAG_FONT_INFO:
				if (len < 2)
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bad font information record");
				// The code page is stored low byte first. For example, bytes 0x52 0x03 give
				// 0x0352, which is 850.
				codePage = byteToInt(data[0]) + (byteToInt(data[1]) << 8);
				thermWidth = (len > 2) ? byteToInt(data[2]) : -1;
				thermHeight = (len > 3) ? byteToInt(data[3]) : -1;
				impactWidth = (len > 4) ? byteToInt(data[4]) : -1;
				impactHeight = (len > 5) ? byteToInt(data[5]) : -1;
				// A missing single-byte spacing defaults to 0, unlike the other fields, which
				// default to -1.
				sbSpacing = (len > 6) ? byteToInt(data[6]) : 0;
				dbSpacing = (len > 7) ? byteToInt(data[7]) : -1;
				break;
			case TAG_DBCS_CHAR:
				checkCharRecord(data);
				// The high byte of every double-byte character is marked here, and getVectorRanges
				// builds the ranges from these marks.
				leadBytes[byteToInt(data[2])] = true;
				handleDBCSTag(data);
				break;
			case TAG_SBCS_CHAR:
				checkCharRecord(data);
				handleSBCSTag(data);
				break;
		}
	}

	/**
	 * Hands the patterns of a double-byte character to the thermal and impact download.
	 */
	protected void handleDBCSTag(byte[] data) throws JposException
	{
		// Only the value 1 counts as present. Any other value skips that pattern.
		if (data[4] == 1)
			downloadDBThermChar(data, DB_THERM_SIZE, THERM_OFFSET, data[2], data[3]);
		if (data[6] == 1)
			downloadDBImpactChar(data, DB_IMPACT_SIZE, IMPACT_OFFSET, data[2], data[3]);
	}

	/**
	 * Hands the patterns of a single-byte character to the thermal and impact download.
	 */
	protected void handleSBCSTag(byte[] data) throws JposException
	{
		// Single-byte characters use only the low code byte as their address. data[2] is not used.
		if (data[4] == 1)
			downloadSBThermChar(data, SB_THERM_SIZE, THERM_OFFSET, data[3]);
		if (data[6] == 1)
			downloadSBImpactChar(data, SB_IMPACT_SIZE, IMPACT_OFFSET, data[3]);
	}

	private void checkCharRecord(byte[] data) throws JposException
	{
		// Every character record needs at least 112 bytes (80 + 32), single-byte ones included,
		// even though their impact pattern is only 16 bytes.
		if (data.length < IMPACT_OFFSET + DB_IMPACT_SIZE)
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bad character record");
	}

	/**
	 * The high bytes seen, as ranges of consecutive values in ascending order.
	 */
	private byte[][] getVectorRanges() throws JposException
	{
		// Slots that are not used stay {0, 0}. For example, lead bytes 0x81 to 0x84 and 0x88 give
		// {0x81, 0x84}, {0x88, 0x88}, {0, 0}.
		byte[][] ranges = new byte[DB_RANGES][2];
		int count = 0;
		for (int b = 0; b < 256; b++)
		{
			// Only the first byte of a run starts a range. The inner loop then extends it to the
			// end of the run.
			if (!leadBytes[b] || (b > 0 && leadBytes[b - 1]))
				continue;
			if (count == DB_RANGES)
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "More than " + DB_RANGES + " double-byte ranges");
			int last = b;
			while (last < 255 && leadBytes[last + 1])
				last++;
			ranges[count][0] = (byte) b;
			ranges[count][1] = (byte) last;
			count++;
		}
		return ranges;
	}

	private static int readWord(RandomAccessFile in) throws IOException
	{
		// Low byte first: 0x02 0x00 reads as 2. The result is always between 0 and 65535.
		return in.readUnsignedByte() + (in.readUnsignedByte() << 8);
	}

	protected static int byteToInt(byte b)
	{
		// Masks off the sign, so (byte) 0xFF gives 255 and not -1.
		return b & 0xFF;
	}

	// ------------------------------
	//      	Commands
	// ------------------------------

	/**
	 * Submits a command through the service; it is the one waitUntilComplete waits for.
	 */
	protected void sendCmd(POSPrinterCmd cmd) throws JposException
	{
		try
		{
			getService().submit(cmd);
			// Set only after a successful submit. A failed submit leaves the previous command as
			// the one to wait for.
			lastCmd = cmd;
		}
		catch (HandleException he)
		{
			trace(he);
			getService().handleExceptionProxy(he);
		}
	}

	/**
	 * Waits for the last command sent, then reports a printer error raised meanwhile.
	 */
	protected void waitUntilComplete() throws JposException
	{
		// Nothing has been sent yet, so there is no command to wait for, but a recorded printer
		// error is still reported.
		if (lastCmd != null)
			lastCmd.waitUntilCompleted();
		checkDownloadError();
	}

	private void checkDownloadError() throws JposException
	{
		if (downloadError != null)
			throw new JposException(JposConst.JPOS_E_FAILURE, "Printer error during the font download: " + downloadError);
	}

	// ------------------------------
	//      	Accessors
	// ------------------------------

	public IService getService()
	{
		return service;
	}

	public DefaultPOSPrinterHandle getHandle()
	{
		return handle;
	}

	/** @return the thermal cell width of the font, -1 if not given */
	public int getThermWidth()
	{
		return thermWidth;
	}

	/** @return the thermal cell height of the font, -1 if not given */
	public int getThermHeight()
	{
		return thermHeight;
	}

	/** @return the impact cell width of the font, -1 if not given */
	public int getImpactWidth()
	{
		return impactWidth;
	}

	/** @return the impact cell height of the font, -1 if not given */
	public int getImpactHeight()
	{
		return impactHeight;
	}

	/** @return the single-byte spacing in dots */
	public int getSBSpacing()
	{
		return sbSpacing;
	}

	/** @return the double-byte spacing in dots, -1 if not given */
	public int getDBSpacing()
	{
		return dbSpacing;
	}

	protected Tracer getTracer()
	{
		if (tracer == null)
		{
			String className = getClass().getName();
			tracer = TracerFactory.getInstance().createTracer("sdiPrinter", className.substring(className.lastIndexOf('.') + 1));
		}
		return tracer;
	}

	protected boolean traceOn()
	{
		return getTracer().isOn();
	}

	protected void trace(String message)
	{
		getTracer().println(message);
	}

	protected void trace(Exception e)
	{
		getTracer().print(e);
	}

	/** Record type of the font information. */
	public static final int TAG_FONT_INFO = 0x0001;
	/** Record type of a double-byte character. */
	public static final int TAG_DBCS_CHAR = 0x0002;
	/** Record type of a single-byte character. */
	public static final int TAG_SBCS_CHAR = 0x0003;
	/** Record type that ends the file. */
	public static final int TAG_END = 0x00FE;

	protected static final int THERM_OFFSET = 8;
	protected static final int IMPACT_OFFSET = 80;
	protected static final int DB_THERM_SIZE = 72;
	protected static final int DB_IMPACT_SIZE = 32;
	protected static final int SB_THERM_SIZE = 48;
	protected static final int SB_IMPACT_SIZE = 16;
	private static final int DB_RANGES = 3;

	protected DefaultPOSPrinterHandle handle = null;
	private IService service = null;
	private Tracer tracer = null;

	/** Code page of the font being downloaded. */
	protected int codePage = 0;
	/** The double-byte vector ranges of the font, once all of it was read. */
	protected byte[][] dbVector = new byte[DB_RANGES][2];
	/** Whether the font being downloaded is a non proportional one. */
	protected boolean nonPropFont = false;
	protected boolean propDwnLoadComplete = false;
	protected boolean nonPropDwnLoadComplete = false;

	private int thermWidth = -1;
	private int thermHeight = -1;
	private int impactWidth = -1;
	private int impactHeight = -1;
	private int sbSpacing = 0;
	private int dbSpacing = -1;

	private boolean[] leadBytes = new boolean[256];
	private POSPrinterCmd lastCmd = null;
	private PrintErrorEvent downloadError = null;

	/**
	 * Registered with the service while a download runs: the first printer error is kept and
	 * ends the download instead of going to the application.
	 */
	protected ErrorHandler fSender = new ErrorHandler()
	{
		public void processError(POSPrinterErrorEventContainer pec, PrintErrorEvent pee)
		{
			trace("Printer error during the font download: " + pee);
			if (downloadError == null)
				downloadError = pee;
		}
	};
}
