package com.nortaro.sds.platform.util;

import java.awt.Point;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * Numeric utility functions for basic mathematics.
 */
public class  MathUtilities
{
    /**
     * Returns the point Radius away from start at the given angle, counted counterclockwise from
     * the positive x axis. The sine term is subtracted because screen y grows downward, e.g. start
     * (100,100), 90 degrees, radius 10 gives (100,90).
     */
    public static Point  getCirPoint (Point start, double Degree, int Radius)
    {
       Point  pt = new Point(0,0);
        float  Theta = toRadians (Degree);
       pt.x = start.x + Math.round ((float)(Radius * Math.cos (Theta)));
       pt.y = start.y - Math.round ((float)(Radius * Math.sin (Theta)));

       return pt;
    }

    /**
     * True when the magnitude has no fractional part, e.g. -3.0f gives true and 2.5f gives false.
     */
    public static boolean isInteger(float f) {
      return ( Math.abs( f) - Math.round(Math.abs( f)) == 0.0f);
    }

    /*
     * This method returns a float value formatted
     * as a normal number and not in scientific notation.
     * E.g. 1.23E-8 would be returned as 0.0000000123
     * This is only useful for data ranges that would not
     * normally be displayed in scientific notation anyway
     * and is coded for 2 integral digits, 2 fractional digits
     * and up to 7 leading zeros, like 0.0000123. Anything below
     * that will be set to 0.0
     */

    public static String getNonScientificNotation( float t ) {
       float x = t;
       // Magnitudes of 1 and above skip the digit shifting and keep two fraction digits, e.g. 3.5f
       // becomes "3.50".
       if (x >= 1.0 || x <= -1.0) {
          // just return
          Double dbl = new Double(x);
          DecimalFormat df = new DecimalFormat("#0.00"); 
          return df.format(dbl); 
       }
       boolean negative = false;
       int shiftDotLeft = 0;

       // The sign is removed here and put back only after shifting, so the loop below sees only
       // digits and the point.
       if (x < 0) {
           negative = true;
           x = x * (-1.0f);
       }

       // This is how many places the point must move left after scaling, e.g. 0.00123 gives
       // ceil(2.91) = 3. Zero gives an infinite logarithm, which casts to Integer.MAX_VALUE and so
       // falls into the limit below, printing "0.0".
       shiftDotLeft = (int)Math.ceil(Math.abs(log10(x)));

       // arbitrary limitation to 7 leading zeros
       if (shiftDotLeft > 7) {
           // not worth displaying
           x = 0.0f;
           shiftDotLeft = 0;
       }

       // Scales the value to a single integral digit, e.g. 0.00123 becomes 1.23.
       x = (float)(x * Math.pow(10, shiftDotLeft));

       StringBuffer num = new StringBuffer(Float.toString(x));

       // Each pass swaps the point with the digit before it and adds a leading 0 when the point
       // reaches the front. For a shift of 3, "1.23" becomes "0.123", then "0.0123", then
       // "0.00123".
       if (shiftDotLeft > 0) {
           while ( shiftDotLeft > 0 ) { 
               int dotLoc = num.toString().indexOf('.');
               if (dotLoc < 0) {  // no decimal point??
                   num.append('.');  // assume there is 
                   dotLoc = num.toString().indexOf('.');
               }

               // these will need to be switched:
               // dotLoc-1 and dotLoc
               if (dotLoc > 0) {
                   // do a swap
                   num.setCharAt(dotLoc, num.charAt( dotLoc -1));
                   num.setCharAt(dotLoc-1, '.');
                   if ((dotLoc-1) == 0) {
                       // insert a 0
                       num.insert(0,"0");
                   } 
                   shiftDotLeft --;
               } else {
                   num.insert(0,"0"); // slide decimal over one space
               }
           }
       }
 
       if (negative) {
            num.insert(0,"-");
       }

       return num.toString();
    }

    /**
     * Non-positive input gives NaN or -Infinity, as Math.log does.
     */
    public static double log10( double f) {
        return Math.log( f ) * cInvLn10;
    }
    public static double log2( double f) {
        return Math.log( f ) * cInvLn2;
    }

    /***********************************************************
     *
     * Rounds a double value to a specified number of places.
     *
     * @param d    The double value to round.
     * @param places  The number of digits to keep to the right
     *                of the decimal point.
     * @return String    The equivalent String, rounded.
     */

