/*
 * Implementations run their layout again when refresh is called; callers decide when.
 */
package com.wellador.secure;

/** Something whose layout can be run again. */
public interface Refreshable {
    void refresh();
}
