/*
 * Turns a framework menu item into this menu's own wrapper, so listeners receive the wrapper.
 */
package com.wellador.secure;

import android.view.MenuItem;

/** Hands listeners its own wrapper of a framework menu item (see MenuItemClickWrapper). */
public interface WrappingMenu {
    MenuItem wrapItem(MenuItem item);
}
