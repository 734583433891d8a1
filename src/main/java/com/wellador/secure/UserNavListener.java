/*
 * Click handler shared by the users screen's two buttons, which it tells apart by kind.
 */
package com.wellador.secure;

import android.view.View;

import com.wellador.retail.UserActivity;

/** The users screen's buttons: 0 new user, 1 back. */
public final class UserNavListener implements View.OnClickListener {
    public final UserActivity activity;
    public final int kind;

    public UserNavListener(UserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 opens the user dialog with no user, which means a new account. Any other kind,
        // not only 1, closes the screen.
        if (kind == 0) {
            activity.showUserDialog(null);
        } else {
            activity.finish();
        }
    }
}
