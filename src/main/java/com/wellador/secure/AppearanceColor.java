/*
 * Wraps a Cam16 from the Material colour utilities and caches its hue, chroma, J and UCS
 * coordinates as floats. Instances are built from an ARGB int or from J, chroma and hue. The
 * latter are first turned into UCS coordinates so that Cam16.fromUcs can build them.
 */
package com.wellador.secure;

import com.google.android.material.color.utilities.Cam16;
import com.google.android.material.color.utilities.ViewingConditions;

/** A colour in the CAM16 appearance model: hue, chroma, lightness J and its UCS coordinates. */
public final class AppearanceColor {
    public final Cam16 cam;
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float jstar;
    public final float astar;
    public final float bstar;

    private AppearanceColor(Cam16 cam) {
        this.cam = cam;
        this.hue = (float) cam.getHue();
        this.chroma = (float) cam.getChroma();
        this.lightness = (float) cam.getJ();
        this.jstar = (float) cam.getJstar();
        this.astar = (float) cam.getAstar();
        this.bstar = (float) cam.getBstar();
    }

    public static AppearanceColor fromInt(int argb) {
        return new AppearanceColor(Cam16.fromInt(argb));
    }

    /** From lightness J, chroma and hue in degrees, through the UCS coordinates they give. */
    public static AppearanceColor fromJch(float j, float c, float h) {
        // Chroma times the default conditions' FL root gives colourfulness M, the input of the UCS
        // M* compression.
        double colorfulness = c * ViewingConditions.DEFAULT.getFlRoot();
        // CAM16-UCS lightness J* = 1.7J/(1+0.007J). J 0 gives 0 and J 100 gives 170/1.7 = 100, so
        // both ends of the scale stay fixed.
        double jstar = (1.0 + 100.0 * 0.007) * j / (1.0 + 0.007 * j);
        // M* = ln(1+0.0228M)/0.0228, so M 0 gives 0 and larger colourfulness is compressed
        // logarithmically.
        double mstar = Math.log1p(0.0228 * colorfulness) / 0.0228;
        double hueRadians = Math.toRadians(h);
        // The hue angle turns M* into the Cartesian a* and b* coordinates.
        return new AppearanceColor(Cam16.fromUcs(jstar, mstar * Math.cos(hueRadians), mstar * Math.sin(hueRadians)));
    }

    /** The ARGB colour under the given viewing conditions (only the default ones exist). */
    public int toInt(ViewingConditions conditions) {
        return cam.toInt();
    }
}
