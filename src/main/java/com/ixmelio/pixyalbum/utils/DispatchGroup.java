package com.ixmelio.pixyalbum.utils;

/**
 * Counts pending asynchronous tasks: each enter is matched by one leave when its task ends.
 */
public class DispatchGroup {

    private int count = 0;

    public synchronized void enter() {
        this.count++;
    }

    public synchronized void leave() {
        this.count--;
    }
}
