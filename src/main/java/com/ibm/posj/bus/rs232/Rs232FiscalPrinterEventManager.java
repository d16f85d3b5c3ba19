/*
 * Calls the linker's eventPoll repeatedly on a dedicated max-priority thread, controlled through
 * startLock and flags. The thread parks on startLock, and when woken it runs init if needed, then
 * polls until isStop is set and parks again. start forces init to rerun, stop spins until the
 * thread clears isStarted, and destroy stops the thread and wakes it so it exits.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.jutil.SleepPolicy;

/**
 * Rs232FiscalPrinterEventManager runs the fiscal printer event polling thread
 */
public class Rs232FiscalPrinterEventManager implements Runnable {

    public Rs232FiscalPrinterEventManager(FiscalPrinterLinker fpLinker) {
        Thread myThread =  new Thread(this);
        myThread.setPriority(Thread.MAX_PRIORITY);
        myThread.start();
        // give the polling thread time to start waiting
        SleepPolicy.sleep(100);
        fiscalPrinterLinker = fpLinker;
    }
    
    public boolean isStarted(){ 
        return isStarted;
    }
    
    public void destroy() {
        stop();
        isDestroyed = true;
        synchronized(startLock) {
            startLock.notifyAll();
        }
    }

    public void run() {
        while (!isDestroyed) {
            isStarted = false;
            synchronized (startLock) {
                try {
                    startLock.wait();
                } catch (InterruptedException ie) {}
            }
            
            isStop = false;
            if (isDestroyed) return;
            
            if (!isInit) { 
                // If init fails, the thread parks again with isInit still false, so the next
                // wakeup retries it.
                if (!fiscalPrinterLinker.init()) continue;
                isInit = true;
            }

            isStarted = true;
            // Polls as fast as eventPoll returns; isStop is volatile, so a stop from another
            // thread is seen here.
            while (!isStop) {
                fiscalPrinterLinker.eventPoll();
            }
        }
    }
    
    public void resume() {
        synchronized (startLock) {
            startLock.notifyAll();
        }
    }

    public void start() {
        if (isStarted) return;
        
        isStop = false;
        // Clearing isInit makes init run again on this start.
        isInit = false;
        synchronized (startLock) {
            startLock.notifyAll();
        }
    }

    public void stop() {
        isStop = true;
        // Blocks the caller until the polling thread finishes its current eventPoll and clears
        // isStarted at the top of its loop.
        while (isStarted) {
            SleepPolicy.sleep(30);
        }
    }
    
	
    private volatile boolean isStarted = false;
    private volatile boolean isStop = false;
    private boolean isDestroyed = false;
    private boolean isInit = false;
    
    /**
     * interface supplying initialization and event polling
     */
    interface FiscalPrinterLinker {
        public boolean init();
        public void eventPoll();
    }
    
    private FiscalPrinterLinker fiscalPrinterLinker = null;
    private Object startLock = new Object();
}
