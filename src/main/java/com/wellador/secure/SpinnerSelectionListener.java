/*
 * Reacts to the order-type spinner by storing the chosen item's text in the sale screen's
 * orderType and showing or hiding the phone and address fields to match.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.wellador.retail.VenteActivity;

/** Order type spinner of the payment dialog: keeps the type and shows the delivery fields for LIVRAISON only. */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final VenteActivity activity;
    public final EditText client;
    public final EditText phone;
    public final EditText address;

    public SpinnerSelectionListener(VenteActivity activity, EditText client, EditText phone, EditText address) {
        this.activity = activity;
        this.client = client;
        this.phone = phone;
        this.address = address;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // String.valueOf turns a null item into "null", which then matches no type and hides the
        // fields.
        activity.orderType = String.valueOf(parent.getItemAtPosition(position));
        // Only an exact, case-sensitive match on "LIVRAISON" shows the fields; the client field is
        // held but never hidden here.
        int visibility = "LIVRAISON".equals(activity.orderType) ? View.VISIBLE : View.GONE;
        phone.setVisibility(visibility);
        address.setVisibility(visibility);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
