/*
 * Builds JavaPOS entries for serial-attached devices out of sample entries and adds them to the
 * live registry. Construction runs init, which collects up to seven serial port names (mapping
 * ttySn to COM(n+1)), reads the system id and name, and fills a sorted set of per-category
 * property objects whose device types, serial ports and offline suggestions depend on that id.
 * getJposEntry picks the sample entry from jposSample.xml that matches category, type and bus, and
 * stamps the logical name and port on it. addJposEntry hands that entry to each RS232 populator,
 * adds it through JclHelper, optionally saves, then reloads the registry.
 */
package com.ibm.jpos.tools.sdicc.config;

import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jutil.SystemUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.HandlePopulator;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232HandlePopulator;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232Util;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.JclHelper;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.comm.CommPortIdentifier;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

/**
 * The AddJposEntryModel class adds JPOS entries to the JposEntryRegistry
 * 
 * The supported device categories and serial ports depend on the system id.
 */
public class AddJposEntryModel  {

  /**
   * Base for the per-category property objects held in deviceCategories. Ordering, and so TreeSet
   * equality, depends only on toString, which each subclass sets to its category name. A second
   * object of a category already in the set is therefore ignored by add, and the first one's
   * device types are kept.
   */
  abstract class AbstractDeviceProperties implements DeviceProperties, Comparable {
    AbstractDeviceProperties(String[] deviceTypes) {
      this.deviceTypes = deviceTypes;
    }
    public String[] getDeviceTypes() {
      return deviceTypes;
    }
    /**
     * Compares category names as strings, so deviceCategories iterates in alphabetical category
     * order; d is only used through toString.
     */
    public int compareTo(Object d) {
      return toString().compareTo(d.toString());
    }
    private String[] deviceTypes = null;
  }

  class CashDrawerProperties extends AbstractDeviceProperties {
    CashDrawerProperties(String[] deviceTypes) {
      super(deviceTypes);
    }
    /**
     * Every cash drawer type is offered COM4 only, whatever the system id.
     */
    public String[] getSerialPorts(String deviceType) {
      return SERIAL_PORT_COM4;
    }
    public String toString() {
      return DevCats.CASHDRAWER_DEVCAT.toString();
    }
    public String getSuggestion(String deviceType) {
      // Type "A" (case-insensitive, so "a" too) gets the A suggestion; "B" and any other non-null
      // type get the B one; a null type throws NullPointerException.
      return deviceType.equalsIgnoreCase( CASHDRAWER_DEVICE_TYPES[ 0 ] ) ?
        SdiccConst.MSG_CONFIG_CD_A_OFFLINE_SUGGESTION :
        SdiccConst.MSG_CONFIG_CD_B_OFFLINE_SUGGESTION ;
    }
  }

  class LineDisplayProperties extends AbstractDeviceProperties {
    LineDisplayProperties(String[] deviceTypes) {
      super(deviceTypes);
    }
    public String[] getSerialPorts(String deviceType) {
      // Ports come from the powered-port table for the current system; for example, system id 1
      // gives COM5 and COM6, and an id with no powered ports gives an empty array.
      return getPoweredSerialPorts(getSystemId());
    }
    public String toString() {
      return DevCats.LINEDISPLAY_DEVCAT.toString();
    }
    public String getSuggestion(String deviceType) {
      return SdiccConst.MSG_CONFIG_CABLE_OFFLINE_SUGGESTION;
    }
  }

  class MSRProperties extends AbstractDeviceProperties {
    MSRProperties(String[] deviceTypes) {
      super(deviceTypes);
    }
    /**
     * The type test uses ==, so the 4820 branch is taken only when the caller passes the constant
     * objects themselves, as getDeviceTypes supplies them; an equal string built elsewhere falls
     * through to COM3.
     */
    public String[] getSerialPorts(String deviceType) {
      // 4820 SurePoint MSRs use the regular serial ports, all other MSR types use COM3
      return deviceType == MSR_ISO_4820_DEVICE_TYPE || deviceType == MSR_JUCC_4820_DEVICE_TYPE ?
        getRegularSerialPorts(getSystemId()) : SERIAL_PORT_COM3;
    }
    public String toString() {
      return DevCats.MSR_DEVCAT.toString();
    }
    public String getSuggestion(String deviceType) {
      // Same reference test as getSerialPorts: the 4820 SurePoint types get the cable suggestion,
      // the system-named MSR types get the MSR one.
      return deviceType == MSR_ISO_4820_DEVICE_TYPE || deviceType == MSR_JUCC_4820_DEVICE_TYPE ?
        SdiccConst.MSG_CONFIG_CABLE_OFFLINE_SUGGESTION :
        SdiccConst.MSG_CONFIG_MSR_OFFLINE_SUGGESTION;
    }
  }

