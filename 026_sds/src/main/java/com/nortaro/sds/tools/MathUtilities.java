package com.nortaro.sds.tools;

import java.awt.Point;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 *  This class provides some general math utilities
 *
 *
 */
public class MathUtilities {
    /**
     * Multiplying a natural log by this gives the base-10 log used by log10 below.
     */
    private final static double cInvLn10 = 1/Math.log(10);
    
    /**
     * Returns a Point representing the x & y values of the 
     * circunferentail point mathematically derived from the input arguments.
     * @param origin (Point): where the angle is measured
     * @param angle (double): angle in degrees
     * @param radius (int): circle radius
     */
    public static Point getCirPoint(Point origin, double angle, int radius) {
        Point circlePoint = new Point(0,0);
        float theta = MathUtilities.toRadians(angle);  //convert to radians
        //Remember that the y axis is inverted
        circlePoint.x = origin.x + Math.round((float)(radius * Math.cos(theta)));
        // With origin (0,0), angle 90 and radius 10 the result is (0,-10), which is above the
        // origin on screen.
        circlePoint.y = origin.y - Math.round((float)(radius * Math.sin(theta)));
        return circlePoint;
    }
    
    /**
     * Return true if the number will round off to a whole number.
     */
    public static boolean isInteger(float f){
        // True only when f has no fractional part at all: 3.0 gives true and 2.5 gives false.
        return (Math.abs(f)) - (Math.round(Math.abs(f))) == 0;
    }
    
    /**
     * Formats t without an exponent. Values of magnitude 1 or more get exactly two decimals.
     * Smaller ones are scaled up, printed, and then have the point walked left: 0.0625 becomes
     * 6.25, takes two shifts and prints as "0.0625".
     */
    public static String getNonScientificNotation(float t) {
        // -1 itself goes here. -0.5 continues below as 0.5 and gets its minus sign back at the
        // end.
        if (t >= 1 || t <= -1) {
            // just format number to two decimal places, we dont care about exponent value
            Double dbl = new Double(t);
            DecimalFormat df = new DecimalFormat("#0.00");
            return df.format(dbl);
        }
        boolean negative = false;
        int shiftDotLeft = 0;
        
        if (t < 0) {
            negative = true;
            t *= -1;
        }
        // number of places the decimal point has to be moved left
        shiftDotLeft = (int)(java.lang.Math.ceil(java.lang.Math.abs(log10(t))));
        // values needing more than 7 places are written as zero
        if (shiftDotLeft > 7) {t = 0;shiftDotLeft = 0;};
        
        // Zero reaches here with shiftDotLeft 0 and prints as "0.0", because log10(0) is negative
        // infinity and its magnitude exceeds 7.
        t = (float)(t * java.lang.Math.pow(10,shiftDotLeft));
        StringBuffer num = new StringBuffer(Float.toString(t));
        
        if (shiftDotLeft > 0) {
            while (shiftDotLeft > 0) {
                int dotLoc = num.toString().indexOf('.');
                if (dotLoc < 0) {
                    num.append('.');
                    dotLoc = num.toString().indexOf('.');
                }
                // move decimal to the left
                if (dotLoc > 0) {
                    // Swapping the point with the digit before it moves the point one place left.
                    // A point that lands first gets a leading 0.
                    num.setCharAt(dotLoc, num.charAt(dotLoc - 1));
                    num.setCharAt(dotLoc - 1, '.');
                    if ((dotLoc - 1) == 0)
                        num.insert(0, "0");
                    shiftDotLeft--;
                } else {
                    num.insert(0, "0");
                }
            }
        }
        if (negative) num.insert(0, "-");
        return num.toString();
    }
    
    /**
     * Returns negative infinity for 0 and NaN for negative input, as Math.log does.
     */
    public static double log10(double f) {
        return java.lang.Math.log(f)*cInvLn10;
    }
    
    /**
     * Rounds value to the specified places after the decimal.
     *
     * @return the rounded value as a String
     */
    public static String round(double d, int places) {
        StringBuffer returnString = new StringBuffer();
        long integerPart;
        long floatPart;
        
        // The sign is taken before rounding, so -0.001 with two places gives "-0.00".
        String sign = (d < 0)? "-" : "";
        d = Math.abs(d);
        
        integerPart = (long) Math.floor(d);
        floatPart = Math.round((d-integerPart)*Math.pow(10, places));
        // Carry when the fraction rounds up to a whole unit: 2.996 with two places gives floatPart
        // 100, so the result becomes 3.00.
        if (floatPart >= Math.pow(10, places)) {
            integerPart += 1;
            floatPart = (long) (floatPart-Math.pow(10, places));
        }
        
        returnString.append(sign).append(integerPart);
        
        if(places > 0) {
            returnString.append('.');
            String floatPartStr = Long.toString(floatPart);
            
            // Pads the leading zeros that Long.toString drops: 1.0625 with three places has
            // floatPart 63 and prints as 1.063.
            for(int i = places-floatPartStr.length(); i > 0; --i ) {
                returnString.append('0');
            }
            returnString.append(floatPartStr);
        }        
        return returnString.toString();
    }
    
