/*
 * Gives a table of the emoji metadata buffer access to its fields, read through the flatbuffer
 * vtable that precedes it.
 */
package com.wellador.secure;

import java.nio.ByteBuffer;

/** A table of the emoji metadata file (a flatbuffer): its buffer and where the table starts. */
public abstract class MutableEmoji {
    public ByteBuffer buffer;
    public int position;

    /** Where field vtableOffset of this table is, relative to position; 0 when it is absent. */
    public int fieldOffset(int vtableOffset) {
        // The int at position is the signed distance back to the vtable: with position 100 and 12
        // stored there, the vtable is at 88.
        int vtable = position - buffer.getInt(position);
        // The vtable's first short is its size in bytes. If the short at 88 is 8, offsets 4 and 6
        // can be read, so fieldOffset(4) reads the short at 92 and fieldOffset(8) returns 0.
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
