/*
 * Wraps a single long so it can be written to a Parcel and compared by value. writeToParcel writes
 * only that long, and hashCode is built from the same value equals compares, so equal instances
 * hash alike.
 */
package com.wellador.secure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelableLong implements ParcelableValue {
    public final long value; public ParcelableLong(long value) { this.value = value; } @Override public int describeContents() { return 0; } @Override public void writeToParcel(Parcel dest, int flags) { dest.writeLong(this.value); } public static final Parcelable.Creator<ParcelableLong> CREATOR = new SavedStateCreator(14); @Override public boolean equals(Object obj) { if (this == obj) { return true; } if (!(obj instanceof ParcelableLong)) { return false; } ParcelableLong other = (ParcelableLong) obj; return value == other.value; } @Override public int hashCode() { return Arrays.hashCode(new Object[] { Long.valueOf(value) }); }
}
