/*
 * Supplies two fixed sample curves for a scatter plot, each with ten points at x = 0 to 9: one
 * with y = x squared and one with y = x squared plus x. Construction fills the arrays and then
 * sets the world window, and the edge getters report that window shifted by the pan offsets.
 */
package com.nortaro.sds.platform.swing.plot.amp;

public class AmpPlotDataModel extends GenericScatterPlotDataModel {

	float	x[];
	float	y1[];
	float	y2[];
	
	int		n			= 10;

    public AmpPlotDataModel() {
		init();
	}

    @Override
	public int getCurveCount()                      {return 2;}

    @Override
	public float getCurveFamilyEdgeBottom()   {return mWorldBottom + mWorldPanDy;}

    @Override
	public float getCurveFamilyEdgeLeft()     {return mWorldLeft + mWorldPanDx;}

    @Override
	public float getCurveFamilyEdgeRight()    {return mWorldRight + mWorldPanDx;}

    @Override
	public float getCurveFamilyEdgeTop()      {return mWorldTop + mWorldPanDy;}

    @Override
	public String getCurveName(int curveIndex)                      {return "Curve-" + curveIndex;}

    @Override
	public int getCurvePointCount(int curveIndex)                   {return n;}

    @Override
	public float getCurvePointX(int curveIndex, int ptIndex)        {return x[ptIndex];}

    @Override
	public float getCurvePointY(int curveIndex, int ptIndex)        {if(curveIndex == 0)return y1[ptIndex]; else if(curveIndex==1)return y2[ptIndex];else return 0;}

    @Override
	public String getTickCaptionX(float x)
	{
		// Tick captions scale world x by 40, so x = 2.5 shows as "100.0".
		return Float.toString(40f * x);
	}

	private void init() {
		// Generate the sample curve data.
		x = new float[n];
		y1 = new float[n];
		y2 = new float[n];
		for (int i = 0; i < n; i++) {
			x[i] = i;
			y1[i] = i*i;
			y2[i] = i*i+i;
		}
		initWorld();
	}

	private void initWorld() {
		mInitialWorldRight = 100;
		mInitialWorldTop = 100;
		setWorldBottom(0);
		setWorldLeft(0);
		setWorldRight(10);
		setWorldTop(100);
		// With left 0, right 10 and pan dx -2, the left edge getter returns -2 and the right edge
		// getter returns 8.
		setWorldPanDx(-2);
		setWorldPanDy(0);
	}
}
