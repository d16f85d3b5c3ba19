package com.ibm.jpos.util;

/** Semaphore is a simple synchronization object.
@see Tracer
*/

public final class Semaphore
{
	//FIELDS
	private boolean value;
	private boolean doTrace   = false; //flag to turn on or off trace records
	private String name = "";
	private long semNum;

	//CLASS VARIABLES
	private static String className = "Semaphore";
	private static long currentSemNum = 0;

	public Semaphore()
	{
		this(false,false,"");
	}

	/** Create a semaphore with an initial value of the parameter passed.
	@param initvalue - the initial value of this semaphores state.
	*/
	public Semaphore(boolean initvalue)
	{
		this(initvalue,false,"");
	}

	public Semaphore(boolean initvalue, boolean trace, String _name)
	{
		value = initvalue;

		doTrace = trace;
		name = _name;

		//trace the new semaphore being created
		if (doTrace)
		{
			// Numbering is static and unsynchronized, and only traced semaphores get a number.
			currentSemNum += 1;
			semNum = currentSemNum;
			Tracer.trace(3, className, "Semaphore", " Sem "+ name+semNum+" is created. Init to "+value);
		}
	}

	public Semaphore(boolean initvalue, boolean trace)
	{
		this(initvalue,trace,"");
	}

	/** Wait indefinitely for this semaphore to be set.
	@return If the Semaphore is set, 0 is returned.
	*/


	public synchronized int waitForSet() {
		int rc = 0;

		//Trace the waitForSet request
		if (doTrace)
			Tracer.trace(3, className, "Semaphore", "waitForSet "+ name+semNum);

		// Loops so that a spurious wakeup or a reset notify does not return early.
		while (value != true) {
			try {
				if (doTrace)
					Tracer.trace(3, className, "Semaphore", " Sem "+ name+semNum+" waiting forever");
				wait();
			}
			catch (InterruptedException ex) {
				//do nothing;
			}
		}

		//trace turning the semaphore on.
		if (doTrace)
			Tracer.trace(2, className, "Semaphore", " Sem "+ name+semNum+" finished waiting forever");


		return(rc);
	}

	/** Wait a specified amount of time for this semaphore to be set.
	@return If the Semaphore is not set within the time limit, JposConst.JPOS_E_TIMEOUT is returned.
	*/


	public synchronized int waitForSet(long timeOut) {
		int rc = 0;

		//Trace the waitForSet request
		if (doTrace)
			Tracer.trace(2, className, "Semaphore", "waitForSet("+ timeOut +")"+ " "+ name+semNum);

	   	if (doTrace)
	   		Tracer.trace(2, className, "Semaphore", " Sem "+ name+semNum+" waiting "+ timeOut +" millisecs.");


		try {
			// Waits once. Any notify, including one from reset, ends the wait, and the result
			// depends on value at that moment.
			if (value != true) {
				if (doTrace)
					Tracer.trace(2, className, "Semaphore", " Sem "+ name+semNum+" is false, waiting "+ timeOut +" millisecs.");
				this.wait(timeOut);
			} else {
				if (doTrace)
					Tracer.trace(2, className, "Semaphore", " Sem "+ name+semNum+" is set, not waiting.");
			}
		}
		catch (InterruptedException ex) {
			//do nothing;
		}

		//trace turning the semaphore on.
		if (doTrace)
			Tracer.trace(2, className, "Semaphore", " Sem "+ name+semNum+" finished waiting "+ timeOut+ " millisecs.");

		if (value != true) {
			// A set that happens before the deadline still yields 0, because the check happens
			// after the wait returns.
			rc = jpos.JposConst.JPOS_E_TIMEOUT;
			if (doTrace)
				Tracer.trace(2, className, "Semaphore", " Sem "+ name+semNum+" is false, returning "+ rc);
		}

	   	if (doTrace)
	   		Tracer.trace(2, className, "Semaphore", "waitForSet("+ timeOut +") exit rc = "+rc);

		return(rc);
	}

	/** Sets this semaphore. */

	public synchronized void set()
	{
		if (doTrace)
			Tracer.trace(2, className, "Semaphore", "Set sem "+ name+semNum);

		value = true;

		if (doTrace)
			Tracer.trace(2, className, "Semaphore", "Sem "+ name+semNum+" is "+value+", notifiying");

		// notifyAll wakes every waiter, since the flag is true for all of them.
		this.notifyAll();
	}

	/** Resets this semaphore. */

	public synchronized void reset()
	{
		if (doTrace)
			Tracer.trace(2, className, "Semaphore", "Reset sem "+ name+semNum);

		value = false;

		if (doTrace)
			Tracer.trace(2, className, "Semaphore", "Sem "+ name+semNum+" is "+value+", notifiying");

		notify();
	}

	/** is this Semaphore on or set to true.
     @see #isOff
	*/
	public boolean isOn() {
		// Read without the lock, so the result may be stale.
		boolean rc = value ? true : false;
		return(rc);
	}

	/** is this Semaphore off or set to false.
     @see #isOn
	*/

	public boolean isOff() {
		boolean rc = value ? false : true;
		return(rc);
	}

}
