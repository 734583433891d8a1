package com.wellador.secure;

import android.graphics.Typeface;

public final class TypefaceForwarder extends AppSession {
    public final TypefaceState textState;

    public final AppSession delegate;

    public TypefaceForwarder(TypefaceState textPaint, AppSession textSig) {
        this.textState = textPaint;
        this.delegate = textSig;
    }

    /**
     * Marks the text state changed before forwarding the size.
     */
    @Override
    public final void setTextSize(int textMeasureIndex) {
        this.textState.changed = true;
        this.delegate.setTextSize(textMeasureIndex);
    }

    @Override
    public final void setTypeface(Typeface typeface) {
        // Rebuilt with the stored style, so a new typeface keeps the current style. Also flagged
        // as changed.
        this.textState.typeface = Typeface.create(typeface, this.textState.style);
        this.textState.changed = true;
        this.delegate.applyTypeface(this.textState.typeface, false);
    }
}
