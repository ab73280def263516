/*
 * Upgrade status event that carries a package name, fixed at construction and read through
 * getPackageName.
 */
package com.nortaro.sds.platform.update;

public class UpgradePackageStartedEvent extends UpgradeStatusEvent
{
  
  private String packageName;
  
  public UpgradePackageStartedEvent(Object source, String packageName)
  {
    super(source);
    this.packageName = packageName;
  }

  public String getPackageName()
  {
    return packageName;
  }

}
