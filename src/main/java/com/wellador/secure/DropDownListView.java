/*
 * Abstract ListView for drop-down popups; subclasses implement onForwardedEvent to handle touch
 * events that the anchor view passes on together with the active pointer id.
 */
package com.wellador.secure;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/** The list of a drop-down popup; it takes the touch events its anchor forwards. */
public abstract class DropDownListView extends ListView {
    public DropDownListView(Context context) {
        super(context);
    }

    /** Handles an event forwarded from the anchor; returns whether the list keeps taking them. */
    public abstract boolean onForwardedEvent(MotionEvent event, int activePointerId);
}
