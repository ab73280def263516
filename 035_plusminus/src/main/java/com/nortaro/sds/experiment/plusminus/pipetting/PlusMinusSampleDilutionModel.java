/*
 * Table model with one row per sample of a ProbeWellComposition, showing the sample's editable
 * stock concentration and the stock, diluent and total volumes needed to dilute it to a common
 * concentration. It observes the composition and fires structure or data events when well settings
 * or waste change. The owner pushes well volume, waste percentage, common concentration and unit
 * through setters that also refresh the table. Volumes are worked out on every getValueAt from the
 * per-well volume, the sample's well count and the waste factor, and are shown only when
 * hasValidValues(row) holds; otherwise those cells are blank.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.DecimalFormatter;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingConstants;

public class PlusMinusSampleDilutionModel extends AbstractABStyleTableModel implements Observer, PipettingStringKeys {
	
	private ProbeWellComposition mComposition = null;
	private static final I18nHelper i18nHelper = new I18nHelper(PlusMinusSampleDilutionModel.class);
	
	public static final int SAMPLE_NAME_COLUMN = 0;
	public static final int STOCK_CONCENTRATION_COLUMN = 1; 
	public static final int SAMPLE_VOLUME_COLUMN = 2;
	public static final int DILUENT_VOLUME_COLUMN = 3;
	public static final int DILUTED_SAMPLE_VOLUME_COLUMN = 4;
	
	private static final String SAMPLE_NAME = "PlusMinusSampleDilutionModel.SAMPLE_NAME";
	private static final String STOCK_CONCENTRATION = "PlusMinusSampleDilutionModel.STOCK_CONCENTRATION";
	/**
	 * SAMPLE_NAME and STOCK_CONCENTRATION hold message keys that are resolved in getColumnName,
	 * while these three column titles are resolved once, when the class loads.
	 */
	private static final String SAMPLE_VOLUME = I18nHelper.getMessage(PlusMinusSampleDilutionModel.class, 
			"PlusMinusSampleDilutionModel.SAMPLE_VOLUME");
	private static final String DILUENT_VOLUME = I18nHelper.getMessage(PlusMinusSampleDilutionModel.class, 
			"PlusMinusSampleDilutionModel.DILUENT_VOLUME");
	private static final String TOTAL_VOLUME = I18nHelper.getMessage(PlusMinusSampleDilutionModel.class, 
			"PlusMinusSampleDilutionModel.TOTAL_VOLUME");

	/**
	 * Fraction taken from the waste percentage, so 10 becomes 0.1; it scales up the sample volume
	 * required.
	 */
	private double wasteFactor;
	/**
	 * Only checked for being positive in hasValidValues; the per-well volume used in the
	 * calculations comes from the composition.
	 */
	private double wellVolume;
	private double commonConcentration;
	private String commonConcentrationUnit;
	
	public PlusMinusSampleDilutionModel(ProbeWellComposition composition) {
		mComposition = composition;
		mComposition.addObserver(this);
	}
	
	public void update(Observable observable, Object key) {
		// Keys are matched as literal strings from the observed composition's notifications; any
		// other key is ignored.
		if ("Well Volume Key".equals(key) || "Well Count Key".equals(key)) {
			fireTableStructureChanged();
		} else if ("Waste Key".equals(key)) {
			fireTableDataChanged();
		}
	}
	
	public void setCommonConcentrationUnit(String unit){
		commonConcentrationUnit = unit;
		// A structure change is fired so the table rebuilds its headers and the stock
		// concentration title picks up the new unit.
		fireTableStructureChanged();
	}
		
	@Override
	public CellStyle getCellStyleAt(int row, int column){
		CellStyle style = super.getCellStyleAt(row, column);
		
		if(column == SAMPLE_NAME_COLUMN){
			style.setHorizontalAlignment(SwingConstants.LEADING);
		} else {
			style.setHorizontalAlignment(SwingConstants.CENTER);
		}	
		
		style.setBackground(Color.WHITE);
		style.setForeground(Color.BLACK);
		
		return style;
	}
	
	@Override	
	public int getRowCount() {
		// one row per sample
		return mComposition.getSampleCount();
	}	
	
	@Override
	public int getColumnCount() {
		return 5;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		
		if(columnIndex == STOCK_CONCENTRATION_COLUMN){
			return true;
		}
		return false;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {

		switch (columnIndex) {
		case SAMPLE_NAME_COLUMN:
			return String.class;
			
		case STOCK_CONCENTRATION_COLUMN:
			return Double.class;
			
		case SAMPLE_VOLUME_COLUMN:
			return Double.class;
			
		case DILUENT_VOLUME_COLUMN:
			return Double.class;
				
		case DILUTED_SAMPLE_VOLUME_COLUMN:
			return Double.class;
			
			default:
				return Object.class;
		}
	}
	
	@Override
	public String getColumnName(int columnIndex) {

		switch (columnIndex) {
		
		case SAMPLE_NAME_COLUMN:
			return i18nHelper.getMessage(SAMPLE_NAME);
			
		case STOCK_CONCENTRATION_COLUMN:
			String[] params = new String[] { commonConcentrationUnit };
			return i18nHelper.getMessage(STOCK_CONCENTRATION, params);
			
		case SAMPLE_VOLUME_COLUMN:
			return SAMPLE_VOLUME;
			
		case DILUENT_VOLUME_COLUMN:
			return DILUENT_VOLUME;
			
		case DILUTED_SAMPLE_VOLUME_COLUMN:
			return TOTAL_VOLUME;
			
			default:
				return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
		SampleWells sampleWells = mComposition.getSampleWells().get(rowIndex);
		
		ISample sample = sampleWells.getSample();
		
		// Null, empty or non-numeric input arrives as 1E-13, which is below 1E-6 and so shows the
		// error; if the sample already holds 1E-13 the values are equal and nothing happens.
		double newConcentration = getConcentration(aValue);
		
		// The comparison is an exact double comparison, so entering the current value again skips
		// both validation and the row update.
		if (sample.getConcentration() != newConcentration)
		{ 
			// out of range: show error and keep the old value
			if (newConcentration < 1E-6 || newConcentration > 99999.99999)
			{
				ValidateUtils.showErrors(I18nHelper.getMessage(PlusMinusSampleDilutionModel.class, "PlusMinusSampleDilutionModel.VALIDATE_MSG"));
			}
			else
			{
				sample.setConcentration(newConcentration);
				
				fireTableRowsUpdated(rowIndex, rowIndex);
			}
		}
	}
	
	private Double getConcentration(Object aValue) {

		// 1E-13 flags an empty or unparsable entry
		double newConcentration = 1E-13;
		
		try {
			newConcentration = ((aValue != null) && (aValue.toString().length() >= 1)) ? Double.parseDouble(aValue.toString()) : 1E-13;
		} catch (NumberFormatException nfe) {
			// not a number, keep the flag value
			newConcentration = 1E-13;
		}
		
		return newConcentration;
	}

	
	public void setWellVolume(double wellVolume){
		this.wellVolume = wellVolume;
		fireTableDataChanged();
	}
	
	public void setWastePercentage(int percentage){
		BigDecimal biggie = new BigDecimal(percentage);
		biggie.setScale(5);
		
		// Dividing a BigDecimal by 100 always ends in a finite decimal, so no rounding mode is
		// needed.
		wasteFactor = new BigDecimal(percentage).divide(new BigDecimal(100)).doubleValue();
			
		fireTableDataChanged();
	}
	
	public void setCommonConcentration(double commonConcentration){
		this.commonConcentration = commonConcentration;
		fireTableDataChanged();
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		NumberFormat nFormat = DecimalFormatter.getFormat();
		
		boolean rowHasValidValues = hasValidValues(rowIndex);
		
		SampleWells sampleWells = mComposition.getSampleWells().get(rowIndex);
		double sampleVolumePerWell = mComposition.getControlOrSampleVolPerWell().doubleValue();
		// Volume of diluted sample needed for all of the sample's wells plus waste; for example, 5
		// per well, 3 wells and 10% waste give 5 × 3 × 1.1 = 16.5.
		double totalSampleVolume = sampleVolumePerWell * sampleWells.getWells() * (1 + wasteFactor);
		
		ISample sample = sampleWells.getSample();
		double concentration = sample.getConcentration();
		
		
		switch (columnIndex) {
		
		case SAMPLE_NAME_COLUMN:
			return sample.getName();
			
		case STOCK_CONCENTRATION_COLUMN:
			// Values at or below the 1E-13 marker are shown as an empty cell, so an unset
			// concentration looks blank.
			if (concentration <= 1E-13)
				return "";
			else
				return String.valueOf(concentration);
			
		case SAMPLE_VOLUME_COLUMN:
			if (rowHasValidValues)
				return nFormat.format(getDNAVolume(concentration, totalSampleVolume));
			else 
				return "";
			
		case DILUENT_VOLUME_COLUMN:
			if (rowHasValidValues)
				return nFormat.format(getWaterVolume(concentration, totalSampleVolume));
			else 
				return "";
		
		case DILUTED_SAMPLE_VOLUME_COLUMN:
			if (rowHasValidValues)
				return nFormat.format(getTotalVolume(concentration, totalSampleVolume));
			else 
				return "";
			
			default:
				return null;
		}
	}

	/**
	 * Volume of stock that holds enough sample for the required volume at the common
	 * concentration; with 16.5 required, common 2 and stock 10 it is 16.5 × 2 ÷ 10 = 3.3, rounded
	 * up to 4. Callers reach it only for valid rows, so the stock concentration is positive and
	 * not below the common one.
	 */
	private double getDNAVolume(double dnaConcentration, double volumeRequired) {

		// rounded up to a whole volume, at least 1
		return Math.max((Double)1d, Math.ceil(volumeRequired * commonConcentration / dnaConcentration));
	}

	private double getWaterVolume(double dnaConcentration, double volumeRequired){
		// The diluent is the total minus the stock, 20 − 4 = 16 in the running example, rounded to
		// five decimals to remove floating-point noise.
		BigDecimal biggie = new BigDecimal(getTotalVolume(dnaConcentration, volumeRequired) - getDNAVolume(dnaConcentration, volumeRequired));
		biggie = biggie.setScale(5, BigDecimal.ROUND_HALF_UP);	            
		return biggie.doubleValue();
	}

	private double getTotalVolume(double dnaConcentration, double volumeRequired){
		// Repeats the rounded-up stock volume and scales it by stock over common concentration, so
		// the total is at least the volume required: 4 × 10 ÷ 2 = 20 against the 16.5 needed.
		double dnaVolume = (Double)(Math.max((Double)1d, Math.ceil(volumeRequired * commonConcentration / dnaConcentration)));
		double value = (dnaVolume * dnaConcentration) / commonConcentration;	
		BigDecimal biggie = new BigDecimal(value);
		biggie = biggie.setScale(5, BigDecimal.ROUND_HALF_UP);	            
		return biggie.doubleValue();
	}
	
	public boolean hasValidValues(int rowIndex){
		
		boolean isValid = true;
		
		// A row is valid only when well volume and common concentration are positive and the stock
		// concentration is not below the common one, because diluting cannot raise a
		// concentration.
		if(wellVolume <= 0d || commonConcentration <= 0d){
			isValid = false;
		} else
		{
			SampleWells sampleWells = mComposition.getSampleWells().get(rowIndex);
			
			ISample sample = sampleWells.getSample();
				
			double concentration = sample.getConcentration();
			
			if(concentration < commonConcentration){
				isValid = false;
			}
		}
		
		return isValid;
		
	}
	
	public boolean hasValidValues(){
		
		boolean isValid = true;
		
		if(wellVolume <= 0d || commonConcentration <= 0d){
			isValid = false;
		} else 
		{
			// Loops over getSampleCount rows while indexing the sample-wells list, so that list
			// must hold at least that many entries; the loop keeps going after an invalid row, but
			// the result does not change.
			for(int rowIndex = 0; rowIndex < getRowCount(); rowIndex++)
			{
				SampleWells sampleWells = mComposition.getSampleWells().get(rowIndex);
				
				ISample sample = sampleWells.getSample();
					
				double concentration = sample.getConcentration();
				
				if(concentration < commonConcentration){
					isValid = false;
				}
			}
		}
		
		return isValid;
		
	}
	
}
