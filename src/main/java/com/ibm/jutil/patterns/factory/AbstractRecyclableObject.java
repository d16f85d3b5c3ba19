package com.ibm.jutil.patterns.factory;

/**
* Base implementation of the RecyclableObject interface. 
* 
* <p><b>IMPORTANT:</b> All classes that are to be recycled should extend this class!
*
* @see     RecyclableObject
*/

public abstract class AbstractRecyclableObject implements RecyclableObject 
{

    /**
    * The sole constructor.
    * 
    * @param recycleFactory The RecycleFactory that created this RecyclableObject
    */
    public AbstractRecyclableObject (RecycleFactory recycleFactory)
    {
	// All flag and factory state is kept in the helper; the methods below delegate to it.
	helper = new RecyclableObjectHelper(recycleFactory);
    }

    /**
    * Cleans object for reuse.
    *
    * <p><i>NOTE:</i> Make sure to set the clean flag when you are done 
    *               cleaning object.
    */
    public abstract void clean();


    /**
    * Recycles the RecyclableObject by returning it to the factory that created it.
    * <br>
    * After the factory has taken the object back, the recycle flag is set to true.
    * 
    */
    public void recycle()
    {
	// The factory gets the object back before the recycled flag is set, so isRecycled stays false
	// if the factory's recycle throws.
	getRecycleFactory().recycle(this);
	helper.recycle();
    }


    /** 
     * Tells if object has been recycled
     *
     * @return true if object has been recycled or false otherwise
     */
    public boolean isRecycled()
    {
	return helper.isRecycled();
    }

    /** 
     * Tells if object has been "cleaned"
     *
     * @return true if object has been "cleaned" or false otherwise
     * @see #clean()
     */
    public boolean isCleaned()
    {
	return helper.isCleaned();
    }

    /**
    * Gets RecycleFactory which created this RecyclableObject.
    * 
    * @return RecycleFactory RecyacleFactory that created this instance of RecyclableObject. <BR>
    *                        Returns 'null' if RecycleFactory was not set. 
    * 
    */
    public RecycleFactory getRecycleFactory()
    {
	return helper.getRecycleFactory();
    }

    /**
    * Creates a CtorArg with the given name and value.
    *
    * @throws IllegalArgumentException if name is null or empty
    */
    public RecyclableObject.CtorArg createCtorArg(String n, Object v) 
                                 throws IllegalArgumentException
    {                    
	// Null and empty names are rejected; a null value is allowed.
	if ( (n == null) || ("".equals(n)) ) { 
		throw new IllegalArgumentException("RecyclableObject.CtorArg."+
			                           "name cannot be null or empty");            
	}	
	return new DefaultCtorArg(n,v);			         
    }


    /**
    * Returns a reference to a helper
    */
    protected RecyclableObjectHelper getRecyclableObjectHelper() { return helper; }
    
    /**
    * Default Implementation of CtorArg interface.
    *
    */
    public static class DefaultCtorArg implements RecyclableObject.CtorArg
    {

	/**
	* Sole constructor.
	*
	*/
	public DefaultCtorArg (String n, Object v)
	{
	    name = n;
	    value = v;
	}

	/**
	* Gets name of the CtorArg instance   
	*
	*/
	public String getName() { return name; }

	/**
	* Gets value of the CtorArg instance
	*
	*/
	public Object getValue() { return value; }

        /**
	 * Gets Class type of the CtorArg value
	 * 
	 */
	public Class getType() { return (value == null) ? null : value.getClass(); }

	/**
	 * getType returns value.getClass(), or null for a CtorArg made with a null value.
	 */
	private String name = null;
	private Object value = null;
    }

    private RecyclableObjectHelper helper = null;


}
