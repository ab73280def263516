package com.nortaro.sds.experiment.gex.ddct;

/**
 * Holds one result's ∆Ct statistics and RQ values. They are set only in the constructor and have
 * no setters.
 */
public class DDCtData {
  private float mAvgDCt;    // average ∆Ct
  private float mDCtSD;     // standard deviation of ∆Ct
  private float mDCtSE;     // standard error of ∆Ct
  private float mDDCt;      // ∆∆Ct
  private float mDDCtSD;    // standard deviation of ∆∆Ct
  private float mRQ;        // relative quantitation
  private float mRQMin;     // lower RQ/RQ Min
  private float mRQMax;     // upper RQ/RQ Max

  /**
   * Parameter order is avg, SD and SE of ∆Ct, then ∆∆Ct and its SD, then RQ, min and max.
   */
  public DDCtData(float dCtAvg, float dCtSD, float dCtSE, float ddCt, float ddCtSD,
                   float rq, float rqMin, float rqMax) {
    mAvgDCt = dCtAvg;
    mDCtSD = dCtSD;
    mDCtSE = dCtSE;
    mDDCt = ddCt;
    mDDCtSD = ddCtSD;
    mRQ = rq;
    mRQMin = rqMin;
    mRQMax = rqMax;
  }

  public float getDCtAvg() {
    return mAvgDCt;
  }

  public float getDCtSD() {
    return mDCtSD;
  }

  public float getDCtSE() {
    return mDCtSE;
  }

  public float getRQ() {
    return mRQ;
  }

  public float getRQMax() {
    return mRQMax;
  }

  public float getRQMin() {
    return mRQMin;
  }

  public float getDDCtSD() {
    return mDDCtSD;
  }

  public float getDDCt() {
    return mDDCt;
  }
}
