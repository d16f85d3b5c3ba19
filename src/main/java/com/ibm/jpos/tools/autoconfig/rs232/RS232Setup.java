/*
 * Builds JposEntry objects for serial devices from per-category device properties and registers
 * them with RS232 bus populators. For each populator whose bus is named RS232, a fresh entry list
 * is built by scanning every device category for deviceBus.N keys set to RS232, giving one entry
 * per N. SystemAutoConfig may then append integrated devices, and each entry in the list is handed
 * to the populator. A missing baud rate or flow control falls back to a default chosen by
 * category.
 */
package com.ibm.jpos.tools.autoconfig.rs232;

import com.ibm.jpos.tools.autoconfig.props.DeviceProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.HandlePopulator;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232HandlePopulator;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

public class RS232Setup {

  public
  void createRS232Handles() {

    // A populator on the RS232 bus that is not an Rs232HandlePopulator is traced and skipped; the
    // remaining populators are still processed.
    for (Iterator populators = PosSystemManager.getInstance().getPopulatorRegistry().getPopulators(); populators.hasNext();) {
      HandlePopulator populator = (HandlePopulator) populators.next();
      if ("RS232".equals(populator.getDevBus().getName())) {
        try {
          populateRs232HandlePopulator((Rs232HandlePopulator) populator);
        } catch (ClassCastException ccE) {
          if (tracer.isOn()) {
            tracer.println(
              "RS232 populator class is "
            + populator.getClass().getName()
            + " instead of expected class Rs232HandlePopulator");
          }
        }
      }
    }
  }

  protected
  void populateRs232HandlePopulator(Rs232HandlePopulator populator) {

    List jeList = createRS232JposEntries();
    // Runs before the loop so that integrated devices appended to the list are added to the
    // populator along with the configured ones.
    systemAutoConfig.addSystemJposEntries(jeList);
    for (Iterator jE = jeList.iterator(); jE.hasNext();) {
      try {
        // A failure on one entry is traced, and the remaining entries are still added.
        populator.addRs232Device((JposEntry) jE.next());
      } catch (Exception e) {
        if (tracer.isOn()) {
          tracer.println(
            "Exception while adding RS232 device : "
          + e.getMessage());
          tracer.print(e);
        }
      }
    }
  }

  protected
  List createRS232JposEntries() {

    List rs232Jes = new ArrayList();

    // Entries come out grouped in the order of DevCats.DEVCAT_ARRAY.
    for (Iterator dev = Arrays.asList(DevCats.DEVCAT_ARRAY).iterator(); dev.hasNext();) {
      rs232Jes.addAll(createRS232JposEntries((DevCat) dev.next()));
    }

    if (tracer.isOn()) {
      tracer.println(
        "Created "
      + rs232Jes.size()
      + " RS232 JposEntr"
      + (1 == rs232Jes.size() ? "y" : "ies")
      + ".");
    }

    return rs232Jes;
  }

  protected
  List createRS232JposEntries(DevCat devCat) {

    List devCatRS232Jes = new ArrayList();
    Properties props = deviceProperties.getProperties(devCat);

    String busType = "deviceBus";
    // Sorting makes the order lexical by key, so deviceBus.10 is handled before deviceBus.2.
    TreeSet sortedKeys = new TreeSet(props.keySet());

    for (Iterator pN = sortedKeys.iterator(); pN.hasNext();) {

      String propertyName = (String) pN.next();
      if (propertyName.startsWith(busType + ".")) {
        String propertyValue = props.getProperty(propertyName);
        if ("RS232".equalsIgnoreCase(propertyValue)) {
          // The text after the dot is the device number; for deviceBus.3 it is 3.
          String devCatNumber = propertyName.substring(busType.length() + 1);
          devCatRS232Jes.addAll(createDevCatJposEntries(devCatNumber, devCat));
        }
      }
    }

    return devCatRS232Jes;
  }

