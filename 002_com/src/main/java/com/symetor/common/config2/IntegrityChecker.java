/*
 * Detects whether the installed package file changed between runs by hashing it with MD5 and
 * comparing the result with the hash saved in private SharedPreferences. verifyApk resets the
 * state, hashes the file at the package's sourceDir, and sets state 1 when nothing was stored, 3
 * when the hashes match and 2 when they differ. In cases 1 and 2 it saves the new hash, so the
 * next run compares against it. check is a plain alias for verifyApk, and getState and isValid
 * read the state, which stays 0 until a check completes. A single shared instance is created on
 * the first getInstance call.
 */
package com.symetor.common.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class IntegrityChecker {

    // 校验结果
    private int cs = 0;  // 校验结果    0 未校验   1第一次安装   2安装文件修改   3校验通过

    public int getState() {
        return cs;
    }

    private static IntegrityChecker instance = null;

    public static IntegrityChecker getInstance() {
        if (instance == null) {
            instance = new IntegrityChecker();
        }
        return instance;
    }

    public void check(Context context) {
        verifyApk(context);
    }

    public boolean isValid() {
        // True only for states 1 and 3 (first install or a verified file); 0 and 2 both give false.
        return 2 != cs && 0 != cs;
    }

    public void verifyApk(Context context) {
        // Reset first so that a failed package lookup leaves state 0 rather than the previous
        // run's result.
        cs = 0;

        SharedPreferences sp = context.getSharedPreferences(Constant.period, Context.MODE_PRIVATE);
        String aa = sp.getString(Constant.klineData, "");
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
            String sourceDir = ai.sourceDir;
            String dataMD5 = md5OfPath(sourceDir);

            if ("".equals(aa)) {
                // 本地没有保存过之前的文件的MD5，所以此处算是第一次安装
                cs = 1;
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(Constant.klineData, dataMD5);
                // commit writes synchronously, so the hash is stored before the method returns.
                editor.commit();
            } else {
                // A null hash from a failed file read never equals a stored string, so that case
                // lands in state 2.
                if (aa.equals(dataMD5)) {
                    // MD5与上一次的保持一致，说明文件没有被修改
                    cs = 3;
                } else {
                    // MD5与上一次的不同，说明文件有被修改
                    cs = 2;
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(Constant.klineData, dataMD5);
                    editor.commit();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    private final static String HEX_DIGITS[] = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    // 获取字节的16进制形式
    private String toHex(final byte[] bytes) {
        String r = "";
        if (bytes == null) {
            return r;
        }
        final StringBuffer r2 = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends negative bytes, so the mask keeps only the high nibble: byte
            // 0xAB (-85) >> 4 is -6, and & 0xf gives 10, "A"; the low nibble gives "B". An MD5
            // digest yields 32 uppercase characters.
            r2.append(HEX_DIGITS[bytes[i] >> 4 & 0xf]).append(
                    HEX_DIGITS[bytes[i] & 0xf]);
        }
        r = r2.toString();
        return r;
    }

    public String md5OfPath(final String path) {
        return md5OfFile(new File(path));
    }

    // 获取文件的MD5值
    public String md5OfFile(final File file) {
        String r = null;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
            final MessageDigest MD5 = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[8192];
            int length;
            while ((length = fileInputStream.read(buffer)) > 0) {
                MD5.update(buffer, 0, length);
            }
            r = toHex(MD5.digest());
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return r;
    }

}
