package com.nortaro.sds.tools.graphing;

/**
 * Graph bar event that also names the tracked bar concerned: NO_BAR, THRESHOLD_BAR_NTC or
 * THRESHOLD_BAR_IPC.
 */
public class PlusMinusGraphBarEvent extends
        GraphBarEvent {
  /**
   * Designates the fact that there is not a tracked bar that has changed.
   */
  public static final int NO_BAR = -1;

  /**
   * Designates that this message concerns the NTC bar.
   */
  public static final int THRESHOLD_BAR_NTC = 0;

  /**
   * Designates that this message concerns the IPC bar.
   */
  public static final int THRESHOLD_BAR_IPC = 1;

  /**
   * The bar for which this message was fired.
   */
  private int mWhichBar;


  /**
   * threshCode and threshVal go to GraphBarEvent; newWhichBar is stored unchecked.
   */
  public PlusMinusGraphBarEvent(
          Object source, int newWhichBar,
          int threshCode, float threshVal ) {
    super( source, threshCode, threshVal );
    mWhichBar = newWhichBar;
  } //ctor

  public int getWhichBar() {
    return mWhichBar;
  }
}
