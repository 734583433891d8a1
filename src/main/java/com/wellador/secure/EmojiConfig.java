/*
 * Process-wide emoji state reached through the static instance, which get refuses to return until
 * it is assigned. A read-write lock guards loadState and the waiting callbacks: getLoadState takes
 * the read lock, and registration checks the state and stores the callback under the write lock as
 * one step. Text processing and the metadata version go through the helper and need the loaded
 * state.
 */
package com.wellador.secure;

import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;

import androidx.emoji2.text.EmojiCompat.InitCallback;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The process-wide emoji configuration: its load state (0 loading, 1 loaded, 2 failed, 3 not
 * started), the callbacks waiting for the load, and the helper that adds emoji spans.
 */
public class EmojiConfig {
    public static volatile EmojiConfig instance;

    public final ReentrantReadWriteLock initLock = new ReentrantReadWriteLock();
    public final Set initCallbacks = new LinkedHashSet();
    public int loadState = 3;
    public EmojiConfigHelper helper;

    public static EmojiConfig get() {
        EmojiConfig config = instance;
        // get throws IllegalStateException instead of returning null, so callers that may run
        // earlier have to read instance themselves, as EmojiAwareInputConnection does.
        if (config == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return config;
    }

    public static EmojiConfig getInstance() {
        return get();
    }

    public int getLoadState() {
        initLock.readLock().lock();
        try {
            return loadState;
        } finally {
            initLock.readLock().unlock();
        }
    }

    /** Waits for the load, or is told on the main thread at once when it is already over. */
    public void registerInitCallback(InitCallback callback) {
        PrinterHelper.checkNotNull(callback, "initCallback cannot be null");
        initLock.writeLock().lock();
        try {
            if (loadState == 1) {
                // A finished load is reported by posting to the main looper, so the callback never
                // runs inside this call or while the lock is held.
                new Handler(Looper.getMainLooper()).post(callback::onInitialized);
            } else if (loadState == 2) {
                // A failure is reported with a null cause.
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(null));
            } else {
                // States 0 and 3 keep the callback; the LinkedHashSet drops a second registration
                // of an equal callback and keeps registration order.
                initCallbacks.add(callback);
            }
        } finally {
            initLock.writeLock().unlock();
        }
    }

    /** Adds emoji spans to text[start, end) once loaded. */
    public CharSequence process(int start, int end, Spannable text) {
        // Every state other than 1 throws, including loading.
        if (getLoadState() != 1) {
            throw new IllegalStateException("Not initialized yet");
        }
        return helper.emojify(text, start, end, false);
    }

    /** The version of the loaded metadata (field 4 of its root table), 0 when absent. */
    public int getMetadataVersion() {
        MetadataList list = helper.metadataHolder.metadataList;
        int offset = list.fieldOffset(4);
        // The field offset is relative to the table, so it is added to list.position to get the
        // absolute index in the buffer.
        return offset != 0 ? list.buffer.getInt(offset + list.position) : 0;
    }
}
