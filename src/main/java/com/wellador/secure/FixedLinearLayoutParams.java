/*
 * LinearLayout layout parameters that add a width-only constructor and otherwise pass every
 * argument straight to the superclass.
 */
package com.wellador.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FixedLinearLayoutParams extends LinearLayout.LayoutParams {
    public FixedLinearLayoutParams(int width) {
        // -2 is the platform's WRAP_CONTENT value, so the height follows the content.
        super(width, -2);
    }

    public FixedLinearLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public FixedLinearLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
