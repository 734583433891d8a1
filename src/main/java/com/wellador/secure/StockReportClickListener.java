/*
 * Switches a stock purchase report activity between detailed and cumulative loading, or closes it,
 * using the mode fixed at construction. Each click in modes 0 and 1 sets the activity's cumulative
 * flag first and then calls loadReport.
 */
package com.wellador.secure;

import android.view.View;

import com.wellador.retail.RapportAchatStockActivity;

public final class StockReportClickListener implements View.OnClickListener {
    public final int mode;
    public final RapportAchatStockActivity activity;

    @Override
    public final void onClick(View v) {
        // Mode 0 reloads the detailed view and mode 1 the cumulative one. Any other mode closes the
        // activity.
        switch (this.mode) {
            case 0:
                this.activity.cumulative = false;
                this.activity.loadReport();
                break;
            case 1:
                this.activity.cumulative = true;
                this.activity.loadReport();
                break;
            default:
                this.activity.finish();
        }

    }

    public StockReportClickListener(RapportAchatStockActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }
}
