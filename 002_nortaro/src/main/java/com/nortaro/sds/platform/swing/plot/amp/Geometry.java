package com.nortaro.sds.platform.swing.plot.amp;

import java.awt.Point;
import java.awt.Rectangle;

public class Geometry
{
	/**
	 * Converts a pair of points to a rectangle between the two points
	 * @param point1 any point in space - doesn't matter where
	 * @param point2 any point in space - again, doesn't matter where
	 * @return a Rectangle whose boundaries are the points of interest and whose top, left, width, etc. are correct
	 */
	public static Rectangle pointsToRect(Point point1, Point point2)
	{
		// Sorts each axis so width and height are never negative; the points may come in either
		// order, and equal points give a zero-size rectangle.
		int x;
		int width;
		if (point1.x > point2.x)
		{
			x = point2.x;
			width = point1.x - point2.x;
		}
		else
		{
			x = point1.x;
			width = point2.x - point1.x;
		}
		int y;
		int height;
		if (point1.y > point2.y)
		{
			y = point2.y;
			height = point1.y - point2.y;
		}
		else
		{
			y = point1.y;
			height = point2.y - point1.y;
		}
		return new Rectangle(x, y, width, height);	// x, y, width, height are assigned so this never is a negative sized rectangle
	}
	
	/**
	 * Fixed-decimal formatting done by hand: the magnitude is rounded half up and the sign
	 * prefixed. round(-2.996, 2) carries into the integer part and gives "-3.00".
	 */
	public static String round(double d, int places)
	{
	  StringBuffer returnString = new StringBuffer();
	  
	  String sign = d < 0 ? "-" : "";
	  
	  double absD = Math.abs(d);
	  
	  long integerPart = (long)Math.floor(absD);
	  long floatPart = Math.round((absD - integerPart) * Math.pow(10, places));
	  
	  // Handle overflow
	  if ( floatPart >= Math.pow(10, places))
	  {
	    ++integerPart;
	    floatPart -= Math.pow(10, places);
	  }
	  
	  returnString.append(sign);
	  returnString.append(integerPart);
	  
	  // No places, exit early.
	  if (places <= 0)
	    return returnString.toString();
	  
	  returnString.append('.');
	  
	  String floatPartStr = Long.toString(floatPart);
	  // Left-pads the fraction: 1.05 with two places gives fraction 5, written "05".
	  for (int i = places - floatPartStr.length(); i > 0; --i)
	    returnString.append('0');
	  
	  returnString.append(floatPartStr);
	  
	  return returnString.toString();
	}
	
	/**
	 * Same steps as the double version, starting from float precision.
	 */
	public static String round(float d, int places)
	{
	  StringBuffer returnString = new StringBuffer();
	  
	  // The sign comes from the input, so -0.001 with two places gives "-0.00".
	  String sign = d < 0 ? "-" : "";
	  
	  float absD = Math.abs(d);
	  
	  long integerPart = (long)Math.floor(absD);
	  long floatPart = Math.round((absD - integerPart) * Math.pow(10, places));
	  
	  // Handle overflow
	  if ( floatPart >= Math.pow(10, places))
	  {
	    ++integerPart;
	    floatPart -= Math.pow(10, places);
	  }
	  
	  returnString.append(sign);
	  returnString.append(integerPart);
	  
	  // No places, exit early.
	  if (places <= 0)
	    return returnString.toString();
	  
	  returnString.append('.');
	  
	  String floatPartStr = Long.toString(floatPart);
	  for (int i = places - floatPartStr.length(); i > 0; --i)
	    returnString.append('0');
	  
	  returnString.append(floatPartStr);
	  
	  return returnString.toString();
	}
}
