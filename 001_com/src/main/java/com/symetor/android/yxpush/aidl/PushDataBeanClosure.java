package com.symetor.android.yxpush.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.edog.ELibrary;

/**
 * Parcelable.Creator for PushDataBean. The raw interface methods hand off to the typed fromParcel
 * and arrayOf.
 */
final class PushDataBeanClosure
        implements Parcelable.Creator {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzQ4");
    }

    PushDataBeanClosure() {
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Typed helper, so callers inside the package can get a PushDataBean without a cast.
        return fromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return arrayOf(size);
    }

    public PushDataBean fromParcel(Parcel in) {
        return null;
    }

    public PushDataBean[] arrayOf(int size) {
        return null;
    }
}
