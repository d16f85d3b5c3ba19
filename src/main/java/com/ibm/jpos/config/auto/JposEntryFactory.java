package com.ibm.jpos.config.auto;

import com.ibm.jutil.patterns.factory.Factory;
import com.ibm.jutil.patterns.factory.FactoryException;
import com.ibm.jutil.tracing.Tracing;
import com.ibm.posj.util.DevBuses;

import java.util.Iterator;

import jpos.config.JposEntry;
import jpos.config.JposRegPopulator;
import jpos.config.simple.SimpleEntry;

/**
 * Creates JposEntry objects from the JavaPOS property lists of DevConfig objects.<br>
 * A FactoryException is thrown if the DevConfig is missing required properties or has invalid ones.<br>
 */
public class JposEntryFactory implements Factory
{

	/**
	 * Construct the JposEntryFactory
	 * @param jposRegPopulator  A JPOS registry.
	 */
	public JposEntryFactory(JposRegPopulator jposRegPopulator)
	{
		this.jposRegPopulator = jposRegPopulator;
	}

	/**
	 * Returns a JposEntry that corresponds to the given DevConfig. <br>
	 * 
	 * @param  devConfig   The DevConfig to be used to create the JposEntry.
	 */
	public JposEntry createJposEntry(DevConfig devConfig) throws FactoryException
	{
		// Both overloads reject a DevConfig lacking the JavaPOS/Required list; this one checks it
		// up front so the logicalName can be read.
		PropertyList jposList = devConfig.getPropertyList("JavaPOS", "Required");
		if (jposList == null)
		{
			throw new FactoryException(getClass(), "createJposEntry", "The DevConfig object is not valid");
		}

		Property logicalNameProp = jposList.getPropertyWithName("logicalName");
		// Checked here as well as in validation because the name is needed to construct the entry
		// before the full validation runs.
		if (!isValidProperty(logicalNameProp, String.class))
		{
			throw new FactoryException(getClass(), "createJposEntry", "The DevConfig does not have a valid logicalName");
		}

		return createJposEntry(devConfig, logicalNameProp.getValue().toString());
	}

	/**
	 * Returns a JposEntry that corresponds to the given logicalName and the information in the given DevConfig. <br>
	 * 
	 * @param  devConfig   The DevConfig to be used to create the JposEntry.
	 * @param  logicalName The logicalName to use.
	 */
	public JposEntry createJposEntry(DevConfig devConfig, String logicalName) throws FactoryException
	{
		// The entry is filled in two passes over the same lists: validation adds the raw names,
		// then the add* methods below add renamed keys and every list property again, so later
		// calls overwrite or duplicate earlier keys.
		JposEntry jposEntry = new SimpleEntry(logicalName, jposRegPopulator);
		
		// Must run before the add* calls: it is what guarantees the Required, Bus and Vendor lists
		// exist and hold the properties those calls read without null checks.
		validateDevConfigAndUpdateJposEntry(devConfig, jposEntry);
		
    //Add Required properties (note that they have to be there since the above method did not throw an exception)
    PropertyList jposList = devConfig.getPropertyList("JavaPOS", "Required");
		addRequiredProps(jposList, jposEntry);
		
    //add Bus props
    PropertyList busList = devConfig.getPropertyList("JavaPOS", "Bus");
		addBusProps (busList, jposEntry);
		
    //add Vendor props
    PropertyList vendorList = devConfig.getPropertyList("JavaPOS", "Vendor");
    addProps (vendorList, jposEntry);

		return jposEntry;
	}

  // Bus properties are added the same way as addProps does.
  void addBusProps(PropertyList busProps, JposEntry e)
  {
    addProps (busProps, e);
  }

