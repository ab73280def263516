package com.nortaro.algorithms.sds.expression.numerics;

import com.nortaro.algorithms.sds.expression.FlagBits;
import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.util.CheckParam;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.math.stat.regression.SimpleRegression;

public class NumericUtilities {

    /**
     * Calculates the linear least squares regression for (x,y) values. This means the
     * sum of the squares of the distances from the datapoints to the resulting line is
     * minimal for the returned line. Given the line y = m*x+b, this function returns the
     * values for m and b, and the squared correlation coefficient (r^2) representing the
     * accuracy of the regression. The term correlation coefficient as it is used by most
     * people implies both the accuracy of the regression and the polarity of the slope.
     */
    public static SimpleRegression lineFit(double[] xVals, double[] yVals) {
        // Both arrays must pair up one to one and give at least two points.
        CheckParam.assertTrue( xVals.length == yVals.length );
        CheckParam.assertTrue( xVals.length >= 2 );

        SimpleRegression result = new SimpleRegression();
        for (int i=0; i < xVals.length; i++) {
            result.addData(xVals[i], yVals[i]);
        }

        return result;
    }

    /**
     * Calculates the linear least squares regression for (x,y) values. This means the
     * sum of the squares of the distances from the datapoints to the resulting line is
     * minimal for the returned line. Given the line y = m*x+b, this function returns the
     * values for m and b, and the squared correlation coefficient (r^2) representing the
     * accuracy of the regression. The term correlation coefficient as it is used by most
     * people implies both the accuracy of the regression and the polarity of the slope.
     */
    public static SimpleRegression lineFit(Collection<? extends Number> xVals, Collection<? extends Number> yVals) {
        CheckParam.assertTrue( xVals.size() == yVals.size() );
        CheckParam.assertTrue( xVals.size() >= 2 );

        SimpleRegression result = new SimpleRegression();

        // Pairs are taken in each collection's iteration order, so both must iterate in matching
        // order.
        Iterator<? extends Number> itY = yVals.iterator();
        for ( Number d : xVals) {
            Number dY = itY.next();
            result.addData(d.doubleValue(), dY.doubleValue());
        }

        return result;
    }

    /**
     * Returns a bit set; 0 means both checks pass.
     */
    public static int checkCVSD(IStats obj, double maxCV, double maxSD) {
        int flags = 0;

        double sd = obj.getSD();

        double cv = Math.abs(sd / obj.getMean());
        if (!Double.isNaN(cv) && cv > maxCV) { flags = flags | FlagBits.SA.HIGH_CV; }
        // A NaN sd sets neither flag, since the CV is then NaN too.
        if (!Double.isNaN(sd) && sd > maxSD) { flags = flags | FlagBits.SA.HIGH_SD; }

        return flags;
    }
}
