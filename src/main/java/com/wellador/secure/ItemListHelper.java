/*
 * Static helper that applies one visibility value to every View in a raw list.
 */
package com.wellador.secure;

import android.view.View;

import java.util.ArrayList;

/** Helpers on lists of views. */
public final class ItemListHelper {
    private ItemListHelper() {
    }

    /** Gives every view of the list the same visibility. */
    public static void setViewVisibility(ArrayList views, int visibility) {
        // Walks from last to first. Each view is set on its own, so the order does not change the
        // result, and an empty list does nothing.
        for (int i = views.size() - 1; i >= 0; i--) {
            ((View) views.get(i)).setVisibility(visibility);
        }
    }
}
