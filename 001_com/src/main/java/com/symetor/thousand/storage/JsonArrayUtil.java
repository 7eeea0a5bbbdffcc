/*
 * Joins the tag_id values of a JSON array into one query-style string and skips blank ids. A
 * class-load hook calls ELibrary's i1 once, before first use.
 */
package com.symetor.thousand.storage;

import com.edog.ELibrary;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayUtil {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjM5");
    }

    /**
     * The customer's tags in query form: [{"tag_id":"T1"},{"tag_id":"T2"}] gives "tag_id=T1,T2",
     * no tag "".
     */
    public static String extractString(JSONArray jsonArray) {
        StringBuilder ids = new StringBuilder();
        // A null array counts as empty, so the loop never runs and the result is "".
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject tag = jsonArray.optJSONObject(i);
            // An element that is not an object is read as a plain string, so ["T1","T2"] also
            // gives "tag_id=T1,T2".
            String id = tag != null ? tag.optString("tag_id") : jsonArray.optString(i);
            if (id.length() > 0) {
                // A comma goes in only after the first kept id, so skipped blanks leave no stray
                // separators.
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
        }
        return ids.length() == 0 ? "" : "tag_id=" + ids;
    }
}
