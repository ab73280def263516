/*
 * Drives a five-column table that says how to dilute each sample's stock down to one shared
 * concentration. Each row's required volume comes from its well count, the well volume and a waste
 * factor. From that volume and the stock concentration the model derives a whole-number stock
 * volume, then the total and diluent volumes. Only the stock concentration is editable, and edits
 * are range-checked before they are written back to the sample. Setters for the shared inputs fire
 * table events so views recompute, and volumes show only for rows that pass hasValidValues.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.DecimalFormatter;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.jidesoft.grid.CellStyle;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

public class SampleDilutionTableModel extends AbstractABStyleTableModel {
	private static final long serialVersionUID = 3257852073541383477L;

	private static I18nHelper i18nHelper = new I18nHelper(SampleDilutionTableModel.class);

	public static final int SAMPLE_NAME_COLUMN = 0;
	public static final int STOCK_CONCENTRATION_COLUMN = 1;
	public static final int SAMPLE_VOLUME_COLUMN = 2;
	public static final int DILUENT_VOLUME_COLUMN = 3;
	public static final int DILUTED_SAMPLE_VOLUME_COLUMN = 4;

	private static final String SAMPLE_VOLUME = "SampleDilutionTableModel.SAMPLE_VOLUME";
	private static final String STOCK_CONCENTRATION = "SampleDilutionTableModel.STOCK_CONCENTRATION";
	private static final String DILUENT_VOLUME = "SampleDilutionTableModel.DILUENT_VOLUME";
	private static final String TOTAL_VOLUME_OF_DILUTED_SAMPLE = "SampleDilutionTableModel.TOTAL_VOLUME_OF_DILUTED_SAMPLE";

	private List<SampleWells> samples;
	/**
	 * Fraction of extra volume, for example 0.1 after setWastePercentage(10); applied as (1 +
	 * wasteFactor).
	 */
	private double wasteFactor;
	private double wellVolume;
	/**
	 * Target concentration for every sample and the divisor in getTotalVolume, so hasValidValues
	 * rejects zero or negative values before any volume is shown.
	 */
	private double commonConcentration = 50;
	private String commonConcentrationUnit;

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case SAMPLE_NAME_COLUMN:
			return String.class;

		case SAMPLE_VOLUME_COLUMN:
			return Double.class;

		case DILUTED_SAMPLE_VOLUME_COLUMN:
			return Double.class;

		case DILUENT_VOLUME_COLUMN:
			return Double.class;

		case STOCK_CONCENTRATION_COLUMN:
			return String.class;

		default:
			return Object.class;
		}
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case SAMPLE_NAME_COLUMN:
			return i18nHelper.getMessage("SAMPLE_NAME");

		case STOCK_CONCENTRATION_COLUMN:
			return i18nHelper.getMessage(STOCK_CONCENTRATION,
					new String[] { commonConcentrationUnit });

		case SAMPLE_VOLUME_COLUMN:
			return i18nHelper.getMessage(SAMPLE_VOLUME);

		case DILUENT_VOLUME_COLUMN:
			return i18nHelper.getMessage(DILUENT_VOLUME);

		case DILUTED_SAMPLE_VOLUME_COLUMN:
			return i18nHelper.getMessage(TOTAL_VOLUME_OF_DILUTED_SAMPLE);

		default:
			return null;
		}
	}

	public void setCommonConcentration(double commonConcentration) {
		this.commonConcentration = commonConcentration;
		fireTableDataChanged();
	}

	public void setCommonConcentrationUnit(String unit) {
		commonConcentrationUnit = unit;
		// The unit appears in the stock column header, so a structure change is fired to rebuild
		// headers rather than just a data refresh.
		fireTableStructureChanged();
	}

	public String getCommonConcentrationUnit() {
		return commonConcentrationUnit;
	}

	@Override
	public int getRowCount() {
		return samples == null ? 0 : samples.size();
	}

	public void setWastePercentage(int percentage) {
		BigDecimal biggie = new BigDecimal(percentage);
		biggie.setScale(5);
		// Exact decimal division of the percentage by 100, so 15 gives 0.15.
		wasteFactor = new BigDecimal(percentage).divide(new BigDecimal(100)).doubleValue();
		fireTableDataChanged();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		NumberFormat nFormat = DecimalFormatter.getFormat();
		boolean rowHasValidValues = hasValidValues(rowIndex);
		SampleWells sampleWells = samples.get(rowIndex);
		ISample sample = sampleWells.getSample();
		double sampleVolume = getSampleVolumeNeeded(rowIndex);
		double concentration = sample.getConcentration();

		switch (columnIndex) {
		case SAMPLE_NAME_COLUMN:
			return sample.getName();

		case STOCK_CONCENTRATION_COLUMN:
			// Blanks out concentrations at or below 1e-13, the value getConcentration yields for
			// empty or unparsable input.
			if (concentration <= 1.e-13) {
				return "";
			}
			return String.valueOf(concentration);

		case SAMPLE_VOLUME_COLUMN:
			// Volumes appear only when the stock is at least the common concentration, which also
			// keeps getDNAVolume from dividing by zero.
			if (rowHasValidValues) {
				return nFormat.format(getDNAVolume(concentration, sampleVolume));
			}
			return null;

		case DILUENT_VOLUME_COLUMN:
			if (rowHasValidValues) {
				return nFormat.format(getWaterVolume(concentration, sampleVolume));
			}
			return null;

		case DILUTED_SAMPLE_VOLUME_COLUMN:
			if (rowHasValidValues) {
				return nFormat.format(getTotalVolume(concentration, sampleVolume));
			}
			return null;

		default:
			return null;
		}
	}

	public void setSampleWells(List<SampleWells> sampleWells) {
		samples = sampleWells;
		fireTableDataChanged();
	}

	public void setWellVolume(double wellVolume) {
		this.wellVolume = wellVolume;
		fireTableDataChanged();
	}

	private double getDNAVolume(double dnaConcentration, double volumeRequired) {
		// Rounds the stock volume up to a whole number, at least 1: with 8.8 required, common 50
		// and stock 200, 8.8*50/200 = 2.2 gives 3.
		return Math.max(1, Math.ceil((volumeRequired * commonConcentration) / dnaConcentration));
	}

	/**
	 * @param sampleIndex
	 *            the index of the sample in samples, also the row.
	 * @return waste factored volume needed for this sample
	 */
	private double getSampleVolumeNeeded(int sampleIndex) {
		int wells = samples.get(sampleIndex).getWells();
		// Example: 4 wells of volume 20 with a 10% waste factor give (4*20/10)*1.1 = 8.8.
		return ((wells * wellVolume) / 10.0) * (1 + wasteFactor);
	}

	private double getTotalVolume(double dnaConcentration, double volumeRequired) {
		double dnaVolume = getDNAVolume(dnaConcentration, volumeRequired);

		// The total is rebuilt from the rounded-up stock volume, so it can exceed the required
		// volume: 3*200/50 = 12 for the example above.
		double value = (dnaVolume * dnaConcentration) / commonConcentration;

		BigDecimal biggie = new BigDecimal(value);
		biggie = biggie.setScale(5, BigDecimal.ROUND_HALF_UP);
		return biggie.doubleValue();
	}

	private double getWaterVolume(double dnaConcentration, double volumeRequired) {
		// Diluent is the total minus the stock volume, 12 - 3 = 9 in the example, rounded half-up
		// to five decimal places.
		BigDecimal biggie = new BigDecimal(
				getTotalVolume(dnaConcentration, volumeRequired) - getDNAVolume(dnaConcentration, volumeRequired));
		biggie = biggie.setScale(5, BigDecimal.ROUND_HALF_UP);
		return biggie.doubleValue();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// setValueAt relies on this and treats any incoming value as a stock concentration without
		// checking the column.
		return columnIndex == STOCK_CONCENTRATION_COLUMN;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		SampleWells sampleWells = samples.get(rowIndex);
		ISample sample = sampleWells.getSample();
		double newConcentration = getConcentration(aValue);
		// Re-entering the current value does nothing: no validation and no event.
		if (sample.getConcentration() != newConcentration) {
			// Accepted range is 1e-06 to 99999.99999. An empty or unparsable entry becomes 1e-13
			// and lands here, so the error is shown and the sample keeps its old value.
			if (newConcentration < 1e-06
					|| newConcentration > 99999.99999) {
				ValidateUtils.showErrors(
						I18nHelper.getMessage(SampleDilutionTableModel.class, "SampleDilutionTableModel.VALIDATE_MSG"));
				return;
			}
			sample.setConcentration(newConcentration);
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	private Double getConcentration(Object aValue) {
		double newConcentration = 1.e-13;
		try {
			// Null, empty text and a NumberFormatException all leave the 1e-13 default in place.
			newConcentration = (((aValue != null) && (aValue.toString().length() >= 1))
					? Double.parseDouble(aValue.toString())
					: 1.e-13);
		} catch (NumberFormatException nfe) {
			// ignore
		}
		return newConcentration;
	}

	public boolean hasValidValues(int rowIndex) {
		if (wellVolume <= 0 || commonConcentration <= 0)
			return false;

		// a sample can only be diluted if its stock is at least as
		// concentrated as the common concentration.
		SampleWells sampleWells = samples.get(rowIndex);
		ISample sample = sampleWells.getSample();
		double concentration = sample.getConcentration();
		// A stock weaker than the target cannot be diluted to it, so the row gets no volumes.
		if (concentration < commonConcentration) {
			return false;
		}
		return true;
	}

	public boolean hasValidValues() {
		if (wellVolume <= 0 || commonConcentration <= 0)
			return false;

		// a sample can only be diluted if its stock is at least as
		// concentrated as the common concentration.
		for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
			SampleWells sampleWells = samples.get(rowIndex);
			ISample sample = sampleWells.getSample();
			double concentration = sample.getConcentration();
			if (concentration < commonConcentration) {
				return false;
			}
		}

		return true;
	}

	@Override
	public CellStyle getCellStyleAt(int row, int column) {
		CellStyle style = super.getCellStyleAt(row, column);
		if (row % 2 == 0) {
			style.setBackground(PipettingUIUtilities.EVEN_ROW_COLOR);
		} else {
			style.setBackground(PipettingUIUtilities.ODD_ROW_COLOR);
		}
		// The editable stock column overrides the alternating row color, matching isCellEditable.
		if (column == STOCK_CONCENTRATION_COLUMN) {
			style.setBackground(PipettingUIUtilities.EDITABLE_CELL_COLOR);
		}
		return style;
	}

}
