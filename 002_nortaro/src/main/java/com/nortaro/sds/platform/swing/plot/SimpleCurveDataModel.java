/*
 * Serves curves held as a raw List whose elements are IPlotData arrays, one array per curve; every
 * point accessor casts the element and indexes into it. The edges are fixed floats, top 100,
 * bottom 0, left 0, right 1, until a setter changes them. setCurves replaces the whole list and
 * fires a curve family event, while the edge setters fire nothing.
 */
package com.nortaro.sds.platform.swing.plot;

import java.util.ArrayList;
import java.util.List;

/*
 * A simple curve model for the curve panel.
 */
public class SimpleCurveDataModel extends ICurveFamilyAdapter {
	/**
	 * Every element must be an IPlotData[]; any other element type fails with a ClassCastException
	 * at the first access.
	 */
	List curves;

	private float top = 100;
	private float bottom = 0;
	private float left = 0;
	private float right = 1;

	public SimpleCurveDataModel() {
		curves = new ArrayList();
	}

	public void setCurves(List curves) {
		this.curves = curves;
		// Fired after the swap so listeners reading the model see the new list; a null list makes
		// later accessors throw.
		fireCurveFamilyEvent();
	}

	@Override
	public float getCurvePointX(int curveIndex, int ptIndex) {
		// An out-of-range curve index throws from List.get, an out-of-range point index from the
		// array access.
		return ((IPlotData[]) curves.get(curveIndex))[ptIndex].getX();
	}

	@Override
	public float getCurvePointY(int curveIndex, int ptIndex) {
		return ((IPlotData[]) curves.get(curveIndex))[ptIndex].getY();
	}

	@Override
	public int getCurvePointCount(int curveIndex) {
		return ((IPlotData[]) curves.get(curveIndex)).length;
	}

	@Override
	public int getCurveCount() {
		return curves.size();
	}

	@Override
	public IPlotData getValueAt(int curveIndex, int pointIndex) {
		IPlotData curve[] = (IPlotData[]) curves.get(curveIndex);
		return curve[pointIndex];
	}

	@Override
	public float getCurveFamilyEdgeTop() {
		return top;
	}

	@Override
	public float getCurveFamilyEdgeBottom() {
		return bottom;
	}

	@Override
	public float getCurveFamilyEdgeLeft() {
		return left;
	}

	@Override
	public float getCurveFamilyEdgeRight() {
		return right;
	}

	public void setCurveFamilyEdgeTop(float top) {
		this.top = top;
	}

	public void setCurveFamilyEdgeBottom(float bottom) {
		this.bottom = bottom;
	}

	public void setCurveFamilyEdgeLeft(float left) {
		this.left = left;
	}

	public void setCurveFamilyEdgeRight(float right) {
		this.right = right;
	}
}
