/*
 * Draws a list of touch hearts that fade a step each frame, and drops those whose fade has
 * finished. Hearts reach the public mObjectList from outside the code here, since neither
 * constructor creates any. DrawEmitter fades and draws every listed heart, then swaps in the
 * survivors for the next frame.
 */
package com.ralrefen.android.loveCrittersLite.ObjectEmitters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralrefen.android.loveCrittersLite.Objects.TouchHeart;

import java.util.ArrayList;
import java.util.Random;

/**
 * An emitter that handles moving objects to the background.
 * 
 */
public class TouchHeartEmitter 
{

    public static Random RANDOM = new Random(System.nanoTime());
    public float _xPoint;
    public float _yPoint;
    private float _xVelMin = 0;
    private float _xVelMax = 0;
    private float _yVelMin = 0;
    private float _yVelMax = 0;
    private int mWidth;
    private int mHeight;
    private Bitmap mImage;
    private Resources mRes;
    private int minObjs;
    private int maxObjs;
    private Paint mPaint = new Paint();
    private ArrayList<TouchHeart> mTempList = new ArrayList<TouchHeart>();
    public ArrayList<TouchHeart> mObjectList = new ArrayList<TouchHeart>();

    /**
     * The emitter is instantiated with the passed x, y and the parameters needed to create a new object for
     * each emission.
     */
    public TouchHeartEmitter (float x, float y, float xVelMin, float xVelMax, float yVelMin, float yVelMax, Bitmap img, Resources res)
    {
        mRes =res;
        mImage = img;
        _xPoint = x;
        _yPoint = y;
        _xVelMin = xVelMin;
        _xVelMax = xVelMax;
        _yVelMin = yVelMin;
        _yVelMax = yVelMax;
    }
    
    public TouchHeartEmitter (float x, float y, int minObj, int maxObj, Bitmap img, Resources res)
    {
    	mRes = res;
    	minObjs = minObj;
    	maxObjs = maxObj;
    	mImage = img;
    	_xPoint = x;
    	_yPoint = y;
    	_xVelMin = -0.5f;
    	_xVelMax = 0.5f;
    	_yVelMin = -1f;
    	_yVelMax = -2f;
    }
    
    public void DrawEmitter(Canvas c, float width, float height, long dT)
    {
    	TouchHeart h;
    	// The size is read once, before the list is replaced. An empty list skips all work.
    	int hl = mObjectList.size();
    	if (hl > 0)
    	{
    		for (int ii=0; ii<hl; ii++)
        	{
        		h = mObjectList.get(ii);
        		// Fading runs before drawing. A heart whose alpha just reached zero or below is
        		// still drawn this frame, but it is left out of the next frame's list.
        		h.fadeOut();
        		if (h.offScreen == false)
        		{
        			mTempList.add(h);
        		}
        		// One Paint is shared, and its alpha is set again for each heart before that heart
        		// is drawn.
        		mPaint.setAlpha(h.mAlpha);
        		c.drawBitmap(h.heartImg, h.xPos, h.yPos, mPaint);
        	}
        	// A copy is taken because mTempList is cleared right after and reused as scratch.
        	// Assigning it directly would empty the live list.
        	mObjectList = (ArrayList<TouchHeart>) mTempList.clone();
        	mTempList.clear();
    	}
    }

}
