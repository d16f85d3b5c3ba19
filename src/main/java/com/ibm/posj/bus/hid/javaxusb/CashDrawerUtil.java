package com.ibm.posj.bus.hid.javaxusb;

import com.ibm.jutil.UtilProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.util.DefaultProperties;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Utility class to manage USB cash drawers which can have more than one instance.
 * This class maintains a list of product serial numbers and the device number
 * assigned to each of them.
 * <BR>So if the same product serial number is found again in a later session,
 * the same device number can be given.
 * <BR><BR>This class stores/persists the device number and product serial number combination
 * in a property file.
 */
public class CashDrawerUtil
{

  protected CashDrawerUtil()
  {
  }

  /**
   * Lazily creates the single shared instance and loads saved mappings once; synchronized so two
   * first callers cannot both build and load one.
   */
  public static synchronized CashDrawerUtil getInstance()
  {
    if(instance == null)
    {
      instance = new CashDrawerUtil();
      instance.init();
    }
    return instance;
  }

  /**
   * Returns the device number saved for this serial number, or assigns the lowest free number at
   * or above the running counter and rewrites the enumeration file. The method is not
   * synchronized, so concurrent callers can pick the same free number.
   */
  public int getCashDrawerDeviceNumber(String sn)
  {
    int number = 0;

    // Values are kept as decimal strings, so lookups and the free-number search compare text like
    // "3", not integers.
    if(cashDrawerEnumeration.containsKey(sn))
    {
        number = Integer.parseInt(cashDrawerEnumeration.get(sn).toString());
    }
    else
    {
      // create a new mapping.
      while( cashDrawerEnumeration.containsValue(devicenumber+"") )	devicenumber++;
      // The counter is left on the number just handed out; the containsValue loop steps past it on
      // the next new serial. For example, with 0 and 1 taken, the loop stops at 2.
      number = devicenumber;
      cashDrawerEnumeration.put(sn, number+"");

      // Clearing and reloading from the file drops stale in-memory entries before every mapping is
      // rewritten below.
      enumProp.getProperties().clear();
      enumProp.loadProperties();

      // save the properties now.
      Iterator iterator = cashDrawerEnumeration.keySet().iterator();
      String key="", value = "";
      int propNumber = 0;
      // Entries are renumbered from 0 in HashMap order, so the index suffix of a stored entry can
      // change between saves; only the "number,serial" pair carries meaning.
      while(iterator.hasNext())
      {
        key = iterator.next().toString();
        value = cashDrawerEnumeration.get(key).toString();
        enumProp.addProperty(CASH_DRAWER_ENUM_PROP+"."+(propNumber++),value+","+key);
      }

      // A failed save is only traced; the new number is still returned and kept in memory, so it
      // lasts only for this session.
      try
      {
        enumProp.storeProperties("MyHeader", USB_ENUMERATION_FILE);
        if(tracer.isOn())
        {
          tracer.println("Saving : "+USB_ENUMERATION_FILE);
          tracer.println(2, enumProp.toString());
        }
      }
      catch(IOException e)
      {
        if(tracer.isOn())  tracer.print(e);
      }
    }

    return number;
  }

  // Moves the device number of an existing serial number to a new serial number
  // and saves the mappings to the enumeration file.
  public boolean replaceCashDrawerDeviceNumber(String sn, String newSn)
  {
    // Unused; the moved number is carried as the stored string.
    int number = 0;

    if(cashDrawerEnumeration.containsKey(sn))
    {
      String value = cashDrawerEnumeration.get(sn).toString();
      cashDrawerEnumeration.remove(sn);

      // create a new mapping.
      cashDrawerEnumeration.put(newSn, value);

      // Unlike the assignment path, the file is not reloaded here, so only the current in-memory
      // mappings are written back.
      enumProp.getProperties().clear();

      // save the properties now.
      Iterator iterator = cashDrawerEnumeration.keySet().iterator();
      String keyStore="";
      String valueStore = "";
      int propNumber = 0;
      while(iterator.hasNext())
      {
        keyStore = iterator.next().toString();
        value = cashDrawerEnumeration.get(keyStore).toString();
        enumProp.addProperty(CASH_DRAWER_ENUM_PROP+"."+(propNumber++),value+","+keyStore);
      }

      try
      {
        enumProp.storeProperties("MyHeader", USB_ENUMERATION_FILE);
        if(tracer.isOn())
        {
          tracer.println("Saving : "+USB_ENUMERATION_FILE);
          tracer.println(2, enumProp.toString());
        }
        // True only when the serial was known and the file was written; an unknown serial or a
        // failed write gives false, even though the in-memory move has already happened.
        return true;
      }
      catch(IOException e)
      {
        if(tracer.isOn())  tracer.print(e);
      }
    }

    return false;
  }


