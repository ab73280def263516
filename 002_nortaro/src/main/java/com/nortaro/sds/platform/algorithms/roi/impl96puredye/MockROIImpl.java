/*
 * Serves canned single-cycle 8 by 12 plate readings for three filter keys. init must run first: it
 * loads rawdata.properties from the class path, then buildForFilter opens each filter's CSV
 * through createStream and parses its first data line into a fresh array kept in mOuts. Last, init
 * sets every filter's counter in mCycles to zero. analyse returns the stored plate for a key and
 * advances its counter, so each key can be read once per instance.
 */
package com.nortaro.sds.platform.algorithms.roi.impl96puredye;

import com.nortaro.sds.platform.algorithms.roi.IROI;
import com.nortaro.sds.platform.util.IOUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MockROIImpl implements IROI {

	/**
	 * The keys double as property names in rawdata.properties; toFileName pairs FILTER1, FILTER3
	 * and FILTER2 with the Run0_0, Run1_0 and Run2_0 files.
	 */
	public static final String FILTER1 = "filter1";
	
	public static final String FILTER2 = "filter2";
	
	public static final String FILTER3 = "filter3";
	
	/**
	 * Filter key to its 1 by 8 by 12 readings.
	 */
	Map mOuts = new HashMap();
	float[][][] mOut = new float[1][8][12];
	/**
	 * Filter key to the index the next analyse call returns.
	 */
	private Map mCycles;
	
	private static final String RAWDATA_PROP_FILE = "rawdata.properties";

	/**	 * @see IROI#analyse(int[] , String )
	 */
	public float [][] analyse(int[] raw, String filterName) {
		// raw is ignored. An unknown key gives a null counter and a NullPointerException; a second
		// call for the same key asks for index 1 of a one-element array and throws
		// ArrayIndexOutOfBoundsException.
		Integer c = (Integer) mCycles.get(filterName);
		
		float [][][] rtn = (float [][][]) mOuts.get(filterName);
		mCycles.put(filterName, new Integer(c.intValue()+1));

		if (c.intValue() == 1){
			int kk= 0;
		}
		
		return rtn[c.intValue()];
	}

	public void init(Map initParams) {
        // Resolved from the class path root through the class loader; a missing file stops init
        // with a RuntimeException before any filter is loaded. initParams is unused.
        InputStream in = getClass().getClassLoader().getResourceAsStream(RAWDATA_PROP_FILE);
        if (in == null) {
            throw new RuntimeException("Couldn't find file '" + RAWDATA_PROP_FILE + "'");
        }
        
        Properties props = new Properties();
        try {
            props.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs whether or not loading succeeded, so the stream is closed on both paths.
            IOUtil.close(in);
        }
        
		buildForFilter(props, FILTER1);
		buildForFilter(props, FILTER3);
		buildForFilter(props, FILTER2);
		
		mCycles = new HashMap();
		mCycles.put(FILTER1, new Integer(0));
		mCycles.put(FILTER3, new Integer(0));
		mCycles.put(FILTER2, new Integer(0));


	}
	
	/**
	 * Reads each key once from one instance, printing FILTER1's plate, then reads all three from a
	 * second instance whose counters start at zero again.
	 */
	public static void main(String [] a) {
		
		MockROIImpl roi = new MockROIImpl();
		roi.init(null);
		
		for  (int i=0; i<1; i++) {
			float [][] value = roi.analyse(null, FILTER1);
			output(FILTER1, value );
			int n = 0;
		}
		for  (int i=0; i<1; i++) {
			float [][] value = roi.analyse(null, FILTER3);
			int n = 0;
		}
		for  (int i=0; i<1; i++) {
			float [][] value = roi.analyse(null, FILTER2);
			int n = 0;
		}
		
		MockROIImpl roi1 = new MockROIImpl();
		roi1.init(null);

		for  (int i=0; i<1; i++) {
			float [][] vfam = roi1.analyse(null, FILTER1);
			float [][] vvic1 = roi1.analyse(null, FILTER3);
			float [][] vroc = roi1.analyse(null, FILTER2);
			int n = 0;
		}
		
	}

	void buildForFilter(Properties props, String filterName) {
		DataInputStream dis = new DataInputStream(createStream(filterName, props));
		// A new array per filter keeps the arrays stored in mOuts separate; without it every key
		// would share one array holding the last file's values.
		mOut = new float[1][8][12];
		 
		 try {
			// skip the header line
			dis.readLine();
			String line=null;
			for (int cyc = 0; cyc < 1; cyc++) {
				line=dis.readLine();
				proxessLine(line, cyc);
			}
		} catch (IOException e) {
			// A read error is rethrown unchecked, so init fails rather than storing partial data.
			throw new RuntimeException(e);
		}
		mOuts.put(filterName, mOut);
		IOUtil.close(dis);
	}

	// uses the file configured for the filter, else the bundled default
	private InputStream createStream(String filterName, Properties props) {
		InputStream is = null;
		// A configured name is resolved from the class path root, while the default from
		// toFileName is resolved relative to this class's package.
		String fileName = props.getProperty(filterName);
		if (fileName == null || fileName.trim().length() == 0) {
			is = getClass().getResourceAsStream(toFileName(filterName));
		}
		else{
			is = getClass().getClassLoader().getResourceAsStream(fileName);
		}
		return is;
	}

	private static void output(String string, float[][] value) {
		System.out.println("\nfor filter " + string);
		for (int i=0; i< 8;i++) {
			for (int j=0;j< 12; j++) {
				System.out.print("" + value[i][j] +", " );
			}
		}		
	}

	private void proxessLine(String line, int cyc) {
		String [] splitline = line.split(",");
		// the first two columns are not well values
		int n=2;
		for (int i=0; i< 8;i++) {
			for (int j=0;j< 12; j++) {
				// Field n = 2 + i*12 + j holds row i, column j, so row 7, column 11 is field 97; a
				// shorter line throws ArrayIndexOutOfBoundsException and a non-numeric field
				// NumberFormatException.
				String sv = splitline[n++];
				float v = Float.parseFloat(sv);
				mOut[cyc][i][j]= v;
			}
		}
	}

	/**
	 * Case-insensitive; any other key gives null.
	 */
	private String toFileName(String filterName) {
		if (FILTER1.equalsIgnoreCase(filterName))return "Run0_0.csv";
		if (FILTER3.equalsIgnoreCase(filterName))return "Run1_0.csv";
		if (FILTER2.equalsIgnoreCase(filterName))return "Run2_0.csv";
		return null;
	}
}
