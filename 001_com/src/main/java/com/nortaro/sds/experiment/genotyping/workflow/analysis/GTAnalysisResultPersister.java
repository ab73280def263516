/*
 * Converts genotyping analysis sessions to and from a UTF-8, tab-separated text form. The text has
 * a session-name line, then a fixed column header, then one row per result. fromStream first
 * rebuilds two name lookups from the given plate. Each row's sample and marker names are then
 * matched against those lookups, or new model objects are made for them. toStream writes the same
 * layout back, sorted by well. The two lookup maps are instance state replaced on every read, so
 * one instance should not parse two streams at once.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.persistence.AbstractResultPersister;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.IAnalysisResultPersister;
import com.nortaro.sds.platform.persistence.ISpreadSheetResultWriter;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTaskMap;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.util.CheckParam;
import com.nortaro.sds.platform.util.StringUtils;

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

public class GTAnalysisResultPersister extends AbstractResultPersister implements IAnalysisResultPersister {
	/**
	 * Reads the name line, checks the header, then turns each following line into a GTResult until
	 * end of stream. A stream with only the two leading lines yields a session with no results.
	 */
	@Override
	public AnalysisSession fromStream(InputStream is, IPlate plate) throws IOException {
		GTAnalysisSession retVal = null;
		GTResult[] gtResults = null;

		CheckParam.notNull(is);
		// Both maps must exist before the loop, because getSampleByName and getMarkerByName read
		// them; a null plate leaves them empty.
		createSamplesMap(plate);
		createMarkersMap(plate);

		BufferedReader reader = null;
		try {
			// Same charset that toStream writes with, so names round-trip unchanged.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String firstLine = reader.readLine();
			String[] firstColumns = StringUtils.splitTab(firstLine);
			// For "Session Name\tRun A" this gives "Run A"; a line with no tab, or with more than
			// two fields, leaves the name null.
			String sessionName = firstColumns.length == 2 ? firstColumns[1] : null;

			String columnHeader = reader.readLine();
			// The header must match COLUMN_HEADER exactly, tabs included, or parsing stops with
			// UNRECOGNIZED_CONTENT.
			CheckParam.assertTrue(COLUMN_HEADER.equals(columnHeader), PersistenceException.UNRECOGNIZED_CONTENT);

			int wellNumber = -1;
			ISample sample = null;
			IMarker marker = null;
			String task = null;
			float rnX = Float.NaN;
			float rnY = Float.NaN;
			float ref = Float.NaN;
			int call = -1;
			float confidence = Float.NaN;
			// Starts true and is only changed by a row that carries a tenth column.
			boolean isAutoCall = true;

			String line = null;
			ArrayList results = new ArrayList();
			while ((line = reader.readLine()) != null) {

				String[] columns = StringUtils.splitTab(line);
				if (columns != null) {
					// Row "3\tS1\t2\tM1\tT\t0.5\t0.7\t1.0\t0.99" gives well 3, sample S1, call 2,
					// marker M1, task "T", then RnX, RnY, Ref and confidence in that order.
					wellNumber = Integer.parseInt(columns[0]);
					String sampleName = columns[1];
					// An empty sample column gives a null sample; otherwise the plate's sample or
					// a newly created one is used.
					sample = sampleName != null && !sampleName.equals("") ? getSampleByName(sampleName) : null;
					call = Integer.parseInt(columns[2]);
					String markerName = columns[3];
					marker = markerName != null && !markerName.equals("") ? getMarkerByName(markerName) : null;
					task = columns[4];
					rnX = stringToFloat(columns[5]);
					rnY = stringToFloat(columns[6]);
					ref = stringToFloat(columns[7]);
					confidence = stringToFloat(columns[8]);
					// toStream writes only nine columns, so files it produces read back with
					// isAutoCall left true.
					if (columns.length > 9) {
						isAutoCall = Boolean.parseBoolean(columns[9]);
					}
				}
				GTResult gtResult = new GTResult(wellNumber, sample, marker, task, rnX, rnY, ref, call, confidence, isAutoCall);
				results.add(gtResult);
			}
			retVal = new GTAnalysisSession((GTResult[]) results.toArray(new GTResult[]{}));
			retVal.setName(sessionName);
		} catch (IOException ioe) {
			// I/O failures while reading are rethrown wrapped in DocumentParsingException.
			throw new DocumentParsingException(ioe);
		} finally {
			// Close failures are swallowed so they cannot mask the parse result or an earlier
			// exception.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					//            	nothing
				}
			}
		}

		return retVal;
	}

	/**
	 * Writes the name line, the header, then one nine-column row per non-null result. The session
	 * must be a GTAnalysisSession.
	 */
	@Override
	public void toStream(AnalysisSession session, OutputStream os) throws Exception {
		CheckParam.assertTrue(session instanceof GTAnalysisSession);
		CheckParam.notNull(os);
		GTAnalysisSession gtSession = (GTAnalysisSession) session;
		GTResult[] results = (GTResult[]) gtSession.getAnalysisResults();
		int numOfResults = results != null ? results.length : 0;

		// Sorts the array returned by the session in place by well number, so rows come out in
		// well order.
		Arrays.sort(results, AnalysisResult.ORDER_BY_WELL);

		PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));

		// Write Session name
		writer.println("Session Name" + "\t" + getMassagedString(session.getName()));

		// Write column header
		writer.println(COLUMN_HEADER);

		for (GTResult result : results) {
			if (result != null) {
				String wellNumber = Integer.toString(result.getWellNumber());
				// A missing sample or marker is written as an empty field, which fromStream reads
				// back as null.
				String sampleName = result.getSample() != null ? getMassagedString(result.getSample().getName()) : "";
				String call = Integer.toString(result.getCall());
				String markerName = result.getMarker() != null ? getMassagedString(result.getMarker().getName()) : "";
				String task = result.getTask() == null ? "" : result.getTask();
				String rnX = floatToString(result.getRnX());
				String rnY = floatToString(result.getRnY());
				String ref = floatToString(result.getRef());
				String confidence = floatToString(result.getConfidence());

				writer.println(wellNumber + "\t"
						+ sampleName + "\t"
						+ call + "\t"
						+ markerName + "\t"
						+ task + "\t"
						+ rnX + "\t"
						+ rnY + "\t"
						+ ref + "\t"
						+ confidence);
			}
		}
		// Flushes but does not close, leaving the caller's stream open.
		writer.flush();
	}

	@Override
	public String getAlternativeFileName() {
		return "genotyping_result.txt";
	}

	@Override
	public boolean canSupportAnalysisSession(AnalysisSession session) {
		return session instanceof GTAnalysisSession;
	}

	/**
	 * Unknown names create a sample that is stored in the map, so later rows with the same name
	 * share that one instance.
	 */
	private ISample getSampleByName(String sampleName) {
		ISample sample = (ISample) mSamplesMap.get(sampleName);
		if (sample == null) {
			sample = ModelFactory.newSample(sampleName);
			mSamplesMap.put(sampleName, sample);
		}
		return sample;
	}

	/**
	 * Indexes the plate's samples by name. Values pass through a HashSet first, so duplicate
	 * sample objects are counted once. If two samples share a name, whichever is visited last is
	 * kept.
	 */
	private Map createSamplesMap(IPlate plate) {
		mSamplesMap = new HashMap();
		if (plate != null) {
			SampleMap sampleMap = (SampleMap) plate.getFeatureMap(Feature.SAMPLE);
			Set samples = new HashSet(sampleMap.getFeatureValues());
			Iterator iter = samples.iterator();
			while (iter.hasNext()) {
				ISample sample = (ISample) iter.next();
				mSamplesMap.put(sample.getName(), sample);
			}
		}
		return mSamplesMap;
	}

	/**
	 * A marker not found on the plate is created but not stored, so each row naming it gets a
	 * separate marker object.
	 */
	private IMarker getMarkerByName(String markerName) {
		IMarker marker = (IMarker) mMarkerNameMap.get(markerName);
		if (marker == null) {
			marker = ModelFactory.newMarker(markerName);
		}
		return marker;
	}

	/**
	 * Indexes the plate's markers from its marker-task map by name; a null marker set leaves the
	 * map empty.
	 */
	private Map createMarkersMap(IPlate plate) {
		mMarkerNameMap = new HashMap();
		if (plate != null) {
			MarkerTaskMap markerTaskMap = (MarkerTaskMap) plate.getFeatureMap(Feature.MARKER_TASK);
			Set markers = markerTaskMap.getMarkers();
			if (markers != null) {
				Iterator itr = markers.iterator();
				while (itr.hasNext()) {
					IMarker marker = (IMarker) itr.next();
					String markerName = marker.getName();
					mMarkerNameMap.put(markerName, marker);
				}
			}
		}
		return mMarkerNameMap;
	}

	/**
	 * Name lookups filled by createSamplesMap and createMarkersMap at the start of each fromStream
	 * call.
	 */
	private HashMap mSamplesMap;
	private HashMap mMarkerNameMap;

	/**
	 * Shared by both directions; the reader compares the second line against it verbatim.
	 */
	private static final String COLUMN_HEADER = "Well"
			+ "\t" + "Sample Name"
			+ "\t" + "Call"
			+ "\t" + "Marker Name"
			+ "\t" + "Task"
			+ "\t" + "RnX"
			+ "\t" + "RnY"
			+ "\t" + "Ref"
			+ "\t" + "Confidence";

	@Override
	public ISpreadSheetResultWriter getSpreadSheetResultWriter() {
		// No spreadsheet writer is supplied for genotyping results; callers receive null.
		return null;
	}
}
