package com.ibm.poss;

/* ShutdownHook class shuts down POS */
class ShutdownHook extends Thread {
    public void run() {
        // Runs at JVM shutdown so that Pos is terminated even when the program exits without doing
        // so itself.
        Pos.term();
    }
}