  protected synchronized void init()
  {
    // load the mappings from file
    loadProperties(getEnumProperties(), CASH_DRAWER_ENUM_PROP, cashDrawerEnumeration);
  }

  /**
   * Creates and loads the property source from the enumeration file on first use; a source set
   * through setEnumProperties is kept.
   */
  protected UtilProperties getEnumProperties()
  {
    // get the mapping.
    if(enumProp == null)
    {
      enumProp = new DefaultProperties(USB_ENUMERATION_FILE);
      enumProp.loadProperties();
    }

    return enumProp;
  }

  /**
   * Fills the map as serial number to decimal device-number string from entries "number,serial"
   * under the given key. The first entry that claims a number wins, and later ones with the same
   * number are skipped.
   */
  protected void loadProperties(UtilProperties prop, String key, HashMap hashMap)
  {
    if(tracer.isOn())
    {
      tracer.println("Loading : "+USB_ENUMERATION_FILE);
      tracer.println(2, prop.toString());
    }

    if(!prop.hasMultiProperty(key))
    {
      // no existing mapping is provided.
      return;
    }

    UtilProperties.MultiProperty multiProp = prop.getMultiProperty(key);

    Iterator iterator = multiProp.getPropertyValues();
    String mapKey = "";
    int commapos = 0, mapValue = 0;
    String value = "";
    while(iterator.hasNext())
    {
      value = (String)iterator.next();
      // With no comma, indexOf gives -1 and substring throws, so the entry is dropped by the catch
      // below.
      commapos = value.indexOf(',');
      try
      {
        // "0x0A,SN1" and "10,SN1" both map SN1 to "10", because the value is stored back in
        // decimal.
        mapValue = Integer.decode(value.substring(0,commapos)).intValue(); // device number, decimal or 0x.. hex
        mapKey = value.substring(commapos+1); // get serial number of the cashdrawer
        if(hashMap.containsValue(mapValue+""))
        {
          // there is a map with this device number. Let this be unmapped to any serial number.
          if(tracer.isOn())  tracer.println(2, "Ignoring :"+value);
          continue;
        }
        // A serial number listed twice keeps the later number, since put replaces the earlier one.
        hashMap.put(mapKey, mapValue+"");
      }
      catch(Exception e)
      {
        // ignore this record as its not the way its supposed to be in the file.
      }
    }
  }

  // Replaces the property source and resets the mappings. Not a public api.
  void setEnumProperties(UtilProperties partialEnumProp)
  {
    // Clears the mappings and the counter but does not reparse the new source into the map; init
    // does that.
    enumProp = partialEnumProp;
    cashDrawerEnumeration.clear();
    enumProp.loadProperties();
    devicenumber = 0;
  }

  UtilProperties enumProp = null;
  private HashMap cashDrawerEnumeration = new HashMap();
  /**
   * Next candidate for a new device number; it only grows and does not account for numbers already
   * loaded until the search reaches them.
   */
  int devicenumber = 0;
  private static CashDrawerUtil instance = null;
  private Tracer tracer = TracerFactory.getInstance().createTracer("HID", "CashDrawerUtil");

  public static final String CASH_DRAWER_ENUM_PROP = "javapos.cashdrawer";
  /**
   * Fixed at class load from the user.home system property, so changing that property later does
   * not move the file.
   */
  public static final String USB_ENUMERATION_FILE =
      System.getProperty("user.home")+File.separator+
      ".ibmjpos"+File.separator+"usbenumeration.dat";

}
