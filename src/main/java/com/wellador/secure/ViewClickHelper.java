/*
 * Static wrapper over View.hasOnClickListeners, for asking whether a view has a click listener
 * attached.
 */
package com.wellador.secure;

import android.view.View;

public abstract class ViewClickHelper {
   /**
    * Reports whether the view has a click listener attached.
    */
   public static boolean hasClickListeners(View view) {
      return view.hasOnClickListeners();
   }
}
