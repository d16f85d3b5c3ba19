/*
 * Command-line tool that downloads a font file to a JavaPOS printer through directIO. main
 * requires three arguments and parses the code page as an integer. init maps the code page to a
 * printer station, locates the font file and asks on standard input for the jpos.xml logical name.
 * It then opens, claims and enables the shared static POSPrinter, sends the font with the directIO
 * command for the chosen mode, and releases and closes the printer. Failures are written to the
 * tracer and as stack traces, never returned to the caller.
 */
package com.ibm.jpos.util.font;

import com.ibm.jpos.services.sdiibmprinter.DBCSFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.config.JposEntry;

public class AipFnt46s
{

	/**
	 * <br>
	 * downloads fonts to the printer
	 */
	public void init(String param, String fileName, int codepage)
	{
		// set the BufferReader to 'in'
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String logicalName = "";
    int station = 0;

		// Copy private member variables
		this.param = param;
		this.fileName = fileName;
		this.codepage = codepage;

		// Select the station (REC_STATION, SLP_STATION)
		// according to the selected code page.
		try {
			// Code pages up to 4, including 0 for DBCS, select the receipt station, and 5 or 6
			// select the slip station. For example, 3 gives REC_STATION (0x02) and 6 gives
			// SLP_STATION (0x04). Any other value throws, is traced at once and leaves station at
			// 0, while the download still continues.
			if (codepage <= 4)
			{
				station = REC_STATION;
			}
			else if ((codepage == 5)|| (codepage == 6))
			{
				station = SLP_STATION;
			}
			else
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
		}
		catch (JposException je)
		{
			tracer.println("JposException Occurred : " + je.getMessage());
		}

		if (this.param.equals("-f"))
		{
			try
			{
				// findFile returns null when the font file cannot be located. That case becomes a
				// JPOS_E_ILLEGAL exception, so the shared catch below reports it before the
				// printer is touched.
				File file1 = FileUtil.findFile(fileName, true);
				if(file1 == null)
				{
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				}

				System.out.println("\nNOTE: jpos.xml file must be in users CLASSPATH");
				System.out.print("LogicalName: ");
				try
				{
					// The logical name is read from the console. If reading fails it stays empty,
					// and open is still attempted with it.
					logicalName = br.readLine();
				} catch (IOException ioe)
				{
					tracer.println("IOException occured : " + ioe.getMessage());
				}

				// Station and code page travel with the font path inside the directIO object,
				// while the int array argument is always the fixed CODEPAGE table.
				DirectIOFontInfo dfi = new DirectIOFontInfo(station, codepage, file1.getAbsolutePath());

				// Open, claim within TIMEOUT_VALUE ms and enable must happen in this order before
				// directIO; release and close undo them afterwards.
				pp.open(logicalName);
				pp.claim(TIMEOUT_VALUE);
				pp.setDeviceEnabled(true);
				// directIO command 9: fixed font download
				pp.directIO(9, CODEPAGE, dfi);
				pp.release();
				pp.close();
			} catch (JposException je)
			{
				tracer.println("unexpected exception : " + je.getMessage());
				je.printStackTrace();
			}
			// Exits after the attempt, whether or not it succeeded.
			System.exit(1);

		}
		else if (this.param.equals("-p"))
		{
			File file1 = FileUtil.findFile(fileName, true);

			try
			{
				if (file1 == null)
      	{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

				System.out.println("\nNOTE: jpos.xml file must be in users CLASSPATH");
				System.out.print("LogicalName: ");
				try
				{
					logicalName = br.readLine();
				} catch (IOException ioe)
				{
					tracer.println("IOException occured : " + ioe.getMessage());
				}

				// Same DirectIOFontInfo as the fixed-font path; only the directIO command number
				// differs.
				DirectIOFontInfo dfi = new DirectIOFontInfo(station, codepage, file1.getAbsolutePath());

				pp.open(logicalName);
				pp.claim(TIMEOUT_VALUE);
				pp.setDeviceEnabled(true);

				// directIO command 8: proportional font download
				pp.directIO(8, CODEPAGE, dfi);
				pp.release();
				pp.close();
			} catch (JposException je)
			{
				tracer.println("unexpected exeption : " + je.getMessage());
				je.printStackTrace();
			}
			System.exit(1);

		}
		else if (this.param.equals("-d"))
		{
			File file1 = FileUtil.findFile(fileName, true);

			try
			{
				if (file1 == null)
      	{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
				System.out.println("\nNOTE: jpos.xml file must be in users CLASSPATH");
				System.out.print("LogicalName: ");
				try
				{
					logicalName = br.readLine();
				} catch (IOException ioe)
				{
					tracer.println("IOException occured : " + ioe.getMessage());
				}

				// DBCS downloads carry only the file path, so the station and code page chosen
				// above are not passed on.
				DBCSFontInfo dbcs = new DBCSFontInfo(file1.getAbsolutePath());
				pp.open(logicalName);
				pp.claim(TIMEOUT_VALUE);
				pp.setDeviceEnabled(true);

				// directIO command 25: DBCS font download
				pp.directIO(25, CODEPAGE, dbcs);


				pp.release();
				pp.close();
				// Only a successful DBCS download exits here. When a JposException is caught, init
				// returns to main, which then returns normally.
				System.exit(1);
			} catch (JposException je)
			{
				tracer.println("unexpected error JposException.message : " + je.getMessage());
				je.printStackTrace();
			}
		}
		else
		{
			System.out.println("INVALID PARAMETER: -p, -d, or -f");
			System.exit(1);
		}
	}

	/**
	 * <br>
	 * main method
	 */
	public static void main(String[] args)
	{
		try
		{
			AipFnt46s af4s = new AipFnt46s();

			if (args.length != 3)
			{
				System.out.println("\nUsage:"
						+ "\tjava com.ibm.jpos.util.font.AipFnt46s [param] [filename] [codepage]\n");
				System.out.println("where param includes:");
				System.out.println("\t -f : fixed font file");
				System.out.println("\t -p : proportional font file");
				System.out.println("\t -d : dbcs font file [DBCS Suported Printers ONLY!!!!]");
				System.out.println("\n");
				System.out.println("where filename includes:");
				System.out.println("\t The absolute pathname of font file");
				System.out.println("\t (ex. \"com\\ex1\\font\\FontFile.fTH\" )");
				System.out.println("\n");
				System.out.println("where codepage includes:");
				System.out.println("\t 1 - Receipt station code page one");
				System.out.println("\t 2 - Receipt station code page two");
				System.out.println("\t 3 - Receipt station code page three");
				System.out.println("\t 4 - Receipt station code page four");
				System.out.println("\t 5 - Slip station code page one");
				System.out.println("\t 6 - Slip station code page two");
				System.out.println("\t 0 - DBCS Font Download ONLY");
				System.exit(1);
			}
			// A non-numeric code page makes the Integer constructor throw NumberFormatException,
			// which the Throwable handler below reports.
			af4s.init(args[0].toString(), args[1].toString(),
					(new Integer(args[2])).intValue());

		} catch (Throwable e)
		{
			// Failures are logged on a separate font tracer only when it is on, and are always
			// printed to standard error.
			Tracer tracer = TracerFactory.getInstance()
					.createTracer("font", "AipFnt46s");

			if (tracer.isOn())
			{
				tracer.println("Failed to download font.");
				tracer.print(e);
			}
			e.printStackTrace();
			System.exit(0);
		}
	}

	/**
	 * One POSPrinter shared by all three download paths; each path opens and closes it itself.
	 */
	private static POSPrinter pp = new POSPrinter();
	private static String param = "";        // [-f|-p|-d] parameter
	private static String fileName = "";     // font file name
	private static String commPort = "";     // communication port name
	private static int codepage = 0;         // code page
	private static Tracer tracer = TracerFactory.getInstance()
			.createTracer("AipFnt46s");
	protected JposEntry jposentry = null;
	public static final int[] CODEPAGE =
	{ 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06 };
	/**
	 * Claim timeout in milliseconds, used by every download path.
	 */
	public static final int TIMEOUT_VALUE = 1000;
	public static final int REC_STATION = 0x02;
	public static final int SLP_STATION = 0x04;
}
