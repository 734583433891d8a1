package com.wellador.secure;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** One saved back-stack entry of a SavedState. */
public final class SearchFilter implements Parcelable {
    public final Bundle state;

    public SearchFilter(Bundle state) {
        this.state = state;
    }

    SearchFilter(Parcel source) {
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

    public static final Parcelable.Creator<SearchFilter> CREATOR = new Parcelable.Creator<SearchFilter>() {
        @Override
        public SearchFilter createFromParcel(Parcel source) {
            return new SearchFilter(source);
        }

        @Override
        public SearchFilter[] newArray(int size) {
            return new SearchFilter[size];
        }
    };
}
