/*
 * Reads and writes melting-curve analysis results as tab-separated UTF-8 text. toStream writes a
 * session-name line and a column header, then, for each non-null result in well order, a
 * five-column main line followed by four labeled lines: sample temperatures, Rn, delta-Rn
 * temperatures and delta Rn. fromStream reads that layout back. A main line sets the current well,
 * sample, detector, task and Tm, and the labeled lines fill arrays. Each "Delta Rn values" line
 * closes one result. Paired helpers translate task and Tm strings in both directions, and samples
 * and detectors are resolved by name, with new objects created for unknown names.
 */
package com.nortaro.sds.experiment.meltingcurve;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.PlateUtilities;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.IAnalysisResultPersister;
import com.nortaro.sds.platform.persistence.ISpreadSheetResultWriter;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.util.CheckParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class MCAnalysisResultPersister implements IAnalysisResultPersister {
	/**
	 * Separates several Tm values inside the single Tm column, e.g. "78.5,83.1".
	 */
	private static final String TM_SEPARATOR = ",";
	private static final Logger LOGGER = Logger.getLogger(MCAnalysisResultPersister.class);
	private static final String TAB = "\t";
	private static final String SESSION_NAME = "Session Name";
	private static final String ENDO_CTRL    = "Endogenous Control";
	private static final String TARGET = "Target";
	private static final String RN_LINE = "Rn values";
	private static final String DELTA_RN_LINE = "Delta Rn values";
	private static final String EMPTY_TARGET = "";
	/**
	 * Written as the second line; fromStream skips that line without checking its contents.
	 */
	private static final String COLUMN_HEADER = new StringBuilder()
			.append("Well").append(TAB)
			.append("Sample Name").append(TAB)
			.append("Detector").append(TAB)
			.append("Task").append(TAB)
			.append("Tm").toString();
	/**
	 * The column count that marks a main result line in fromStream; it must match the five fields
	 * that toStream writes.
	 */
	private int NUM_OF_MAIN_RESULT_COLUMNS = 5;

	private static final String SAMPLE_TEMPERATURES_LINE = "Sample Temperatures";
	private static final String DELTA_RN_SAMPLE_TEMPERATURES = "Delta Rn Sample Temperatures";
	
	
	/**
	 * Lines are parsed in sequence, and the state from the latest main line and labeled lines
	 * carries forward, so labeled lines must follow the main line they belong to. Unlabeled lines
	 * with any other column count are ignored.
	 */
	public AnalysisSession fromStream(InputStream is, IPlate plate) throws IOException {
		AnalysisSession retVal = null;
		
		CheckParam.notNull(is);
		
		createSamplesMap(plate);
		createDetectorsMap(plate);
		
		String line;
		String[] columns;
		int numOfColumns;
		BufferedReader reader = null;
		
		// These name maps are seeded from the plate. getSampleByName and getDetectorByName add
		// newly created objects to these same maps, so a name repeated in the file resolves to one
		// object.
		Map sampleByName = PlateUtilities.getSampleByNameMap(plate);
		Map detectorByName = PlateUtilities.getDetectorByNameMap(plate);
		try {
			
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			
			String sessionName;
			
			// The first line is "Session Name<TAB>name". When the name was written empty, split
			// drops the trailing empty field, which leaves one column and gives a null session
			// name.
			String firstLine = reader.readLine();
			String[] firstColumns = firstLine.split(TAB);
			if (firstColumns.length == 2) {
				sessionName = firstColumns[1];
			}
			else {
				sessionName = null;
			}
			
			// Skips the column header line.
			reader.readLine();
			
			int wellNumber = -1;
			String task=null;
			float[] tm=null;
			
			ISample sample = null;
			IDetector detector = null;
			
			float[] rnValues = null;
			float[] sampleTemperatures = null;
			float[] drnSampleTemperatures = null;
			
			line = null;
			
			String sampleName;
			String detectorName;
			
			ArrayList results = new ArrayList();
				   
			while((line = reader.readLine())!=null) {
				
				// The limit of -1 keeps trailing empty fields, so a main line with an empty Tm
				// still has five columns, e.g. "3\tS1\tD1\tTarget\t" splits into five fields with
				// columns[4] equal to "".
				columns  = line.split(TAB, -1);
				numOfColumns = columns!=null?columns.length:0;
				
				// Detect main result block
				if ((columns != null)  && 
					(numOfColumns == NUM_OF_MAIN_RESULT_COLUMNS) &&
					!SAMPLE_TEMPERATURES_LINE.equals(columns[0]) &&
					!RN_LINE.equals(columns[0]) &&
					!DELTA_RN_SAMPLE_TEMPERATURES.equals(columns[0]) &&
					!DELTA_RN_LINE.equals(columns[0])) {
					
					// A non-numeric first field makes parseInt throw NumberFormatException, which
					// is not caught here.
					wellNumber = Integer.parseInt(columns[0]);
					sampleName = columns[1];
					detectorName = columns[2];
					task = stringToTask(columns[3]);
					tm = stringToTm (columns[4]);
					// Reset so that the previous well's delta-Rn temperatures are not carried into
					// this well; if no such line follows, the sample temperatures are used instead
					// when the result is built.
					drnSampleTemperatures = null;
					
					// An empty name yields null, which mirrors toStream writing "" for a null
					// sample or detector.
					sample = sampleName!=null && !sampleName.equals("")?getSampleByName(sampleName, sampleByName):null;
					detector = detectorName!=null && !detectorName.equals("")?getDetectorByName(detectorName, detectorByName):null;
				}
				else if (SAMPLE_TEMPERATURES_LINE.equals(columns[0])) {
					// Column 0 holds the label and the values follow, so the array length is the
					// column count minus one. A bare label line gives an empty array, and
					// unparsable fields become NaN.
					sampleTemperatures = new float[numOfColumns - 1];
					for (int i=1; i<numOfColumns; i++) {
						sampleTemperatures[i-1] = stringToFloat(columns[i]);
					}
				}
				else if (RN_LINE.equals(columns[0])) {
					rnValues = new float[numOfColumns - 1];
					for (int i=1; i<numOfColumns; i++) {
						rnValues[i-1] = stringToFloat(columns[i]);
					}
				}
				else if (DELTA_RN_SAMPLE_TEMPERATURES.equals(columns[0])) {
					drnSampleTemperatures = new float[numOfColumns - 1];
					for (int i=1; i<numOfColumns; i++) {
						drnSampleTemperatures[i-1] = stringToFloat(columns[i]);
					}
				}
				else if (DELTA_RN_LINE.equals(columns[0])) {
					float[] deltaRnValues = new float[numOfColumns - 1];
					for (int i=1; i<numOfColumns; i++) {
						deltaRnValues[i-1] = stringToFloat(columns[i]);
					}
					
					// Covers input that has no "Delta Rn Sample Temperatures" line for this well.
					if (drnSampleTemperatures == null) {
						drnSampleTemperatures = sampleTemperatures;
					}
					
					// The delta-Rn line is the last line of a block and triggers creation.
					// rnValues and sampleTemperatures are not reset per well, so a block that
					// lacks those lines reuses the previous well's arrays.
					MCAnalysisResult mcAnalysisResult = new MCAnalysisResult(wellNumber, 
																sample, 
																detector, 
																rnValues, 
																sampleTemperatures, 
																deltaRnValues, 
																tm, 
																task, 
																drnSampleTemperatures);
					results.add(mcAnalysisResult);
				}
			}
			// The session holds the results in file order.
			retVal = new MCAnalysisSession((MCAnalysisResult[]) results.toArray(new MCAnalysisResult[0]));
			retVal.setName(sessionName);
		} 
		catch(IOException ioe) {
			// Only I/O failures are wrapped; runtime errors from the well number, Tm or task
			// parsing propagate as they are.
			throw new DocumentParsingException(ioe);
		}
		finally {
			// Closing the BufferedReader also closes the wrapped input stream.
			if (reader != null) {
				try {
					reader.close();
				}
				catch(Exception ignore) {
					LOGGER.debug(ignore);
				}
			}//end if
		}//end finally
		return retVal;
	}

	/**
	 * Inverse of tmToString: "" gives an empty array and "78.5,83.1" gives {78.5f, 83.1f}. A
	 * non-numeric token throws NumberFormatException.
	 */
	private float[] stringToTm(String tmStr) {
		if ("".equals(tmStr)) {
			return new float[0];
		}
		else {
			String[] tokens = tmStr.split(TM_SEPARATOR);
			float[] tms = new float[tokens.length];
			for (int i=0; i<tms.length; i++) {
				tms[i] = Float.parseFloat(tokens[i]);
			}
			return tms;
		}
	}

	/**
	 * Requires an MCAnalysisSession. The writer is flushed but not closed, so the caller keeps
	 * ownership of os.
	 */
	public void toStream(AnalysisSession session, OutputStream os) throws Exception {
		CheckParam.assertTrue(session instanceof MCAnalysisSession);
		CheckParam.notNull(os);
		
		MCAnalysisResult[] results = (MCAnalysisResult[]) session.getAnalysisResults();
		String sessionName = session.getName();
		
		int numOfResults = results!=null?results.length:0;
		// Sorts the array returned by getAnalysisResults in place, so output is in well order
		// regardless of the session's order.
		Arrays.sort(results, AnalysisResult.ORDER_BY_WELL);

		String sampleName,detectorName,task, Tm,wellNumber;
		
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));

		MCAnalysisResult result;
		float[] rnValues;
		float[] sampleTemperatures;
		float[] deltaRnValues;
		float[] drnSampleTemperatures;
		
		// Print session name
		writer.println(new StringBuilder().append(SESSION_NAME).append(TAB).append(getMassagedString(sessionName)).toString());

		writer.println(COLUMN_HEADER);
		
		for (int i=0; i<numOfResults; i++) {
			result = results[i]; 
			if (result != null) {
				wellNumber =Integer.toString(result.getWellNumber());
				// A missing sample or detector is written as an empty field, which fromStream
				// reads back as null.
				sampleName = result.getSample()!=null?getMassagedString(result.getSample().getName()):EMPTY_TARGET;
				detectorName = result.getDetector()!=null?getMassagedString(result.getDetector().getName()):EMPTY_TARGET;
				task         = taskToString(result.getTask());
				Tm         = tmToString(result.getTm());
				
				writer.println(new StringBuilder().append(wellNumber)
												  .append(TAB)
												  .append(sampleName)
												  .append(TAB)
												  .append(detectorName)
												  .append(TAB)
												  .append(task)
												  .append(TAB)
												  .append(Tm)
												  .toString());
				
				sampleTemperatures = result.getSampleTemperatures();
				int numOfSampleTemperatures = sampleTemperatures!=null?sampleTemperatures.length:0;
	
				// Each of the four labeled lines is written even when its array is null or empty,
				// in which case only the label appears; this keeps every block complete for
				// fromStream.
				StringBuffer sampleTemperaturesLine = new StringBuffer().append(SAMPLE_TEMPERATURES_LINE);
				for (int j=0; j<numOfSampleTemperatures; j++) {
					sampleTemperaturesLine.append(TAB).append(floatToString(sampleTemperatures[j]));
				}
				writer.println(sampleTemperaturesLine);
				
				rnValues = result.getRn();
				int numOfRnValues = rnValues!=null?rnValues.length:0;
	
				StringBuffer rnLine = new StringBuffer().append(RN_LINE);
				for (int j=0; j<numOfRnValues; j++) {
					rnLine.append(TAB).append(floatToString(rnValues[j]));
				}
				writer.println(rnLine);
				
				drnSampleTemperatures = result.getDRnSampleTemperatures();
				int numOfDRnSampleTemperatures = drnSampleTemperatures!=null?drnSampleTemperatures.length:0;
	
				StringBuffer drnSampleTemperaturesLine = new StringBuffer().append(DELTA_RN_SAMPLE_TEMPERATURES);
				for (int j=0; j<numOfDRnSampleTemperatures; j++) {
					drnSampleTemperaturesLine.append(TAB).append(floatToString(drnSampleTemperatures[j]));
				}
				writer.println(drnSampleTemperaturesLine);
				
				deltaRnValues = result.getDerivativeRNs();
				int numOfDeltaRnValues = deltaRnValues!=null?deltaRnValues.length:0;
	
				StringBuffer deltaRnLine = new StringBuffer().append(DELTA_RN_LINE);
				for (int j=0; j<numOfDeltaRnValues; j++) {
					deltaRnLine.append(TAB).append(floatToString(deltaRnValues[j]));
				}
				writer.println(deltaRnLine);
			}
		}
		
		writer.flush();
	}

	/**
	 * Joins the values with commas in Float.toString form, e.g. {78.5f, 83.0f} gives "78.5,83.0";
	 * an empty array gives "".
	 */
	private String tmToString(float[] tm) {
		StringBuilder result = new StringBuilder("");
		for (int i=0; i<tm.length; i++) {
			if (i!=0) {
				result.append(TM_SEPARATOR);
			}
			result.append(tm[i]);
		}
		return result.toString();
	}

	public static String getMassagedString(final String s) {
		return (s != null) ? s : "";
	}
	

	/**
	 * Maps internal task codes to file labels: "UNKNOWN" becomes "Target", "ENDOGENOUS" becomes
	 * "Endogenous Control", STANDARD and NTC stay the same, and blank becomes "". Any other value
	 * throws IllegalArgumentException with a localized message.
	 */
	private static String taskToString(final String value) {
		String result;
		if ("UNKNOWN".equals(value)) {
			result = TARGET;
		} 
		else if ("STANDARD".equals(value)) {
			result = "STANDARD";
		}
		else if ("NTC".equals(value)) {
			result = "NTC";
		}
		else if ("ENDOGENOUS".equals(value)) {
			result = ENDO_CTRL;
		}
		else if (value.trim().length() == 0) {
			result = EMPTY_TARGET;
		}
		else {
			throw new IllegalArgumentException(I18nHelper.getMessage(MCAnalysisResultPersister.class, "MCAnalysisResultPersister.UNSUPPORTED_TASK")+value);
		}
		return result;
	}

	/**
	 * NaN is written as "0", so a value that failed to parse reads back as 0. Exact 0 and 1 are
	 * written without a decimal point ("0", "1"), and other values use Float.toString, e.g. 72.25f
	 * gives "72.25".
	 */
	private static String floatToString(final float value) {
		String result;
		if (Float.isNaN(value)) {
			result = Integer.toString(0);
		}
		else if ((value == 0) || (value == 1)) {
			result = Integer.toString((int) value);
		}
		else {
			result = Float.toString(value);
		}
		
		return result;
	}
	
	/**
	 * Builds a name-to-sample map from the plate's sample feature values. The HashSet drops
	 * duplicate sample objects, and a later sample with an equal name replaces an earlier one. A
	 * null plate gives an empty map.
	 */
	private Map createSamplesMap(IPlate plate) {
		Map map = new HashMap();
		if (plate!=null) {
			SampleMap sampleMap = (SampleMap) plate.getFeatureMap(Feature.SAMPLE);
			Set samples = new HashSet(sampleMap.getFeatureValues());
			
			Iterator iter = samples.iterator();
			while(iter.hasNext()) {
				final ISample sample = (ISample) iter.next();
				map.put(sample.getName(),  sample);
			}
		}
		return map;
	}

	/**
	 * Builds a name-to-detector map in the same way from the plate's detector-task feature map. A
	 * null plate gives an empty map.
	 */
	private Map createDetectorsMap(IPlate plate) {
		Map map = new HashMap();
		if (plate!=null) {
			DetectorTaskMap detectorTaskMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
			Set detectors = detectorTaskMap.getDetectors();
			
			Iterator iter = detectors.iterator();
			while(iter.hasNext()) {
				final IDetector detector = (IDetector) iter.next();
				map.put(detector.getName(), detector);
			}
		}
		return map;
	}

	/**
	 * Inverse of taskToString with case-insensitive matching, e.g. "target" gives "UNKNOWN". Only
	 * an exactly empty string maps to empty; a whitespace-only value throws
	 * IllegalArgumentException.
	 */
	public static String stringToTask(final String value) {
		String result;
		if (TARGET.equalsIgnoreCase(value)) {
            result = "UNKNOWN";
        }
        else if ("STANDARD".equalsIgnoreCase(value)) {
            result = "STANDARD";
        }
        else if ("NTC".equalsIgnoreCase(value)) {
            result = "NTC";
        }
        else if (ENDO_CTRL.equalsIgnoreCase(value)) {
            result = "ENDOGENOUS";
        }
        else if (EMPTY_TARGET.equals(value)) {
        	result = EMPTY_TARGET;
        }
        else {
        	throw new IllegalArgumentException(I18nHelper.getMessage(MCAnalysisResultPersister.class, "MCAnalysisResultPersister.UNSUPPORTED_TASK_STRING")+value);
        }
		return result;
	}
	/**
	 * Returns NaN instead of throwing when the text is not a number, e.g. "" or "abc".
	 */
	public static float stringToFloat(final String value) {
		try {
			return Float.parseFloat(value);
		}
		catch (NumberFormatException e) {
			return Float.NaN;
		}
	}
	
	/**
	 * Returns the mapped sample, or creates one through ModelFactory and stores it in the given
	 * map, so the caller's map is modified.
	 */
	public ISample getSampleByName(String sampleName, Map sampleByName) {
		ISample sample = (ISample) sampleByName.get(sampleName);
		if (sample==null) {
			sample = ModelFactory.newSample(sampleName);
			sampleByName.put(sampleName, sample);
		}
		return sample;
	}

	/**
	 * Same lookup-or-create behavior as getSampleByName, for detectors.
	 */
	public IDetector getDetectorByName(String detectorName, Map detectorByName) {
		IDetector detector = (IDetector) detectorByName.get(detectorName);
		if (detector==null) {
			detector = ModelFactory.newDetector(detectorName);
			detectorByName.put(detectorName, detector);
		}
		return detector;
	}
	
	/**
	 * File name offered for saved melting-curve results.
	 */
	public String getAlternativeFileName() {
		return "meltcuve_result.txt";
	}

	/**
	 * Only melting-curve sessions can be handled, matching the type check in toStream.
	 */
	public boolean canSupportAnalysisSession(AnalysisSession session) {
		return session instanceof MCAnalysisSession;
	}

	public ISpreadSheetResultWriter getSpreadSheetResultWriter() {
		return null;
	}
}
