/*
 * Supplies canned melt-curve multicomponent results instead of computing them. doAnalysis ignores
 * the experiment and loads reference SYBR and ROX signals and temperatures for 96 wells from a
 * tab-separated classpath resource. It writes new arrays into the data object, copying readings up
 * to the current reading count and filling the rest with NaN. The dye list and the reference
 * arrays are held in fields and filled on first use, so later calls reuse them. The constants set
 * the array sizes and which columns of the resource are read.
 */
package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class MockMCMultiComponentAnalysis implements IMulticomponent {
    private static Logger LOGGER = Logger.getLogger(MockMCMultiComponentAnalysis.class);

    public static final int WELL_COUNT = 96;
    public static final int DYE_COUNT = 2;
    public static final int READING_COUNT = 125;
    public static final int VALID_COLUMN_COUNT = 10;
    public static final int WELL_NUM_COLUMN = 0;
    public static final int TEMPERATURE_COLUMN = 2;
    public static final int STAGE_COLUMN = 3;
    public static final int STEP_COLUMN = 4;
    public static final int REPEAT_COLUMN = 5;
    public static final int SYBR_COLUMN = 6;
    public static final int ROX_COLUMN = 7;

    /**
     * Filled once by initDyeList, after which each doAnalysis call hands this same array to the
     * data.
     */
    private String[][] dyeList;
    /**
     * Indexed [well][dye][reading], with dye 0 SYBR and dye 1 ROX, as loaded by initSignalData.
     * Null until loaded.
     */
    private float[][][] refSignalData;
    private float[][] refTemperatureData;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void doAnalysis(MulticomponentData data, IExperiment experiment) throws AlgorithmException {
        // The first well's raw reading count sets how many reference readings are exposed. A count
        // of 40 gives real values at readings 0-39 and NaN at 40-124.
        final int sequenceNumber = data.getRawData()[0].length;
        LOGGER.debug("Current sequence nubmer is: " + sequenceNumber);

        initDyeList();
        initSignalData();

        float[][][] signalData = new float[WELL_COUNT][DYE_COUNT][READING_COUNT];
        float[][] temperatureData = new float[WELL_COUNT][READING_COUNT];

        for (int wellIndex = 0; wellIndex < WELL_COUNT; wellIndex++) {
            for (int readIndex = 0; readIndex < READING_COUNT; readIndex++) {
                if (readIndex < sequenceNumber) {
                    signalData[wellIndex][0][readIndex] = refSignalData[wellIndex][0][readIndex];
                    signalData[wellIndex][1][readIndex] = refSignalData[wellIndex][1][readIndex];
                    temperatureData[wellIndex][readIndex] = refTemperatureData[wellIndex][readIndex];
                } else {
                    signalData[wellIndex][0][readIndex] = Float.NaN;
                    signalData[wellIndex][1][readIndex] = Float.NaN;
                    temperatureData[wellIndex][readIndex] = Float.NaN;
                }
            }
        }

        data.setDyeList(dyeList);
        data.setSignalData(signalData);
        data.setSampleTemperatures(temperatureData);
    }

    private void initDyeList() {
        if (dyeList == null) {
            dyeList = new String[WELL_COUNT][DYE_COUNT];
            for (int i = 0; i < WELL_COUNT; i++) {
                dyeList[i][0] = "SYBR";
                dyeList[i][1] = "ROX";
            }
        }
    }

    private void initSignalData() {

        // Loading runs only while either reference array is null, so after a successful load the
        // file is not read again.
        if (refSignalData == null || refTemperatureData == null) {
            refSignalData = new float[WELL_COUNT][DYE_COUNT][READING_COUNT];
            refTemperatureData = new float[WELL_COUNT][READING_COUNT];

            String line = null;
            int readingCount = 0;
            int previousWellNumber = 1;
            BufferedReader reader = null;
            try {
                // The resource is looked up relative to this class's package. If it is missing,
                // getResourceAsStream returns null, building the reader fails, and the catch below
                // wraps that in a RuntimeException.
                reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("sds23_meltingcurve_multicomp.txt"), "UTF-8"));

                while ((line = reader.readLine()) != null) {
                    String[] columns = line.split("\\t");
                    // Only rows with exactly ten columns and with stage 3, step 2 and repeat 1 are
                    // used. All other lines are skipped.
                    if (columns.length == VALID_COLUMN_COUNT &&
                            "3".equals(columns[STAGE_COLUMN]) &&
                            "2".equals(columns[STEP_COLUMN]) &&
                            "1".equals(columns[REPEAT_COLUMN])) {

                        // Well numbers are 1-based in the file, and rows are expected to be
                        // grouped by well. A well with more than 125 matching rows, or a number
                        // outside 1-96, overruns the arrays and fails with an exception.
                        int wellNumber = Integer.parseInt(columns[WELL_NUM_COLUMN]);

                        // When the well changes, the previous well's unused readings are set to
                        // NaN and the counter restarts, so a well with 120 rows gets NaN at
                        // readings 120-124.
                        if (wellNumber != previousWellNumber) {
                            for (int i = readingCount; i < READING_COUNT; i++) {
                                refSignalData[previousWellNumber - 1][0][i] = Float.NaN;
                                refSignalData[previousWellNumber - 1][1][i] = Float.NaN;
                                refTemperatureData[previousWellNumber - 1][i] = Float.NaN;
                            }
                            readingCount = 0;
                        }

                        float temperature = Float.parseFloat(columns[TEMPERATURE_COLUMN]);
                        float sybrGreen = Float.parseFloat(columns[SYBR_COLUMN]);
                        float rox = Float.parseFloat(columns[ROX_COLUMN]);
                        refSignalData[wellNumber - 1][0][readingCount] = sybrGreen;
                        refSignalData[wellNumber - 1][1][readingCount] = rox;
                        refTemperatureData[wellNumber - 1][readingCount] = temperature;
                        readingCount++;
                        previousWellNumber = wellNumber;
                    }
                }
            } catch (Exception e) {
                // The reference fields are cleared here, so a later call attempts to reload after
                // a failure.
                refSignalData = null;
                refTemperatureData = null;
                LOGGER.debug(e);
                throw new RuntimeException(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignore) {
                        //do nothing
                    }
                }
            }
        }
    }
}
