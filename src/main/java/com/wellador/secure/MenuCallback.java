/*
 * A popup list that reports whether it is showing, exposes its list view and can be dismissed.
 */
package com.wellador.secure;

/** A popup list that can be shown: whether it shows, its list, and how to dismiss it. */
public interface MenuCallback {
    boolean isShowing();

    void dismiss();

    DropDownListView getListView();
}