  class FiscalPrinterProperties extends AbstractDeviceProperties {
    FiscalPrinterProperties(String[] deviceTypes) {
      super(deviceTypes);
    }
    public String[] getSerialPorts(String deviceType) {
      // For example, system id 3 yields COM1 only, and an unlisted id yields COM1 to COM7.
      return getRegularSerialPorts(getSystemId());
    }
    public String toString() {
      return DevCats.FISCALPRINTER_DEVCAT.toString();
    }
    public String getSuggestion(String deviceType) {
      return SdiccConst.MSG_CONFIG_CABLE_OFFLINE_SUGGESTION;
    }
  }

  class POSPrinterProperties extends AbstractDeviceProperties {
    public POSPrinterProperties(String[] deviceTypes) {
      super(deviceTypes);
    }
    public String[] getSerialPorts(String deviceType) {
      // SurePOS 100 and SureOne printers are pinned to COM3; SureMark printers get the system's
      // regular ports. A null type throws NullPointerException.
      return deviceType.equals(POSPRINTER_SUREPOS_100_TYPE) || deviceType.equals(POSPRINTER_SUREONE_TYPE) ?
        SERIAL_PORT_COM3 : getRegularSerialPorts(getSystemId());
    }
    public String toString() {
      return DevCats.POSPRINTER_DEVCAT.toString();
    }
    public String getSuggestion(String deviceType) {
      // POS printers have no offline suggestion, so callers get an empty string rather than null.
      return "";
    }
  }

  class ScannerProperties extends AbstractDeviceProperties {
    ScannerProperties(String[] deviceTypes) {
      super(deviceTypes);
    }
    public String[] getSerialPorts( String deviceType ) {
      return SERIAL_PORT_COM4;
    }
    public String toString() {
      return DevCats.SCANNER_DEVCAT.toString();
    }
    public String getSuggestion( String deviceType ) {
      // Only a null type selects the no-type message; initDeviceCategories registers scanners with
      // the single type "", which is not null and so gets the regular suggestion.
      return deviceType == null ?
        SdiccConst.MSG_CONFIG_SCANNER_OFFLINE_NOTYPE_SUGGESTION :
        SdiccConst.MSG_CONFIG_SCANNER_OFFLINE_SUGGESTION;
    }
  }

  /**
   * getJposEntry maps a sample entry's device number "0" to "A" and any other number to "B", so
   * these two values are the only cash drawer types that can match.
   */
  public static final String[] CASHDRAWER_DEVICE_TYPES = { "A", "B" };

  public static final String  LINE_DISPLAY_LED_DEVICE_TYPE = "1x11 LED Display";
  public static final String  LINE_DISPLAY_VFD_DEVICE_TYPE = "2x20 Vacuum Fluorescent Display (VFD)";
  public static final String  LINE_DISPLAY_APA_DEVICE_TYPE = "All Points Addressable Character Graphics Display (APA)";

  public static final String  MSR_ISO_4820_DEVICE_TYPE = "ISO (3-track) - 4820 SurePoint";
  public static final String  MSR_JUCC_4820_DEVICE_TYPE = "JUCC - 4820 SurePoint";
  /**
   * This and the JUCC prefix are completed with the system name in initDeviceCategories, giving
   * system-specific MSR type labels.
   */
  public static final String  MSR_ISO_DEVICE_TYPE = "ISO (3-track) - ";
  public static final String  MSR_JUCC_DEVICE_TYPE = "JUCC - ";

