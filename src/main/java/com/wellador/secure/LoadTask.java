package com.wellador.secure;

import android.content.Context;

import java.util.concurrent.Callable;

public final class LoadTask implements Callable {
    public final FontProviderInfo providerInfo;
    public final int style;
    public final Context context;
    public final String key;
    public final int mode;

    public LoadTask(String key, Context context, FontProviderInfo fontProviderInfo, int style, int mode) {
        this.mode = mode;
        this.key = key;
        this.context = context;
        this.providerInfo = fontProviderInfo;
        this.style = style;
    }

    public final FontSpec loadFont() {
        // In mode 0, loader failures reach the caller. Any other mode turns every Throwable into
        // FontSpec(-3).
        switch (this.mode) {
            case 0:
                return FontLoaderRegistry.load(this.key, this.context, this.providerInfo, this.style);
            default:
                try {
                    return FontLoaderRegistry.load(this.key, this.context, this.providerInfo, this.style);
                } catch (Throwable unused) {
                    return new FontSpec(-3);
                }
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Both branches delegate to loadFont, where the mode decides how errors are handled.
        switch (this.mode) {
            case 0:
                return loadFont();
            default:
                return loadFont();
        }
    }
}
