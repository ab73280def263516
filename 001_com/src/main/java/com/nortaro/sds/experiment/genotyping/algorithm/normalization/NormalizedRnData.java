/*
 * Holds one marker's per-well task, two reporter values, reference value and call, in arrays sized
 * by the well count given at construction. The whole-array getters return the internal arrays, so
 * callers that write into them change this object directly. Any index outside 0 to numOfWells-1
 * throws ArrayIndexOutOfBoundsException.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.normalization;

import com.nortaro.sds.platform.reagent.IMarker;

public class NormalizedRnData
{
  /**
   * Package-private; it always equals the length of every per-well array.
   */
  int   totalWells;
  private IMarker marker;
  private String[] task;
  private float[] RnX;
  private float[] RnY;
  private float[] Rref;
  private int[] call;
  /**
   * Constructor for NormalizedRnData.
   */
  public NormalizedRnData(int numOfWells)
  {
    totalWells = numOfWells;
    task = new String[numOfWells];
    RnX = new float[numOfWells];
    RnY = new float[numOfWells];
    Rref = new float[numOfWells];
    call = new int [numOfWells];
    // Signal values start at 0 and calls at 10 until set; tasks stay null.
    clearAll(numOfWells);
  }
  public void setCall(int index, int call)
  {
    this.call[index] = call;
  }
  public int[] getCall()
  {
    return call;
  }
  public int getCall(int index)
  {
    return call[index];
  }
  public void setMarker(IMarker _marker)
  {
    marker = _marker;
  }
  public IMarker getMarker()
  {
    return marker; 
  }
  public int  getNumOfWells()
  {
    return totalWells;
  }
  public void setRnX(int index, float _RnX)
  {
    RnX[index] = _RnX;
  }
  public float[] getRnX()
  {
    return RnX;
  }
  public float getRnX(int index)
  {
    return RnX[index];
  }
  public void setRnY(int index, float _RnY)
  {
    RnY[index] = _RnY;
  }
  public float[] getRnY()
  {
    return RnY;
  }
  public float getRnY(int index)
  {
    return RnY[index];
  }
  public void setRref(int index, float _Rref)
  {
    Rref[index] = _Rref;
  }
  public float[] getRref()
  {
    return Rref;
  }
  public float getRref(int index)
  {
    return Rref[index];
  }
  private void clearAll(int wellNum)
  {
    for (int i=0; i<wellNum; i++)
    {
      RnX[i] = 0;
      RnY[i] = 0;
      Rref[i] = 0;
      call[i] = 10;
    }
  }
  public String getTask(int index)
  {
    return task[index];
  }
  public void setTask(int index, String _task)
  {
    task[index] = _task;
  }
}