    public static String round( double d, int places )
    {
      // The result is built from separate integer and fraction digits, so it is never in
      // scientific notation.
      StringBuffer returnString = new StringBuffer();

      // The sign comes from d itself, so a small negative that rounds to zero keeps it, e.g.
      // round(-0.001, 2) gives "-0.00".
      String sign = (d < 0.0) ? "-" : "";

      double absD = Math.abs( d );
      long integerPart = (long)Math.floor( absD );
      long floatPart = Math.round( ( absD - integerPart )
                         * Math.pow( (double)10, (double)places ) );

      // A fraction that rounds up to a whole unit carries into the integer part, e.g. round(2.996,
      // 2) gives "3.00" rather than "2.100".
      if ( floatPart >= Math.pow( (double)10, (double)places ) )
      {
          integerPart ++;
          floatPart = (long)(floatPart - Math.pow( (double)10, (double)places ));
      }

      returnString.append( sign );
      returnString.append( integerPart );

      if ( places > 0 )
      {
          returnString.append( '.' );

          String floatPartStr = Long.toString( floatPart );

          // Pads the leading zeros the long drops, e.g. 1.05 with 2 places has fraction 5 and
          // prints "1.05".
          for ( int i = places - floatPartStr.length(); i > 0; i -- )
              returnString.append( '0' );

          returnString.append( floatPartStr );
      }

      return returnString.toString();
    } // round

    /***********************************************************
     *
     * Rounds a double value at the first run of repeating 9s or 0s
     * found after the decimal point.
     *
     * @param actual    The double value to be rounded.
     * @return double   returns value rounded.
     */

    public static double round( double actual)
    {
      // Works on the Double.toString text: 0.30000000000000004 has "000" right after the first
      // fraction digit, so pow is 1 and the result is 0.3.
      String DELIM[] = {"999", "000"};
      double rdValue = actual;
      boolean bNegative = (actual < 0) ? true : false;
      actual = Math.abs( actual);
      String strValue = Double.toString( actual);
      int    pow = 0;
      int    decIndex, rptIndex;
      int    expPow = 0;

      boolean bExponent = strValue.indexOf( "E") == -1 ? false : true;

      // Zero returns before any digit search.
      if(actual == 0)
      {
          return rdValue;
      }

      // For E notation only the mantissa is rounded, and the exponent is appended again
      // afterwards.
      if(bExponent)
      {
          expPow = Integer.parseInt(strValue.substring(strValue.indexOf("E") + 1));
          decIndex = 1;
          int index = (expPow < 0) ? 1 : expPow;

          rptIndex = findIndex( strValue, index, DELIM);
          actual = Double.parseDouble(strValue.substring(0, strValue.indexOf("E")));
      }
      else // only if we didn't get exponent.
      {
          decIndex = strValue.indexOf(".");
          rptIndex = findIndex( strValue, decIndex, DELIM);
      }

      if( rptIndex != -1 )
      {
          if( rptIndex > decIndex )
          {
              pow = rptIndex - decIndex - 1;
              rdValue = actual * Math.pow(10, pow);
              rdValue = Math.round( rdValue);
              rdValue  *= Math.pow(10, -pow);
              strValue = Double.toString( rdValue);
              // The text is cut after pow fraction digits because multiplying back by a power of
              // ten can bring the noise back, e.g. 3 * 0.1 prints as 0.30000000000000004.
              strValue = strValue.substring(0, decIndex + pow + 1);
              rdValue = Double.parseDouble( strValue);

              if(bExponent)
              {
                  strValue = strValue + "E" + expPow;
                  rdValue = Double.parseDouble(strValue);
              }

              // The sign is restored only when a run was found; otherwise rdValue still holds the
              // signed input.
              if(bNegative)
              {
                  rdValue *= -1;
              }
          }
      }

      return rdValue;
    } // round


    /***********************************************************
     *
     * Converts an angle measured in radians to one measured
     * in degrees.
     *
     * @param AngleInRadians   Angle measured in radians.
     * @return float  Returns the angle measured in degrees.
     */

    public static float toDegrees( float AngleInRadians )
    {
        return (float)(180.0f * AngleInRadians / Math.PI);
    } // toDegrees


    /***********************************************************
     *
     * Converts an angle measured in degrees to one measured
     * in radians.
     *
     * @param AngleInDegrees   Angle measured in degrees.
     * @return float  Returns the equivalent in radians.
     */

    public static float toRadians( double AngleInDegrees )
    {
        // The result has only float precision.
        return (float)(Math.PI * AngleInDegrees / 180.0);
    } // toRadians


    /**
     * Constant for 1 / ln(10).
     */

    private final static double cInvLn10 = 1.0 / Math.log(10.0);


    /**
     * Constant for 1 / ln(2).
     */

    private final static double cInvLn2 = 1.0 / Math.log(2);


