/*
 * Turns one UPOS device's management service into a CIMDevice holding named property values, one
 * device per visit. Each visitX method replaces the held device with a new CIMDevice built from
 * the service's category and ID. It then calls addCommonProperties and a category-specific add
 * method, in that order. addCommonProperties reads control and service properties directly and by
 * reflection, may fetch a fresh statistics string from the service, and parses it into the shared
 * UPOSStatisticsParser. The category methods read that same parser, so they depend on that parse
 * having run first.
 */
package jpos.sysmgmt;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jpos.BaseControl;
import jpos.services.BaseService;
import jpos.services.CashDrawerService19;
import jpos.services.CheckScannerService19;
import jpos.services.FiscalPrinterService19;
import jpos.services.HardTotalsService19;
import jpos.services.KeylockService19;
import jpos.services.LineDisplayService19;
import jpos.services.MICRService19;
import jpos.services.MSRService19;
import jpos.services.POSKeyboardService19;
import jpos.services.POSPrinterService19;
import jpos.services.ScaleService19;
import jpos.services.ToneIndicatorService19;
import jpos.sysmgmt.xml.UPOSStatisticsParser;

/**
 * Visitor over management services that keeps the result of the latest visit in uposDevice.
 * Callers read it back with getCIMDevice, and one instance holds one device at a time, so the
 * result must be read before the next visit.
 */
public class UPOSDeviceAdapterVisitor extends DefaultUPOSManagementServicesDeviceV {
	/**
	 * Device built by the latest visit. It is stored before any properties are added, so it can
	 * hold a partly filled device when property gathering throws. It is null before the first
	 * visit and after resetCIMDevice.
	 */
	private CIMDevice uposDevice = null;
	/**
	 * Created on first use by getUposStatsParser and kept for the lifetime of the visitor, so
	 * every visit parses into and reads from this one instance.
	 */
	private UPOSStatisticsParser statsParser = null;
	/**
	 * Every trace call below checks isOn first, so caught failures are only visible when this
	 * tracer is switched on.
	 */
	private final Tracer tracer = TracerFactory.getInstance().createTracer(
			"SystemMgmt", "UPOSDeviceAdapterVisitor");
	/**
	 * Used both as the starting value of the statistics out-parameter slot and as the empty value
	 * that decode maps to 0.
	 */
	public static final String EMPTY_STRING = "";

	/**
	 * Drops the held device so getCIMDevice returns null until the next visit; the statistics
	 * parser is not touched.
	 */
	public void resetCIMDevice() {
		uposDevice = null;
	}

	/**
	 * Returns the device from the latest visit, or null if no visit ran since construction or the
	 * last reset.
	 */
	public CIMDevice getCIMDevice() {
		return uposDevice;
	}

	/**
	 * Same three steps as every other visit method: replace the held device, add common properties
	 * (which throws RuntimeException on failure), then add cash drawer properties. The new device
	 * is stored before either add step, so it stays reachable through getCIMDevice even if the
	 * common step throws.
	 */
	public void visitCashDrawer(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addCashDrawerProperties(uposDevice, service);
	}

	public void visitCheckScanner(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addCheckScannerProperties(uposDevice, service);
	}

	public void visitFiscalPrinter(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addFiscalPrinterProperties(uposDevice, service);
	}

	public void visitHardTotals(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addHardTotalsProperties(uposDevice, service);
	}

	public void visitKeylock(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addKeylockProperties(uposDevice, service);
	}

	public void visitLineDisplay(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addLineDisplayProperties(uposDevice, service);
	}

	public void visitMICR(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addMICRProperties(uposDevice, service);
	}

	/**
	 * Unlike most categories, the motion sensor step reads no service properties, only statistics
	 * parsed during the common step.
	 */
	public void visitMotionSensor(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addMotionSensorProperties(uposDevice, service);
	}

	public void visitMSR(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addMSRProperties(uposDevice, service);
	}

	public void visitPOSKeyboard(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addPOSKeyboardProperties(uposDevice, service);
	}

	public void visitPOSPrinter(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addPOSPrinterProperties(uposDevice, service);
	}

	public void visitScale(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addScaleProperties(uposDevice, service);
	}

	/**
	 * The scanner step, like the motion sensor one, only adds a statistic from the parse done in
	 * the common step.
	 */
	public void visitScanner(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addScannerProperties(uposDevice, service);
	}

	public void visitToneIndicator(UPOSManagementService service) {
		uposDevice = new CIMDevice(service.getDeviceCategory(), service.getID());
		addCommonProperties(uposDevice, service);
		addToneIndicatorProperties(uposDevice, service);
	}

