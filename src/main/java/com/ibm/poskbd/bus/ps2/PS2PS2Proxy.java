/*
 * Runs PS/2 commands for a PS2FunctionImp and passes keyboard status and MSR data back to it.
 * executeCommand publishes one command under commandLock and waits. runPS2Command waits up to
 * COMMAND_TIMEOUT for a notify, executes any pending command, then clears the flag and wakes the
 * caller. Incoming status and MSR buffers are copied into pooled runnables and queued on a
 * RunnableManager; each runnable fires its data to the function object and then returns itself to
 * its pool.
 */
package com.ibm.poskbd.bus.ps2;

import com.ibm.jutil.RunnableManager;
import com.ibm.pattern.Recyclable;
import com.ibm.pattern.RecycleFactory;
import com.ibm.pattern.Recycler;
import com.ibm.poskbd.MsrTracks;

//--------------------------------------------------------------
// This class is responsible for issuing PS2 commands to keyboards
//--------------------------------------------------------------
public class PS2PS2Proxy extends PS2Proxy {
    public PS2PS2Proxy(PS2FunctionImp PS2FunctionImp) {
        super();
        ps2FunctionImp = PS2FunctionImp;
    }

    /**
     * Because the method is synchronized on this, only one caller can publish at a time, so
     * ps2PS2Command is not replaced before its waiter returns. commandLock is the monitor shared
     * with runPS2Command.
     */
    public synchronized void executeCommand(PS2PS2Command command) {
        if (!isRunning()) {
            throw new RuntimeException("Proxy is not running");
        }

        synchronized (commandLock) {
            ps2PS2Command = command;
            commandWaiting = true;
            commandLock.notifyAll();
            // The loop ends only when runPS2Command clears commandWaiting after execute.
            // Interrupts are swallowed and the wait resumes.
            while (commandWaiting) {
                try {
                    commandLock.wait();
                } catch (InterruptedException iE) {
                }
            }
        }
    }

    protected String getProxyName() {
        return "PS2PS2Proxy Thread"; // NLS
    }

    protected Runnable getProxyRunnable() {
        return ps2Runnable;
    }

    protected void processKbdStatus(byte[] data, int length) {
        // The length is clamped to the buffer and that many bytes are copied, so the queued
        // runnable holds its own array even if the source buffer is reused.
        if (length > data.length) {
            length = data.length;
        }
        byte[] datum = new byte[length];
        System.arraycopy(data, 0, datum, 0, length);

        // The runnable is taken from the pool, loaded with the copy and queued. When it runs, it
        // fires the status to the function object and then recycles itself.
        KbdRunnable kbdRunnable = (KbdRunnable) kbdRunnables.takeRecyclable();
        kbdRunnable.setScancodes(datum);
        runnableManager.add(kbdRunnable);
    }

    protected void processMsrData(byte[] data, int length) {
        if (length > data.length) {
            length = data.length;
        }
        byte[] datum = new byte[length];
        System.arraycopy(data, 0, datum, 0, length);

        // Same path as processKbdStatus, but the data goes to fireMsrData through the MSR pool.
        MsrRunnable msrRunnable = (MsrRunnable) msrRunnables.takeRecyclable();
        msrRunnable.setData(datum);
        runnableManager.add(msrRunnable);
    }

    protected void reconfigureKeyboardSettings() {
        // Resends the remembered MSR track selection. If none was ever made, getTracksEnabled
        // returns null and enableTracks ignores it.
        if (ps2FunctionImp != null) {
            MsrTracks tracks = ps2FunctionImp.getTracksEnabled();
            ps2FunctionImp.enableTracks(tracks);
        }
    }

    protected boolean verifyLibLoaded() {
        return PosKbd.loadLib();
    }

    private void runPS2Command() {
        synchronized (commandLock) {
            //Don't waste time waiting for commands
            try {
                // Waits at most COMMAND_TIMEOUT milliseconds, or until executeCommand's notifyAll,
                // so a call with nothing pending returns quickly.
                commandLock.wait(COMMAND_TIMEOUT);
            } catch (InterruptedException iE) {
            }

            // A command published before this wait began is not lost. Its notify is missed, but
            // after the 1 ms timeout commandWaiting is still true and the command runs here.
            if (commandWaiting) {
                //Run the PS2 Command
                ps2PS2Command.execute();

                // Clearing the flag and then notifying wakes the executeCommand caller blocked in
                // its wait loop.
                commandWaiting = false;
                commandLock.notifyAll();
            }
        }
    }

    private PS2FunctionImp ps2FunctionImp = null;

    //PS2Runnable
    private Runnable ps2Runnable = new Runnable() {
        public void run() {
            PosKbd.startPS2(PS2PS2Proxy.this);
        }
    };

    //Command support
    private Object commandLock = new Object();

    private PS2PS2Command ps2PS2Command = null;
    /**
     * True from the moment a command is published until it has executed; read and written only
     * while commandLock is held.
     */
    private boolean commandWaiting = false;

    //Callback support
    private RunnableManager runnableManager = new RunnableManager(true);

    private Recycler kbdRunnables = new KbdRunnableFactory();
    private Recycler msrRunnables = new MsrRunnableFactory();

    private static final int COMMAND_TIMEOUT = 1; //milliseconds

    /**
     * The factories below create anonymous subclasses of this holder that supply recycle, which
     * returns the object to the pool it came from. clean drops the array reference.
     */
    private abstract class KbdRunnable implements Runnable, Recyclable {
        public void run() {
            ps2FunctionImp.fireKbdStatus(getScancodes());
            recycle();
        }

        public byte[] getScancodes() {
            return scancodes;
        }

        public void setScancodes(byte[] sc) {
            scancodes = sc;
        }

        public void clean() {
            setScancodes(null);
        }

        private byte[] scancodes = null;
    }

    private abstract class MsrRunnable implements Runnable, Recyclable {
        public void run() {
            ps2FunctionImp.fireMsrData(getData());
            recycle();
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] d) {
            data = d;
        }

        public void clean() {
            setData(null);
        }

        private byte[] data = null;
    }

    private class KbdRunnableFactory extends RecycleFactory {
        // @see com.ibm.pattern.RecycleFactory#createRecyclable()
        @Override
        protected Recyclable createRecyclable() {
            return new KbdRunnable() {
                public void recycle() {
                    returnRecyclable(this);
                }
            };
        }
    }

    private class MsrRunnableFactory extends RecycleFactory {
        // @see com.ibm.pattern.RecycleFactory#createRecyclable()
        @Override
        protected Recyclable createRecyclable() {
            return new MsrRunnable() {
                public void recycle() {
                    returnRecyclable(this);
                }
            };
        }
    }
}
