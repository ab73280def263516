package com.nortaro.sds.platform.update;

public class UpgradeAbortedEvent extends UpgradeStatusEvent
{

	/**
	 * The generated serial UID for this class
	 */
	private static final long serialVersionUID = -3212462147828195239L;

	/**
	 * Unlike the other events here, this one passes a message to the superclass.
	 */
	public UpgradeAbortedEvent(Object source, String message)
   {
      super(source, message);
   }
}
