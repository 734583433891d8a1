/*
 * Passes a spinner selection on to ProduitMessageActivity: the adapter position, not the row id,
 * is what reaches loadAssignments.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.AdapterView;

import com.wellador.retail.ProduitMessageActivity;

/** Kind 3: picking a product in the assignment screen ticks its messages. */
public final class ProductSelectListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final ProduitMessageActivity activity;

    public ProductSelectListener(int kind, ProduitMessageActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.loadAssignments(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
