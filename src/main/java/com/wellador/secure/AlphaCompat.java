/*
 * Reads and writes a view's alpha, preferring the transition alpha and falling back to plain alpha
 * for good once the platform lacks that method.
 */
package com.wellador.secure;

import android.view.View;

public abstract class AlphaCompat {
   /**
    * Static, so a single NoSuchMethodError switches every instance to plain alpha from then on.
    */
   public static boolean useTransitionAlpha = true;

   public AlphaCompat() {
   }

   public float getViewAlpha(View view) {
      if (useTransitionAlpha) {
         try {
            return view.getTransitionAlpha();
         } catch (NoSuchMethodError e) {
            useTransitionAlpha = false;
         }
      }

      return view.getAlpha();
   }

   public void setViewAlpha(View view, float alpha) {
      if (useTransitionAlpha) {
         try {
            view.setTransitionAlpha(alpha);
            return;
         } catch (NoSuchMethodError e) {
            useTransitionAlpha = false;
         }
      }

      view.setAlpha(alpha);
   }
}
