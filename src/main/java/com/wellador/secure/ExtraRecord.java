package com.wellador.secure;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** One pending launch recorded in a SavedState. */
public final class ExtraRecord implements Parcelable {
    public final Bundle state;

    public ExtraRecord(Bundle state) {
        this.state = state;
    }

    ExtraRecord(Parcel source) {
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

    public static final Parcelable.Creator<ExtraRecord> CREATOR = new Parcelable.Creator<ExtraRecord>() {
        @Override
        public ExtraRecord createFromParcel(Parcel source) {
            return new ExtraRecord(source);
        }

        @Override
        public ExtraRecord[] newArray(int size) {
            return new ExtraRecord[size];
        }
    };
}
