/*
 * Supplies the shared theta calibration analysis with scan geometry read from the "calibrate"
 * scanner profile of the default instrument. Each scan getter first calls getScanProfile. On the
 * first call it looks up the instrument manager bean, caches the profile and builds the start
 * arrays from it. Later calls reuse the cached profile and arrays.
 */
package com.nortaro.sds.calibration.steponeplus.theta.pipeline;

import com.nortaro.sds.calibration.theta.pipeline.AbstractThetaCalibrationAnalysis;
import com.nortaro.sds.instrument.aztec.AztecInstrument;
import com.nortaro.sds.instrument.aztec.protocol.AztecScanProfile;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.Map;

public class StepOnePlusThetaCalibrationAnalysis extends AbstractThetaCalibrationAnalysis {
  private enum StartPosition {
    SCAN, THETA
  }

  private AztecScanProfile mDenseScanProfile;
  /**
   * Set right after mDenseScanProfile is loaded, in the same getScanProfile call.
   */
  private Map<StartPosition, int[]> mStarts;

  // Lazily loads the "calibrate" scan profile of the default instrument and its start positions.
  private void getScanProfile() {
    if (null == mDenseScanProfile) {
      IInstrument instrument = ((IInstrumentManager) SDSApplicationContextFactory.buildContext()
          .getBean("instrumentManager")).getDefaultInstrument();
      // Throws ClassCastException if the default instrument is not an AztecInstrument or if the
      // profile is not an AztecScanProfile.
      mDenseScanProfile = (AztecScanProfile) ((AztecInstrument) instrument).getScannerProfile("calibrate");
      mStarts = buildStartPositions();
    }
  }

  @Override
  protected int getNumberOfScans() {
    getScanProfile();
    return mDenseScanProfile.getNumberOfScans();
  }

  @Override
  protected int getNumberOfReads() {
    getScanProfile();
    return mDenseScanProfile.getNumberOfReads();
  }

  @Override
  protected int getDistance() {
    getScanProfile();
    return mDenseScanProfile.getDistance();
  }

  @Override
  protected int getInterval() {
    getScanProfile();
    return mDenseScanProfile.getInterval();
  }

  private Map<StartPosition, int[]> buildStartPositions() {
    // Splits the coordinates into two parallel arrays of the same length, so that scans[i] holds
    // coordinate i's x and thetas[i] holds its theta. For example, coordinates (x 10, theta 3) and
    // (x 20, theta 5) give scans {10, 20} and thetas {3, 5}.
    AztecScanProfile.Coordinate[] coords = mDenseScanProfile.getCoordinateArray();
    int n = coords.length;
    int[] scans = new int[n];
    int[] thetas = new int[n];
    for (int i = 0; i < n; ++i) {
      scans[i] = coords[i].x;
      thetas[i] = coords[i].theta;
    }
    HashMap<StartPosition, int[]> rtn = new HashMap<StartPosition, int[]>();
    rtn.put(StartPosition.SCAN, scans);
    rtn.put(StartPosition.THETA, thetas);
    return rtn;
  }

  @Override
  protected int[] getScanStarts() {
    getScanProfile();
    // Returns the cached array itself, so every caller shares it with this object.
    return mStarts.get(StartPosition.SCAN);
  }

  @Override
  protected int[] getThetaStarts() {
    getScanProfile();
    return mStarts.get(StartPosition.THETA);
  }

  @Override
  protected String getInstrumentTypeID() {
    return "steponeplus";
  }
}
