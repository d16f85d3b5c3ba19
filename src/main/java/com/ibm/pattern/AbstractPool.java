package com.ibm.pattern;

import java.util.List;
import java.util.Vector;

/**
 * A abstract implementation of a Vector based pool.
 */
public abstract class AbstractPool implements Pool
{
    /** The default minimum pool size */
    private static final long DEFAULT_MINIMUM_SIZE = 10L;

    /** The default preferred pool size */
    private static final long DEFAULT_PREFERRED_SIZE = 20L;

    /** The default maximum pool size */
    private static final long DEFAULT_MAXIMUM_SIZE = 100L;

    /** A object instance to be used for synchronizing. */
    private Object poolLock = new Object();

    /** The list used to hold the pool */
    private List poolList = null;

    /**
     * Creates a new instance of AbstractPool using a empty Vector object.
     */
    protected AbstractPool()
    {
        // The default pool stores its entries in a Vector.
        this(new Vector());
    }

    /**
     * Creates a new instance of AbstractPool using a provided List object. The
     * List will be used to store the objects for the pool.
     *
     * @param list The List implementation to store the pool objects in.
     */
    protected AbstractPool(List list)
    {
        poolList = list;
    }

    /**
     * Retrieves the next object in the pool.
     *
     * @return The object retrieved.
     */
    public Object get()
    {
        synchronized (getLock())
        {
            // Refills when the size is at or below the minimum, so with the defaults a pool of 10
            // entries grows back to 20 before one is taken; this also keeps remove(0) from running
            // on an empty list.
            if (getMinimumSize() >= getSize())
            {
                grow();
            }

            // Takes from the front, so objects come out in the order they were added.
            return getList().remove(0);
        }
    }

    /**
     * Returns a object to the pool to be used later. The object is dropped
     * when the pool has already reached its maximum size.
     *
     * @param object The object to return.
     *
     * @throws java.lang.IllegalArgumentException if the object can not be returned.
     */
    public void put(Object object) throws IllegalArgumentException
    {
        // A null object is dropped without error; subclasses may throw IllegalArgumentException
        // here instead.
        if (acceptObject(object))
        {
            // The size check runs outside the lock, so two concurrent puts can both pass it and
            // leave the pool one over the maximum of 100.
            if (getMaximumSize() > getSize())
            {
                synchronized (getLock())
                {
                    getList().add(object);
                }
            }
        }
    }

    /**
     * Creates an object that can be used in the pool that is returned to the
     * caller of get().
     *
     * @return The object created.
     */
    protected abstract Object createObject();

    /**
     * Hook for destroying a pool object. Does nothing by default.
     *
     * @param object The object to remove.
     */
    protected void destroyObject(Object object)
    {
        // Do nothing
    }

    /**
     * Determines if a object passed to put() should be added to the pool or not.
     *
     * @return true if the object should be added to the pool, false otherwise.
     *
     * @throws java.lang.IllegalArgumentException Thrown when the object can not be accepted.
     */
    protected boolean acceptObject(Object object) throws IllegalArgumentException
    {
        // Only null is refused by default.
        return (null != object);
    }

    /**
     * Grows the pool to the preferred size.
     */
    protected void grow()
    {
        synchronized (getLock())
        {
            // Fills up to the preferred size of 20; a pool already at or above that size gets
            // nothing added.
            while (getPreferredSize() > getSize())
            {
                // pre fill the pool
                getList().add(createObject());
            }
        }
    }

    /**
     * Retrieves the List object being used to hold the pool objects.
     *
     * @return The List implementation being used to hold the pool.
     */
    protected List getList()
    {
        return poolList;
    }

    /**
     * The object lock to be used in synchronizing.
     *
     * @return The object to synchronize on.
     */
    protected Object getLock()
    {
        return poolLock;
    }

    /**
     * Returns the number of entries in the pool.
     *
     * @return The current size of the pool.
     */
    protected long getSize()
    {
        // The List size is widened to long so it compares directly with the size limits.
        return getList().size();
    }

    /**
     * Retrieves the minimum number of pool entries that can be in a pool.
     *
     * @return The minimum number of entries for this pool.
     */
    protected long getMinimumSize()
    {
        return DEFAULT_MINIMUM_SIZE;
    }

    /**
     * Retrieves the maximum number of pool entries that can be in a pool.
     *
     * @return The maximum number of entries for this pool.
     */
    protected long getMaximumSize()
    {
        return DEFAULT_MAXIMUM_SIZE;
    }

    /**
     * Retrieves the preferred number of pool entries that is desired in this pool.
     * The pool will be grown to this size when it gets too small.
     *
     * @return The preferred number of entries that a pool wants.
     */
    protected long getPreferredSize()
    {
        return DEFAULT_PREFERRED_SIZE;
    }
}
