package com.nortaro.sds.platform.swing.layout;

import java.awt.GridBagConstraints;

/**
 * Class which extends the standard {@link java.awt.GridBagConstraints}, adding
 * two additional attributes, tensionWeightX and tensionWeightY.
 * 
 * The weightx and weighty attribute of these constraints will be used by 
 * a {@link ConditionalWeightGridBagLayout} unless the container is in a tense
 * state.  In this case, the layout will use the tensionWeightX and tension
 * WeightY attribute.  This somewhat oddly named facility allows a developer
 * to maximize ALL containers when the window begins stressing its bounds, thus
 * ensuring that no small controls become excessively small, while at the same
 * time allowing for "spare space" to be properly distributed.
 */
public class ConditionalWeightGridBagConstraints extends GridBagConstraints
{
	/**
	 * The tension weights default to 0.0. Under tension, a component that does not set them gets
	 * no share of the extra space on that axis.
	 */
	public double tensionWeightX;
	public double tensionWeightY;
	
	protected int tempX, tempY, tempWidth, tempHeight;
	protected int minWidth, minHeight;
}
