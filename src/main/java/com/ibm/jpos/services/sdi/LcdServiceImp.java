package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * LCD line display service; descriptors are not supported.
 */
public class LcdServiceImp extends LineDisplayServiceImp implements com.ibm.jpos.services.LineDisplayServiceImp
{
    /**
     * Class constructor.
     * 
     * @param deviceServiceAbstraction The device service abstraction
     */
    LcdServiceImp( DeviceServiceAbstraction deviceServiceAbstraction )
    {
       super( deviceServiceAbstraction );
    }    

	/**
	 * Throws a JposException : Illegal in order to prohibit.
	 * Not relevant for LCD Device
	 * 
	 * @param descriptor - The object descriptor on which the value will be set.
	 * @param attribute - The attribute of the object descriptor.
	 * @exception jpos.JposException - Illegal Code
	 */
	public void setDescriptor(int descriptor, int attribute) throws JposException
	{
		// Descriptors do not exist on the LCD, so setting one is always Illegal (106).
		throw new JposException( 106 );
	}

	/**
	 * Throws a JposException : Illegal in order to prohibit.
	 * 
	 * Not relevant for the LCD Device.
	 * @exception jpos.JposException - Illegal Code
	 */
	public void clearDescriptors() throws JposException
	{
		// Always Illegal (106), matching setDescriptor.
		throw new JposException( 106 );
	}
}
