package com.ibm.jpos.util;

import jpos.JposException;

/**
 This class encapsulates a boolean value and allows one or more threads to wait on
 a particular state. The waits can be restricted to a time interval.
 In addition to set, this class provides a forceTimeout method which can be used
 to unconditionally notify all waiting threads.

*/

public class BooleanMonitor {
 /**
  * Two one-element arrays hold the value and its complement. Each array doubles as the lock that
  * waiters for that value block on.
  */
 private boolean [] trueMonitor = {false};
 private boolean [] falseMonitor = {true};

 /** Constructor: This creates a BooleanMonitor with an initial value of false. */

 public BooleanMonitor() {}

 /** Constructor: This constructor creates a BooleanMonitor with the given value.
 @param initial initial value of the monitor
 */
 public BooleanMonitor(boolean initial) {
   trueMonitor = new boolean [] {initial};
   falseMonitor = new boolean [] {!initial};
 }

 /** Force all threads waiting on this BooleanMonitor for either true or false to
  * timeout now.

 Note that this may lead to surprising results if setting the value to true or false
 results in the monitor notifying each other.

 */

 public void forceTimeout() {
   // Both locks are taken in the same order as set, trueMonitor then falseMonitor, so the two
   // cannot deadlock.
   synchronized (trueMonitor) {
     synchronized (falseMonitor) {
       // Toggling to true and then false notifies both sets of waiters. Timed waiters wake and
       // then throw because the value did not change, while forever waiters re-check and go back
       // to waiting.
       boolean value = isTrue();
       set(true);
       set(false);
       set(value);
     }
   }
 }

 /** Check the current state of this Boolean monitor.

 @param value - The value to check on. This does not have to match the value of the monitor.
 @return The current state of this BooleanMonitor compared to the passed value.
*/

  public boolean is(boolean value) {
    return value? trueMonitor[0] : falseMonitor[0];
  }

 /** Check the current state of this Boolean monitor.

 @return The current state of this BooleanMonitor
*/

 public boolean is(){
   return trueMonitor[0];
 }

 /** Get the current state of this Boolean monitor.

 @return The current state of this BooleanMonitor
*/


 public boolean get() {
   return trueMonitor[0];
 }

 /** See if this BooleanMonitor is true

 @return the state of the monitor compared to true (i.e. {@link #is(boolean) is(true)})
 */
 public boolean isTrue() {
   return trueMonitor[0];
 }

 /** See if this BooleanMonitor is false

 @return the state of the monitor compared to false (i.e. {@link #is(boolean) is(false)})
 */


 public boolean isFalse() {
   return falseMonitor[0];
 }


 /** Method to wait on the current BooleanMonitor for a true value.

 @param timeout Time to wait, 0 implies no waiting (aside from possible locking),
 -1 implies forever, and positive value is a millisecond count.

 @exception JposException If a non-forever timeout is passed and does not expire
 with the desired value, the JposException will be thrown with an error code of JPOS_E_TIMEOUT.
 Also, an illegal value (less than -1) will cause an exception with error code of JPOS_E_ILLEGAL.
 */


 public void waitForTrue(int timeout) throws JposException {
   dprintln("waiting for true, now " + (trueMonitor[0]? "true": "false"));
   waitForBoolean(true,timeout);
   dprintln("wait satisfied, now " + (trueMonitor[0]? "true": "false"));
 }

 /** Method to wait on the current BooleanMonitor for a false value.

 @param timeout Time to wait, 0 implies no waiting (aside from possible locking),
 -1 implies forever, and positive value is a millisecond count.

 @exception JposException If a non-forever timeout is passed and does not expire
 with the desired value, the JposException will be thrown with an error code of JPOS_E_TIMEOUT.
 Also, an illegal value (less than -1) will cause an exception with error code of JPOS_E_ILLEGAL.
 */


