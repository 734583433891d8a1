package com.wellador.secure;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public final class ActionMenuPopup extends MenuPopupHelper {
    /**
     * Records which constructor built the popup: 1 for the overflow menu, 0 for a submenu.
     */
    public final int mode;
    public final ActionMenuController owner;

    public ActionMenuPopup(ActionMenuController owner, Context context,
            MenuModel menu, OverflowButton anchorButton) {
        super(context, menu, anchorButton, true);
        this.mode = 1;
        this.owner = owner;

        // Popup opens end-aligned.
        this.gravity = Gravity.END;
        this.anchor = owner.anchor;
        if (this.itemClickListener != null) {
            this.itemClickListener.setAnchor(owner.anchor);
        }
    }

    @Override
    public final void dismiss() {
        // Each mode clears only its own owner field, so the controller does not keep a dismissed
        // popup.
        switch (mode) {
            case 0:
            this.owner.overflowPopup = null;
            super.dismiss();
            break;
            case 1:
            // Closing this popup also closes the menu.
            if (this.owner.menu != null) {
                this.owner.menu.close(true);
            }
            this.owner.menuPopup = null;
            super.dismiss();
            break;
            default:
            break;
        }
    }

    public ActionMenuPopup(ActionMenuController owner, Context context,
            SubMenuModel menu, View anchorView) {
        super(context, menu, anchorView, false);
        this.mode = 0;
        this.owner = owner;

        // A submenu whose state is not fixed anchors to the owner's anchorView, or to fallbackView
        // when that is null.
        if (!menu.menuState.isFixed()) {
            this.view = owner.anchorView != null ? owner.anchorView : (View) owner.fallbackView;
        }

        this.anchor = owner.anchor;

        if (this.itemClickListener != null) {
            this.itemClickListener.setAnchor(owner.anchor);
        }
    }
}
