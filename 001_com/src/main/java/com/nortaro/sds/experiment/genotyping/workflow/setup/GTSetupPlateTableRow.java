/*
 * Supplies the cell values for one row of the genotyping setup well table, pairing one well with
 * one marker task that may be null. getValueAt reads the column name at the requested index from
 * the owning table model and maps each known name to a well, sample or marker field. Because of
 * this lookup, the row follows whatever column order the model defines instead of fixed indexes.
 * Cell classes also come from the model. getGridCoordinate turns the well's linear index into a
 * plate grid position through the plate type.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskType;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

/**
 * Holds a well, the marker task shown beside it, and the table model whose column names decide
 * what each index returns.
 */
public class GTSetupPlateTableRow extends AbstractRow implements
		WellRow {

	/**
	 * May be null, in which case every marker-derived column yields null instead of throwing.
	 */
	private MarkerTask markerTask;
	private IWell well;
	private GTSetupPlateTableModel tableModel;

	public GTSetupPlateTableRow(GTSetupPlateTableModel tableModel,
			MarkerTask markerTask, IWell well) {
		this.markerTask = markerTask;
		this.well = well;
		this.tableModel = tableModel;
	}

	/**
	 * Returns the value of the field at the specified column.
	 * 
	 * @param columnIndex
	 *            the column of the field to retrieve
	 * @return the value
	 */
	public Object getValueAt(int columnIndex) {
		// Negative or too-large indexes return null. Only an in-range index whose name matches
		// none of the known columns reaches the exception at the end.
		if (columnIndex < 0 || columnIndex >= getTableModel().getColumnNames().length) {
			return null;
		}
		if (GTSetupPlateTableModel.WELL_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			// Returns a WellName that carries both the well's name and its index rather than a
			// plain string.
			return new WellName(well.getName(), well.getIndex());
		}
		else if (GTSetupPlateTableModel.ZONE_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			// The well's zone index is zero-based, and adding one displays it one-based, so zone 0
			// shows as "1".
			return Integer.toString(well.getLogicalZoneIndex() + 1);
		}
		else if (GTSetupPlateTableModel.SAMPLE_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			// A well with no sample leaves both the sample and biogroup columns null.
			return well.getSample() == null ? null : well.getSample().getName();
		}
		else if (GTSetupPlateTableModel.BIOGROUP_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			return well.getSample() == null ? null : well.getSample().getBioGroupName();
		}
		else if (GTSetupPlateTableModel.MARKER_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			return markerTask == null ? null : markerTask.getMarker().getName();
		}

		else if (GTSetupPlateTableModel.ASSAY_ID_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			return markerTask == null ? null : markerTask.getMarker()
					.getAssayID();
		}
		else if (GTSetupPlateTableModel.TASK_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			String taskDisplayName = null;
			if (markerTask != null) {
				// The stored task string is converted to a task type; a string that maps to no
				// type gives a null type and therefore a null display name.
				MarkerTaskType type = MarkerTaskType.taskStringToType(markerTask
						.getTask());
				taskDisplayName = type == null ? null : type.getDisplayName();
			}
			return taskDisplayName;
		}
		else if (GTSetupPlateTableModel.ALLELE1_NAME_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			return markerTask == null ? null : markerTask.getMarker()
					.getAllele1().getName();
		}
		else if (GTSetupPlateTableModel.ALLELE2_NAME_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			return markerTask == null ? null : markerTask.getMarker()
					.getAllele2().getName();
		}
		else if (GTSetupPlateTableModel.ALLELE1_DYES_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			// The dye columns return whatever getDyeNames yields for allele 1 or allele 2,
			// unchanged.
			return markerTask == null ? null : markerTask.getMarker()
					.getAllele1().getDyeNames();
		}
		else if (GTSetupPlateTableModel.ALLELE2_DYES_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			return markerTask == null ? null : markerTask.getMarker()
					.getAllele2().getDyeNames();
		}
		else if (GTSetupPlateTableModel.COMMENTS_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) {
			return well.getComment();
		}
		else {
			// The error text is built from two localized fragments with the unmatched column index
			// between them.
			throw new IllegalArgumentException(I18nHelper.getMessage(
					GTSetupPlateTableRow.class, "GTSetupPlateTableRow.ERROR_1")
					+ columnIndex
					+ I18nHelper.getMessage(GTSetupPlateTableRow.class,
							"GTSetupPlateTableRow.ERROR_2"));
		}
	}

	/**
	 * Returns the class of the cell at columnIndex.
	 * 
	 * @param columnIndex
	 *            the column index
	 */
	public Class getCellClassAt(int columnIndex) {
		// Delegates to the model, so the cell class depends only on the column, not on this row's
		// data.
		return getTableModel().getColumnClass(columnIndex);
	}

	public GridCoordinate getGridCoordinate() {
		well.getPlate().getName();
		// The plate type maps the well's linear index onto a grid coordinate.
		return well.getPlate().getPlateType().toCoordinate(well.getIndex());
	}

	/**
	 * No cell in this row has a tooltip.
	 */
	public String getToolTipTextAt(int column) {
		return null;
	}

	public GTSetupPlateTableModel getTableModel() {
		return tableModel;
	}

}
