/*
 * Loads 40 cycles of 6-by-8 readings for each of three filters from CSV resources and hands them
 * out one cycle per call. init must run before analyse, because it builds the grids and creates
 * the per-filter cycle counters. analyse then returns the grid at the filter's counter and
 * advances it, and counters for different filters advance independently.
 */
package com.nortaro.sds.platform.algorithms.roi.impl;

import com.nortaro.sds.platform.algorithms.roi.IROI;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Mock ROI implementation that serves per-cycle raw data read from bundled CSV files,
 * one file per filter.
 */
public class MockROIImpl implements IROI {
    /**
     * Maps each filter name to its 40-by-6-by-8 array; out is only the array currently being
     * filled by buildForFilter.
     */
    Map outs = new HashMap();
    float[][][] out = new float[40][6][8];
    public MockROIImpl() {

    }

    public float[][] analyse(int[] raw, String filterName) {
        // Keys are the lowercase names set in init; any other name yields a null counter, and the
        // unboxing throws NullPointerException. The raw argument is not used.
        Integer c = (Integer)cycles.get(filterName);
        float[][][] rtn = (float[][][])outs.get(filterName);
        cycles.put(filterName, new Integer(c.intValue()+1));
        if(c.intValue() == 40) {
            int kk = 0;
        }

        // Returns the array held in the map, not a copy; a 41st call for one filter indexes past
        // cycle 39 and throws.
        return rtn[c.intValue()];
    }

    public void init(Map initParams) {
        buildForFilter("fam");
        buildForFilter("roc");
        buildForFilter("vic");
        cycles = new HashMap();
        cycles.put("fam", new Integer(0));
        cycles.put("vic", new Integer(0));
        cycles.put("roc", new Integer(0));
    }

    public static void main(String[] args) {
        MockROIImpl roi = new MockROIImpl();
        roi.init(null);
        for(int i=0; i<40; i++) {
            float[][] value = roi.analyse(null, "fam");
            output("fam", value);
            int n = 0;
        }

        for(int i=0; i<40; i++) {
            roi.analyse(null, "vic");
            int n = 0;
        }

        for(int i=0; i<40; i++) {
            roi.analyse(null, "roc");
            int n = 0;
        }

        MockROIImpl roi1 = new MockROIImpl();
        roi1.init(null);

        for(int i=0; i<40; i++) {
            roi1.analyse(null, "fam");
            roi1.analyse(null, "vic");
            roi1.analyse(null, "roc");
            int n = 0;
        }
    }

    void buildForFilter(String filterName) {
        // A fresh array is needed because outs keeps a reference to it; reusing one would make
        // every filter share the last file's data.
        out = new float[40][6][8];
        String fileName = toFileName(filterName);
        // The name has no leading slash, so it resolves relative to this class's package.
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        try {
            dis.readLine();//skip first line

            String line = null;
            for(int cyc=0; cyc<40; cyc++) {
                line = dis.readLine();
                processLine(line, cyc);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        outs.put(filterName, out);

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void output(String string, float[][] value) {
        System.out.println("\nfor filter " + string);
        for(int i=0; i<6; i++) {
            for(int j=0; j<8; j++) {
                System.out.print(""+value[i][j] + ", ");
            }
        }
    }

    private void processLine(String line, int cyc) {
        // The first two fields are skipped, and field 2 + row*8 + column holds each value, so row
        // 1, column 3 is field 13.
        String[] splitline = line.split(",");
        int n = 2;
        for(int i=0; i<6; i++) {
            for(int j=0; j<8; j++) {
                String sv = splitline[n++];
                float v = Float.parseFloat(sv);
                out[cyc][i][j] = v;
            }
        }
    }

    private String toFileName(String filterName) {
        if("fam".equalsIgnoreCase(filterName)) {
            return "Run0_0.csv";
        } else if("vic".equalsIgnoreCase(filterName)) {
            return "Run1_0.csv";
        } else if("roc".equalsIgnoreCase(filterName)) {
            return "Run2_0.csv";
        }
        return null;
    }

    private HashMap cycles;
}
