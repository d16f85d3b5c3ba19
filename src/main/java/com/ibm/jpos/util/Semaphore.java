package com.ibm.jpos.util;

/**
 * This is a support class that aims to provide semaphore functionality.
 * A semaphore is defined as a boolean flag whose value can be set or reset.
 * <p>Note that the Semaphore class uses the mutual synchronization facilities
 * (<tt>synchronized</tt>, <tt>wait</tt>, and <tt>notify</tt>) provided by
 * <tt>java.lang.Object</tt>.
 * 
 */
public final class Semaphore
{
   /**
    * The flag read by every wait loop; it is written only inside synchronized set() and reset(),
    * but isOn() and isOff() read it without locking.
    */
   private boolean value;
   private boolean doTrace = false;
   private String name = "";
   /**
    * Sequence number appended to the name in trace output; it stays 0 when tracing is off, so
    * untraced semaphores all share number 0.
    */
   private long sem_num;
   private static String className = "Semaphore";
   /**
    * Shared counter across all instances; incremented without a class-level lock, so two
    * semaphores created together with tracing may get the same number.
    */
   private static long currentSemNum = 0;
   
    /**
   * Constructs a Semaphore.
   * The initial value of the semaphore is false.
   * Well behaved code should call either <code>set</code> or
   * <code>reset</code> immediately upon instantiation.
   */
   public Semaphore()
   {
      this(false, false, "");
   }

   /**
   * Constructs a Semaphore and sets its associated flag.
   * Well behaved code should call either <code>set</code> or
   * <code>reset</code> immediately upon instantiation.
   * @param value the initial state of the semaphore
   *  
   */
   public Semaphore(boolean value)
   {
      this(value, false,"");
   }
   
   /**
   * Constructs a Semaphore and sets its associated flag and tracing for
   * this semaphore.  Tracing is done at the debug level (i.e. 3 or "info").
   * Well behaved code should call either <code>set</code> or
   * <code>reset</code> immediately upon instantiation.
   * @param value the initial state of the semaphore
   * @param trace true if desired to trace all semaphore state changes
   * @param name the name of the Semaphore (could be fully qualified)
   * 
   */
   public Semaphore(boolean value, boolean trace, String name)
   {
      this.value = value;
      this.doTrace = trace;
      this.name = name;
      if (doTrace) {
            sem_num = ++currentSemNum;
     Tracer.trace(3, className, "Semaphore", " Sem " + name + sem_num + " is created. Init to " + value);
      }
   }

   /**
   * Constructs a Semaphore and sets its associated flag and tracing for
   * this semaphore.  Tracing is done at the debug level (i.e. 3 or "info").
   * Well behaved code should call either <code>set</code> or
   * <code>reset</code> immediately upon instantiation.
   * @param value the initial state of the semaphore
   * @param trace true if desired to trace all semaphore state changes
   * 
   */
   public Semaphore(boolean value, boolean trace)
   {
       this(value, trace,"");
   }


   /**
   * Waits until the semaphore is set (<tt>true</tt>).
   * If the semaphore's flag is currently set, this method will return immediately.
   * Otherwise, it blocks until the semaphore is set.  The method is called
   * <b>waitForSet</b>, instead of simply <b>wait</b>, so as not to overload the
   * <b>wait</b> method in the <b>java.lang.Object</b> superclass.
   *
   * @return zero
   * @see com.ibm.jpos.util.Semaphore#waitForSet(long) waitForSet(long)
   */
   public synchronized int waitForSet()
   {
      int rc = 0;
      if (doTrace) {
   Tracer.trace(3, className, "Semaphore", "waitForSet " + name + sem_num);
      }

      // Loops rather than testing once, because a wakeup from reset(), an interrupt or a spurious
      // wakeup can return from wait() while the flag is still false.
      while (!value)
      {
        try {
       if (doTrace) {
      Tracer.trace(3, className, "Semaphore", " Sem " + name + sem_num + " waiting forever");
       }  
       // Releases this object's monitor while blocked, which lets set() acquire it and change the
       // flag.
       wait();
        } catch (InterruptedException e) {
                /**
                * Interrupts are ignored; if the semaphore is
                * still false, we wait again.
                */
        }
      }
      if (doTrace) {
      Tracer.trace(2, className, "Semaphore", " Sem " + name + sem_num + " finished waiting forever");
      }

      // Always 0 here; only the timed variant returns a nonzero code.
      return rc;
   }
   
