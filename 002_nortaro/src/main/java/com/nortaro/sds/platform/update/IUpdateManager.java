package com.nortaro.sds.platform.update;

import java.util.Map;

/**
 * An implementation of this interface performs file upgrades and configuration settings upgrades based on
 * a list of installation packages that have been uploaded to the instrument's filesystem.
 */
public interface IUpdateManager
{
   /**
    * Name of the bean for this class as it is defined in the Spring configuration file
    */
   public static final String BEAN_NAME = "UpdateManager";

   /**
    * Checks if there are any packages available for upgrading the instrument configuration settings.
    * @return <b>true</b> if there are any pending packages to be installed or <b>false</b> otherwise
    */
   public boolean hasPendingUpdates ();

   /**
    * Updates the file system to the new version
    * @return <b>true</b> if the finished with no errors <b>false</b> otherwise
    */
   public boolean update (Map arg0);

   /**
    * Adds a listener to the update process
    * @param listener an instance of {@link com.nortaro.sds.platform.update.UpgradeStatusListener}
    */
   public void addUpgradeStatusListener (UpgradeStatusListener listener);

   /**
    * Removes a listener from the update process
    * @param listener an instance of {@link com.nortaro.sds.platform.update.UpgradeStatusListener}
    */
   public void removeUpgradeStatusListener (UpgradeStatusListener listener);
}
