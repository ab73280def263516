package com.nortaro.sds.platform.update;

import java.util.EventObject;

/**
 * A step of a system upgrade, reported to UpgradeStatusListeners.
 */
public class UpgradeStatusEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public UpgradeStatusEvent(Object source)
	{
		super(source);
	}
}
