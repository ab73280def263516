/*
 * Tests whether a line segment crosses an axis-aligned rectangle using region outcodes. outcode
 * marks which sides of the rectangle a point lies beyond, with TOP meaning y is below the corner y
 * and BOTTOM meaning y is past the corner y plus the height. intersects then slides the segment's
 * start point onto the violated edge until it lands inside (a hit) or both ends lie beyond the
 * same side (a miss).
 */
package com.nortaro.sds.platform.util;

public class GraphicsUtils
{
	private static final int OUT_LEFT = 1;
	private static final int OUT_TOP = 2;
	private static final int OUT_RIGHT = 4;
	private static final int OUT_BOTTOM = 8;
	private static double[][] m_TestData = {
			{ 1.0, 3.0, 3.0, 1.0 },
			{ 5.0, 1.0, 6.0, 2.0 },
			{ 3.0, 3.0, 4.0, 4.0 },
			{ 1.0, 6.0, 3.0, 4.0 },
			{ 3.0, 7.0, 6.0, 3.0 },
	};

    public static boolean intersects(double pCornerX, double pCornerY,
			double pWidth, double pHeight, double pLineStartX,
			double pLineStartY, double pLineEndX, double pLineEndY)
    {
		int out1, out2;
		
		// An end point inside the rectangle is enough for a hit, and since only the start point
		// moves afterwards, out2 stays fixed for the whole loop.
		if ((out2 = outcode(pCornerX, pCornerY, pWidth, pHeight, pLineEndX, pLineEndY)) == 0)
		{
		    return true;
		}
		
		while ((out1 = outcode(pCornerX, pCornerY, pWidth, pHeight, pLineStartX, pLineStartY)) != 0) 
		{
		    // Both points beyond the same side means no part of the segment can reach the
		    // rectangle.
		    if ((out1 & out2) != 0) 
		    {
		        return false;
		    }
		    
		    if ((out1 & (OUT_LEFT | OUT_RIGHT)) != 0) 
		    {
		        double x = pCornerX;
		        if ((out1 & OUT_RIGHT) != 0) 
		        {
		            x += pWidth;
		        }
		        
		        // Moves the start along the segment to the vertical edge. For rectangle (2,2,3,3)
		        // and segment (1,3)-(3,1), the start is LEFT, so x becomes 2 and y = 3 + 1*(-2)/2
		        // = 2, which is inside, so the result is true.
		        pLineStartY += (x - pLineStartX) * (pLineEndY - pLineStartY) / (pLineEndX - pLineStartX);
		        pLineStartX = x;
		    } 
		    else 
		    {
		        double y = pCornerY;
		        if ((out1 & OUT_BOTTOM) != 0) 
		        {
		            y += pHeight;
		        }
		        
		        pLineStartX += (y - pLineStartY) * (pLineEndX - pLineStartX) / (pLineEndY - pLineStartY);
		        pLineStartY = y;
		    }
		}
		
		return true;
    }
	
	public static void main(String[] argv) 
	{
		for (int i =0; i < m_TestData.length; i++)
		{
			System.out.println(intersects(2.0, 2.0, 3.0, 3.0, m_TestData[i][0], m_TestData[i][1], 
			                              m_TestData[i][2], m_TestData[i][3]));
		}
	}
	
    private static int outcode(double pCornerX, double pCornerY, double pWidth, double pHeight,
			double x, double y) 
	{
		int out = 0;
	    
	    // A zero or negative width sets both horizontal bits for every point, so out1 & out2 is
	    // never zero and intersects returns false for such a rectangle.
	    if (pWidth <= 0) 
	    {
	        out |= OUT_LEFT | OUT_RIGHT;
	    } else if (x < pCornerX) 
	    {
	        out |= OUT_LEFT;
	    } else if (x > pCornerX + pWidth) 
	    {
	        out |= OUT_RIGHT;
	    }
	    
	    if (pHeight <= 0) 
	    {
	        out |= OUT_TOP | OUT_BOTTOM;
	    } else if (y < pCornerY) 
	    {
	        out |= OUT_TOP;
	    } else if (y > pCornerY + pHeight) 
	    {
	        out |= OUT_BOTTOM;
	    }
	    
	    return out;
	}
}
