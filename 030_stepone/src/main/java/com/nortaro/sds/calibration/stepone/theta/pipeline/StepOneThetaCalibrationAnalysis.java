/*
 * Feeds the inherited theta calibration analysis the scan geometry of the default instrument's
 * "calibrate" scanner profile. Each overridden geometry getter first calls getScanProfile. On
 * first use, that method fetches the instrument manager bean, casts the default instrument to an
 * Aztec instrument and caches its profile. It then splits the profile's coordinates into parallel
 * arrays of scan and theta starts, stored in mStarts. Later calls reuse both cached fields, so
 * each analysis object reads the profile only once.
 */
package com.nortaro.sds.calibration.stepone.theta.pipeline;

import com.nortaro.sds.calibration.theta.pipeline.AbstractThetaCalibrationAnalysis;
import com.nortaro.sds.instrument.aztec.AztecInstrument;
import com.nortaro.sds.instrument.aztec.protocol.AztecScanProfile;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.Map;

public class StepOneThetaCalibrationAnalysis extends
                AbstractThetaCalibrationAnalysis {

        /**
         * The "calibrate" scanner profile of the default instrument, loaded on
         * first use.
         */
        private AztecScanProfile mDenseScanProfile;

        /**
         * Parallel start arrays keyed by SCAN and THETA, where index i of each comes from the same
         * profile coordinate. The getters return these arrays themselves, not copies.
         */
        private Map<StartPosition, int[]> mStarts;

        private enum StartPosition {
                SCAN, THETA;
        }

        private void getScanProfile() {
                if (null == mDenseScanProfile) {
                        IInstrument instrument = ((IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager")).getDefaultInstrument();
                        mDenseScanProfile = (AztecScanProfile) (((AztecInstrument) instrument).getScannerProfile("calibrate"));
                        // This must run after the profile is assigned, because buildStartPositions
                        // reads mDenseScanProfile; swapping the two lines would dereference null.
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
                AztecScanProfile.Coordinate[] coords = mDenseScanProfile.getCoordinateArray();
                int n = coords.length;
                // For example, the coordinates (x=10, theta=3) and (x=20, theta=5) give scans [10,
                // 20] and thetas [3, 5].
                int[] scans = new int[n];
                int[] thetas = new int[n];
                for (int i = 0; i < n; i++) {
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
                return mStarts.get(StartPosition.SCAN);
        }

        @Override
        protected int[] getThetaStarts() {
                getScanProfile();
                return mStarts.get(StartPosition.THETA);
        }

        @Override
        protected String getInstrumentTypeID() {
                return "stepone";
        }
}
