package com.symetor.common.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.edog.ELibrary;

import java.util.Set;

/**
 * 装饰者模式
 */
class EditorWrapper implements SharedPreferences.Editor {

    private final SharedPreferences.Editor editor;

    private EditorWrapper(SharedPreferences.Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException("Editor can not be null");
        }
        this.editor = editor;
    }

    private String wrapKey(final String key) {
        return null;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        return null;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        return null;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        return null;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        return null;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return null;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return null;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        return null;
    }

    @Override
    public SharedPreferences.Editor clear() {
        return null;
    }

    @Override
    public boolean commit() {
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void apply() {
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzY3");
    }
}