  void addRequiredProps(PropertyList reqProps, JposEntry e)
  {
    // The Java POS required fields are checked via "validateDevConfigAndUpdateJposEntry"
    // The following gets all the properties and adds them to the entry.
    Property propertyToUse = reqProps.getPropertyWithName("factoryClass");
    // Stored under "serviceInstanceFactoryClass", while validation stored the same value under
    // "siFactoryClass"; both keys end up on the entry.
    e.addProperty("serviceInstanceFactoryClass", propertyToUse.getValue().toString());
    propertyToUse = reqProps.getPropertyWithName("serviceClass");
    e.addProperty("serviceClass", propertyToUse.getValue().toString());
    propertyToUse = reqProps.getPropertyWithName("jposVersion");
    e.addProperty("jposVersion", propertyToUse.getValue().toString());
    propertyToUse = reqProps.getPropertyWithName("jposCategory");
    // The DevConfig name "jposCategory" is stored as "deviceCategory" here, in addition to the
    // "jposCategory" key added during validation.
    e.addProperty("deviceCategory", propertyToUse.getValue().toString());
    propertyToUse = reqProps.getPropertyWithName("productName");
    e.addProperty("productName", propertyToUse.getValue().toString());
    propertyToUse = reqProps.getPropertyWithName("productUrl");
    // Key case changes from "productUrl" to "productURL"; validation already added "productUrl",
    // so the entry carries both spellings.
    e.addProperty("productURL", propertyToUse.getValue().toString());
    propertyToUse = reqProps.getPropertyWithName("productDescription");
    e.addProperty("productDescription", propertyToUse.getValue().toString());
    propertyToUse = reqProps.getPropertyWithName("vendorName");
    e.addProperty("vendorName", propertyToUse.getValue().toString());
    propertyToUse = reqProps.getPropertyWithName("vendorUrl");
    e.addProperty("vendorURL", propertyToUse.getValue().toString());
  }

  /* Here we add all props */
  void addProps(PropertyList props, JposEntry e)
  {
    // Iterates the whole list, so any property, including those already added by validation, is
    // added again under its own name.
    for (Iterator it = props.getProperties(); it.hasNext();)
    {
      Property p = (Property)it.next();
      // logicalName is skipped because the entry was constructed with it; every other property is
      // copied with its original, possibly non-String, value.
      if (!p.getName().equals("logicalName")) // we already know it
        e.addProperty(p.getName(), p.getValue());
    }

  }

  /**
  * This method will check the validity of the given DevConfig. <br>
  * 
  * @param devConfig   The DevConfig to be verified and added to the JposEntry.
  * @param jposEntry   The JposEntry to be created.
  */
	void validateDevConfigAndUpdateJposEntry(DevConfig devConfig, JposEntry jposEntry) throws FactoryException
	{
    try
    {
      //Get the JavaPOS categories
      PropertyList javaPOSRequiredPropertyList = devConfig.getPropertyList("JavaPOS", "Required");
  		PropertyList javaPOSBusPropertyList = devConfig.getPropertyList("JavaPOS", "Bus");
  		PropertyList javaPOSVendorPropertyList = devConfig.getPropertyList("JavaPOS", "Vendor");
																					 
      //Verify valid properties and add them.
      validateJavaPOSRequiredPropListAndAddProps(javaPOSRequiredPropertyList, devConfig, jposEntry);
      // Order matters only for which error is reported: a bad Required list is reported before Bus
      // or Vendor problems.
      validateJavaPOSBusPropListAndAddProps(javaPOSBusPropertyList, devConfig, jposEntry);
      validateJavaPOSVendorPropListAndAddProps(javaPOSVendorPropertyList, devConfig, jposEntry);
    
    }
    catch (FactoryException ex)
    {
      //Just rethrow
      throw ex;
    }
    catch (Exception ex)
    {
      // Any unexpected exception, such as a NullPointerException from a missing list, is traced
      // and wrapped so callers only see FactoryException.
      Tracing.println("Caught exception validating DevConfig!  Exception.message = " + ex.getMessage());
      throw new FactoryException(getClass(), "createJposEntry", ex.getMessage());
    }
	}
	
	/**
	 * Checks to see if a given Property object is not null, contains not null values for its Name and Value,
	 * and has the String type.
	 *
	 * @param requestedClass Not used; the type is always checked against String.
	 */
	protected boolean isValidProperty(Property property, Class requestedClass)
	{
		if (property == null)
		{
			return false;
		}

		// A property with a null name is rejected because its name is later used as an entry key.
		if (property.getName() == null)
		{
			return false;
		}

		Object value = property.getValue();

		if (value == null)
		{
		  return false;
		}

		// make sure the type is valid
		if (!property.getType().equals(String.class))
		{
		  return false;
		}
		
		return true;
	}

