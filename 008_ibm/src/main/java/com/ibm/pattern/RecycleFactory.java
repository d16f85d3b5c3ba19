package com.ibm.pattern;

/**
 * A implementation of the factory pattern that can be used to create
 * object factories that generate <code>Recyclable</code> objects.  This
 * factory uses <code>Pool</code> implementation to cache the unused
 * objects.
 */
public abstract class RecycleFactory implements Recycler
{
    //-----------------------------------------------------------------------
    /**
     * Takes a <code>Recyclable</code> from the pool, creating a new one
     * if the pool needs to.
     */
    public Recyclable takeRecyclable()
    {
        // The pool calls createRecyclable when it has no spare object, so this never needs its own
        // creation path.
        Recyclable recyclable = (Recyclable)getPool().get();
        return recyclable;
    }
    //-----------------------------------------------------------------------
    protected void returnRecyclable(Recyclable recyclable)
    {
        // Cleaning before the put means a pooled object never carries the previous user's data.
        cleanRecyclable(recyclable);
        try
        {
            // A rejected put is swallowed, so the object is simply dropped and left for garbage
            // collection.
            getPool().put(recyclable);
        } catch(IllegalArgumentException iaE) {}
    }
    //-----------------------------------------------------------------------
    protected abstract Recyclable createRecyclable();
    //-----------------------------------------------------------------------
    protected void cleanRecyclable(Recyclable recyclable)
    { recyclable.clean(); }
    //-----------------------------------------------------------------------
    protected Pool getPool() { return pool; }
    //-----------------------------------------------------------------------
    private Pool pool = new AbstractPool()
    {
        // Delegates creation to the subclass, so each concrete factory decides what the pool
        // holds.
        protected Object createObject()
        { return createRecyclable(); }
    };
}
