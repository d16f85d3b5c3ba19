package com.ibm.pattern;

/**
 * A pool of reusable objects.
 */
public interface Pool
{
    /**
     * Takes an object out of the pool.
     *
     * @return The object retrieved.
     */
    public Object get();

    /**
     * Returns an object to the pool to be used later.
     *
     * @param object The object to return.
     *
     * @throws java.lang.IllegalArgumentException if the object can not be returned.
     */
    public void put(Object object) throws IllegalArgumentException;
}
