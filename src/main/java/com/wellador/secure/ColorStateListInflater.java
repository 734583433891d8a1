/*
 * Builds a ColorStateList from a selector XML resource, reading each item's color, an alpha
 * multiplier and an optional lStar lightness. createFromXml advances the parser to the root start
 * tag and hands it to createFromXmlInner. That method walks the item children and resolves each
 * color, recursing into a referenced selector for its default color. It then scales the alpha,
 * optionally rebuilds the color at the requested CIE L*, and records the item's state spec.
 * Results gather in growable parallel arrays that are copied to exact length at the end, so XML
 * order becomes the list's match order.
 */
package com.wellador.secure;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.math.MathUtils;

import com.google.android.material.color.utilities.ColorUtils;
import com.google.android.material.color.utilities.ViewingConditions;

import com.wellador.retail.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Classe de construction de ColorStateList à partir d'un fichier XML.
 */
public abstract class ColorStateListInflater {
    /**
     * Holds one reusable TypedValue per thread for resolving item color references, so threads
     * never share the holder and each thread allocates it only once.
     */
    public static final ThreadLocal valueCache = new ThreadLocal();

    /**
     * Skips events until the first start tag (event 2) or end of document (event 1). Reaching the
     * end first means there is no root element, which is reported as an XmlPullParserException.
     */
    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        AttributeSet attributeSet = Xml.asAttributeSet(parser);
        int next;
        while (true) {
            next = parser.next();
            if (next == 1 || next == 2) {
                break;
            }
        }
        if (next == 2) {
            return createFromXmlInner(resources, parser, attributeSet, theme);
        }
        throw new XmlPullParserException("No start tag found");
    }

    /**
     * Expects the parser on a selector start tag and rejects any other root. It consumes events
     * until the selector closes or the document ends.
     */
    public static ColorStateList createFromXmlInner(Resources resources, XmlResourceParser parser,
            AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        TypedArray obtainStyledAttributes;
        int lStarIndex;
        float alphaMod;

        String name = parser.getName();
        if (!name.equals("selector")) {
            StringBuilder sb = new StringBuilder();
            sb.append(parser.getPositionDescription());
            sb.append(": invalid color state list tag ");
            sb.append(name);
            throw new XmlPullParserException(sb.toString());
        }

        // Items are direct children one level below the selector. An end tag (event 3) seen
        // shallower than that is the selector's own close and ends the scan.
        int depth = parser.getDepth() + 1;
        // Starts with room for 20 items. The arrays grow on demand below and are trimmed to the
        // real count at the end.
        int[][] stateSpecs = new int[20][];
        int[] colors = new int[20];
        int count = 0;

        while (true) {
            int next = parser.next();
            if (next == 1) {
                break;
            }
            int itemDepth = parser.getDepth();
            if (itemDepth < depth && next == 3) {
                break;
            }

            // Only item start tags at child depth are read. Deeper tags and other elements are
            // passed over event by event.
            if (next == 2 && itemDepth <= depth && parser.getName().equals("item")) {
                int[] itemAttrs = AppSession.ITEM_ATTRS;
                // Without a theme, theme references cannot be resolved, so plain resource
                // attributes are read instead.
                if (theme == null) {
                    obtainStyledAttributes = resources.obtainAttributes(attributeSet, itemAttrs);
                } else {
                    obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, itemAttrs, 0, 0);
                }

                // A value of -1 means the color is given inline rather than as a resource
                // reference.
                int resourceId = obtainStyledAttributes.getResourceId(0, -1);
                int color;

                if (resourceId != -1) {
                    ThreadLocal threadLocal = valueCache;
                    TypedValue typedValue = (TypedValue) threadLocal.get();
                    if (typedValue == null) {
                        typedValue = new TypedValue();
                        threadLocal.set(typedValue);
                    }
                    // Resolves reference chains so the type reflects the final value, telling an
                    // inline color int apart from a file resource such as another selector.
                    resources.getValue(resourceId, typedValue, true);

                    int valueType = typedValue.type;
                    // Types 28 to 31 are plain color ints, not color state lists
                    if (valueType < 28 || valueType > 31) {
                        try {
                            // A referenced selector contributes only its default color. It is
                            // parsed with its own parser and the same theme.
                            color = createFromXml(resources, resources.getXml(resourceId), theme).getDefaultColor();
                        } catch (Exception e) {
                            // Not a color state list: fall back to the plain color.
                            color = obtainStyledAttributes.getColor(0, -65281);
                        }
                    } else {
                        color = obtainStyledAttributes.getColor(0, -65281);
                    }
                } else {
                    color = obtainStyledAttributes.getColor(0, -65281);
                }

                // The multiplier comes from the first present of indices 1 and 3. It defaults to
                // 1, which leaves alpha unchanged.
                if (obtainStyledAttributes.hasValue(1)) {
                    alphaMod = obtainStyledAttributes.getFloat(1, 1.0f);
                } else if (obtainStyledAttributes.hasValue(3)) {
                    alphaMod = obtainStyledAttributes.getFloat(3, 1.0f);
                } else {
                    alphaMod = 1.0f;
                }

                // Index 2 is used only from API 31 on and only when set; otherwise index 4 is
                // read. A missing value gives -1, which lies outside 0..100 and disables the
                // lightness step.
                if (Build.VERSION.SDK_INT >= 31 && obtainStyledAttributes.hasValue(2)) {
                    lStarIndex = 2;
                } else {
                    lStarIndex = 4;
                }
                float lStar = obtainStyledAttributes.getFloat(lStarIndex, -1.0f);
                // Recycled once all values are read, so the TypedArray must not be used after
                // this.
                obtainStyledAttributes.recycle();

                // Every attribute except color, the two alpha attributes and lStar becomes a state
                // entry. A true value stores its resource id and a false value stores the negated
                // id, so that item only matches when the state is off.
                int attributeCount = attributeSet.getAttributeCount();
                int[] states = new int[attributeCount];
                int stateCount = 0;
                for (int attrIndex = 0; attrIndex < attributeCount; attrIndex++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(attrIndex);
                    if (attributeNameResource != android.R.attr.color && attributeNameResource != android.R.attr.alpha
                            && attributeNameResource != R.attr.alpha && attributeNameResource != R.attr.lStar) {
                        int nextStateCount = stateCount + 1;
                        if (!attributeSet.getAttributeBooleanValue(attrIndex, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        states[stateCount] = attributeNameResource;
                        stateCount = nextStateCount;
                    }
                }

                // Drops the unused tail of states. An item with no state attributes gets an empty
                // spec, which matches every state set.
                int[] trimStateSet = StateSet.trimStateSet(states, stateCount);
                boolean hasLStar = lStar >= 0.0f && lStar <= 100.0f;
                if (alphaMod != 1.0f || hasLStar) {
                    // Rounds the original alpha times the multiplier and clamps the result to
                    // 0..255. Example: alpha 255 with 0.5 gives (int)(127.5 + 0.5) = 128, and
                    // alpha 200 with 2 gives 400, clamped to 255.
                    int alpha = MathUtils.clamp((int) ((Color.alpha(color) * alphaMod) + 0.5f), 0, 255);
                    if (hasLStar) {
                        AppearanceColor source = AppearanceColor.fromInt(color);
                        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
                        float highChroma = source.chroma;
                        AppearanceColor best = null;
                        // Look for a color of the requested lightness and hue, lowering the chroma when needed
                        if (!(highChroma < 1.0d) && !(Math.round(lStar) <= 0.0d) && !(Math.round(lStar) >= 100.0d)) {
                            float hue = source.hue;
                            float clampedHue = hue < 0.0f ? 0.0f : Math.min(360.0f, hue);
                            float chroma = highChroma;
                            boolean first = true;
                            float lowChroma = 0.0f;
                            // Bisects chroma between lowChroma and highChroma until the bracket is
                            // narrower than 0.4. The first pass tries the source chroma unchanged.
                            while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                                float bestDeltaL = 1000.0f;
                                float bestDeltaE = 1000.0f;
                                float low = 0.0f;
                                float high = 100.0f;
                                AppearanceColor candidate = null;
                                // Bisects the appearance-model lightness J over 0..100 until the
                                // range is under 0.01. Each step moves according to whether the
                                // produced color's CIE L* is below or above lStar.
                                while (Math.abs(low - high) > 0.01f) {
                                    float mid = ((high - low) / 2.0f) + low;
                                    int argb = AppearanceColor.fromJch(mid, chroma, clampedHue).toInt(ViewingConditions.DEFAULT);
                                    // Y is the linearized channels times the Y row of SRGB_TO_XYZ,
                                    // divided by 100, then turned into CIE L* by the piecewise
                                    // formula: linear at or below 0.008856, cube root above.
                                    float linearRed = AppSession.linearize(Color.red(argb));
                                    float linearGreen = AppSession.linearize(Color.green(argb));
                                    float linearBlue = AppSession.linearize(Color.blue(argb));
                                    float[] yRow = AppSession.SRGB_TO_XYZ[1];
                                    float redPart = linearRed * yRow[0];
                                    float redGreenPart = (linearGreen * yRow[1]) + redPart;
                                    float relativeY = ((linearBlue * yRow[2]) + redGreenPart) / 100.0f;
                                    float lightness;
                                    if (relativeY <= 0.008856452f) {
                                        lightness = relativeY * 903.2963f;
                                    } else {
                                        lightness = (((float) Math.cbrt(relativeY)) * 116.0f) - 16.0f;
                                    }
                                    float deltaL = Math.abs(lStar - lightness);
                                    // Near-hits within 0.2 are round-tripped through ARGB and
                                    // compared with the same J and chroma at the target hue. The
                                    // distance is 1.41 times the jstar/astar/bstar Euclidean
                                    // difference raised to 0.63, and a candidate is kept only when
                                    // it is at most 1, so hue-shifted colors are rejected.
                                    if (deltaL < 0.2f) {
                                        AppearanceColor found = AppearanceColor.fromInt(argb);
                                        AppearanceColor reference = AppearanceColor.fromJch(found.lightness, found.chroma, clampedHue);
                                        float deltaJ = found.jstar - reference.jstar;
                                        float deltaA = found.astar - reference.astar;
                                        float deltaB = found.bstar - reference.bstar;
                                        float deltaE = (float) (Math.pow(Math.sqrt((deltaB * deltaB) + ((deltaA * deltaA) + (deltaJ * deltaJ))),
                                                0.63d) * 1.41d);
                                        if (deltaE <= 1.0f) {
                                            bestDeltaE = deltaE;
                                            candidate = found;
                                            bestDeltaL = deltaL;
                                        }
                                    }
                                    // An exact hit on both measures ends the lightness search
                                    // early.
                                    if (bestDeltaL == 0.0f && bestDeltaE == 0.0f) {
                                        break;
                                    }
                                    if (lightness < lStar) {
                                        low = mid;
                                    } else {
                                        high = mid;
                                    }
                                }
                                // A hit at the source chroma is used at once. Otherwise the next
                                // pass tries half the source chroma.
                                if (first) {
                                    if (candidate != null) {
                                        best = candidate;
                                        break;
                                    }
                                    chroma = ((highChroma - lowChroma) / 2.0f) + lowChroma;
                                    first = false;
                                } else {
                                    // A miss lowers the upper bound, while a hit is kept and
                                    // raises the lower bound, so the search settles on the highest
                                    // chroma that still reaches lStar. Example: source chroma 40
                                    // misses, 20 hits, so 30 is tried next.
                                    if (candidate == null) {
                                        highChroma = chroma;
                                    } else {
                                        best = candidate;
                                        lowChroma = chroma;
                                    }
                                    chroma = ((highChroma - lowChroma) / 2.0f) + lowChroma;
                                }
                            }
                        }
                        // When no chroma reached the target, very dark and very light requests
                        // become black or white.
                        if (best != null) {
                            color = best.toInt(viewingConditions);
                        } else if (lStar < 1.0f) {
                            color = Color.BLACK;
                        } else if (lStar > 99.0f) {
                            color = Color.WHITE;
                        } else {
                            // Inverts CIE L* to ratios scaled by WHITE_POINT_D65. Above lStar 8
                            // all three ratios are equal, giving a neutral color. Example: lStar
                            // 50 gives fy = 66/116 ≈ 0.569, so each ratio is about 0.184.
                            float fy = (lStar + 16.0f) / 116.0f;
                            float yRatio = lStar > 8.0f ? fy * fy * fy : lStar / 903.2963f;
                            float zRatio = fy * fy * fy;
                            boolean aboveEpsilon = zRatio > 0.008856452f;
                            float xRatio = aboveEpsilon ? zRatio : ((fy * 116.0f) - 16.0f) / 903.2963f;
                            if (!aboveEpsilon) {
                                zRatio = ((fy * 116.0f) - 16.0f) / 903.2963f;
                            }
                            float[] whitePoint = AppSession.WHITE_POINT_D65;
                            color = ColorUtils.argbFromXyz(xRatio * whitePoint[0], yRatio * whitePoint[1], zRatio * whitePoint[2]);
                        }
                    }
                    // The computed alpha replaces whatever alpha the resolved color carried,
                    // including the opaque alpha of black or white.
                    color = (alpha << 24) | (color & 16777215);
                }

                int newCount = count + 1;
                // Grows to 8 slots when count is 4 or less, else doubles. Example: the 21st item
                // finds 20 slots full, and the array grows to 40.
                if (newCount > colors.length) {
                    int[] grownColors = new int[count <= 4 ? 8 : count * 2];
                    System.arraycopy(colors, 0, grownColors, 0, count);
                    colors = grownColors;
                }
                colors[count] = color;
                // stateSpecs grows by the same rule, so both arrays keep equal length and stay
                // index-aligned.
                if (newCount > stateSpecs.length) {
                    int[][] grownSpecs = (int[][]) Array.newInstance(stateSpecs.getClass().getComponentType(),
                            count <= 4 ? 8 : count * 2);
                    System.arraycopy(stateSpecs, 0, grownSpecs, 0, count);
                    stateSpecs = grownSpecs;
                }
                stateSpecs[count] = trimStateSet;
                count = newCount;
            }
        }

        // Copies exactly count entries, so an empty selector yields a ColorStateList with no
        // items.
        int[] resultColors = new int[count];
        int[][] resultSpecs = new int[count][];
        System.arraycopy(colors, 0, resultColors, 0, count);
        System.arraycopy(stateSpecs, 0, resultSpecs, 0, count);
        return new ColorStateList(resultSpecs, resultColors);
    }
}
