/*
 * Drives the wallpaper through WallpaperHost and checks the frames it draws. It covers the
 * manifest registration, the picture and emission point chosen for each display size and
 * orientation, how the two heart streams grow and restart, when frames are scheduled, and how
 * touch hearts appear and fade. Each placeholder picture is a single colour, so the constants let
 * a test tell the pictures apart, either by reading pixels of host.screen or by the centre colour
 * of a drawn bitmap. drawnOf only sees the last frame, because lockCanvas clears the list.
 */
package com.ralrefen.android.loveCrittersLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServiceTest {

    // The placeholder colours of res/drawable.
    static final int BIRDS = 0xff3caaeb;
    static final int BIRDS_854 = 0xff50aaeb;
    static final int BIRDS_LAND_854 = 0xff506ebe;
    static final int DEER = 0xff3ca046;
    /**
     * With heartsStyle "0" SettingsTest finds the plain pictures; with no stored style this class
     * finds the _MAX ones.
     */
    static final int HEART = 0xffdc143c;
    static final int HEART_SMALL = 0xffff69b4;
    static final int HEART_LIGHT = 0xffffe1eb;
    static final int HEART_MAX = 0xff9600c8;
    static final int HEART_SMALL_MAX = 0xffff8c00;
    static final int HEART_LIGHT_MAX = 0xffffff78;

    @Test
    public void registeredWallpaperStartsAndDrawsItsFirstFrame() throws Exception {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
                        PackageManager.GET_META_DATA);
        // Exactly one service must answer the wallpaper intent, guarded by BIND_WALLPAPER and
        // pointing its metadata at R.xml.wallpaper.
        assertEquals(1, found.size());
        ServiceInfo service = found.get(0).serviceInfo;
        assertEquals(LoveCrittersLiteWallpaperService.class.getName(), service.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, service.permission);
        assertEquals(R.xml.wallpaper, service.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        WallpaperHost host = new WallpaperHost(480, 800);
        // The constructor's surface and visibility calls already draw a frame, so no looper time
        // is needed before reading pixels.
        assertEquals(BIRDS, host.screen.getPixel(0, 0));
        assertEquals(BIRDS, host.screen.getPixel(479, 799));
        // Both streams start 80 below the centre (240, 400), the small heart over the big one.
        assertEquals(HEART_SMALL_MAX, host.screen.getPixel(247, 487));
        assertEquals(HEART_MAX, host.screen.getPixel(258, 484));
    }

    @Test
    public void displaySizeAndOrientationPickPictureAndEmissionPoint() throws Exception {
        // 480x854 is table index 2, so the birds_854 picture is used.
        WallpaperHost host = new WallpaperHost(480, 854);
        assertEquals(BIRDS_854, host.screen.getPixel(0, 0));

        host.resize(854, 480);
        assertEquals(BIRDS_LAND_854, host.screen.getPixel(0, 0));
        assertEquals(BIRDS_LAND_854, host.screen.getPixel(853, 479));
        // Landscape at index 2 emits 48 below the centre (offsets_birds_land[2]); the extra 7
        // pixels land inside the small heart's picture.
        assertEquals(HEART_SMALL_MAX, host.screen.getPixel(427 + 7, 240 + 48 + 7));

        host.resize(480, 854);
        // The screen bitmap is rebuilt at 480 wide, so x = 373 is inside it.
        assertEquals(BIRDS_854, host.screen.getPixel(853 - 480, 0));
        // Back in portrait, index 2 emits 85 below the centre (offsets_birds[2]).
        assertEquals(HEART_SMALL_MAX, host.screen.getPixel(240 + 7, 427 + 85 + 7));

        // A size of no table, such as 1080x1920, emits a tenth of its height below the centre.
        host = new WallpaperHost(1080, 1920);
        assertEquals(BIRDS, host.screen.getPixel(1079, 1919));
        // 192 is a tenth of 1920. The top is measured from the centre, as the host records hearts.
        assertEquals(192, host.drawnOf(HEART_MAX).get(0).top(), 0);
    }

    @Test
    public void streamsGrowToTheirMaximumAndHeartsRestartAtTheEmissionPoint() throws Exception {
        WallpaperHost host = new WallpaperHost(480, 800);
        // The big stream starts with 2 hearts and each 6 ms frame adds one.
        for (int hearts = 2; hearts < 10; hearts++) {
            assertEquals(hearts, host.drawnOf(HEART_MAX).size());
            host.run(6);
        }
        host.run(6);
        // The default caps are 10 big and 6 small hearts; after the cap is reached, further frames
        // add none.
        assertEquals(10, host.drawnOf(HEART_MAX).size());
        assertEquals(6, host.drawnOf(HEART_SMALL_MAX).size());

        // 30 s without a frame: every heart passes the top and starts again at (0, 80).
        host.engine.onVisibilityChanged(false);
        host.run(30000);
        // Becoming visible draws a frame at once, so drawn holds the restarted hearts at
        // offsets_birds[1] = (0, 80) for 480x800.
        host.engine.onVisibilityChanged(true);
        for (WallpaperHost.Drawn heart : host.drawnOf(HEART_MAX)) {
            assertEquals(0, heart.left(), 0);
            assertEquals(80, heart.top(), 0);
        }

        // 75 ms later each heart has moved once its velocity: x in [-5.5, 6.5), y in (-5.5, -3.5].
        host.engine.onVisibilityChanged(false);
        host.run(75);
        host.engine.onVisibilityChanged(true);
        for (WallpaperHost.Drawn heart : host.drawnOf(HEART_MAX)) {
            assertTrue(heart.left() >= -5.5f && heart.left() < 6.5f);
            assertTrue(heart.top() > 80 - 5.5f && heart.top() <= 80 - 3.5f);
        }
    }

    @Test
    public void redrawsWhileVisibleOnly() throws Exception {
        WallpaperHost host = new WallpaperHost(480, 800);
        int frames = host.frames;
        host.run(60);
        // Frames come every 6 ms while visible, so 60 ms adds 10.
        assertEquals(frames + 10, host.frames);

        // Hidden, a frame drawn for a change of offsets schedules no next one.
        host.engine.onVisibilityChanged(false);
        // The offsets change draws one frame even while hidden; that frame is the 11th.
        host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 120, 0);
        host.run(60);
        assertEquals(frames + 11, host.frames);

        host.engine.onVisibilityChanged(true);
        host.run(60);
        // Showing again draws one frame at once, then 10 more in 60 ms: 11 + 11 = 22.
        assertEquals(frames + 22, host.frames);

        host.engine.onSurfaceDestroyed(host.holder);
        host.run(60);
        // Once the surface is destroyed no frame is drawn, although the engine was last told it is
        // visible.
        assertEquals(frames + 22, host.frames);
    }

    @Test
    public void movingFingersLeaveFadingHearts() throws Exception {
        WallpaperHost host = new WallpaperHost(480, 800);
        // One move event with two pointers adds a heart under each finger.
        host.touch(MotionEvent.ACTION_MOVE, 100, 200, 300, 600);
        host.run(12);
        // The hearts added by the last frame show where the fingers are, faded once.
        int shown = host.screen.getPixel(108, 208);
        // The red and blue channels are checked against HEART_LIGHT_MAX's with a tolerance of 4,
        // since a heart at alpha 252 is blended with the background.
        assertTrue(Math.abs(Color.red(shown) - 0xff) <= 4 && Math.abs(Color.blue(shown) - 0x78) <= 4);
        // Pixels 8 past each finger fall inside that finger's heart, which is drawn with its
        // corner at the finger.
        assertEquals(shown, host.screen.getPixel(308, 608));

        // Lifting clears the points: no more hearts, and those there fade by 3 a frame.
        host.touch(MotionEvent.ACTION_UP, 300, 600);
        host.run(6);
        // Two hearts already faded once go from 252 to 249, and the two from the last frame go
        // from 255 to 252.
        assertEquals(List.of(249, 249, 252, 252), alphas(host));
        host.run(6 * 83);
        // 83 more frames take 3 × 83 = 249 off each: 249 reaches 0 and 252 reaches 3.
        assertEquals(List.of(0, 0, 3, 3), alphas(host));
        host.run(6);
        // A heart at alpha 0 is still drawn once and is dropped on the next frame.
        assertEquals(List.of(0, 0), alphas(host));
        host.run(6);
        assertEquals(List.of(), alphas(host));
        // The hearts are removed from the stream's list, not just left undrawn.
        assertTrue(host.engine.touchStream.mObjectList.isEmpty());

        // On a size of no table, such as 1080x1920, the hearts start under the finger too.
        host = new WallpaperHost(1080, 1920);
        host.touch(MotionEvent.ACTION_MOVE, 540, 960);
        host.run(12);
        // A touch at the centre, (540, 960), gives a heart at (0, 0) from the centre.
        assertEquals(0, host.drawnOf(HEART_LIGHT_MAX).get(0).left(), 0);
        assertEquals(0, host.drawnOf(HEART_LIGHT_MAX).get(0).top(), 0);
    }

    /**
     * The alphas of the last frame's HEART_LIGHT_MAX draws, in drawing order.
     */
    static List<Integer> alphas(WallpaperHost host) {
        return host.drawnOf(HEART_LIGHT_MAX).stream().map(WallpaperHost.Drawn::alpha).toList();
    }
}
