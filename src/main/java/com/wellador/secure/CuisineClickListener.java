/*
 * Turns a click into one of two CuisineActivity actions, chosen by an integer fixed at
 * construction: code 0 finishes the activity, and every other code refreshes its orders.
 */
package com.wellador.secure;

import android.view.View;

import com.wellador.retail.CuisineActivity;

public final class CuisineClickListener implements View.OnClickListener {
    public final int action;
    public final CuisineActivity activity;

    public CuisineClickListener(CuisineActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                activity.finish();
                return;
            default:
                activity.refreshOrders();
                return;
        }
    }
}
