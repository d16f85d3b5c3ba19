/*
 * Adds the integrated serial devices implied by the system model type to a list of RS232 JposEntry
 * objects. The model type is read once at construction. For types starting with 4840, 4835 or
 * 4851, a cash drawer on COM4 at 9600 baud with no flow control is appended unless the list
 * already configures one there; for other types the list is left unchanged.
 */
package com.ibm.jpos.tools.autoconfig.rs232;

import com.ibm.jpos.tools.autoconfig.props.SystemProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.util.Iterator;
import java.util.List;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

public class SystemAutoConfig {

  public
  SystemAutoConfig() {
    super();
    modelType = systemProperties.getProperty("autoconfig.System.ModelType");
    // Falls back to the empty string so the startsWith checks never see null; an empty type
    // matches no prefix and takes the else branch.
    if (null == modelType) {
      modelType = "";
    }
  }

  public
  void addSystemJposEntries(List jeList) {

    if (modelType.startsWith("4840") ||
        modelType.startsWith("4835") ||
        modelType.startsWith("4851")) {

      if (tracer.isOn()) {
        tracer.println(
          "Found model type "
        + modelType);
      }

      boolean thisCashDrawerExists = false;

      for (Iterator jE = jeList.iterator(); jE.hasNext();) {
        JposEntry je = (JposEntry) jE.next();
        // The port comparison ignores case, so com4 also counts.
        boolean thisComPort =
          "COM4".equalsIgnoreCase((String) je.getPropertyValue("portName"));
        boolean isCashDrawer =
          DevCats.CASHDRAWER_DEVCAT.toString().equals(
            (String) je.getPropertyValue("deviceCategory"));
        // Only an entry that is both on COM4 and a cash drawer suppresses the integrated one; a
        // different device on COM4 does not.
        if (thisComPort && isCashDrawer) {
          if (tracer.isOn()) {
            tracer.println("Found user configuration for RS232 CashDrawer on COM4, not auto-configuring.");
          }
          thisCashDrawerExists = true;
          break;
        }
      }

      if (! thisCashDrawerExists) {
        if (tracer.isOn()) {
          tracer.println("No user configuration for integrated RS232 CashDrawer on COM4, auto-configuring.");
        }
        // cash drawer config
        addIntegratedDevice(
          jeList,
          new SimpleEntry(),
          DevCats.CASHDRAWER_DEVCAT,
          "COM4",
          "9600",
          "None");
      }
      
    } else {
      if (tracer.isOn()) {
        tracer.println(
          "No known integrated devices for model type "
        + modelType);
      }
    }
  }

  protected
  void addIntegratedDevice(
    List jeList,
    JposEntry jE,
    DevCat devCat,
    String portName,
    String baudRate,
    String flowControl) {

    // For model type 4840 and the cash drawer category, this is 4840Integrated followed by the
    // category name.
    jE.addProperty("logicalName", modelType+"Integrated"+devCat.toString());
    jE.addProperty("deviceCategory", devCat.toString());
    jE.addProperty("deviceBus", "RS232");
    jE.addProperty("portName", portName);
    jE.addProperty("baudRate", baudRate);
    jE.addProperty("flowControl", flowControl);

    if (tracer.isOn()) {
      tracer.println(
        "Adding "
      + modelType
      + " integrated "
      + devCat.toString()
      + " on port "
      + portName);
    }
    // Changes the caller's list in place; nothing is returned.
    jeList.add(jE);
  }

  protected SystemProperties systemProperties = SystemProperties.getInstance();

  protected String modelType;

  protected Tracer tracer = TracerFactory.getInstance().createTracer("AutoConfig", "SystemAutoConfig");
}
