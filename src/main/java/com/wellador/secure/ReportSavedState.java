package com.wellador.secure;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReportSavedState extends AbstractSavedState {
        public Parcelable secondaryParcelable;

        public ReportSavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            ClassLoader cl =
                    loader == null ? ClassLoaderOwner.class.getClassLoader() : loader;
            // Read after the super constructor, matching writeToParcel, which writes it after
            // superState; changing either order breaks restoring.
            secondaryParcelable = source.readParcelable(cl);
        }

        public ReportSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeParcelable(secondaryParcelable, 0);
        }

        public static final Parcelable.Creator<ReportSavedState> CREATOR = new SavedStateCreator(4);
    }
