/*
 * Runs a live wallpaper that paints a background picture scaled to the display, with two streams
 * of heart images sent out from a point chosen per picture and screen size, plus hearts under
 * moving fingers when touch is enabled. The engine reads its settings from shared preferences and
 * rebuilds bitmaps and emitters in generateHeartStream whenever a preference or the surface
 * changes. drawFrame is the render loop: it paints the background, lets each emitter draw using
 * the elapsed milliseconds, and reposts itself on a Handler every 6 ms while visible. onTouchEvent
 * only records up to five pointer positions, and drawTouchPoint turns them into new hearts on each
 * frame, in coordinates around the screen center.
 */
package com.ralrefen.android.loveCrittersLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ralrefen.android.loveCrittersLite.ObjectEmitters.HeartEmitter;
import com.ralrefen.android.loveCrittersLite.ObjectEmitters.TouchHeartEmitter;
import com.ralrefen.android.loveCrittersLite.Objects.TouchHeart;

public class LoveCrittersLiteWallpaperService extends WallpaperService {

    /**
     * Name of the private preferences file that the engine reads its settings from and listens to.
     */
    public static final String SHARED_PREFS_NAME = "lovecritterslitesettings";
    /**
     * Holds the engine from the latest onCreateEngine call; each call builds a new engine and
     * replaces this reference.
     */
    private LoveCrittersEngine mEngine;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {

        mEngine = new LoveCrittersEngine();

        return mEngine;
    }

    class LoveCrittersEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Emitters are rebuilt by generateHeartStream and drawn in drawHearts; null checks there
         * cover a frame before they exist.
         */
        HeartEmitter bigHeartStream;
        HeartEmitter smallStream;
        TouchHeartEmitter touchStream;
        long now;
        /**
         * Milliseconds between the last two drawFrame calls, passed to each emitter so motion
         * follows real time rather than the frame count.
         */
        long deltaMillis;
        /**
         * Handler() binds to the looper of the thread that constructs the engine, so mDrawCube
         * runs on that thread.
         */
        private final Handler mHandler = new Handler();
        private float mOffset;
        private float mWidth;
        private float mHeight;
        private float mCenterX;
        private float mCenterY;
        private boolean mVisible;
        /**
         * Five pointer slots; -1 in either array marks a slot as empty, since drawTouchPoint only
         * uses slots where both coordinates are at least 0.
         */
        private float[] mTouchArrayX = {-1, -1, -1, -1, -1};
        private float[] mTouchArrayY = {-1, -1, -1, -1, -1};
        /**
         * Index into the LCSetup tables, picked from the display size in generateHeartStream (0 to
         * 6).
         */
        private int mResolution;
        //adjusted values
        final float DENSITY = getResources().getDisplayMetrics().density;
        final Display DISPLAY = ((WindowManager) LoveCrittersLiteWallpaperService.this
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        /**
         * Density-scaled steps passed to the emitters; for example, with density 1.5, X_NEG_6 is
         * -6 * 1.5 + 0.5 = -8.5 and X_POS_6 is 9.5.
         */
        float X_NEG_6 = -6 * DENSITY + 0.5f;
        float X_NEG_4 = -4 * DENSITY + 0.5f;
        float X_NEG_2 = -2 * DENSITY + 0.5f;
        float X_POS_2 = 2 * DENSITY + 0.5f;
        float X_POS_4 = 4 * DENSITY + 0.5f;
        float X_POS_6 = 6 * DENSITY + 0.5f;
        float Y_NEG_4 = -4 * DENSITY + 0.5f;
        float Y_NEG_6 = -6 * DENSITY + 0.5f;
        private Bitmap mBackgroundImage;
        private Bitmap mHeartImg;
        private Bitmap mHeartImgSmall;
        private Bitmap mHeartImgLight;
        private int mTouchFadeSpeed = 3;
        /**
         * Posted to mHandler by drawFrame to run the next frame.
         */
        private final Runnable mDrawCube = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        public boolean mLandscape = false;
        private boolean mTouchEnabled = false;

        private Resources mRes;
        private SharedPreferences mPrefs;

        LoveCrittersEngine() {

            mRes = getResources();

            // Listener is registered here and removed in onDestroy, so preference edits rebuild
            // the streams only while the engine lives.
            mPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            // A null key runs the full rebuild once, so bitmaps and emitters exist before the
            // first frame.
            onSharedPreferenceChanged(mPrefs, null);
        }

        /**
         * Any changed key triggers a full rebuild, since the key is not checked.
         */
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            generateHeartStream();
        }

