/*
 * Iterates a collection by position, fetching each entry with a stored type code, and supports
 * removing the entry just returned.
 */
package com.wellador.secure;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ItemIterator implements Iterator {
    public final ItemCollection collection;
    public final int type;
    public int index;
    public boolean canRemove;
    public int size;

    public ItemIterator(ItemCollection collection, int type) {
        this.collection = collection;
        this.canRemove = false;
        this.type = type;
        // Size is captured once and only remove() adjusts it, so changes made to the collection
        // elsewhere are not seen.
        this.size = collection.getSize();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            Object nextElement = collection.getEntry(index, type);
            ++this.index;
            this.canRemove = true;
            return nextElement;
        }
    }

    @Override
    public final void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        } else {
            // Index and size both step back, so the next call reads the position just emptied and
            // the end moves in by one: after returning entry 0 of 3, remove leaves index 0 and
            // size 2.
            --this.index;
            --this.size;
            this.canRemove = false;
            this.collection.removeAt(index);
        }
    }
}
