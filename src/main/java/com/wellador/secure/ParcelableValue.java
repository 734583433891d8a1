package com.wellador.secure;

import android.os.Parcelable;

/** A value that travels in a Parcel (see ParcelableLong). */
public interface ParcelableValue extends Parcelable {
}
