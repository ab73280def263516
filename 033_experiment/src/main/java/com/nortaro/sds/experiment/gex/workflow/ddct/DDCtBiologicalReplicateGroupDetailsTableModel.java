/*
 * Shows one table row per distinct sample name among the wells of one biological replicate group,
 * filled from the "Bio" analysis session for the group's first detector name. updateModel stores
 * the group and calls update, which rebuilds every row and then reapplies the current filter. Row
 * reads and omit edits go through the filtered list. An omit edit marks a matching well and resets
 * the experiment's analysis flags and session map.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.ddct.BioReplicateAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.BiologicalGroupReplicate;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.tristate.TriState;

import java.util.List;

public class DDCtBiologicalReplicateGroupDetailsTableModel extends DDCtReplicateTableModel{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Source of the rows; update returns at once while this is still null, so updateModel must be
	 * called first.
	 */
	BiologicalGroupReplicate bioReplicate = null;

	public DDCtBiologicalReplicateGroupDetailsTableModel(IExperiment experiment) {
		super(experiment);
	}
	
	/**
	 * Handles edits of the omit column by omitting the first well whose
	 * sample matches the edited row.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Only omit column edits are handled; edits to any other column are ignored.
			String columnName = this.getColumnName(columnIndex);
			if (KEY_COLUMN_OMIT.equals(columnName)) {
				TriState newValue = (TriState)aValue;
				// The selected state means omitted; any other state clears the manual omit.
				boolean omit = newValue.getState() == TriState.SLECTED_VALUE;

				// rowIndex points into the filtered list, which can differ from rows when a filter
				// hides entries.
				DDCtReplicateRow replicateRow = (DDCtReplicateRow) filteredRowList.get(rowIndex);
				replicateRow.setOmit(newValue);

				// The break means only the first well whose sample name matches is changed, and
				// the analysis state is reset only when a match is found.
				for (Object wellObject : bioReplicate.getWells()) {
					IWell well = (IWell)wellObject;
					ISample sample = (ISample)well.getFeatureValue(Feature.SAMPLE);
					if(sample != null){
						if(sample.getName().equals(replicateRow.getSampleName())){
							well.setOmittedManually(omit);
							// Resetting the flags and the session map drops results computed under
							// the old omit state.
							mExperiment.clearAnalysisFlags();
							mExperiment.setAnalysisSessionMap(IExperiment.EMPTY_ANALYSIS_SESSION_MAP);
							break;
						}
					}
				}
				
				
			}	
		
	}
	
	@Override
	public void update() {
		if(bioReplicate == null){
			return;
		}
		// Rows are rebuilt from scratch on each call, so earlier row edits do not survive.
		rows.clear();
		BioReplicateAnalysisSession ddctSession = null;
		AnalysisSession primaryAnalysisSession = mExperiment.getAnalysisSession("Bio");
		// ddctSession stays null when the session is missing or of another type; rows then carry
		// only sample and probe names.
		if (primaryAnalysisSession != null && primaryAnalysisSession instanceof BioReplicateAnalysisSession) {
			ddctSession = (BioReplicateAnalysisSession)primaryAnalysisSession;
		}

		refreshTableIfNeeded();

		List wells = bioReplicate.getWells();
		for (int i = 0; i < wells.size(); i++) {
			IWell well = (IWell)wells.get(i);
			DDCtReplicateRow row =  new DDCtReplicateRow(getColumnNames());
			ISample sample = (ISample)well.getFeatureValue(Feature.SAMPLE);
			// Only the first well for each sample name makes a row. For example, with wells A1 and
			// A2 holding S1 and A3 holding S2, there are two rows, filled from A1 and A3. If A1 is
			// omitted, the S1 row stays blank even if A2 is not omitted.
			if(!isDuplicateRow(sample.getName(), rows)){
				row.setSampleName(sample.getName());
				row.setProbeName(bioReplicate.getDetector0Name());
				rows.add(row);
				if (well.isOmitted() || null == ddctSession) {
					continue;
				}
				// Results are looked up by well index together with the group's first detector
				// name.
				DDCtResult ddctResult = ddctSession.getResult(well.getIndex(), bioReplicate.getDetector0Name());
				if (ddctResult == null) {
					continue;
				}
				DDCtData ddctData = ddctResult.getRQData();
				// Ct mean is set even when the RQ data below is absent.
				row.setCtMean(ddctResult.getCtAverage());
				if (ddctData != null) {
					row.setDeltaCtMean(ddctData.getDCtAvg());
					row.setDeltaCtSD(ddctData.getDCtSD());
					row.setDeltaCtSE(ddctData.getDCtSE());
					row.setDeltaDeltaCt(ddctData.getDDCt());
					row.setRq(ddctData.getRQ());
					row.setRqMax(ddctData.getRQMax());
					row.setRqMin(ddctData.getRQMin());
				}
			}
		}
		
		// reapply filter
		setFilter(mFilters);
		
	}

	public void updateModel(BiologicalGroupReplicate replicate){
		bioReplicate = replicate;
		update();
	}

	/**
	 * Duplication check is done by matching sample names in the given rows.
	 * 
	 * @param sampleName
	 * @param rows
	 * @return
	 */
	private boolean isDuplicateRow(String sampleName, List rows) {
		// Linear scan per well, comparing sample names with equals.
		for(int i = 0; i < rows.size(); i++) {
			DDCtReplicateRow row = (DDCtReplicateRow)rows.get(i);
			if(row.getSampleName().equals(sampleName)) {
				return true;
			}
		}
		return false;
	}

    @Override
    public Object getValueAt(int row, int column) {
    	// Reads from the filtered list, matching the row indices used by setValueAt.
    	DDCtReplicateRow repRow = (DDCtReplicateRow)filteredRowList.get(row);
    	return repRow.getValueAt(column);
    }
}
