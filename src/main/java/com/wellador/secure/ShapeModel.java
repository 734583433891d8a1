/*
 * Describes a shape's four corner treatments, four corner sizes and four edges.
 * createFromAttributes reads the appearance and overlay style ids from view attributes and
 * delegates to createFromStyle. createFromStyle resolves corner families and sizes with per-corner
 * fallbacks and returns a builder. The builder-taking constructor then copies the builder's fields
 * into a model. isRoundRect reports whether the model reduces to a plain rounded rectangle for
 * given bounds.
 */
package com.wellador.secure;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.RelativeCornerSize;

public final class ShapeModel {
    public final AppSession topLeftCorner;
    public final AppSession topRightCorner;
    public final AppSession bottomRightCorner;
    public final AppSession bottomLeftCorner;
    public final CornerSize topLeftSize;
    public final CornerSize topRightSize;
    public final CornerSize bottomRightSize;
    public final CornerSize bottomLeftSize;
    public final ViewCompatBase topEdge;
    public final ViewCompatBase rightEdge;
    public final ViewCompatBase bottomEdge;
    public final ViewCompatBase leftEdge;

    public static ShapeModelBuilder createFromStyle(Context context,
            int shapeAppearanceResId,
            int shapeAppearanceOverlayResId,
            AbsoluteCornerSize defaultCornerSize) {
        // The overlay theme is applied on top of the appearance style, so its values win where
        // both set an attribute; an overlay id of 0 is skipped.
        Context shapeAppearanceContext =
                new ContextThemeWrapper(context, shapeAppearanceResId);
        if (shapeAppearanceOverlayResId != 0) {
            shapeAppearanceContext =
                    new ContextThemeWrapper(shapeAppearanceContext,
                            shapeAppearanceOverlayResId);
        }
        TypedArray a =
                shapeAppearanceContext.obtainStyledAttributes(
                        PrinterHelper.SHAPE_APPEARANCE_ATTRS);
        // The TypedArray is recycled in finally, so it is released even when a read throws.
        try {
            // Index 0 is the shared corner family, and indices 3, 4, 2 and 1 override it per
            // corner. For example, a shared value of 1 with only index 3 set to 0 gives top-left 0
            // and 1 for the other three corners.
            int cornerFamily = a.getInt(0, 0);
            int cornerFamilyTopLeft = a.getInt(3, cornerFamily);
            int cornerFamilyTopRight = a.getInt(4, cornerFamily);
            int cornerFamilyBottomRight = a.getInt(2, cornerFamily);
            int cornerFamilyBottomLeft = a.getInt(1, cornerFamily);
            // Sizes follow the same scheme: index 5 is shared and defaults to defaultCornerSize,
            // while indices 8, 9, 7 and 6 override it per corner.
            CornerSize cornerSize = getCornerSize(a, 5, defaultCornerSize);
            CornerSize cornerSizeTopLeft = getCornerSize(a, 8, cornerSize);
            CornerSize cornerSizeTopRight = getCornerSize(a, 9, cornerSize);
            CornerSize cornerSizeBottomRight = getCornerSize(a, 7, cornerSize);
            CornerSize cornerSizeBottomLeft = getCornerSize(a, 6, cornerSize);
            // Each corner treatment is created from its own resolved family, and its size is set
            // separately.
            ShapeModelBuilder builder = new ShapeModelBuilder();
            builder.topLeftCorner = AppSession.createCorner(cornerFamilyTopLeft);
            ShapeModelBuilder.cornerTreatmentSize(builder.topLeftCorner);
            builder.topLeftSize = cornerSizeTopLeft;
            builder.topRightCorner = AppSession.createCorner(cornerFamilyTopRight);
            ShapeModelBuilder.cornerTreatmentSize(builder.topRightCorner);
            builder.topRightSize = cornerSizeTopRight;
            builder.bottomRightCorner = AppSession.createCorner(cornerFamilyBottomRight);
            ShapeModelBuilder.cornerTreatmentSize(builder.bottomRightCorner);
            builder.bottomRightSize = cornerSizeBottomRight;
            builder.bottomLeftCorner = AppSession.createCorner(cornerFamilyBottomLeft);
            ShapeModelBuilder.cornerTreatmentSize(builder.bottomLeftCorner);
            builder.bottomLeftSize = cornerSizeBottomLeft;
            return builder;
        } finally {
            a.recycle();
        }
    }