	/**
	 * Adds the properties every category shares, in three stages: fixed getters on the control and
	 * service, reflected getters on the service, then statistics. Any exception in any stage is
	 * traced and rethrown as a RuntimeException, so the visit stops before the category-specific
	 * step runs. This includes NoSuchMethodException when the service class lacks one of the
	 * reflected getters.
	 */
	protected void addCommonProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		BaseControl control = mgmtServ.getControl();
		BaseService service = mgmtServ.getService();
		try {
			device.add("DeviceControlVersion",
					control.getDeviceControlVersion());
			device.add("DeviceServiceVersion",
					service.getDeviceServiceVersion());
			// DeviceID comes from the management service's ID, the same value the visit methods
			// pass to the CIMDevice constructor.
			device.add("DeviceID", mgmtServ.getID());
			device.add("Name", mgmtServ.getDeviceName());
			device.add("Caption", control.getDeviceControlDescription());
			device.add("Description",
					service.getDeviceServiceDescription());

			// Looked up by name at run time, so these properties are read from whatever concrete
			// service class is present; addPropWithReflection decides from the value's type
			// whether anything is added.
			addPropWithReflection(device, service,
					"CapCompareFirmwareVersion");
			addPropWithReflection(device, service,
					"CapUpdateFirmware");

			// The power reporting properties are also reflective, so a service without one of
			// these getters fails the whole common step.
			addPropWithReflection(device, service, "CapPowerReporting");
			addPropWithReflection(device, service,
					"PhysicalDeviceName");
			addPropWithReflection(device, service,
					"PhysicalDeviceDescription");

			addPropWithReflection(device, service, "PowerNotify");
			addPropWithReflection(device, service, "PowerState");

			// Statistics are fetched from the device only when it is enabled and, where a claim is
			// required before enabling, also claimed. For example, an enabled but unclaimed device
			// with isClaimBeforeEnabled true skips the fetch, and the last string stored on the
			// management services device is parsed again instead.
			if (service.getDeviceEnabled()
					&& (!mgmtServ.getUPOSManagementServicesDevice()
							.isClaimBeforeEnabled() || (service.getClaimed()))) {
				// One-element array used as an in-out parameter: the slot starts as the empty
				// string, and the service writes the statistics text into slot 0.
				String[] stat = { EMPTY_STRING };
				// Looked up with the String[] class as its single parameter type, so the service
				// class must expose a public retrieveStatistics taking a String array.
				Method method = service.getClass().getMethod(
						"retrieveStatistics", stat.getClass());
				// Any exception thrown inside retrieveStatistics arrives wrapped in
				// InvocationTargetException and ends the common step.
				method.invoke(service, new Object[] { stat });
				// Caches the fresh result on the management services device, so later visits that
				// skip the fetch still have statistics to parse.
				mgmtServ.getUPOSManagementServicesDevice()
						.setDeviceInformationStat(stat[0]);
			}
			// Runs whether or not a fresh fetch happened, and it also primes the shared parser
			// that the category methods read next.
			addCommonDevInfoStats(
					device,
					mgmtServ.getUPOSManagementServicesDevice()
							.getDeviceInformationStat());
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting common properties.");
				tracer.print(e);
			}
			// Unlike the category methods, which swallow their errors, this rethrows, so a visit
			// without common data fails as a whole.
			throw new RuntimeException(
					"Exception gotten when getting basic data", e);
		}
	}

	// Lazily resolved classes used to classify reflected property values
	static Class booleanClass;
	/**
	 * Each field starts null and is set by the first comparison that needs it in
	 * addPropWithReflection, then reused by every later call.
	 */
	static Class integerClass;
	static Class stringClass;

	/**
	 * Calls the public no-argument getter named "get" + prop on the runtime class of object and
	 * adds the result under prop. Only Boolean, Integer and String results are added, as boolean,
	 * int and String; any other type is traced and skipped, so that property is absent. For
	 * example, prop "PowerState" calls getPowerState(), whose int return comes back boxed as
	 * Integer and is added as an int.
	 */
	protected void addPropWithReflection(CIMDevice device, Object object,
			String prop) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// A null parameter type list is treated as no parameters, so only a getter without
		// arguments matches; a missing one throws NoSuchMethodException to the caller.
		Method m = object.getClass().getMethod("get" + prop, null);
		Object value = m.invoke(object, null);

		// Boolean, Integer and String are final, so comparing the exact class matches every
		// instance of them. A null result makes value.getClass() throw NullPointerException, which
		// addCommonProperties turns into a RuntimeException.
		if (value.getClass().equals(
				booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass)) {
			device.add(prop, ((Boolean) value).booleanValue());
		} else if (value.getClass().equals(
				integerClass == null ? integerClass = classForName("java.lang.Integer") : integerClass)) {
			device.add(prop, ((Integer) value).intValue());
		} else if (value.getClass().equals(
				stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)) {
			device.add(prop, value.toString());
		} else {
			if (tracer.isOn()) {
				tracer.println("Unable to change to boolean, int or String type:"
						+ value.getClass() + " value:" + value);
			}
		}
	}

	/**
	 * The service is cast outside the try, so a service of another type throws ClassCastException
	 * to the visit caller instead of being traced; the same holds for every category method that
	 * casts. Inside the try, any exception is traced and the remaining properties, statistics
	 * included, are skipped, while those already added stay on the device.
	 */
	protected void addCashDrawerProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		CashDrawerService19 service = (CashDrawerService19) mgmtServ
				.getService();
		try {
			// Standard UPOS 1.9 properties
			device.add("CapStatus", service.getCapStatus());
			device.add("CapStatusMultiDrawerDetect", service
					.getCapStatusMultiDrawerDetect());
			// Enabled
			if (service.getDeviceEnabled()) {
				// DrawerOpened is read only while the device is enabled; otherwise the property is
				// left off the device.
				device.add("DrawerOpened", service.getDrawerOpened());
			}

			// From Statistics
			if (!getUposStatsParser().isInError()) {
				// These counters come from the statistics parsed in addCommonDevInfoStats. When
				// that parse failed, the whole block is skipped and no counter is added at all,
				// rather than each one being added as 0.
				addStat(device, "DrawerGoodOpenCount");
				addStat(device, "DrawerFailedOpenCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Follows the cash drawer pattern, but its statistics block holds only manufacturer-specific
	 * entries, read through addManSpfcStat.
	 */
	protected void addCheckScannerProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		CheckScannerService19 service = (CheckScannerService19) mgmtServ
				.getService();
		try {
			// Standard UPOS 1.9 properties
			device.add("CapAutoContrast", service.getCapAutoContrast());
			device.add("CapAutoGenerateFileID", service
					.getCapAutoGenerateFileID());
			device.add("CapAutoGenerateImageTagData", service
					.getCapAutoGenerateImageTagData());
			device.add("CapAutoSize", service.getCapAutoSize());
			device.add("CapColor", service.getCapColor());
			device.add("CapConcurrentMICR", service.getCapConcurrentMICR());
			device.add("CapContrast", service.getCapContrast());
			device.add("CapDefineCropArea", service.getCapDefineCropArea());
			device.add("CapImageFormat", service.getCapImageFormat());
			device.add("CapImageTagData", service.getCapImageTagData());
			device.add("CapMICRDevice", service.getCapMICRDevice());
			device.add("CapStoreImageFiles", service.getCapStoreImageFiles());
			device.add("CapValidationDevice", service.getCapValidationDevice());
			device.add("Color", service.getColor());
			device.add("ConcurrentMICR", service.getConcurrentMICR());
			device.add("ImageFormat", service.getImageFormat());
			device.add("MaxCropAreas", service.getMaxCropAreas());
			device.add("Quality", service.getQuality());
			device.add("QualityList", service.getQualityList());
			device.add("RemainingImagesEstimate", service
					.getRemainingImagesEstimate());

			// Enabled
			if (service.getDeviceEnabled()) {
				// Only ImageMemoryStatus waits for the enabled state; every property above is read
				// regardless of it.
				device.add("ImageMemoryStatus", service.getImageMemoryStatus());
			}

			// From Statistics
			if (!getUposStatsParser().isInError()) {
				// Manufacturer-specific counters are looked up under these exact names in the
				// parsed statistics and become 0 when absent.
				addManSpfcStat(device, "IBM_CheckScannedCount");
				addManSpfcStat(device, "IBM_ChecksFailedQualityCount");
				addManSpfcStat(device, "IBM_CheckScannerBrightnessQuality");
				addManSpfcStat(device, "IBM_CheckScannerContrastQuality");
				addManSpfcStat(device, "IBM_CheckScannerFocusQuality");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Same pattern: the enabled-only block holds the paper-state and country properties, and the
	 * statistics list matches the one used for POS printers.
	 */
	protected void addFiscalPrinterProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		FiscalPrinterService19 service = (FiscalPrinterService19) mgmtServ
				.getService();
		try {
			// Standard UPOS 1.9 properties
			device.add("CapCoverSensor", service.getCapCoverSensor());
			device.add("CapJrnEmptySensor", service.getCapJrnEmptySensor());
			device.add("CapJrnNearEndSensor", service.getCapJrnNearEndSensor());
			device.add("CapJrnPresent", service.getCapJrnPresent());
			device.add("CapRecEmptySensor", service.getCapRecEmptySensor());
			device.add("CapRecNearEndSensor", service.getCapRecNearEndSensor());
			device.add("CapRecPresent", service.getCapRecPresent());
			device.add("CapSlpEmptySensor", service.getCapSlpEmptySensor());
			device.add("CapSlpFullSlip", service.getCapSlpFullSlip());
			device.add("CapSlpNearEndSensor", service.getCapSlpNearEndSensor());
			device.add("CapSlpPresent", service.getCapSlpPresent());

			// Enabled
			if (service.getDeviceEnabled()) {
				device.add("CountryCode", service.getCountryCode());
				device.add("JrnEmpty", service.getJrnEmpty());
				device.add("JrnNearEnd", service.getJrnNearEnd());
				device.add("RecEmpty", service.getRecEmpty());
				device.add("RecNearEnd", service.getRecNearEnd());
				device.add("SlpEmpty", service.getSlpEmpty());
				device.add("SlpNearEnd", service.getSlpNearEnd());
			}

			if (!getUposStatsParser().isInError()) {
				// Each counter here is read from the event parameter values of the parsed
				// statistics and decoded to a long.
				addStat(device, "BarcodePrintedCount");
				addStat(device, "FormInsertionCount");
				addStat(device, "HomeErrorCount");
				addStat(device, "JournalCharacterPrintedCount");
				addStat(device, "JournalLinePrintedCount");
				addStat(device, "MaximumTempReachedCount");
				addStat(device, "NVRAMWriteCount");
				addStat(device, "PaperCutCount");
				addStat(device, "FailedPaperCutCount");
				addStat(device, "PrinterFaultCount");
				addStat(device, "PrintSideChangeCount");
				addStat(device, "FailedPrintSideChangeCount");
				addStat(device, "ReceiptCharacterPrintedCount");
				addStat(device, "ReceiptCoverOpenCount");
				addStat(device, "ReceiptLineFeedCount");
				addStat(device, "ReceiptLinePrintedCount");
				addStat(device, "SlipCharacterPrintedCount");
				addStat(device, "SlipCoverOpenCount");
				addStat(device, "SlipLineFeedCount");
				addStat(device, "SlipLinePrintedCount");
				addStat(device, "StampFiredCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Has no statistics block, so hard totals devices get only the common statistics.
	 */
	protected void addHardTotalsProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		HardTotalsService19 service = (HardTotalsService19) mgmtServ
				.getService();
		try {
			// Standard UPOS 1.9 properties
			device.add("CapErrorDetection", service.getCapErrorDetection());
			device.add("CapSingleFile", service.getCapSingleFile());
			device.add("CapTransactions", service.getCapTransactions());

			// Enabled
			if (service.getDeviceEnabled()) {
				// TotalsSize is read only while the device is enabled.
				device.add("TotalsSize", service.getTotalsSize());
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Mixes a standard counter read by addStat with manufacturer-specific ones read by
	 * addManSpfcStat; the two helpers look in different parts of the parsed statistics.
	 */
	protected void addKeylockProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		KeylockService19 service = (KeylockService19) mgmtServ.getService();
		try {
			// Standard UPOS 1.9 properties
			device.add("PositionCount", service.getPositionCount());

			// Enabled
			if (service.getDeviceEnabled()) {
				device.add("KeyPosition", service.getKeyPosition());
			}
			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "LockPositionChangeCount");
				addManSpfcStat(device, "IBM_PowerCycleCount");
				addManSpfcStat(device, "IBM_UnexpectedResetsCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * All capability and layout properties are read regardless of state; only the character set,
	 * brightness and screen mode wait for the device to be enabled.
	 */
	protected void addLineDisplayProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		LineDisplayService19 service = (LineDisplayService19) mgmtServ
				.getService();
		try {
			// Standard UPOS 1.9 properties
			device.add("CapBlink", service.getCapBlink());
			device.add("CapBitmap", service.getCapBitmap());
			device.add("CapBlinkRate", service.getCapBlinkRate());
			device.add("CapBrightness", service.getCapBrightness());
			device.add("CapCharacterSet", service.getCapCharacterSet());
			device.add("CapCursorType", service.getCapCursorType());
			device.add("CapCustomGlyph", service.getCapCustomGlyph());
			device.add("CapDescriptors", service.getCapDescriptors());
			device.add("CapHMarquee", service.getCapHMarquee());
			device.add("CapICharWait", service.getCapICharWait());
			device.add("CapMapCharacterSet", service.getCapMapCharacterSet());
			device.add("CapReadBack", service.getCapReadBack());
			device.add("CapReverse", service.getCapReverse());
			device.add("CapScreenMode", service.getCapScreenMode());
			device.add("CapVMarquee", service.getCapVMarquee());
			device.add("BlinkRate", service.getBlinkRate());
			device.add("CharacterSetList", service.getCharacterSetList());
			device.add("Columns", service.getColumns());
			device.add("CustomGlyphList", service.getCustomGlyphList());
			device.add("DeviceColumns", service.getDeviceColumns());
			device.add("DeviceDescriptors", service.getDeviceDescriptors());
			device.add("DeviceRows", service.getDeviceRows());
			device.add("DeviceWindows", service.getDeviceWindows());
			device.add("GlyphHeight", service.getGlyphHeight());
			device.add("GlyphWidth", service.getGlyphWidth());
			device.add("MaximumX", service.getMaximumX());
			device.add("MaximumY", service.getMaximumY());
			device.add("Rows", service.getRows());
			device.add("ScreenModeList", service.getScreenModeList());

			// Enabled
			if (service.getDeviceEnabled()) {
				device.add("CharacterSet", service.getCharacterSet());
				device.add("DeviceBrightness", service.getDeviceBrightness());
				device.add("ScreenMode", service.getScreenMode());
			}

			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "OnlineTransitionCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Reads a single capability, then the read counters and one manufacturer-specific value from
	 * the statistics.
	 */
	protected void addMICRProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		MICRService19 service = (MICRService19) mgmtServ.getService();
		try {
			// Standard UPOS 1.9 properties
			device.add("CapValidationDevice", service.getCapValidationDevice());

			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "GoodReadCount");
				addStat(device, "FailedReadCount");
				addStat(device, "FailedDataParseCount");
				addManSpfcStat(device, "IBM_CurrentMICRNoiseValue");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * The service is never cast here, so this step cannot fail on the service's type; only
	 * statistics access can throw.
	 */
	protected void addMotionSensorProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		try {
			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "MotionEventCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Adds the capabilities and the current decode settings without checking the enabled state,
	 * then the read counters for each track.
	 */
	protected void addMSRProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		MSRService19 service = (MSRService19) mgmtServ.getService();
		try {
			// Standard UPOS 1.9 properties
			device.add("CapISO", service.getCapISO());
			device.add("CapJISOne", service.getCapJISOne());
			device.add("CapJISTwo", service.getCapJISTwo());
			device.add("CapTransmitSentinels", service
					.getCapTransmitSentinels());

			device.add("DecodeData", service.getDecodeData());
			device.add("ErrorReportingType", service.getErrorReportingType());
			device.add("ParseDecodeData", service.getParseDecodeData());
			device.add("TracksToRead", service.getTracksToRead());
			device.add("TransmitSentinels", service.getTransmitSentinels());

			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "GoodReadCount");
				addStat(device, "FailedReadCount");
				addStat(device, "UnreadableCardCount");
				addStat(device, "MissingStartSentinelTrack1Count");
				addStat(device, "ParityLRCErrorTrack1Count");
				addStat(device, "MissingStartSentinelTrack2Count");
				addStat(device, "ParityLRCErrorTrack2Count");
				addStat(device, "MissingStartSentinelTrack3Count");
				addStat(device, "ParityLRCErrorTrack3Count");
				addStat(device, "MissingStartSentinelTrack4Count");
				addStat(device, "ParityLRCErrorTrack4Count");
				addManSpfcStat(device, "IBM_PowerCycleCount");
				addManSpfcStat(device, "IBM_UnexpectedResetsCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Reads the key data and event type properties without checking the enabled state.
	 */
	protected void addPOSKeyboardProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		POSKeyboardService19 service = (POSKeyboardService19) mgmtServ
				.getService();
		try {
			// Property
			device.add("CapKeyUp", service.getCapKeyUp());
			device.add("EventTypes", service.getEventTypes());
			device.add("POSKeyData", service.getPOSKeyData());
			device.add("POSKeyEventType", service.getPOSKeyEventType());

			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "KeyPressedCount");
				addManSpfcStat(device, "IBM_PowerCycleCount");
				addManSpfcStat(device, "IBM_UnexpectedResetsCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * The largest category: capabilities and lists are always read, per-station state only while
	 * enabled, then standard and manufacturer-specific counters. A failure in any getter stops
	 * everything after it, so properties late in this method are the ones most often missing.
	 */
	protected void addPOSPrinterProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		POSPrinterService19 service = (POSPrinterService19) mgmtServ
				.getService();
		try {
			// Properties
			device.add("CapCharacterSet", service.getCapCharacterSet());
			device.add("CapConcurrentJrnRec", service.getCapConcurrentJrnRec());
			device.add("CapConcurrentJrnSlp", service.getCapConcurrentJrnSlp());
			device.add("CapConcurrentPageMode", service
					.getCapConcurrentPageMode());
			device.add("CapConcurrentRecSlp", service.getCapConcurrentRecSlp());
			device.add("CapCoverSensor", service.getCapCoverSensor());
			device.add("CapMapCharacterSet", service.getCapMapCharacterSet());

			device.add("CapJrnPresent", service.getCapJrnPresent());
			device.add("CapJrnEmptySensor", service.getCapJrnEmptySensor());
			device.add("CapJrnNearEndSensor", service.getCapJrnNearEndSensor());
			device.add("CapJrnCartridgeSensor", service
					.getCapJrnCartridgeSensor());

			device.add("CapRecPresent", service.getCapRecPresent());
			device.add("CapRecEmptySensor", service.getCapRecEmptySensor());
			device.add("CapRecNearEndSensor", service.getCapRecNearEndSensor());
			device.add("CapRecPapercut", service.getCapRecPapercut());
			device.add("CapRecStamp", service.getCapRecStamp());
			device.add("CapRecCartridgeSensor", service
					.getCapRecCartridgeSensor());
			device.add("CapRecMarkFeed", service.getCapRecMarkFeed());
			device.add("CapRecPageMode", service.getCapRecPageMode());

			device.add("CapSlpPresent", service.getCapSlpPresent());
			device.add("CapSlpFullslip", service.getCapSlpFullslip());
			device.add("CapSlpEmptySensor", service.getCapSlpEmptySensor());
			device.add("CapSlpNearEndSensor", service.getCapSlpNearEndSensor());
			device.add("CapSlpBothSidesPrint", service
					.getCapSlpBothSidesPrint());
			device.add("CapSlpCartridgeSensor", service
					.getCapSlpCartridgeSensor());
			device.add("CapSlpPageMode", service.getCapSlpPageMode());

			device.add("CartridgeNotify", service.getCartridgeNotify());
			device.add("CharacterSetList", service.getCharacterSetList());
			device.add("FontTypefaceList", service.getFontTypefaceList());
			device.add("MapCharacterSet", service.getMapCharacterSet());
			device.add("MapMode", service.getMapMode());
			device.add("PageModeArea", service.getPageModeArea());
			device.add("PageModeDescriptor", service.getPageModeDescriptor());
			device.add("JrnLineCharsList", service.getJrnLineCharsList());
			device.add("RecLineCharsList", service.getRecLineCharsList());
			device.add("SlpLineCharsList", service.getSlpLineCharsList());

			// Enabled
			if (service.getDeviceEnabled()) {
				// Station properties read only while enabled; if the device is disabled, none of
				// the properties in this block appear on the device.
				device.add("CharacterSet", service.getCharacterSet());
				device.add("CoverOpen", service.getCoverOpen());
				device.add("JrnLineChars", service.getJrnLineChars());
				device.add("JrnLineHeight", service.getJrnLineHeight());
				device.add("JrnLineSpacing", service.getJrnLineSpacing());
				device.add("JrnLineWidth", service.getJrnLineWidth());
				device.add("JrnLetterQuality", service.getJrnLetterQuality());
				device.add("JrnEmpty", service.getJrnEmpty());
				device.add("JrnNearEnd", service.getJrnNearEnd());
				device.add("JrnCartridgeState", service.getJrnCartridgeState());
				device.add("JrnCurrentCartridge", service
						.getJrnCurrentCartridge());
				device.add("RecLineChars", service.getRecLineChars());
				device.add("RecLineHeight", service.getRecLineHeight());
				device.add("RecLineSpacing", service.getRecLineSpacing());
				device.add("RecLineWidth", service.getRecLineWidth());
				device.add("RecLetterQuality", service.getRecLetterQuality());
				device.add("RecEmpty", service.getRecEmpty());
				device.add("RecNearEnd", service.getRecNearEnd());
				device.add("RecSidewaysMaxChars", service
						.getRecSidewaysMaxChars());
				device.add("RecSidewaysMaxLines", service
						.getRecSidewaysMaxLines());
				device.add("RecCartridgeState", service.getRecCartridgeState());
				device.add("RecCurrentCartridge", service
						.getRecCurrentCartridge());
				device.add("SlpLineChars", service.getSlpLineChars());
				device.add("SlpLineHeight", service.getSlpLineHeight());
				device.add("SlpLineSpacing", service.getSlpLineSpacing());
				device.add("SlpLineWidth", service.getSlpLineWidth());
				device.add("SlpLetterQuality", service.getSlpLetterQuality());
				device.add("SlpEmpty", service.getSlpEmpty());
				device.add("SlpNearEnd", service.getSlpNearEnd());
				device.add("SlpCartridgeState", service.getSlpCartridgeState());
				device.add("SlpCurrentCartridge", service
						.getSlpCurrentCartridge());
				device.add("SlpSidewaysMaxChars", service
						.getSlpSidewaysMaxChars());
				device.add("SlpSidewaysMaxLines", service
						.getSlpSidewaysMaxLines());
			}

			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "BarcodePrintedCount");
				addStat(device, "FormInsertionCount");
				addStat(device, "HomeErrorCount");
				addStat(device, "JournalCharacterPrintedCount");
				addStat(device, "JournalLinePrintedCount");
				addStat(device, "MaximumTempReachedCount");
				addStat(device, "NVRAMWriteCount");
				addStat(device, "PaperCutCount");
				addStat(device, "FailedPaperCutCount");
				addStat(device, "PrinterFaultCount");
				addStat(device, "PrintSideChangeCount");
				addStat(device, "FailedPrintSideChangeCount");
				addStat(device, "ReceiptCharacterPrintedCount");
				addStat(device, "ReceiptCoverOpenCount");
				addStat(device, "ReceiptLineFeedCount");
				addStat(device, "ReceiptLinePrintedCount");
				addStat(device, "SlipCharacterPrintedCount");
				addStat(device, "SlipCoverOpenCount");
				addStat(device, "SlipLineFeedCount");
				addStat(device, "SlipLinePrintedCount");
				addStat(device, "StampFiredCount");
				// Manufacturer Specific Statistics
				addManSpfcStat(device, "IBM_ReceiptPaperRemaining");
				addManSpfcStat(device, "IBM_UnexpectedSlipCoverOpenCount");
				addManSpfcStat(device, "IBM_SlipFeedErrorCount");
				addManSpfcStat(device, "IBM_ReceiptPaperJamCount");
				addManSpfcStat(device, "IBM_FlashWriteFailedCount");
				addManSpfcStat(device, "IBM_UnexpectedRecCoverOpenCount");
				addManSpfcStat(device, "IBM_ImpactHeadFailedCount");
				addManSpfcStat(device, "IBM_ThermalPrintHeadElementFailure");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Reads the capability and weight properties without checking the enabled state, then the
	 * scale counters.
	 */
	protected void addScaleProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		ScaleService19 service = (ScaleService19) mgmtServ.getService();
		try {
			device.add("CapDisplay", service.getCapDisplay());
			device.add("CapDisplayText", service.getCapDisplayText());
			device.add("CapPriceCalculating", service.getCapPriceCalculating());
			device.add("CapStatusUpdate", service.getCapStatusUpdate());
			device.add("CapTareWeight", service.getCapTareWeight());
			device.add("CapZeroScale", service.getCapZeroScale());
			device.add("MaxDisplayTextChars", service.getMaxDisplayTextChars());
			device.add("MaximumWeight", service.getMaximumWeight());
			device.add("WeightUnit", service.getWeightUnit());

			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "CalibrationCount");
				addStat(device, "GoodWeightReadCount");
				addStat(device, "RezeroCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * No cast and no service properties, only one counter from the parsed statistics.
	 */
	protected void addScannerProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		try {
			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "GoodScanCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Reads the two capabilities, then one standard and two manufacturer-specific counters.
	 */
	protected void addToneIndicatorProperties(CIMDevice device,
			UPOSManagementService mgmtServ) {
		ToneIndicatorService19 service = (ToneIndicatorService19) mgmtServ
				.getService();
		try {
			device.add("CapPitch", service.getCapPitch());
			device.add("CapVolume", service.getCapVolume());
			// From Statistics
			if (!getUposStatsParser().isInError()) {
				addStat(device, "ToneSoundedCount");
				addManSpfcStat(device, "IBM_PowerCycleCount");
				addManSpfcStat(device, "IBM_UnexpectedResetsCount");
			}
		} catch (Exception e) {
			if (tracer.isOn()) {
				tracer.println("An error happen when getting "
						+ mgmtServ.getDeviceCategory() + " properties.");
				tracer.print(e);
			}
		}
	}

	/**
	 * Parses the statistics string into the shared parser and adds the statistics every category
	 * shares. It must run before the category methods, which read this parse's result and check
	 * its error state themselves.
	 */
	private void addCommonDevInfoStats(CIMDevice device, String stats) {
		getUposStatsParser().parse(stats);
		// On a parse error, none of the common statistics are added. The same error state also
		// makes each category method skip its own statistics block.
		if (getUposStatsParser().isInError()) {
			if (tracer.isOn()) {
				tracer.println("addCommonDevInfoStats :"
						+ "An error happen when getting "
						+ device.getDeviceCategory() + " statistic properties.");
				tracer.print(getUposStatsParser().getError());
			}
			return;
		}
		addStat(device, "HoursPoweredCount");
		addStat(device, "CommunicationErrorCount");
		// Bus is filled from the equipment element named Interface, so the property name and the
		// statistics name differ here.
		device.add("Bus", getUposStatsParser().getEquipmentElemValue(
				"Interface"));
		addEquipStat(device, "UnifiedPOSVersion");
		// Device Category from the equipment element attribute
		device.add("DeviceCategory", getUposStatsParser()
				.getEquipmentElemAttribute("DeviceCategory", "UPOS"));
		// Equipment values are added as the parser returns them, without numeric decoding.
		addEquipStat(device, "FirmwareRevision");
		addEquipStat(device, "ManufactureDate");
		addEquipStat(device, "ManufacturerName");
		addEquipStat(device, "MechanicalRevision");
		addEquipStat(device, "ModelName");
		addEquipStat(device, "SerialNumber");
		addEquipStat(device, "InstallDate");
	}

	/**
	 * @return the statsParser
	 */
	protected UPOSStatisticsParser getUposStatsParser() {
		// Created on the first request; every later call, in any visit, returns this same
		// instance.
		if (statsParser == null) {
			statsParser = new UPOSStatisticsParser();
		}
		return statsParser;
	}

	/**
	 * Copies an equipment element value under the same name, without conversion.
	 */
	protected void addEquipStat(CIMDevice device, String stat) {
		device.add(stat, getUposStatsParser()
				.getEquipmentElemValue(stat));
	}

	/**
	 * Reads an event parameter value under the given name and stores it as a long. For example, a
	 * value "42" is added as 42 and an absent one as 0.
	 */
	protected void addStat(CIMDevice device, String stat) {
		device.add(stat, decode(getUposStatsParser().getEventParamValue(
				stat)));
	}

	/**
	 * Same as addStat, but reads the manufacturer-specific values of the parsed statistics.
	 */
	protected void addManSpfcStat(CIMDevice device, String stat) {
		device.add(stat, decode(getUposStatsParser()
				.getEventManufacturerSpecificValue(stat)));
	}

	/**
	 * Converts a statistics value to a long, returning 0 for null, empty or unparsable text, so a
	 * missing statistic looks the same as a zero count.
	 */
	long decode(String value) {
		long ret = 0;
		if ((value == null) || (value.equals(EMPTY_STRING))) {
			return ret;
		}

		try {
			// Long.decode accepts decimal, hexadecimal with 0x, 0X or #, and octal with a leading
			// 0, plus an optional sign. For example, "0x1F" gives 31 and "017" gives 15, not 17.
			ret = Long.decode(value).longValue();
		} catch (NumberFormatException e) {
			// A parse failure leaves ret at 0 and is reported only through the tracer.
			if (tracer.isOn()) {
				tracer.println("Unable to decode \"" + value
						+ "\" to long type");
				tracer.print(e);
			}
		}
		return ret;
	}

	/**
	 * Resolves a class by name for the lazily set class fields used in addPropWithReflection.
	 */
	private static Class classForName(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			// Rethrows a missing class as NoClassDefFoundError with the original exception as its
			// cause. Being an Error, it passes through the catch (Exception) blocks of the
			// callers.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
