/*
 * Fills a MulticomponentData with canned plus/minus signal values read from the classpath resource
 * plusminus_multicomponent_data.txt, with no real analysis. In the file, each well is a header
 * line starting with "Well" and "Time", followed by one or two value lines, and values are taken
 * only from columns headed FAM, VIC or ROX. Up to 96 wells and three dyes per well are stored, one
 * reading each, in pre-read and post-read arrays. Whether the data object already has a dye list
 * decides which array becomes the signal data.
 */
package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class MockPlusMinusMCAnalysis implements IMulticomponent {

    /**
     * A set of dyes
     */
    static final Set DYES_SET = new HashSet();

    public static final int WELL_COUNT = 96;

    private static final int DYE_COUNT = 3;


    static {
        DYES_SET.add("FAM");
        DYES_SET.add("VIC");
        DYES_SET.add("ROX");
    }

    public String getName() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public void doAnalysis(MulticomponentData data, IExperiment experiment) throws AlgorithmException {
        BufferedReader reader = null;
        String line = null;
        int wellCount = 0;
        boolean line2Present = false;
        // Sized for 96 wells and three dyes with one reading each; more blocks or more matching
        // dye columns overrun these arrays and end in a RuntimeException.
        float[][][] postReadValues = new float[WELL_COUNT][DYE_COUNT][1];
        float[][][] preReadValues = new float[WELL_COUNT][DYE_COUNT][1];
        String[][] dyeNames = new String[WELL_COUNT][DYE_COUNT];

        try {
            reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("plusminus_multicomponent_data.txt"), "UTF-8"));
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Well\tTime")) {
                    String[] columns = line.split("\\t");
                    String line1 = reader.readLine();
                    String[] read1Values = line1.split("\\t");
                    String line2 = reader.readLine();
                    String[] read2Values = null;
                    line2Present = false;
                    // A blank second line means a single read: its values go to postReadValues and
                    // the pre-read slots stay 0; otherwise line one is the pre-read.
                    if (line2.trim().length() > 0) {
                        line2Present = true;
                        read2Values = line2.split("\\t");
                    }
                    //read value line
                    int dyeCount = 0;
                    // Columns before index 6 are skipped, and dye slots fill in the order matching
                    // headers appear, so dyeNames and values share one slot index.
                    for (int i = 6; i < columns.length; i++) {
                        if (DYES_SET.contains(columns[i])) {
                            dyeNames[wellCount][dyeCount] = columns[i];
                            if (line2Present) {
                                preReadValues[wellCount][dyeCount][0] = Float.parseFloat(read1Values[i]);
                                postReadValues[wellCount][dyeCount][0] = Float.parseFloat(read2Values[i]);
                            }
                            else {
                                postReadValues[wellCount][dyeCount][0] = Float.parseFloat(read1Values[i]);
                            }
                            dyeCount++;
                         }
                    }
                    wellCount++;
                    // Counting is 1-based: after the increment the first block must carry well
                    // number 1, the second 2, and so on.
                    int wellNumber = Integer.parseInt(read1Values[0]);
                    if (wellCount != wellNumber) {
                        throw new RuntimeException("well number mismatch");
                    }
                }
            }
            reader.close();
            // A data object with no dye list yet gets the pre-read values and one that has a list
            // gets the post-read values; the list is replaced either way.
            if(data.getDyeList() == null) {
                data.setSignalData(preReadValues);
            }
            else {
                data.setSignalData(postReadValues);
            }
            data.setDyeList(dyeNames);            
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException ignored) {
                }
            }
        }
    }

 }
