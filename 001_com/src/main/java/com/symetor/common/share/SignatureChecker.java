package com.symetor.common.share;

import android.content.Context;
import android.content.pm.Signature;

import com.edog.ELibrary;

/**
 * 签名校验
 */
public class SignatureChecker {

    static public boolean checkPackage(Context context, String pkgName) {
        return false;
    }

    static private boolean compareSignatures(Signature[] sigs1, Signature[] sigs2) {
        return false;
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzY1");
    }

}
