/*
 * Backs a six-column Swing table of dilution series points. It reads every volume and per-well
 * quantity from the held DilutionSeries and works out each point's concentration itself. Well
 * volume and waste percentage are kept in this model even while no series is set, and
 * setDilutionSeries pushes both into each new series before recalculating. Setters that change an
 * input rerun performCalculations and fire a data change, while changes that affect headers fire a
 * structure change. Until hasValidValues passes, each row shows only its point name.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.DecimalFormatter;
import com.nortaro.sds.platform.pipetting.DilutionSeries;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.jidesoft.grid.CellStyle;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class DilutionSeriesTableModel extends AbstractABStyleTableModel {

	private static final long serialVersionUID = 4120851062123934005L;
	
    /**
     * Compared with each point's diluent volume in hasValidValues; a single negative volume marks
     * the whole table invalid.
     */
    private static final BigDecimal ZERO = new BigDecimal(0);
	private static I18nHelper i18nHelper = new I18nHelper(DilutionSeriesTableModel.class);
	private static final String DILUTION_POINT_HEADER = "DilutionSeriesTableModel.DILUTION_POINT_HEADER";
	private static final String SAMPLE_HEADER = "DilutionSeriesTableModel.SAMPLE_HEADER";
	private static final String SAMPLE_VOLUME_HEADER = "DilutionSeriesTableModel.SAMPLE_VOLUME_HEADER";
	private static final String H2O_BUFFER_VOLUME_HEADER = "DilutionSeriesTableModel.H2O_BUFFER_VOLUME_HEADER";
	private static final String TOTAL_VOLUME_HEADER = "DilutionSeriesTableModel.TOTAL_VOLUME_HEADER";
	private static final String CONCENTRATION_HEADER = "DilutionSeriesTableModel.CONCENTRATION_HEADER";
	
	// Column Variables
	public static final int DILUTION_POINT_COLUMN = 0;
	public static final int SOURCE_COLUMN = 1;
	public static final int SOURCE_VOLUME_COLUMN = 2;
	public static final int DILUENT_VOLUME_COLUMN = 3;
	public static final int TOTAL_VOLUME_COLUMN = 4;
	public static final int CONCENTRATION_COLUMN = 5;

	/**
	 * Held here so the value outlives a change of series; the default of zero keeps hasValidValues
	 * false.
	 */
	private double wellVolume;
	private int wastePercentage;
	private DilutionSeries dilutionSeries;

	/**
	 * A null series is stored but no event fires. Otherwise the stored well volume and waste are
	 * copied in before calculating, and a structure change is fired because the headers depend on
	 * the series' unit.
	 */
	public void setDilutionSeries(DilutionSeries newDilutionSeries) {
		this.dilutionSeries = newDilutionSeries;
		if (this.dilutionSeries != null) {
			dilutionSeries.setWellVolume(wellVolume);
			dilutionSeries.setWastePercentage(wastePercentage);			
			dilutionSeries.performCalculations();
			fireTableStructureChanged();
		}
	}

	public void setStockConcentration(BigDecimal stockDNAConcentration) {		
		if (this.dilutionSeries != null) {
			dilutionSeries.setStockDNAConcentration(stockDNAConcentration);
			dilutionSeries.performCalculations();
			fireTableDataChanged();
		}
	}

	/**
	 * Only the headers depend on the unit, so no recalculation runs; the structure change makes
	 * the table rebuild its column names.
	 */
	public void setStockConcentrationUnitsPerMicroLiter(
			String stockDNAConcentrationUnitsPerMicroLiter) {
		if (dilutionSeries != null) {
			dilutionSeries
					.setStockDNAConcentrationUnitsPerMicroLiter(stockDNAConcentrationUnitsPerMicroLiter);
			fireTableStructureChanged();
		}
	}
	
	/**
	 * The value is kept even with no series, so a later setDilutionSeries applies it.
	 */
	public void setWastePercentage(int percentage) {
		wastePercentage = percentage;
		if (dilutionSeries != null) {
			dilutionSeries.setWastePercentage(wastePercentage);
			dilutionSeries.performCalculations();
			fireTableDataChanged();
		}
	}
	
	public void setWellVolume(double volume) {
		this.wellVolume = volume;
		if (dilutionSeries != null) {
			dilutionSeries.setWellVolume(wellVolume);
			dilutionSeries.performCalculations();
			fireTableDataChanged();
		}
	}
	
	public double getWellVolume() {
		return this.wellVolume;
	}

	/**
	 * Without a series this yields zero, never null.
	 */
	public BigDecimal getMinimalStartingConcentration() {
		if (dilutionSeries != null)
			return dilutionSeries.getMinimalStartingConcentration();

		return new BigDecimal(0);
	}

	/**
	 * One row per dilution point; zero when either the series or its point list is null.
	 */
	public int getRowCount() {
		if (dilutionSeries != null && dilutionSeries.getDilutionPoints() != null)
			return dilutionSeries.getDilutionPoints().size();
		return 0;
	}

	public int getColumnCount() {
		return 6;
	}

	/**
	 * Columns 0 and 1 report String and columns 2 to 5 report BigDecimal.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex < 2)
			return String.class;
		else
			return BigDecimal.class;
	}

	@Override
	/**
	 * Uses i18n format that substitutes arguments in at runtime to allow flexibility in the value (micros, milli, etc.)
	 */
	public String getColumnName(int columnIndex) {				
		// With no series or no unit, columns 0 and 5 fall back to the lower-cased localized QUANTITY
		// word.
		String concUnit = dilutionSeries != null ? dilutionSeries.getStockDNAConcentrationUnitsPerMicroLiter() : null;
		if (concUnit == null) {
			concUnit = i18nHelper.getMessage("QUANTITY").toLowerCase();
		}
		switch (columnIndex) {
		case DILUTION_POINT_COLUMN:
			String[] arguments = new String[] {concUnit};
			return i18nHelper.getMessage(DILUTION_POINT_HEADER, arguments);			
		case SOURCE_COLUMN:
			return i18nHelper.getMessage(SAMPLE_HEADER);
		case SOURCE_VOLUME_COLUMN:
			return i18nHelper.getMessage(SAMPLE_VOLUME_HEADER);
		case DILUENT_VOLUME_COLUMN:
			return i18nHelper.getMessage(H2O_BUFFER_VOLUME_HEADER);
		case TOTAL_VOLUME_COLUMN:
			return i18nHelper.getMessage(TOTAL_VOLUME_HEADER);
		case CONCENTRATION_COLUMN:
			// The message argument is the unit with a per-microlitre suffix, e.g. unit "ng" gives
			// "ng/μL".
			return i18nHelper.getMessage(CONCENTRATION_HEADER, new String[] {concUnit + "/" + "\u03BCL"});			
		}
		// Any index outside 0 to 5 gets a null name.
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Columns 2 to 4 are returned as text from this format, while column 5 returns the raw
		// BigDecimal.
		NumberFormat nFormat = DecimalFormatter.getFormat();
		// hasValidValues walks all rows, so every cell read repeats the full check.
		if (hasValidValues()) {
			switch (columnIndex) {
				case DILUTION_POINT_COLUMN:
					return getDilutionPointName(rowIndex);
				case SOURCE_COLUMN:
					return getDNASampleName(rowIndex);
				case SOURCE_VOLUME_COLUMN:					
					return nFormat.format(getDnaVolume(rowIndex));
				case DILUENT_VOLUME_COLUMN:
					return nFormat.format(getWaterVolume(rowIndex));
				case TOTAL_VOLUME_COLUMN:
					return nFormat.format(getTotalVolume(rowIndex));
				case CONCENTRATION_COLUMN:
					return getFinal10XConcentration(rowIndex);
				default:
					return null;	
			}
		}
		else {
			// With invalid data only the point name is shown; every other cell is null.
			switch (columnIndex) {
				case DILUTION_POINT_COLUMN:
					return getDilutionPointName(rowIndex);
				default:
					return null;
			}
		}
	}

	/**
	 * Row 0 is the stock; row n is labelled "Dilution n", e.g. row 2 gives "Dilution 2".
	 */
	public String getDNASampleName(int rowIndex) {
		if (rowIndex == 0) {
			return "Stock";
		} else {
			return "Dilution " + rowIndex;
		}
	}

	/**
	 * One-based point number plus the per-well quantity with at most two fraction digits in the
	 * default locale, e.g. row 0 with 1.234 gives "1 (1.23)". Needs a non-null series with at
	 * least rowIndex + 1 points.
	 */
	public String getDilutionPointName(int rowIndex) {
		double quantity = dilutionSeries.getDilutionPoints().get(rowIndex).getQuantityPerWell();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
		return String.valueOf(rowIndex + 1) + " (" + nf.format(quantity) + ")";
	}

	public BigDecimal getDnaVolume(int rowIndex) {
		return dilutionSeries.getDnaVolume(rowIndex);
	}

	public BigDecimal getWaterVolume(int rowIndex) {
		return dilutionSeries.getWaterVolume(rowIndex);
	}

	public BigDecimal getTotalVolume(int rowIndex) {
		return dilutionSeries.getTotalVolume(rowIndex);
	}

	/**
	 * Each concentration is the previous row's concentration scaled by source volume over total
	 * volume, rounded half-up to five places. Row 0 starts from the stock concentration.
	 */
	public BigDecimal getFinal10XConcentration(int rowIndex) {
		if (rowIndex == 0) {
			try {
				// Example: stock 100, source 10, total 100 gives 10.00000. Any exception, such as
				// a null value or a zero total, yields null.
				return dilutionSeries.getStockDNAConcentration().multiply(dilutionSeries.getDnaVolume(rowIndex))
						.divide(dilutionSeries.getTotalVolume(rowIndex),				
						5,
						BigDecimal.ROUND_HALF_UP);
			} catch (Exception e) {
				return null;
			}
		} else {
			// Reading through getValueAt recurses down to row 0 and repeats the validity check at
			// each level. If row 1 has source 10 and total 50, the row 0 value of 10 becomes
			// 2.00000.
			BigDecimal previousConcentration = (BigDecimal) getValueAt(rowIndex - 1, CONCENTRATION_COLUMN);
			try {
				// A null previous value makes multiply throw, and the catch turns that into null,
				// so one failed row blanks every later row.
				return previousConcentration.multiply(dilutionSeries.getDnaVolume(rowIndex))
						.divide(dilutionSeries.getTotalVolume(rowIndex),
								5,
								BigDecimal.ROUND_HALF_UP);
			} catch (Exception e) {
				return null;
			}
		}
	}

	@Override
	public CellStyle getCellStyleAt(int row, int column) {
		// The superclass style is altered in place to alternate the background by row parity; even
		// rows, including row 0, get EVEN_ROW_COLOR.
		CellStyle style = super.getCellStyleAt(row, column);
		if (row % 2 == 0)
			style.setBackground(PipettingUIUtilities.EVEN_ROW_COLOR);
		else
			style.setBackground(PipettingUIUtilities.ODD_ROW_COLOR);
		return style;
	}
	
	/**
	 * False when well volume is zero or less, the series is missing or lacks its needed values, or
	 * any row's diluent volume is negative or throws while being read; otherwise true.
	 */
	public boolean hasValidValues() {
		boolean validValues = true;
		if (wellVolume <= 0d)
			return !validValues;
			
		if (dilutionSeries == null || !dilutionSeries.hasNecessaryValues())
			return !validValues;
		else {
			for (int i = 0; i < this.getRowCount(); i++) {
				try {
					if (getWaterVolume(i).compareTo(ZERO) < 0)  {
						return !validValues;
					}
				} catch (Exception e) {
					return !validValues;
				}
			}
		}
			
		return validValues;
	}
}
