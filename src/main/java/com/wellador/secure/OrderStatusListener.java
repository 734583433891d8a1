/*
 * Sets the kitchen status of one order line to the status that matches the pressed button.
 */
package com.wellador.secure;

import android.view.View;

import com.wellador.retail.CuisineActivity;

/** Kitchen status buttons of one line: 0 in preparation, 1 ready, 2 delivered. */
public final class OrderStatusListener implements View.OnClickListener {
    /**
     * Indexed by kind, so kind must stay in 0..2; any other value throws
     * ArrayIndexOutOfBoundsException on click.
     */
    public static final String[] STATUSES = {"EN_PREPARATION", "PRET", "LIVRE"};

    public final CuisineActivity activity;
    public final KitchenLine line;
    public final int kind;

    public OrderStatusListener(CuisineActivity activity, KitchenLine line, int kind) {
        this.activity = activity;
        this.line = line;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Only the line's detailId is sent, so other lines of the same order keep their status.
        activity.updateStatus(line.detailId, STATUSES[kind]);
    }
}
