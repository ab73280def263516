/*
 * Converts between strings and doubles in E notation. Parsing returns NaN instead of throwing on
 * bad input.
 */
package com.nortaro.sds.platform.util;

import java.text.DecimalFormat;

public class ScientificNotation{

    public static double convertToDouble( String s ){
        double dValue = 0.0;
        double dPower = 0.0;
        String sValue = "";
        String sPower = "";

        // Uppercasing lets "1.5e3" be split at 'E' just like "1.5E3".
        s = s.toUpperCase();

        // check to see if s represents the scientific notation
        int posFirst = s.indexOf('E');
        if( -1 == posFirst ){
            // s does not represent the scientific notation
            try{
                dValue = Double.parseDouble( s );
            }
            catch( NumberFormatException e ){
                return Double.NaN;
            }
            return dValue;
        }

        int posLast = s.lastIndexOf('E');
        // A second 'E' makes the text invalid.
        if( posFirst != posLast ){
            return Double.NaN;
        }
        sValue = s.substring(0, posFirst);
        sPower = s.substring(posFirst+1);
        try{
            dValue = Double.parseDouble( sValue );
            dPower = Double.parseDouble( sPower );
        }
        catch( NumberFormatException e ){
            return Double.NaN;
        }

		// The exponent is parsed as a double. "1.5E3" gives 1.5 × 10^3 = 1500.0, and a fractional
		// exponent such as "2E0.5" is also accepted.
		return dValue*Math.pow( 10, dPower );
    }

    public static String convertToString( double d ){
        DecimalFormat formatter = new DecimalFormat();

        // Double.MIN_VALUE is the smallest positive double, so zero, every negative number and
        // positive infinity return null.
        if( d > Double.MAX_VALUE || d < Double.MIN_VALUE){
            return null;
        }

        // One integer digit and up to six fraction digits: 12345 formats as "1.2345E4" and 0.5 as
        // "5E-1".
        formatter = new DecimalFormat( "0.######E0" );
        return formatter.format(d);
    }
}
