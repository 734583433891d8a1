/*
 * Base for a view's saved state that carries the parent view's Parcelable. writeToParcel writes
 * only that parent state, so a subclass must write its own fields after calling
 * super.writeToParcel and read them back in the same order after the Parcel constructor.
 */
package com.wellador.secure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of a view's saved state: keeps the parent's state and writes it first. The no-argument
 * form is the empty state (EmptySavedState), which has no parent state.
 */
public abstract class AbstractSavedState implements Parcelable {
    public final Parcelable superState;

    protected AbstractSavedState() {
        this.superState = null;
    }

    /**
     * Null is rejected here, so only the no-argument constructor can leave superState null.
     */
    protected AbstractSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState;
    }

    protected AbstractSavedState(Parcel source, ClassLoader loader) {
        this.superState = source.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
