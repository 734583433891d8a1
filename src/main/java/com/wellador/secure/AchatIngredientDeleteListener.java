/*
 * Removes the cart line at the index fixed when this listener was made, then asks the activity to
 * redraw its table from the shortened list.
 */
package com.wellador.secure;

import android.view.View;

import com.wellador.retail.AchatIngredientActivity;

/** The "X" of a purchase cart row: drops that line. */
public final class AchatIngredientDeleteListener implements View.OnClickListener {
    public final AchatIngredientActivity activity;
    public final int index;
    public final int kind;

    public AchatIngredientDeleteListener(AchatIngredientActivity activity, int index, int kind) {
        this.activity = activity;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.lines.remove(index);
        activity.refreshTable();
    }
}
