/*
 * Builds a JposEventQueue backed by a WaitingQueue, whose dequeue blocks while it is empty.
 */
package com.ibm.jpos.util;

public class WaitingJposEventQueue extends JposEventQueue
{

   /**
    * Constructs a WaitingJposEventQueue.
    */
   public WaitingJposEventQueue()
   {
      super();
      setQueue(new WaitingQueue());
   }

}
