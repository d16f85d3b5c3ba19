package com.ibm.jutil.patterns.factory;

/**
* Base (Abstract) implementation of the RecycleFactory interface.
* 
* <p><b>NOTE:</b>This factory implementation should be extended to create specific factories.
*
* @see     RecycleFactory
* @see     AbstractFactory
*/

public abstract class AbstractRecycleFactory implements RecycleFactory 
{



    /**
    * Puts a RecyclableObject into implemented pool for later reuse.
    * <br>
    * NOTE: RecyclableObject should be cleaned before it is secured for reuse.
    * 
    * @param rObj RecyclableObject that will be kept for later use.
    */
    public abstract void recycle(RecyclableObject rObj);


}
