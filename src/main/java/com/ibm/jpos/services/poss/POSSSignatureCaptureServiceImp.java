/*
 * Declares the signature capture service on top of the POSS device base. The constructor only
 * forwards the abstraction, and every signature capture operation, from enabling data events to
 * beginCapture, endCapture and clearInput, is left abstract for a concrete subclass to supply.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.SignatureCaptureServiceImp;

import jpos.JposException;

//
// Signature Capture service implementation
//
public abstract class POSSSignatureCaptureServiceImp
    extends POSSDeviceServiceImp
    implements SignatureCaptureServiceImp
{
    protected POSSSignatureCaptureServiceImp(DeviceServiceAbstraction dsAbstraction)
        throws JposException
    {
        super(dsAbstraction);
    }


    public abstract void setAutoDisable(boolean autoDisable) throws JposException;


    public abstract void setDataEventEnabled(boolean dataEventEnabled) throws JposException;


    public abstract void setRealTimeDataEnabled(boolean realTimeDataEnabled) throws JposException;


    public abstract void beginCapture(String formName) throws JposException;


    public abstract void clearInput() throws JposException;


    public abstract void endCapture() throws JposException;

}
