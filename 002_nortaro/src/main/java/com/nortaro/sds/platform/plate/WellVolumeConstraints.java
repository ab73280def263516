/*
 * Holds the default, minimum and maximum well volumes as plain integers behind getters and
 * setters. Each value is stored exactly as given, with no range checking, and each starts at zero.
 */
package com.nortaro.sds.platform.plate;

public class WellVolumeConstraints implements IWellVolumeConstraints
{
  int mDefaultVolume;
  int mMinimumVolume;
  int mMaximumVolme;

  public int getDefaultVolume()
  {
    return mDefaultVolume;
  }

  public void setDefaultVolume(int defaultVolume)
  {
    mDefaultVolume = defaultVolume;
  }

  public int getMaximumVolme()
  {
    return mMaximumVolme;
  }

  public void setMaximumVolme(int maximumVolme)
  {
    mMaximumVolme = maximumVolme;
  }

  public int getMinimumVolume()
  {
    return mMinimumVolume;
  }

  public void setMinimumVolume(int minimumVolume)
  {
    mMinimumVolume = minimumVolume;
  }

}
