/*
 * Wraps an EditText's input connection and passes its calls through unchanged; all of its own work
 * is in the constructor, which adds the emoji metadata fields to the editor info once emoji data
 * has loaded.
 */
package com.wellador.secure;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/** An input connection of an emoji-aware EditText; it tells the keyboard the emoji metadata version. */
public final class EmojiAwareInputConnection extends InputConnectionWrapper {
    public final EditText editText;

    public EmojiAwareInputConnection(EditText editText, InputConnection inputConnection, EditorInfo outAttrs) {
        super(inputConnection, false);
        this.editText = editText;
        EmojiConfig config = EmojiConfig.instance;
        // Load state 1 means loaded; with no config, or while loading or after a failure, the
        // extras are left untouched.
        if (config != null && config.getLoadState() == 1) {
            // addEmojiMetadata writes into extras, so a Bundle is created first when there is
            // none.
            if (outAttrs.extras == null) {
                outAttrs.extras = new Bundle();
            }
            config.helper.addEmojiMetadata(outAttrs);
        }
    }
}
