/*
 * Thin static pass-throughs to DisplayCutout: one builds a cutout from safe insets and bounding
 * rectangles, the others read its bounding rectangles and the safe inset on each edge.
 */
package com.wellador.secure;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public abstract class DisplayCutoutHelper {
   /**
    * Each call creates a new cutout; nothing is cached.
    */
   public static DisplayCutout createDisplayCutout(Rect safeInsets, List<Rect> boundingRect) {
      return new DisplayCutout(safeInsets, boundingRect);
   }

   public static List<Rect> getBoundingRects(DisplayCutout cutout) {
      return cutout.getBoundingRects();
   }

   public static int getSafeInsetBottom(DisplayCutout cutout) {
      return cutout.getSafeInsetBottom();
   }

   public static int getSafeInsetLeft(DisplayCutout cutout) {
      return cutout.getSafeInsetLeft();
   }

   public static int getSafeInsetRight(DisplayCutout cutout) {
      return cutout.getSafeInsetRight();
   }

   public static int getSafeInsetTop(DisplayCutout cutout) {
      return cutout.getSafeInsetTop();
   }
}