    /**
     * Converts the number passed to it to scientific notation,
     * e.g. 12345 becomes 1.23 E+4.
     *
     * @param num the number to convert to scientific notation
     * @param decPlaces  how many digits after the decimal point
     * @return String the number in scientific notation
     */

    public static String  toScientific( double  num, int decPlaces )
    {
        // For example, 12345 with 2 places gives power floor(4.09) = 4, and the mantissa 1.2345
        // prints as "1.23 E+4".
        String result = "", ExpSign = "";
        int power;

        if( num < 0.0 )
        {
            num = -num;
            result = result + "-";
        }

        /*
         * The power is taken from the logarithm. If the mantissa
         * then rounds up to 10 (e.g. 9.999), the next power is used.
         */

        power = ( num == 0.0 ) ? 0 : (int)Math.floor( log10( (float)num ) );
        long roundedNumber = Math.round( num * Math.pow( 10, decPlaces - power ) );

        if( roundedNumber >= Math.pow( 10, decPlaces + 1 ) )
            power++;

        // limit to number of leading zeros
        if( power < -6 )
            power = 0;

        // Negative powers need no added sign because Integer.toString supplies "-", e.g. 0.005
        // gives "5.00 E-3". Powers below -6 were reset to 0 above, so 1e-8 with 2 places prints
        // "0.00" with no exponent.
        ExpSign = (power > 0) ? "+" : "";
        result = result + MathUtilities.round( num * Math.pow( 10, -power ), decPlaces );

        if( power != 0 )
            result = result + " E" + ExpSign + Integer.toString( power );

        return result;
    }

    /**
     * Rotates a point about a start point by a given angle.
     *
     *
     * @param Start  The start point of the arbitary line.
     * @param other_point  Any point on the line.
     * @param Angle  Degree the new line with respect to
     *               the arbitary line.
     * @return Point Returns the new point on the translated
     *               arbitary line.
     */

    public static Point translate(Point   Start,
                                  Point   other_point,
                                  int     Angle )
    {
       // Radius
       int     R     = Math.round((float)
                      Math.sqrt((other_point.x - Start.x) * (other_point.x - Start.x) +
                       (other_point.y - Start.y) * (other_point.y - Start.y)));
       // atan2 of the offsets gives an angle between -180 and 180 degrees.
       float   Theta = (float)Math.atan2((double)(other_point.y - Start.y), (double)(other_point.x - Start.x));
       float   Radians = (float)(Math.PI/180 * Angle);
       Point   Point2 = new Point(0, 0);

       // Unlike getCirPoint, the sine term is added here, so a positive Angle turns clockwise on
       // screen. For example, Start (0,0), other_point (10,0) and 90 give (0,10).
       Point2.x = Math.round((float)(Start.x + R * Math.cos(Radians + Theta)));
       Point2.y = Math.round((float)(Start.y + R * Math.sin(Radians + Theta)));

       return Point2;
    }


    /**
     * Searches the given string for the given strings past the given index
     *
     * @param strValue  String.
     * @param decimalIndex Only matches after this position are taken
     * @param delim The characters or strings to search for.
     * @return int Location of the given string in the given string, if not found, return -1.
     */

     private static int findIndex( String strValue, int decimalIndex, String[] delim )
     {
         // Delimiters are tried in array order, and a later one never replaces an earlier match.
         // In "0.1000999" the "999" at 6 is returned although "000" starts at 3. The token count
         // only caps how many occurrences are probed.
         int index = -1;

         for( int i = 0; i < delim.length; i++ )
         {
           StringTokenizer tokenizer = new StringTokenizer(strValue, delim[i]);
           int noOfTokens = tokenizer.countTokens();

           for(int j=0, _temp = 0; j<noOfTokens; j++)
           {
              _temp = strValue.indexOf(delim[i], _temp);

              if(_temp > decimalIndex)
              {

                  // Keep the first match found
                  if(index < 0)
                  {
                     index = _temp;
                  }
                  break;
              }

              // To find the next occurance
              _temp += delim[i].length();
          }
      }
      return (index == -1) ? -1 : index ;
    } // findIndex

    public static float roundToNextInteger( float f) {
          // change both pos and neg
          if (f == (int)f) {
              return f;
          }
          float dTmp = f;
          dTmp = ( Math.abs(f) + 1.0f);

          int iTmp = (int)dTmp;
          if (f < 0)  {
              return -1 * iTmp;
          }
          return iTmp;
    }

    public static float getCleanFloatValue(float f) {
        // -0.0 == 0.0 is true, so both zeros map to positive 0.0f; every other value, NaN
        // included, passes through.
        return (f != -0.0) ? f : 0.0f;
    }


}
