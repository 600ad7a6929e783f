package com.ralrefen.android.loveCrittersLite;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=WallpaperPreview): runs the wallpaper through the host,
 * drags a finger across it, rotates it, and saves what it shows as target/preview-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreview {

    @Test
    public void preview() throws Exception {
        WallpaperHost host = new WallpaperHost(480, 800);
        host.run(2000);
        save(host, "portrait");
        for (int i = 0; i < 40; i++) {
            host.touch(MotionEvent.ACTION_MOVE, 60 + 9 * i, 200 + 6 * i);
            host.run(12);
        }
        host.touch(MotionEvent.ACTION_UP, 420, 440);
        save(host, "touch");
        host.resize(800, 480);
        host.run(2000);
        save(host, "landscape");
    }

    private static void save(WallpaperHost host, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream("target/preview-" + name + ".png")) {
            host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
