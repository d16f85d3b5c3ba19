/*
 * Abstract Swing panel base that loads a properties file, chosen from the subclass's device
 * category, through the class loader into a Properties object when it is constructed. When no
 * resource is found, the properties are left as they were and only a trace line is written.
 */
package com.ibm.jpos.tools.autoconfig.props.editor;

import com.ibm.jpos.tools.autoconfig.props.DefaultDeviceProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.util.DevCat;

import java.net.URL;
import java.util.Properties;

import javax.swing.JPanel;

public abstract class DevCatPanel
extends JPanel {

  public abstract DevCat getDevCat();

  public
  DevCatPanel()
  throws Exception {
    super();
    // Field initializers have already run here, so propertiesFileName is set before loading
    // starts.
    init();
  }

  protected
  void init()
  throws Exception {
    loadProperties();
  }

  protected
  boolean findProperties(
    String fileName) {

    propertiesURL = getClass().getClassLoader().getResource(propertiesFileName);
    return propertiesURL != null;
  }

  protected
  void loadProperties()
  throws Exception {

    if (! findProperties(propertiesFileName)) {
      if (tracer.isOn()) {
        tracer.println(
          "No properties file "
        + propertiesFileName
        + " found.");
      }
    } else {
      // Cleared first so that a reload drops keys left from an earlier load.
      properties.clear();
      properties.load(propertiesURL.openConnection().getInputStream());
    }
  }

  protected Properties properties = new Properties();

  protected String propertiesFileName = DefaultDeviceProperties.getPropertiesFileName(getDevCat());

  protected URL propertiesURL = null;

  protected String baseClassName = "DevCatPanel";
  /**
   * Relies on baseClassName being declared above, so that it is initialized first.
   */
  protected Tracer tracer = TracerFactory.getInstance().createTracer("AutoConfig", baseClassName);
}
