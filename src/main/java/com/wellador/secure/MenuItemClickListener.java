package com.wellador.secure;

import android.content.Context;

/** What a menu presenter is told: attached to a menu, a sub-menu opened, an item selected. */
public interface MenuItemClickListener {
    void attach(Context context, MenuBuilder menu);

    boolean onSubMenuSelected(ActionItem2 subMenu);

    boolean onItemSelected(ActionItem2 item);
}
