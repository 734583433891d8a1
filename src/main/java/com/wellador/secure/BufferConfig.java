/*
 * Emoji configuration holder for an editable view. The kind and target are stored and no wrapping
 * takes place.
 */
package com.wellador.secure;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Emoji support of an EditText, picked by kind. This base adds none: key listeners and input
 * connections pass through unchanged.
 */
public class BufferConfig {
    /**
     * kind and target are only stored here. Subclasses can override the non-final wrap methods and
     * setEnabled to use them.
     */
    public final int kind;
    public final Object target;

    public BufferConfig(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        return keyListener;
    }

    public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
        return inputConnection;
    }

    public void setEnabled(boolean enabled) {
    }
}
