/*
 * Yields the ints from first to last inclusive, moving by step. hasNext is worked out in the
 * constructor and cleared once the end value is handed out. For example, (1, 5, 2) yields 1, 3 and
 * 5, and then stops.
 */
package com.wellador.secure;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
    public final int step;
    public final int end;
    public boolean hasNext;
    public int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean z = true;
        // Empty when the first value already lies past the last one in the step's direction
        if (step > 0) {
            if (first > last) {
                z = false;
            }
        } else if (first < last) {
            z = false;
        }
        this.hasNext = z;
        // When the range is empty, next is set to last. The first nextValue call then reaches the
        // end check and throws NoSuchElementException.
        this.next = z ? first : last;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.hasNext;
    }

    public final Object nextValue() {
        int value = this.next;
        if (value == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next = this.step + value;
        }
        // The int is autoboxed to an Integer.
        return value;
    }

    public final void throwReadOnly() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Iterator
    public final Object next() {
        return nextValue();
    }

    @Override // java.util.Iterator
    public final void remove() {
        // throwReadOnly always throws, so the next line is never reached.
        throwReadOnly();
        throw null;
    }
}
