/*
 * Carries several lists, an array, an int mode and a label through a Parcel so that the state can
 * be saved and rebuilt. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, and CREATOR is exposed as the Parcelable creator.
 */
package com.wellador.secure;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SavedState implements Parcelable {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(6);
    public ExtraItem[] entries;
    public int mode;
    public ArrayList items;
    public String label = null;
    /**
     * These empty defaults apply only to the no-argument constructor; the Parcel constructor
     * replaces them with whatever was written, which is null if a null list was written.
     */
    public ArrayList names = new ArrayList();
    public ArrayList bundles = new ArrayList();
    public ArrayList extras;
    public ArrayList tags;

    public SavedState() {
    }

    /**
     * Reads must follow writeToParcel's order field by field; reordering either side shifts every
     * later value.
     */
    public SavedState(Parcel parcel) {
        this.items = parcel.createTypedArrayList(ExtraItem.CREATOR);
        this.tags = parcel.createStringArrayList();
        this.entries = parcel.createTypedArray(ExtraItem.CREATOR);
        this.mode = parcel.readInt();
        this.label = parcel.readString();
        this.names = parcel.createStringArrayList();
        this.bundles = parcel.createTypedArrayList(Bundle.CREATOR);
        this.extras = parcel.createTypedArrayList(ExtraItem.CREATOR);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.items);
        parcel.writeStringList(this.tags);
        parcel.writeTypedArray(this.entries, i);
        parcel.writeInt(this.mode);
        parcel.writeString(this.label);
        parcel.writeStringList(this.names);
        parcel.writeTypedList(this.bundles);
        parcel.writeTypedList(this.extras);
    }
}
