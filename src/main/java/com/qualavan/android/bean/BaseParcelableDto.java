/*
 * Gives Parcelable subclasses a zero contents mask and a writeToParcel that writes nothing, so a
 * subclass that writes data must override it.
 */
package com.qualavan.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseParcelableDto implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelLocal) {

    }
}
