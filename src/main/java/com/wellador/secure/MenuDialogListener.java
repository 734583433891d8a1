package com.wellador.secure;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * Bridges a menu shown as a dialog: keys, item clicks, dismissal and menu-close callbacks.
 */
public final class MenuDialogListener
implements DialogInterface.OnKeyListener,
DialogInterface.OnClickListener,
DialogInterface.OnDismissListener,
MenuCallback3 {
    public final ns menuBuilder;
    public AlertDialogController dialog;
    public op menu;

    public MenuDialogListener(ns menuBuilder) {
        this.menuBuilder = menuBuilder;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        ns menuBuilder = this.menuBuilder;
        // 82 is KEYCODE_MENU and 4 is KEYCODE_BACK. A first ACTION_DOWN (0) starts tracking. The
        // matching ACTION_UP (1) closes the menu only if it was tracked and not canceled, so a
        // stray up does nothing.
        if (n == 82 || n == 4) {
            if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                Window window = this.dialog.getWindow();
                if (window != null) {
                    View view = window.getDecorView();
                    if (view != null) {
                        KeyEvent.DispatcherState dispatcherState = view.getKeyDispatcherState();
                        if (dispatcherState != null) {
                            dispatcherState.startTracking(keyEvent, this);
                            return true;
                        }
                    }
                }
            } else if (keyEvent.getAction() == 1 && !keyEvent.isCanceled()) {
                Window window = this.dialog.getWindow();
                if (window != null) {
                    View view = window.getDecorView();
                    if (view != null) {
                        KeyEvent.DispatcherState dispatcherState = view.getKeyDispatcherState();
                        if (dispatcherState != null && dispatcherState.isTracking(keyEvent)) {
                            menuBuilder.c(true);
                            dialogInterface.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        // All other keys, and any pair that could not be tracked, are tried as menu shortcuts with
        // no flags.
        return menuBuilder.performShortcut(n, keyEvent, 0);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        op menu = this.menu;
        // The adapter is created lazily here, so the position maps to the same items the list
        // shows.
        if (menu.f == null) {
            menu.f = new MenuAdapter2(menu);
        }
        ActionItem2 item = menu.f.getItem(n);
        this.menuBuilder.q(item, null, 0);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.menu.a(this.menuBuilder, true);
    }

    @Override
    public final boolean onOpenSubMenu(ns menuBuilder) {
        return false;
    }

    @Override
    public final void onCloseMenu(ns menuBuilder, boolean bl) {
        // Closes the dialog when the whole menu is closing or when this builder is the one
        // closing. The dialog may not exist yet.
        if (bl || menuBuilder == this.menuBuilder) {
            AlertDialogController dialog = this.dialog;
            if (dialog != null) {
                dialog.close();
            }
        }
    }
}
