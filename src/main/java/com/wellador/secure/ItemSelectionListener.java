/*
 * Fills a price field with the formatted unit price of whichever item an AdapterView such as a
 * spinner selects.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.wellador.retail.AchatIngredientActivity;

public final class ItemSelectionListener
implements AdapterView.OnItemSelectedListener {
    public final EditText priceField;
    public final AchatIngredientActivity activity;

    public ItemSelectionListener(AchatIngredientActivity activity, EditText priceField) {
        this.activity = activity;
        this.priceField = priceField;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // unitPrices is read by the selected position, so its order must match the adapter's
        // entries one to one.
        String amount = this.activity.formatAmount(this.activity.unitPrices.get(position));
        this.priceField.setText(amount);
    }

    /**
     * Clearing the selection leaves the last price in the field untouched.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
