package com.ibm.jutil.patterns.factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
* Base (Abstract) implementation of the PoolFactory interface.
* 
* <p><b>NOTE:</b> This factory implementation should be extended to create specific factories.
*
* @see     PoolFactory
* @see     AbstractFactory
* @see     AbstractRecycleFactory
*/
public abstract class AbstractPoolFactory extends AbstractRecycleFactory implements PoolFactory
{

    /**
    * Constructor for AbstractPoolFactory. <P>
    *
    * Passed in <b>createMethod</b> is used to create new RecyclableObjects if one is needed. <P>
    * AbstractPoolFactoy creates a pool which is backed by an ArrayList of objects. <br>
    * Size of the pool can be controled by the following parameters. <P> 
    * User can pass these paramters or accept default. <P> 
    * <dl> 
    * <dt>initialPoolSize</dt>
    * <dd> -- initial size of the pool.  
    * See {@link #DEFAULT_INITIAL_POOL_SIZE DEFAULT_INITIAL_POOL_SIZE}
    * </dd>
    * <dt>poolIncrementFactor </dt>
    * <dd> -- factor which is used to calculate size of the increment to the pool. 
    * See  {@link #DEFAULT_POOL_INCREMENT_FACTOR DEFAULT_POOL_INCREMENT_FACTOR} 
    * </dd>
    * <dt>poolThreshold </dt>
    * <dd> -- when size of the pool falls to "poolThreshold * initialPoolSize" pool will be
    * increased so its size will be "poolIncrementFactor * initialPoolSize. <BR>
    * See {@link #DEFAULT_POOL_THRESHOLD DEFAULT_POOL_THRESHOLD} 
    * </dd>
    * </dl>
    * 
    * @param  createMethod Used to create new RecyclableObjects  
    * @throws IllegalArgumentException  Thrown if parameters are illegal.       
    * @see    #setPoolIncrementFactor(int)
    * @see    #setPoolThreshold(float)
    * @see    #DEFAULT_INITIAL_POOL_SIZE
    * @see    #DEFAULT_POOL_INCREMENT_FACTOR
    * @see    #DEFAULT_POOL_THRESHOLD
    */
    public AbstractPoolFactory (RecycleFactory.CreateMethod createMethod) 
    {
        // Delegates with 10 objects, increment factor 2 and threshold 0.5, so the pool is filled
        // to 10 objects before this constructor returns.
        this (createMethod, DEFAULT_INITIAL_POOL_SIZE, DEFAULT_POOL_INCREMENT_FACTOR, 
              DEFAULT_POOL_THRESHOLD);
    }

    /**
    * Same as {@link #AbstractPoolFactory(RecycleFactory.CreateMethod)}
    * with addition of three parameters.     <P>
    * Please read 'See Also' for definition of three parameters. 
    * 
    * @param  createMethod Used to create new RecyclableObjects  
    * @param  initialPoolSize  Initial size of the pool.
    * @param  poolIncrement Factor used to calculate size of the increment to the pool. 
    *                       Values less then 1 keep the current factor.
    * @param  poolThreshold When size of the pool is <= poolThreshold * initialPoolSize 
    *                       pool is increased.  
    * @throws IllegalArgumentException  Thrown if parameters are illegal. 
    * @see    #setPoolInitialSize(int)
    * @see    #setPoolIncrementFactor(int)
    * @see    #setPoolThreshold(float)
    * @see    #AbstractPoolFactory(RecycleFactory.CreateMethod)      
    * @see    #AbstractPoolFactory(RecycleFactory.CreateMethod, int, int, float, int)
    * @see    #DEFAULT_INITIAL_POOL_SIZE
    * @see    #DEFAULT_POOL_INCREMENT_FACTOR
    * @see    #DEFAULT_POOL_THRESHOLD
    */

    public AbstractPoolFactory (RecycleFactory.CreateMethod createMethod,
                                int initialPoolSize, int poolIncrement, float poolThreshold)
                               throws IllegalArgumentException 
    { 
        //set initialPoolSize
        setPoolInitialSize(initialPoolSize);
        //set factor
        if (poolIncrement > 0) {
          // A factor of 0 or less is skipped rather than rejected, so the field keeps its default
          // of 2.
          setPoolIncrementFactor(poolIncrement);
        }
        //set threshold   
        setPoolThreshold(poolThreshold);  
        //set createMethod
        setCreateMethod (createMethod);

        // Runs only after the size, factor, threshold and createMethod are set, because filling
        // the pool reads the initial size and calls the createMethod.
        initializePool();  
    }

