/*
 * Base for menu-backed list adapters: keeps the menu whose items the rows show.
 */
package com.wellador.secure;

import android.widget.BaseAdapter;

/** A list adapter over the items of a menu. */
public abstract class MenuAdapter extends BaseAdapter {
    public final MenuBuilder menu;

    public MenuAdapter(MenuBuilder menu) {
        this.menu = menu;
    }
}
