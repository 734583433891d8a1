package com.wellador.secure;

import com.google.android.material.color.utilities.ViewingConditions;

/** Viewing conditions of the colour appearance model; DEFAULT is the standard sRGB set. */
public final class ColorViewingConditions {
    public static final ColorViewingConditions DEFAULT = new ColorViewingConditions(ViewingConditions.DEFAULT);

    public final ViewingConditions conditions;

    private ColorViewingConditions(ViewingConditions conditions) {
        this.conditions = conditions;
    }
}
