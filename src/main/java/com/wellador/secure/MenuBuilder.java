/*
 * Abstract menu model: size and getItem give its items by index, and performItemAction runs one
 * for a presenter.
 */
package com.wellador.secure;

import android.view.MenuItem;

/** A menu: its items, and performing one for a presenter (flags 4 = close only this sub-menu). */
public abstract class MenuBuilder {
    public abstract int size();

    public abstract MenuItem getItem(int index);

    public abstract boolean performItemAction(MenuItem item, MenuItemClickListener presenter, int flags);
}
