/*
 * Clears one cart line's note from its note dialog, then redraws that row and recomputes the
 * totals.
 */
package com.wellador.secure;

import android.content.DialogInterface;

import com.wellador.retail.VenteActivity;

/** "Supprimer" of the line note dialog: clears the note of that line. */
public final class MessageDeleteListener implements DialogInterface.OnClickListener {
    public final VenteActivity activity;
    public final CartLine line;
    public final int position;

    public MessageDeleteListener(VenteActivity activity, CartLine line, int position) {
        this.activity = activity;
        this.line = line;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The note is set to an empty string, not null, so code that reads the note does not need
        // a null check.
        line.note = "";
        // position is only the row to redraw, so it must be the line's current index in the cart
        // adapter.
        activity.cartAdapter.notifyItemChanged(position);
        activity.refreshTotals();
    }
}
