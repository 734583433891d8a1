/*
 * Adds emoji handling to an EditText. The constructor attaches an EmojiTextWatcher and installs a
 * shared EditableFactory, and the overrides route key listeners and input connections through
 * emoji-aware wrappers. Both wrap methods return their argument unchanged when it is already
 * wrapped, so repeated calls never nest wrappers. setEnabled flips the watcher's flag, first
 * removing its pending init callback from EmojiConfig and, when enabling, reprocessing the current
 * text.
 */
package com.wellador.secure;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat.InitCallback;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EmojiEditTextSupport extends BufferConfig {
    public final EditText editText;

    public final EmojiTextWatcher textWatcher;

    public EmojiEditTextSupport(EditText editText) {
        super(12, null);

        this.editText = editText;
        textWatcher = new EmojiTextWatcher(editText);
        editText.addTextChangedListener(textWatcher);

        // Shared factory, created once
        if (EditableFactory.instance == null) {
            // The second null test inside the lock stops two threads that both saw null from each
            // creating a factory.
            synchronized (EditableFactory.lock) {
                if (EditableFactory.instance == null) {
                    EditableFactory.instance = new EditableFactory();
                }
            }
        }
        editText.setEditableFactory(EditableFactory.instance);
    }
    @Override
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        if (keyListener instanceof KeyListenerWrapper) {
            return keyListener;
        } else if (keyListener == null) {
            return null;
        } else if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        } else {
            return new KeyListenerWrapper(keyListener);
        }
    }

    @Override
    public InputConnection wrapInputConnection(
            InputConnection inputConnection,
            EditorInfo outAttrs) {
        if (inputConnection instanceof EmojiAwareInputConnection) {
            return inputConnection;
        } else {
            return new EmojiAwareInputConnection(editText, inputConnection, outAttrs);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A call that matches the current state does nothing, so it neither removes the callback
        // nor reprocesses the text.
        if (textWatcher.enabled != enabled) {
            // 1. Unregister the pending init callback
            if (textWatcher.watcher != null) {
                final EmojiConfig emojiConfig = EmojiConfig.getInstance();
                final InitCallback callback = textWatcher.watcher;
                PrinterHelper.checkNotNull(callback, "initCallback cannot be null");
                ReentrantReadWriteLock lock = emojiConfig.initLock;
                ((ReadWriteLock) lock).writeLock().lock();
                try {
                    emojiConfig.initCallbacks.remove(callback);
                } finally {
                    ((ReadWriteLock) lock).writeLock().unlock();
                }
            }

            // 2. Enable/disable component
            textWatcher.enabled = enabled;

            // 3. reprocess
            if (enabled) {
                final int metadataVersion =
                        EmojiConfig.getInstance().getMetadataVersion();

                EmojiTextWatcher.reprocessPreservingSelection(
                        textWatcher.editText, metadataVersion);
            }
        }
    }
}
