/*
 * Serves a two-column Swing table of the experiment's samples: a tri-state column that shows
 * whether each sample fills none, some or all of the currently selected plate wells, and a sample
 * name column. Two listeners keep it current. A grid selection change recomputes only the cached
 * states, and a change to the experiment's samples rebuilds them through refreshTableModel.
 * Editing the state column assigns or removes the sample in the selected wells through
 * ExperimentUtils, and any successful edit ends with a full refresh. The cached states list is
 * index-aligned with the experiment's sample list, so it must be rebuilt whenever that list
 * changes.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.DefaultGridSelectionModel;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class SplitSampleTableModel extends AbstractABStyleTableModel {

    
    private static final long serialVersionUID = 3257001051574777656L;
	/**
	 * The column labels are looked up against SampleTableModel's messages, while the group label
	 * uses this class's own key.
	 */
	private static final String SAMPLE_COLUMN_NAME = I18nHelper.getMessage(SampleTableModel.class, "SAMPLE");
	private static final String BIOLOGICAL_GROUP = I18nHelper.getMessage(SplitSampleTableModel.class, "SplitSampleTableModel.BIOLOGICAL_GROUP");
	private static final String ASSIGN_TO_WELLS = I18nHelper.getMessage(SampleTableModel.class, "ASSIGN_TO_WELLS");
	/**
	 * These two are message keys, not texts; they are resolved with an argument only when an error
	 * is raised.
	 */
	private static final String SAMPLE_NAME_NOT_UNIQUE = "SplitSampleTableModel.SAMPLE_NAME_NOT_UNIQUE";
	private static final String COLUMN_INDEX = "SplitSampleTableModel.COLUMN_INDEX";
	
	/**
	 * One state per sample, at the same index as getExperiment().getSamples(); it is replaced, not
	 * updated in place, by refreshTableModel.
	 */
	private List<TriState> states;
	private List<Integer> wellCounts;
	private IExperiment experiment;
	private GridSelectionModel gridSelectionModel;


	/**
	 * The experiment must also implement IEventSource, or the cast below throws ClassCastException
	 * during construction.
	 */
	public SplitSampleTableModel(IExperiment experiment,
			GridSelectionModel gridSelectionModel) {
		super();
		this.experiment = experiment;
		this.gridSelectionModel = gridSelectionModel;

		// add a listener to the GridSelectionModel, since we need to update the displayed
		// render components every time the user changes the selected wells.
		this.gridSelectionModel.addGridSelectionListener(new GridSelectionListener() {
			public void valueChanged(GridSelectionEvent gse) {
				updateTableToReflectGridSelection();
			}
		});
		
		//Listen for changes to the experiment's samples, so we can refresh the table
		((IEventSource) experiment).addPropertyChangeListener(
				IExperiment.SAMPLES,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						refreshTableModel();
					}
				});
		// The first refresh builds the states list before any getValueAt call can read it.
		refreshTableModel();
	}

	private IExperiment getExperiment() {
		return this.experiment;
	}

	/**
	 * Any index other than 0 or 1 throws IllegalArgumentException, with the index placed in the
	 * localized message.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		Class<?> c = null;
		switch (columnIndex) {
		case 0:
			c = TriState.class;
			break;
		case 1:
			c = String.class;
			break;
		default:
            String compileMsg = I18nHelper.getMessage(SplitSampleTableModel.class, COLUMN_INDEX, new String[] {Integer.toString(columnIndex)});
            throw new IllegalArgumentException(compileMsg);
		}
		return c;
	}

	private boolean isBioGroupRequired() {
		// The type ID is matched exactly and case-sensitively against the two IDs.
		return (getExperiment().getExperimentType().getID().equals("Std") 
				|| getExperiment().getExperimentType().getID().equals("rq"));
	}
	
	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		String name = null;
		switch (column) {
		case 0:
			name = ASSIGN_TO_WELLS;
			break;
		case 1:
			name = SAMPLE_COLUMN_NAME;
			break;
		default:
            String compileMsg = I18nHelper.getMessage(SplitSampleTableModel.class, COLUMN_INDEX, new String[] {Integer.toString(column)});
            throw new IllegalArgumentException(compileMsg);
		}

		return name;
	}

	public int getRowCount() {
		// A null sample list is shown as an empty table instead of failing.
		return getExperiment().getSamples() == null  ? 0 :getExperiment().getSamples().size();
	}

	/**
	 * Only the state column can be edited, and only while at least one well is selected, so assign
	 * and remove always receive a non-empty coordinate set.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 0 &&
		gridSelectionModel.getSelectedCoordinates() != null &&
		gridSelectionModel.getSelectedCoordinates().length > 0;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object obj;
		
		switch (columnIndex) {
		case 0:
			// Column 0 reads the cached state, while columns 1 and 2 read the sample live.
			obj = states.get(rowIndex);
			break;
		case 1: {
			ISample sample = getExperiment().getSamples().get(rowIndex);
			obj = sample == null ? null : sample.getName();
		}
			break;
		case 2: {
			ISample sample = getExperiment().getSamples().get(rowIndex);
			obj = sample == null ? null : sample.getBioGroupName();
		}
			break;
		default:
			obj = null;
			break;
		}
		return obj;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// any time we set a value, we need to update the grid and the table model
		boolean changed = false;
		// This cast requires the grid selection model passed to the constructor to be a
		// DefaultGridSelectionModel.
		DefaultGridSelectionModel model = (DefaultGridSelectionModel) gridSelectionModel;

		if (columnIndex == 0) {
			TriState state = (TriState) aValue;
			ISample sample = getExperiment().getSamples().get(rowIndex);
			if (sample != null) {
				// Every value other than DESELECTED, including MIXED, assigns the sample to all
				// selected wells.
				if (state == TriState.DESELECTED) {
					try {
						ExperimentUtils.removeSample(sample, getExperiment().getPlate(), gridSelectionModel.getSelectedCoordinates());
						model.fireGridSelectionEvent();
						changed = true;
					}
					catch (Exception ex) {
						displayError(ex.getMessage());
					}
				}
				else {
					try {
						ExperimentUtils.assignSample(sample, getExperiment().getPlate(), gridSelectionModel.getSelectedCoordinates());
						model.fireGridSelectionEvent();
						changed = true;
					}
					catch (Exception ex) {
						displayError(ex.getMessage());
					}
				}
			}
		}
		else if (columnIndex == 1) {
			ISample sample = getExperiment().getSamples().get(rowIndex);
			if (sample != null) {
				// A blank entry never clears a name: it only sets a generated name when the sample
				// has none, and otherwise the existing name is kept.
				if (aValue == null || aValue.toString().trim().length() == 0) {
					if (sample.getName() == null || sample.getName().trim().length() == 0) {
						sample.setName(getUniqueName());
						changed = true;
					}					
				}
				else {
					try {
						String newName = (String) aValue;
						// The duplicate check runs before setName, so a rejected name never
						// reaches the sample. The name is not trimmed, so "A " and "A" count as
						// different names.
						validateNewSampleName(sample, newName);
						sample.setName(newName);						
						changed = true;
					}
					catch (BusinessRuleViolationException e) {
						displayError(e.getMessage());
					}
				}
			}
		}
		else if (columnIndex == 2) {
			ISample sample = getExperiment().getSamples().get(rowIndex);
			if (sample != null) {
				sample.setBioGroupName((String) aValue);
				changed = true;
			}
		}
		
		// Refreshing only on change avoids a full table reload after a rejected or ignored edit.
		if (changed) {
			refreshTableModel();
		}
	}

	/**
	 * Each well count is the number of times the sample appears among the plate's sample feature
	 * values. For example, a sample placed in 4 wells gets 4. If the plate has no sample feature
	 * map, both lists stay empty.
	 */
	public void refreshTableModel() {
		states = new ArrayList<TriState>();
		wellCounts = new ArrayList<Integer>();
		FeatureMap featureMap = getExperiment().getPlate().getFeatureMap(Feature.SAMPLE);
		if (featureMap != null) {
			Collection values = featureMap.getFeatureValues();
			for (int i = 0; i < getExperiment().getSamples().size(); i++) {
				ISample sample = getExperiment().getSamples().get(i);
				wellCounts.add(new Integer(Collections.frequency(values, sample)));
				states.add(getStateForSample(sample));
			}
		}
		
		fireTableDataChanged();
	}

	/**
	 * The count is taken over the selected wells only. With 3 wells selected, 0 matches gives
	 * DESELECTED, 2 gives MIXED and 3 gives SELECTED. With no wells selected, the zero check comes
	 * first, so the result is DESELECTED.
	 */
	private TriState getStateForSample(ISample sample) {

		if (sample == null) return TriState.DESELECTED;

		int wellsHavingThisSample = 0;
		for (int i = 0; i < gridSelectionModel.getSelectedCoordinates().length; i++) {
			IWell well = getExperiment().getPlate().getWell(gridSelectionModel.getSelectedCoordinates()[i]);
			ISample wellSample = (ISample) well.getFeatureValue(Feature.SAMPLE);
			if (sample.equals(wellSample)) {
				wellsHavingThisSample++;
			}
		}

		if (wellsHavingThisSample == 0) return TriState.DESELECTED;
		if (wellsHavingThisSample == gridSelectionModel.getSelectedCoordinates().length) return TriState.SELECTED;

		return TriState.MIXED;
	}

	/**
	 * The row count does not change here, so it fires a rows-updated event over all rows instead
	 * of a full data change.
	 */
	public void updateTableToReflectGridSelection() {
		for (int row = 0; row < getExperiment().getSamples().size(); row++) {
			ISample sample = getExperiment().getSamples().get(row);
			states.set(row, getStateForSample(sample));
		}
		if (getRowCount() > 0) {
			fireTableRowsUpdated(0, getRowCount() - 1);
		}
	}

	/**
	 * Returns null for a null sample list or an out-of-range index instead of throwing.
	 */
	public ISample getSampleForRow(int rowIndex) {
		if (getExperiment().getSamples() == null || rowIndex < 0 || rowIndex >= getExperiment().getSamples().size()) {
			return null;
		}
		
		return getExperiment().getSamples().get(rowIndex);
	}

	private String getUniqueName() {
		return getUniqueName(getExperiment().getSamples());
	}
	
	/**
	 * The suffix counts up from 1 until no sample has that exact name. For example, if "Sample 1"
	 * and "Sample 2" exist, it tries 1 and 2, then returns the prefix plus " 3". Samples with null
	 * names never match.
	 */
	private String getUniqueName(List samplesToCheck) {
		String prefix = I18nHelper.getMessage(getClass(), "SAMPLE");
		int suffix = 0;
		String name = null;
		boolean found = false;
		
		// this is guaranteed to eventually work since it will keep making the suffix
		// larger until it is unique.
		do {
			found = false;
			suffix ++;
			name = prefix + ' ' + suffix;
			
			// see if name is unique
			for (int i = 0; i < samplesToCheck.size(); i++) {
				ISample sample = (ISample) samplesToCheck.get(i);
				if (name.equals(sample.getName())) {
					found = true;
					break;
				}
			}
		} while (found);
		
		return name;
	}

	/**
	 * The modal error dialog is parented to the active desktop's root frame, and its title is the
	 * shared localized ERROR message.
	 */
	private void displayError(String error) {
		JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
				error, 
				I18nHelper.getMessage(I18nHelper.class, "ERROR"), 
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The match is exact and case-sensitive, and samples with null names are ignored. The loop
	 * stops at the first conflict and throws with the rejected name in the message.
	 */
	private void validateNewSampleName(ISample sample, String newName) throws BusinessRuleViolationException {

		Iterator<ISample> sampleIter = getExperiment().getSamples().iterator();
		boolean conflictFound = false;
		while (sampleIter.hasNext() && !conflictFound) {
			ISample s = sampleIter.next();
			if (s != sample) { 	//The sample being renamed is in this collection, but we don't count
								//it as a duplicate
				if (s.getName() != null) {
					if (s.getName().equals(newName)) {
						conflictFound = true;
					}
				}
			}
		}
		
		if (conflictFound) {
			String compileMsg = I18nHelper.getMessage(SplitSampleTableModel.class, SAMPLE_NAME_NOT_UNIQUE, new String[] {newName});
			throw new BusinessRuleViolationException(compileMsg);
		}
	}
}
