package com.symetor.common.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.edog.ELibrary;

import java.util.Set;

/**
 * 装饰者模式
 */
public class PrefsEditor implements SharedPreferences.Editor {

    private static final StringCipher keyCipher = new CharShiftCipher();

    private final SharedPreferences.Editor editor;

    PrefsEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException("Editor can not be null");
        }
        this.editor = editor;
    }

    static String wrapKey(final String key) {
        return keyCipher.encrypt(key);
    }

    static String unwrapKey(final String key) {
        return keyCipher.decrypt(key);
    }

    @Override
    public PrefsEditor putString(String key, String value) {
        editor.putString(wrapKey(key), value);
        return this;
    }

    @Override
    public PrefsEditor putStringSet(String key, Set<String> values) {
        editor.putStringSet(wrapKey(key), values);
        return this;
    }

    @Override
    public PrefsEditor putInt(String key, int value) {
        editor.putInt(wrapKey(key), value);
        return this;
    }

    @Override
    public PrefsEditor putLong(String key, long value) {
        editor.putLong(wrapKey(key), value);
        return this;
    }

    @Override
    public PrefsEditor putFloat(String key, float value) {
        editor.putFloat(wrapKey(key), value);
        return this;
    }

    @Override
    public PrefsEditor putBoolean(String key, boolean value) {
        editor.putBoolean(wrapKey(key), value);
        return this;
    }

    public PrefsEditor setBoolean(String key, boolean value) {
        return putBoolean(key, value);
    }

    @Override
    public PrefsEditor remove(String key) {
        editor.remove(wrapKey(key));
        return this;
    }

    @Override
    public PrefsEditor clear() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return editor.commit();
    }

    @SuppressLint("NewApi")
    @Override
    public void apply() {
        editor.apply();
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzY3");
    }
}
