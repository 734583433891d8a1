package com.wellador.secure;

/** Told when the emoji configuration has loaded. */
public abstract class EmojiInitCallback {
    public abstract void onInitialized();

    /** A failed load leaves the text as typed. */
    public void onFailed(Throwable throwable) {
    }
}
