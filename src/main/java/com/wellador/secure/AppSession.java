package com.wellador.secure;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.wellador.retail.R;

/**
 * Library role only (members the library copies in this package use); the app's session members
 * are written by the login/start area.
 */
public class AppSession {

    public AppSession() {
    }

    // --- library role: constraint layout custom attributes (StyleAttribute) ---
    public static final int[] STYLE_ATTRS = R.styleable.CustomAttribute;

    // --- library role: material colours (MaterialRadioButton) ---
    public static int getColor(View view, int colorAttribute) {
        return MaterialColors.getColor(view, colorAttribute);
    }

    public static int layer(float overlayAlpha, int backgroundColor, int overlayColor) {
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }

    public static TypedArray obtainStyledAttributes(Context context, AttributeSet attrs, int[] styleable,
            int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }

    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        return MaterialResources.getColorStateList(context, attributes, index);
    }

    // --- library role: shape corner and edge treatments (ShapeModel) ---
    /** Corner family 1 is cut; every other family is rounded. */
    public static AppSession createCorner(int cornerFamily) {
        return cornerFamily == 1 ? new CutCorner() : new RoundedCorner();
    }

    public static ViewCompatBase createEdge() {
        return new ViewCompatBase();
    }
}