  public static final String  FISCALPRINTER_GX3_DEVICE_TYPE = "com.ibm.jpos.services.IBMFiscalPrinter4610Gx3";
  public static final String  FISCALPRINTER_GX4_DEVICE_TYPE = "com.ibm.jpos.services.IBMFiscalPrinter4610Gx4";
  public static final String  FISCALPRINTER_GX5_DEVICE_TYPE = "com.ibm.jpos.services.IBMFiscalPrinter4610Gx5";
  public static final String  FISCALPRINTER_KX3_DEVICE_TYPE = "com.ibm.jpos.services.IBMFiscalPrinter4610Kx3";
  public static final String  FISCALPRINTER_KX4_DEVICE_TYPE = "com.ibm.jpos.services.IBMFiscalPrinter4610Kx4";
  public static final String  FISCALPRINTER_KX5_DEVICE_TYPE = "com.ibm.jpos.services.IBMFiscalPrinter4610Kx5";
  public static final String  FISCALPRINTER_SX6_1NF_DEVICE_TYPE = "com.ibm.jpos.services.IBMFiscalPrinter4610";

  public static final String  POSPRINTER_SUREONE_TYPE = "SureOne Printer";
  public static final String  POSPRINTER_SUREPOS_100_TYPE = "SurePOS 100 Printer";
  public static final String  POSPRINTER_SUREMARK_TYPE = "SureMark Printer";
  /**
   * Per-system printer choices: id 7 offers SureOne plus SureMark, id 8 SurePOS 100 plus SureMark,
   * every other id SureMark only.
   */
  public static final String[] POSPRINTER_SUREONE_TYPES = { POSPRINTER_SUREONE_TYPE, POSPRINTER_SUREMARK_TYPE };
  public static final String[] POSPRINTER_SUREPOS_100_TYPES = { POSPRINTER_SUREPOS_100_TYPE, POSPRINTER_SUREMARK_TYPE };
  public static final String[] POSPRINTER_SUREMARK_TYPES = { POSPRINTER_SUREMARK_TYPE } ;

  public static final String  SCANNER_OMNI_TYPE = "OmniScanner";
  public static final String  SCANNER_LINE_TYPE = "LineScanner";

