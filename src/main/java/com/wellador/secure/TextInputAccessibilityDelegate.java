/*
 * After the default node setup, this accessibility delegate marks the view's node as labeled by
 * the EditText inside the wrapper's inputLayout, so accessibility services tie the two together.
 */
package com.wellador.secure;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

public final class TextInputAccessibilityDelegate extends View.AccessibilityDelegate {
    public final TextInputWrapper wrapper;

    public TextInputAccessibilityDelegate(TextInputWrapper textInputWrapper) {
        this.wrapper = textInputWrapper;
    }

    @Override // android.view.View.AccessibilityDelegate
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        EditText editText = this.wrapper.inputLayout.getEditText();
        // When the layout holds no EditText, the node keeps its default setup and has no label
        // link.
        if (editText != null) {
            accessibilityNodeInfo.setLabeledBy(editText);
        }
    }
}
