/*
 * Serves canned 8 by 12 plate readings for three filters, read from CSV resources beside this
 * class. init must run first: it calls buildForFilter once per filter, which parses that filter's
 * file into a fresh 40-cycle array kept in outs, then sets each filter's counter in cycles to
 * zero. Each analyse call returns the next cycle for its filter and advances that counter, so the
 * three filters step independently. Only cycle 0 is read from file, so later cycles come back as
 * zeros.
 */
package com.nortaro.sds.platform.algorithms.roi.impl96gt;

import com.nortaro.sds.platform.algorithms.roi.IROI;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MockROIImpl implements IROI {

	
	/**
	 * Filter name to its 40 by 8 by 12 readings.
	 */
	Map outs = new HashMap();
	float [][][] out = new float[40][8][12];
	
	/**
	 * Filter name to the index of the cycle the next analyse call returns.
	 */
	private HashMap cycles;
	/**	 * @see IROI#analyse(int[] , String )
	 */
	public float [][] analyse(int[] raw, String filterName) {
		// raw is ignored. A name not set up by init gives a null counter and a
		// NullPointerException; a 41st call for one filter asks for index 40 and throws
		// ArrayIndexOutOfBoundsException.
		Integer c = (Integer) cycles.get(filterName);
		float [][][] rtn = (float [][][]) outs.get(filterName);
		cycles.put(filterName, new Integer(c.intValue()+1));
		if (c.intValue() == 40){
			int kk= 0;
		}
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
	
	/**
	 * Reads each filter once from one instance and prints the fam plate, then reads all three from
	 * a second instance whose counters start at cycle 0 again.
	 */
	public static void main(String [] a) {
		
		MockROIImpl roi = new MockROIImpl();
		roi.init(null);
		
		for  (int i=0; i<1; i++) {
			float [][] value = roi.analyse(null, "fam");
			output("fam", value );
			int n = 0;
		}
		for  (int i=0; i<1; i++) {
			float [][] value = roi.analyse(null, "vic");
			int n = 0;
		}
		for  (int i=0; i<1; i++) {
			float [][] value = roi.analyse(null, "roc");
			int n = 0;
		}
		
		MockROIImpl roi1 = new MockROIImpl();
		roi1.init(null);

		for  (int i=0; i<1; i++) {
			float [][] vfam = roi1.analyse(null, "fam");
			float [][] vvic1 = roi1.analyse(null, "vic");
			float [][] vroc = roi1.analyse(null, "roc");
			int n = 0;
		}
		
	}

	void buildForFilter(String filterName) {
		// A new array per filter keeps the arrays stored in outs separate; otherwise every filter
		// would share one array holding the last file's values.
		out = new float[40][8][12];
		 String fileName = toFileName(filterName); 
		 InputStream is = getClass().getResourceAsStream(fileName);
		 DataInputStream dis = new DataInputStream(is);
		 
		 try {
			// skip the header line
			dis.readLine();
			String line=null;
			for (int cyc = 0; cyc< 1; cyc++) {
				line=dis.readLine();
				processLine(line, cyc);
			}
			
		} catch (IOException e) {
			// On a read error the trace is printed and the partly filled array is still stored.
			e.printStackTrace();
		}
		outs.put(filterName, out);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void output(String string, float [][] value) {
		System.out.println("\nfor filter " + string);
		for (int i=0; i< 8;i++) {
			for (int j=0;j< 12; j++) {
				System.out.print("" + value[i][j] +", " );
			}
		}		
	}

	private  void processLine(String line,int cyc) {
		String [] splitline = line.split(",");
		// the first two columns are not well values
		int n=2;
		for (int i=0; i< 8;i++) {
			for (int j=0;j< 12; j++) {
				// Field n = 2 + i*12 + j holds row i, column j, so row 1, column 0 is field 14; a
				// line with fewer than 98 fields throws ArrayIndexOutOfBoundsException.
				String sv = splitline[n++];
				float v = Float.parseFloat(sv);
				out[cyc][i][j]= v;
			}
		}
	}

	/**
	 * Matches case-insensitively and gives null for any other name; the returned name is resolved
	 * relative to this class's package.
	 */
	private String toFileName(String filterName) {
		if ("fam".equalsIgnoreCase(filterName))return "PlateRead0_0.csv";
		if ("vic".equalsIgnoreCase(filterName))return "PlateRead1_0.csv";
		if ("roc".equalsIgnoreCase(filterName))return "PlateRead2_0.csv";
		return null;
	}

}