    /**
    * Same as {@link #AbstractPoolFactory(RecycleFactory.CreateMethod, int,int, float)}
    * with addition of the poolMax parameter. <P>
    * Please read 'See Also' for definition of the poolMax parameter.
    * 
    * @param  createMethod Used to create new RecyclableObjects  
    * @param  initialPoolSize  Initial size of the pool.
    * @param  poolIncrement Factor used to calculate size of the increment to the pool. 
    *                       Values less then 1 keep the current factor.
    * @param  poolThreshold When size of the pool is <= poolThreshold * initialPoolSize 
    *                       pool is increased.
    * @param  poolMax Maximum size of the pool. Should be greater then 0. <BR>
    *                 When set to less then 1 size of the pool is not limited.
    * @throws IllegalArgumentException  Thrown if parameters are illegal. 
    * @see    #setPoolInitialSize(int)
    * @see    #setPoolIncrementFactor(int)
    * @see    #setPoolThreshold(float)
    * @see    #AbstractPoolFactory(RecycleFactory.CreateMethod)      
    * @see    #AbstractPoolFactory(RecycleFactory.CreateMethod, int, int, float)
    * @see    #AbstractPoolFactory(RecycleFactory.CreateMethod, int)
    * @see    #DEFAULT_INITIAL_POOL_SIZE
    * @see    #DEFAULT_POOL_INCREMENT_FACTOR
    * @see    #DEFAULT_POOL_THRESHOLD
    */

    public AbstractPoolFactory (RecycleFactory.CreateMethod createMethod, int initialPoolSize, 
                                int poolIncrement,float poolThreshold,int poolMax)
                                throws IllegalArgumentException 
    {
        //set initialPoolSize
        setPoolInitialSize(initialPoolSize);
        //set factor
        if (poolIncrement > 0) {
          setPoolIncrementFactor(poolIncrement);
        }
        //set threshold   
        setPoolThreshold(poolThreshold);    
        //set createMethod
        setCreateMethod (createMethod);

        // The pool is filled before poolMax is set, so the initial fill is never limited by
        // poolMax.
        initializePool();

        //set poolMax;
        if (1 <= poolMax) {
          // Values below 1 leave poolMax at -1, which recycle treats as no limit.
          setPoolMax(poolMax);
        }
    }

    /**
    * Same as {@link #AbstractPoolFactory(RecycleFactory.CreateMethod)}
    * with addition of the poolMax parameter. <P>
    * Please read 'See Also' for definition of the poolMax parameter.
    * 
    * @param  createMethod Used to create new RecyclableObjects  
    * @param  poolMax Maximum size of the pool. If set to < 1 pool will not be checked if it reaches maximum.
    * @see    #AbstractPoolFactory(RecycleFactory.CreateMethod)    
    * @see    #setPoolMax(int)
    * @see    #AbstractPoolFactory(RecycleFactory.CreateMethod, int, int, float, int)
    * @see    #DEFAULT_INITIAL_POOL_SIZE
    * @see    #DEFAULT_POOL_INCREMENT_FACTOR
    * @see    #DEFAULT_POOL_THRESHOLD
    */
    public AbstractPoolFactory (RecycleFactory.CreateMethod createMethod, int poolMax) 
    {
        // Same defaults as the one-argument constructor, plus the given poolMax.
        this (createMethod, DEFAULT_INITIAL_POOL_SIZE, DEFAULT_POOL_INCREMENT_FACTOR, 
              DEFAULT_POOL_THRESHOLD, poolMax);
  
    }    


    /**
    * Initializes the pool to initialPoolSize
    *
    */
    protected void initializePool()
    {
        // Adds only the shortfall; a pool already at or above the initial size gets a zero or
        // negative count and is left unchanged.
        increasePool(getPoolInitialSize() - pool.getSize() );
    }

    /**
    * Increases pool by "incrementNum"  number of RecyclableObjects 
    * 
    * 
    * @param  incrementNum  Number of objects to add to the pool.
    */
    protected void increasePool(int incrementNum)
    { 
        // Zero or negative counts add nothing. Each new object gets this factory, so recycling it
        // returns it here.
        while (incrementNum-- > 0) {
           pool.add ( getCreateMethod().newRecyclableObject(this) );
        }
    }

    /**
    * Sets size in constructor.
    * <BR>
    * NOTE: Whould <b>NOT</b> be used to set "final" size of the pool during runtime. <br>
    * Runtime changes to the size of the pool will be made automatically.
    *
    * 
    * @param  initialPoolSize Size of the pool. Should be greater then 0.
    * @throws IllegalArgumentException  Thrown if parameter is illegal.
    */
    protected void setPoolInitialSize(int initialPoolSize)
                                     throws IllegalArgumentException
    {
        // Zero is rejected because threshold and increment are both multiples of the initial size
        // and would stay zero.
        if (initialPoolSize <= 0) {
           throw new IllegalArgumentException("Incorrect argument to setPoolInitialSize "+
                                              "must be > 0"); 
        }

        this.initialPoolSize = initialPoolSize;
    }

