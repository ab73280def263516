/*
 * Lets FeatureMap.getFeatureValue hand out copies instead of stored values.
 */
package com.nortaro.sds.platform.feature;

public interface IFeatureValue
{
	public IFeatureValue copy();
}
