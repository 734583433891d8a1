/*
 * Callbacks implemented by the screen hosting the family cards of CartAdapter.
 */
package com.wellador.secure;

/** The screen behind a family card: a tap and a long press on a family. */
public interface CategoryActionListener {
    void onFamilySelected(Category category);

    void onFamilyLongClick(Category category);
}