  /**
   * Returned for systems without powered ports; initDeviceCategories tests its zero length to
   * leave line displays out.
   */
  public static final String[] SERIAL_PORT_EMPTY           = {};
  public static final String[] SERIAL_PORT_COM1            = { "COM1" };
  public static final String[] SERIAL_PORT_COM2            = { "COM2" };
  public static final String[] SERIAL_PORT_COM3            = { "COM3" };
  public static final String[] SERIAL_PORT_COM4            = { "COM4" };
  public static final String[] SERIAL_PORT_COM1_COM2       = { "COM1", "COM2" };
  public static final String[] SERIAL_PORT_COM3_COM4       = { "COM3", "COM4" };
  public static final String[] SERIAL_PORT_COM5_COM6       = { "COM5", "COM6" };
  public static final String[] SERIAL_PORT_COM1_COM2_COM6  = { "COM1", "COM2", "COM6" };
  public static final String[] SERIAL_PORT_COM1_TO_COM4    = { "COM1", "COM2", "COM3", "COM4" };
  public static final String[] SERIAL_PORT_COM1_TO_COM7    = { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7" };
  public static final String[] SERIAL_PORT_COM3_TO_COM6    = { "COM3", "COM4", "COM5", "COM6" };
  public static final String[] SERIAL_PORT_COM5_TO_COM7    = { "COM5", "COM6", "COM7" };

  public static final String DEVICE_TYPE_CD_A = "A";
  public static final String DEVICE_TYPE_CD_B = "B";


  public static final String ABSTRACTION_CLASS_PROPERTY   = "abstractionClass";
  public static final String DEVICE_BUS_PROPERTY          = "deviceBus";
  public static final String PORT_PROPERTY                = "portName";
  public static final String FLOW_CONTROL_PROPERTY        = "flowControl";
  public static final String BAUD_RATE_PROPERTY           = "baudRate";
  public static final String DEVICE_CATEGORY_PROPERTY     = "deviceCategory";
  public static final String LOGICAL_NAME_PROPERTY        = "logicalName";
  /**
   * Keys read from a sample entry to learn which device type it describes; the deviceTypes map
   * picks the key per category.
   */
  public static final String DEVICE_TYPE_CASH_DRAWER_RS232   = "com.ibm.posj.bus.deviceNumber";
  public static final String DEVICE_TYPE_LINE_DISPLAY_RS232   = "com.ibm.posj.bus.rs232.lineDisplayId";
  public static final String DEVICE_TYPE_MSR_RS232  = "com.ibm.posj.bus.rs232.msrId";
  public static final String DEVICE_TYPE_SCANNER_RS232   = "com.ibm.posj.bus.rs232.scannerId";

  public static final String JPOS_SAMPLE_XML  = "jposSample.xml";
  public static final String ENTRY_NOT_FOUND_MESSAGE    = "JposEntry not found in " + JPOS_SAMPLE_XML;
  public static final String LOGICAL_NAME_ALREADY_IN_REGISTRY_MESSAGE = "Logical name already exists in JposRegistry";
  public static final String LOGICAL_NAME_EMPTY_MESSAGE = "Logical name is empty";

  /**
   * getJposEntry turns a sample entry with this abstraction class into the type "SureMark
   * Printer".
   */
  public static final String SUREMARK_PRINTER_ABSTRACTION_CLASS = "com.ibm.jpos.services.SdiIBM4610EPOSPrinter";
  public static final String SUREONE_PRINTER_ABSTRACTION_CLASS   = "com.ibm.jpos.services.SdiIBMSureonePOSPrinter";

  /**
   * Maps a category name, as passed to getJposEntry, to the sample-entry property that holds its
   * device type. Printers use the abstraction class as their type. For a category missing here, no
   * type is derived, so getJposEntry finds no entry. It is static, so all instances share it.
   */
  private static Map deviceTypes = new HashMap();
  static {
    deviceTypes.put( "LineDisplay", DEVICE_TYPE_LINE_DISPLAY_RS232 );
    deviceTypes.put( "CashDrawer", DEVICE_TYPE_CASH_DRAWER_RS232 );
    deviceTypes.put( "MSR", DEVICE_TYPE_MSR_RS232 );
    deviceTypes.put( "FiscalPrinter", ABSTRACTION_CLASS_PROPERTY );
    deviceTypes.put( "POSPrinter", ABSTRACTION_CLASS_PROPERTY );
    deviceTypes.put( "Scanner", DEVICE_TYPE_SCANNER_RS232 );
  }

  /** Creates a new instance of AddJposEntryModel */
  AddJposEntryModel() {
    // Building a model enumerates the javax.comm ports and queries the system id, so it depends on
    // the comm library being usable.
    init();
  }

  /** Add a single JPOS entry */
  public void addJposEntry(JposEntry je, String regLocation)
  throws Exception {

    // Make sure the system manager is started before asking for its populators
    if( !PosSystemManager.getInstance().isStarted() )
      PosSystemManager.getInstance().start();
    // The populator registry is read only after the manager has started.
    Iterator iter = PosSystemManager.getInstance().getPopulatorRegistry().getPopulators();

    while( iter.hasNext() ) {
      HandlePopulator hp = (HandlePopulator)iter.next();
      // Populators are matched by bus name, and each "RS232" one is cast to Rs232HandlePopulator,
      // so a populator on that bus of another class would throw ClassCastException.
      if( hp.getDevBus().toString().equals("RS232") ) {
        Rs232HandlePopulator rhp = (Rs232HandlePopulator)hp;
        rhp.addRs232Device( je );
      }
    }
    // Goes through the protected hook, so a subclass can redirect where the entry is stored.
    addJposEntry( je );
    // Saving happens only for a non-empty location; the reload below runs either way, so the
    // in-memory registry always reflects the new entry.
    if( regLocation != null && regLocation.length() != 0 )
      JclHelper.getInstance().save(regLocation);
    JclHelper.getInstance().reloadRegistry();

  }  // end of addJposEntry


  /** Add a list of JPOS entries */
  public void addJposEntries(List /* JposEntry */ jposEntries, String regLocation)
  throws Exception {

    // Each entry is added, saved and reloaded in turn. If one throws, the entries before it stay
    // added and the rest are skipped. An empty list does nothing.
    if( jposEntries.size() > 0 ) {
      for( int i = 0; i < jposEntries.size(); i++ ) {
        JposEntry je = (JposEntry)jposEntries.get(i);
        addJposEntry( je, regLocation );
      }
    }
  }

  /** Return the device-based buses */
  public String[] getDeviceBuses() { return deviceBuses; }

  /** Return a Set of the device categories */
  public Set getDeviceCategories() { return deviceCategories; }

  /**
   * Find the sample JposEntry matching the device category, type and bus,
   * and set the given logical name and port on it.
   */
  public JposEntry getJposEntry(String logicalName, String dc, String dt, String devBus, String conn)
   {
    if( tracer.isOn() ) {
      tracer.println("getJposEntry(logicalName="+logicalName+",devCat="+dc+",devType="
                    +dt+",devBus="+devBus+",portName="+conn+")");
    }
    // Null and empty logical names are rejected with the same message. A name already in the
    // current registry is rejected before any sample file is read.
    if( logicalName == null )
      throw new RuntimeException(LOGICAL_NAME_EMPTY_MESSAGE);
    if( logicalName != null && logicalName.length() == 0 )
      throw new RuntimeException(LOGICAL_NAME_EMPTY_MESSAGE);
    if( JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName) != null )
      throw new RuntimeException(LOGICAL_NAME_ALREADY_IN_REGISTRY_MESSAGE);

    boolean foundEntry = false;
    JposEntry fixedEntry = null;

    // The sample file is parsed again on every call, so each returned entry is a fresh object from
    // that parse.
    Enumeration jposEntries = Rs232Util.getJposEntries( getJposSampleFile() );
    String theDeviceType = null;
    JposEntry je = new SimpleEntry();
    while( jposEntries.hasMoreElements() )
     {
      je = (JposEntry)jposEntries.nextElement();
      // The type is reassigned only when dc is in the deviceTypes map; for other categories it
      // stays null and nothing can match.
      if (deviceTypes.get(dc) != null) theDeviceType = (String)je.getPropertyValue( (String)deviceTypes.get(dc) );
      if (theDeviceType != null && dc.equals(DevCats.CashDrawer.getInstance().toString()) ) {
        // Device number "0" becomes "A" and anything else "B". Cash drawer samples whose logical
        // name contains "4610" are skipped, which requires that property to be present.
        theDeviceType = theDeviceType.equals("0") ? "A" : "B";
        if (((String)je.getPropertyValue("logicalName")).indexOf("4610") != -1)
          continue;
      }

      // A SureMark sample is labelled "SureMark Printer". Any other printer sample becomes null
      // when SureMark was requested, so it cannot match. Otherwise it becomes "", and indexOf("")
      // is 0, so the first non-SureMark printer sample on the bus matches; for example, dt
      // "SureOne Printer" takes the first such sample.
      if (theDeviceType != null && dc.equals(DevCats.POSPrinter.getInstance().toString()))
        theDeviceType = theDeviceType.equals(SUREMARK_PRINTER_ABSTRACTION_CLASS) ? "SureMark Printer" :
          (dt.indexOf(POSPRINTER_SUREMARK_TYPE) != -1 ? null : "");

      // A sample matches when its category equals dc, its bus is present and equals devBus, and dt
      // contains the derived type; the first match wins. Every sample needs a category property,
      // or equals is called on null.
      if (theDeviceType!=null &&
        je.getPropertyValue(DEVICE_CATEGORY_PROPERTY).equals(dc) &&
        je.getPropertyValue(DEVICE_BUS_PROPERTY) != null &&
        je.getPropertyValue(DEVICE_BUS_PROPERTY).equals(devBus) &&
        dt.indexOf(theDeviceType) != -1 ) {
        fixedEntry = je;
        foundEntry = true;
        break;
      }

    }

    if( !foundEntry )  // means jpos sample wasnt defined for this device
      throw new RuntimeException(ENTRY_NOT_FOUND_MESSAGE);

    // The sample object is modified in place and returned; it is not yet in the registry until
    // addJposEntry is called.
    fixedEntry.modifyPropertyValue(LOGICAL_NAME_PROPERTY, logicalName);
    fixedEntry.modifyPropertyValue(PORT_PROPERTY, conn);

    return fixedEntry;

  }  // end of getJposEntry