  /**
  * This method will check the javaPOS required Property List of the given DevConfig object.
  * 
  * @param javaPOSPropList The Property List from the "Required" JavaPOS category section of the DevConfig object
  * @param devConfig The DevConfig to be verified.
  * @param jposEntry The JposEntry to be created.
  */
  protected void validateJavaPOSRequiredPropListAndAddProps(	PropertyList javaPOSPropList, DevConfig devConfig, JposEntry jposEntry) throws FactoryException
  {
    try
    {
	    //Check required JavaPOS properties.
			Property logicalNameProp = javaPOSPropList.getPropertyWithName("logicalName");
  	  Property factoryClassProp = javaPOSPropList.getPropertyWithName("factoryClass");
      Property serviceClassProp = javaPOSPropList.getPropertyWithName("serviceClass");
      Property jposVersionProp = javaPOSPropList.getPropertyWithName("jposVersion");
      Property jposCategoryProp = javaPOSPropList.getPropertyWithName("jposCategory");
      Property productNameProp = javaPOSPropList.getPropertyWithName("productName");
      Property productUrlProp = javaPOSPropList.getPropertyWithName("productUrl");
      Property productDescriptionProp = javaPOSPropList.getPropertyWithName("productDescription");
      Property vendorNameProp = javaPOSPropList.getPropertyWithName("vendorName");
      Property vendorUrlProp = javaPOSPropList.getPropertyWithName("vendorUrl");

			// One exception object is shared by all checks, so the message never says which
			// property failed; the first invalid one stops validation.
			FactoryException fe = new FactoryException(getClass(), "createJposEntry", "Missing or invalid JavaPOS/Required properties");
			if (!isValidProperty(logicalNameProp, String.class)) throw fe;
			if (!isValidProperty(factoryClassProp, String.class)) throw fe;
			if (!isValidProperty(serviceClassProp, String.class)) throw fe;
			if (!isValidProperty(jposVersionProp, String.class)) throw fe;
			if (!isValidProperty(jposCategoryProp, String.class)) throw fe;
			if (!isValidProperty(productNameProp, String.class)) throw fe;
			if (!isValidProperty(productUrlProp, String.class)) throw fe;
			if (!isValidProperty(productDescriptionProp, String.class)) throw fe;
			if (!isValidProperty(vendorNameProp, String.class)) throw fe;
			if (!isValidProperty(vendorUrlProp, String.class)) throw fe;
      
      //Add the props.
      jposEntry.addProperty("siFactoryClass", factoryClassProp.getValue());
      jposEntry.addProperty(serviceClassProp.getName(), serviceClassProp.getValue());
      jposEntry.addProperty(jposVersionProp.getName(), jposVersionProp.getValue());
      jposEntry.addProperty(jposCategoryProp.getName(), jposCategoryProp.getValue());
      jposEntry.addProperty(productNameProp.getName(), productNameProp.getValue());
      jposEntry.addProperty(productUrlProp.getName(), productUrlProp.getValue());
      jposEntry.addProperty(productDescriptionProp.getName(), productDescriptionProp.getValue());
      jposEntry.addProperty(vendorNameProp.getName(), vendorNameProp.getValue());
      jposEntry.addProperty(vendorUrlProp.getName(), vendorUrlProp.getValue());
    }
    catch (FactoryException ex)
    {
      //Just rethrow
      throw ex;
    }
    catch (Exception ex)
    {
      Tracing.println("Caught exception validating DevConfig JavaPOS/Required PropertyList!  Exception.message = " + ex.getMessage());
      throw new FactoryException(getClass(), "createJposEntry", ex.getMessage());
    }
  }

  /**
  * This method will check the javaPOS Bus Property List of the given DevConfig object.
  * 
  * @param javaPOSBusPropList The Property List from the "Bus" JavaPOS category section of the DevConfig object
  * @param devConfig The DevConfig to be verified.
  * @param jposEntry The JposEntry to be created.
  */
  protected void validateJavaPOSBusPropListAndAddProps(	PropertyList javaPOSBusPropList, DevConfig devConfig, JposEntry jposEntry) throws FactoryException
  {
    try
    {
      //Required JavaPOS props.
			Property deviceBusProp = javaPOSBusPropList.getPropertyWithName("deviceBus");
			FactoryException fe = new FactoryException(getClass(), "createJposEntry", "Missing or invalid JavaPOS/Bus properties");
			if (!isValidProperty(deviceBusProp, String.class)) throw fe;

      //Add the props.
      jposEntry.addProperty(deviceBusProp.getName(), deviceBusProp.getValue());
      
    }
    catch (FactoryException ex)
    {
      //Just rethrow
      throw ex;
    }
    catch (Exception ex)
    {
      Tracing.println("Caught exception validating DevConfig JavaPOS/Bus PropertyList!  Exception.message = " + ex.getMessage());
      throw new FactoryException(getClass(), "createJposEntry", ex.getMessage());
    }
  }

