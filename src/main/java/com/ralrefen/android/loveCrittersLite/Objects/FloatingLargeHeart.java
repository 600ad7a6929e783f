/*
 * A Heart whose velocity ranges, image and start point are passed straight to the base class.
 */
package com.ralrefen.android.loveCrittersLite.Objects;

import android.graphics.Bitmap;

public class FloatingLargeHeart extends Heart
{
    public FloatingLargeHeart(float x, float y, float xVelocityMin, float xVelocityMax, float yVelocityMin, float yVelocityMax, Bitmap img, boolean land)
    {
        super(x, y, xVelocityMin, xVelocityMax, yVelocityMin, yVelocityMax, img, land);
    }
}