    /**
    * Sets Factor which is used to calculate size of the pool increment.     
    *
    * 
    * @param  poolIncrementFactor poolIncrement = poolIncrementFactor * initialPoolSize  .
    * @throws IllegalArgumentException  Thrown if parameter is illegal.
    */
    protected void setPoolIncrementFactor(int poolIncrementFactor) 
                                         throws IllegalArgumentException
    {
       // Rejects zero and negatives; the constructors only call this for positive values.
       if (poolIncrementFactor <= 0) {
          throw new IllegalArgumentException("Incorrect argument to setPoolIncrementFactor "+
                                             "must be > 0");
       }

       this.poolIncrementFactor = poolIncrementFactor;
    }

    /**
    * Sets a threshold for increasing the pool.
    *
    * @param  poolThreshold When size of the pool is <= poolThreshold * initialPoolSize 
    *                       pool is increased.<br>
    *                       Should be > 0 and <= 1.       
    * @throws IllegalArgumentException  Thrown if parameter is illegal.
    * @see #DEFAULT_POOL_THRESHOLD
    */
    protected void setPoolThreshold(float poolThreshold) throws IllegalArgumentException
    {
       // The threshold must be in (0, 1], so the refill point is never above the initial size.
       if ( (poolThreshold <=0) || (poolThreshold > 1.)) {
           throw new IllegalArgumentException("Incorrect argument to setInialPoolSize "+
                                               "must be > 0"); 
       }

       this.poolThreshold = poolThreshold;
    }

    /**
    * Sets a createMethod. <br>
    * Passed in createMethod is used to create new RecyclableObjects if necessary
    *
    * @param  cMethod CreateMethod to use for new RecyclableObject creation.       
    * @throws IllegalArgumentException  Thrown if parameter is illegal.
    */
    protected void setCreateMethod(RecycleFactory.CreateMethod cMethod) 
                                  throws IllegalArgumentException
    {
       // Rejects null because increasePool calls the createMethod without checking it.
       if (cMethod == null) {
          throw new IllegalArgumentException("Incorrect argument to setCreateMethod");
       }

       createMethod = cMethod;
    }

    /**
    * Takes a RecyclableObject from the pool. <br>
    * When the size of the pool has fallen to the threshold, the pool is increased first.
    *
    * @return RecyclableObject returns RecyclableObject from the pool
    */
    protected RecyclableObject takeFromPool()
    {
      // The refill is checked before removal, so the pool is never empty when get(0) runs. With
      // 10, 0.5 and 2, a size of 5 or less refills the pool to 20 objects.
      if (pool.getSize() <= (getPoolInitialSize() * getPoolThreshold() ) ) {
          increasePool(getPoolInitialSize() * getPoolIncrementFactor() - pool.getSize());
      }

      // Takes the first element; removal is by object, which works because DefaultPool never holds
      // duplicates.
      RecyclableObject rObj = pool.get(0);

      pool.remove(rObj);
      
      return rObj;
    }

    /**
    * Returns defined Maximum size of the pool
    *
    * @return  int Maximum size of the pool
    * @see #setPoolMax(int)
    */
    public int getPoolMax() { return poolMax; }

    /**
    * Sets defined Maximum size of the pool. <br> 
    * Numbers less then 1 are ignored; while no maximum is set it will not be checked
    * if maximum size of pool is reached. <br>
    * This method will be called by constructor.
    * <BR>
    * Not be used to set "final" size of the pool during runtime. <br>
    * Runtime changes to the size of the pool will be made automatically based on
    * {@link #DEFAULT_POOL_THRESHOLD}, {@link #DEFAULT_POOL_INCREMENT_FACTOR},
    * {@link #DEFAULT_INITIAL_POOL_SIZE},and threshold.
    *
    * 
    * @param  pm defined Maximum size of the pool.
    * @see #getPoolMax()
    */
    public void setPoolMax(int pm) 
    {
       // Values below 1 are ignored, so once a limit is set it cannot be cleared back to
       // unlimited.
       if (1 > pm ) {   
           return;
       }

       poolMax = pm;
    }    

    /**
    * Returns initial size of the pool
    *
    * @return  int initial size of the pool
    */
    public int getPoolInitialSize() { return initialPoolSize; }