    public static ShapeModelBuilder createFromAttributes(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        // The fallback size is an absolute 0, used when the styles set no corner size at all.
        AbsoluteCornerSize cornerSize =
                new AbsoluteCornerSize(0);
        TypedArray a =
                context.obtainStyledAttributes(attrs,
                        PrinterHelper.MATERIAL_SHAPE_ATTRS,
                        defStyleAttr, defStyleRes);
        // Both ids default to 0 when unset; createFromStyle still wraps the context with the
        // appearance id, but it skips an overlay id of 0.
        int shapeAppearanceResId =
                a.getResourceId(
                        0, 0);
        int shapeAppearanceOverlayResId =
                a.getResourceId(1
                , 0);
        // The array is recycled before delegating, because only the two ids are needed from it.
        a.recycle();
        return createFromStyle(context, shapeAppearanceResId,
                shapeAppearanceOverlayResId, cornerSize);
    }

    /**
     * The default model has RoundedCorner treatments with absolute size 0 on all four corners, and
     * edges from AppSession.createEdge.
     */
    public ShapeModel() {
        this.topLeftCorner = new RoundedCorner();
        this.topRightCorner = new RoundedCorner();
        this.bottomRightCorner = new RoundedCorner();
        this.bottomLeftCorner = new RoundedCorner();
        this.topLeftSize = new AbsoluteCornerSize(0);
        this.topRightSize = new AbsoluteCornerSize(0);
        this.bottomRightSize = new AbsoluteCornerSize(0);
        this.bottomLeftSize = new AbsoluteCornerSize(0);
        this.topEdge = AppSession.createEdge();
        this.rightEdge = AppSession.createEdge();
        this.bottomEdge = AppSession.createEdge();
        this.leftEdge = AppSession.createEdge();
    }

    /**
     * The model keeps the references the builder holds at this moment; reassigning builder fields
     * later does not change the model's final fields.
     */
    public ShapeModel(ShapeModelBuilder builder) {
        this.topLeftCorner = builder.topLeftCorner;
        this.topRightCorner = builder.topRightCorner;
        this.bottomRightCorner = builder.bottomRightCorner;
        this.bottomLeftCorner = builder.bottomLeftCorner;
        this.topLeftSize = builder.topLeftSize;
        this.topRightSize = builder.topRightSize;
        this.bottomRightSize = builder.bottomRightSize;
        this.bottomLeftSize = builder.bottomLeftSize;
        this.topEdge = builder.topEdge;
        this.rightEdge = builder.rightEdge;
        this.bottomEdge = builder.bottomEdge;
        this.leftEdge = builder.leftEdge;
    }

    // Type 5 : dimension absolue, type 6 : fraction ; sinon valeur par défaut.
    public static CornerSize getCornerSize(TypedArray a, int index,
            CornerSize defaultValue) {
        // An index the styles never set peeks as null and yields the default. For example, a
        // fraction of 50% becomes RelativeCornerSize(0.5), and 8dp at density 2 becomes an
        // absolute 16 pixels.
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }
        if (value.type == 5) {
            return new AbsoluteCornerSize(
                    (float) TypedValue.complexToDimensionPixelSize(value.data,
                            a.getResources().getDisplayMetrics()));
        }
        if (value.type != 6) {
            return defaultValue;
        }
        return new RelativeCornerSize(
                value.getFraction(1.0f, 1.0f));
    }

    public final boolean isRoundRect(RectF bounds) {
        // The edge test compares exact classes, so an edge subclass fails it; the corner test uses
        // instanceof, so a RoundedCorner subclass passes.
        boolean roundRect = (this.leftEdge.getClass().equals(ViewCompatBase.class)) && (this.rightEdge.getClass().equals(ViewCompatBase.class)) && (this.topEdge.getClass().equals(ViewCompatBase.class)) && (this.bottomEdge.getClass().equals(ViewCompatBase.class));
        // The top-left size for these bounds is the reference, and the other three must equal it
        // exactly as floats: sizes 8, 8, 8 and 4 give false.
        float bottomLeftCornerSize = this.topLeftSize.getCornerSize(bounds);
        boolean cornerSizeEqual = (this.topRightSize.getCornerSize(bounds) == bottomLeftCornerSize) && (this.bottomLeftSize.getCornerSize(bounds) == bottomLeftCornerSize) && (this.bottomRightSize.getCornerSize(bounds) == bottomLeftCornerSize);
        boolean shouldAddEdgeShadow = (this.topRightCorner instanceof RoundedCorner) && (this.topLeftCorner instanceof RoundedCorner) && (this.bottomRightCorner instanceof RoundedCorner) && (this.bottomLeftCorner instanceof RoundedCorner);
        return roundRect && cornerSizeEqual && shouldAddEdgeShadow;
    }
}
