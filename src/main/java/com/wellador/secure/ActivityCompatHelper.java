/*
 * Static pass-throughs to the Activity permission request and rationale calls. The method for the
 * shared-element ready callback casts its untyped argument to OnSharedElementsReadyListener, so
 * any other object throws ClassCastException.
 */
package com.wellador.secure;

import android.app.Activity;
import android.app.SharedElementCallback;

public abstract class ActivityCompatHelper {
    public static void invokeSharedElementsReady(Object cb) {
        ((SharedElementCallback.OnSharedElementsReadyListener) cb).onSharedElementsReady();
    }

    public static void requestPermissions(Activity activity, String[] permissions,
            int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowPermissionRationale(Activity activity,
            String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
