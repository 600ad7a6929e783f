package com.ralrefen.android.loveCrittersLite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the part of Android's wallpaper binding, which Robolectric does not have: it creates the
 * service, takes the engine from onCreateEngine(), gives the engine's holder a surface of the
 * display's size drawn into a Bitmap, and calls the engine as the system does. The main looper
 * runs the engine's own redraw loop.
 */
class WallpaperHost {

    final LoveCrittersLiteWallpaperService service;
    final LoveCrittersLiteWallpaperService.LoveCrittersEngine engine;
    final BaseSurfaceHolder holder;
    /** What the surface shows. */
    Bitmap screen;
    /** Frames posted so far. */
    int frames;
    /** What the last frame drew, in order; hearts at positions from the screen centre. */
    final List<Drawn> drawn = new ArrayList<>();

    record Drawn(Bitmap bitmap, float left, float top, int alpha) {

        /** The colour at the bitmap's centre, which tells the placeholder pictures apart. */
        int colour() {
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    WallpaperHost(int width, int height) throws Exception {
        setDisplay(width, height);
        service = Robolectric.setupService(LoveCrittersLiteWallpaperService.class);
        engine = (LoveCrittersLiteWallpaperService.LoveCrittersEngine) service.onCreateEngine();
        holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = new BitmapSurface();
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        changeSurface(width, height);
        engine.onVisibilityChanged(true);
    }

    private static void setDisplay(int width, int height) {
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-"
                + (width > height ? "land" : "port") + "-mdpi");
    }

    /**
     * The display takes the new size, as when the device rotates, and the surface follows a
     * moment later (Display caches its size for 20 ms).
     */
    void resize(int width, int height) {
        setDisplay(width, height);
        run(21);
        changeSurface(width, height);
    }

    private void changeSurface(int width, int height) {
        screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        holder.setSurfaceFrameSize(width, height);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
    }

    /** Lets the main looper run for that long. */
    void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The draws of the last frame whose bitmap shows that colour. */
    List<Drawn> drawnOf(int colour) {
        return drawn.stream().filter(d -> d.colour() == colour).toList();
    }

    /** Passes a touch event with one pointer per (x, y) pair. */
    void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private class BitmapSurface extends Surface {

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            drawn.clear();
            return new Canvas(screen) {
                @Override
                public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                    drawn.add(new Drawn(bitmap, left, top, paint == null ? 255 : paint.getAlpha()));
                    super.drawBitmap(bitmap, left, top, paint);
                }
            };
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }
}
