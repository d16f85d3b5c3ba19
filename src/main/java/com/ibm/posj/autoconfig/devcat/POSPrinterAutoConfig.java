package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;
import com.ibm.posj.bus.CashDrawerHandleImp;
import com.ibm.posj.bus.HandleImp;

import java.lang.reflect.Method;
import java.util.Iterator;

import jpos.config.JposEntry;

/*
 * Classes derived from this bind to sdi jpos POSPrinter implementation
 */
public class POSPrinterAutoConfig  extends DevCatAutoConfig
{
	/**
	 * Only "colorMode", matched without regard to case, is converted, to Integer. Integer.decode
	 * accepts "0x" or "#" hex and leading-zero octal, so "0x2" gives 2. A value that fails to
	 * decode is not stored, and the method returns false.
	 */
	protected boolean addJposEntryProperty( JposEntry jE, String propName, String newProp ) throws AutoConfigException
	{
		// will make certain changes, return the right type, based on property text constants
		Object newPropObj = newProp;
		if ( "colorMode".equalsIgnoreCase( propName ) ) {
			try {
				Integer i = Integer.decode( newProp );
				newPropObj = i;
			}
			catch ( NumberFormatException nfE )
			{
				tracer.println( "Could not decode " + propName +
						" value " + newProp + 
						" : " + nfE.getMessage() );
						return false;
			}
		}
		if ( newPropObj != newProp ) {
			tracer.println( "Converted property " + propName + " value from " +
					newProp.getClass().getName() + " to " + newPropObj.getClass().getName() );
		}
		return super.addJposEntryProperty( jE, propName, newPropObj );
	}
	
	/*
	 * Adds the handles of the configured CashDrawer subdevices
	 * attached to this printer.
	 */
	protected void addDevCatProperties( JposEntry jE, Handle handle ) throws AutoConfigException
	{
		// The base properties are added first. Any failure below only affects the cash drawer
		// entries, because every exception is caught and traced.
		super.addDevCatProperties( jE, handle );
		
		try {
			tracer.println( "Looking for POSPrinter CashDrawer subdevices." );
			
			boolean drawerA = false;
			boolean drawerB = false;
			
			// where did this printer end up?
			int posPrinterNumber = getDevCatNumber( jE, handle );
			// find out if there's a cash drawer hooked up	
			String cfgValueA = deviceProperties.getProperty( handle.getDevCat(),
					"autoconfig.hasCashDrawerA" 
						+ "." 
						+ posPrinterNumber);
			Boolean hasCashDrawerA = Boolean.valueOf( cfgValueA );
			String cfgValueB = deviceProperties.getProperty( handle.getDevCat(),
					"autoconfig.hasCashDrawerB" 
						+ "." 
						+ posPrinterNumber);
			Boolean hasCashDrawerB = Boolean.valueOf( cfgValueB );
			// With neither drawer configured, subdevices are never inspected.
			if ( !hasCashDrawerA.booleanValue() && !hasCashDrawerB.booleanValue() ) {
				tracer.println( "Configuration indicates this has no connected CashDrawers.");
				return;
			}

			HandleImp hI = handle.getHandleImp();
			
			// create a reference to the method we're going to invoke reflectively
			Method getSecondaryHandleImpsMethod = null;
			// The secondary handle lookup is done reflectively. If the handle implementation has
			// no such method, the outer catch ends the search without adding drawers.
			getSecondaryHandleImpsMethod = hI.getClass().getMethod( "getSecondaryHandleImps", null );
			
			// fetch the secondary handle imps of the printer
			java.util.Iterator iter = (java.util.Iterator) getSecondaryHandleImpsMethod.invoke( 
					hI, null );
			while ( iter.hasNext() ) {
				Object o = iter.next();
				HandleImp subdeviceHandleImp;
				tracer.println( "Found subdevice " + o );
				// try to get the handle imp of the subdevice
				try {
					// create a reference to the method we're going to invoke reflectively 
					Method getHandleImpMethod = o.getClass().getMethod( "getHandleImp", null );
					subdeviceHandleImp = (HandleImp) getHandleImpMethod.invoke( o, null );
				}
				catch ( Exception e )
				{
					tracer.println( "Ignoring subdevice " + o );
					continue;
				}
				tracer.println( "Found REAL subdevice (please fix this implementation) " + subdeviceHandleImp );
				CashDrawerHandleImp cdhI = null;
				try {
					cdhI = (CashDrawerHandleImp) subdeviceHandleImp;
				} 
				catch ( ClassCastException ccE )
				{
					tracer.println( "Subdevice is not a CashDrawerHandleImp, ignoring." );
					continue;
				}
				tracer.println( "Subdevice is a CashDrawerHandleImp." );
				// it IS a CashDrawer - find out what port it's on
				Method getNumberMethod = null;
				try {
					getNumberMethod = cdhI.getHandleKey().getClass().getMethod( "getNumber", null );
				}
				catch ( Exception e )
				{
					tracer.println( "CashDrawerHandleImp's HandleKey has no getNumber method : " + e.getMessage() );
					continue;
				}
				int devNum = Integer.MIN_VALUE;
				try {
					devNum = ((Integer)getNumberMethod.invoke( cdhI.getHandleKey(), null ) ).intValue();
				}
				catch ( Exception e )
				{
					tracer.println( "Could not invoke getNumber method : " + e.getMessage() );
					continue;
				}				
				String deviceTarget;
				// Subdevice number 4 is taken as port A and 5 as port B. Any other number is
				// skipped, and so is a port whose drawer the configuration marks as absent.
				switch ( devNum )
				{
				case 4:
					tracer.println( "Found subdevice CashDrawer on port A.");
					deviceTarget = "autoconfig.cashDrawerHandleA";
					if ( !hasCashDrawerA.booleanValue() ) {
						tracer.println( "Configuration indicates no physical CashDrawer on port A for this POSPrinter.");
						continue;  // from while
					}
					break;
				case 5:
					tracer.println( "Found subdevice CashDrawer on port B.");
					deviceTarget = "autoconfig.cashDrawerHandleB";
					if ( !hasCashDrawerB.booleanValue() ) {
						tracer.println( "Configuration indicates no physical CashDrawer on port B for this POSPrinter.");
						continue;  // from while
					}
					break;
				default:
					tracer.println( "Found subdevice CashDrawer with unexpected device number " + devNum );
					continue;  // from while
				}
				// add this property to the JposEntry;
				addJposEntryProperty( jE, deviceTarget, new Integer( cdhI.hashCode() ) );
			}		
		}
		catch ( Exception e )
		{
			tracer.println( "Exception while finding CashDrawer subdevices : " + e.getMessage() );
			tracer.print( e );
		}
	}
	
	protected String getServiceClass( JposEntry jE, Handle handle ) 
	{   
	    return POS_PRINTER_DEFAULT_SERVICE_CLASS;
	}
	
	
	/*
	 * Returns the service implementation class used for printers.
	 */
	protected String getImpClass( JposEntry jE, Handle handle )
	{
		return POS_PRINTER_DEFAULT_IMP_CLASS;
	}
	
	public static final String POS_PRINTER_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.SdiIBM4610EPOSPrinter";
	public static final String POS_PRINTER_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.IBM4610PrinterServiceImp";

}