   /**
   * Waits until the semaphore is set (<tt>true</tt>), or waits no longer
   * than the timeout value.
   * This method blocks until the Semaphore's flag is set true or
   * the timeout value elapses.
   *
   * @param timeout the number of milliseconds to wait until timeout
   * @return zero if the semaphore is set, otherwise error code 112
   * @see com.ibm.jpos.util.Semaphore#waitForSet waitForSet
   */
   public synchronized int waitForSet(long timeout)
   {

      int rc = 0;
      if (doTrace) {
         Tracer.trace(2, className, "Semaphore", "waitForSet(" + timeout + ") " + name + sem_num);
      }

      // Wait only if semaphore is false.
      if (doTrace) {
         Tracer.trace(2, className, "Semaphore", " Sem " + name + sem_num + " waiting " + timeout + " millisecs.");                    
      }
      try {
         // Waits at most once and does not loop, so an interrupt, a spurious wakeup or the
         // notify() from reset() ends the wait early, and the result then depends only on the flag
         // checked below.
         if (!value) {
            if (doTrace) {
               Tracer.trace(2, className, "Semaphore", " Sem " + name + sem_num + " is false, waiting " + timeout + " millisecs.");                    
            }
            // A timeout of 0 means wait with no limit, as Object.wait(long) defines, and a
            // negative timeout throws IllegalArgumentException.
            wait(timeout);
         } else {
               if (doTrace) {
                  Tracer.trace(2, className, "Semaphore", " Sem " + name + sem_num + " is set, not waiting.");                    
               }
         }
      }   
      catch (InterruptedException e) { /* ignore */ }
      if (doTrace) {
         Tracer.trace(2, className, "Semaphore", " Sem " + name + sem_num + " finished waiting " + timeout + " millisecs.");                    
      }

      // If returning after timeout (semaphore value still false), return error 
      if (!value) {
         rc = 112;
         if (doTrace) {
            Tracer.trace(2, className, "Semaphore", " Sem " + name + sem_num + " is false, returning " + rc);                    
         }	
      }
      if (doTrace) {
         Tracer.trace(2, className, "Semaphore", "waitForSet(" + timeout + ") exit rc = " + rc);                    
      }
      return rc;
   }
   
   /**
   * Sets the state of the semaphore flag.
   * Waiting threads, if any, are notified using the <code>notifyAll</code>
   * method provided by <code>java.lang.Object</code>.
   */
   public synchronized void set()
   {
        if (doTrace) {
           Tracer.trace(2, className, "Semaphore", "Set sem " + name + sem_num);
        }

      // The flag stays true until reset() is called, so every later wait returns at once.
      value = true;

      if (doTrace) {
         Tracer.trace(2, className, "Semaphore", "Sem " + name + sem_num + " is " + value + ", notifiying");
      }
      // Wakes every waiting thread, since the flag is true for all of them.
      notifyAll();
   }

   /**
   * Resets the state of the semaphore flag. This may be necessary in
   * applications where a semaphore is used to signal an action that may happen
   * repeatedly. A waiting thread, if any, is notified using the
   * <code>notify</code> method.
   */
   public synchronized void reset()
   {
      if (doTrace) {
         Tracer.trace(2, className, "Semaphore", "Reset sem " + name + sem_num);
      }

      value = false;

      if (doTrace) {
         Tracer.trace(2, className, "Semaphore", "Sem " + name + sem_num + " is " + value + ", notifiying");
      }
      // The notified waiter sees false: the untimed wait loops again, and the timed wait returns
      // 112 at once.
      notify();
   }
   
   /**
   * Returns true if the semaphore flag is set true
   * @return true if the semaphore is set on, false if not
   */
   public boolean isOn()
   {
      if (value) {
         return(true);
      } else {
         return(false);
      }
   }
   
   /**
   * Returns true if the semaphore flag is set false
   * @return true if the semaphore is set off, false if not
   */
   public boolean isOff()
   {
      if (value) {
         return(false);
      } else {
         return(true);
      }
   }
}
