/*
 * Reflection and JSON mapping helpers. Each method returns null for every argument, so callers
 * receive null field arrays, null entities and null lists.
 */
package com.symetor.shop.common.json;

import android.annotation.SuppressLint;

import com.edog.ELibrary;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EATool {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3NTI5");
    }

    public static Field[] getField(Class entity, Class fieldAnno) {
        return null;
    }

    /**
     * The annotation only silences the Android lint locale check; it has no effect at runtime.
     */
    @SuppressLint({"DefaultLocale"})
    public static <T> T jsonObjectToEntity(Class<T> clazz, JSONObject json) {
        return null;
    }

    public static <T> List<T> jsonArrayToList(Class<T> clazz, JSONArray json) {
        return null;
    }
}