 public void waitForFalse(int timeout) throws JposException {
   dprintln("waiting for false, now " + (trueMonitor[0]? "true": "false"));
   waitForBoolean(false,timeout);
   dprintln("wait satisfied, now " + (trueMonitor[0]? "true": "false"));
 }


 /** Method to wait on the current BooleanMonitor for an expected value

 @param expected The state we expect from the BooleanMonitor
 @param timeout Time to wait, 0 implies no waiting (aside from possible locking),
 -1 implies forever, and positive value is a millisecond count.

 @exception JposException If a non-forever timeout is passed and does not expire
 with the desired value, the JposException will be thrown with an error code of JPOS_E_TIMEOUT.
 Also, an illegal value (less than -1) will cause an exception with error code of JPOS_E_ILLEGAL.
 */


 public void waitFor(boolean expected, int timeout) throws JposException {
   waitForBoolean(expected, timeout);
 }

  /** Method to wait forever on the current BooleanMonitor for an expected value.
  Interrupts are ignored and the wait continues.

  @param expected The state we expect from the BooleanMonitor
  */

  public void waitFor(boolean expected) throws JposException {
    waitForBoolean(expected, -1);
  }

 /** Method to wait on the current BooleanMonitor for a an expected value for
 a maximum given time.
 A timed wait ends as soon as the monitor is notified, even if the value
 does not match yet.

 @param expected The state we expect from the BooleanMonitor
 @param timeout Time to wait, 0 implies no waiting (aside from possible locking),
 -1 implies forever, and positive value is a millisecond count.

 @exception JposException If a non-forever timeout is passed and does not expire
 with the desired value, the JposException will be thrown with an error code of JPOS_E_TIMEOUT.
 Also, an illegal value (less than -1) will cause an exception with error code of JPOS_E_ILLEGAL.

 */


 public void waitForBoolean (boolean expected, int timeout) throws JposException {

   boolean [] theMonitor = expected? trueMonitor : falseMonitor;

   if (timeout < -1 )
     throw new JposException(106); // Illegal
   // A zero timeout fails at once unless the value already matches. This check is made before the
   // lock is taken.
   if (timeout == 0 && !(theMonitor[0]))
     throw new JposException(112); // Timeout


   // Only the lock of the awaited value is held. set notifies while holding both locks.
   synchronized (theMonitor) {

     if (timeout == -1) { //forever case
       while (!(theMonitor[0]))
         try {
           theMonitor.wait();
         } catch (InterruptedException iex) {
           dprintln("wait interrupted, continuing");
         }
     }
     else { // timed case
       long current = System.currentTimeMillis();
       long end = current + timeout;

       while (current < end && !theMonitor[0])
         try {
           theMonitor.wait(end-current);
           // Any wakeup ends the timed wait without looping. A notify for an unrelated change
           // therefore leads to the timeout exception below if the value still does not match.
           break;
         } catch(InterruptedException iex) {
           dprintln("wait interrupted, continuing");
           // Recomputed so the remaining wait shrinks after an interrupt.
           current = System.currentTimeMillis();
         }
       dprintln("wait satisfied, now "+ (trueMonitor[0]? "true": "false"));
       if (!theMonitor[0]) {
         dprintln("timed out, throwing exception");
         throw new JposException(jpos.JposConst.JPOS_E_TIMEOUT);
       }
     }

   }
 }

 /** Sets the value of this BooleanMonitor to the passed value.

 @param value The new value of the monitor.
 */


 public void set(boolean value) {

   dprintln("setting " +(value?"true":"false"));
   synchronized (trueMonitor) {
     synchronized(falseMonitor) {
       trueMonitor [ 0] = value;
       falseMonitor[0] = !value;
       // Only waiters for the new value are notified.
       if (trueMonitor[0])
     trueMonitor.notifyAll();
       else
     falseMonitor.notifyAll();
     }
     dprintln("set complete");
   }
 }
   private static final boolean debug = false; // Turns debugging output to stdout on/off
 private void dprintln(String msg) {  if (debug) System.out.println(msg); }
}
