package com.nortaro.sds.tools.graphing;

import java.awt.Color;

/**
 * This is the data model from which BarGraph get the data needed to properly display a bar graph.
 * 
 * The x,y values for a bar are defined by its optional error bars which from the bottom center to the top center.
 * The x represents the middle of the base of the bar error bar, and the top of the error bar represents the y coordinate.
 * The arrow should be place at the top of the bar error bars - the tip of the arrow will point above the center of that point.
 * The asterisk will be placed at the center of the bar error bars.
 * For bars without error bars, x will be on the left side of the bar horizontally centered and y will represent the top of the bar.
 */
public interface IBarGraphDataModel
{
  /** Getter for Target Name. The Target Name will be drawn in rotated vertical on the x axis beneath the bar.*/
  public String getTargetName(int target);// Same as a curve name
  /** Getter for the label to display for a Target Sample.
    * Thease are assumed to appear on the y axis - horizontal. */
  public String getSampleName(int sampleIndex);
  /** Getter for the threshold or baseline level of the specified bar.
    * NONE = no threshold;
    * MINIMUM = threshold with a straight up arrow;
    * MAXIMUM = threshold with a straight down arrow;
    * UNDERTERMINED = baseline with an asterisk symbol.
    * */
  public int getTargetLevel(int target, int sampleIndex);
  
  /** Getter for the color of the bar for the specified bar. */
  public Color getBarColor(int target, int sampleIndex); // Autoscaling works
  /** Getter for the y coordinate (bottom) of the specified bar. The is in the axis coordinate system.
    * This corresponds to the lowest bar error bar value.
    * Autoscaling works. */
  public float getBarY(int target, int sampleIndex); // Autoscaling works
  /** Getter for the height (y range as positive value) of the specified bar. The is in the axis coordinate system.
    * Autoscaling works. */
  public float getBarHeight(int target, int sampleIndex); // Autoscaling works
  /** Getter for the graphing state of whether a bar has error bars. */
  public boolean hasErrorBars(int target, int sampleIndex); // Autoscaling works

  /** Getter for the top y value for a bar's error bar. This corresponds to the highest the bar's error bar ever reaches. */
  public float getBarHeightMax(int target, int sampleIndex);
  /** Getter for the bottom y value for a bar's error bar. This corresponds to the lowest the bar's error bar ever reaches. */
  public float getBarHeightMin(int target, int sampleIndex);
  
  /** Getter for the number of targets on the graph */
  public int getTargetCount();
  /** Getter for the number of samples on the graph */
  public int getSampleCount();
  /** Determine whether to display the specified sample. */
  public boolean isSampleHidden(int target, int sample);

  /** There is no threshold */
  public static final int NONE = 0;
  /** The bar exceeds the threshold. */
  public static final int MINIMUM = 1;
  /** The bar exceeds the baseline. */
  public static final int MAXIMUM = 2;
  /** The threshold could not be determined. */
  public static final int UNDERTERMINED = 3;

}
