/*
 * Applies a dialog choice to one cart line, then recalculates the line, redraws its row and
 * refreshes the cart totals. The order of the constructor's arguments chooses the mode: note
 * editing or discount editing.
 */
package com.wellador.secure;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.wellador.retail.VenteActivity;

/**
 * Edits one cart line. Built as (activity, line, input, position): "Enregistrer" of the line note.
 * Built as (activity, line, position, input): the discount type list, 0 percent, 1 amount,
 * 2 remove, the value read from input (a comma is taken as the decimal point).
 */
public final class ItemEditListener implements DialogInterface.OnClickListener {
    public final VenteActivity activity;
    public final CartLine line;
    public final EditText input;
    public final int position;
    /**
     * True only for the (activity, line, position, input) constructor; onClick branches on it.
     */
    public final boolean discount;

    public ItemEditListener(VenteActivity activity, CartLine line, EditText input, int position) {
        this.activity = activity;
        this.line = line;
        this.input = input;
        this.position = position;
        this.discount = false;
    }

    public ItemEditListener(VenteActivity activity, CartLine line, int position, EditText input) {
        this.activity = activity;
        this.line = line;
        this.input = input;
        this.position = position;
        this.discount = true;
    }

    /** The typed amount, or -1 when it is not a number. */
    public static double parseAmount(EditText input) {
        try {
            // Example: "12,5" becomes 12.5, while text like "abc" throws and yields -1.
            return Double.parseDouble(TextHelper.textOf(input).replace(',', '.'));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!discount) {
            line.note = TextHelper.textOf(input);
        } else if (which == 2) {
            line.discountType = "";
            line.discountValue = 0;
        } else {
            double value = parseAmount(input);
            // Zero, negatives and the -1 for unparsable text are all rejected here. Returning
            // early skips the refresh and leaves the line as it was.
            if (value <= 0) {
                Toast.makeText(activity, "Valeur de remise invalide", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any which other than 0 and 2 is treated as an amount.
            line.discountType = which == 0 ? "POURCENTAGE" : "MONTANT";
            line.discountValue = value;
        }
        // Runs for a note, a removal and a valid discount alike, recalculating before the row and
        // totals are redrawn.
        line.recalculate();
        activity.cartAdapter.notifyItemChanged(position);
        activity.refreshTotals();
    }
}
