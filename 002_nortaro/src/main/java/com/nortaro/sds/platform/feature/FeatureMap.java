package com.nortaro.sds.platform.feature;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores one value per integer index. Each index is turned into a map key by this map's key
 * generator.
 */
public class FeatureMap
{
	// key generator used by maps that have no IKeyGen of their own; the default one
	// merely returns 'index' as the key
	private transient static IKeyGen sDefaultKeyGen = new DefaultKeyGen();
	protected Map featureValueMap = new HashMap(48);
	private transient IKeyGen keyGen;
	private ABID id;
	private Feature feature;
	
	public FeatureMap()
	{
		// The key generator is captured at construction, so later setDefaultKeyGen calls do not
		// change existing maps.
		init();
	}
	
	/**
	 * Sets the IKeyGen to use when creating keys for a FeatureMap that does not have a IKeyGen assigned.
	 * @param defaultKeyGen the IKeyGen to use
	 */
	public static void setDefaultKeyGen(IKeyGen defaultKeyGen)
	{
		sDefaultKeyGen = defaultKeyGen;
	}
	
	/**
	 * @return the default IKeyGen.
	 */
	public static IKeyGen getDefaultKeyGen()
	{
		return sDefaultKeyGen;
	}
	
	/**
	 * @return the Feature attached to this map
	 */
	public Feature getFeature()
	{
		return feature;
	}
	
	/**
	 * @return the Set of keys for all features for thie map
	 */
	public Set getFeatureKeys()
	{
		// Returns the live key view of the map, not a snapshot.
		return featureValueMap.keySet();
	}
	
	/**
	 * Associates the given object with the feature for the index in the map.
	 * @param index the integer offset in the map array to which to add the object
	 * @param featureValue the object to be stored for the feature at the 'index' offset
	 */
	public void setFeatureValue(int index, Object featureValue)
	{
		// getKey needs a non-null keyGen. With the default generator, index 3 is stored under
		// Integer 3.
		featureValueMap.put(getKey(index), featureValue);
	}
	
	/**
	 * @return the feature value at the given index, the result of newNullObject() if none found
	 * @param index the offset in the array from which to get the object
	 */
	public Object getFeatureValue(int index)
	{
		Object result;
		result = featureValueMap.get(getKey(index));
		// An absent key and a stored null both yield newNullObject(), which subclasses may
		// override.
		if(result == null)
		{
			result = newNullObject();
		}
		else
		{
			if(result instanceof IFeatureValue)
			{
				// IFeatureValue entries are returned as copies, so callers cannot change the
				// stored value. Other objects are returned as stored.
				result = ((IFeatureValue)result).copy();
			}
		}
		return result;
	}
	
	public Collection getFeatureValues()
	{
		// Returns the live value view. Values here are not copied.
		return featureValueMap.values();
	}
	
	public void setId(ABID id)
	{
		this.id = id;
	}
	
	public ABID getId()
	{
		return id;
	}
	
	public void setKeyGen(IKeyGen keyGen)
	{
		this.keyGen = keyGen;
	}
	
	public IKeyGen getKeyGen()
	{
		return keyGen;
	}
	
	/**
	 * @param index the index for which to remove the feature object
	 */
	public void removeFeatureValue(int index)
	{
		featureValueMap.remove(getKey(index));
	}

	protected void setFeature(Feature feature)
	{
		this.feature = feature;
	}
	
	/**
	 * Private property accessor, not called from code in this class.
	 */
	private void setFeatureId(String id)
	{
		feature = new Feature(id);
	}
	
	private String getFeatureId()
	{
		return feature.getId();
	}
	
	/**
	 * Private property accessor, not called from code in this class.
	 */
	private void setFeatureValueMap(Map featureValues)
	{
		featureValueMap = featureValues;
	}
	
	private Map getFeatureValueMap()
	{
		return featureValueMap;
	}
	
	private Serializable getKey(int index)
	{
		return keyGen.getKey(index);
	}

	private void init()
	{
		keyGen = sDefaultKeyGen;
	}
	
	static class DefaultKeyGen implements IKeyGen
	{
		public Serializable getKey(int index)
		{
			// Key and index map one-to-one: 5 gives Integer 5, and getIndex turns it back into 5.
			return new Integer(index);
		}
		public int getIndex(Serializable key)
		{
			return ((Integer) key).intValue();
		}
	}
	
	public static interface IKeyGen
	{
		public Serializable getKey(int index);
		public int getIndex(Serializable key);
	}
	
	/**
	 * Creates the FeatureMap for the given feature.
	 */
	public static FeatureMap newFeatureMap(Feature feature)
	{
		// COMMENT maps are built directly. The other supported features come from Spring beans,
		// with the context built on each call. Any other feature throws IllegalArgumentException.
		FeatureMap fm;
		if(feature == Feature.SAMPLE)
		{
			fm = (FeatureMap) SDSApplicationContextFactory.buildContext().getBean("sampleMap");
		}
		else if(feature == Feature.DETECTOR_TASK)
		{
			fm = (FeatureMap) SDSApplicationContextFactory.buildContext().getBean("detectorTaskMap");
		}
		else if(feature == Feature.COMMENT)
		{
			fm = new CommentMap();
		}
		else if(feature == Feature.MARKER_TASK)
		{
			fm = (FeatureMap) SDSApplicationContextFactory.buildContext().getBean("markerTaskMap");
		}
		else
		{
			throw new IllegalArgumentException("Unsupported feature: " + feature.getId());
		}
		return fm;
	}
	
	public Object newNullObject()
	{
		return null;
	}
	
	public void clear()
	{
		featureValueMap.clear();
	}
}
