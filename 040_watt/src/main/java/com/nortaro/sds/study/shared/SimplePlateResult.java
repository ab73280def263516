package com.nortaro.sds.study.shared;

/**
 * The well results of one plate of a study, by plate name; subclasses hold the well list.
 */
public class SimplePlateResult
{
	protected String mName;

	public SimplePlateResult(String aName)
	{
		mName = aName;
	}

	public String getName()
	{
		return mName;
	}
}
