package com.ibm.jutil.patterns.factory;

/**
* Helper for RecyclableObjects
*
* <p><b>IMPORTANT:</b> When objects are to be recycled, consider using this helper.
*
* @see     RecyclableObject
*/
public class RecyclableObjectHelper implements RecyclableObject 
{

    /**
    * The sole constructor.
    * 
    * @param recycleFactory The RecycleFactory that created this RecyclableObject
    */
    public RecyclableObjectHelper (RecycleFactory recycleFactory)
    {
        this.recycleFactory = recycleFactory;
    }

    /**
    * Sets the recycle flag to true.
    * 
    */
    public void recycle()
    {
	// Only the flag is set; the pool itself is changed by the factory's recycle.
	recycled = true;
    }


    /** 
     * Tells if object has been recycled
     *
     * @return true if object has been recycled or false otherwise
     */
    public boolean isRecycled()
    {
	return recycled;
    }

    /** 
     * Sets the clean flag to true.
     */
    public void clean()
    {
	// The flag is never reset, so after the first clean it stays true.
	cleaned = true;
    }

    /** 
     * Tells if object has been "cleaned"
     *
     * @return true if object has been "cleaned" or false otherwise
     * @see #clean()
     */
    public boolean isCleaned()
    {
	return cleaned;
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
	return recycleFactory;
    }

    /**
    * Creates a CtorArg with the given name and value.
    *
    * @throws IllegalArgumentException if name is null or empty
    */
    public RecyclableObject.CtorArg createCtorArg(String n, Object v) 
                                 throws IllegalArgumentException
    {
	// Same null and empty name rule as AbstractRecyclableObject.createCtorArg.
	if ( (n == null) || ("".equals(n)) ) {
		throw new IllegalArgumentException("RecyclableObject.CtorArg."+
			                           "name cannot be null or empty");
	}
	return new AbstractRecyclableObject.DefaultCtorArg(n,v);

    }


    private RecycleFactory recycleFactory = null;
    private boolean cleaned = false;
    private boolean recycled = false;

 
}
