package com.nortaro.sds.platform.feature;

/**
 * Allows access to FeatureMap items for the 'COMMENT' feature.
 */
public class CommentMap extends FeatureMap
{
	public CommentMap()
	{
		// Tags this map with the COMMENT feature. The key generator was already set by the
		// superclass constructor.
		init();
	}
	
	public void setComment(int index, String sc)
	{
		setFeatureValue(index, sc);
	}
	
	public String getComment(int index)
	{
		// Expects only strings to be stored. An absent index gives null.
		return (String) getFeatureValue(index);
	}
	private void init()
	{
		setFeature(Feature.COMMENT);
	}
}
