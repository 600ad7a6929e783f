package com.ralrefen.android.loveCrittersLite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen the wallpaper picker opens. It stores the engine's settings in
 * SHARED_PREFS_NAME.
 */
public class LoveCrittersLiteSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getPreferenceManager().setSharedPreferencesName(
                LoveCrittersLiteWallpaperService.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.wallpaper_settings);
    }
}
