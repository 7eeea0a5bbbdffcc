package com.symetor.pay.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.edog.ELibrary;

public final class DrawableLoader {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDAy");
    }

    public static Drawable loadImage(final Context context, final String action) {
        return null;
    }

    public static Drawable loadDrawable(final Context context, final String action) {
        return null;
    }
}
