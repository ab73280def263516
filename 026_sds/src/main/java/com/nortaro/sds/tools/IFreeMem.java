package com.nortaro.sds.tools;

/**
 * Call the method if the using instance is no longer used.
 */
public interface IFreeMem{

  /**
   * The interface gives no return value or failure signal from this call.
   */
  public void freeMem();

}