  /**
   * Returns the first RS232 sample whose logical name contains the given text, with its port set
   * to conn. No name checks are made. With no match it returns the last sample read, unmodified,
   * or an empty SimpleEntry if the file holds none.
   */
  public JposEntry getJposEntry(String logicalName, String conn) {
    Enumeration jposEntries = Rs232Util.getJposEntries( getJposSampleFile() );

    JposEntry je = new SimpleEntry();
    while( jposEntries.hasMoreElements() )
     {
      je = (JposEntry)jposEntries.nextElement();

      if( ((String)je.getPropertyValue("logicalName")).indexOf(logicalName) != -1 &&
        je.getPropertyValue(DEVICE_BUS_PROPERTY) != null &&
        je.getPropertyValue(DEVICE_BUS_PROPERTY).equals("RS232")) {
        je.modifyPropertyValue("portName", conn);
        break;
      }
    }
    return je;
  }

  /**
   * Overridable point where an entry actually enters the JCL registry.
   */
  protected void addJposEntry(JposEntry je) {
    JclHelper.getInstance().addJposEntry(je);
  }

  /**
   * Overridable so a subclass can read samples from another file.
   */
  protected String getJposSampleFile() {
    return JPOS_SAMPLE_XML;
  }

  public int getSystemId() { return systemId; }
  public String getSystemName() { return systemName; }

