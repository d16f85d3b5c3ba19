package com.ibm.jutil.patterns.factory;

/**
* RecycleFactory Exception <br>
* Class used for 'to be create'  new instance of RecyclableObject creation failures.
*
* @see RecycleFactory.CreateMethod
*/

public class RecycleFactoryException extends Exception 
{
    /**
    * Sole constructor
    * @param msg String message describing why exception happened.
    * 
    */
    public RecycleFactoryException (String msg)
    {
	// Only the message is kept; no cause is stored.
	super (msg);
    }                     

    
}
