/*
 * Identifies a per-well value kind by its id string: equality and hashing read only the id, and a
 * null id equals only another null id and hashes to 0.
 */
package com.nortaro.sds.platform.feature;

import java.io.Serializable;

/**
 * A kind of per-well value held by a plate (one FeatureMap per feature). Two features are equal
 * when their ids are equal.
 */
public class Feature implements Serializable
{
	/**
	 * Built through the private constructor, so each constant also carries a display name, while
	 * the public constructors leave the name null.
	 */
	public static final Feature SAMPLE = new Feature("sample", "Sample");
	public static final Feature DETECTOR_TASK = new Feature("detector-task", "Detector Task");
	public static final Feature MARKER_TASK = new Feature("marker-task", "Marker Task");
	public static final Feature COMMENT = new Feature("comment", "Comment");

	private String id;
	private String name;

	public Feature()
	{
	}

	public Feature(String id)
	{
		this.id = id;
	}

	private Feature(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Feature))
			return false;
		String otherId = ((Feature) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	public int hashCode()
	{
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * With no name set, the id shows instead: new Feature("x") prints as x.
	 */
	public String toString()
	{
		return name != null ? name : id;
	}
}