  protected void init() {
    // Every comm port known to javax.comm is enumerated; parallel and other port types are skipped
    // below.
    Enumeration portIdentifiers = CommPortIdentifier.getPortIdentifiers();
    for(Enumeration e = portIdentifiers; e.hasMoreElements(); )
     {
       CommPortIdentifier portId = (CommPortIdentifier)e.nextElement();
       // Only list serial ports, and not more than 7
       if( portId.getPortType() != CommPortIdentifier.PORT_SERIAL ) continue;
       // The cap counts distinct mapped names, since serialPorts is a set. The set sorts by
       // string, so a name such as "COM10" would sort before "COM2".
       if( serialPorts.size() < 7 )
         serialPorts.add( mapPortName( portId.getName() ) );
     }

    // serialPorts is filled before this point because getPoweredSerialPorts, called from
    // initDeviceCategories, reads its size for system id 40.
    systemId = SystemUtil.getSystemId();
    systemName = SystemUtil.getSystemName();

    // Done after the system id/name are known, since the categories depend on them
    initDeviceCategories();

    if( tracer.isOn() ) {
      tracer.println("init() : Available serial ports      : "+serialPorts);
      tracer.println("init() : Available device categories : "+deviceCategories);
      tracer.println("init() : System ID : "+systemId+", Name="+systemName);
    }

  } // end of init

  /**
   * Fills deviceCategories for the current system id. For example, id 4 adds POSPrinter,
   * CashDrawer and a four-type MSR. COM4 is powered, so LineDisplay is added. If any serial port
   * was found, FiscalPrinter is added, while the two-type MSR below is ignored as a duplicate
   * category.
   */
  void initDeviceCategories() {
    switch (systemId) {
      case 3 :
      case 5 :
      case 6 :
        deviceCategories.add(new POSPrinterProperties(POSPRINTER_SUREMARK_TYPES));
        deviceCategories.add(new MSRProperties(new String[]{ MSR_ISO_4820_DEVICE_TYPE, MSR_JUCC_4820_DEVICE_TYPE, MSR_ISO_DEVICE_TYPE + systemName, MSR_JUCC_DEVICE_TYPE + systemName }));
        // The single empty type makes ScannerProperties.getSuggestion return the regular scanner
        // message.
        deviceCategories.add(new ScannerProperties( new String[]{""} ));
        break;
      case 4 :
      case 10 :
      case 11 :
      case 12 :
      case 13 :
      case 20 :
      case 21 :
        deviceCategories.add(new POSPrinterProperties(POSPRINTER_SUREMARK_TYPES));
        deviceCategories.add(new CashDrawerProperties(CASHDRAWER_DEVICE_TYPES));
        deviceCategories.add(new MSRProperties(new String[]{ MSR_ISO_4820_DEVICE_TYPE, MSR_JUCC_4820_DEVICE_TYPE, MSR_ISO_DEVICE_TYPE + systemName, MSR_JUCC_DEVICE_TYPE + systemName }));
        break;
      case 7 :
        deviceCategories.add(new POSPrinterProperties(POSPRINTER_SUREONE_TYPES));
        break;
      case 8 :
        deviceCategories.add(new POSPrinterProperties(POSPRINTER_SUREPOS_100_TYPES));
        break;
      default :
        deviceCategories.add(new POSPrinterProperties(POSPRINTER_SUREMARK_TYPES));
    }

    // Are we a powered (for line display) model?
    if( getPoweredSerialPorts( getSystemId() ).length > 0 ) {
      String[] lineDisplayTypes = { LINE_DISPLAY_LED_DEVICE_TYPE, LINE_DISPLAY_VFD_DEVICE_TYPE, LINE_DISPLAY_APA_DEVICE_TYPE };
      deviceCategories.add( new LineDisplayProperties( lineDisplayTypes ) );
    }
    // Are we a model that can have MSR/FiscalPrinter
    if( getSerialPorts().size() > 0 ) {
      // This two-type MSR is kept only on systems that did not already get an MSR in the switch,
      // such as ids 7 and 8.
      String[] msrTypes = { MSR_ISO_4820_DEVICE_TYPE, MSR_JUCC_4820_DEVICE_TYPE };
      deviceCategories.add( new MSRProperties( msrTypes ) );
      deviceCategories.add( new FiscalPrinterProperties( new String[]{""} ) );
    }
  }  // end of initDeviceCategories


