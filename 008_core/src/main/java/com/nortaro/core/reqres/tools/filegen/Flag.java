package com.nortaro.core.reqres.tools.filegen;

/**
 * Keeps track of the state of a flag
 * which appears in the configuration file
 *
 */
class Flag
{
	// Contains the name of the flag
	protected String mFlag;

	// True if a value associated with the flag is read
	protected boolean mReadValue;

	// If mReadValue is true then it stores the value here
	protected String mValue;

    /**
     * False until the flag is found in the configuration file.
     */
    protected boolean mExists;


	public Flag(
		String flag,
		boolean read_value)
	{
		mFlag = flag;
		mReadValue = read_value;
		// The value starts as an empty string rather than null.
		mValue = "";
        mExists = false;
	}

	public String getFlag()
	{
		return mFlag;
	}

	public void setFlag(String flag)
	{
		mFlag = flag;
	}

	public boolean getReadValue()
	{
		return mReadValue;
	}

	public void setReadValue(boolean read)
	{
		mReadValue = read;
    }

	public String getValue()
	{
		return mValue;
	}

	public void setValue(String value)
	{
		mValue = value;
    }

    public boolean getExists()
	{
		return mExists;
	}

	public void setExists(boolean exists)
	{
		mExists = exists;
	}

}
