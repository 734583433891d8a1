package com.wellador.secure;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.wellador.retail.R;

/**
 * Library role only (members the library copies in this package use); the printing members are
 * written by the print area.
 */
public class PrinterHelper {

    public PrinterHelper() {
    }

    // --- library role: parameter checks (ThrowableSuppressor, EmojiEditTextSupport) ---
    public static void checkNotNullParam(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static <T> T checkNotNull(T reference, String message) {
        return androidx.core.util.Preconditions.checkNotNull(reference, message);
    }

    // --- library role: material theming (MaterialRadioButton) ---
    public static final int[] MATERIAL_RADIO_BUTTON_ATTRS = R.styleable.MaterialRadioButton;

    public static Context wrapTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes);
    }

    // --- library role: shape appearance attributes (ShapeModel) ---
    public static final int[] SHAPE_APPEARANCE_ATTRS = R.styleable.ShapeAppearance;
    public static final int[] MATERIAL_SHAPE_ATTRS = R.styleable.MaterialShape;
}
