/*
 * Pool-backed factory: takeRecyclable draws from a pool whose objects are made by the subclass's
 * createRecyclable, and returnRecyclable cleans an object before putting it back.
 */
package com.ibm.pattern;

public abstract class RecycleFactory implements Recycler
{

    // --- [MEMBERS] ---
    private Pool pool = new AbstractPool() {
        protected Object createObject() { return createRecyclable(); }
    };

    // --- [METHODS] ---

    // --- createRecyclable ---
    protected abstract Recyclable createRecyclable();

    // --- takeRecyclable ---
    public Recyclable takeRecyclable()
    {
        return (Recyclable) getPool().get();
    }

    // --- returnRecyclable ---
    protected void returnRecyclable(Recyclable recyclable)
    {
        // Cleaning happens before put, so an object the pool rejects has still had clean() called
        // on it.
        cleanRecyclable(recyclable);
        try
        {
            getPool().put(recyclable);
        }
        catch(IllegalArgumentException iaE)
        {
            // the pool rejected the object; it is dropped
        }
    }

    // --- cleanRecyclable ---
    protected void cleanRecyclable(Recyclable recyclable)
    {
        recyclable.clean();
    }

    // --- getPool ---
    protected Pool getPool()
    {
        return pool;
    }

}
