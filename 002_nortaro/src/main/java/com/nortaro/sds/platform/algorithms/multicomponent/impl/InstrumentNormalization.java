/*
 * Normalizes reporter dye signals for every well on the experiment's plate against a passive
 * reference and a calibration factor. normalize takes the pure dye calibration from the experiment
 * and walks the wells by row and column. In each well it finds the ROX dye and runs every other
 * calibrated dye's signal through DyeNormalization.passiveRefNorm. It writes the result back into
 * the signal arrays taken from the data. The DyeNormalization instance is built once in the
 * constructor with an empty parameter map and reused for every call.
 */
package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.spectral.analysis.DyeNormalization;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

public class InstrumentNormalization {
    private DyeNormalization mDyeNormalization;

    public InstrumentNormalization() {
        initThis();
    }

    private void initThis() {
        IParameterMap params = new IParameterMap() {
            @Override
            public Map getParameterMap() {
                return new HashMap();
            }
        };
        mDyeNormalization = new DyeNormalization(params);
    }

    public void normalize(MulticomponentData multicomponentData, IExperiment experiment) {
        Map<String, ICalibration> calibrations = experiment.getAllCalibrations();
        IPureDyeCalibration pdCalibration = (IPureDyeCalibration) calibrations.get(IPureDyeCalibration.class.getName());

        // The cycle count comes from the first well's raw data, so every well is assumed to have
        // the same number of cycles.
        final int cycles = multicomponentData.getRawData()[0].length;
        float[] unitPassiveRef = ArrayUtils.buildUnitFloatArray(cycles);

        float[][][] dyeData = multicomponentData.getSignalData();

        String[][] mDyeList = multicomponentData.getDyeList();

        IPlate plate = experiment.getPlate();
        PlateType pt = plate.getPlateType();
        int rn = pt.getRowCount();
        for (int r = 0; r < rn; r++) {
            int cn = pt.getColumnCount();
            for (int c = 0; c < cn; c++) {
                int wellIndex = pt.toIndex(r, c);

                final String[] dyes = mDyeList[wellIndex];
                int passivRefIndex = findPassiveRefIndex(dyes, experiment);

                // Wells with no dye list or with no ROX entry are left untouched.
                if (dyes != null && passivRefIndex >= 0) {

                    float[] passiveRef = dyeData[wellIndex][passivRefIndex];

                    // use a unit passive reference
                    passiveRef = unitPassiveRef;
                    int nd = dyes.length;
                    for (int d = 0; d < nd; d++) {
                        // The reference dye itself is not normalized, and a dye with no
                        // calibration data keeps its signal.
                        if (d != passivRefIndex) {
                            ISingleDyeCalibration dyeCalibrationData = pdCalibration.getDyeCalibrationData(dyes[d]);

                            if (dyeCalibrationData != null) {
                                float[][] wellNormFactor = dyeCalibrationData.getWellNormFactor();
                                // When a per-well factor table is present, it is read at this
                                // well's row and column. Otherwise the single plate factor
                                // applies.
                                double factor = wellNormFactor != null ? wellNormFactor[r][c] :
                                        dyeCalibrationData.getPlateNormFactor();

                                float[] reporter = dyeData[wellIndex][d];

                                double[] normedReporter = mDyeNormalization.passiveRefNorm(ArrayUtils.toDouble(reporter),
                                        ArrayUtils.toDouble(passiveRef), factor);

                                // The result is written into the reporter array taken from
                                // getSignalData's result rather than into a new array.
                                ArrayUtils.copyArrayDouble2Float(normedReporter, reporter);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first dye named ROX, ignoring case, or -1 when the list is null or
     * has no such entry.
     */
    private int findPassiveRefIndex(String[] dyes, IExperiment experiment) {
        int index = -1;
        if (dyes == null) {
            return index;
        }
        int n = dyes.length;
        for (int i = 0; i < n; i++) {
            String dye = dyes[i];
            if ("ROX".equalsIgnoreCase(dye)) {
                index = i;
                break;
            }
        }
        return index;
    }

    void keep() {
    }
}
