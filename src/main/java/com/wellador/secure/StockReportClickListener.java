package com.wellador.secure;

import android.view.View;

import com.wellador.retail.RapportAchatStockActivity;

public final class StockReportClickListener implements View.OnClickListener {
    public final int mode;
    public final RapportAchatStockActivity activity;

    @Override
    public final void onClick(View v) {
        // Mode 0 reloads with detailed off and mode 1 with detailed on. Any other mode closes the
        // activity.
        switch (this.mode) {
            case 0:
                this.activity.detailed = false;
                this.activity.loadReport();
                break;
            case 1:
                this.activity.detailed = true;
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
