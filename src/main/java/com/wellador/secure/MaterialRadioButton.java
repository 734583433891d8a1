/*
 * Radio button that can tint its button from theme colors. The constructor wraps the context with
 * a default style, applies an explicit tint list from attributes if one is given, and stores the
 * theme-color flag. When the view attaches with the flag set and no tint present, a tint list
 * built from the theme's activated, surface and on-surface colors is applied and cached.
 */
package com.wellador.secure;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.wellador.retail.R;

public final class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * Order matters, because a ColorStateList uses the first matching state set; each row pairs
     * with the same index in the colors array.
     */
    public static final int[][] ENABLED_CHECKED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;


    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(PrinterHelper.wrapTheme(
                context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs);

        context = this.getContext();
        TypedArray attributes = AppSession.obtainStyledAttributes(context, attrs, PrinterHelper.MATERIAL_RADIO_BUTTON_ATTRS, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, AppSession.getColorStateList(context, attributes, 0));
        }

        // Index 1 of the styled attributes is the flag, defaulting to false; the attributes are
        // recycled right after reading.
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        attributes.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An explicit tint, whether from attributes or from code, wins; theme colors apply only
        // when no tint is set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useDefaultColor) {
        this.useMaterialThemeColors = useDefaultColor;
        CompoundButtonCompat.setButtonTintList(this, useDefaultColor ? getMaterialThemeColorsTintList() : null);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and reused afterwards.
        if (materialThemeColorsTintList == null) {

            int colorControlActivated = AppSession.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = AppSession.getColor(this, R.attr.colorOnSurface);
            int colorSurface = AppSession.getColor(this, R.attr.colorSurface);
            int[] colors = new int[ENABLED_CHECKED_STATES.length];

            // Each state blends the surface color with another theme color at a fixed factor: 1
            // with the activated color when enabled and checked, 0.54 with on-surface when enabled
            // only, and 0.38 with on-surface for both disabled states.
            colors[0] = AppSession.layer(1f, colorSurface, colorControlActivated);
            colors[1] = AppSession.layer(0.54f, colorSurface, colorOnSurface);
            colors[2] = AppSession.layer(0.38f, colorSurface, colorOnSurface);
            colors[3] = AppSession.layer(0.38f, colorSurface, colorOnSurface);
            materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        }
        return materialThemeColorsTintList;
    }
}
