package com.ibm.jutil.patterns.factory;

import java.util.Iterator;

/**
* Defines pool-specific RecycleFactory.
* <br>
* {@link PoolFactory} ("this factory") uses a pool of objects 
* to account for reuse of objects
* in an effort to decrease expenses of creating them.
*
* @see     RecycleFactory
* @see     Factory
*/
public interface PoolFactory extends RecycleFactory 
{

    /**
    * Pool interface. <br>
    * This interface defines methods for a 'pool of objects'. <br> 
    * {@link RecyclableObject RecyclableObjects} can be added, removed, or modified via
    * this interface.
    *
    * <br>
    * Default implementation of the 'Pool of objects' is provided by 
    * {@link AbstractPoolFactory.DefaultPool AbstractPoolFactory.DefaultPool} class.
    *
    */
    public interface Pool
    {
       /**
       * Returns size of the pool.
       * 
       * @return int size of the pool.
       */
       int getSize();
       /**
       * Returns true if pool is empty else returns false.
       *
       * @return boolean true if pool is empty; false otherwise
       */
       boolean isEmpty();

       /**
       * Adds a RecyclableObject to the pool.
       *
       * @param rObj RecyclableObject which will be added to the pool.
       */
       void add(RecyclableObject rObj); 

       /**
       * Removes a RecyclableObject form the pool.
       *
       * @param rObj RecyclableObject which will be removed from the pool.
       */
       void remove(RecyclableObject rObj); 

       /**
       * Removes all RecyclableObject from the pool.
       */
       void removeAll();

       /**
       * Returns an iterator of RecyclableObjects
       *
       * @return Iterator Iterator of RecyclableObjects
       */
       Iterator getElements(); 

       /**
       * Returns i-th element in the pool.<br>
       * Samples of valid indexes would be 0,1,2,3... etc. 
       * 
       * @param i index of the element in the pool.
       * @return RecyclableObject
       */
       RecyclableObject get(int i) throws IllegalArgumentException;  

       /**
       * 
       * @param rObj RecyclableObject which will be checked for containment in the pool. 
       * @return true if pool contains the RecyclableObject; false otherwise
       */
       boolean contains(RecyclableObject rObj); 
    }

   /**
   * Returns initial size of the pool
   *
   * @return  int initial size of the pool
   */
   public int getPoolInitialSize();
   /**
   * Returns a value of pool increment factor.
   *
   * @return  int pool increment factor.
   */
   public int getPoolIncrementFactor();
   /**
   * Returns a value of pool threshold.
   *
   * @return float pool threshold
   */
   public float getPoolThreshold();
   /**
   * Returns the createMethod used to create new instances of RecyclableObjects.
   *
   * @return CreateMethod returns the createMethod used to create new instances of
   *                      RecyclableObjects.
   * @see RecycleFactory.CreateMethod
   */
   public RecycleFactory.CreateMethod getCreateMethod();
   /**
   * Returns reference to pool of objects. 
   *
   * @return Pool
   * @see    Pool
   */
   public PoolFactory.Pool getPool();
}
