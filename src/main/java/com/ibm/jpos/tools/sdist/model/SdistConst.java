/*
 * Holds the constants that name trace property keys, file names and directories, split into
 * Windows and Linux locations, plus one fixed list of Linux paths. Fields set from a string
 * literal are compile-time constants, which the compiler copies into each class that reads them.
 * Fields built from File.separator, System.getProperty or PosSystemManager.getInstallDir are
 * computed once, when the interface is first initialized. The code holds no methods and needs no
 * call order; the only ordering that matters is the JVM's own initialization of the interface.
 */
package com.ibm.jpos.tools.sdist.model;

import com.ibm.posj.PosSystemManager;

import java.io.File;

/**
 * Declares no methods, so a class that implements it only gains the unqualified use of these
 * names. Every field in an interface is implicitly public, static and final, so the written
 * modifiers change nothing. Reading a literal-only constant such as JUTIL_PROPERTIES_FILE_NAME is
 * resolved at compile time and does not initialize the interface. Reading any computed field does
 * initialize it, and that runs all the computed initializers below together, the Windows ones
 * included, on any platform.
 */
public interface SdistConst {

	// jutil tracing properties
	public static final String JUTIL_PROPERTIES_FILE_NAME = "jutil.properties";
	/**
	 * The backup name is the main properties name with ".bk" appended, giving
	 * "jutil.properties.bk". Both names are bare, with no directory part, so each is a file name
	 * only until a caller joins it to a directory. Because both are compile-time constants,
	 * renaming either one takes effect only in classes that are recompiled, since older class
	 * files keep the copied text.
	 */
	public static final String JUTIL_PROPERTIES_BACKUP_FILE_NAME = "jutil.properties.bk";
	/**
	 * Ends in a dot, so a tracer name appended directly forms a dotted key. For example, adding
	 * "X" gives "com.ibm.jutil.tracing.Tracer.X". This prefix begins with GENERAL_TRACE_PREFIX, so
	 * any string that starts with this one also passes a startsWith test on the general prefix.
	 * Code that tests prefixes in turn must test this longer one first if it is to tell
	 * named-tracer keys apart from general ones.
	 */
	public static final String NAMED_TRACERS_PREFIX = "com.ibm.jutil.tracing.Tracer.";
	/**
	 * Also ends in a dot, so a suffix appended directly forms a key such as
	 * "com.ibm.jutil.tracing.TracerLevel". It is the leading part of NAMED_TRACERS_PREFIX, so a
	 * startsWith test on this value alone also matches every named-tracer key.
	 */
	public static final String GENERAL_TRACE_PREFIX = "com.ibm.jutil.tracing.";
	/**
	 * These four names carry no package prefix and no leading dot, so code that joins them to one
	 * of the prefixes above relies on the dot the prefix already ends with. For example,
	 * GENERAL_TRACE_PREFIX plus this name gives "com.ibm.jutil.tracing.TracerOutputFileLocation".
	 */
	public static final String TRACER_OUTPUT_FILE_LOCATION_PROP_NAME = "TracerOutputFileLocation";
	/**
	 * Unlike its three neighbours, this constant's Java name ends in PROP rather than PROP_NAME.
	 * Its value has the same form as theirs: a bare property name with no prefix.
	 */
	public static final String TRACER_OUTPUT_FILE_NAME_PROP = "TracerOutputFileName";
	/**
	 * Bare property name, used in the same way as the location and file-name keys.
	 */
	public static final String TRACER_OUTPUT_TO_PROP_NAME = "TracerOutputTo";
	/**
	 * Bare property name. Any value read under it arrives as a string, so code reading it has to
	 * handle a missing or unexpected value itself.
	 */
	public static final String TRACER_LEVEL_PROP_NAME = "TracerLevel";

