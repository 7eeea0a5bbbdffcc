/*
 * Keeps downloaded region text for one day. writeCache records the date in SecurePreferences and
 * the content in a file under the app's cache directory; readCache returns that file only when the
 * recorded date is the date this instance was created on. Both methods report failure by value
 * instead of throwing.
 */
package com.symetor.common.ui.region;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.symetor.common.prefs.SecureFiles;
import com.symetor.common.prefs.SecurePreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegionCache {

    /**
     * Static and reset by each constructor, so every instance uses the path from the most recent
     * context.
     */
    private static String cacheFilePath = "";

    /**
     * Fixed when the object is built, in eight-digit year-month-day form; an instance kept past
     * midnight still uses the old day.
     */
    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private Context context;

    public RegionCache(Context context) {
        this.prefs = new SecurePreferences(context, "ysh_preferences", Context.MODE_PRIVATE);
        cacheFilePath = context.getCacheDir().getAbsolutePath() + "/regionCacheFile";
        this.context = context;
    }

    String readCache() {
        String date = prefs.getString("region_date", "");
        // Both strings use the same format, so the check passes only for today's date; no stored
        // date also gives null.
        if (TextUtils.isEmpty(date) || (!today.trim().contains(date.trim()))) {
            return null;
        }
        return readFile(cacheFilePath);
    }

    int writeCache(String content) {
        editor = prefs.edit();
        editor.putBoolean("region_issaved", true);
        editor.putString("region_date", today);
        // The date is committed before the file is written, so a failed write still marks today as
        // cached and readCache then gets null from readFile.
        editor.commit();
        // Returns 1 when the file was written and 0 when writing threw.
        return writeFile(cacheFilePath, content);
    }

    String readFile(String path) {
        String content = null;
        try {
            // Any read error, such as a missing file, is swallowed and gives null.
            content = SecureFiles.readFileByPath(path);
        }
        catch (Exception e) {
        }
        return content;
    }

    int writeFile(String path, String content) {
        int state = 0;
        try {
            SecureFiles.writeFileByPath(path, content);
            state = 1;
        }
        catch (Exception e) {
        }
        return state;
    }

}