        /**
         * Starts at engine creation, so the first frame's deltaMillis spans the time from
         * construction to that frame.
         */
        long prev = System.currentTimeMillis();
        private long mStartTime = SystemClock.elapsedRealtime();

        /**
         * Decodes the heart and background bitmaps and builds the emitters from the current
         * preferences and display size; both the constructor and onSurfaceChanged call it.
         */
        private void generateHeartStream() {

            // Sizes come from the display, not the surface, so the background is scaled to the
            // full screen.
            int height = DISPLAY.getHeight();
            int width = DISPLAY.getWidth();

            //shared preferences
            int heartsQuantity = Integer.parseInt(mPrefs.getString("heartsQuantity", "1"));
            // Preference values are stored as strings; a value that is not a number makes
            // Integer.parseInt throw NumberFormatException.
            int heartsStyle = Integer.parseInt(mPrefs.getString("heartsStyle", "1"));
            int imageChoice = Integer.parseInt(mPrefs.getString("backgroundImage", "0"));
            int imageId = R.drawable.birds;
            boolean tallImage = false;
            mTouchFadeSpeed = Integer.parseInt(mPrefs.getString("heartsSpeed", "3"));
            mTouchEnabled = mPrefs.getBoolean("touchHeartsEnabled", true);

            //determine the right resolution/problem area
            if (height == 320 || width == 320) {

                mResolution = 0;
            } else if ((height == 800 && width == 480) ||
                    (width == 800 && height == 480)) {

                mResolution = 1;
            } else if (height == 720 || width == 720) {

                imageId = R.drawable.birds_wxga;
                mResolution = 6;
            } else if (height == 854 || width == 854) {

                imageId = R.drawable.birds_854;
                mResolution = 2;
            } else if (height == 960 || width == 960) {

                imageId = R.drawable.birds_qhd;
                mResolution = 3;
            } else if (height == 1024 || width == 1024) {

                imageId = R.drawable.birds_wsvga;
                mResolution = 4;
            } else if (height == 1280 || width == 1280) {

                imageId = R.drawable.birds_wxga;
                mResolution = 5;
            } else {

                // Sizes matched by no test share index 0 with 320 displays; their offsets are
                // scaled below.
                mResolution = 0;
            }

            //if we're forcing, or currently using landscape mode preference
            boolean localLandscape = false;
            if (width > height) {

                localLandscape = true;
            }

            // Once mLandscape is true this branch keeps it true; onSurfaceChanged is what sets it
            // back to false for a portrait surface.
            if (mLandscape || localLandscape) {

                mLandscape = true;

                if (mLandscape)
                    imageId = LCSetup.birds_land[mResolution];
                else
                    imageId = LCSetup.birds[mResolution];
            }

            // The deer picture replaces whichever birds image was chosen above.
            if (imageChoice == 1) {

                if (mLandscape)
                    imageId = LCSetup.deer_land[mResolution];
                else
                    imageId = LCSetup.deer[mResolution];
            }

            float x = 0, y = 0;
            //set the hearts' images
            if (heartsStyle == 0) {

                mHeartImg = BitmapFactory.decodeResource(mRes, R.drawable.heart);
                mHeartImgSmall = BitmapFactory.decodeResource(mRes, R.drawable.heart_small);
                mHeartImgLight = BitmapFactory.decodeResource(mRes, R.drawable.heart_light);
            } else if (heartsStyle == 1) {

                mHeartImg = BitmapFactory.decodeResource(mRes, R.drawable.heart_max);
                mHeartImgSmall = BitmapFactory.decodeResource(mRes, R.drawable.heart_small_max);
                mHeartImgLight = BitmapFactory.decodeResource(mRes, R.drawable.heart_light_max);
            }

            //set the offsets where the hearts are emitted
            if (imageChoice == 0) {

                if (mLandscape) {

                    x = LCSetup.offsets_birds_land[mResolution][0];
                    y = LCSetup.offsets_birds_land[mResolution][1];
                } else {

                    x = LCSetup.offsets_birds[mResolution][0];
                    y = LCSetup.offsets_birds[mResolution][1];
                }
            } else if (imageChoice == 1) {

                if (mLandscape) {

                    x = LCSetup.offsets_deer_land[mResolution][0];
                    y = LCSetup.offsets_deer_land[mResolution][1];
                } else {

                    x = LCSetup.offsets_deer[mResolution][0];
                    y = LCSetup.offsets_deer[mResolution][1];
                }
            }

            // Index 0 is also the fallback for a size of no table, so its offsets, set for
            // 320x480, are scaled to the display.
            if (mResolution == 0) {

                // For example, a portrait offset x of 100 on a 640-wide display becomes 100 * 640
                // / 320 = 200.
                x = x * width / (mLandscape ? 480 : 320);
                y = y * height / (mLandscape ? 320 : 480);
            }

            mBackgroundImage = BitmapFactory.decodeResource(mRes, imageId);

            // Scaling to the display size lets drawFrame draw the background at (0, 0) to cover
            // the screen.
            mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, width, height, true);

