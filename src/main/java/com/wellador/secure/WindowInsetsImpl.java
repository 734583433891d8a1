/*
 * Builds window insets on the platform WindowInsets type. It starts from a copy of the platform's
 * CONSUMED insets or, failing that, from insets built with an empty Rect. It edits the system
 * window insets in place, and build wraps the result in an InsetsWrapper with no display cutout
 * and the stored stable insets. Reflection results are cached in static fields so each lookup is
 * tried at most once per process.
 */
package com.wellador.secure;

import android.graphics.Rect;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class WindowInsetsImpl extends WindowInsetsCompatBase {
   public static Constructor insetsConstructor;
   public static Field consumedField = null;
   /**
    * Set after the first attempt whether or not it succeeded, so a failed lookup is not retried.
    */
   public static boolean constructorFetched = false;
   public static boolean consumedFieldFetched = false;
   public Insets stableInsets;
   public WindowInsets windowInsets;

   public WindowInsetsImpl() {
      this.windowInsets = createInsets();
   }

   public WindowInsetsImpl(final InsetsWrapper insets) {
      super(insets);
      this.windowInsets = insets.toWindowInsets();
   }

   private static WindowInsets createInsets() {
      if (!consumedFieldFetched) {
         try {
            // Read reflectively; when the field can't be found consumedField stays null and the
            // constructor path is tried.
            Field consumed = WindowInsets.class.getDeclaredField("CONSUMED");
            consumedField = consumed;
         } catch (ReflectiveOperationException e) {
         }

         consumedFieldFetched = true;
      }

      WindowInsets insets;
      Field field;
      if ((field = consumedField) != null) {
         try {
            insets = (WindowInsets) field.get(null);
            if (insets != null) {
               return new WindowInsets(insets);
            }
         } catch (ReflectiveOperationException e) {
         }
      }

      if (!constructorFetched) {
         try {
            insetsConstructor = WindowInsets.class.getConstructor(Rect.class);
         } catch (ReflectiveOperationException e) {
         }

         constructorFetched = true;
      }

      if (insetsConstructor != null) {
         try {
            insets = (WindowInsets) insetsConstructor.newInstance(new Rect());
            return insets;
         } catch (ReflectiveOperationException e) {
         }
      }

      // Null when both routes fail; setSystemWindowInsets then does nothing.
      return null;
   }

   @Override
   public InsetsWrapper build() {
      this.applyInsets();
      InsetsWrapper result = InsetsWrapper.fromWindowInsets(this.windowInsets, null);
      WindowInsetsBuilder builder = result.builder;
      builder.setDisplayCutout(null);
      builder.setStableInsets(this.stableInsets);
      return result;
   }

   @Override
   public void setStableInsets(final Insets insets) {
      this.stableInsets = insets;
   }

   @Override
   public void setSystemWindowInsets(final Insets insets) {
      WindowInsets current = this.windowInsets;
      if (current != null) {
         int left = insets.left;
         int right = insets.right;
         int bottom = insets.bottom;

         // replaceSystemWindowInsets returns a new object, so the field is reassigned; the
         // arguments go in left, top, right, bottom order.
         this.windowInsets = current.replaceSystemWindowInsets(left, insets.top, right, bottom);
      }
   }
}
