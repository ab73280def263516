package com.nortaro.sds.experiment.gex.workflow.setup;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Alignment is chosen by column index: column 0 is leading, column 1 is centred, and columns 2 to
 * 5 are centred, a BigDecimal there with one decimal place.
 */
public class DilutionSeriesTableRenderer extends DefaultTableCellRenderer {

	/** Used to round and format the numbers */
	private static final NumberFormat FORMATTER = new DecimalFormat("0.0");
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c =  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		switch(column) {
		case DilutionSeriesTableModel.DILUTION_POINT_COLUMN:
			renderDilusionPointField();
			break;
		case DilutionSeriesTableModel.SOURCE_COLUMN:
			renderSampleField();
			break;
		case DilutionSeriesTableModel.SOURCE_VOLUME_COLUMN:
		case DilutionSeriesTableModel.DILUENT_VOLUME_COLUMN:
		case DilutionSeriesTableModel.TOTAL_VOLUME_COLUMN:
		case DilutionSeriesTableModel.CONCENTRATION_COLUMN:
			// The model gives the volumes (columns 2 to 4) as formatted text and the concentration as
			// a BigDecimal.
			renderVolumeField(value);
			break;
		}
		return c;
	}
	
	private void renderDilusionPointField() {
		setHorizontalAlignment(SwingConstants.LEADING);
	}
	
	private void renderSampleField() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/**
	 * Null shows as empty text, and text keeps the text the model gave. A BigDecimal's text comes
	 * from FORMATTER's "0.0" pattern, e.g. 3.14159 gives "3.1" and 12 gives "12.0".
	 */
	private void renderVolumeField(Object volume) {
		setHorizontalAlignment(SwingConstants.CENTER);
		if (volume instanceof BigDecimal) {
			BigDecimal rounded = ((BigDecimal) volume).setScale(1, RoundingMode.HALF_UP);
			setText(FORMATTER.format(rounded.doubleValue()));
		} else if (volume == null) {
			setText("");
		}
	}
	
}
