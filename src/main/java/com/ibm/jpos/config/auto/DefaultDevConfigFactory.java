package com.ibm.jpos.config.auto;

import com.ibm.jutil.patterns.factory.AbstractFactory;
import com.ibm.jutil.patterns.factory.FactoryException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.bus.poskbd.PosKbdHandleKey;
import com.ibm.posj.bus.usb.UsbHandleKey;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Factory for the default DevConfig object graph. Every public create method checks its arguments
 * first, and any IllegalArgumentException from a check comes back out as a FactoryException naming
 * the method. The one exception is createHandleKeyInfo.
 */
public class DefaultDevConfigFactory extends AbstractFactory
  implements DevConfigFactory
{

  /**
   *  Creates an instance of DevConfig
   *
   *  @param description Description for the xml, usually the name of the
   *    JavaPOS Service(ex. "IBM USB POS Printer ServiceController")
   *  @param devCat JavaPOS device category that this DevConfig represents
   *  @param devBus JavaPOS device bus that this DevConfig represents
   *  @param hardwareInfo The hardware info defining this device
   *  @param handleKey The HandleKey implementation defining the devBus for
   *    this device
   *  @param propertyLists PropertyLists to setup the DevConfig with
   */
  public DevConfig createDevConfig(
      String description,
      DevCat devCat,
      DevBus devBus,
      DevConfig.HardwareInfo hardwareInfo,
      HandleKey handleKey,
      PropertyList[] propertyLists)
    throws FactoryException
  {
    try
    {
      // devBus is the only argument that is not checked, so a DevConfig can be built with a null
      // bus. equals and updateHandleKey on that DevConfig will then throw NullPointerException.
      checkNull(description);
      checkNull(devCat);
      checkNull(hardwareInfo);
      checkNull(handleKey);
      // A null propertyLists array is not caught here, so it fails with NullPointerException
      // rather than FactoryException. An empty array is accepted and gives a DevConfig with no
      // property lists.
      for (int i = 0; i < propertyLists.length; i++)
      {
        checkNull(propertyLists[i]);
      }
    }
    catch (IllegalArgumentException iae)
    {
      throw new FactoryException(getClass(),
              "createDevConfig", iae.getMessage());
    }

    DevConfig devConfig =
      new DefaultDevConfig(
        devCat, devBus, description, hardwareInfo, handleKey);

    // Lists are added in array order, and duplicates are kept, because DefaultDevConfig.add does
    // not merge entries with the same target and category.
    for (int i = 0; i < propertyLists.length; i++)
    {
      devConfig.add(propertyLists[i]);
    }

    return devConfig;

  }


  /**
   *  Creates an instance of DevConfig.HardwareInfo
   *
   *  @param name The hardware info name
   *  @param type The hardware info type
   *  @param year The hardware info year
   */
  public DevConfig.HardwareInfo createHardwareInfo(String name, String type, String year)
    throws FactoryException
  {
    try
    {
      checkNull(name);
      checkNull(type);
      checkNull(year);
    }
    catch (IllegalArgumentException iae)
    {
      throw new FactoryException(getClass(),
              "createHardwareInfo", iae.getMessage());
    }
    return new DefaultHardwareInfo(name, type, year);
  }


  /**
   *  Creates a new UsbHandleKey
   *
   *  @param number The device business card number
   *  @param vendorId The usb vendor id
   *  @param productId The usb product id
   *  @param devCat The JavaPOS device category that this HandleKey represents
   */
  public UsbHandleKey createUsbHandleKey(
    int number, int vendorId, int productId, DevCat devCat)
  throws FactoryException
  {
    try
    {
      // number is only range-checked. It is not passed to UsbHandleKey, so two calls that differ
      // only in number give equal arguments to the key.
      checkNegative(number);
      checkNegative(vendorId);
      checkNegative(productId);
    }
    catch (IllegalArgumentException iae)
    {
      throw new FactoryException(getClass(),
              "createUsbHandleKey", iae.getMessage());
    }

    // devCat is not null-checked here, unlike in createDevConfig.
    return new UsbHandleKey(vendorId, productId, devCat);
  }


  /**
   *  Creates a new PosKbdHandleKey
   *
   *  @param keyboardNumber The posKbd keyboard number
   *  @param functionNumber The posKbd function devbus number
   *  @param devCat The JavaPOS device category that this HandleKey represents
   */
  public PosKbdHandleKey createPosKbdHandleKey(
    int keyboardNumber, int functionNumber, DevCat devCat)
  throws FactoryException
  {
    try
    {
      checkNegative(keyboardNumber);
      checkNegative(functionNumber);
    }
    catch (IllegalArgumentException iae)
    {
      throw new FactoryException(getClass(),
              "createPosKbdHandleKey", iae.getMessage());
    }

    // The order of the constructor arguments differs from the order of this method's parameters,
    // so devCat comes first.
    return new PosKbdHandleKey(devCat, keyboardNumber, functionNumber);
  }


  /**
   *  Creates a new PropertyList
   *
   *  @param target The target of the PropertyList
   *  @param category The category of the PropertyList
   */
  public PropertyList createPropertyList(String target, String category)
  throws FactoryException
  {
    try
    {
      checkPropertyListTarget(target);
      checkPropertyListCategory(category);
    }
    catch (IllegalArgumentException iae)
    {
      throw new FactoryException(getClass(),
               "createPropertyList", iae.getMessage());
    }

    return new DefaultPropertyList(target, category);
  }


  /**
   *  Creates a new Property
   *
   *  @param name The name of the Property
   *  @param value The Value of the Property
   */
  public Property createProperty(String name, Object value)
  throws FactoryException
  {
    try
    {
      checkNull(name);
      // checkPropertyValue is declared to throw FactoryException but actually throws
      // IllegalArgumentException. That is why it is caught and wrapped here like the other checks.
      checkPropertyValue(value);
    }
    catch (IllegalArgumentException iae)
    {
      throw new FactoryException(getClass(),
              "createProperty", iae.getMessage());
    }

    return new DefaultProperty(name, value);
  }


  /**
   *  Creates a new HandleKeyInfo object
   *  @param bus The device bus
   *  @param number The device business card number
   *  @throws IllegalArgumentException When any of the properties are invalid
   */
  public DevConfig.HandleKeyInfo createHandleKeyInfo(String bus, int number)
    throws IllegalArgumentException
  {
    // This method throws IllegalArgumentException directly and does not wrap it in
    // FactoryException like the other create methods.
    checkNull(bus);
    checkNegative(number);
    return new DefaultHandleKeyInfo(bus, number);
  }


  protected void checkNull(Object obj)
    throws IllegalArgumentException
  {
    if (obj == null)
    {
      throw new IllegalArgumentException("Argument cannot be null");
    }
  }


  protected void checkNegative(int i)
    throws IllegalArgumentException
  {
    if (i < 0)
    {
      throw new IllegalArgumentException(
        "Integer argument cannot be < 0");

    }
  }


  protected void checkPropertyListTarget(String target)
    throws IllegalArgumentException
  {
    checkNull(target);
    // Both sides of the test compare against the same literal, so "JavaPOS" is the only target
    // accepted. The comparison is case-sensitive.
    if ( (target.equals("JavaPOS")) ||
         (target.equals("JavaPOS")) )
    {
      // all good
    }
    else
    {
      throw new IllegalArgumentException("Invalid target value");
    }
  }


  protected void checkPropertyListCategory(String category)
    throws IllegalArgumentException
  {
    checkNull(category);
    // Only these three exact, case-sensitive categories are accepted. Any other string fails,
    // including one that differs only in case.
    if ( (category.equals("Bus")) ||
         (category.equals("Required")) ||
         (category.equals("Vendor")) )
    {
      // all good
    }
    else
    {
      throw new IllegalArgumentException("Invalid category value");
    }
  }


  protected void checkPropertyValue(Object value)
    throws FactoryException
  {
    checkNull(value);
    // Matching is on the exact runtime class. A subclass of an allowed type is rejected, and so is
    // a primitive array.
    if ( (value.getClass().equals(Property.BOOLEAN_TYPE)) ||
         (value.getClass().equals(Property.BYTE_TYPE)) ||
         (value.getClass().equals(Property.CHARACTER_TYPE)) ||
         (value.getClass().equals(Property.DOUBLE_TYPE)) ||
         (value.getClass().equals(Property.FLOAT_TYPE)) ||
         (value.getClass().equals(Property.INTEGER_TYPE)) ||
         (value.getClass().equals(Property.LONG_TYPE)) ||
         (value.getClass().equals(Property.SHORT_TYPE)) ||
         (value.getClass().equals(Property.STRING_TYPE)) )
    {
      // all good
    }
    else
    {
      throw new IllegalArgumentException("Invalid Property value");
    }
  }



  /*-------------------------------------------------*
   * DefaultProperty                                 *
   * For Property objects                            *
   *-------------------------------------------------*/

  public static class DefaultProperty
    implements Property
  {
    /**
     *  Creates a new DefaultProperty
     */
    public DefaultProperty(String name, Object value)
    {
      this.name = name;
      this.value = value;
    }


    /**
     *  Checks if another Object is equal to this DefaultProperty
     */
    public boolean equals(Object obj)
    {
      if (obj == null)
      {
        return false;
      }
      // Any Property implementation can compare equal, not only DefaultProperty. hashCode is not
      // overridden, so hash-based collections will not group equal instances together.
      if (!(obj instanceof Property))
      {
        return false;
      }

      Property otherProp = (Property) obj;
      if (!otherProp.getName().equals(getName()))
      {
        return false;
      }
      // A null value on either side throws NullPointerException here. The constructor does not
      // reject null, unlike setValue.
      if (!otherProp.getValue().equals(getValue()))
      {
        return false;
      }

      return true;
    }


    /**
     *  DefaultProperty as a String
     */
    public String toString()
    {
      return new StringBuffer()
        .append("<property name=\"")
        .append(getName())
        .append("\" value=\"")
        .append(getValue())
        .append("\" type=\"")
        .append(getType().getName())
        .append("\"/>")
        .toString();
    }


    /** Accessor for this DefaultProperty's name */
    public String getName()
    {
      return this.name;
    }

    /** Accessor for this DefaultProperty's value */
    public Object getValue()
    {
      return this.value;
    }

    /** Accessor for this DefaultProperty's type */
    public Class getType()
    {
      return getValue().getClass();
    }

    /** Sets this DefaultProperty's value */
    public void setValue(Object obj)
      throws IllegalArgumentException
    {
      if (obj == null)
      {
        throw new IllegalArgumentException(
          "Cannot set a Property.Value to null!");
      }
      this.value = obj;
    }

    /**
     * Returns a copy of this DefaultProperty
     */
    public Property copy()
    {
      // The name is a new String, but the value object is shared with the original. Mutating a
      // mutable value therefore affects both copies.
      String copyName = new String(this.name);
      Object copyValue = this.value;
      return new DefaultProperty(copyName, copyValue);
    }

    private String name = "";
    private Object value = null;

  }



  /*-------------------------------------------------*
   * DefaultHardwareInfo                             *
   * For HardwareInfo objects                        *
   *-------------------------------------------------*/
  public static class DefaultHardwareInfo
      implements DevConfig.HardwareInfo
  {
    /**
     *  Creates a new Hardware Info
     *
     *  @param name The hardware info name
     *  @param type The hardware info type
     *  @param year The hardware info year
     */
    public DefaultHardwareInfo(String name, String type, String year)
    {
      this.name = name;
      this.type = type;
      this.year = year;
    }


    /** Checks if another Object is equal to this HardwareInfo */
    public boolean equals(Object obj)
    {
      if (obj == null)
      {
        return false;
      }
      if (!(obj instanceof DevConfig.HardwareInfo))
      {
        return false;
      }

      DevConfig.HardwareInfo otherHardwareInfo = (DevConfig.HardwareInfo) obj;
      if (!otherHardwareInfo.getName().equals(getName()))
      {
        return false;
      }
      if (!otherHardwareInfo.getType().equals(getType()))
      {
        return false;
      }
      if (!otherHardwareInfo.getYear().equals(getYear()))
      {
        return false;
      }

      return true;
    }


    /**
     *  HardwareInfo as a String
     */
    public String toString()
    {
      return new StringBuffer()
        .append("<HardwareInfo name=\"")
        .append(getName())
        .append("\" type=\"")
        .append(getType())
        .append("\" year=\"")
        .append(getYear())
        .append("\"/>")
        .toString();
    }


    /** Accessor for name */
    public String getName()
    {
      return this.name;
    }

    /** Accessor for type */
    public String getType()
    {
      return this.type;
    }

    /** Accessor for year */
    public String getYear()
    {
      return this.year;
    }


    /**  HardwareInfo's name  */
    private String name = "";
    /**  HardwareInfo's type  */
    private String type = "";
    /**  HardwareInfo's year  */
    private String year = "";

  }



  /*-------------------------------------------------*
   *  PropertyList                                   *
   *  A list of Property objects                     *
   *-------------------------------------------------*/
  public static class DefaultPropertyList
    implements PropertyList
  {
    /**
     *  Creates a new DefaultPropertyList
     */
    public DefaultPropertyList(String target, String category)
    {
      this.target = target;
      this.category = category;
    }


    /**
     * Checks if another Object is equal to this PropertyList. They are equal
     * only if they have the same size, target, category, and lists of
     * properties.
     */
    public boolean equals(Object obj)
    {
      if (obj == null)
      {
        return false;
      }
      if (!(obj instanceof PropertyList))
      {
        return false;
      }

      PropertyList propList = (PropertyList) obj;
      if (propList.getSize() != getSize())
      {
        return false;
      }
      if (!propList.getTarget().equals(getTarget()))
      {
        return false;
      }
      if (!propList.getCategory().equals(getCategory()))
      {
        return false;
      }

      // The check is one-sided. The other list must contain all of this list's properties, and
      // together with the size check, duplicates can still make two unequal lists compare equal.
      // For example, [a, a] equals [a, b].
      List list = new ArrayList();
      Iterator iterator = propList.getProperties();
      while (iterator.hasNext())
      {
        list.add(iterator.next());
      }

      // containsAll relies on Property.equals, so properties are compared by name and value, not
      // by identity.
      if (!list.containsAll(propertyList))
      {
        return false;
      }

      return true;
    }


    /**
     *  PropertyList as a String
     */
    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append(
        new StringBuffer()
          .append("<PropertyList target=\"")
          .append(getTarget())
          .append("\" category=\"")
          .append(getCategory())
          .append("\">\n")
          .toString());

      Iterator props = getProperties();
      while (props.hasNext())
      {
        sb.append(
          new StringBuffer()
            .append("\t")
            .append(props.next().toString())
            .append("\n")
            .toString());
      }
      sb.append("</PropertyList>\n");
      return sb.toString();
    }


    /**
     * Returns the PropertyList's target
     */
    public String getTarget()
    {
      return this.target;
    }


    /**
     * Returns the PropertyList's category
     */
    public String getCategory()
    {
      return this.category;
    }


    /**
     * Implements PropertyList.getProperties()
     */
    public Iterator getProperties()
    {
      return propertyList.iterator();
    }


    /**
     * Implements PropertyList.getSize()
     */
    public int getSize()
    {
      return propertyList.size();
    }


    /**
     * Checks if the PropertyList is empty
     */
    public boolean isEmpty()
    {
      return propertyList.isEmpty();
    }


    /**
     * Returns a particular Property from this PropertyList based
     * on its position in the list
     * @param i the index position of the Property around the list
     */
    public Property getProperty(int i)
    {
      // An index outside 0..getSize()-1 throws IndexOutOfBoundsException.
      return (Property) propertyList.get(i);
    }


    /**
     * Adds a new Property to the PropertyList
     */
    public void add(Property prop)
    {
      propertyList.add(prop);
    }


    /**
     * Adds a new Property to the PropertyList
     * by creating it from the name and value
     */
    public void addProperty(String name, Object value)
    {
      // The existing property with this name is replaced and the new one is appended at the end,
      // so the position of the property changes. A null name throws NullPointerException in
      // hasPropertyWithName.
      if (hasPropertyWithName(name))
      {
        remove(getPropertyWithName(name));
      }

      propertyList.add(new DefaultProperty(name, value));
    }


    /**
     * Removes a Property from the PropertyList
     */
    public void remove(Property prop)
    {
      // List.remove uses equals, so the first property with an equal name and value is removed,
      // which may not be the same instance.
      propertyList.remove(prop);
    }

    /**
     * Removes all Properties from the PropertyList
     */
    public void removeAll()
    {
      propertyList.clear();
    }


    /**
     * Checks if the PropertyList contains a Property with
     * the given name
     */
    public boolean hasPropertyWithName(String propName)
    {
      Iterator iterator = getProperties();
      while (iterator.hasNext())
      {
        Property prop = (Property) iterator.next();
        // The first match wins. If add created duplicate names, later entries are hidden from
        // getPropertyWithName.
        if (prop.getName().equals(propName))
        {
          return true;
        }
      }
      return false;
    }


    /**
     * Returns a Property from the PropertyList which
     * matches the given name.
     * Returns null if no Property matches the given name.
     */
    public Property getPropertyWithName(String propName)
    {
      Iterator iterator = getProperties();
      while (iterator.hasNext())
      {
        Property prop = (Property) iterator.next();
        if (prop.getName().equals(propName))
        {
          return prop;
        }
      }
      return null;

    }


    /**
     * Returns a copy of this PropertyList with each Property copied
     */
    public PropertyList copy()
    {
      PropertyList copyPropList =
        new DefaultPropertyList(target, category);

      // This local list is never read. The copies go straight into copyPropList.
      List copyPropertyList = new ArrayList();
      for (int i = 0; i < propertyList.size(); i++)
      {
        copyPropList.add(
          ((Property)propertyList.get(i)).copy());
      }

      return copyPropList;
    }

    private String target = "";
    private String category = "";
    private List propertyList = new ArrayList();
  }



  /*-------------------------------------------------*
   *  HandleKeyInfo                                  *
   *  A DevConfig's DevBus and handleKeyNumber       *
   *-------------------------------------------------*/
  public static class DefaultHandleKeyInfo
    implements DevConfig.HandleKeyInfo
  {
    /**
     *  Creates a new DefaultHandleKeyInfo
     */
    public DefaultHandleKeyInfo(String bus, int number)
    {
      this.bus = bus;
      this.number = number;
    }


    /**
     *  returns true if both DevBus and HandleKey number are the same
     */
    public boolean equals(Object obj)
    {
      if (obj == null)
      {
        return false;
      }
      if (!(obj instanceof DevConfig.HandleKeyInfo))
      {
        return false;
      }
      DevConfig.HandleKeyInfo otherHandleKeyInfo = (DevConfig.HandleKeyInfo) obj;
      if (!otherHandleKeyInfo.getBus().equals(getBus()))
      {
        return false;
      }
      if (otherHandleKeyInfo.getNumber() != getNumber())
      {
        return false;
      }

      return true;
    }


    /**
     *  HandleKeyInfo as a String
     */
    public String toString()
    {
      return new StringBuffer()
        .append("<HandleKeyInfo bus=\"")
        .append(getBus())
        .append("\" number=\"")
        .append(getNumber())
        .append("\">")
        .toString();
    }


    /**
     * Accessor for this HandleKeyInfo's bus.
     */
    public String getBus()
    {
      return this.bus;
    }


    /**
     * Accessor for this HandleKeyInfo's number.
     */
    public int getNumber()
    {
      return this.number;
    }


    /**
     * DevBus String
     */
    private String bus = "";
    /**
     * HandleKey number
     */
    private int number = 0;
  }



  /*-------------------------------------------------*
   *  DevConfig                                      *
   *-------------------------------------------------*/
  public static class DefaultDevConfig
    implements DevConfig
  {
    /**
     *  Creates a new DevConfig
     *  @param devCat the devCat
     *  @param devBus the devBus
     *  @param description the description
     *  @param hardwareInfo The HardwareInfo defining this device
     *  @param handleKey The HandleKey
     */
    public DefaultDevConfig(DevCat devCat,
                      DevBus devBus,
                      String description,
                      HardwareInfo hardwareInfo,
                      HandleKey handleKey)
    {
      this.devCat = devCat;
      this.devBus = devBus;
      this.description = description;
      this.hardwareInfo = hardwareInfo;
      this.handleKey =  handleKey;
    }


    /**
     * Checks if another Object is equal to this DevConfig
     */
    public boolean equals(Object obj)
    {
      if (obj == null)
      {
        return false;
      }
      if (!(obj instanceof DevConfig))
      {
        return false;
      }

      DevConfig otherDevConfig = (DevConfig) obj;
      if (!getDevCat().equals(otherDevConfig.getDevCat()))
      {
        return false;
      }
      if (!getDevBus().equals(otherDevConfig.getDevBus()))
      {
        return false;
      }
      if (!getDescription().equals(otherDevConfig.getDescription()))
      {
        return false;
      }
      if (!getHardwareInfo().equals(otherDevConfig.getHardwareInfo()))
      {
        return false;
      }
      if (!getHandleKey().equals(otherDevConfig.getHandleKey()))
      {
        return false;
      }

      // As with PropertyList, this is a one-sided containment test with a size check. This config
      // must contain every list of the other, and both must hold the same number of lists.
      List list = new ArrayList();
      PropertyList[] propListArray =
        otherDevConfig.getPropertyLists();
      for (int i = 0; i < propListArray.length; i++)
      {
        list.add(propListArray[i]);
      }

      if (propertyLists.size() != list.size())
      {
        return false;
      }
      if (!propertyLists.containsAll(list))
      {
        return false;
      }

      return true;
    }


    /**
     *  DevConfig as a String
     */
    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append(
        new StringBuffer()
          .append("<DevConfig devCat=\"")
          .append(getDevCat().toString())
          .append("\">\n")
          .toString()
      );

      sb.append("\t<Description>\n");
      sb.append(
        new StringBuffer()
          .append(getDescription())
          .append("\n")
          .toString()
      );
      sb.append("\t</Description>\n");

      sb.append(
        new StringBuffer()
          .append("\t")
          .append(getHardwareInfo().toString())
          .append("\n")
          .toString()
      );

      // The number attribute is written as a literal placeholder, not a value taken from the
      // handle key.
      sb.append(
        new StringBuffer()
          .append("\t<HandleKeyInfo bus=\"")
          .append(getDevBus())
          .append("\" number=\"<todo/>\">\n")
          .toString()
      );
      sb.append(
        new StringBuffer()
          .append("\t\t")
          .append(getHandleKey())
          .append("\n")
          .toString()
      );

      sb.append("\t</HandleKeyInfo>\n");

      sb.append("<Properties>\n");
      PropertyList[] propListArray = getPropertyLists();
      for (int i = 0; i < propListArray.length; i++)
      {
        sb.append(propListArray[i].toString());
      }
      sb.append("</Properties>\n");
      sb.append("</DevConfig>\n");

      return sb.toString();
    }


    /**
     * Accessor for this DevConfig's DevCat
     */
    public DevCat getDevCat()
    {
      return this.devCat;
    }


    /**
     * Accessor for this DevConfig's DevBus
     */
    public DevBus getDevBus()
    {
      return this.devBus;
    }


    /**
     * Accessor for this DevConfig's Description
     */
    public String getDescription()
    {
      return this.description;
    }


    /**
     * Accessor for this DevConfig's HardwareInfo
     */
    public HardwareInfo getHardwareInfo()
    {
      return this.hardwareInfo;
    }

    /**
     * Accessor for this DevConfig's HandleKey (the definition
     * of its business card).
     */
    public HandleKey getHandleKey()
    {
      return this.handleKey;
    }

    /**
     * Returns an array of the DevConfigs property lists
     */
    public PropertyList[] getPropertyLists()
    {
      // Convert from the internal list to array
      PropertyList[] propListArray =
        new PropertyList[propertyLists.size()];
      for (int i = 0; i < propertyLists.size(); i++)
      {
        propListArray[i] = (PropertyList) propertyLists.get(i);
      }

      return propListArray;
    }


    /**
     * Adds a new PropertyList to this DevConfig
     */
    public void add(PropertyList propertyList)
    {
      // A DevConfig is specifically allowed to have two PropertyLists
      // with the same target and category.

      propertyLists.add(propertyList);
    }


    /**
     * Removes a PropertyList from this DevConfig
     */
    public void remove(PropertyList propertyList)
    {
      // List.remove uses PropertyList.equals, so an equal list that is not the same instance can
      // be the one removed.
      propertyLists.remove(propertyList);
    }


    /**
     * Returns the a particuar PropertyList based on
     * its target and category. Returns null if the
     * given PropertyList does not exist in this DevConfig.
     */
    public PropertyList getPropertyList(
      String target, String category)
    {
      Iterator iterator = propertyLists.iterator();
      while (iterator.hasNext())
      {
        PropertyList propertyList = (PropertyList) iterator.next();
        // The first list with a matching target and category is returned, so any later duplicate
        // is never returned by this method.
        if (propertyList.getTarget().equals(target) &&
            propertyList.getCategory().equals(category) )
        {
          return propertyList;
        }
      }

      return null;
    }


    /**
     * The property lists are deep-copied with PropertyList.copy. hardwareInfo, handleKey, devCat
     * and devBus are shared with the original.
     */
    public DevConfig copy()
    {
      DevConfig devConfig =
        new DefaultDevConfig(
          devCat, devBus, description, hardwareInfo, handleKey);

      for ( int i = 0; i < propertyLists.size(); i++ )
      {
        PropertyList pList = ((PropertyList)propertyLists.get(i)).copy();
        devConfig.add(pList);
      }

      return devConfig;
    }


    /**
     * The new key must have the same bus and category as this config, which keeps the key
     * consistent with devBus and devCat. A null key throws NullPointerException.
     */
    public void updateHandleKey(HandleKey handleKey)
      throws IllegalArgumentException
    {
      if (!handleKey.getDevBus().equals(getDevBus()))
      {
        throw
          new IllegalArgumentException(
                "Cannot updateHandleKey, new HandleKey has incorrect DevBus");
      }
      if (!handleKey.getDevCat().equals(getDevCat()))
      {
        throw
          new IllegalArgumentException(
                "Cannot updateHandleKey, new HandleKey has incorrect DevCat");
      }

      this.handleKey = handleKey;
    }


    /* DevConfig member variables */
    private DevCat devCat = null;
    private DevBus devBus = null;
    private HardwareInfo hardwareInfo = null;
    private String description = "";
    private HandleKey handleKey = null;
    private List propertyLists = new ArrayList();

  }



}
