/*
 * Click listener that passes each clicked menu item through WrappingMenu.wrapItem before
 * forwarding it to the stored listener, and returns that listener's handled flag unchanged.
 */
package com.wellador.secure;

import android.view.MenuItem;

public final class MenuItemClickWrapper implements MenuItem.OnMenuItemClickListener {
    public final WrappingMenu transformer;
    public final MenuItem.OnMenuItemClickListener listener;

    public MenuItemClickWrapper(WrappingMenu transformer, MenuItem.OnMenuItemClickListener listener) {
        this.transformer = transformer;
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return this.listener.onMenuItemClick(this.transformer.wrapItem(item));
    }
}
