/*
 * Table model with one row per detector of the experiment. For each row it keeps a TriState saying
 * whether none, all or some of the selected wells hold that detector, plus a count of wells on the
 * plate that hold it. A grid selection listener recomputes the states, and a listener on the
 * experiment's DETECTORS property rebuilds states and counts. Edits go through updateState and
 * updateTask, which collect only the changed wells into a new DetectorTaskMap and apply it with
 * plate.updateFeatureMap, showing failures in an error dialog. Subclasses define the columns and
 * cell values.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.tristate.TriState;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class DetectorTaskTableModel extends AbstractABStyleTableModel {

	private static final long serialVersionUID = 3257004350109791280L;

	protected final static String MIXED = I18nHelper.getMessage(DetectorTaskTableModel.class, "DetectorTaskTableModel.MIXED");

	private List<TriState> states;
	private List<Integer> wellCounts;
	private IExperiment experiment;
	private GridSelectionModel gridSelectionModel;

	/**
	 * gridSelectionModel must be non-null, and the experiment must implement IEventSource or the
	 * cast throws ClassCastException. Listeners are attached before refresh fills states and
	 * wellCounts.
	 */
	public DetectorTaskTableModel(IExperiment experiment,
			final GridSelectionModel gridSelectionModel) {
		this.experiment = experiment;
		this.gridSelectionModel = gridSelectionModel;
		this.gridSelectionModel.addGridSelectionListener(new GridSelectionListener() {
			public void valueChanged(GridSelectionEvent gse) {
				updateTableToReflectGridSelection();
			}
		});

		((IEventSource) getExperiment()).addPropertyChangeListener(
				IExperiment.DETECTORS, new DetectorsChangedHandler());

		refresh();
	}

	protected IExperiment getExperiment() {
		return experiment;
	}

	public int getRowCount() {
		// A null detector list counts as zero rows.
		if (getExperiment().getDetectors() == null) {
			return 0;
		}
		return getExperiment().getDetectors().size();
	}

	protected Color getColor(IDetector detector) {
		return detector == null ? null : detector.getColor();
	}

	protected String getProbeName(IDetector detector) {
		return detector == null ? null : detector.getName();
	}

	/**
	 * A well without this detector is skipped. The first task found sets taskType, and any
	 * different task returns MIXED at once. With two wells holding tasks "A" and "A" the result is
	 * "A"; with "A" and "B" it is MIXED; if no well holds the detector the result is null.
	 */
	protected String getTask(TriState state, IDetector detector, GridCoordinate[] coords) {
		if ((state == TriState.DESELECTED) || (coords.length == 0)) {
			return null;
		}

		// Determine the task for each of the coords in the table
		// If there are multiple tasks, return MIXED.
		// If there is one unique task return task.
		String taskType = null;
		for (int i=0; i<coords.length; i++) {
			IWell well = getExperiment().getPlate().getWell(coords[i]);
			DetectorTaskList taskList = (DetectorTaskList) well.getFeatureValue(
					Feature.DETECTOR_TASK);

			int size = (taskList==null) ? 0 : taskList.size();
			DetectorTask detectorTask = null;
			if (size > 0) {
				for (int t = 0; t < taskList.size(); t++) {
					DetectorTask tempTask = taskList.get(t);

					if (tempTask.getDetector().equals(detector)) {
						detectorTask = tempTask;
						break;
					}
				}
			}

			if (detectorTask != null) {
				if (taskType == null) { // nothing seen yet
					taskType = detectorTask.getTask();
				} else if (!taskType.equals(detectorTask.getTask())) {
					return MIXED;
				}
			}
		}

		return taskType;
	}

	/**
	 * Only wells that actually hold the detector go into the new map. If none do, the plate is not
	 * updated and the method returns false.
	 */
	private boolean removeDetector(IDetector detector, GridCoordinate[] coords) {
		boolean changed = false;

		IPlate plate = getExperiment().getPlate();
		DetectorTaskMap oldDtMap = (DetectorTaskMap) plate
				.getFeatureMap(Feature.DETECTOR_TASK);

		DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap
				.newFeatureMap(Feature.DETECTOR_TASK);
		// The new map takes the plate's bin count as its maximum.
		newDtMap.setMaxBinCount(plate.getBinCount());

		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);
			DetectorTask detectorTask = dtList.getDetectorTask(detector);
			if (detectorTask != null) {
				dtList.remove(detectorTask);
				newDtMap.setDetectorTaskList(index, dtList);
			}
		}

		// An empty map means nothing changed, so no update is applied.
		if (newDtMap.getFeatureKeys().size() > 0) {
			try {
				plate.updateFeatureMap(newDtMap);
				changed = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				displayError(ex.getMessage());
			}
		}

		return changed;
	}

	/**
	 * Wells that already hold the detector keep their current task; only wells without it get a
	 * new entry. If building an entry fails, the error is shown and false is returned before the
	 * plate map is updated.
	 */
	private boolean addDetectorTask(IDetector detector, String task,
			GridCoordinate[] coords) {
		boolean changed = false;

		IPlate plate = getExperiment().getPlate();
		DetectorTaskMap oldDtMap = (DetectorTaskMap) plate
				.getFeatureMap(Feature.DETECTOR_TASK);

		DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap
				.newFeatureMap(Feature.DETECTOR_TASK);
		newDtMap.setMaxBinCount(plate.getBinCount());

		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);

			// The passive reference dye is set on every visited list, but a list reaches the new
			// map only when a task was added to it.
			dtList.setPassiveRefDye(plate.getPassiveReferenceDye());

			DetectorTask detectorTask = dtList.getDetectorTask(detector);
			if (detectorTask == null) {
				try {
					addDetectorTaskToList(dtList, new DetectorTask(detector, task));
					newDtMap.setDetectorTaskList(index, dtList);
				} catch (Exception ex) {
					displayError(ex.getMessage());
					return false;
				}
			}
		}

		if (newDtMap.getFeatureKeys().size() > 0) {
			try {
				plate.updateFeatureMap(newDtMap);
				changed = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				displayError(ex.getMessage());
			}
		}

		return changed;
	}

	/**
	 * Hook that lets subclasses change how a new task is inserted into a well's list.
	 */
	protected void addDetectorTaskToList(DetectorTaskList dtList,
			DetectorTask task) {
		dtList.add(task);
	}

	/**
	 * DESELECTED removes the detector from the wells; SELECTED or MIXED adds it with the "UNKNOWN"
	 * task to the wells that lack it.
	 */
	protected boolean updateState(TriState state, IDetector detector,
			GridCoordinate[] coords) {
		if (state == TriState.DESELECTED) {
			return removeDetector(detector, coords);
		}
		return addDetectorTask(detector, "UNKNOWN", coords);
	}

	/**
	 * Changes the task only in wells that already hold the detector and never adds it. A null task
	 * or a DESELECTED state returns false without touching the plate.
	 */
	protected boolean updateTask(TriState state, String taskString,
			IDetector detector, GridCoordinate[] coords) {
		String taskType = taskString;

		if ((taskType == null) || (state == TriState.DESELECTED)) {
			return false;
		}

		boolean changed = false;

		IPlate plate = getExperiment().getPlate();
		DetectorTaskMap oldDtMap = (DetectorTaskMap) plate
				.getFeatureMap(Feature.DETECTOR_TASK);

		DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap
				.newFeatureMap(Feature.DETECTOR_TASK);
		newDtMap.setMaxBinCount(plate.getBinCount());

		PlateType pType = plate.getPlateType();
		for (int i = 0; i < coords.length; i++) {
			int index = pType.toIndex(coords[i]);
			DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);

			DetectorTask detectorTask = dtList.getDetectorTask(detector);
			if (detectorTask != null) {
				try {
					detectorTask.setTask(taskType);
					dtList.set(detectorTask);
					newDtMap.setDetectorTaskList(index, dtList);
				} catch (Exception ex) {
					ex.printStackTrace();
					displayError(ex.getMessage());
					return false;
				}
			}
		}

		if (newDtMap.getFeatureKeys().size() > 0) {
			try {
				plate.updateFeatureMap(newDtMap);
				changed = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				displayError(ex.getMessage());
			}
		}

		return changed;
	}

	/**
	 * Detectors beyond the current size of states are appended as DESELECTED instead of computed,
	 * and wellCounts is left as it is.
	 */
	public void updateTableToReflectGridSelection() {
		for (int row = 0; row < getExperiment().getDetectors().size(); row++) {
			IDetector detector = getExperiment().getDetectors().get(row);
			if (states.size() > row) {
				states.set(row, getStateForDetector(detector));
			} else {
				states.add(TriState.DESELECTED);
			}
		}

		if (getRowCount() > 0) {
			fireTableRowsUpdated(0,getRowCount() - 1);
		}
	}

	/**
	 * Rebuilds both lists from scratch, so it also handles detectors that were added or removed.
	 */
	protected void refresh() {
		states = new ArrayList<TriState>();
		wellCounts = new ArrayList<Integer>();

		if (getExperiment().getDetectors().size() > 0) {
			FeatureMap featureMap = getExperiment().getPlate()
					.getFeatureMap(Feature.DETECTOR_TASK);

			if (featureMap != null) {
				List<IDetector> allDetectors = new ArrayList<IDetector>();

				Collection values = featureMap.getFeatureValues();
				Iterator listIterator = values.iterator();
				while (listIterator.hasNext()) {
					DetectorTaskList taskList = (DetectorTaskList) listIterator.next();
					int count = taskList.size();
					// One entry is collected per task entry, so a detector present in two wells is
					// counted twice. Collections.frequency below matches with equals.
					for (int i = 0; i < count; i++) { // collect the detector of
														// every task in the well
						DetectorTask detTask = taskList.get(i);
						allDetectors.add(detTask.getDetector());
					}
				}

				for (int i = 0; i < getExperiment().getDetectors().size(); i++) {
					IDetector detector = getExperiment().getDetectors().get(i);
					states.add(getStateForDetector(detector));
					int frequency = Collections.frequency(allDetectors, detector);
					wellCounts.add(new Integer(frequency));
				}
			} else {
				for (int i = 0; i < getExperiment().getDetectors().size(); i++) {
					states.add(TriState.DESELECTED);
					wellCounts.add(new Integer(0));
				}
			}
		}

		if (getRowCount() > 0) {
			fireTableRowsUpdated(0, getRowCount() - 1);
		}
	}

	/**
	 * Out-of-range rows and a null detector list give null instead of an exception.
	 */
	public IDetector getDetectorForRow(int rowIndex) {
		if ((getExperiment().getDetectors() == null)
				|| (rowIndex < 0)
				|| (rowIndex >= getExperiment().getDetectors().size())) {
			return null;
		}
		return getExperiment().getDetectors().get(rowIndex);
	}

	/**
	 * There is no bounds check; rowIndex must be less than the number of counts built by refresh.
	 */
	public int getWellCountForDetectorAtRow(int rowIndex) {
		return (wellCounts.get(rowIndex)).intValue();
	}

	/**
	 * Counts selected wells that hold the detector at least once. With 4 wells selected and 2
	 * holding it the result is MIXED, with all 4 it is SELECTED, and with no selection the count
	 * stays 0 and gives DESELECTED.
	 */
	private TriState getStateForDetector(IDetector detector) {
		int wellsHavingThisDetector = 0;
		for (int i = 0; i < gridSelectionModel.getSelectedCoordinates().length; i++) {
			IWell well = getExperiment().getPlate().getWell(
					gridSelectionModel.getSelectedCoordinates()[i]);
			DetectorTaskList taskList = (DetectorTaskList) well.getFeatureValue(
					Feature.DETECTOR_TASK);

			int size = (taskList==null) ? 0 : taskList.size();
			if (size > 0) {

				for (int t = 0; t < taskList.size(); t++) {

					DetectorTask tempTask = taskList.get(t);

					if (tempTask.getDetector().equals(detector)) {
						wellsHavingThisDetector += 1;
						break;
					}
				}
			}// End if size > 0
		}

		if (wellsHavingThisDetector == 0) {
			return TriState.DESELECTED;
		}

		if (wellsHavingThisDetector == gridSelectionModel.getSelectedCoordinates().length) {
			return TriState.SELECTED;
		}

		return TriState.MIXED;
	}

	/**
	 * Shows a modal error dialog over the application's root frame.
	 */
	protected void displayError(String error) {
		JOptionPane.showMessageDialog(Application.getRootFrame(), error,
				I18nHelper.getMessage(DetectorTaskTableModel.class, "DetectorTaskTableModel.ERROR"), JOptionPane.ERROR_MESSAGE);
	}


	protected GridSelectionModel getGridSelectionModel() {
		return gridSelectionModel;
	}

	protected List<TriState> getStates() {
		return states;
	}

	/**
	 * The row count may change along with the detector list, so a full data-changed event follows
	 * refresh.
	 */
	private class DetectorsChangedHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent pce) {
			refresh();
			fireTableDataChanged();
		}
	}
}
