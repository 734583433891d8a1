package com.wellador.secure;

/** A popup menu that opens its sub-menus beside it (their items close only that level). */
public abstract class NestedPopupMenu extends PopupMenuBase {
}
