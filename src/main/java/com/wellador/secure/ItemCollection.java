/*
 * Index-based view of a collection with removal by index, used for walking and deleting entries.
 */
package com.wellador.secure;

/** A collection read by index, whose entries ItemIterator walks (type picks key or value). */
public interface ItemCollection {
    int getSize();

    Object getEntry(int index, int type);

    void removeAt(int index);
}
