/*
 * Cursor adapter base that keeps a layout inflater for its context together with the drop-down row
 * layout id; the id is not final, so it can be replaced after construction.
 */
package com.wellador.secure;

import android.content.Context;
import android.view.LayoutInflater;

/** A cursor adapter that inflates its drop-down rows from a layout resource. */
public abstract class CursorDropDownAdapter extends CursorAdapterBase {
    public final LayoutInflater layoutInflater;
    public int dropDownLayout;

    public CursorDropDownAdapter(Context context, int dropDownLayout) {
        super(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.dropDownLayout = dropDownLayout;
    }
}