	/**
	 * A single row made only of '#' characters. If this row is written into a Java properties
	 * file, the loader treats it as a comment line, because a line whose first non-blank character
	 * is '#' is ignored when the file is loaded.
	 */
	public static final String SEP_LINE = "#########################################################################";
	/**
	 * A bare name with no directory part. A java.io.File built from it alone resolves against the
	 * process working directory, so the directory has to be supplied by whoever uses the name.
	 */
	public static final String ALL_INFO_FILENAME = "myEnvFile.txt";
	/**
	 * Has no extension, so code that writes an archive under this name adds any ".zip" suffix
	 * itself.
	 */
	public static final String ZIP_FILENAME = "send";

	// unit test trace prefix
	public static final String UNITTEST_TRACE_PREFIX = "com.ibm.jutil.unit";

	/**
	 * Computed when the interface is initialized, from the "user.home" system property that the
	 * JVM sets at startup. For example, a home of "/home/u" gives "/home/u/.ibmjpos/logging".
	 * Changing the property after the interface is initialized does not update this value. If the
	 * property were unset, string concatenation would insert the text "null" in its place.
	 */
	public static final String LOGGING_TRACE_FILES_LOCATION = System
			.getProperty("user.home") + File.separator + ".ibmjpos" + File.separator + "logging";

	/**
	 * All four Windows values are computed during interface initialization by calling
	 * PosSystemManager.getInstallDir, so that call runs even when only a Linux value is read. If
	 * it throws, initialization fails with ExceptionInInitializerError, and later uses of the
	 * interface fail with NoClassDefFoundError. With an install directory of "C:\X", this value is
	 * "C:\X\IBMJPOS\Config". A null result would appear as the text "null" at the front of the
	 * path.
	 */
	public static final String WIN_JUTIL_PROPERTIES_FILE_LOCATION = PosSystemManager.getInstallDir() + File.separator + "IBMJPOS"
			+ File.separator + "Config";

	/**
	 * Shares the same install-directory root as the configuration path and differs only in the
	 * last segment. With the "C:\X" example it gives "C:\X\IBMJPOS\Lib".
	 */
	public static final String WIN_LIB_FILES_LOCATION = PosSystemManager.getInstallDir() + File.separator + "IBMJPOS"
			+ File.separator + "Lib";

	/**
	 * A full file path rather than a directory. It sits directly in the install directory, not
	 * under IBMJPOS, so with "C:\X" it is "C:\X\myEnvVars.txt". The file name matches the final
	 * segment of LIN_ENV_INFO_FILENAME, so only the parent directory differs between the two
	 * platforms.
	 */
	public static final String WIN_ENV_INFO_FILENAME = PosSystemManager.getInstallDir() + File.separator + "myEnvVars.txt";

	/**
	 * A directory directly under the install directory, separate from both the Config and Lib
	 * folders. With "C:\X" it resolves to "C:\X\LOG".
	 */
	public static final String WIN_FILES_TO_SEND_DEFAULT_LOCATION = PosSystemManager
			.getInstallDir() + File.separator + "LOG";

	/**
	 * Built from File.separator rather than a literal "/", so the separators follow whichever
	 * platform runs the code. On Linux the result is "/opt/ibm/javapos/etc". Because it calls
	 * nothing outside the JDK, it cannot fail, although reading it still triggers the Windows
	 * initializers above.
	 */
	public static final String LIN_JUTIL_PROPERTIES_FILE_LOCATION = File.separator
			+ "opt" + File.separator + "ibm" + File.separator + "javapos" + File.separator + "etc";

	/**
	 * Holds exactly the same path as LIN_JUTIL_PROPERTIES_FILE_LOCATION, "/opt/ibm/javapos/etc" on
	 * Linux. The two constants are separate fields, so changing one of them leaves the other
	 * unchanged.
	 */
	public static final String LIN_FILES_TO_SEND_DEFAULT_LOCATION = File.separator
			+ "opt" + File.separator + "ibm" + File.separator + "javapos" + File.separator + "etc";

	/**
	 * Repeats the same directory and adds the file name, giving
	 * "/opt/ibm/javapos/etc/myEnvVars.txt" on Linux. It is a complete file path, in the same form
	 * as WIN_ENV_INFO_FILENAME.
	 */
	public static final String LIN_ENV_INFO_FILENAME = File.separator + "opt" + File.separator + "ibm" + File.separator + "javapos" + File.separator + "etc"
			+ File.separator + "myEnvVars.txt";


