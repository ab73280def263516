package com.nortaro.sds.platform.update;

import java.util.EventObject;

/**
 * A step of a system upgrade, reported to UpgradeStatusListeners.
 */
public class UpgradeStatusEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final String mMessage;

	public UpgradeStatusEvent(Object source)
	{
		this(source, null);
	}

	public UpgradeStatusEvent(Object source, String message)
	{
		super(source);
		mMessage = message;
	}

	/**
	 * @return the text that came with this step, or null
	 */
	public String getMessage()
	{
		return mMessage;
	}
}
