package com.ibm.jutil.patterns.factory;

/** 
* Represents an object that can participate (be created, be recycled) in object pool.
* <br>
* Simpliest usage for reycled object, would be object stores a certain type of data.
* Object can shrinks and expands to accommodate needs of the clients. <BR>
* <p><b>NOTE:</b> All objects that are to be recycled should implement this interface. 
*/

public interface RecyclableObject 
{
    /**
    * Named constructor argument. <br>
    * Instances are passed to
    * {@link RecycleFactory.CreateMethod#newRecyclableObject(RecyclableObject.CtorArg[], RecycleFactory)}
    * to create RecyclableObjects with given initialization data.
    */
    public static interface CtorArg
    {
        /**
	 * Gets name of the CtorArg instance.
	 *
	 * @return String name of the CtorArg instance.      
	 */
	String getName();

        /**
	 * Gets value of the CtorArg instance.
	 *
	 * @return Object value of the CtorArg instance.
	 */
	Object getValue();

        /**
	 * Gets {@link Class} type of the CtorArg value.
	 *
	 * @return Class Cass type of the CtorArg value.
	 */
	Class getType();
    
    }

    /**
    * Recycles the RecyclableObject by returning it to the factory that created it.
    * <br>
    * After this method is invoked recycle flag is set to true.
    * 
    */
    void recycle();

    /** 
     * Tells if object has been recycled.
     * <br>
     * This flag is set when recycle() is finished.
     * <br>
     * When recycle flag is set to 'true', this will indicate NOT to use the object any more.
     *
     * @return true if object has been recycled or false otherwise
     */
    boolean isRecycled();

    /**
     * Cleans object for re-use.
     * <br>
     * After cleaining object flag must be set to "cleaned", next to accomplish following:
     * <ul>
     * <li>convey that object not been cleaned (e.g. user has decided not to) and cleaned</LI>
     * <li>get out of infinite loops between RecyclableObjects and RecylceFactory.recycle() method
     * (method can check if object is already been cleaned and return. It would prevent recycled 
     * object to return to the factory for clean</LI>
     * </ul>
     *
     * @see #isCleaned()
     */
    void clean();

   /** 
     * Tells if object has been "cleaned".
     * <br>
     * This flag will be set when 'clean()' method is finished.
     * <br>
     * NOTE: When flag is set to 'false', object may or may not be cleaned.
     * User must ensure(or take responcibility that it would work ...) that object has been cleaned
     * before it is re-used.
     *  
     *
     * @return true if object has been "cleaned" or false otherwise.
     * @see #clean()
     */
    boolean isCleaned();

    /**
     * Gets RecycleFactory which created instance of this RecyclableObject.
     * @return RecycleFactory RecyacleFactory that created this instance of RecyclableObject. <BR>
     *                        Returns 'null' if RecycleFactory was not set.
     *
     */
    RecycleFactory getRecycleFactory();

    /**
    * Creates instance of the CtorArg.    
    */
    RecyclableObject.CtorArg createCtorArg(String n, Object v) throws IllegalArgumentException;



}
