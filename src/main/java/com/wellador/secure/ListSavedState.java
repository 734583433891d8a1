/*
 * Saved state of a list that carries one extra Parcelable after the state written by its
 * superclass. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.wellador.secure;

import android.os.Parcel;
import android.os.Parcelable;

public final class ListSavedState extends AbstractSavedState {
        public Parcelable secondaryParcelable;

        public ListSavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // With no loader given, the class loader of ListLayoutManager is used so the nested
            // Parcelable's class can still be resolved.
            ClassLoader cl =
                    loader == null ? ListLayoutManager.class.getClassLoader() : loader;
            // Read after the super constructor, matching writeToParcel, which writes it after
            // superState; changing either order breaks restoring.
            secondaryParcelable = source.readParcelable(cl);
        }

        /**
         * Used when saving; secondaryParcelable stays null until the owner sets it.
         */
        public ListSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeParcelable(secondaryParcelable, 0);
        }

        public static final Parcelable.Creator<ListSavedState> CREATOR = new SavedStateCreator(4);
    }
