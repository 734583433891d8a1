/*
 * Holds a font given either as a resource id or as a ready Typeface; the unused one stays 0 or
 * null.
 */
package com.wellador.secure;

import android.graphics.Typeface;

public final class FontSpec {
   public final int resId;
   public final Typeface typeface;

   public FontSpec(int resId) {
      this.resId = resId;
      this.typeface = null;
   }

   public FontSpec(Typeface typeface) {
      this.typeface = typeface;
      this.resId = 0;
   }
}