  protected
  List createDevCatJposEntries(String devCatNumber, DevCat devCat) {

    List jeList = new ArrayList();

    // Property lookups use the number exactly as written, while the logical name uses the decoded
    // value.
    String suffix = "." + devCatNumber;

    int number;

    try {
      // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so 010 becomes 8: the
      // logical name ends in 8 while the keys use the suffix .010. Text that does not decode
      // yields an empty list.
      number = Integer.decode(devCatNumber).intValue();
    } catch (Exception e) {
      if (tracer.isOn()) {
        tracer.println(
          "Could not decode devCatNumber ["
        + devCatNumber
        + "] : "
        + e.getMessage());
      }
      return jeList;
    }

    JposEntry jE = new SimpleEntry();

    // For device 3, the logical name is the category string with 3 appended.
    jE.addProperty("logicalName", devCat.toString()+number);
    jE.addProperty("deviceCategory", devCat.toString());
    jE.addProperty("deviceBus", "RS232");
    if (tracer.isOn()) {
      tracer.println(
        "creating FAKE RS232 JposEntry with LogicalName "
      + devCat.toString()+number
      + " DevCat "
      + devCat.toString()
      + " DevBus "
      + "RS232");
    }

    String portName = deviceProperties.getProperty(devCat, "portName" + suffix);
    String baudRate = deviceProperties.getProperty(devCat, "baudRate" + suffix);
    String flowControl = deviceProperties.getProperty(devCat, "flowControl" + suffix);
    String lineDisplayId = deviceProperties.getProperty(devCat, "com.ibm.posj.bus.rs232.lineDisplayId" + suffix);
    String msrId = deviceProperties.getProperty(devCat, "com.ibm.posj.bus.rs232.msrId" + suffix);
    String modelType = deviceProperties.getProperty(devCat, "autoconfig.modelType" + suffix);

    // A missing portName is only traced; the entry is still created and returned without one.
    if (null != portName) {
      jE.addProperty("portName", portName);
      if (tracer.isOn()) {
        tracer.println("Adding portName " + portName);
      }
    } else {
      if (tracer.isOn()) {
        tracer.println("ERROR: No setting for portName, this is a required field!");
      }
    }
    // lineDisplayId and msrId are optional and are copied only when set.
    if (null != lineDisplayId) {
      jE.addProperty("com.ibm.posj.bus.rs232.lineDisplayId", lineDisplayId);
      if (tracer.isOn()) {
        tracer.println("Adding lineDisplayId " + lineDisplayId);
      }
    } else {
      if (tracer.isOn()) {
        tracer.println("No setting for lineDisplayId.");
      }
    }
    if (null != msrId) {
      jE.addProperty("com.ibm.posj.bus.rs232.msrId", msrId);
      if (tracer.isOn()) {
        tracer.println("Adding msrId " + msrId);
      }
    } else {
      if (tracer.isOn()) {
        tracer.println("No setting for msrId.");
      }
    }

    // Default baud rate is 19200 for fiscal printer, MSR and scanner, and 9600 for any other
    // category.
    if (null == baudRate) {
      if (tracer.isOn()) {
        tracer.println("No setting for baudRate, using internal setting based on DevCat.");
      }
      if (DevCats.FISCALPRINTER_DEVCAT.equals(devCat)) {
        baudRate = "19200";
      } else if (DevCats.MSR_DEVCAT.equals(devCat)) {
        baudRate = "19200";
      } else if (DevCats.SCANNER_DEVCAT.equals(devCat)) {
        baudRate = "19200";
      } else {
        baudRate = "9600";
      }
    }

    // Default flow control is Xon/Xoff for POS printer, tone indicator, check scanner and MICR. A
    // line display gets Hardware when its own autoconfig.modelType.N is APA in any case, and None
    // otherwise. Every other category gets None.
    if (null == flowControl) {
      if (tracer.isOn()) {
        tracer.println("No setting for flowControl, using internal setting based on DevCat.");
      }
      if (DevCats.POSPRINTER_DEVCAT.equals(devCat)) {
        flowControl = "Xon/Xoff";
      } else if (DevCats.TONEINDICATOR_DEVCAT.equals(devCat)) {
        flowControl = "Xon/Xoff";
      } else if (DevCats.CASHDRAWER_DEVCAT.equals(devCat)) {
        flowControl = "None";
      } else if (DevCats.CHECKSCANNER_DEVCAT.equals(devCat)) {
        flowControl = "Xon/Xoff";
      } else if (DevCats.MICR_DEVCAT.equals(devCat)) {
        flowControl = "Xon/Xoff";
      } else if (DevCats.LINEDISPLAY_DEVCAT.equals(devCat)) {
        if ("APA".equalsIgnoreCase(modelType)) {
          flowControl = "Hardware";
        } else {
          flowControl = "None";
        }
      } else {
        flowControl = "None";
      }
    }

    // Both values are always set here, either from the properties or from the defaults above.
    jE.addProperty("baudRate", baudRate);
    if (tracer.isOn()) {
      tracer.println("Adding baudRate " + baudRate);
    }
    jE.addProperty("flowControl", flowControl);
    if (tracer.isOn()) {
      tracer.println("Adding flowControl " + flowControl);
    }

    // The list holds exactly one entry here; only the decode failure path returns it empty.
    jeList.add(jE);

    return jeList;
  }

  /**
   * Created with each RS232Setup, so the system model type is read once, at that time.
   */
  protected SystemAutoConfig systemAutoConfig = new SystemAutoConfig();

  protected DeviceProperties deviceProperties = DeviceProperties.getInstance();

  protected Tracer tracer = TracerFactory.getInstance().createTracer("AutoConfig", "RS232Setup");
}
