package com.wellador.secure;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.wellador.retail.R;

/**
 * Holds the settings a MaterialButton's background is built from and rebuilds or restyles that
 * background when they change. Layers are found by index, so the build order in updateBackground
 * and the lookups in the getters must stay in step.
 */
public final class or {
    public static final boolean useRippleDrawable;
    public static final boolean isLegacyApi;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public Drawable maskDrawable;
    public boolean checkable;
    public LayerDrawable layerDrawable;
    public int elevation;
    public boolean drawSurfaceStroke = false;
    public boolean backgroundOverwritten = false;
    public boolean cornerRadiusSet = false;
    public boolean toggleCheckedStateOnClick = true;
    public final MaterialButton button;
    public ShapeModel shapeModel;

    static {
        int sdk = Build.VERSION.SDK_INT;
        useRippleDrawable = true;
        // API 22 and lower counts as legacy. useRippleDrawable is always true here, so the compat
        // ripple branch never runs.
        isLegacyApi = sdk <= 22;
    }

    public or(MaterialButton materialButton, ShapeModel shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeModel = shapeAppearanceModel;
    }

    public final void setShapeAppearance(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
        // On legacy APIs the whole background is rebuilt. The padding is captured first and
        // reapplied afterwards so that swapping the drawable leaves the button's padding as it
        // was.
        if (isLegacyApi && !backgroundOverwritten) {
            View view = this.button;
            int paddingStart = ViewPaddingHelper.getPaddingStart(view);
            int paddingTop = view.getPaddingTop();
            int paddingEnd = ViewPaddingHelper.getPaddingEnd(view);
            int paddingBottom = view.getPaddingBottom();
            this.updateBackground();
            ViewPaddingHelper.setPaddingRelative(view, paddingStart, paddingTop, paddingEnd, paddingBottom);
        } else {
            // Each getter returns null until updateBackground has built the layers, so every layer
            // is checked on its own.
            if (getShapeDrawable(false) != null) {
                getShapeDrawable(false).setShapeAppearanceModel(shapeModel);
            }
            if (getShapeDrawable(true) != null) {
                getShapeDrawable(true).setShapeAppearanceModel(shapeModel);
            }
            if (getStrokeLayer() != null) {
                getStrokeLayer().setShapeAppearanceModel(shapeModel);
            }
        }
    }

    /**
     * Shifts the padding by the change in inset so the content keeps its place inside the new
     * inset. Example: top padding 10, old inset 6, new inset 4 gives 10 + 4 - 6 = 8.
     */
    public final void updatePadding(int insetTop, int insetBottom) {
        View view = this.button;
        int paddingStart = ViewPaddingHelper.getPaddingStart(view);
        int paddingTop = view.getPaddingTop();
        int paddingEnd = ViewPaddingHelper.getPaddingEnd(view);
        int paddingBottom = view.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        // The new insets must be stored before updateBackground, because the InsetDrawable reads
        // them there.
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        if (!backgroundOverwritten) {
            this.updateBackground();
        }
        ViewPaddingHelper.setPaddingRelative(view, paddingStart, paddingTop + insetTop - oldInsetTop, paddingEnd,
                paddingBottom + insetBottom - oldInsetBottom);
    }

