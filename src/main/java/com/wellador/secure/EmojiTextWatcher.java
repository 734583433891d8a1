/*
 * Runs emoji processing on the text range that an edit has just inserted, and on the whole text
 * when reprocessPreservingSelection is called with load state 1. onTextChanged reads EmojiConfig's
 * load state. In states 0 and 3 it registers a lazily created EmojiInitWatcher as the init
 * callback. In state 1 it processes only the new range. Any other state is ignored.
 */
package com.wellador.secure;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Adds {@link TextWatcher} to a {@link EditText} to process emojis as user types.
 */
public final class EmojiTextWatcher implements TextWatcher {

    public final EditText editText;

    // this field is not final as it is initialized lazily.
    public EmojiInitWatcher watcher;
    public boolean enabled;
    public final boolean skipInitial;

    /**
     * Default constructor.
     *
     * @param editText editText to attach
     */
    public EmojiTextWatcher(final EditText editText) {
        this.editText = editText;
        this.skipInitial = false;
        this.enabled = true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start,
            final int beforeCount, final int afterCount) {
        // Skips all processing when the view is rendered in the layout editor preview.
        if (editText.isInEditMode()) {
            return;
        }

        // skipInitial is final and the only constructor sets it to false, so a missing EmojiConfig
        // instance always bypasses processing here.
        final boolean bypassEmojiSettings = !enabled || (!skipInitial && EmojiConfig.instance == null);
        if (bypassEmojiSettings) {
            return;
        }

        // Only edits that do not shrink the text are processed. For example, typing one character
        // gives beforeCount 0 and afterCount 1, so the range is [start, start+1). A deletion with
        // beforeCount 2 and afterCount 0 is skipped.
        if (beforeCount <= afterCount && charSequence instanceof Spannable) {
            switch (EmojiConfig.get().getLoadState()) {
                case 0:
                case 3:
                    // The watcher is created once and reused, so later edits in these states
                    // register the same object.
                    EmojiConfig.get().registerInitCallback(
                            watcher != null ? watcher : (watcher = new EmojiInitWatcher(editText)));
                    break;

                case 1:
                    (EmojiConfig.get()).process(start, start + afterCount, (Spannable) charSequence);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Re-processes the whole text of {@code text} once loading succeeded (state 1),
     * keeping the current selection.
     */
    public static void reprocessPreservingSelection(EditText text, int loadState) {
        if (loadState != 1) {
            return;
        }

        // Null views and views not attached to a window are left untouched.
        if (text != null) {
            if (text.isAttachedToWindow()) {
                final Editable editable = text.getEditableText();
                // The selection is read before processing and restored afterwards; a value of -1
                // means that edge is absent.
                final int selectionStart = Selection.getSelectionStart(editable);
                final int selectionEnd = Selection.getSelectionEnd(editable);
                final EmojiConfig config = EmojiConfig.get();
                // A null editable is processed with the empty range 0 to 0.
                final int tmpLength = editable == null ? 0 : editable.length();
                config.process(0, tmpLength, editable);

                // Restores both edges when both exist; otherwise it collapses the cursor to
                // whichever edge is still valid.
                if (selectionStart >= 0 && selectionEnd >= 0) {
                    Selection.setSelection(editable, selectionStart, selectionEnd);
                }
                else if (selectionStart >= 0) {
                    Selection.setSelection(editable, selectionStart);
                }
                else if (selectionEnd >= 0) {
                    Selection.setSelection(editable, selectionEnd);
                }
            }
        }
    }
}
