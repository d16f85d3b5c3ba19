package com.ibm.jutil.patterns.factory;

/**
* Defines generic Factory which allows recycling of objects. 
* <br>
* Typicaly an object pool of some type is used to account for 
* object recycling.
*
* @see     Factory
* @see     PoolFactory
*/
public interface RecycleFactory extends Factory 
{



   /**
    * Defines behavior for createMethod, needed by 
    * {@link AbstractPoolFactory AbstractPoolFactory}.
    * <br>
    * AbstractPoolFactory requires a createMethod to be able to create
    * new objects for it's pool.
    */

   public static interface CreateMethod
   {

      /** 
      * Creates a new instance of the RecyclableObject.
      * <br>
      * Default constructor of the object called.
      *
      * @param recycleFactory The RecycleFactory that created this RecyclableObject.
      * @return RecyclableObject instance of the new object.
      */  
      RecyclableObject newRecyclableObject(RecycleFactory recycleFactory);


      /**
      * Creates a new instance of the RecyclableObject using the given constructor arguments.
      *<br>
      * In order to ensure correct behavior Class of the {@link RecyclableObject.CtorArg} argument 
      * must much it's corresponding Constructor argument. 
      *
      * @param ctorArgs array of arguments to be passed to the CreateMethod during creation
      * @param recycleFactory The RecycleFactory that created this RecyclableObject.
      * 
      * @see RecyclableObject.CtorArg
      * @exception RecycleFactoryException Thrown if "setting of the constructors" fails. 
      */
      RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] ctorArgs, 
                                           RecycleFactory recycleFactory) 
                                           throws RecycleFactoryException;
   
   }


   /**
   * Puts a RecyclableObject into implemented pool for later reuse.
   * <br>
   * NOTE: RecyclableObject should be cleaned before it is secured for reuse.
   * 
   * @param rObj RecyclableObject that will be kept for later use.
   */
   void recycle(RecyclableObject rObj);

}
