package com.ralrefen.android.loveCrittersLite;

/**
 * Per-resolution tables, indexed by the engine's mResolution: 0 320x480, 1 480x800, 2 480x854,
 * 3 540x960, 4 600x1024, 5 800x1280, 6 720x1280.
 */
public class LCSetup {

    public static final int[] birds = {R.drawable.birds, R.drawable.birds, R.drawable.birds_854,
            R.drawable.birds_qhd, R.drawable.birds_wsvga, R.drawable.birds_wxga, R.drawable.birds_wxga};
    public static final int[] birds_land = {R.drawable.birds_land, R.drawable.birds_land,
            R.drawable.birds_land_854, R.drawable.birds_qhd_land, R.drawable.birds_wsvga_land,
            R.drawable.birds_wxga_land, R.drawable.birds_wxga_land};
    public static final int[] deer = {R.drawable.deer, R.drawable.deer, R.drawable.deer_854,
            R.drawable.deer_qhd, R.drawable.deer_wsvga, R.drawable.deer_wxga, R.drawable.deer_wxga};
    public static final int[] deer_land = {R.drawable.deer_land, R.drawable.deer_land,
            R.drawable.deer_land_854, R.drawable.deer_qhd_land, R.drawable.deer_wsvga_land,
            R.drawable.deer_wxga_land, R.drawable.deer_wxga_land};

    /**
     * Where the hearts are emitted, {x, y} from the screen centre: on the centre line, a tenth of
     * the screen height below the middle.
     */
    public static final float[][] offsets_birds = {{0, 48}, {0, 80}, {0, 85}, {0, 96}, {0, 102},
            {0, 128}, {0, 128}};
    public static final float[][] offsets_birds_land = {{0, 32}, {0, 48}, {0, 48}, {0, 54},
            {0, 60}, {0, 80}, {0, 72}};
    public static final float[][] offsets_deer = offsets_birds;
    public static final float[][] offsets_deer_land = offsets_birds_land;
}
