/*
 * Touch heart that lowers its alpha by a fixed step per fadeOut call. It flags itself off screen
 * when faded out, or in move when it passes bounds chosen by screen height.
 */
package com.ralrefen.android.loveCrittersLite.Objects;

import android.graphics.Bitmap;

public class TouchHeart extends Heart
{
	/**
	 * This field hides Heart's field of the same name. This class sets this one, and callers that
	 * hold a TouchHeart reference read it.
	 */
	public boolean offScreen = false;
	public int mFadeSpeed = 3;
    public TouchHeart(float x, float y, float xVelocityMin, float xVelocityMax, float yVelocityMin, float yVelocityMax, Bitmap img, boolean land)
    {
        super(x, y, xVelocityMin, xVelocityMax, yVelocityMin, yVelocityMax, img, land);
        // The fade step comes from the minimum x velocity, truncated, so 3.9 gives 3. A value
        // under 1 gives 0 or less, and the alpha then never drops.
        mFadeSpeed = (int) xVelocityMin;
    }
    
    @Override
    public void move(float width, float height, long deltaTime)
    {
        // update position
        xPos += xVel * deltaTime / 75;
        yPos += yVel * deltaTime / 75;
        
        // These four heights have fixed bounds; any other height takes half the given size. Bounds
        // are half the screen, e.g. 480x800 gives ±240 and -400.
        if (height == 480) //320x480
        {
        	if ((xPos > 160)||(xPos < -160)||(yPos < -240))
        	{
        		offScreen = true;
        	}
        }
        else if (height == 800) //480x800
        {
        	if ((xPos > 240)||(xPos < -240)||(yPos < -400))
        	{
        		offScreen = true;
        	}
        }
        else if (height == 854) //480x854
        {
        	if ((xPos > 240)||(xPos < -240)||(yPos < -427))
        	{
        		offScreen = true;
        	}
        }
        else if (height == 960) //480x960
        {
        	if ((xPos > 240)||(xPos < -240)||(yPos < -480))
        	{
        		offScreen = true;
        	}
        }
        else if ((xPos > width/2)||(xPos < -width/2)||(yPos < -height/2))
        {
        	offScreen = true;
        }
    }
    
    public void fadeOut()
    {
    	// At the default step of 3, alpha goes 255, 252 and so on, and reaches 0 on call 85.
    	mAlpha = mAlpha - mFadeSpeed;
    	if (mAlpha <= 0)
    	{
    		offScreen = true;
    	}
    }
}
