/*
 * Describes a version as major, minor and sub-minor numbers, a status code from the constants
 * below, and a display string.
 */
package com.nortaro.sds.tools;

public interface IVersion{


  public final static int VERSION_DEV     = 0; // internal development
  public final static int VERSION_ALPHA   = 1;
  public final static int VERSION_BETA    = 2;
  public final static int VERSION_FINAL   = 100;

  public int getVersionMajor();

  public int getVersionMinor();

  public int getVersionSubMinor();

  public int getVersionStatus();

  public String getVersionString();

}
