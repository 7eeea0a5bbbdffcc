/*
 * A preference screen for the scanner, built from the scan_preferences resource. It looks up its
 * auto-focus, inverted-scan and beep checkboxes by key and registers itself for changes to the
 * screen's shared preferences.
 */
package com.vellarex.scan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.brinolin.main.R;
import com.edog.ELibrary;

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
        autoFocusPreference = (CheckBoxPreference) findPreference("preferences_auto_focus");
        invertColorsPreference = (CheckBoxPreference) findPreference("preferences_invert_scan");
        playBeepPreference = (CheckBoxPreference) findPreference("preferences_play_beep");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before initPreferences, because findPreference only finds entries already added
        // to the screen.
        addPreferencesFromResource(R.xml.scan_preferences);
        initPreferences();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }
}
