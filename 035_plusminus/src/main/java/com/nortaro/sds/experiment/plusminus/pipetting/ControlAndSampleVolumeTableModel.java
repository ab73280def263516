/*
 * Read-only Swing table model that lists, for a probe well composition, each control and sample
 * well type with its component, per-reaction volume, well count and total volume. Every value is
 * read live from the ProbeWellComposition. The model registers itself as an observer in its
 * constructor and refreshes the table structure or data when the composition notifies it. Rows 0
 * and 1 are the two fixed control rows, and each later row maps to one sample well entry of the
 * composition.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.help.HelpIdentifier;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingConstants;

/**
 * There are three areas in the Control and Sample Volumes table.
 *  1. The name of wells: NTC-NTC, NTC-IPC, sample names
 *  2. The names of the components: Exo-IPC block, TE or water, Sample DNA
 *  3. The data cells.
 *
 */
public class ControlAndSampleVolumeTableModel extends AbstractABStyleTableModel 
		implements Observer, PipettingStringKeys {
	private static final long serialVersionUID = 3257572801882962225L;
	// TODO change what this help id points to
	private static final HelpIdentifier HELP_SAMPLE =
		new HelpIdentifier("Help.SampleDNA10X", I18NHELPER.getMessage("PipettingStringKeys.SAMPLE_DNA")) ;
	
	
	private ProbeWellComposition mComposition;

	
	public ControlAndSampleVolumeTableModel(ProbeWellComposition composition) {
		this.mComposition = composition;
		// From here on, every notifyObservers call on the composition reaches update.
		mComposition.addObserver(this);
	}
	
	
	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object key) {
		// Volume or well-count changes can change the row count, so the whole structure is
		// refreshed. A waste change only alters values, so only the data is refreshed, and any
		// other key is ignored.
		if ("Well Volume Key".equals(key)
				|| "Well Count Key".equals(key)) {
			fireTableStructureChanged();
		} else if ("Waste Key".equals(key)) {
			fireTableDataChanged();
		}
	}
	
	
	/**
	 *  Leading alignment for the first column, centered for the others;
	 *  black text on white.
	 */
	@Override
	public CellStyle getCellStyleAt(int row, int column) {
		CellStyle style = super.getCellStyleAt(row, column);
		if (column == 0) {
			style.setHorizontalAlignment(SwingConstants.LEADING);
		}
		else {
			style.setHorizontalAlignment(SwingConstants.CENTER);
		}
		
		style.setBackground(Color.WHITE);
		style.setForeground(Color.BLACK);
		return style;
	}

	
	public int getRowCount() {
		// There are two control rows plus one per sample, so 3 samples give 5 rows. getSampleCount
		// must match the size of getSampleWells, or the sample lookups below go out of range.
		return 2 + mComposition.getSampleCount();
	}

	public int getColumnCount() {
		return 5;
	}
	
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column order is well type, component, per-reaction volume, well count and total, and
		// JTable picks default renderers from these classes.
		switch (columnIndex) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return BigDecimal.class;
		case 3:
			return Integer.class;
		case 4:
			return BigDecimal.class;
		default:
			return Object.class;
		}
	}
	
	
	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return I18NHELPER.getMessage("PipettingStringKeys.WELL_TYPE");
		case 1:
			return I18NHELPER.getMessage("PipettingStringKeys.COMPONENT");
		case 2:
			return I18NHELPER.getMessage("PipettingStringKeys.VOLUME_ML_FOR_1_REACTION");
		case 3:
			return I18NHELPER.getMessage("PipettingStringKeys.NUMBER_OF_WELLS");
		case 4:
			return I18NHELPER.getMessage("PipettingStringKeys.TOTAL_VOLUME_PER_WELL_TYPE");
		default:
			return null;
		}
	}
	
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}


	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return getWellType(rowIndex);
		else if (columnIndex == 1)
			return getComponent(rowIndex);
		else if (columnIndex == 2) {
			// The per-reaction volume is the same composition value on every row.
			if (hasValidValues())
				return mComposition.getControlOrSampleVolPerWell();
			else
				return null;
		}
		else if (columnIndex == 3) {
			return getSampleOrControlWellCount(rowIndex);
		}
		else if (columnIndex == 4) {
			if (hasValidValues())
				return getTotalSampleOrControlVolume(rowIndex);
			else
				return null;
		}
		else
			return null;
	}
	
	
	private Object getSampleOrControlWellCount(int rowIndex) {
		if (rowIndex == 0) {
			return mComposition.getNTCNTCWellCount();
		} else if (rowIndex == 1) {
			return mComposition.getNTCIPCWellCount();
		} else {
			// Sample rows start at row 2, so row 4 reads sample entry 2.
			int sampleIndex = rowIndex - 2;
			SampleWells sampleWells = mComposition.getSampleWells().get(sampleIndex);
			return sampleWells.getWells();
		}
	}
	
	private Object getTotalSampleOrControlVolume(int rowIndex) {
		if (rowIndex == 0) {
			// Each total is the composition's calculation for that row's well count, so row 0 uses
			// the NTC-NTC count.
			return mComposition.getTotalSampleOrControlVolume(mComposition.getNTCNTCWellCount());
		} else if (rowIndex == 1) {
			return mComposition.getTotalSampleOrControlVolume(mComposition.getNTCIPCWellCount());
		} else {
			int sampleIndex = rowIndex - 2;
			SampleWells sampleWells = mComposition.getSampleWells().get(sampleIndex);
			return mComposition.getTotalSampleOrControlVolume(sampleWells.getWells());
		}
	}

	private Object getWellType(int rowIndex) {
		if (rowIndex == 0) {
			return I18NHELPER.getMessage("PipettingStringKeys.NTC_NTC");
		} else if (rowIndex == 1) {
			return I18NHELPER.getMessage("PipettingStringKeys.NTC_IPC");
		} else {
			int sampleIndex = rowIndex - 2;
			SampleWells sampleWells = mComposition.getSampleWells().get(sampleIndex);
			return sampleWells.getSample().getName();
		}
	}
	
	private Object getComponent(int rowIndex) {
		switch (rowIndex) {
		case 0:
			return I18NHELPER.getMessage("PipettingStringKeys.TENX_EXO_IPC_BLOCK") ;
		case 1:
			return I18NHELPER.getMessage("PipettingStringKeys.ONEX_TE_OR_WATER") ;
		default:
			// Sample rows return the help identifier built from the sample DNA label instead of a
			// plain string.
			return HELP_SAMPLE;
		}
	}
	
	

	/**
	 * This returns true, so columns 2 and 4 are always filled.
	 */
	boolean hasValidValues() {
		return true;
	}
}
