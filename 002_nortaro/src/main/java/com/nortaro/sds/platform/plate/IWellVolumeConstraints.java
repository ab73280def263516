/*
 * Default, maximum and minimum well volumes as int values.
 */
package com.nortaro.sds.platform.plate;

public interface IWellVolumeConstraints {

  public int getDefaultVolume();

  public int getMaximumVolme();

  public int getMinimumVolume();
}