            // Quantity 1 and 2 have their own settings; every other value takes the last branch.
            if (heartsQuantity == 1) {

                if (tallImage) {

                    bigHeartStream =
                            new HeartEmitter(x, y, 1, 10, X_NEG_4, X_POS_4, X_NEG_4, Y_NEG_6, mHeartImg, mRes, mLandscape);
                    smallStream =
                            new HeartEmitter(x, y, 1, 6, X_NEG_4, X_POS_4, X_NEG_4, Y_NEG_4, mHeartImgSmall, mRes, mLandscape);
                } else {

                    bigHeartStream =
                            new HeartEmitter(x, y, 1, 10, X_NEG_6, X_POS_6, X_NEG_4, Y_NEG_6, mHeartImg, mRes, mLandscape);
                    smallStream =
                            new HeartEmitter(x, y, 1, 6, X_NEG_6, X_POS_6, X_NEG_4, Y_NEG_4, mHeartImgSmall, mRes, mLandscape);
                }
            } else if (heartsQuantity == 2) {

                if (tallImage) {

                    bigHeartStream =
                            new HeartEmitter(x, y, 8, 12, X_NEG_4, X_POS_4, X_NEG_4, Y_NEG_6, mHeartImg, mRes, mLandscape);
                    smallStream =
                            new HeartEmitter(x, y, 5, 7, X_NEG_4, X_POS_4, X_NEG_4, Y_NEG_4, mHeartImgSmall, mRes, mLandscape);
                } else {

                    bigHeartStream =
                            new HeartEmitter(x, y, 8, 12, X_NEG_6, X_POS_6, X_NEG_4, Y_NEG_6, mHeartImg, mRes, mLandscape);
                    smallStream =
                            new HeartEmitter(x, y, 5, 7, X_NEG_6, X_POS_6, X_NEG_4, Y_NEG_4, mHeartImgSmall, mRes, mLandscape);
                }
            } else {

                if (tallImage) {

                    bigHeartStream =
                            new HeartEmitter(x, y, 4, 8, X_NEG_4, X_POS_4, X_NEG_4, Y_NEG_6, mHeartImg, mRes, mLandscape);
                    smallStream =
                            new HeartEmitter(x, y, 3, 5, X_NEG_4, X_POS_4, X_NEG_4, Y_NEG_4, mHeartImgSmall, mRes, mLandscape);
                } else {

                    bigHeartStream =
                            new HeartEmitter(x, y, 4, 8, X_NEG_6, X_POS_6, X_NEG_4, Y_NEG_6, mHeartImg, mRes, mLandscape);
                    smallStream =
                            new HeartEmitter(x, y, 3, 5, X_NEG_6, X_POS_6, X_NEG_4, Y_NEG_4, mHeartImgSmall, mRes, mLandscape);
                }
            }

