/*
 * Loads 40 cycles of 8-by-12 readings per filter from CSV resources and returns them one cycle per
 * analyse call. init first reads rawdata.properties from the classpath root, which may name a CSV
 * for each filter. It then builds each filter's grid and sets its counter to 0, so analyse must
 * not run before init. The filter constants serve as map keys, property keys and dye labels.
 */
package com.nortaro.sds.platform.algorithms.roi.impl96;

import com.nortaro.sds.platform.algorithms.roi.IROI;
import com.nortaro.sds.platform.util.IOUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Mock ROI implementation for a 96-well plate that serves per-cycle raw data read from
 * CSV files, one file per filter; file names may be overridden in rawdata.properties.
 */
public class MockROIImpl implements IROI {
    Map mOuts = new HashMap();
    float[][][] mOut = new float[40][8][12];
    public MockROIImpl() {

    }

    public float[][] analyse(int[] raw, String filterName) {
        // An unknown filter name gives a null counter and a NullPointerException; past the 40th
        // call for a filter, the index runs beyond the array and throws.
        Integer c = (Integer)mCycles.get(filterName);
        float[][][] rtn = (float[][][])mOuts.get(filterName);
        mCycles.put(filterName, new Integer(c.intValue()+1));
        if(c.intValue() == 40) {
            int kk = 0;
        }

        return rtn[c.intValue()];
    }

    public void init(Map initParams) {
        // Loaded through the class loader, so the properties file is looked up from the classpath
        // root; a missing file fails init at once.
        InputStream in = getClass().getClassLoader().getResourceAsStream(RAWDATA_PROP_FILE);
        if(in == null) {
            throw new RuntimeException("Couldn't find file '" + RAWDATA_PROP_FILE + "'");
        }
        Properties props = new Properties();
        try {
            props.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtil.close(in);
        }

        buildForFilter(props, FAM);
        buildForFilter(props, VIC);
        buildForFilter(props, ROX);
        mCycles = new HashMap();
        mCycles.put(FAM, new Integer(0));
        mCycles.put(VIC, new Integer(0));
        mCycles.put(ROX, new Integer(0));
    }

    public static void main(String[] args) {

        MockROIImpl roi = new MockROIImpl();
        roi.init(null);
        for(int i=0; i<40; i++) {
            float[][] value = roi.analyse(null, FAM);
            output(FAM, value);
            int n = 0;
        }

        for(int i=0; i<40; i++) {
            roi.analyse(null, VIC);
            int n = 0;
        }

        for(int i=0; i<40; i++) {
            roi.analyse(null, ROX);
            int n = 0;
        }

        MockROIImpl roi1 = new MockROIImpl();
        roi1.init(null);

        for(int i=0; i<40; i++) {
            roi1.analyse(null, FAM);
            roi1.analyse(null, VIC);
            roi1.analyse(null, ROX);
            int n = 0;
        }
    }

    void buildForFilter(Properties props, String filterName) {
        DataInputStream dis = new DataInputStream(createStream(filterName, props));
        // Allocated per filter because mOuts stores the reference; a shared array would leave all
        // three filters holding the last file's values.
        mOut = new float[40][8][12];
        try {
            dis.readLine();//skip first line

            String line = null;
            for(int cyc=0; cyc<40; cyc++) {
                line = dis.readLine();
                proxessLine(line, cyc);
            }
        } catch (IOException e) {
            // A read failure aborts init here, before the partly filled grid is stored in mOuts.
            throw new RuntimeException(e);
        }
        mOuts.put(filterName, mOut);

        IOUtil.close(dis);
    }

    private InputStream createStream(String filterName, Properties props) {
        InputStream is = null;
        String fileName = props.getProperty(filterName);
        // An absent or blank property falls back to the default Run file, resolved relative to
        // this class's package; a set value is resolved from the classpath root.
        if(fileName == null || fileName.trim().length() == 0) {
            is = getClass().getResourceAsStream(toFileName(filterName));
        } else {
            is = getClass().getClassLoader().getResourceAsStream(fileName);
        }
        return is;
    }

    private static void output(String string, float[][] value) {
        System.out.println("\nfor filter " + string);
        for(int i=0; i<8; i++) {
            for(int j=0; j<12; j++) {
                System.out.print(""+value[i][j] + ", ");
            }
        }
    }

    private void proxessLine(String line, int cyc) {
        String[] splitline = line.split(",");
        // Fields 0 and 1 are skipped; the value for row i, column j sits in field 2 + i*12 + j, so
        // row 1, column 3 is field 17.
        int n = 2;
        for(int i=0; i<8; i++) {
            for(int j=0; j<12; j++) {
                String sv = splitline[n++];
                float v = Float.parseFloat(sv);
                mOut[cyc][i][j] = v;
            }
        }
    }

    private String toFileName(String filterName) {
        if(FAM.equalsIgnoreCase(filterName)) {
            return "Run0_0.csv";
        } else if(VIC.equalsIgnoreCase(filterName)) {
            return "Run1_0.csv";
        } else if(ROX.equalsIgnoreCase(filterName)) {
            return "Run2_0.csv";
        }
        return null;
    }

    private Map mCycles;
    /**
     * Keys must match case exactly in the map and in the properties, although toFileName compares
     * ignoring case.
     */
    public static final String VIC = "VIC";
    public static final String FAM = "FAM";
    public static final String ROX = "ROX";
    private static final String RAWDATA_PROP_FILE = "rawdata.properties";
}
