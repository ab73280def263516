/*
 * Listener contract that receives every UpgradeStatusEvent subtype, such as started or aborted
 * events, through the single stateChanged callback.
 */
package com.nortaro.sds.platform.update;

import java.util.EventListener;

public interface UpgradeStatusListener extends EventListener
{
  public void stateChanged(UpgradeStatusEvent event);
}
