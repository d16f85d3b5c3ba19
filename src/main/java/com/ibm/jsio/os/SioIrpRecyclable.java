package com.ibm.jsio.os;

import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;

/**
 * SioIrp drawn from a shared static pool; clean resets the fields before an instance is handed out
 * again.
 */
public class SioIrpRecyclable extends SioIrpImp implements RecyclableObject 
{
    /**
    Constructs a recyclable SioIrp.
    */
    public SioIrpRecyclable() {
        super();
    }
    

    /**
    Constructs a recyclable SioIrp.
    @param d The array of data.
    */
    public SioIrpRecyclable(byte[] d) {
        setData(d);
    }



    /**
    Constructs a recyclable SioIrp.
    @param d The array of data.
    @param offset The offset within the array.
    @param len The number of bytes in the array from offset that are to be used.
    */
    public SioIrpRecyclable(byte[] d, int offset, int len) {
        setData(d, offset, len);
    }


    //////////////////////////////////////////////////////////////////////////////////
    //
    //  RecyclableObject methods
    //
    //////////////////////////////////////////////////////////////////////////////////
    public Object clone() {
        // The clone comes from the pool and shares the same data array, not a copy of it.
        return createSioIrpRecyclable(getData(), getOffset(), getLength());
    }


    public void recycle() {
        getRecycleFactory().recycle(this);
    }


    public boolean isRecycled() {
        return recycled;
    }


    /**
     * The data array is replaced and every field reset, so a pooled instance keeps no payload,
     * result or exception from its previous use.
     */
    public void clean() {
        // Replace the bytes array with a 0-length array.
        setData(new byte[0]);
        setOffset(0);
        setLength(0);
        cleaned  = true;
        recycled = true;
        setComplete(false);
        setActualLength(0);
        setSioException(null);
    }


    public boolean isCleaned() {
        return cleaned;
    }

    
    public int getPoolSize() {
        // Uses the static factory, which the field initializer always sets.
        return factory.getPool().getSize();
    }
    
    
    public RecycleFactory getRecycleFactory() {
        // Falls back to a new Factory only if the static one is null; in that case instances would
        // go to a different pool.
        if ( null == factory ) {
            factory = new Factory();
        }
        // Return the factory that can create recyclable 
        // SioIrps.
        return factory;
    }

    
    public static SioIrpRecyclable createSioIrpRecyclable(byte[] data) {
        // Uses the whole array; a null array throws NullPointerException here.
        return createSioIrpRecyclable(data, 0, data.length);
    }


    /**
     * The pooled instance is given the caller's array directly, not a copy of it.
     */
    public static SioIrpRecyclable createSioIrpRecyclable(byte[] data, int offset, int length) {
    	SioIrpRecyclable sioIrp = factory.createSioIrpRecyclable();
        sioIrp.setData(data);
        sioIrp.setOffset(offset);
        sioIrp.setLength(length);
        return sioIrp;
    }
    
    
    /**
     * This method is not supported by this object. It will throw an
     * <b>IllegalArgumentException</b> in all cases. The method is implemented
     * since it is required by the <b>RecyclableObject</b> interface.
     * 
     * @param ctorArg the name of the constructor argument.
     * @param value   the value to use to constrain the CtorArg that
     *                is being created.
     */
  	public RecyclableObject.CtorArg createCtorArg(String ctorArg, Object value) throws IllegalArgumentException {
        // Always throws; this class takes no constructor arguments.
        throw new IllegalArgumentException();
    }



    //////////////////////////////////////////////////////////////////////////////////
    //
    //  Private inner classes
    //
    //////////////////////////////////////////////////////////////////////////////////
    static private class Creator implements RecycleFactory.CreateMethod {
        public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory) {
            // Create a sio irp recyclable.
            return new SioIrpRecyclable();
        }


        /**
         * The arguments are ignored; every pooled instance starts empty and gets its data in
         * createSioIrpRecyclable.
         */
        public RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] ctorArgs , RecycleFactory recycleFactory) throws RecycleFactoryException {
            // Create a sio irp recyclable.
            return new SioIrpRecyclable();
        }
    }




    static private class Factory extends AbstractPoolFactory {
        public Factory() {
            super(new Creator());
        }

        
        public SioIrpRecyclable createSioIrpRecyclable() {
            // The cast holds because Creator only ever builds SioIrpRecyclable.
            SioIrpRecyclable sioIrp = (SioIrpRecyclable)super.takeFromPool();
            return sioIrp;
        }

    }

    private boolean recycled = false;
    private boolean cleaned = false;
    private static Factory factory = new Factory();
}
