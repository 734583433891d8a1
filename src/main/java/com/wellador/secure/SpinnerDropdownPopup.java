/*
 * A ListPopupWindow anchored to its spinner that remembers the last adapter handed to it.
 */
package com.wellador.secure;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.ListPopupWindow;

/** The drop-down list of a spinner: a popup over the spinner's adapter. */
public class SpinnerDropdownPopup extends ListPopupWindow {
    public final Spinner spinner;
    public ListAdapter adapter;

    public SpinnerDropdownPopup(Context context, Spinner spinner) {
        super(context);
        this.spinner = spinner;
        setAnchorView(spinner);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Stored after the superclass call, so the field always names the adapter the popup was
        // last given.
        this.adapter = adapter;
    }
}