  /**
   * Names with no "ttyS" pass through unchanged, so a name like "COM3" stays "COM3". Otherwise the
   * text after "ttyS" is parsed as the port number plus one: "/dev/ttyS0" becomes "COM1". A
   * non-numeric suffix throws NumberFormatException.
   */
  String mapPortName(String portName) {
    String newPortName = portName;

    // Map ttySn port names to COM(n+1)
    if (portName.indexOf("ttyS") >= 0) {
      int port = Integer.parseInt(portName.substring(portName.indexOf("ttyS") + 4));
      newPortName = "COM" + (++port);
    }

    return newPortName;
  }

  public Set getSerialPorts() { return serialPorts; }

  /**
   * Fixed table of non-powered ports per system id; any unlisted id, including the default of 0,
   * gets all seven ports.
   */
  public String[] getRegularSerialPorts(int systemId) {
    String[] ports = null;
    switch (systemId) {
      case 1:
      case 40:
        ports = SERIAL_PORT_COM1_TO_COM4;
        break;

      case 2:
      case 5:
      case 6:
      case 8:
      case 9:
      case 30:
        ports = SERIAL_PORT_COM1_COM2;
        break;

      case 3:
      case 7:
        ports = SERIAL_PORT_COM1;
        break;

      case 4:
      case 10:
      case 11:
      case 12:
      case 13:
      case 20:
      case 21:
        ports = SERIAL_PORT_COM1_COM2_COM6;
        break;

      // And by default, we are -all-
      default:
        ports = SERIAL_PORT_COM1_TO_COM7;
        break;
    }  // end of depending on system id

    return ports;
  }

  /**
   * Fixed table of powered ports used for line displays; an unlisted id gets an empty array, which
   * drops LineDisplay from deviceCategories.
   */
  public String[] getPoweredSerialPorts(int systemId) {
    String[] ports = null;
    switch( systemId ) {
      case 1 :
        ports = SERIAL_PORT_COM5_COM6;
        break;
      case 2 :
      case 9 :
        ports = SERIAL_PORT_COM3_TO_COM6;
        break;
      case 4 :
      case 10 :
      case 11 :
      case 12 :
      case 13 :
      case 20 :
      case 21 :
        ports = SERIAL_PORT_COM4;
        break;
      case 7 :
        ports = SERIAL_PORT_COM2;
        break;
      case 8 :
        ports = SERIAL_PORT_COM3_COM4;
        break;
      // For id 40 the answer depends on detected hardware: more than four serial ports gives COM5
      // to COM7, otherwise none. It must run after init has filled serialPorts.
      case 40 :
        if (getSerialPorts().size() > 4)
          ports = SERIAL_PORT_COM5_TO_COM7;
        else
          ports = SERIAL_PORT_EMPTY;
        break;
      default :
        ports = SERIAL_PORT_EMPTY;
    }
    return ports;
  }

  /** The logical system id for this machine */
  protected int systemId = 0;

  /** The logical system name for this machine */
  protected String systemName = "";

  /** The device buses supported */
  protected String[] deviceBuses = { DevBuses.RS232_DEVBUS.toString() }; // RS232 only right now

  /** A sorted list of DeviceProperties objects */
  protected Set deviceCategories = new TreeSet();

  /** A set of serial ports the machine has */
  protected Set serialPorts = new TreeSet();

  /**
   * Output is written only when tracing is on, as checked by each isOn call above.
   */
  private Tracer tracer = TracerFactory.getInstance().createTracer( "POSCC", "AddJposEntryModel" );


} // end of AddJposEntryModel
