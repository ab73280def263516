/*
 * Table model with one row per experiment detector, showing and editing its assignment state, its
 * task and optionally a standard quantity for the wells currently selected in the grid selection
 * model. The showQuantity flag passed to the constructor decides whether a fourth quantity column
 * exists, and initialize builds the matching names and classes. Reads fetch the selection and the
 * detector by row index on every call. Writes apply changes to the selected wells and call refresh
 * only when something changed. Quantity edits build a new detector-task feature map from the
 * touched wells and hand it to the plate.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskTableModel;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.WellUtils;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.tristate.TriState;

public class GEXDetectorTaskTableModel extends DetectorTaskTableModel {

	public static final int CHECK_COLUMN = 0;
	public static final int PROBE_COLUMN = 1;
	public static final int TASK_COLUMN = 2;
	public static final int QUANTITY_COLUMN = 3;

	/**
	 * Filled once by initialize with three or four entries according to showQuantity; columnCount
	 * mirrors their length.
	 */
	private String[] columnNames;
	private Class[] columnClasses;
	private int columnCount;
	private boolean showQuantity;

	public GEXDetectorTaskTableModel(IExperiment experiment, GridSelectionModel gridSelectionModel,
			boolean showQuantity) {
		super(experiment, gridSelectionModel);
		// Must be set before initialize, which reads it to choose the column layout.
		this.showQuantity = showQuantity;
		initialize();
	}

	private void initialize() {
		if (showQuantity) {
			columnNames = new String[] { I18nHelper.getMessage(GEXDetectorTaskTableModel.class, "ASSIGN_TO_WELLS"),
					I18nHelper.getMessage(GEXDetectorTaskTableModel.class, "DETECTOR"),
					I18nHelper.getMessage(GEXDetectorTaskTableModel.class, "TASK"),
					I18nHelper.getMessage(GEXDetectorTaskTableModel.class, "QUANTITY") };

			// The quantity column is declared Double, matching what getQuantity returns.
			columnClasses = new Class[] { TriState.class, String.class, String.class, Double.class };
		} else {
			columnNames = new String[] { I18nHelper.getMessage(GEXDetectorTaskTableModel.class, "ASSIGN_TO_WELLS"),
					I18nHelper.getMessage(GEXDetectorTaskTableModel.class, "DETECTOR"),
					I18nHelper.getMessage(GEXDetectorTaskTableModel.class, "TASK") };

			columnClasses = new Class[] { TriState.class, String.class, String.class };
		}

		columnCount = columnNames.length;
	}

	/**
	 * This method returns the data type of a specified column
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// An index beyond the three or four built columns throws ArrayIndexOutOfBoundsException.
		return columnClasses[columnIndex];
	}

	/**
	 * This method returns the number of columns in the table
	 */
	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	/**
	 * Determines which cells the user may edit.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Check if it is the first column and if so let the user edit it if there
		// are selections
		if (columnIndex == CHECK_COLUMN) {
			return getGridSelectionModel().getSelectedCoordinates().length > 0;
		} else if (columnIndex == TASK_COLUMN) {
			// The state list is read with the same row index that getValueAt uses for the detector
			// list.
			TriState state = getStates().get(rowIndex);
			return state != TriState.DESELECTED;
		} else if (columnIndex == QUANTITY_COLUMN) {
			// Editable only when the task cell reads STANDARD in any letter case; a null task
			// gives false.
			String theTask = (String) getValueAt(rowIndex, TASK_COLUMN);
			return "STANDARD".equalsIgnoreCase(theTask);
		}
		return false;
	}

	/**
	 * This method returns the value for the specified cell
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// An out-of-range row or column yields null instead of throwing.
		if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0 || columnIndex >= getColumnCount())
			return null;

		// The row index also serves as the index into the experiment's detector list.
		IDetector detector = getExperiment().getDetectors().get(rowIndex);
		GridCoordinate[] coords = null;

		switch (columnIndex) {
		case CHECK_COLUMN:
			return getStates().get(rowIndex);
		case PROBE_COLUMN:
			return getProbeName(detector);
		case TASK_COLUMN:
			// The selection is fetched on each read, so values follow the current grid selection.
			coords = getGridSelectionModel().getSelectedCoordinates();
			return getTask(getStates().get(rowIndex), detector, coords);
		case QUANTITY_COLUMN:
			coords = getGridSelectionModel().getSelectedCoordinates();
			return getQuantity(detector, coords);
		default:
			return null;
		}
	}

	/**
	 * Applies an edited cell value to the detector in the selected wells.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		// Out-of-range edits are ignored without notice.
		if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0 || columnIndex >= getColumnCount())
			return;

		boolean changed = false;
		GridCoordinate[] coords = getGridSelectionModel().getSelectedCoordinates();
		IDetector detector = getExperiment().getDetectors().get(rowIndex);
		
		if (detector != null) {
			switch (columnIndex) {
			case CHECK_COLUMN:			
				try {
					// A failure here is shown to the user, and the table is not refreshed.
					updateState((TriState) aValue, detector, coords);
					changed = true;
				} catch (RuntimeException e) {
					displayError(e.getMessage());
				}
				break;
			case TASK_COLUMN:
				// updateTask and updateQuantity report whether anything was applied; a false
				// result skips refresh.
				changed = updateTask(getStates().get(rowIndex), (String) aValue, detector, coords);
				break;
			case QUANTITY_COLUMN:
				changed = updateQuantity(getStates().get(rowIndex), detector, (String) aValue, coords);
				break;
			default:
			}
	
			if (changed)
				refresh();
		}
	}

	/**
	 * Determine the concentration quantity assigned to the detector in the
	 * currently selected wells of the plate.
	 */
	private Double getQuantity(IDetector detector, GridCoordinate[] coords) {
		// An empty selection gives null.
		if (coords.length == 0) {
			return null;
		}

		Double concentration = null;
		for (int i = 0; i < coords.length; i++) {
			IWell well = getExperiment().getPlate().getWell(coords[i]);
			DetectorTaskList taskList = WellUtils.getDetectorTaskList(well);
			for (int t = 0; t < taskList.size(); t++) {
				DetectorTask tempTask = taskList.get(t);
				// Only STANDARD tasks for this detector count; wells without one are skipped.
				if ("STANDARD".equals(tempTask.getTask()) && detector.equals(tempTask.getDetector())) {
					if (concentration == null) {
						concentration = tempTask.getConcentration();
					} else if (concentration.doubleValue() != tempTask.getConcentration()) {
						return null;
					}
				}
			}
		}
		return concentration;
	}

	private boolean updateQuantity(TriState state, IDetector detector, String quantity, GridCoordinate[] coords) {
		// Nothing to update for a deselected detector or a mixed value
		if (state == TriState.DESELECTED || MIXED.equals(quantity)) {
			return false;
		} else {
			// Text that fails to parse leaves 0 and meets the same error as zero or negative
			// input: "abc", "0" and "-1" are rejected, while "2.5" passes.
			double doubleQty = 0;
			try {
				doubleQty = Double.parseDouble(quantity);
			} catch (Exception ignore) {
			}

			if (doubleQty <= 0) {
				displayError(I18nHelper.getMessage(GEXDetectorTaskTableModel.class,
						"GEXDetectorTaskTableModel.NEGATIVE_QUANTITY_ERROR"));
				return false;
			}
			
			boolean changed = false;
			IPlate plate = getExperiment().getPlate();
			DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
			// The new map gathers only the wells whose standard concentration was set; its maximum
			// bin count is taken from the plate.
			DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);

			newDtMap.setMaxBinCount(getExperiment().getPlate().getBinCount());
			PlateType pType = plate.getPlateType();

			for (int i = 0; i < coords.length; i++) {
				// Converts the grid coordinate to the flat well index that keys the feature maps.
				int index = pType.toIndex(coords[i]);

				// Get the old list
				DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);
				DetectorTask detectorTask = dtList.getDetectorTask(detector);

				// Find the appropriate Standard Task and update
				if (detectorTask != null && "STANDARD".equals(detectorTask.getTask())) {
					try {
						// The concentration is set on the task from the current map's list, and
						// that list is then stored in the new map under the same index.
						detectorTask.setConcentration(doubleQty);
						newDtMap.setDetectorTaskList(index, dtList);
					} catch (Exception ex) {
						displayError(ex.getMessage());
						return false;
					}
				}
			}

			// When no selected well held a STANDARD task for this detector, the map stays empty,
			// nothing is sent to the plate and false is returned.
			if (newDtMap.getFeatureKeys().size() > 0) {
				try {
					plate.updateFeatureMap(newDtMap);
					changed = true;
				} catch (Exception ex) {
					// Update error message
					displayError(ex.getMessage());
				}
			}

			// True only when the plate accepted the new map.
			return changed;
		}
	}

}
