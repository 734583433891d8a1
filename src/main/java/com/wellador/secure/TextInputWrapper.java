/*
 * Carries one TextInputLayout, set in the constructor and never replaced, for the code that labels
 * that field's end icon.
 */
package com.wellador.secure;

import com.google.android.material.textfield.TextInputLayout;

/** The text field whose EditText labels the end icon (see TextInputAccessibilityDelegate). */
public class TextInputWrapper {
    public final TextInputLayout inputLayout;

    public TextInputWrapper(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }
}
