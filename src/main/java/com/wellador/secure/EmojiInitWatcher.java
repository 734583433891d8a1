/*
 * Init callback tied to one EditText; when emoji data finishes loading, it asks EmojiTextWatcher
 * to reprocess that field's text while keeping its selection, passing 1 as the second argument.
 */
package com.wellador.secure;

import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat.InitCallback;

/** Reprocesses an EditText's text once emojis have loaded. */
public final class EmojiInitWatcher extends InitCallback {
    public final EditText editText;

    public EmojiInitWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onInitialized() {
        EmojiTextWatcher.reprocessPreservingSelection(editText, 1);
    }
}
