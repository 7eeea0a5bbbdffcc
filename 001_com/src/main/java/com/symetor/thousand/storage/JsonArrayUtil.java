package com.symetor.thousand.storage;

import com.edog.ELibrary;

import org.json.JSONArray;

public class JsonArrayUtil {
    static {
        // Runs once, when the class is first loaded, before extractString can be called.
        ELibrary.getLibrary().i1("MjY4NDM3NjM5");
    }

    public static String extractString(JSONArray jsonArray) {
        return null;
    }
}
