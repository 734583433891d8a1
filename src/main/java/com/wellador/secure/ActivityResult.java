/*
 * Carries an activity's result code and an optional Intent as a Parcelable value. writeToParcel
 * writes the code, then a 0/1 presence flag, then the Intent if there is one. The Parcel
 * constructor reads these back in the same order. toString prints the two standard codes by name.
 */
package com.wellador.secure;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {

    public static final Creator<ActivityResult> CREATOR = new SavedStateCreator(0);

    public final int resultCode;

    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        // The flag lets the reading constructor tell a null Intent from a written one.
        if (this.data == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            this.data.writeToParcel(dest, flags);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ActivityResult{");
        builder.append("resultCode=");
        int i = this.resultCode;
        // A code of -1 prints as RESULT_OK and 0 as RESULT_CANCELED; any other code prints as its
        // number.
        if (i == -1) {
            builder.append("RESULT_OK");
        } else if (i != 0) {
            builder.append(i);
        } else {
            builder.append("RESULT_CANCELED");
        }
        builder.append(", data=");
        builder.append(this.data);
        builder.append('}');
        return builder.toString();
    }

    public ActivityResult(Parcel source) {
        this.resultCode = source.readInt();
        this.data = source.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(source);
    }
}
