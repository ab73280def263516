package com.nortaro.sds.platform.update;

/**
 * An update event that indicates that the instrument is being rebooted so the upgrade can be
 * applied.
 */
public class RebootingEvent extends UpgradeStatusEvent
{

	/**
	 * This is the wait reported to listeners. It is stored exactly as passed, with no range check.
	 */
	private int estimatedWaitingTimeInSecs;
   public RebootingEvent(Object source, int estimatedWaitingTimeInSecs)
   {
      super(source);
      this.estimatedWaitingTimeInSecs = estimatedWaitingTimeInSecs;
   }
	public int getEstimatedWaitingTimeInSecs() {
		return estimatedWaitingTimeInSecs;
	}

}