  /**
  * This method will check the javaPOS Vendor Property List of the given DevConfig object.
  * 
  * @param javaPOSVendorPropList The Property List from the "Vendor" JavaPOS category section of the DevConfig object
  * @param devConfig The DevConfig to be verified.
  * @param jposEntry The JposEntry to be created.
  */
  protected void validateJavaPOSVendorPropListAndAddProps(	PropertyList javaPOSVendorPropList, DevConfig devConfig, JposEntry jposEntry) throws FactoryException
  {
    try
    {
      //Required JavaPOS props.
			Property abstractClassProp = javaPOSVendorPropList.getPropertyWithName("abstractionClass");
			Property impClassProp = javaPOSVendorPropList.getPropertyWithName("impClass");
			FactoryException fe = new FactoryException(getClass(), "createJposEntry", "Missing or invalid JavaPOS/Vendor properties");
			if (!isValidProperty(abstractClassProp, String.class)) throw fe;
			if (!isValidProperty(impClassProp, String.class)) throw fe;
			
			//Add the props
			jposEntry.addProperty(abstractClassProp.getName(), abstractClassProp.getValue());
			jposEntry.addProperty(impClassProp.getName(), impClassProp.getValue());
	
	    //If this is a usb devConfig. Check properties.
	    if (devConfig.getDevBus().equals(DevBuses.USB_DEVBUS))
	    {
	      // USB devices additionally need vendor and product ids in the Vendor list, checked only
	      // after the common class properties passed.
	      Property vendorIdProp = javaPOSVendorPropList.getPropertyWithName("com.ibm.posj.bus.usb.vendorId");
	      Property productIdProp = javaPOSVendorPropList.getPropertyWithName("com.ibm.posj.bus.usb.productId");
				if (!isValidProperty(vendorIdProp, String.class)) throw fe;
				if (!isValidProperty(productIdProp, String.class)) throw fe;

				//Add the props.
	      jposEntry.addProperty(vendorIdProp.getName(), vendorIdProp.getValue());
	      jposEntry.addProperty(productIdProp.getName(), productIdProp.getValue());
	    }
	    //If this is a posKbd devConfig.  Check properties
	    else if (devConfig.getDevBus().equals(DevBuses.POSKBD_DEVBUS))
	    {
	      // POS keyboard devices need a function number and keyboard number instead of the USB
	      // ids.
	      Property functionNumberProp = javaPOSVendorPropList.getPropertyWithName("com.ibm.posj.bus.poskbd.functionNumber");
	      Property keyboardNumberProp = javaPOSVendorPropList.getPropertyWithName("com.ibm.posj.bus.poskbd.keyboardNumber");
				if (!isValidProperty(functionNumberProp, String.class)) throw fe;
				if (!isValidProperty(keyboardNumberProp, String.class)) throw fe;

				//Add the props.
	      jposEntry.addProperty(functionNumberProp.getName(), functionNumberProp.getValue());
	      jposEntry.addProperty(keyboardNumberProp.getName(), keyboardNumberProp.getValue());
	    }
	    else
	    {
				// An unrecognised bus is treated as an invalid Vendor list, not as a missing bus
				// property.
				throw fe;
	    }
   
    }
    catch (FactoryException ex)
    {
      //Just rethrow
      throw ex;
    }
    catch (Exception ex)
    {
      Tracing.println("Caught exception validating DevConfig JavaPOS/Vendor PropertyList!  Exception.message = " + ex.getMessage());
      throw new FactoryException(getClass(), "createJposEntry", ex.getMessage());
    }
  }
	
	private JposRegPopulator jposRegPopulator = null;
}