	/**
	 * Unlike the LIN_ fields, every entry is a literal absolute path with forward slashes, so it
	 * does not depend on File.separator. The list mixes directories and files. Several
	 * directories, such as "/usr/bin", "/usr/lib" and "/usr/share/pos/fonts", appear as their own
	 * entries just before the files beneath them, while "/etc" and "/var" do not appear. Code that
	 * walks the array therefore has to tell directories apart from files. The final modifier fixes
	 * only the array reference, so the same element values are visible to every reader of this
	 * field.
	 */
	public static final String[] LINUX_CONTENT_FILES =  { "/etc/aipsys.conf",
                                                          "/etc/aipsys.res",
                                                          "/etc/aiptstr.res",
                                                          "/etc/init.d",
                                                          "/etc/init.d/aipstart",
                                                          "/usr/bin",
                                                          "/usr/bin/aipanpos",
                                                          "/usr/bin/aipfld46",
                                                          "/usr/bin/aipfnt46",
                                                          "/usr/bin/aipm4ald",
                                                          "/usr/bin/aipsmb",
                                                          "/usr/bin/aiptouch",
                                                          "/usr/bin/aiptrfmt",
                                                          "/usr/bin/aiptstr",
                                                          "/usr/bin/aiptutil",
                                                          "/usr/doc",
                                                          "/usr/doc/pos",
                                                          "/usr/doc/pos/license.txt",
                                                          "/usr/doc/pos/readme.1st",
                                                          "/usr/doc/pos/readme.txt",
                                                          "/usr/doc/pos/sample",
                                                          "/usr/doc/pos/sample/aiptstr.txt",
                                                          "/usr/doc/pos/sample/checkout",
                                                          "/usr/doc/pos/sample/checkout/checkout",
                                                          "/usr/doc/pos/sample/checkout/checkout.C",
                                                          "/usr/doc/pos/sample/checkout/checkout.dat",
                                                          "/usr/doc/pos/sample/checkout/checkout.h",
                                                          "/usr/doc/pos/sample/checkout/checkout.res",
                                                          "/usr/doc/pos/sample/checkout/checkout.txt",
                                                          "/usr/doc/pos/sample/checkout/features.aip",
                                                          "/usr/include",
                                                          "/usr/include/pos",
                                                          "/usr/include/pos/alarm.h",
                                                          "/usr/include/pos/device.h",
                                                          "/usr/include/pos/display.h",
                                                          "/usr/include/pos/drawer.h",
                                                          "/usr/include/pos/errno.h",
                                                          "/usr/include/pos/helper.h",
                                                          "/usr/include/pos/keyboard.h",
                                                          "/usr/include/pos/msr.h",
                                                          "/usr/include/pos/nvram.h",
                                                          "/usr/include/pos/pos.h",
                                                          "/usr/include/pos/power.h",
                                                          "/usr/include/pos/printer.h",
                                                          "/usr/include/pos/rs232c.h",
                                                          "/usr/include/pos/scale.h",
                                                          "/usr/include/pos/scanner.h",
                                                          "/usr/include/pos/touch.h",
                                                          "/usr/lib",
                                                          "/usr/lib/libaipa4684.so.0",
                                                          "/usr/lib/libaipa4684.so.0.0.0",
                                                          "/usr/lib/libaipa4693.so.0",
                                                          "/usr/lib/libaipa4693.so.0.0.0",
                                                          "/usr/lib/libaipa4694.so.0",
                                                          "/usr/lib/libaipa4694.so.0.0.0",
                                                          "/usr/lib/libaipa4695.so.0",
                                                          "/usr/lib/libaipa4695.so.0.0.0",
                                                          "/usr/lib/libaipa74m1.so.0",
                                                          "/usr/lib/libaipa74m1.so.0.0.0",
                                                          "/usr/lib/libaipa74m2.so.0",
                                                          "/usr/lib/libaipa74m2.so.0.0.0",
                                                          "/usr/lib/libaipaaspn.so.0",
                                                          "/usr/lib/libaipaaspn.so.0.0.0",
                                                          "/usr/lib/libaipajsio.so.0",
                                                          "/usr/lib/libaipajsio.so.0.0.0",
                                                          "/usr/lib/libaipajslp.so.0",
                                                          "/usr/lib/libaipajslp.so.0.0.0",
                                                          "/usr/lib/libaipavena.so.0",
                                                          "/usr/lib/libaipavena.so.0.0.0",
                                                          "/usr/lib/libaipdanop.so.0",
                                                          "/usr/lib/libaipdanop.so.0.0.0",
                                                          "/usr/lib/libaipdanum.so.0",
                                                          "/usr/lib/libaipdanum.so.0.0.0",
                                                          "/usr/lib/libaipdapa2.so.0",
                                                          "/usr/lib/libaipdapa2.so.0.0.0",
                                                          "/usr/lib/libaipdoper.so.0",
                                                          "/usr/lib/libaipdoper.so.0.0.0",
                                                          "/usr/lib/libaipdshop.so.0",
                                                          "/usr/lib/libaipdshop.so.0.0.0",
                                                          "/usr/lib/libaipdsp.so.0",
                                                          "/usr/lib/libaipdsp.so.0.0.0",
                                                          "/usr/lib/libaipjni.so",
                                                          "/usr/lib/libaipjni.so.0",
                                                          "/usr/lib/libaipjni.so.0.0.0",
                                                          "/usr/lib/libaipk117.so.0",
                                                          "/usr/lib/libaipk117.so.0.0.0",
                                                          "/usr/lib/libaipk121.so.0",
                                                          "/usr/lib/libaipk121.so.0.0.0",
                                                          "/usr/lib/libaipk133.so.0",
                                                          "/usr/lib/libaipk133.so.0.0.0",
                                                          "/usr/lib/libaipk4685.so.0",
                                                          "/usr/lib/libaipk4685.so.0.0.0",
                                                          "/usr/lib/libaipk50.so.0",
                                                          "/usr/lib/libaipk50.so.0.0.0",
                                                          "/usr/lib/libaipk83an.so.0",
                                                          "/usr/lib/libaipk83an.so.0.0.0",
                                                          "/usr/lib/libaipkbd.so.0",
                                                          "/usr/lib/libaipkbd.so.0.0.0",
                                                          "/usr/lib/libaipkbdob.so.0",
                                                          "/usr/lib/libaipkbdob.so.0.0.0",
                                                          "/usr/lib/libaipkbdsp.so.0",
                                                          "/usr/lib/libaipkbdsp.so.0.0.0",
                                                          "/usr/lib/libaipke.so.0",
                                                          "/usr/lib/libaipke.so.0.0.0",
                                                          "/usr/lib/libaipkob32.so.0",
                                                          "/usr/lib/libaipkob32.so.0.0.0",
                                                          "/usr/lib/libaipkob50.so.0",
                                                          "/usr/lib/libaipkob50.so.0.0.0",
                                                          "/usr/lib/libaipkor1c.so.0",
                                                          "/usr/lib/libaipkor1c.so.0.0.0",
                                                          "/usr/lib/libaipkplu.so.0",
                                                          "/usr/lib/libaipkplu.so.0.0.0",
                                                          "/usr/lib/libaipktxt.so.0",
                                                          "/usr/lib/libaipktxt.so.0.0.0",
                                                          "/usr/lib/libaipkv.so.0",
                                                          "/usr/lib/libaipkv.so.0.0.0",
                                                          "/usr/lib/libaipkvi.so.0",
                                                          "/usr/lib/libaipkvi.so.0.0.0",
                                                          "/usr/lib/libaiplib.so",
                                                          "/usr/lib/libaiplib.so.0",
                                                          "/usr/lib/libaiplib.so.0.0.0",
                                                          "/usr/lib/libaipms2sp.so.0",
                                                          "/usr/lib/libaipms2sp.so.0.0.0",
                                                          "/usr/lib/libaipms3sp.so.0",
                                                          "/usr/lib/libaipms3sp.so.0.0.0",
                                                          "/usr/lib/libaipmsr.so.0",
                                                          "/usr/lib/libaipmsr.so.0.0.0",
                                                          "/usr/lib/libaipmsr1.so.0",
                                                          "/usr/lib/libaipmsr1.so.0.0.0",
                                                          "/usr/lib/libaipmsr2.so.0",
                                                          "/usr/lib/libaipmsr2.so.0.0.0",
                                                          "/usr/lib/libaipmsr3.so.0",
                                                          "/usr/lib/libaipmsr3.so.0.0.0",
                                                          "/usr/lib/libaipmsrj.so.0",
                                                          "/usr/lib/libaipmsrj.so.0.0.0",
                                                          "/usr/lib/libaipn93m1.so.0",
                                                          "/usr/lib/libaipn93m1.so.0.0.0",
                                                          "/usr/lib/libaipn93s.so.0",
                                                          "/usr/lib/libaipn93s.so.0.0.0",
                                                          "/usr/lib/libaipnls.so.0",
                                                          "/usr/lib/libaipnls.so.0.0.0",
                                                          "/usr/lib/libaipnmmp.so.0",
                                                          "/usr/lib/libaipnmmp.so.0.0.0",
                                                          "/usr/lib/libaipnmmpp.so.0",
                                                          "/usr/lib/libaipnmmpp.so.0.0.0",
                                                          "/usr/lib/libaipnvram.so.0",
                                                          "/usr/lib/libaipnvram.so.0.0.0",
                                                          "/usr/lib/libaipp46.so.0",
                                                          "/usr/lib/libaipp46.so.0.0.0",
                                                          "/usr/lib/libaipp83m2.so.0",
                                                          "/usr/lib/libaipp83m2.so.0.0.0",
                                                          "/usr/lib/libaipp93m4.so.0",
                                                          "/usr/lib/libaipp93m4.so.0.0.0",
                                                          "/usr/lib/libaippm3f.so.0",
                                                          "/usr/lib/libaippm3f.so.0.0.0",
                                                          "/usr/lib/libaipprnt.so.0",
                                                          "/usr/lib/libaipprnt.so.0.0.0",
                                                          "/usr/lib/libaippsrj.so.0",
                                                          "/usr/lib/libaippsrj.so.0.0.0",
                                                          "/usr/lib/libaipptrj.so.0",
                                                          "/usr/lib/libaipptrj.so.0.0.0",
                                                          "/usr/lib/libaiprs232.so.0",
                                                          "/usr/lib/libaiprs232.so.0.0.0",
                                                          "/usr/lib/libaips8612.so.0",
                                                          "/usr/lib/libaips8612.so.0.0.0",
                                                          "/usr/lib/libaips8634.so.0",
                                                          "/usr/lib/libaips8634.so.0.0.0",
                                                          "/usr/lib/libaipscale.so.0",
                                                          "/usr/lib/libaipscale.so.0.0.0",
                                                          "/usr/lib/libaipscan.so.0",
                                                          "/usr/lib/libaipscan.so.0.0.0",
                                                          "/usr/lib/libaipsf87.so.0",
                                                          "/usr/lib/libaipsf87.so.0.0.0",
                                                          "/usr/lib/libaipsf96.so.0",
                                                          "/usr/lib/libaipsf96.so.0.0.0",
                                                          "/usr/lib/libaipsf97.so.0",
                                                          "/usr/lib/libaipsf97.so.0.0.0",
                                                          "/usr/lib/libaipsf98.so.0",
                                                          "/usr/lib/libaipsf98.so.0.0.0",
                                                          "/usr/lib/libaipshh1.so.0",
                                                          "/usr/lib/libaipshh1.so.0.0.0",
                                                          "/usr/lib/libaipshh2.so.0",
                                                          "/usr/lib/libaipshh2.so.0.0.0",
                                                          "/usr/lib/libaipshh20.so.0",
                                                          "/usr/lib/libaipshh20.so.0.0.0",
                                                          "/usr/lib/libaipsl87.so.0",
                                                          "/usr/lib/libaipsl87.so.0.0.0",
                                                          "/usr/lib/libaipsl96.so.0",
                                                          "/usr/lib/libaipsl96.so.0.0.0",
                                                          "/usr/lib/libaipso4a.so.0",
                                                          "/usr/lib/libaipso4a.so.0.0.0",
                                                          "/usr/lib/libaipso4b.so.0",
                                                          "/usr/lib/libaipso4b.so.0.0.0",
                                                          "/usr/lib/libaipso6e.so.0",
                                                          "/usr/lib/libaipso6e.so.0.0.0",
                                                          "/usr/lib/libaipsys.so.0",
                                                          "/usr/lib/libaipsys.so.0.0.0",
                                                          "/usr/lib/libaipt95m1.so.0",
                                                          "/usr/lib/libaipt95m1.so.0.0.0",
                                                          "/usr/lib/libaiptelo1.so.0",
                                                          "/usr/lib/libaiptelo1.so.0.0.0",
                                                          "/usr/lib/libaiptill.so.0",
                                                          "/usr/lib/libaiptill.so.0.0.0",
                                                          "/usr/lib/libaiptor5c.so.0",
                                                          "/usr/lib/libaiptor5c.so.0.0.0",
                                                          "/usr/lib/libaiptouch.so.0",
                                                          "/usr/lib/libaiptouch.so.0.0.0",
                                                          "/usr/lib/libaiptutil.so",
                                                          "/usr/lib/libaiptutil.so.0",
                                                          "/usr/sbin",
                                                          "/usr/sbin/aipctrl",
                                                          "/usr/share",
                                                          "/usr/share/pos",
                                                          "/usr/share/pos/aip002.kbd",
                                                          "/usr/share/pos/aip006.kbd",
                                                          "/usr/share/pos/aip006ps2.kbd",
                                                          "/usr/share/pos/aip019.kbd",
                                                          "/usr/share/pos/fonts",
                                                          "/usr/share/pos/fonts/cp00437.fon",
                                                          "/usr/share/pos/fonts/cp00819.fon",
                                                          "/usr/share/pos/fonts/cp00850.fon",
                                                          "/usr/share/pos/fonts/cp00852.fon",
                                                          "/usr/share/pos/fonts/cp00855.fon",
                                                          "/usr/share/pos/fonts/cp00857.fon",
                                                          "/usr/share/pos/fonts/cp00858.fon",
                                                          "/usr/share/pos/fonts/cp00860.fon",
                                                          "/usr/share/pos/fonts/cp00861.fon",
                                                          "/usr/share/pos/fonts/cp00862.fon",
                                                          "/usr/share/pos/fonts/cp00863.fon",
                                                          "/usr/share/pos/fonts/cp00864.fon",
                                                          "/usr/share/pos/fonts/cp00865.fon",
                                                          "/usr/share/pos/fonts/cp00866.fon",
                                                          "/usr/share/pos/fonts/cp00869.fon",
                                                          "/usr/share/pos/fonts/cp01116.fon",
                                                          "/usr/share/pos/fonts/cp01117.fon",
                                                          "/usr/share/pos/fonts/cp01118.fon",
                                                          "/usr/share/pos/fonts/cp01119.fon",
                                                          "/usr/share/pos/fonts/cp01250.fon",
                                                          "/usr/share/pos/fonts/cp01251.fon",
                                                          "/usr/share/pos/fonts/cp01252.fon",
                                                          "/usr/share/pos/fonts/cp01253.fon",
                                                          "/usr/share/pos/fonts/cp01254.fon",
                                                          "/usr/share/pos/fonts/cp01257.fon",
                                                          "/usr/share/pos/fonts/m4a00850.fon",
                                                          "/usr/share/pos/fonts/m4a00932.fon",
                                                          "/usr/share/pos/fonts/m4a00949.fon",
                                                          "/var/lib/misc",
                                                          "/var/lib/misc/aipsys.res",
                                                          "/var/lib/misc/aiptutil.conf"};
}
