package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.feature.IFeatureValue;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskMap;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.tools.NaturalStringSorter;
import com.nortaro.sds.platform.util.SDSFileFilter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ExperimentUtils {
	private static final Logger LOGGER = Logger.getLogger(ExperimentUtils.class);
	/**
	 * This shared zero-length array is passed to toArray, which returns it as is when nothing
	 * matched. Otherwise toArray allocates a new, correctly typed array.
	 */
	private static final IWell[] EMPTY_WELLS = new IWell[0];
	
	private ExperimentUtils() {
		// a utility class shouldn't have a visible constructor
	}
	
	/**
	 * <p>Returns a List of <code>IWell</code> objects that are empty
	 * (without any <code>Feature</code> values assigned).</p>
	 * @param plate the <code>IPlate</code> instance from which to
	 * get the <code>IWell</code> instances.
	 */
	public static List getEmptyWells(IPlate plate) {
		List<IWell> emptyWells = new ArrayList<IWell>();
		IWell[] allWells = plate.getAllWells();
		for (int i = 0; i < allWells.length; i++) {
			IWell well = allWells[i];
			if (well.isEmpty()) {
				emptyWells.add(well);
			}
		}
		return emptyWells;
	}
	
	/**
	 * <p>Returns a List of <code>IWell</code> objects that have
	 * <code>Feature</code> values assigned (the IWell is not empty).</p>
	 * @param plate the <code>IPlate</code> instance from which to
	 * get the <code>IWell</code> instances.
	 */
	public static List getUsedWells(IPlate plate) {
		List<IWell> usedWells = new ArrayList<IWell>();
		IWell[] allWells = plate.getAllWells();
		for (int i = 0; i < allWells.length; i++) {
			IWell well = allWells[i];
			if (!well.isEmpty()) {
				usedWells.add(well);
			}
		}
		return usedWells;
	}
	
	/**
	 * <p>Returns a List of <code>IWell</code> objects that have
	 * one or more <code>IAnalysisFlag</code> objects associated
	 * with them.
	 * @param plate the <code>IPlate</code> instance from which to
	 * get the <code>IWell</code> instances.
	 * @return List of <code>IWell</code> objects, which may be empty.
	 */
	public static List getFlaggedWells(IPlate plate) {
		List<IWell> flaggedWells = new ArrayList<IWell>();
		IWell[] allWells = plate.getAllWells();
		for (int i = 0; i < allWells.length; i++) {
			IWell well = allWells[i];
			// A well qualifies with any flag at all, and getFlags must not return null.
			if (well.getFlags().size() > 0) {
				flaggedWells.add(well);
			}
		}
		return flaggedWells;
	}
	
	/**
	 * <p>Returns the number of <code>IWell</code> objects that are empty
	 * (without any <code>Feature</code> values assigned).</p>
	 * @param plate the <code>IPlate</code> instance from which to
	 * get the <code>IWell</code> instances.
	 */
	public static int getEmptyWellCount(IPlate plate) {
		int emptyWells = 0;
		IWell[] allWells = plate.getAllWells();
		for (int i = 0; i < allWells.length; i++) {
			IWell well = allWells[i];
			if (well.isEmpty()) {
				emptyWells++;
			}
		}
		return emptyWells;
	}
	
	/**
	 * <p>Returns the number of <code>IWell</code> objects that have
	 * <code>Feature</code> values assigned (the IWell is not empty).</p>
	 * @param plate the <code>IPlate</code> instance from which to
	 * get the <code>IWell</code> instances.
	 */
	public static int getUsedWellCount(IPlate plate) {
		int usedWells = 0;
		IWell[] allWells = plate.getAllWells();
		for (int i = 0; i < allWells.length; i++) {
			IWell well = allWells[i];
			if (!well.isEmpty()) {
				usedWells++;
			}
		}
		return usedWells;
	}
	
	/**
	 * <p>Returns the number of <code>IWell</code> objects that have
	 * one or more <code>IAnalysisFlag</code> objects associated
	 * with them.
	 * @param plate the <code>IPlate</code> instance from which to
	 * get the <code>IWell</code> instances.
	 * @return int number of flagged wells.
	 */
	public static int getFlaggedWellCount(IPlate plate) {
		int flaggedWells = 0;
		IWell[] allWells = plate.getAllWells();
		for (int i = 0; i < allWells.length; i++) {
			IWell well = allWells[i];
			if (well.getFlags().size() > 0) {
				flaggedWells++;
			}
		}
		return flaggedWells;
	}
	
	/**
	 * <p>Returns the number of <code>IWell</code> objects that have
	 * been processed.  IWell is processed if it is not omitted 
	 * and is not empty.</p>
	 * @param plate the <code>IPlate</code> instance from which to
	 * get the <code>IWell</code> instances.
	 * @return int number of processed wells
	 */
	public static int getProcessedWellCount(IPlate plate) {
		int processedWellCount = 0;
		IWell[] wells = plate.getAllWells();
		for (IWell well : wells) {
			// Omitted wells and empty wells are both excluded from the count.
			if (!well.isOmitted() && !well.isEmpty()) {
				processedWellCount++;
			}
		}
		return processedWellCount;
	}
	
	public static AnalysisSession getAnalysisSession(IExperiment experiment, final String sessionTypeId) {
		// A null experiment yields null instead of throwing.
		return experiment == null
			? null
			: experiment.getAnalysisSession(sessionTypeId);
	}
	
	/**
	 * Returns the number of <code>IWell</code> objects that are omitted
	 * internally for filtering reasons.  This does not include IWell
	 * objects that are omitted manually by the user.
	 */
	public static int getAnalysisOmittedWellCount(IPlate plate) {
		int omittedWellCount = 0;
		IWell[] wells = plate.getAllWells();
		for (IWell well : wells) {
			if (well.isOmittedByFiltering()) {
				omittedWellCount++;
			}
		}
		return omittedWellCount;
	}
	
	/**
	 * Returns the number of <code>IWell</code> objects that are omitted
	 * manually by the user.
	 */
	public static int getManuallyOmittedWellCount(IPlate plate) {
		int omittedWellCount = 0;
		IWell[] wells = plate.getAllWells();
		for (IWell well : wells) {
			if (well.isOmittedManually()) {
				omittedWellCount++;
			}
		}
		return omittedWellCount;
	}
	
	/**
	 * <p> Adds the given detector task to the array of
	 * <code>IWell</code>s specified.
	 * This method gets the <code>DetectorTaskList</code> from the specified
	 * <code>IWell</code>s, updates the list to contain the new detector task,
	 * and updates the <code>IPlate</code>.
	 * </p>
	 * @param detector the detector of the detector task
	 * @param task the task of detector task
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to add this to
	 */
	public static void addDetectorTask(IDetector detector, String task,
			IPlate plate, GridCoordinate[] coords) {
		// The new map is set only at the given coordinates, each to the well's current list with
		// the new task added. The bin count is taken from the plate before any list is stored.
		// Every coordinate must map to a well whose current list is non-null.
		DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
		newDtMap.setMaxBinCount(plate.getBinCount());
		DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
		PlateType pType = plate.getPlateType();
		DetectorTask dTask = new DetectorTask(detector, task);
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);
			dtList.add(dTask);
			newDtMap.setDetectorTaskList(index, dtList);
		}
		plate.updateFeatureMap(newDtMap);
	}

	/**
	 * <p> Adds the given marker task to the array of
	 * <code>IWell</code>s specified.
	 * This method gets the <code>MarkerTaskList</code> from the specified
	 * <code>IWell</code>s, updates the list to contain the new marker task,
	 * and updates the <code>IPlate</code>.
	 * </p>
	 * @param marker the marker of the marker task
	 * @param task the task of marker task
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to add this to
	 */
	public static void addMarkerTask(IMarker marker, String task, IPlate plate,
			GridCoordinate[] coords) {
		// The new map is set only at the given coordinates, each to the well's current list with
		// the new marker task added. Every coordinate must map to a well whose current list is
		// non-null.
		MarkerTaskMap newMtMap = (MarkerTaskMap) MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
		MarkerTaskMap oldMtMap = (MarkerTaskMap) plate.getFeatureMap(Feature.MARKER_TASK);
		PlateType pType = plate.getPlateType();
		MarkerTask mTask = new MarkerTask(marker, task);
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			MarkerTaskList mtList =  oldMtMap.getMarkerTaskList(index);
			mtList.add(mTask);
			newMtMap.setMarkerTaskList(index, mtList);
		}
		plate.updateFeatureMap(newMtMap);
	}

	/**
	 * <p> Assigns the given sample to the array of
	 * <code>IWell</code>s specified.
	 * This method updates the <code>IPlate</code>.
	 * </p>
	 * @param sample the sample to assign
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to add this to
	 */
	public static void assignSample(ISample sample, IPlate plate, GridCoordinate[] coords) {
		// Only the given coordinates are set in this map, all to the same sample instance.
		SampleMap sMap = (SampleMap) MarkerTaskMap.newFeatureMap(Feature.SAMPLE);
		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			sMap.setFeatureValue(index, sample);
		}
		plate.updateFeatureMap(sMap);
	}

	/**
	 * <p> Clears all <code>IPlate</code> information for the list of
	 * <code>IWell</code>s specified.
	 * This method gets the <code>FeatureMap</code> for each
	 * <code>Feature</code> and clears all values for each well specified.
	 * </p>
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to clear
	 */
	public static void clear(IPlate plate, GridCoordinate[] coords) {
		// For every feature, the given wells are set to null in the plate's current map, and that
		// map is written back to the plate.
		PlateType pType = plate.getPlateType();
		Feature[] features = plate.getAllFeatures();
		for (int i = 0; i < features.length; i++) {
			Feature feature = features[i];
			FeatureMap featureMap = plate.getFeatureMap(feature);
			if (featureMap != null) {
				if (feature == Feature.DETECTOR_TASK) {
					DetectorTaskMap dtMap = (DetectorTaskMap) featureMap;
					// The bin count is refreshed from the plate before values are cleared, as is
					// done for new detector task maps in this class.
					dtMap.setMaxBinCount(plate.getBinCount());
				}
				for (int coord = 0; coord < coords.length; coord++) {
					int index = pType.toIndex(coords[coord]);
					featureMap.setFeatureValue(index, null);
				}
			}
			plate.updateFeatureMap(featureMap);
		}
	}

	/**
	 * <p> Copies all <code>IPlate</code> information for the <code>IWell</code>
	 * specified by the source coordinate to the list of destination
	 * <code>IWell</code>s specified.
	 * This method gets the <code>FeatureMap</code> for each
	 * <code>Feature</code> and for the source <code>IWell</code> gets the value
	 * and sets it for each destination well specified.
	 * </p>
	 * @param plate the <code>IPlate</code> to update
	 * @param sourceCoord the source <code>GridCoordinate</code> to copy information from
	 * @param destinationCoords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to copy info to. The source
	 * well is skipped if it is included.
	 */
	public static void copyWellTo(IPlate plate, GridCoordinate sourceCoord, GridCoordinate[] destinationCoords) {
		PlateType pType = plate.getPlateType();
		int sourceIndex = pType.toIndex(sourceCoord);
		Feature[] features = plate.getAllFeatures();
		for (int i = 0; i < features.length; i++) {
			Feature feature = features[i];
			FeatureMap sourceFeatureMap = plate.getFeatureMap(feature);
			// The source value is read once per feature, before any destination is written.
			Object sourceValue = sourceFeatureMap.getFeatureValue(sourceIndex);
			// make a new map for this feature holding only the destination values
			FeatureMap destinationFeatureMap = FeatureMap.newFeatureMap(feature);
			for (int coord = 0; coord < destinationCoords.length; coord++) {
				int index = pType.toIndex(destinationCoords[coord]);
				// The source well is skipped when it appears among the destinations.
				if (sourceIndex != index) {
					// Values that are neither null, IFeatureValue nor String are not set in the
					// destination map.
					if (sourceValue == null) {
						destinationFeatureMap.setFeatureValue(index, null);
					} else if (sourceValue instanceof IFeatureValue) {
						// copy() is called once per destination, so each destination well gets its
						// own value object.
						IFeatureValue featureValue = ((IFeatureValue) sourceValue).copy();
						destinationFeatureMap.setFeatureValue(index, featureValue);
					} else if (sourceValue instanceof String) {
						// String values are copied by reference.
						destinationFeatureMap.setFeatureValue(index, sourceValue);
					}
				}
			}
			plate.updateFeatureMap(destinationFeatureMap);
		}
	}

	/**
	 * <p> Gets all <code>IWell</code>'s from the given <code>IPlate</code>
	 * that have the given <code>IDetector</code> associated.
	 * </p>
	 * @param detector the <code>IDetector</code> to check each
	 * 			<code>IWell</code>'s <code>DetectorTaskList</code> for
	 * @param plate the <code>IPlate</code> to look through
	 */
	public static IWell[] getWells(IDetector detector, IPlate plate) {
		ArrayList<IWell> mTempList = new ArrayList<IWell>();
		IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			DetectorTaskList dtList = (DetectorTaskList) wells[i].
					getFeatureValue(Feature.DETECTOR_TASK);
			// Every well is expected to hold a non-null detector task list.
			if (dtList.getDetectors().contains(detector)) {
				mTempList.add(wells[i]);
			}
		}
		return mTempList.toArray(EMPTY_WELLS);
	}

	/**
	 * <p> Gets all <code>IWell</code>'s from the given <code>IPlate</code>
	 * that have the given 2 detector tasks
	 * </p>
	 * @param plate the <code>IPlate</code> to look through
 	 * @param taskOne the task of one of the detector tasks
 	 * @param taskTwo the task of one of the detector tasks
	 */
	public static IWell[] getWells(IPlate plate, String taskOne, String taskTwo) {
		ArrayList<IWell> mTempList = new ArrayList<IWell>();
		IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			DetectorTaskList dtList = (DetectorTaskList) wells[i].
					getFeatureValue(Feature.DETECTOR_TASK);
			// A well matches only with exactly two tasks, in either order. If taskOne equals
			// taskTwo, both tasks must have that value.
			if (dtList.size() == 2) {
				String dtOneTask = dtList.get(0).getTask();
				String dtTwoTask = dtList.get(1).getTask();
				if ((dtOneTask.equals(taskOne) && dtTwoTask.equals(taskTwo)) ||
					(dtOneTask.equals(taskTwo) && dtTwoTask.equals(taskOne))) {
					mTempList.add(wells[i]);
				}
			}
		}
		return mTempList.toArray(EMPTY_WELLS);
	}

	/**
	 * <p> Gets all <code>IWell</code>'s from the given <code>IPlate</code>
	 * that have the given detector task
	 * </p>
	 * @param plate the <code>IPlate</code> to look through
	 * @param task the task of the <code>DetectorTask</code>
	 */
	public static IWell[] getWells(IPlate plate, String task) {
		ArrayList<IWell> mTempList = new ArrayList<IWell>();
		IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			DetectorTaskList dtList = (DetectorTaskList) wells[i].
					getFeatureValue(Feature.DETECTOR_TASK);
			// The break stops at the first match, so each well is added at most once.
			for (int dt = 0; dt < dtList.size(); dt++) {
				DetectorTask detectorTask = dtList.get(dt);
				if (detectorTask.getTask().equals(task)) {
					mTempList.add(wells[i]);
					break;
				}
			}
		}
		return mTempList.toArray(EMPTY_WELLS);
	}

	/**
	 * <p> Gets all <code>IWell</code>'s from the given <code>IPlate</code>
	 * that have ONLY the given detector task
	 * </p>
	 * @param plate the <code>IPlate</code> to look through
	 * @param task the task of the <code>DetectorTask</code>
	 */
	public static IWell[] getWells(IPlate plate, String task, boolean matchDetectorCount) {
		ArrayList<IWell> mTempList = new ArrayList<IWell>();
		// When false, any well holding the task qualifies, as in getWells(plate, task).
		if (!matchDetectorCount) {
			return getWells(plate, task);
		} else {
			IWell[] wells = plate.getAllWells();
			for (int i = 0; i < wells.length; i++) {
				DetectorTaskList dtList = (DetectorTaskList) wells[i].
						getFeatureValue(Feature.DETECTOR_TASK);
				// Only wells with exactly one detector task qualify.
				if (dtList.size() == 1) {
					DetectorTask detectorTask = dtList.get(0);
					if (detectorTask.getTask().equals(task)) {
						mTempList.add(wells[i]);
					}
				}
			}
			return mTempList.toArray(EMPTY_WELLS);
		}
	}

	/**
	 * Retrieves all <code>IWell</code>s from the given <code>IPlate</code>
	 * that are assigned the given marker task.
	 */
	public static IWell[] getMarkerWells(IPlate plate, String task) {
		return getMarkerWells(plate, new String[]{task});
	}

	public static IWell[] getMarkerWells(IPlate plate, String[] tasks) {
		ArrayList<IWell> mTempList = new ArrayList<IWell>();
		IWell[] wells = plate.getAllWells();
		wellLoop:
		for (int i = 0; i < wells.length; i++) {
			MarkerTaskList mList = (MarkerTaskList) wells[i].
					getFeatureValue(Feature.MARKER_TASK);
			for (int dt = 0; dt < mList.size(); dt++) {
				MarkerTask markerTask = mList.get(dt);
				for (String task : tasks) {
					if (markerTask.getTask().equals(task)) {
						mTempList.add(wells[i]);
						continue wellLoop;
					}
				}
			}
		}
		return mTempList.toArray(EMPTY_WELLS);
	}

	/**
	 * <p> Gets all <code>IDetector</code>s from the given <code>IPlate</code>
	 * that are used with the given detector task
	 * </p>
	 * @param plate the <code>IPlate</code> to look through
	 * @param task the task type of the <code>DetectorTask</code> to find
	 */
	public static Set<IDetector> getDetectorsUsedInPlate(IPlate plate, String task) {
		// The set drops duplicate detectors by equals, and its iteration order is unspecified.
		Set<IDetector> detectors = new HashSet<IDetector>();
		IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			DetectorTaskList dtList = (DetectorTaskList) wells[i].
					getFeatureValue(Feature.DETECTOR_TASK);
			for (int dt = 0; dt < dtList.size(); dt++) {
				DetectorTask detectorTask = dtList.get(dt);
				if (detectorTask.getTask().equals(task)) {
					detectors.add(detectorTask.getDetector());
				}
			}
		}
		return detectors;
	}

	/**
	 * <p> Gets all <code>ISample</code>'s from the given <code>IPlate</code>,
	 * sorted by name
	 * </p>
	 * @param plate the <code>IPlate</code> to look through
	 */
	public static Collection<ISample> getSamplesUsedInPlate(IPlate plate) {
		// Duplicate samples are dropped by equals before sorting, and wells without a sample are
		// ignored.
		Set<ISample> sampleSet = new HashSet<ISample>();
		IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			ISample sample = (ISample) wells[i].getFeatureValue(Feature.SAMPLE);
			if (sample != null) {
				sampleSet.add(sample);
			}
		}
		ArrayList<ISample> sampleList = new ArrayList<ISample>(sampleSet);
		// Names are compared with the natural, case-insensitive sorter.
		Collections.sort(sampleList, new Comparator<ISample>() {
			public int compare(ISample o1, ISample o2) {
				return NaturalStringSorter.CASE_INSENSITIVE_COMPARATOR.compare(
					o1.getName(),
					o2.getName());
			}
		});
		return sampleList;
	}

	/**
	 * <p> Gets all <code>IWell</code>'s from the given <code>IPlate</code>
	 * that have the given marker
	 * </p>
	 * @param marker the <code>IMarker</code> to look for assigned in the well
	 * @param plate the <code>IPlate</code> to look through
	 */
	public static IWell[] getWells(IMarker marker, IPlate plate) {
		ArrayList<IWell> mTempList = new ArrayList<IWell>();
		IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			MarkerTaskList mtList = (MarkerTaskList) wells[i].
					getFeatureValue(Feature.MARKER_TASK);
			if (mtList.getMarkers().contains(marker)) {
				mTempList.add(wells[i]);
			}
		}
		return mTempList.toArray(EMPTY_WELLS);
	}

	/**
	 * <p> Gets all <code>IWell</code>'s from the given <code>IPlate</code>
	 * that have the given sample
	 * </p>
	 * @param sample the <code>ISample</code> to look for assigned in the well
	 * @param plate the <code>IPlate</code> to look through
	 */
	public static IWell[] getWells(ISample sample, IPlate plate) {
		ArrayList<IWell> mTempList = new ArrayList<IWell>();
		IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			// sample.equals is called on the given sample, so it must be non-null, and wells
			// without a sample never match.
			if (sample.equals(wells[i].getFeatureValue(Feature.SAMPLE))) {
				mTempList.add(wells[i]);
			}
		}
		return mTempList.toArray(EMPTY_WELLS);
	}

	/**
	 * <p> Removes the given detector task from the array of
	 * <code>IWell</code>s specified.
	 * This method gets the <code>DetectorTaskList</code> from each
	 * <code>IWell</code> specified, removes the task from the list,
	 * and updates the <code>IPlate</code>.
	 * </p>
	 * @param detector the detector of the detector task to remove
	 * @param task the task of detector task to remove
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to update
	 */
	public static void removeDetectorTask(IDetector detector, String task,
			IPlate plate, GridCoordinate[] coords) {
		// A well's list goes into the new map only when a matching detector and task pair is found
		// in it. Other coordinates are left unset, and a null list is skipped.
		DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
		newDtMap.setMaxBinCount(plate.getBinCount());
		DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			DetectorTaskList dtList =  oldDtMap.getDetectorTaskList(index);
			for (int j = 0; (dtList != null) && j < dtList.size(); j++) {
				DetectorTask dTask = dtList.get(j);
				if (dTask.getDetector().equals(detector) && dTask.getTask().equals(task)) {
					dtList.remove(dTask);
					newDtMap.setDetectorTaskList(index, dtList);
				}
			}
		}
		plate.updateFeatureMap(newDtMap);
	}

	/**
	 * <p> Removes the given marker task from the array of
	 * <code>IWell</code>s specified.
	 * This method gets the <code>MarkerTaskList</code> from each
	 * <code>IWell</code> specified, removes the task from the list,
	 * and updates the <code>IPlate</code>.
	 * </p>
	 * @param marker the marker of the marker task to remove
	 * @param task the task of marker task to remove
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to update
	 */
	public static void removeMarkerTask(IMarker marker, String task, IPlate plate,
			GridCoordinate[] coords) {
		MarkerTaskMap newMtMap = (MarkerTaskMap) MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
		MarkerTaskMap oldMtMap = (MarkerTaskMap) plate.getFeatureMap(Feature.MARKER_TASK);
		PlateType pType = plate.getPlateType();
		// Removal relies on the list's contains and remove matching this new MarkerTask by marker
		// and task.
		MarkerTask mTask = new MarkerTask(marker, task);
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			MarkerTaskList mtList =  oldMtMap.getMarkerTaskList(index);
			// Only wells holding the task are placed in the new map.
			if (mtList.getMarkerTasks().contains(mTask)) {
				mtList.remove(mTask);
				newMtMap.setMarkerTaskList(index, mtList);
			}
		}
		plate.updateFeatureMap(newMtMap);
	}

	/**
	 * <p> Removes the given sample from the array of
	 * <code>IWell</code>s specified.
	 * This method checks the <code>SampleMap</code> entry of each
	 * <code>IWell</code> specified and updates the <code>IPlate</code>.
	 * </p>
	 * @param sample the sample to remove
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to update
	 */
	public static void removeSample(ISample sample, IPlate plate, GridCoordinate[] coords) {
		// Only wells currently holding an equal sample are set to null, and the other coordinates
		// stay unset in the new map.
		SampleMap newSMap = (SampleMap) MarkerTaskMap.newFeatureMap(Feature.SAMPLE);
		SampleMap oldSMap = (SampleMap) plate.getFeatureMap(Feature.SAMPLE);
		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			ISample existingSample = (ISample) oldSMap.getFeatureValue(index);
			if ((existingSample != null) && existingSample.equals(sample)) {
				newSMap.setFeatureValue(index, null);
			}
		}
		plate.updateFeatureMap(newSMap);
	}
	
	/**
	 * Remove all instances of a given sample from the wells in a plate.
	 */
	public static void removeSample(ISample sample, IPlate plate) {
		SampleMap newSMap = (SampleMap) MarkerTaskMap.newFeatureMap(Feature.SAMPLE);
		SampleMap oldSMap = (SampleMap) plate.getFeatureMap(Feature.SAMPLE);
		PlateType pType = plate.getPlateType();
		// Indices run from 0 to rows times columns minus one, so an 8 by 12 plate type checks 0 to
		// 95.
		for (int i = 0; i < pType.getRowCount() * pType.getColumnCount() ; i++) {
			ISample existingSample = (ISample) oldSMap.getFeatureValue(i);
			if ((existingSample != null) && existingSample.equals(sample)) {
				newSMap.setFeatureValue(i, null);
			}
		}
		plate.updateFeatureMap(newSMap);
	}

	/**
	 * <p> Removes all samples from the array of
	 * <code>IWell</code>s specified and updates the <code>IPlate</code>.
	 * </p>
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to update
	 */
	public static void removeSample(IPlate plate, GridCoordinate[] coords) {
		// Every given coordinate is set to null, whatever sample it held.
		SampleMap newSMap = (SampleMap) MarkerTaskMap.newFeatureMap(Feature.SAMPLE);
		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			newSMap.setFeatureValue(index, null);
		}
		plate.updateFeatureMap(newSMap);
	}

	/**
	 * <p> Removes the samples of the specified wells from the given
	 * <code>BiologicalReplicateGroup</code>.
	 * </p>
	 * @param bioGroup the group whose sample list to remove from
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to update
	 * @param experiment the <code>IExperiment</code> to update
	 */
	public static void removeSampleFromBioGroup(BiologicalReplicateGroup bioGroup, IPlate plate,
			GridCoordinate[] coords, IExperiment experiment) {
		SampleMap newSMap = (SampleMap) MarkerTaskMap.newFeatureMap(Feature.SAMPLE);
		SampleMap oldSMap = (SampleMap) plate.getFeatureMap(Feature.SAMPLE);
		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			ISample existingSample = (ISample) oldSMap.getFeatureValue(index);
			// Only wells whose sample names this group are changed. The sample loses its group
			// name and color, is dropped from the group's list, and is written back.
			if ((existingSample != null)
					&& (existingSample.getBioGroupName() != null)
					&& existingSample.getBioGroupName().equals(bioGroup.getName())) {
				existingSample.setBioGroupName(null);
				existingSample.setBioGroupColor(null);
				bioGroup.getSampleList().remove(existingSample);
				newSMap.setFeatureValue(index, existingSample);

				//update the BioGroupName of Experiment Samples
				for (ISample sample : experiment.getSamples()) {
					if (sample.getName().equals(existingSample.getName())) {
						sample.setBioGroupName(null);
						sample.setBioGroupColor(null);
					}
				}
			}
		}
		plate.updateFeatureMap(newSMap);
	}

	/**
	 * <p> Assigns the samples of the specified wells to the given bioGroup.
	 * This method updates the <code>IPlate</code>.
	 * </p>
	 * @param bioGroup the group to assign the samples to
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to add this to
	 * @param experiment the <code>IExperiment</code> to update
	 */
	public static void assignSampleToBioGroup(BiologicalReplicateGroup bioGroup,
			IPlate plate, GridCoordinate[] coords, IExperiment experiment) {
		// The plate's current sample map is changed in place and written back, where most methods
		// here build a new map.
		SampleMap sMap = (SampleMap) plate.getFeatureMap(Feature.SAMPLE);
		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);

			ISample existingSample = (ISample) sMap.getFeatureValue(index);
			if (existingSample != null) {
				//delete from old bioGroup
				if (existingSample.getBioGroupName() != null) {
					for (BiologicalReplicateGroup group : experiment.getBiologicalGroups()) {
						if (group.getName().equals(existingSample.getBioGroupName())) {
							group.getSampleList().remove(existingSample);
						}
					}
				}

				//assign to new bioGroup of existing sample in plate
				existingSample.setBioGroupName(bioGroup.getName());
				existingSample.setBioGroupColor(bioGroup.getColor());

				//assign to new bioGroup of existing sample in experiment
				for (ISample sample : experiment.getSamples()) {
					if (sample.getName().equals(existingSample.getName())) {
						sample.setBioGroupName(bioGroup.getName());
						sample.setBioGroupColor(bioGroup.getColor());

						if (!bioGroup.getSampleList().contains(sample)) {
							bioGroup.getSampleList().add(sample);
						}
					}
				}
			}
		}
		plate.updateFeatureMap(sMap);
	}

	/**
	 * <p> Updates the given detector task from the array of
	 * <code>IWell</code>s specified.
	 * This method gets the <code>DetectorTaskList</code> from each
	 * <code>IWell</code> specified, changes the old task to the new task
	 * and updates the <code>IPlate</code>.
	 * </p>
	 * @param detector the detector of the detector task to update
	 * @param oldTask the old task of detector task to update
	 * @param newTask the new task of detector task to update
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to update
	 */
	public static void updateDetectorTask(IDetector detector, String oldTask,
			String newTask, IPlate plate, GridCoordinate[] coords) {
		DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
		DetectorTaskMap newDtMap =(DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
		newDtMap.setMaxBinCount(plate.getBinCount());
		PlateType pType = plate.getPlateType();
		DetectorTask oldDtask = new DetectorTask(detector, oldTask);
		DetectorTask newDtask = new DetectorTask(detector, newTask);
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			DetectorTaskList dtList =  oldDtMap.getDetectorTaskList(index);
			if (dtList.contains(oldDtask)) {
				// The old task is removed and the new one appended, so it moves to the end of the
				// list. Names built from list order change as a result. Only wells holding the old
				// pair are stored in the new map.
				dtList.remove(oldDtask);
				dtList.add(newDtask);
				newDtMap.setFeatureValue(index, dtList);
			}
		}
		plate.updateFeatureMap(newDtMap);
	}

	/**
	 * <p> Updates the given marker task from the array of
	 * <code>IWell</code>s specified.
	 * This method gets the <code>MarkerTaskList</code> from each
	 * <code>IWell</code> specified, changes the old task to the new task
	 * and updates the <code>IPlate</code>.
	 * </p>
	 * @param marker the marker of the marker task to update
	 * @param oldTask the old task of marker task to update
	 * @param newTask the new task of marker task to update
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of <code>GridCoordinate</code> indicating on
	 * 			the <code>IPlate</code> which wells to update
	 */
	public static void updateMarkerTask(IMarker marker, String oldTask,
			String newTask, IPlate plate, GridCoordinate[] coords) {
		MarkerTaskMap oldMtMap = (MarkerTaskMap) plate.getFeatureMap(Feature.MARKER_TASK);
		MarkerTaskMap newMtMap =(MarkerTaskMap) MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
		PlateType pType = plate.getPlateType();
		MarkerTask oldMtask = new MarkerTask(marker, oldTask);
		MarkerTask newMtask = new MarkerTask(marker, newTask);
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			MarkerTaskList mtList =  oldMtMap.getMarkerTaskList(index);
			if (mtList.getMarkerTasks().contains(oldMtask)) {
				mtList.remove(oldMtask);
				mtList.add(newMtask);
				newMtMap.setFeatureValue(index, mtList);
			}
		}
		plate.updateFeatureMap(newMtMap);
	}

	/**
	 * <p> Updates the standard concentration based on layout operations.
	 * </p>
	 * @param detector the <code>IDetector</code> to use
	 * @param plate the <code>IPlate</code> to update
	 * @param coords an array of updated wells
	 * @param quantity the new standard concentration
	 */
	public static void updateStandardQuantity(IDetector detector, IPlate plate,
			GridCoordinate[] coords, double quantity) {
		DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
		DetectorTaskMap newDtMap =(DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
		newDtMap.setMaxBinCount(plate.getBinCount());
		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			DetectorTaskList dtList =  oldDtMap.getDetectorTaskList(index);
			// Only the first STANDARD task for the detector in each well is changed. It changes
			// only when its concentration differs from quantity by more than 1.0E-8. Wells without
			// such a change are not stored in the new map.
			for (int j = 0; (dtList != null) && j < dtList.size(); j++) {
				DetectorTask dTask = dtList.get(j);
				if (dTask.getDetector().equals(detector) &&
						dTask.getTask().equals("STANDARD") &&
						(Math.abs(dTask.getConcentration() - quantity) > 1.0E-8)) {
					// The task object in the current list is changed in place before the list is
					// stored.
					dTask.setConcentration(quantity);
					newDtMap.setFeatureValue(index, dtList);
					break;
				}
			}
		}
		plate.updateFeatureMap(newDtMap);
	}

	/**
	 * <p>Returns the list of IReplicateGroup objects created for omitted
	 * wells on the <code>IPlate</code> specified.</p>
	 * @param replicateGroups the <code>List</code> to which the groups are added
	 * @param experiment the <code>IExperiment</code> that contains the
	 * <code>IPlate</code>
	 */
	public static void getReplicateGroupsWithOmittedWells(List<IReplicateGroup> replicateGroups,
			IExperiment experiment) {
		// The list is an output parameter that is cleared and refilled, so its previous contents
		// are lost. Only omitted wells are grouped.
		replicateGroups.clear();
		IWell[] wells = experiment.getPlate().getOmittedWells();
		for (int wellIndex = 0; wellIndex < wells.length; wellIndex++) {
			// sort each well into the appropriate list
			sortWell(wells[wellIndex], replicateGroups);
		}
	}
	
	public static void getAllReplicateGroups(List<IReplicateGroup> replicateGroups,
			IExperiment experiment) {
		// All wells are grouped, including omitted ones. Wells without detector tasks fall into
		// one "EMPTY_WELL" group.
		replicateGroups.clear();
		IWell[] wells = experiment.getPlate().getAllWells();
		for (int wellIndex = 0; wellIndex < wells.length; wellIndex++) {
			// sort each well into the appropriate list
			sortWell(wells[wellIndex], replicateGroups);
		}
	}

    /** Return all biological replicate groups.
     */
    public static void getAllBiologicalGroups(List<BiologicalGroupReplicate> bioGroups, IExperiment experiment) {
        // The list is cleared and refilled. Only wells whose sample has a biological group name
        // contribute.
        bioGroups.clear();
        IWell[] wells = experiment.getPlate().getAllWells();
        for (int wellIndex = 0; wellIndex < wells.length; wellIndex++) {
            // sort each well into the appropriate list
            sortWellForBioGroup(wells[wellIndex], bioGroups, experiment);
        }
    }


	// adds a well whose sample has a biological group to the matching group, creating it if needed
	private static void sortWellForBioGroup(IWell well, List<BiologicalGroupReplicate> bioGroups, IExperiment experiment) {
		// Wells without a sample, or whose sample has no group name, are skipped. A group is
		// created at its first well and takes that well's detector task list.
		BiologicalGroupReplicate currentGroup = null;
		String wellGroupName = getBioReplicateName(well);

		ISample sample = (ISample) well.getFeatureValue(Feature.SAMPLE);
		if (sample != null) {
			if (sample.getBioGroupName() != null){
				for (int groupIndex = 0; groupIndex < bioGroups.size(); groupIndex++) {
					BiologicalGroupReplicate aGroup = bioGroups.get(groupIndex);
					if (aGroup.getReplicateName().equals(wellGroupName)) {
						currentGroup = aGroup;
						break;
					}
				}
				if (currentGroup == null) {
					// we have a new group
					currentGroup = ModelFactory.newBioGroupReplicate(wellGroupName);
					currentGroup.setBioGroupName(sample.getBioGroupName());
					currentGroup.setDetectorTaskList(
							(DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK));
					bioGroups.add(currentGroup);
				}
				currentGroup.addWell(well);
			}
		}
	}

	private static BiologicalReplicateGroup getBioGroupByName(String bioGroupName, IExperiment experiment) {
		BiologicalReplicateGroup bioGroup = null;
		for (BiologicalReplicateGroup group : experiment.getBiologicalGroups()) {
			if (group.getName().equals(bioGroupName)) {
				bioGroup = group;
			}
		}
		return bioGroup;
	}

	public static String getBioReplicateName(IWell well) {
		// This uses the same layout as getReplicateName, but "_" plus the biological group name
		// takes the place of the sample name. Wells of different samples in one group therefore
		// share a name. Example: D1 with task T in group G gives "D1_T__G", and without a group it
		// is "D1_T_".
		StringBuffer sb = new StringBuffer();
		DetectorTaskList dtl = (DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK);
		if (dtl.size() > 0) {
			for (int index = 0; index < dtl.size(); index++) {
				DetectorTask dt = dtl.get(index);
				sb.append(dt.getDetector().getName());
				sb.append('_');
				sb.append(dt.getTask());
				if (!"NTC".equals(dt.getTask())) {
					sb.append('_');
					if ("STANDARD".equals(dt.getTask())) {
						sb.append(dt.getConcentration());
						sb.append('_');
					}
				}
			}
			ISample sample = (ISample) well.getFeatureValue(Feature.SAMPLE);
			if (sample != null && sample.getBioGroupName() != null) {
				sb.append("_" + sample.getBioGroupName());
			}
		} else {
			sb.append("EMPTY_WELL");
		}
		return sb.toString();
	}

	/**
	 * <p>Create and returns the list of IReplicateGroup objects
	 * for wells on the IPlate of IExperiment specified.</p>
	 * @param replicateGroups the <code>List</code> to which the groups are added
	 * @param experiment the <code>IExperiment</code> that contains the
	 * <code>IPlate</code>
	 */
	public static void getReplicateGroups(List<IReplicateGroup> replicateGroups,
			IExperiment experiment) {
		// Omitted wells are left out, so the result can differ from getAllReplicateGroups.
		replicateGroups.clear();
		// just use the unomitted wells only
		IWell[] allWells = experiment.getPlate().getUnomittedWells();
		for (int wellIndex = 0; wellIndex < allWells.length; wellIndex++) {
			// sort each well into the appropriate list
			sortWell(allWells[wellIndex], replicateGroups);
		}
	}
	
	/**
	 * Groups are keyed by the string from getReplicateName. Two wells share a group only when
	 * their detector tasks, standard concentrations and sample name give the identical string. The
	 * first well seen for a name supplies the group's detector task list and sample, and later
	 * wells are only added. Each well scans the existing groups in turn, so the cost grows with
	 * wells times groups.
	 */
	private static void sortWell(IWell well, List<IReplicateGroup> replicateGroups) {
		// identify the well group to which this well belongs 
		// if a currentGroup is found, the well is added to that group.
		// otherwise a new group is created
		IReplicateGroup currentGroup = null; 
		String wellReplicateName = getReplicateName(well);
		for (int groupIndex = 0; groupIndex < replicateGroups.size(); groupIndex++) {
			IReplicateGroup aGroup = replicateGroups.get(groupIndex);
			if (aGroup.getGroupName().equals(wellReplicateName)) {
				currentGroup = aGroup;
				break;
			}
		}
		
		if (currentGroup == null) {
			// we have a new group
			currentGroup = ModelFactory.newReplicateGroup(wellReplicateName);
			((ReplicateGroupImpl) currentGroup).setDetectorTaskList(
					(DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK));
			((ReplicateGroupImpl) currentGroup).setSample(well.getSample());
			replicateGroups.add(currentGroup);
		}
		((ReplicateGroupImpl) currentGroup).addWell(well);
	}

	/**
	 * <p> Returns a String represention of the detector tasks and the sample
	 * for this well.
	 * This format does not include the marker tasks associated with the well.
	 * </p>
	 */
	public static String getReplicateName(IWell well) {
		// For each detector task in list order this appends detector, underscore and task. For any
		// task but NTC it then adds another underscore, and for STANDARD also the concentration
		// and an underscore. The sample name follows directly. Example: detector D1 with task T
		// and sample S gives "D1_T_S", and D1 as STANDARD at 100.0 gives "D1_STANDARD_100.0_S".
		// The order of tasks in the list changes the name. A well with no detector tasks is always
		// "EMPTY_WELL", whatever its sample.
		StringBuffer sb = new StringBuffer();
		DetectorTaskList dtl = (DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK);
		if (dtl.size() > 0) {
			for (int index = 0; index < dtl.size(); index++) {
				DetectorTask dt = dtl.get(index);
				sb.append(dt.getDetector().getName());
				sb.append('_');
				sb.append(dt.getTask());
				if (!"NTC".equals(dt.getTask())) {
					sb.append('_');
					if ("STANDARD".equals(dt.getTask())) { 
						sb.append(dt.getConcentration());
						sb.append('_');
					}
				}
			}
			ISample sample = (ISample) well.getFeatureValue(Feature.SAMPLE);
			if (sample != null) {
				sb.append(sample.getName());
			}
		} else {
			sb.append("EMPTY_WELL");
		}
		return sb.toString();
	}


	/**
	 * Only entries present in the map with the expected type are applied, and the rest of the
	 * experiment is left unchanged. A null map does nothing.
	 */
	public static void updateExperiment(IExperiment experiment, Map updateMap) {
		if (updateMap == null) {
			return;
		}
		Object data = updateMap.get(IExperiment.RUN_STATE);
		if (data instanceof RunState) {
			experiment.setRunState((RunState) data);
			LOGGER.debug("RunState in experiment is updated.");
		}

		// The run state from the same map is applied above before this check, so it decides
		// whether raw data is accepted. Raw data is taken only when the experiment has none yet
		// and its run state is after RUNNING. Existing raw data is never replaced here.
		if (experiment.getRawData() == null || experiment.getRawData().isEmpty() ) {
			List rawDatas = (List) updateMap.get("IRawData");
			if (rawDatas != null && experiment.getRunState().after(RunState.RUNNING)) {
				experiment.setRawData(rawDatas);
			}
		}

		data = updateMap.get("MultiComponentData");
		if (data instanceof MulticomponentData) {
			experiment.setMulticomponentData((MulticomponentData) data);
		}
		// Any non-null value is cast to Map. A value of another type throws ClassCastException
		// instead of being skipped like the other keys.
		data = updateMap.get("AnalysisSession");
		if (data != null) {
			experiment.setAnalysisSessionMap((Map) data);
		}
		data = updateMap.get(IExperiment.ALL_CALIBRATIONS);
		if (data instanceof Map) {
			experiment.setAllCalibrations((Map) data);
			LOGGER.debug("calibrations in experiment is updated.");
		}
   }


   // applies the update to the experiment on the event-dispatching thread
   public static void updateExperimentOnAWTEventQueue(final IExperiment experiment, final Map updateMap) {
	   // updateExperiment runs later on the event-dispatching thread, so the experiment is not yet
	   // updated when this method returns. The map is read at that later time, so callers should
	   // not change it afterwards.
	   Runnable update = new Runnable() {
		   public void run() {
			   ExperimentUtils.updateExperiment(experiment, updateMap);
		   }
	   };
	   //Schedules the specified Runnable to execute asynchronously on the event-dispatching thread
	   SwingUtilities.invokeLater(update);
   }

	/**
	 * Wells are visited by index from 0 to getWellCount() minus one, and a well qualifies when its
	 * flag list contains the flag.
	 */
	public static IWell[] getWellsWithFlag(IPlate plate, IAnalysisFlag flag) {
		List<IWell> flaggedWells = new ArrayList<IWell>();
		int wellCount = plate.getWellCount();
		for (int i = 0; i < wellCount; i++) {
			IWell well = plate.getWell(i);
			if (well.getFlags().contains(flag)) {
				flaggedWells.add(well);
			}
		}

		return flaggedWells.toArray(EMPTY_WELLS);
	}

	/**
	 * <p>Returns a text representation of the given List of <code>IFlagable</code>
	 * objects (either wells or markers).
	 * @param flagables List of <code>IFlagable</code> objects, which must be homogeneous.
	 * @return String representation of a List of <code>IFlagable</code> objects.
	 */
	public static String getFlagableText(List<IFlagable> flagables) {
		// The first element decides the type. The list must hold only that type, because the
		// helpers cast every element and throw ClassCastException on a mix. An empty list gives
		// "". Any other first type throws IllegalArgumentException with a localized message.
		String result;
		if (flagables.size() == 0) {
			result = "";
		} else {
			if (flagables.get(0) instanceof IWell) {
				result = getWellText(flagables);
			} else if (flagables.get(0) instanceof IMarker) {
				result = getMarkerText(flagables);
			} else {
				String[] flagablesName = new String[] {flagables.get(0).getClass().getName()};
				String unsupportedFlagType = I18nHelper.getMessage(ExperimentUtils.class,
					"ExperimentUtils.IllegalArgumentException.UNSUPPORTED_FLAG",
					flagablesName);
				throw new IllegalArgumentException(unsupportedFlagType);
			}
		}
		return result;
	}

	/**
	 * Returns true if we may assign the given new Dye to the given IDetector,
	 * false otherwise. Don't allow this change if it would cause a conflict:
	 * (1) The dye is the passive reference dye on the plate.
	 * (2) There is some other detector in a well shared with the given
	 *     detector that has the same reporter or quencher dye as the new one.
	 */
	public static boolean canChangeDetectorDye(IPlate plate, IDetector detector, String newDye) {
		
		if (!Dye.isFluoresent(newDye)) {
			return true; // OK to assign a null quencher or reporter dye
		}
		
		String passiveReferenceDye = plate.getPassiveReferenceDye();
		if (passiveReferenceDye != null && passiveReferenceDye.equals(newDye)) {
			return false; // can't change a used dye to a passive reference dye
		}

		// Only wells that hold this detector together with at least one other are checked. The
		// change is refused when the new dye equals another detector's reporter or quencher dye in
		// any such well.
		int wellCount = plate.getWellCount();
		for (int i = 0; i < wellCount; i ++) {
			IWell well = plate.getWell(i);
			IDetector[] wellDetectors = well.getDetectors();
			if (wellDetectors.length > 1 && containsDetector(wellDetectors, detector)) {
				// Only check the dyes associated with the other detectors in
				// this well, to determine whether or not the given detector's
				// dye may be changed to the dye passed in:
				for (IDetector wellDetector : wellDetectors) {
					if (wellDetector != null && !wellDetector.equals(detector)) {
						if (wellDetector.getReporterDyeName() != null && wellDetector.getReporterDyeName().equals(newDye)) {
							return false;
						} else if (wellDetector.getQuencherDyeName() != null && wellDetector.getQuencherDyeName().equals(newDye)) {
							return false;
						}
					}
				}
			}
		}

		return true;
	}
	
	private static boolean containsDetector(IDetector[] wellDetectors, IDetector detector) {
		for (IDetector det : wellDetectors) {
			if (det.equals(detector)) {
				return true;
			}
		}
		
		return false;
	}

	private static String getMarkerText(List<IFlagable> flagables) {
		String[] markerNames = new String[flagables.size()];
		for (int i = 0; i < markerNames.length; i++) {
			markerNames[i] = ((IMarker) flagables.get(i)).getName();
		}
	    // Marker names are ordered case-insensitively.
	    Arrays.sort(markerNames, String.CASE_INSENSITIVE_ORDER);
		return buildText(markerNames);
	}

	private static String getWellText(List<IFlagable> wells) {
		String[] wellNames = new String[wells.size()];
		for (int i = 0; i < wellNames.length; i++) {
			wellNames[i] = ((IWell) wells.get(i)).getName();
		}
	    // Names sharing a first character sort by length, then lexically, so row numbers come out
	    // in numeric order. Example: A1, A10, A2, B1 becomes A1, A2, A10, B1. Names with different
	    // first characters use plain compareTo. Every name must be non-empty, since substring(0,
	    // 1) throws on an empty string.
	    Arrays.sort(wellNames, new Comparator<String>() {
		    public int compare(String first, String second) {
		    	if (first.startsWith(second.substring(0,  1))) {
		    		if (first.length() < second.length()) {
		    		    return -1;
		    		} else if (first.length() == second.length()) {
		    			return first.compareTo(second);
		    		} else {
		    			return 1;
		    		}
		    	} else {
		    	    return first.compareTo(second);
		    	}
		    }
		});
		return buildText(wellNames);
	}

	/**
	 * Names are joined with ", ", so ["A1", "B2"] gives "A1, B2" and an empty array gives "".
	 */
	private static String buildText(String[] wellNames) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < wellNames.length; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			buffer.append(wellNames[i]);
		}
		return buffer.toString();
	}

	/**
	 * <p>Returns the <code>DetectorTask</code> the given <code>IWell</code> contains
	 * that is associated with the given <code>IDetector</code>, or null if there
	 * is none.</p>
	 * @param well the <code>IWell</code> to query.
	 * @param detector the <code>IDetector</code> to use for the query.
	 */
	public static final DetectorTask getDetectorTaskForDetector(IWell well, IDetector detector) {
		// A null well or detector gives null. Otherwise the first task whose detector equals the
		// given one is returned.
		if (well == null || detector == null) {
			return null;
		} else {
			for (DetectorTask task : well.getDetectorTasks()) {
				if (task.getDetector().equals(detector)) {
					return task;
				}
			}
		}
		return null;
	}
	
	public static final boolean isTemplate(IExperiment experiment) {
		if (experiment == null || experiment.getFile() == null) {
			return false;
		} else {
			// True only when the experiment has a file and the EDT filter accepts it.
			return SDSFileFilter.EDT.accept(experiment.getFile());
		}
	}


	public static final void dumpRawData(String fileName, List<IRawData> allData) {

		// Each item is written on its own line using toString. I/O failures are printed and not
		// rethrown.
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
			try {
				for (IRawData data : allData) {
					writer.write(data.toString());
					writer.newLine();
				}
				writer.flush();
			} finally {
				writer.close();
			}
			MemoryUtils.forceGC(1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
