package com.vellarex.scan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.edog.ELibrary;

/**
 * Settings screen with checkbox preferences for auto-focus, inverted colors and beep. It
 * implements the change listener so it can react when a shared preference changes.
 */
public final class PreferencesActivity
extends PreferenceActivity
implements SharedPreferences.OnSharedPreferenceChangeListener {
    private CheckBoxPreference autoFocusPreference;
    private CheckBoxPreference invertColorsPreference;
    private CheckBoxPreference playBeepPreference;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTYw");
    }

    private void initPreferences() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }
}