    /**
     * Trims float noise by cutting the digits at the first run of 999 or 000 after the decimal
     * point, so 0.30000000000000004 becomes 0.3. Values with no such run come back unchanged.
     */
    public static double round(final double curValue) {
   
        String[] DELIM = {"999", "000"};
        
        double actual = curValue;
        double rdValue = curValue;
        boolean bNegative = curValue < 0 ? true : false;
        
        actual = Math.abs(actual);
        String strValue = Double.toString(actual);
        int decIndex, rptIndex, pow = 0;
        int expPow = 0;
        boolean bExponent = strValue.indexOf("E") != -1 ? true : false;
        
        if (actual == 0) return rdValue;
        
        // In E notation only the mantissa is rounded. The exponent is appended again at the end.
        if (bExponent) {
            expPow = Integer.parseInt(strValue.substring(strValue.indexOf("E") + 1));
            decIndex = 1;
            int index = (expPow < 0) ? decIndex : expPow;
            rptIndex = findIndex(strValue, index, DELIM);
            actual = Double.parseDouble(strValue.substring(0,strValue.indexOf("E")));
        } else {
            decIndex = strValue.indexOf(".");
            rptIndex = findIndex(strValue, decIndex, DELIM);
        }
        
        if ((rptIndex == -1) || (rptIndex <= decIndex)) return rdValue;
        pow = rptIndex - decIndex - 1;
        rdValue = Math.round(actual * Math.pow(10,pow));
        rdValue = rdValue * Math.pow(10,-pow);
        strValue = Double.toString(rdValue);
        // Cutting the string drops any noise that the multiply by a power of ten in the previous
        // step brought back.
        strValue = strValue.substring(0,decIndex+pow+1);
        rdValue = Double.parseDouble(strValue);
        if (bExponent) {
            strValue = strValue + "E" + expPow;
            rdValue = Double.parseDouble(strValue);
        }
        if (bNegative) rdValue = -rdValue;
        return rdValue;
        
    }
    
    /**
     *  Converts the supplied angle, which is in radians, to degrees.
     *
     */
    public static float toDegrees(float AngleInRadians) {
        
        return (float)((180*AngleInRadians)/Math.PI);
        
    }
    
    /**
     *  Converts the supplied angle, which is in degrees, to radians.
     *
     */
    public static float toRadians(double AngleInDegrees) {
        
        return (float)((Math.PI*AngleInDegrees)/180);
        
    }
    
    /**
     *  Convert a number value to scientific notation with the specified number 
     *  of decimal places shown.
     */
    public static String toScientific(double num, int places){
        String result = "", expSign = "";
        //fix for negative numbers
        if (num < 0){
            num = -num;
            result += "-";
        }
        //special case for 0
        int power = (num == 0)? 0 : (int) Math.floor(log10((float)num));
        final int SMALL_POW = -6;
        //check that number isn't rounded up
        if (Math.round(num*Math.pow(10, places - power)) >= Math.pow(10, places + 1)) power++;
        //don't show scientific notation for small exponents
        if (power < SMALL_POW) power = 0;
        // Negative exponents get their minus sign from Integer.toString.
        if (power > 0) expSign = "+";
        //show the actual number
        result += round(num*Math.pow(10, -power), places);
        //optionally show the exponent
        if (power != 0) result = result + " E"+expSign + Integer.toString(power);
        return result;
    }
    
    /**
     * Rotates point p1 about start by angle degrees.
     *
     */
    public static Point translate(Point start, Point p1, int angle) {
        
        // first calculate the angle of the distance vector with the x-axis, the corresponding
        // radius will be the distance
        int R = Math.round((float)Math.sqrt((p1.x-start.x)*(p1.x-start.x) + (p1.y-start.y)*(p1.y-start.y)));
        // atan2 of the offsets gives an angle between -180 and 180 degrees.
        float lambda = (float)Math.atan2((double)(p1.y-start.y), (double)(p1.x-start.x));
        float theta = (float)(Math.PI/180*angle);
        Point p2 = new Point(0,0);
        // Unlike getCirPoint, y is added here, so a positive angle turns toward larger y.
        p2.x = Math.round((float)(start.x + (R * Math.cos(theta + lambda))));
        p2.y = Math.round((float)(start.y + (R * Math.sin(theta + lambda))));
        return p2;
        
    }
    /**
     * Returns the first match past decimalIndex for the earliest delimiter in delim that has one,
     * or -1 if none does. Because 999 is tried first, a later 999 run wins over an earlier 000
     * run.
     */
    private static int findIndex(String strValue, int decimalIndex, String[] delim) {
        
        int index = -1;
        
        for (int i = 0; i < delim.length ; i++) {
            
            StringTokenizer tokenizer = new StringTokenizer(strValue, delim[i]);
            int tokenCount = tokenizer.countTokens();
            int temp = 0;
            
            for (int j = 0; j < tokenCount; j++) {
                temp = strValue.indexOf(delim[i],temp);
                if (temp <= decimalIndex) {
                    temp += delim[i].length();
                } else {
                    if (index < 0) {
                        index = temp;
                    }
                    break;
                }
            }
            
        }
        
        return(index);
        
    }
    
}
