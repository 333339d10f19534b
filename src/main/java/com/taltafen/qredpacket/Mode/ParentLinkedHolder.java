/*
 * Builds a singly linked stack. addParent puts this holder on top of the given one and returns it
 * for chaining, and putParent pops by handing back the holder below.
 */
package com.taltafen.qredpacket.Mode;

/**
 * A stack link: item plus the holder it was pushed on.
 */
public class ParentLinkedHolder<T> {
    public T item;
    private ParentLinkedHolder<T> parent;

    public ParentLinkedHolder(T item) {
        this.item = item;
    }

    /**
     * Links parent below this holder; returns this.
     */
    public ParentLinkedHolder<T> addParent(ParentLinkedHolder<T> parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Pops this holder: returns its parent (null at the bottom).
     */
    public ParentLinkedHolder<T> putParent() {
        ParentLinkedHolder<T> p = parent;
        // Clearing the link means the popped holder no longer keeps the rest of the stack
        // reachable.
        parent = null;
        return p;
    }
}
