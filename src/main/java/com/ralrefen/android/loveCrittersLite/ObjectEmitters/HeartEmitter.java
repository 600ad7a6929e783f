/*
 * Keeps a growing pool of large hearts that start at one emitter point and are moved and drawn
 * once per frame. The constructor seeds the pool with the minimum count, and each DrawEmitter call
 * moves and draws every heart, then adds one more until the maximum is reached. Hearts are never
 * removed: Heart.move sends a heart back to the start point with new random velocities once it
 * leaves its bounds.
 */
package com.ralrefen.android.loveCrittersLite.ObjectEmitters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ralrefen.android.loveCrittersLite.Objects.FloatingLargeHeart;

import java.util.ArrayList;
import java.util.Random;

/**
 * An emitter that handles moving objects to the background.
 * 
 */
public class HeartEmitter 
{

    public static Random RANDOM = new Random(System.nanoTime());
    private float _xPoint;
    private float _yPoint;
    private float _xVelMin = 0;
    private float _xVelMax = 0;
    private float _yVelMin = 0;
    private float _yVelMax = 0;
    private FloatingLargeHeart mTempHeart;
    private int mWidth;
    private int mHeight;
    private Bitmap mImage;
    private Resources mRes;
    private int mMinObjs;
    private int mMaxObjs;
    private int mCount;
    private boolean mLandscape = false;
    private ArrayList<FloatingLargeHeart> mObjectList = new ArrayList<FloatingLargeHeart>();

    /**
     * The emitter is instantiated with the passed x, y and the parameters needed to create a new object for
     * each emission.
     */
    public HeartEmitter (float x, float y, int minObjects, int maxObjects, float xVelMin, float xVelMax, float yVelMin, float yVelMax, Bitmap img, Resources res, boolean landscape)
    {
        mRes = res;
    	mMinObjs = minObjects;
        mMaxObjs = maxObjects;
    	mImage = img;
        this._xPoint = x;
        this._yPoint = y;
        this._xVelMin = xVelMin;
        this._xVelMax = xVelMax;
        this._yVelMin = yVelMin;
        this._yVelMax = yVelMax;
        // mCount is the pool size and stays equal to mObjectList's size, because it is only raised
        // together with an add.
        mCount = mMinObjs;
        mLandscape = landscape;
        for (int i=0; i<mCount; i++)
        {
        	mObjectList.add(new FloatingLargeHeart(this._xPoint, this._yPoint, xVelMin, xVelMax, yVelMin, yVelMax, mImage, mLandscape));
        }
    }
    
    public void DrawEmitter(Canvas c, float width, float height, long dT)
    {
    	for (int ii=0; ii<mCount; ii++)
    	{
    		mTempHeart = mObjectList.get(ii);
    		mTempHeart.move(width, height, dT);
    		c.drawBitmap(mTempHeart.heartImg, mTempHeart.xPos, mTempHeart.yPos, null);
    	}
    	
    	// The pool grows by one heart per frame: with min 3 and max 5 the frames draw 3, 4, 5, 5
    	// hearts. The heart added here is first drawn on the next call. If minObjects is not below
    	// maxObjects, the pool never grows.
    	if (mCount < mMaxObjs)
    	{
    		mCount++;
    		mObjectList.add(new FloatingLargeHeart(this._xPoint, this._yPoint, this._xVelMin, this._xVelMax, this._yVelMin, this._yVelMax, mImage, mLandscape));
    	}
    }
}
