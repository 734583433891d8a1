/*
 * Wraps another key listener so that one delete or forward-delete press can remove a whole emoji
 * span. Only key-down is intercepted. Every other callback, and key-down when no emoji span is
 * deleted, goes straight to the wrapped listener, which keeps the input type and meta-key handling
 * consistent with the original.
 */
package com.wellador.secure;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

/** A key listener that deletes a whole emoji with one delete key, else defers to the wrapped one. */
public final class KeyListenerWrapper implements KeyListener {
    public final KeyListener keyListener;

    public KeyListenerWrapper(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public int getInputType() {
        return keyListener.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // The key-code test runs first, so deleteEmojiSpan is called only for the two delete keys;
        // its last argument is true for forward delete.
        boolean handled = (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL)
                && EmojiProcessor.deleteEmojiSpan(text, event, keyCode == KeyEvent.KEYCODE_FORWARD_DEL);
        if (handled) {
            // The wrapped listener is skipped on this path, so the one-shot meta states it would
            // have reset after a keypress are reset here instead.
            MetaKeyKeyListener.adjustMetaAfterKeypress(text);
            return true;
        }
        return keyListener.onKeyDown(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return keyListener.onKeyUp(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return keyListener.onKeyOther(view, text, event);
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
        keyListener.clearMetaKeyState(view, content, states);
    }
}
