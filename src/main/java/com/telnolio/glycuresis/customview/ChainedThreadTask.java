package com.telnolio.glycuresis.customview;

/**
 * A thread handed the thread started before it, so its run can wait for that one to end first.
 * The first of a chain gets null.
 */
public class ChainedThreadTask extends Thread {
    protected Thread previousThread;

    public ChainedThreadTask(Thread previousThread) {
        this.previousThread = previousThread;
    }
}