    public final void updateBackground() {
        hs background = new hs(this.shapeModel);
        MaterialButton button = this.button;
        background.h(button.getContext());
        DrawableTintHelper.setTintList(background, backgroundTint);
        PorterDuff.Mode tintMode = this.backgroundTintMode;
        if (tintMode != null) {
            DrawableTintHelper.setTintMode(background, tintMode);
        }
        float width = strokeWidth;
        ColorStateList color = this.strokeColor;
        background.a.strokeWidth = width;
        background.invalidateSelf();
        ShapeDrawableState state = background.a;
        // The colour is reassigned and the state change fired only when the reference differs, so
        // an unchanged list costs no redraw.
        if (state.strokeColor != color) {
            state.strokeColor = color;
            background.onStateChange(background.getState());
        }
        hs surface = new hs(this.shapeModel);
        surface.setTint(0);
        float surfaceWidth = strokeWidth;
        // Without drawSurfaceStroke the surface stroke colour is 0, which is fully transparent.
        int surfaceColor = drawSurfaceStroke ? AppSession.resolveColor(button, R.attr.colorSurface) : 0;
        surface.a.strokeWidth = surfaceWidth;
        surface.invalidateSelf();
        ColorStateList surfaceColorList = ColorStateList.valueOf(surfaceColor);
        ShapeDrawableState surfaceState = surface.a;
        if (surfaceState.strokeColor != surfaceColorList) {
            surfaceState.strokeColor = surfaceColorList;
            surface.onStateChange(surface.getState());
        }
        Drawable drawable;
        // Layer 0 is the surface stroke, layer 1 the background; the ripple mask comes last
        if (useRippleDrawable) {
            // The mask is tinted -1, opaque white. RippleDrawable only uses the mask's alpha to
            // bound the ripple.
            DrawableTintHelper.setTint(this.maskDrawable = new hs(this.shapeModel), -1);
            ColorStateList ripple = b7.C0(rippleColor);
            Drawable[] layers = {surface, background};
            LayerDrawable layered = new LayerDrawable(layers);
            InsetDrawable inset = new InsetDrawable(layered, insetLeft, insetTop, insetRight, insetBottom);
            RippleDrawable rippleDrawable = new RippleDrawable(ripple, inset, this.maskDrawable);
            drawable = rippleDrawable;
            // RippleDrawable is a LayerDrawable whose layer 0 is the inset, so getShapeDrawable
            // has to unwrap it.
            layerDrawable = rippleDrawable;
        } else {
            hs mask = new hs(this.shapeModel);
            CompatRippleState rippleState = new CompatRippleState(mask);
            DrawableTintHelper.setTintList(this.maskDrawable = new CompatRippleDrawable(rippleState), b7.C0(rippleColor));
            Drawable[] layers = {surface, background, this.maskDrawable};
            // In this layout layerDrawable is the bare three-layer list, with the mask at index 2.
            LayerDrawable layered = layerDrawable = new LayerDrawable(layers);
            drawable = new InsetDrawable(layered, insetLeft, insetTop, insetRight, insetBottom);
        }
        button.setInternalBackground(drawable);
        hs shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.i(elevation);
            shapeDrawable.setState(button.getDrawableState());
        }
    }

    /**
     * Does nothing before the background has been built. The surface stroke is only refreshed
     * together with the background layer.
     */
    public final void updateStroke() {
        hs background = getShapeDrawable(false);
        hs surface = getShapeDrawable(true);
        if (background != null) {
            float width = strokeWidth;
            ColorStateList color = this.strokeColor;
            background.a.strokeWidth = width;
            background.invalidateSelf();
            ShapeDrawableState state = background.a;
            if (state.strokeColor != color) {
                state.strokeColor = color;
                background.onStateChange(background.getState());
            }
            if (surface != null) {
                float surfaceWidth = strokeWidth;
                int surfaceColor = drawSurfaceStroke ? AppSession.resolveColor(this.button, R.attr.colorSurface) : 0;
                surface.a.strokeWidth = surfaceWidth;
                surface.invalidateSelf();
                ColorStateList surfaceColorList = ColorStateList.valueOf(surfaceColor);
                ShapeDrawableState surfaceState = surface.a;
                if (surfaceState.strokeColor != surfaceColorList) {
                    surfaceState.strokeColor = surfaceColorList;
                    surface.onStateChange(surface.getState());
                }
            }
        }
    }

    /**
     * Both layouts resolve to the ripple mask: index 2 in the three-layer list, index 1 in the
     * ripple, whose layers are the inset and the mask.
     */
    public final ShapeTarget getStrokeLayer() {
        LayerDrawable layers = this.layerDrawable;
        if (layers != null && layers.getNumberOfLayers() > 1) {
            return (ShapeTarget) (this.layerDrawable.getNumberOfLayers() > 2 ? this.layerDrawable.getDrawable(2)
                    : this.layerDrawable.getDrawable(1));
        }
        return null;
    }

    /**
     * true selects layer 0, the surface stroke. false selects layer 1, the tinted background.
     * Returns null before updateBackground has run.
     */
    public final hs getShapeDrawable(boolean surface) {
        LayerDrawable layers = this.layerDrawable;
        if (layers != null && layers.getNumberOfLayers() > 0) {
            return (hs) (useRippleDrawable
                    ? (LayerDrawable) ((InsetDrawable) this.layerDrawable.getDrawable(0)).getDrawable()
                    : this.layerDrawable).getDrawable(!surface ? 1 : 0);
        }
        return null;
    }
}
