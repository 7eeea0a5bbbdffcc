/*
 * Decides whether another installed package was signed with the same certificates as the running
 * app, which ShareManager requires before opening that package's context. checkPackage reads both
 * packages' signatures through PackageManager, and compareSignatures compares them as sets.
 */
package com.symetor.common.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.edog.ELibrary;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 签名校验
 */
public class SignatureChecker {

    /**
     * 包 pkgName 已安装且与本应用签名一致时为 true
     */
    static public boolean checkPackage(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // A package that is not installed throws NameNotFoundException, which becomes false.
            Signature[] other = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            return compareSignatures(own, other);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 两组签名都非空且集合相同
     */
    static private boolean compareSignatures(Signature[] sigs1, Signature[] sigs2) {
        // Null or empty signature lists never match, not even each other.
        if (sigs1 == null || sigs2 == null || sigs1.length == 0 || sigs2.length == 0) {
            return false;
        }
        // As sets, order and duplicate entries do not matter, but both apps must hold exactly the
        // same certificates, so a superset fails.
        Set<Signature> set1 = new HashSet<Signature>(Arrays.asList(sigs1));
        Set<Signature> set2 = new HashSet<Signature>(Arrays.asList(sigs2));
        return set1.equals(set2);
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzY1");
    }

}
