/*
 * Wraps a Bundle so it can travel in a Parcel. writeToParcel and the Parcel constructor must write
 * and read the same single bundle in the same order.
 */
package com.wellador.secure;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** The saved state of one item, entry or extra of a SavedState: a bundle. */
public final class ExtraItem implements Parcelable {
    public final Bundle state;

    public ExtraItem(Bundle state) {
        this.state = state;
    }

    ExtraItem(Parcel source) {
        // Uses this class's loader so that parcelables stored inside the bundle can be rebuilt.
        this.state = source.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(state);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<ExtraItem> CREATOR = new Parcelable.Creator<ExtraItem>() {
        @Override
        public ExtraItem createFromParcel(Parcel source) {
            return new ExtraItem(source);
        }

        @Override
        public ExtraItem[] newArray(int size) {
            return new ExtraItem[size];
        }
    };
}