    /**
    * Returns a value of Pool increment factor.
    *
    * @return  int Pool increment factor.
    */
    public int getPoolIncrementFactor() { return poolIncrementFactor; }

    /**
    * Returns a value of pool threshold.
    *
    * @return float pool threshold
    */
    public float getPoolThreshold() { return poolThreshold; }

    /**
    * Returns the createMethod used to create new instances of RecyclableObjects.
    *
    * @return CreateMethod returns the createMethod used to create new instances of 
    *                      RecyclableObjects.
    * @see RecycleFactory.CreateMethod
    */
    public RecycleFactory.CreateMethod getCreateMethod() { return createMethod; }

    /**
    * Returns reference to current pool of objects.
    *
    * @return Pool
    * @see    Pool
    */
    public PoolFactory.Pool getPool() { return pool; }


    /**
    * Cleans a RecyclableObject and puts it back into the pool. (if not already put in there)
    * <br>
    * NOTE:Client has responcibility of returning retrieved object back into factory via this
    * mehtod.
    *
    * @param rObj RecyclableObject which will be returned back to the pool
    */
    public void recycle(RecyclableObject rObj)
    {
       //clean it 
       rObj.clean();

       // The object is cleaned even if it is not added. An object already in the pool is not added
       // twice. The check uses >=, so a full pool still accepts one more object, up to poolMax +
       // 1.
       if ( !pool.contains(rObj) && 
            ( ( (-1 == poolMax)      || 
                (poolMax >= pool.getSize() ) ) ) ) {
           pool.add(rObj);
       }
    }

    /**
    * DefaultPool 
    */
    public static class DefaultPool implements PoolFactory.Pool
    {
       /**
       * Returns size of the pool.
       * 
       * @return int size of the pool.
       */
       public int getSize() { return list.size(); }

       /**
       * Returns true if pool is empty else returns false.
       *
       * @return boolean true if pool is empty; false otherwise
       */
       public boolean isEmpty() { return list.isEmpty(); }

       /**
       * Adds a RecyclableObject to the pool.
       *
       * @param rObj RecyclableObject which will be added to the pool.
       */
       public void add(RecyclableObject rObj) 
       {
           // Skips duplicates, so the same object is never handed out twice from one pool.
           if (!list.contains(rObj)) {
              list.add(rObj);
           }
       }

       /**
       * Removes a RecyclableObject form the pool.
       *
       * @param rObj RecyclableObject which will be removed from the pool.
       */
       public void remove(RecyclableObject rObj) {  list.remove(rObj); }

       /**
       * Removes all RecyclableObject from the pool.
       */
       public void removeAll() { list.clear(); }

       /**
       * Returns an iterator of RecyclableObjects
       *
       * @return Iterator Iterator of RecyclableObjects
       */
       public Iterator getElements() { return list.iterator(); }

       /**
       * 
       * @param rObj RecyclableObject which will be checked for containment in the pool. 
       * @return true if pool contains the RecyclableObject; false otherwise
       */
       public boolean contains(RecyclableObject rObj) { return list.contains(rObj); }

       /**
       * Returns i-th element in the pool 
       *
       * @param i int index of the element. 
       * @return RecyclableObject 
       * @throws IllegalArgumentException if i < 0 or if i >= size of the pool.
       */
       public RecyclableObject get(int i) throws IllegalArgumentException 
       {
          // Out-of-range indexes throw IllegalArgumentException instead of the list's
          // IndexOutOfBoundsException.
          if ( (i < 0) || (i >= getSize()) ) {
             throw new IllegalArgumentException ("Cannot get i = " + i + " element from the pool!");
          }
          return (RecyclableObject)list.get(i);
       }

       //pool
       private List list = Collections.synchronizedList(new ArrayList() );      
    }
     

    //pool max size
    private int poolMax = -1;
    //initial size of the pool
    private int initialPoolSize = DEFAULT_INITIAL_POOL_SIZE;
    //pool incr factor
    private int poolIncrementFactor = DEFAULT_POOL_INCREMENT_FACTOR;
    //pool threshold
    private float poolThreshold = DEFAULT_POOL_THRESHOLD;
    //create method 
    private RecycleFactory.CreateMethod createMethod = null;
    //this is the pool of stuff
    private PoolFactory.Pool pool = new DefaultPool();

    /** Default initial pool size is set to 10. 
     */
    public static final int DEFAULT_INITIAL_POOL_SIZE = 10;
    /** Default pool increment factor is set to 2. 
     */
    public static final int DEFAULT_POOL_INCREMENT_FACTOR = 2;
    /** Default pool threshold is set to 0.5. 
     */
    public static final float DEFAULT_POOL_THRESHOLD = 0.5f;


}
