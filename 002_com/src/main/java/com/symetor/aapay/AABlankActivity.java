/*
 * Activity whose onCreate only runs the base class's setup, with no layout set; the static launch
 * method takes a parameter string and has an empty body.
 */
package com.symetor.aapay;

import android.os.Bundle;

import com.symetor.base.CcbBaseAct;
import com.edog.ELibrary;

public class AABlankActivity extends CcbBaseAct {
    private AABlankActivity instance;

    static {
        ELibrary.getLibrary().i1("MjA=");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    public static void launch(String params) {

    }
}
