package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.util.GraphicsUtils;

import java.util.Vector;

public class GraphingUtil {
	
	/**
	 * Returns, in ascending order, each curve with a segment between consecutive points that
	 * GraphicsUtils.intersects reports inside the rectangle. Each curve appears at most once, and
	 * the result is an empty array, never null, when none match. Curves with fewer than two points
	 * have no segments and are never selected.
	 */
	public static int[] getCurveIndicesInsideRectangle(ICurveFamilyDataModel pCurves, double pCornerX, double pCornerY, double pWidth, double pHeight){
		int[] lclReturn = null;
		Vector lclV = new Vector();
		for (int i = 0; i < pCurves.getCurveCount(); i++){
			if (pCurves.getCurvePointCount(i) > 1){
				for (int j = 1; j < pCurves.getCurvePointCount(i); j++){
					double lclLineStartX = pCurves.getCurvePointX(i, j - 1);
					double lclLineStartY = pCurves.getCurvePointY(i, j - 1);
					double lclLineEndX = pCurves.getCurvePointX(i, j);
					double lclLineEndY = pCurves.getCurvePointY(i, j);
					if (GraphicsUtils.intersects(pCornerX, pCornerY, pWidth, pHeight, lclLineStartX, lclLineStartY, lclLineEndX, lclLineEndY) == true){
						lclV.add(new Integer(i));
						// One hit is enough; the curve's remaining segments are skipped.
						break;
					}//end of if (graphicsutils.intersects(... == true
				}//end of for j
			}//end of if (pCurves.getCurvePointCount(i) > 1)
		}//end of for i
		
		if (lclV.size() > 0){
			lclReturn = new int[lclV.size()];
			for (int i = 0; i < lclV.size(); i++){
				lclReturn[i] = ((Integer)lclV.get(i)).intValue();
			}
		}else{
			lclReturn = new int[0];
		}//end of if (lclV.size() > 0)...else...
		return lclReturn;
	}
	
	/**
	 * Determines if any segment of the curves crosses the square around the test point; if this is true it returns
	 * the index of the first such curve, otherwise it returns -1.
	 * 
	 * @param pCurves ICurveFamilyDataModel representing the curves
	 * @param pX center x of test point range
	 * @param pY center y of test point range
	 * @param pRadius radius of test point range
	 * @return index of the curve in the family, or -1 if no curve is on the point.
	 */
	public static int findCurveForPoint(ICurveFamilyDataModel pCurves, double pX, double pY, double pRadius){
		// Square of side 2 * pRadius centred on the point, e.g. (5, 5) with radius 1 gives corner
		// (4, 4) and width 2. The lowest matching curve index wins.
		double lclCornerX = pX - pRadius;
		double lclCornerY = pY - pRadius;
		double lclWidth = 2 * pRadius;
		double lclHeight = 2 * pRadius;
		int[] lclResult = getCurveIndicesInsideRectangle(pCurves, lclCornerX, lclCornerY, lclWidth, lclHeight);
		if (lclResult.length > 0){
			return lclResult[0];
		}
		return -1;
	}


}
