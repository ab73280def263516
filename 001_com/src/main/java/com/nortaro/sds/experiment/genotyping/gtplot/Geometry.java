package com.nortaro.sds.experiment.genotyping.gtplot;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Static helpers: a normalized rectangle from two screen points, and fixed-decimal formatting.
 */
public class Geometry
{

    //=================================================================================================================
    public static Rectangle pointsToRect(Point p1, Point p2)
    {
        // Either corner order gives the same rectangle with non-negative size: (5,8) and (2,3)
        // give x 2, y 3, width 3, height 5. Equal points give zero size.
        int x = p1.x;
        int y = p1.y;
        int width = 0;
        int height = 0;
        if (p1.x > p2.x) {
            x = p2.x;
            width = p1.x - p2.x;
        }
        else {
            width = p2.x - p1.x;
        }

        if (p1.y > p2.y) {
            y = p2.y;
            height = p1.y - p2.y;
        }
        else {
            height = p2.y - p1.y;
        }

        return new Rectangle(x, y, width, height);
    }

    //=================================================================================================================
    public static String round(double d, int decimalPlaceCount)
    {
        // Rounds the magnitude and prepends the sign, so values of equal size format the same
        // apart from the "-".
        StringBuffer returnString = new StringBuffer();

        // TODO This whole method needs to be reviewed.
        // TODO This function should probably be in MathUtilities

        // Compute the sign.
        String sign = (d < 0) ? "-" : "";

        // Remove the sign from the number.
        d = Math.abs(d);

        // Store the whole number part.
        long i = (long) Math.floor(d);

        // e.g. 12.3952 -> 12.3952 - 12.0000 -> .3952 * 100 -> 39.52 -> 40
        long f = Math.round((d - i) * Math.pow(10, decimalPlaceCount));

        // Carries into the whole part when the fraction rounds up to 10^places. For 9.996 at 2
        // places, f rounds to 100, giving 10 and 0, printed "10.00". At 0 places, 2.5 carries to
        // "3".
        if (f >= Math.pow(10, decimalPlaceCount)) {
            i++;
            f = (long) (f - Math.pow(10, decimalPlaceCount));
        }

        // append the sign before you append the rest of the float
        returnString.append(sign);
        returnString.append(i);

        // Do not display a '.' or floating point if the round method
        // is to display a whole number.
        if (decimalPlaceCount > 0) {
            // Leading zeros keep the fraction's place value: 3.07 at 2 places gives f = 7, printed
            // "3.07" not "3.7".
            returnString.append('.');
            // create a string from the long that represents the split float point
            String fString = Long.toString(f);

            // x = zero count
            for (int x=decimalPlaceCount - fString.length(); x>0; x--)
            {
                returnString.append('0');
            }
            // zeros have been appended if needed, now append the float
            returnString.append(fString);
        }

        return returnString.toString();
    }

    //=================================================================================================================
    public static String round(float d, int decimalPlaceCount) {
        // We need a string buffer to put our thing in.
        StringBuffer returnString = new StringBuffer();

        // TODO This whole method needs to be reviewed.
        // TODO This function should probably be in MathUtilities

        // Compute the sign.
        String sign = (d < 0) ? "-" : "";

        // Remove the sign from the float.
        d = Math.abs(d);

        // Store the whole number part.
        long i = (long) Math.floor(d);

        // e.g. 12.3952 -> 12.3952 - 12.0000 -> .3952 * 100 -> 39.52 -> 40
        long f = Math.round((d - i) * Math.pow(10, decimalPlaceCount));

        // Same steps as the double version. The fraction is computed in float before being scaled
        // in double, so the float's own representation error carries into the digits.
        if (f >= Math.pow(10, decimalPlaceCount)) {
            i++;
            f = (long) (f - Math.pow(10, decimalPlaceCount));
        }

        // append the sign before you append the rest of the float
        returnString.append(sign);
        returnString.append(i);

        // Do not display a '.' or floating point if the round method
        // is to display a whole number.
        if (decimalPlaceCount > 0) {
            returnString.append('.');
            // create a string from the long that represents the split float point
            String fString = Long.toString(f);

            // x = zero count
            for (int x = decimalPlaceCount - fString.length(); x > 0; x--) {
                returnString.append('0');
            }
            // zeros have been appended if needed, now append the float
            returnString.append(fString);
        }

        return returnString.toString();
    }

}
