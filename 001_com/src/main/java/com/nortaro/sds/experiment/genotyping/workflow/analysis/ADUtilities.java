/*
 * Maps call codes to plot marker shapes and colours, draws the chosen marker with
 * java.awt.Graphics, and formats numbers to a fixed count of decimals. drawDesiredShape goes from
 * call code to shape through getADPlotShape, so changing that mapping changes what is drawn.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import java.awt.Color;
import java.awt.Graphics;

public class ADUtilities 
{
	 public static final Color colorBrown = new Color(153,103,58);
	 public static final Color colorDarkGreen = new Color(0,180,0);

	 public static final int SHAPE_CIRCLE=0;
	 public static final int SHAPE_SQUARE=1;
	 public static final int SHAPE_X=2;
	 public static final int SHAPE_LOZENGE=3;
	 public static final int SHAPE_LIFESAVER=4;
	 public static final int SHAPE_XO=5;

	 public static final int cDefaultAlleleSymbolSize=6;
	
	 public static final String TYPE_CARTISIAN = "Cartesian";
	 public static final String TYPE_POLAR = "Polar";
	 
	/**
	 * Codes with no case, such as 6 or 7, fall back to a circle; the three genotype calls share
	 * the circle and differ only by colour.
	 */
	public static int getADPlotShape(int theADClassification) 
	 {
        int theShape=SHAPE_CIRCLE;
        
        switch (theADClassification)
            {
              case ADClassification.cUNDETERMINED:
                theShape=SHAPE_X;
                break;
              case ADClassification.cPOS:
            	  theShape=SHAPE_XO;
            	  break;
              case ADClassification.cXX:
              case ADClassification.cXY:
              case ADClassification.cYY:
                theShape=SHAPE_CIRCLE;
                break;
              case ADClassification.cNTC:
                theShape=SHAPE_SQUARE;
                break;        
              case ADClassification.cOUTLIER:
            	  theShape=SHAPE_LIFESAVER;
            	  break;
            }
        
        return theShape;
    }
	
	/**
	 * Unmapped codes get gray. Undetermined, both controls and outlier are drawn in black, so
	 * their shape rather than their colour tells them apart.
	 */
	public static Color getDefaultADPlotColor(int theADClassification) 
	{
        Color theColor = Color.gray;
        
        switch (theADClassification)
        {
          case ADClassification.cUNDETERMINED:
          case ADClassification.cNTC:
          case ADClassification.cPOS:
          case ADClassification.cOUTLIER:
            theColor=Color.black;
            break;
          case ADClassification.cXX:
            theColor=Color.red;
            break;
          case ADClassification.cXY:  
            theColor = colorDarkGreen;
            break;
          case ADClassification.cYY:
            theColor=Color.blue;
            break;
        }
        
        return theColor;
    }
	
	/**
	 * 
	 * @param theADClassification the classification whose shape is drawn
	 * @param g the graphics to draw on
	 * @param x the x coordinate of the top left
	 * @param y the y coordinate of the top left
	 * @param width the width of the object
	 * @param height the height of the object
	 */
	public static void drawDesiredShape(int theADClassification, Graphics g, int x, int y, int width, int height)
    {
       
        // The shape, not the code, selects the drawing; lozenge and lifesaver draw the same filled
        // oval as a circle.
        int theShape = getADPlotShape(theADClassification);
        
        switch (theShape)
        {
          case SHAPE_CIRCLE:
            g.fillOval(x,y,width,height);
            break;
          case SHAPE_SQUARE:
            g.fillRect(x,y,width, height);
            break;
          case SHAPE_X:
            // Each diagonal spans the whole box, and repeating both one pixel to the right
            // thickens the X to two pixels.
            g.drawLine(x,y,x+width,y+height);
            g.drawLine(x,y+height,x+width,y);
            
            // second line, right next to 1st...
            x++;
            
            g.drawLine(x,y,x+width,y+height);
            g.drawLine(x,y+height,x+width,y);
            break;
          case SHAPE_LOZENGE:
            g.fillOval(x,y,width,height);
            break;
          case SHAPE_LIFESAVER:
              g.fillOval(x,y,width,height);
              break;
          case SHAPE_XO:
              // Uses width for both sides and ignores height, and the crosshair lines run one
              // pixel past the circle on each side. For example, width 6 at (10,10) gives a
              // horizontal line from x 9 to 17 at y 13.
              g.drawOval(x, y,width,width);
              g.drawLine(x-1,y+width/2,x+width+1,y+width/2);
              g.drawLine(x+width/2,y-1,x+width/2,y+width+1);
              
        }
    }
	
	  /**
	   * Builds the text by hand: the sign, the whole part, then the fraction scaled by 10^places,
	   * rounded, and left-padded with zeros to places digits. The sign is taken before rounding,
	   * so -0.001 to 2 places gives "-0.00".
	   */
	  public static String round(double d, int places)
	  {
		  StringBuffer returnString = new StringBuffer();
		  
		  String sign = (d < 0) ? "-" : "";
		  double absD = Math.abs(d);
		  long integerPart = (long) Math.floor(absD);
		  long floatPart = Math.round((absD-integerPart) * Math.pow(10, places));
		  
		  // Carries when rounding fills the fraction. For example, 2.996 to 2 places rounds 99.6
		  // to 100, which becomes whole part 3 and fraction 0, giving "3.00".
		  if(floatPart >= Math.pow(10, places))
		  {
		    integerPart++;
		    floatPart -= Math.pow(10, places);
		  }
		  
		  returnString.append(sign);
		  returnString.append(integerPart);
		  
		  // With zero places no point is written; -0.5 rounds its fraction to 1, carries, and
		  // gives "-1".
		  if(places>0)
		  {
			  returnString.append('.');
			  String floatPartStr = Long.toString(floatPart);
			  for(int i = places-floatPartStr.length(); i>0; i--)
				  returnString.append('0');
			  returnString.append(floatPartStr);
		  }
		  return returnString.toString();
	  }
}
