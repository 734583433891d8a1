/*
 * A single Parcelable creator shared by several saved-state classes; the kind given at
 * construction chooses which class it builds and which array type it makes.
 */
package com.wellador.secure;

import android.os.Parcel;
import android.os.Parcelable;

/** The CREATOR of the saved-state classes: kind 0 ActivityResult, 4 ListSavedState, 6 SavedState,
 * 14 ParcelableLong. */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Without a class loader, the call goes to the two-argument form with null, which only
        // ListSavedState receives.
        return createFromParcel(source, null);
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (kind) {
            case 0:
                return new ActivityResult(source);
            case 4:
                return new ListSavedState(source, loader);
            case 14:
                return new ParcelableLong(source.readLong());
            // Every kind other than 0, 4 and 14 builds a SavedState, so an unexpected kind is not
            // rejected.
            default:
                return new SavedState(source);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new ActivityResult[size];
            case 4:
                return new ListSavedState[size];
            case 14:
                return new ParcelableLong[size];
            // The array type must match what createFromParcel builds for the same kind.
            default:
                return new SavedState[size];
        }
    }
}
