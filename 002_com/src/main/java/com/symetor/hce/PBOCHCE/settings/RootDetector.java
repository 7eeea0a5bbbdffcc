/*
 * Looks for signs that the device is rooted. isRooted combines four checks with a short-circuit OR
 * and stops at the first hit: test-keys in the build tags, Superuser.apk among the system apps, an
 * su file at any of several fixed paths, and a which lookup for su. hasSuBinary is a separate
 * static check. It requires an su file in /system/bin or /system/xbin whose ls -l listing shows s
 * or x in the owner execute position.
 */
package com.symetor.hce.PBOCHCE.settings;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootDetector {

	public static final String TAG = RootDetector.class.getSimpleName();

    public boolean isRooted() {
        // The cheap property and file checks run before hasWhichSu, which starts a process.
        return hasTestKeys() || hasSuperuserApk() || hasSuPaths() || hasWhichSu();
    }

    /**
     * 通过执行sh命令判断是否具有root权限
     * 
     * @return
     */
    public static boolean hasSuBinary() {
        return ((new File("/system/bin/su")).exists() && hasSuPermission("/system/bin/su"))
                || ((new File("/system/xbin/su")).exists() && hasSuPermission("/system/xbin/su"));
    }

    private static boolean hasSuPermission(String suBinaryPath) {
        Process process = null;
        boolean hasSuPermission = false;
        try {
            String cmd = "ls -l " + suBinaryPath;
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
            String line = in.readLine();
            if (line != null && line.length() >= 4) {
                // In an ls -l mode string such as "-rwsr-xr-x", index 3 is the owner execute slot:
                // 's' when setuid is set, 'x' when it is only executable.
                char flagChar = line.charAt(3);// 引用字符串中的第四个字符

                if (flagChar == 's' || flagChar == 'x')// 是否拥有改变用户ID或组ID的权限？
                    hasSuPermission = true;
                else
                    hasSuPermission = false;
            }
        } catch (IOException e) {
            // An I/O failure leaves the result false.
            e.printStackTrace();
        } finally {
            if (process != null) {
                // The child process is destroyed whether or not its output was fully read.
                process.destroy();
            }
        }
        return hasSuPermission;
    }

    private boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private boolean hasSuperuserApk() {
        return new File("/system/app/Superuser.apk").exists();
    }

    private boolean hasSuPaths() {
        return new File("/sbin/su").exists()
            || new File("/system/bin/su").exists()
            || new File("/system/xbin/su").exists()
            || new File("/data/local/xbin/su").exists()
            || new File("/data/local/bin/su").exists()
            || new File("/system/sd/xbin/su").exists()
            || new File("/system/bin/failsafe/su").exists()
            || new File("/data/local/su").exists();
    }

    private boolean hasWhichSu() {
        String[] command = { "/system/xbin/which", "su" };
        Process process = null;
        BufferedReader in = null;
        try {
        	
            process = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // which prints a line only when it finds su, so any output counts as found. If exec
            // fails, for example because which is missing, the result is false.
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null)
                process.destroy();
        }
    }
}
