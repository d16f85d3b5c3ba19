/*
 * Command-line tool that flashes a point-of-sale printer from a file. main checks the two
 * arguments, and the private constructor starts the system and flash managers and picks a
 * flashable printer handle from the registry. init then passes that handle and the file to the
 * flash manager, with or without the boot-sector flag, and ends the process. The chosen handle,
 * the manager and the tracer are static fields shared by these steps.
 */
package com.ibm.jpos.util.flash;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.PosException;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.flash.FlashException;
import com.ibm.posj.flash.FlashManager;
import com.ibm.posj.util.DevCats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Iterator;

import jpos.POSPrinter;
import jpos.config.JposEntry;

public class AipFlash46s
{
	/**
	 * Starts PosSystemManager before FlashManager. A failure in either is only traced, and the
	 * handle scan below still runs.
	 */
	private AipFlash46s()
	{


		flashManager = FlashManager.getInstance();

		try {
			PosSystemManager.getInstance().start();
			System.out.println("PosSystemManager started");
			flashManager.start();
			System.out.println("FlashManager started");
		} catch (FlashException fe) {
			tracer.println("Could not start FlashManager: " + fe.getMessage());
		} catch (PosException pe) {
			tracer.println("Could not statr PosSystemManager: "
					+ pe.getMessage());
		}

		// Walks every registered handle. When several are flashable printers, the last one seen is
		// kept; when none matches, handle stays null and init passes that null on.
		handles = PosSystemManager.getInstance().getHandleRegistry()
				.getHandles();
		while (handles.hasNext())
		{
			currentHandle = (Handle) handles.next();

			// Device categories are compared by their string form, not by identity.
			if (currentHandle.isFlashable()
					&& currentHandle.getDevCat().toString().equals(
							DevCats.POSPRINTER_DEVCAT.toString()))
			{
				this.handle = currentHandle;
				System.out.println("Found Handle");
			}
		}

	}


	/**
	 * <br>
	 * flashes the printer with the specified flash file
	 */
	private void init(String param, String rs485fileName)
	{
		// set BufferedReaser to 'in'
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String flashFileName = rs485fileName;
		int station = 0;

		// Copy private member variables
		this.param = param;
		this.fileName = fileName;

		// -b flashes the EC level and the boot sector, -e only the EC level
		if (this.param.equals("-b"))
		{
			try
			{
				// The boot-sector flag is set on the shared manager before the flash call, so the
				// same call also writes the boot sector; the -e branch never sets it.
				flashManager.setBootSectorFlag(true);
				flashManager.flashPrinterDevice(handle, "", flashFileName);
			} catch (FlashException fe)
			{
				tracer.println("unexpected exeption : " + fe.getMessage());
				fe.printStackTrace();
			}
			// The process ends after the flash attempt, whether or not it threw.
			System.exit(1);
		} else if (this.param.equals("-e"))
		{
			try
			{
				flashManager.flashPrinterDevice(handle, "", flashFileName);
			} catch (FlashException fe)
			{
				tracer.println("unexpected exeption : " + fe.getMessage());
				fe.printStackTrace();
			}
			System.exit(1);
		}
		else
		{
			System.out.println("INVALID PARAMETER: -b or -e");
			System.exit(1);
		}
	}

	/**
	 * main method
	 */
	public static void main(String[] args)
	{
		try
		{
			// Exactly two arguments are needed, the mode switch and the flash file path; any other
			// count prints usage and exits before anything is started.
			if (args.length != 2)
			{
				System.out.println("\nUsage:"
						+ "\tjava com.ibm.jpos.util.flash.AipFlash46s [param] [RS485_flash_filename]\n");
				System.out.println("where param includes:");
				System.out.println("\t -b : flash printer EC Level and Boot Sector");
				System.out.println("\t -e : flash printer EC Level");
				System.out.println("\n");
				System.out.println("where RS485_flash_filename includes:");
				System.out.println("\t The absolute pathname of the flash file\n");
				System.out.println("\t (ex. \"com\\ex1\\flash\\aipmch46.hex\" )");

				System.out.println("\n");
				System.exit(1);
			}
			else if (args[1].equals(""))
			{
				// An empty file name is rejected here, before the constructor starts either
				// manager.
				System.out.println("INVALID FILENAME: (ex. \"com\\ex1\\flash\\aipmch46.hx\")");
				System.exit(1);
			}

			AipFlash46s af4s = new AipFlash46s();
			af4s.init(args[0].toString(), args[1].toString());

		}
		catch (Throwable e)
		{
			// Any Throwable from construction or flashing ends up here. It is logged on a separate
			// tracer only when that tracer is on, and is always printed to standard error.
			Tracer tracer = TracerFactory.getInstance()
					.createTracer("font", "AipFlash46s");

			if (tracer.isOn())
			{
				tracer.println("Flash Failed.");
				tracer.print(e);
			}
			e.printStackTrace();
			System.exit(0);
		}
	}

	private static POSPrinter pp = new POSPrinter();
	private static FlashManager flashManager = null;
	private static String param = "";        // [-b|-e] parameter
	private static String fileName = "";     // file name
	private static String commPort = "";     // communication port name
	private static int codepage = 0;         // code page

	private static Handle currentHandle;
	/**
	 * Printer handle chosen by the constructor and given to every flash call in init.
	 */
	private static Handle handle;
	private static Iterator handles;
	/**
	 * Tracer used by the constructor and init to report start and flash failures.
	 */
	private static Tracer tracer = TracerFactory.getInstance()
			.createTracer("AipFlash46s");
	protected JposEntry jposentry = null;
}
