package com.ibm.pattern;

/**
 * Hands out {@link Recyclable} objects, reusing the ones given back.
 */
public interface Recycler
{
    /**
     * Takes a recyclable object, reused or newly created.
     */
    public Recyclable takeRecyclable();
}
