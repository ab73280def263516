/*
 * Holds one curve's points as parallel x and y float arrays, filled either by the array
 * constructor or by collecting points with addPoint and then calling flatten. Until flatten runs,
 * points added with addPoint are not seen by getPointCount, getPointX or getPointY, which read
 * only the arrays. Color and name are plain fields, every point reports as not ignored and the
 * curve always reports as visible.
 */
package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.util.Vector;

public class CurveHolder implements ICurveDataModel {

    private Color mColor  = Color.red;
    private String mName = "";

    private Vector mPoints = new Vector();

    private float[] mXArray = null;
    private float[] mYArray = null;

    public CurveHolder() {
    }

    /**
     * Rejects null arrays and arrays of unequal length, so getPointX and getPointY can use one
     * index for both; the passed arrays are stored directly, not copied.
     */
    public CurveHolder(float[] xArray, float[] yArray) {

        if (xArray == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(CurveHolder.class,"CurveHolder.NULL_XARRAY"));
        }
        if (yArray == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(CurveHolder.class,"CurveHolder.NULL_YARRAY"));
        }

        if (xArray.length != yArray.length) {
            throw new IllegalArgumentException(I18nHelper.getMessage(CurveHolder.class,"CurveHolder.SIZE_MISMATCH"));
        }

        mXArray = xArray;
        mYArray = yArray;
    }

    public void setColor(Color newColor) {
        mColor  =  newColor;
    }

    public Color getColor() {
        return mColor;
    }

    public void setName(String newName) {
        mName = newName;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns 0 while no arrays exist, as after the no-argument constructor before flatten.
     */
    public int getPointCount() {
        return mXArray == null ? 0 : mXArray.length;
    }

    public boolean getPointIgnore(int ptIndex) {
        return false;
    }

    public float getPointX(int ptIndex) {
        return mXArray[ptIndex];
    }

    public float getPointY(int ptIndex) {
        return mYArray[ptIndex];
    }

    public boolean getVisible() {
        return true;
    }

    public float[] getXArray() {
        return mXArray;
    }

    public float[] getYArray() {
        return mYArray;
    }

    /********************************* Public Methods *********************************/

    public void addPoint(float x, float y) {
        mPoints.addElement(new CurvePoint(x, y));
    }

    /**
     * Copies the buffered points into new arrays in insertion order, then sets the buffer to null,
     * so every addPoint call must come before this.
     */
    public void flatten() {
        int count = mPoints.size();

        mXArray = new float[count];
        mYArray = new float[count];

        CurvePoint cp;

        for (int i = 0; i < count; i++) {
            cp = (CurvePoint)(mPoints.elementAt(i));
            mXArray[i] = cp.mX;
            mYArray[i] = cp.mY;
        }

        mPoints = null;
    }

    /********************************* Nested Classes *********************************/

    protected class CurvePoint {
        public float mX;
        public float mY;

        public CurvePoint(float x, float y) {
            mX = x;
            mY = y;
        }
    }
}
