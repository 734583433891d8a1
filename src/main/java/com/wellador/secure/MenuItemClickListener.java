/*
 * Callbacks a menu presenter receives: attach binds it to a menu before any sub-menu or item
 * selection is passed on.
 */
package com.wellador.secure;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemImpl;

/** What a menu presenter is told: attached to a menu, a sub-menu opened, an item selected. */
public interface MenuItemClickListener {
    void attach(Context context, MenuBuilder menu);

    boolean onSubMenuSelected(MenuItemImpl subMenu);

    boolean onItemSelected(MenuItemImpl item);
}
