package com.wellador.secure;

import android.view.MenuItem;

/** A menu item of a popup menu (or the sub-menu it opens). */
public interface ActionItem2 extends MenuItem {
}
