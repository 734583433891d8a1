/*
 * Click handler for the ticket dialog's close button. It dismisses the dialog if it is still
 * showing, then asks the sale activity to move focus back to the scanner field so the next barcode
 * lands there.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.view.View;

import com.wellador.retail.VenteActivity;

/** FERMER of the ticket dialog: closes it and gives the barcode field the focus back. */
public final class TicketDialogListener implements View.OnClickListener {
    public final VenteActivity activity;
    public final Dialog dialog;
    public final boolean autoPrint;

    public TicketDialogListener(VenteActivity activity, Dialog dialog, boolean autoPrint) {
        this.activity = activity;
        this.dialog = dialog;
        this.autoPrint = autoPrint;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing only while the dialog is shown makes a repeated tap harmless.
        if (dialog.isShowing()) dialog.dismiss();
        activity.requestScannerFocus();
    }
}
