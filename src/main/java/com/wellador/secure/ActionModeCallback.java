/*
 * Callback contract notified when an action mode starts, when it finishes, and when a custom view
 * is set on it.
 */
package com.wellador.secure;

import android.view.View;

public
interface ActionModeCallback
{
    void onActionModeStart();
    void onActionModeFinish();
    void onCustomViewSet(View view);
}
