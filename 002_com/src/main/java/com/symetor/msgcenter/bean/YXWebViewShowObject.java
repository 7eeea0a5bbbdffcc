/*
 * Keeps the Android context passed in at construction, and nothing more.
 */
package com.symetor.msgcenter.bean;

import android.content.Context;

public class YXWebViewShowObject {
    //上下文
    Context mContxt;

    public YXWebViewShowObject(Context context) {
        this.mContxt = context;
    }


}
