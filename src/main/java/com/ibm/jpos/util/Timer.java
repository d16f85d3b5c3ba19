package com.ibm.jpos.util;

/**
 * A Timer element which calls back an object of type Timerable when its
 * time elapses.  Each Timer instantiates its own thread. This implementation
 * supports dynamic modifications to the time.
 *
 */

public final class Timer implements Runnable
{

   /**
   * Constructs a Timer and sets the Timerable it will notify upon expiration.
   * @param timerable object to be notified when timer expires
   */
   public Timer( Timerable timerable )
   {
      setTimerable(timerable);
      // The priority is set before start() so that it takes effect when the thread begins running.
      timerThread.setPriority(Thread.MAX_PRIORITY);
      // The thread starts from the constructor and loops forever, so it is never ended; it is a
      // daemon so that it does not keep the JVM alive. The timerable is already assigned when it
      // first runs.
      timerThread.setDaemon(true);
      timerThread.start();
   }

   /**
   * Constructs a Timer, sets the Timerable object it will notify upon expiration,
   * and sets the time in milliseconds.
   *
   * @param timerable object to be notified when timer expires
   * @param time number of milliseconds the timer will wait before expiring
   * @throws IllegalArgumentException if we try to specify an invalid time
   */
   public Timer( Timerable timerable, int time ) throws IllegalArgumentException
   {
      this(timerable);
      setTime(time);
   }

   /**
   * Loops indefinitely (until thread dies), waiting until start() is called
   * and then sleeping for the amount of time left until expiration. If stop()
   * is called while timing, the time left is reduced by the time already
   * passed; if reset() is called, the time left is set back to the full time.
   * When the time elapses without interruption, the Timerable is notified.
   */
   public void run()
   {
      while (true)
      {
         long startTime = 0;
         long endTime = 0;
         boolean interrupted = false;

         // Wait until someone calls start(); started is checked under waitObj, so a notify from
         // start() cannot come between the check and the wait.
         synchronized(waitObj) {
            while (!started) {
               try {
                  waitObj.wait();
               }
               catch (InterruptedException e) {}
            }
         }
         // Cleared once timing begins: a reset() while idle has already restored timeLeft itself.
         timerReset = false;

         // thread is injected, so start timing
         try {
            startTime = System.currentTimeMillis();
            Thread timerThread = this.timerThread;
            // sleep is static and always sleeps the current thread, which is the timer thread
            // here; a negative timeLeft makes it throw IllegalArgumentException.
            timerThread.sleep(timeLeft);
         }
     catch (InterruptedException e) {

            // user called stop() or reset()

            if (timerReset)
               timeLeft = time;
            else {
               endTime = System.currentTimeMillis();
               // Example: with timeLeft 5000, a stop() 1200 ms after the start leaves 3800 for the
               // next start(). It stays at 0 when the time has already run out, as a negative
               // value would end this thread in sleep().
               timeLeft = Math.max(0, timeLeft - (endTime - startTime));
            }

            // stop() has cleared started, so unless start() was called again since, the loop waits
            // for the next start() and then times the new timeLeft.
            interrupted = true;
    }

      // thread was injected, and never interrupted: timer expired normally
       if (!interrupted) {
      timeLeft = 0;
      started = false;
      // Runs on the timer thread, so the next cycle is delayed until the callback returns.
      timerable.timerExpired();
       }
      }
   }

   /**
   * Begins timing the timer. Any thread calling wait() will awaken.
   */
   public synchronized void start()
   {
      started = true;

      synchronized(waitObj) {
         waitObj.notifyAll();
      }
   }

   /**
   * Interrupts the thread, regardless of whether the thread is waiting or
   * timing. The boolean 'timerReset' will remain false, so the thread
   * sets the time left to the duration minus the time passed.
   */
   public synchronized void stop()
   {
         started = false;
         if (timerThread.isAlive()) {
            // Interrupts the sleep, or the idle wait if the timer is not timing.
            timerThread.interrupt();
         }
   }

   /**
   * Interrupts the thread, regardless of whether the thread is waiting or
   * timing. The boolean 'timerReset' is set to true by this reset() method.
   * As a result, the thread will set the time left equal to the
   * original duration.
   */
   public synchronized void reset()
   {
      // Must be set before the interrupt, because run() reads it in its catch block to choose the
      // full time over the remaining time.
      timerReset = true;
      // Restores the time at once too, for a timer that is not timing.
      timeLeft = time;
      stop();
   }

   /**
   * Set the time for this Timer.  The maximum time is 2147483647 (in theory).
   * @param newTime time in milliseconds
   * @throws IllegalArgumentException if we try to specify an invalid time 
   */
   public synchronized void setTime(int newTime) throws IllegalArgumentException
   {
      if (newTime < 0){
         throw new IllegalArgumentException();
      }
      time = newTime;
      // Changing the time also resets the remaining time, even in the middle of a timing cycle.
      timeLeft = time;
   }

   /**
   * Returns true if timer has been started and has not yet expired.
   * @return true if the timer is started
   */
   public synchronized boolean getStarted()
   {
      return started;
   }

   /**
   * Returns the time left. If the thread is currently timing, on its way to
   * expiring, then this method will return the time that is currently elapsing.
   * @return remaining time in milliseconds until expired
   */
   public synchronized long getTimeLeft()
   {
      return timeLeft;
   }

   /**
   * Returns the specified duration of the timer.
   * @return original duration of timer in milliseconds
   */
   public synchronized long getTime()
   {
      return time;
   }

   /**
   * Sets the <code>Timerable</code> object this Timer will call back when it
   * expires.
   * @param t Timerable interface
   */
   private void setTimerable(Timerable t)
   {
      timerable = t;
   }

   private Thread timerThread = new Thread(this);
   private Timerable timerable = null;
   private long time = 0;
   private long timeLeft = 0;
   private boolean started = false;
   private boolean timerReset = false;
   private Object waitObj = new Object();

}
