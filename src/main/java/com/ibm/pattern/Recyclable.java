package com.ibm.pattern;

/**
 * An object that is taken from a {@link Recycler} and given back to it when it is
 * no longer used.
 */
public interface Recyclable
{
    /**
     * Gives this object back to the recycler that created it.
     */
    public void recycle();

    /**
     * Drops the data of this object before it is used again.
     */
    public void clean();
}
