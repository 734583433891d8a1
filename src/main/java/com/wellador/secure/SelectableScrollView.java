package com.wellador.secure;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class SelectableScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener
{
    protected SelectableScrollView(Context context)
    {
        // Passes the subclass's Context to HorizontalScrollView; subclasses supply the
        // item-selection callbacks.
        super(context);
    }
}
