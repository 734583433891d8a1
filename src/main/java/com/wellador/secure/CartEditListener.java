/*
 * One dialog button handler for three cart-wide edits, chosen by kind, each ending with
 * refreshTotals on the activity. Amounts are read through ItemEditListener.parseAmount. An invalid
 * amount shows a toast and returns before anything is changed or refreshed.
 */
package com.wellador.secure;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.wellador.retail.VenteActivity;

/**
 * Cart-wide edits of the sale screen. Kind 0: global discount type list (0 percent, 1 amount,
 * 2 remove). Kind 1: global message saved. Kind 2: free extra amount added as its own line.
 */
public final class CartEditListener implements DialogInterface.OnClickListener {
    public final VenteActivity activity;
    public final EditText input;
    public final int kind;

    public CartEditListener(VenteActivity activity, EditText input, int kind) {
        this.activity = activity;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                // In kind 0, which is the index of the chosen entry; entry 2 clears both the value
                // and the type.
                if (which == 2) {
                    activity.globalDiscount = 0.0;
                    activity.globalDiscountType = "";
                } else {
                    double value = ItemEditListener.parseAmount(input);
                    // Zero or negative values are rejected. Otherwise entry 0 sets POURCENTAGE and
                    // entry 1 sets MONTANT, the same type strings CartLine tests.
                    if (value <= 0) {
                        Toast.makeText(activity, "Valeur de remise invalide", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    activity.globalDiscount = value;
                    activity.globalDiscountType = which == 0 ? "POURCENTAGE" : "MONTANT";
                }
                break;
            }
            case 1:
                activity.globalMessage = TextHelper.textOf(input);
                break;
            default: {
                double amount = ItemEditListener.parseAmount(input);
                if (amount <= 0) {
                    Toast.makeText(activity, "Montant invalide", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The extra line has product id 0 and quantity 1, so its total equals the entered
                // amount, and entering 5 gives a total of 5. It is flagged freeExtra, appended at
                // the end, and the last index is notified as inserted.
                CartLine extra = new CartLine(0, "Supplément libre", amount);
                extra.freeExtra = true;
                activity.cartLines.add(extra);
                activity.cartAdapter.notifyItemInserted(activity.cartLines.size() - 1);
                break;
            }
        }
        // Reached only after a valid edit, because the early returns skip the refresh.
        activity.refreshTotals();
    }
}
