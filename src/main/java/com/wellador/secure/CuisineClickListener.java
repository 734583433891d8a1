package com.wellador.secure;

import android.view.View;

import com.wellador.retail.CuisineActivity;

/**
 * One listener class serves two buttons on the same screen, told apart by the action code.
 */
public final class CuisineClickListener implements View.OnClickListener {
    public final int action;
    public final CuisineActivity activity;

    public CuisineClickListener(CuisineActivity cuisineActivity, int i) {
        this.action = i;
        this.activity = cuisineActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Action 0 closes the activity; every other value reloads the order list instead.
        switch (this.action) {
            case 0:
                CuisineActivity activity = this.activity;
                int noOrderId = CuisineActivity.NO_ORDER_ID;
                activity.finish();
                return;
            default:
                CuisineActivity activity2 = this.activity;
                int noOrderId2 = CuisineActivity.NO_ORDER_ID;
                activity2.refreshOrders();
                return;
        }
    }
}
