/*
 * Checks the settings path from end to end. The registered wallpaper names
 * LoveCrittersLiteSettings as its settings activity, and picking an entry on that screen writes it
 * to the preferences called SHARED_PREFS_NAME. Values written to those same preferences change
 * what a running WallpaperHost draws. The prefs field opens that same file, so the later tests
 * write to it directly instead of going through the screen.
 */
package com.ralrefen.android.loveCrittersLite;

import static com.ralrefen.android.loveCrittersLite.WallpaperServiceTest.DEER;
import static com.ralrefen.android.loveCrittersLite.WallpaperServiceTest.HEART;
import static com.ralrefen.android.loveCrittersLite.WallpaperServiceTest.HEART_LIGHT;
import static com.ralrefen.android.loveCrittersLite.WallpaperServiceTest.HEART_SMALL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(
            LoveCrittersLiteWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

    @Test
    public void pickerOpensSettingsScreenWhichStoresTheChoice() throws Exception {
        // get(0) takes the first service that answers the wallpaper intent; WallpaperServiceTest
        // asserts there is exactly one.
        ResolveInfo wallpaper = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        // WallpaperInfo reads the service's wallpaper metadata, which is where the settings
        // activity is named.
        assertEquals(LoveCrittersLiteSettings.class.getName(),
                new WallpaperInfo(context, wallpaper).getSettingsActivity());

        // setupActivity takes the activity through create, start and resume, so the preference
        // screen is loaded before findPreference runs.
        LoveCrittersLiteSettings settings = Robolectric.setupActivity(LoveCrittersLiteSettings.class);
        ((ListPreference) settings.findPreference("backgroundImage"))
                .performClick(settings.getPreferenceScreen());
        // Clicking the preference only posts its dialog; idling the main looper shows it before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the second entry, position 1, whose stored value the assertion expects to be "1".
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", prefs.getString("backgroundImage", null));
    }

    @Test
    public void storedChangeReachesTheRunningWallpaper() throws Exception {
        // The host is built before the value is committed, so the change has to reach an engine
        // that is already running.
        WallpaperHost host = new WallpaperHost(480, 800);
        prefs.edit().putString("backgroundImage", "1").commit();
        // One 6 ms frame later the whole screen, checked at two opposite corners, shows the deer
        // picture.
        host.run(6);
        assertEquals(DEER, host.screen.getPixel(0, 0));
        assertEquals(DEER, host.screen.getPixel(479, 799));
    }

    @Test
    public void settingsChooseHeartsQuantityAndTouchHearts() throws Exception {
        // Committed before the host is built, so the engine starts with style 0, whose touch heart
        // is HEART_LIGHT rather than HEART_LIGHT_MAX.
        prefs.edit().putString("heartsStyle", "0").commit();
        WallpaperHost host = new WallpaperHost(480, 800);
        host.touch(MotionEvent.ACTION_MOVE, 100, 200);
        host.run(12);
        assertEquals(1, host.drawnOf(HEART_LIGHT).size());

        // Quantity 2 caps the streams at 8 big and 5 small hearts, below the 10 and 6 that
        // WallpaperServiceTest sees with no stored quantity.
        prefs.edit().putString("heartsQuantity", "2").commit();
        host.run(6);
        assertEquals(8, host.drawnOf(HEART).size());
        assertEquals(5, host.drawnOf(HEART_SMALL).size());

        // A smaller setting cuts down the hearts already drawn within a single frame.
        prefs.edit().putString("heartsQuantity", "3").commit();
        host.run(6);
        assertEquals(4, host.drawnOf(HEART).size());
        assertEquals(3, host.drawnOf(HEART_SMALL).size());

        // With touch hearts off, the same move adds none, and no HEART_LIGHT is left in the frame
        // drawn 60 ms later.
        prefs.edit().putBoolean("touchHeartsEnabled", false).commit();
        host.touch(MotionEvent.ACTION_MOVE, 100, 200);
        host.run(60);
        assertTrue(host.drawnOf(HEART_LIGHT).isEmpty());
    }
}
