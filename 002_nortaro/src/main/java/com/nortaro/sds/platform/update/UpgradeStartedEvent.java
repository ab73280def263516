/*
 * Upgrade status event that carries only its source and adds no data of its own.
 */
package com.nortaro.sds.platform.update;

public class UpgradeStartedEvent extends UpgradeStatusEvent
{

   public UpgradeStartedEvent(Object source)
   {
      super(source);
   }
}
