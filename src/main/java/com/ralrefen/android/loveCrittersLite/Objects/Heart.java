/*
 * Moving heart that holds a position, a start point and velocity ranges. It draws a random
 * velocity in each range and advances by elapsed time. Past its bounds, it returns to the start
 * with fresh velocities.
 */
package com.ralrefen.android.loveCrittersLite.Objects;

import android.graphics.Bitmap;

import java.util.Random;

class Heart
{
    public float xPos;
    public float yPos;
    float xOriginal;
    float yOriginal;
    float xVelMin;
    float xVelMax;
    float yVelMin;
    float yVelMax;
    float xVel;
    float yVel;
    public Bitmap heartImg;
    public static Random RANDOM = new Random(System.nanoTime());
    public int mAlpha = 255;
    boolean mLandscape = false;
    public boolean offScreen = false;

    public Heart(float x, float y, float xVelocityMin, float xVelocityMax, float yVelocityMin, float yVelocityMax, Bitmap img, boolean land)
    {
        xPos = x;
        yPos = y;
        xOriginal = xPos;
        yOriginal = yPos;

        xVelMin = xVelocityMin;
        xVelMax = xVelocityMax;

        yVelMin = yVelocityMin;
        yVelMax = yVelocityMax;

        xVel = determineVelocityX();
        yVel = determineVelocityY();
        
        mLandscape = land;

        heartImg = img;
    }

    public void move(float width, float height, long deltaTime)
    {
        // update position
        xPos += xVel * deltaTime / 75;
        // Velocity is scaled by elapsed time over 75, so an xVel of 0.5 with a deltaTime of 150
        // moves 1 unit.
        yPos += yVel * deltaTime / 75;
        
        // The bounds are half the width and height around zero, with 24 extra units on the left.
        // On y, only a value below -height/2 triggers a reset.
        if ((xPos > width/2)||(xPos < ((-width/2)-24))||(yPos < ((-height/2))))
        {
        	resetHeart();
        }
    }

    // when heart is off screen figuratively or perhaps literally
    private void resetHeart()
    {
        xPos = xOriginal;
        yPos = yOriginal;
        xVel = determineVelocityX();
        yVel = determineVelocityY();
    }

    // determine an arbitrary (random) x-coordinate velocity
    private float determineVelocityX()
    {
    	if (xVelMin == xVelMax)
		{
			return xVelMax;
		}
		else
		{
			// nextFloat is in [0,1), so the result lies in [min, max). For example, min -0.5, max
			// 0.5 and a draw of 0.25 give -0.25.
			return RANDOM.nextFloat()*(xVelMax - xVelMin) + xVelMin;
		}
    }

    // determine an arbitrary (random) y-coordinate velocity
    private float determineVelocityY()
    {
    	if (yVelMin == yVelMax)
		{
			return yVelMax;
		}
		else
		{
			return RANDOM.nextFloat()*(yVelMax - yVelMin) + yVelMin;
		}
    }
}