            // touchStream is built only when touch is enabled; drawHearts and drawFrame check
            // mTouchEnabled before using it.
            if (mTouchEnabled)
                touchStream =
                        new TouchHeartEmitter(x, y, mTouchFadeSpeed, 0, X_NEG_2, Y_NEG_4, mHeartImgLight, mRes);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {

            super.onCreate(surfaceHolder);

            // Without this the engine does not receive onTouchEvent calls.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {

            super.onDestroy();
            // Stops the draw loop and the preference callbacks so neither reaches this engine
            // after it is destroyed.
            mHandler.removeCallbacks(mDrawCube);
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {

            // drawFrame reads mVisible to decide whether to post the next frame, so hiding the
            // wallpaper stops the loop after at most one more frame.
            mVisible = visible;
            if (visible) {

                drawFrame();
            } else {

                // Removes any frame already posted so nothing is drawn while hidden.
                mHandler.removeCallbacks(mDrawCube);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            super.onSurfaceChanged(holder, format, width, height);

            mCenterX = width / 2.0f;
            mCenterY = height / 2.0f;
            mWidth = width;
            mHeight = height;

            // Setting mLandscape before the rebuild lets generateHeartStream pick the landscape or
            // portrait tables for the new surface.
            if (width > height)
                mLandscape = true;
            else
                mLandscape = false;

            //generate the streams again
            generateHeartStream();

            // drawFrame removes any pending post before reposting, so calling it here does not
            // start a second loop.
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {

            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {

            super.onSurfaceDestroyed(holder);

            // Clearing mVisible keeps drawFrame from posting again onto a surface that is gone.
            mVisible = false;
            mHandler.removeCallbacks(mDrawCube);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {

            // The offset is stored, then a frame is drawn right away.
            mOffset = xOffset;
            drawFrame();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

            if (mTouchEnabled) {
                // Only positions are recorded here; hearts are created on the next frame by
                // drawTouchPoint.
                int pointerCounter = event.getPointerCount();

                // The raw action is compared, so only plain ACTION_MOVE records positions; every
                // other action, such as a finger going down or up, clears all slots, so hearts
                // appear only while a finger moves.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    for (int i = 0; i < pointerCounter; i++) {

                        // Pointers past the fifth are ignored; slots above the current pointer
                        // count keep their old values until a non-move action clears them.
                        if (i < 5) {

                            mTouchArrayX[i] = event.getX(i);
                            mTouchArrayY[i] = event.getY(i);
                        }
                    }
                } else {

                    mTouchArrayX[0] = -1;
                    mTouchArrayX[1] = -1;
                    mTouchArrayX[2] = -1;
                    mTouchArrayX[3] = -1;
                    mTouchArrayX[4] = -1;
                    mTouchArrayY[0] = -1;
                    mTouchArrayY[1] = -1;
                    mTouchArrayY[2] = -1;
                    mTouchArrayY[3] = -1;
                    mTouchArrayY[4] = -1;
                }
            }

            super.onTouchEvent(event);
        }

        /**
         * Updates the surface size and elapsed time, draws one frame, then schedules the next one
         * while visible.
         */
        void drawFrame() {

            final SurfaceHolder holder = getSurfaceHolder();
            Rect frame = holder.getSurfaceFrame();

            int width = frame.width();
            int height = frame.height();
            mCenterX = width / 2.0f;
            mCenterY = height / 2.0f;
            mWidth = width;
            mHeight = height;

            now = System.currentTimeMillis();
            deltaMillis = now - prev;
            prev = now;

            Canvas c = null;

            try {

                // lockCanvas can return null, for example when the surface is not ready; the frame
                // is then skipped but the next one is still scheduled.
                c = holder.lockCanvas();

                if (c != null) {

                    c.drawBitmap(mBackgroundImage, 0, 0, null);
                    drawHearts(c, deltaMillis);

                    // Touch hearts are added after drawing, so they first appear in the next
                    // frame.
                    if (mTouchEnabled)
                        drawTouchPoint(c);
                }
            } finally {

                // The canvas is posted even if drawing throws; errors from unlockCanvasAndPost are
                // ignored so the finally block cannot throw.
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (Exception ex) {

                    }
                }
            }

            // Reschedule the next redraw
            mHandler.removeCallbacks(mDrawCube);
            if (mVisible) {
                // Reposting about every 6 ms gives at most about 166 frames per second, less when
                // drawing takes longer.
                mHandler.postDelayed(mDrawCube, 6);
            }
        }

        void drawHearts(Canvas c, long dT) {

            c.save();
            // Emitters draw around the screen center; restore undoes the translate so later
            // drawing on this canvas starts from (0, 0) again.
            c.translate(mCenterX, mCenterY);

            if (bigHeartStream != null)
                bigHeartStream.DrawEmitter(c, mWidth, mHeight, dT);

            if (smallStream != null)
                smallStream.DrawEmitter(c, mWidth, mHeight, dT);

            if (mTouchEnabled && touchStream != null)
                touchStream.DrawEmitter(c, mWidth, mHeight, dT);

            c.restore();
        }

        /**
         * Each frame adds one TouchHeart per active slot, so a held finger keeps spawning hearts.
         * Subtracting half the screen size turns touch coordinates into coordinates around the
         * center, matching the translate in drawHearts. For example, on 800x480 landscape, a touch
         * at (400, 240) becomes (0, 0). The halves are fixed per resolution index; index 0, also the
         * fallback for a size of no table, takes them from the surface.
         */
        void drawTouchPoint(Canvas c) {

            // Relies on touchStream being non-null, which holds because drawFrame calls this only
            // when mTouchEnabled is true and generateHeartStream then builds touchStream.
            for (int i = 0; i < 5; i++) {

                if ((mTouchArrayX[i] >= 0) && (mTouchArrayY[i] >= 0)) {

                    // Index 5 uses halves 640 and 400, matching a 1280x800 screen; portrait swaps
                    // them so x stays on the shorter side.
                    if (mResolution == 5) {

                        if (mLandscape)
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 640, mTouchArrayY[i] - 400,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                        else
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 400, mTouchArrayY[i] - 640,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                    } else if (mResolution == 6) {

                        // Index 6 uses 640 and 360, halves of 1280x720.
                        if (mLandscape)
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 640, mTouchArrayY[i] - 360,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                        else
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 360, mTouchArrayY[i] - 640,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                    } else if (mResolution == 4) {

                        // Index 4 uses 512 and 300, halves of 1024x600.
                        if (mLandscape)
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 512, mTouchArrayY[i] - 300,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                        else
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 300, mTouchArrayY[i] - 512,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                    } else if (mResolution == 3) {

                        // Index 3 uses 480 and 270, halves of 960x540.
                        if (mLandscape)
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 480, mTouchArrayY[i] - 270,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                        else
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 270, mTouchArrayY[i] - 480,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                    } else if (mResolution == 2) {

                        // Index 2 uses 427 and 240; 427 is half of 854 rounded up.
                        if (mLandscape)
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 427, mTouchArrayY[i] - 240,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                        else
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 240, mTouchArrayY[i] - 427,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                    } else if (mResolution == 1) {

                        // Index 1 uses 400 and 240, halves of 800x480.
                        if (mLandscape)
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 400, mTouchArrayY[i] - 240,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                        else
                            touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - 240, mTouchArrayY[i] - 400,
                                    mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                    } else {

                        // mCenterX and mCenterY come from the surface size read at the start of
                        // this frame's drawFrame.
                        touchStream.mObjectList.add(new TouchHeart(mTouchArrayX[i] - mCenterX, mTouchArrayY[i] - mCenterY,
                                mTouchFadeSpeed, 0, Y_NEG_4, Y_NEG_6, mHeartImgLight, false));
                    }
                }
            }
        }
    }
}
