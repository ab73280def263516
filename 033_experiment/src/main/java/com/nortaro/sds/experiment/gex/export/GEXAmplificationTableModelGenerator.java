/*
 * Builds the tall amplification export table for a gene expression experiment, with one row per
 * well, detector and cycle holding Rn and delta Rn. getTallTableModel sets the column names and
 * keys. Then, only for a completed, finally analysed experiment with multicomponent data, it reads
 * the GEx analysis session's results, groups them by well and detector, and walks every plate
 * well. Wells without results still get blank rows. Once the rows are filled, the columns are
 * registered in the container and the container is stored on the preferences.
 */
package com.nortaro.sds.experiment.gex.export;

import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractExperimentTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

public class GEXAmplificationTableModelGenerator extends AbstractExperimentTableModelGenerator {
	/**
	 * Column order of the export: well, a zone column that addZoneColumnIfNeeded may insert, then
	 * cycle, target name, Rn and delta Rn.
	 */
	private void configureColumnKeys(IExperiment experiment, BasicNonEditableTableModel tableData) {
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("IExportConstants.WELL");
		addZoneColumnIfNeeded(keys, experiment);
		keys.add("IExportConstants.CYCLE");
		keys.add("IExportConstants.TARGET_NAME");
		keys.add("IExportConstants.RN_COL_NAME");
		keys.add("IExportConstants.DELTA_RN_COL_NAME");
		tableData.setColumnKeys(keys);
	}

	@Override
	protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences,
			ColumnInfoContainer container) {
		IExperiment exp = (IExperiment) exportable;
		BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
		setColumnNames(tableData);
		configureColumnKeys(exp, tableData);

		// Stays null, so the caller gets no table, unless the experiment has run and carries
		// multicomponent data.
		TableModel retVal = null;
		int numberOfCycles = 0;
		if (exp != null && exp.getPlate() != null && hasExperimentRan(exp)) {
			if (exp.getMulticomponentData() != null) {
				AnalysisSession session = exp.getAnalysisSession("GEx");
				GExResult[] gexResults = session == null ? null : (GExResult[]) session.getAnalysisResults();
				TCProtocol tcp = exp.getTCProtocol();
				tcp.containsStage(TCStageFlag.PRE_READ);
				tcp.containsStage(TCStageFlag.POST_READ);
				// The cycle count comes from the first result only and is used for every well.
				// With no session or no results it is 0, so the table is returned with no rows.
				// For example, 40 cycles and 2 detectors in a well give 80 rows for that well.
				numberOfCycles = gexResults == null || gexResults.length == 0 ? 0 : gexResults[0].getCycleCount();
				Map<Integer, Map<String, RnAnalysisResult>> wellResultMap = this.createWellDetectorResultMap(gexResults);
				IWell[] wells = exp.getPlate().getAllWells();
				for (IWell well : wells) {
					Map<String, RnAnalysisResult> wellResults = wellResultMap.get(well.getIndex());
					if (wellResults != null && !wellResults.isEmpty()) {
						for (RnAnalysisResult result : wellResults.values()) {
							IDetector detector = result.getDetector();
							String detectorName = detector == null ? null : detector.getName();
							GExResult gexResult = detector == null ? null : (GExResult) wellResults.get(detectorName);
							for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
								final HashMap<String, Object> rowMap = new HashMap<String, Object>();
								setIExRowMap(exp, well, detector, rowMap);
								// Cycle numbers are 1-based: cycleIndex 0 is written as cycle 1.
								rowMap.put("IExportConstants.CYCLE", new Integer(cycleIndex +1));
								rowMap.put("IExportConstants.RN_COL_NAME", getRn(gexResult, cycleIndex));
								rowMap.put("IExportConstants.DELTA_RN_COL_NAME", getDeltaRn(gexResult, cycleIndex));
								tableData.addTableRow(rowMap);
							}
						}
					} else {
						// A well without results still gets a row per cycle, with null passed as
						// the detector and empty strings for Rn and delta Rn.
						for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
							final HashMap<String, Object> rowMap = new HashMap<String, Object>();
							setIExRowMap(exp, well, null, rowMap);
							rowMap.put("IExportConstants.CYCLE", new Integer(cycleIndex+1));
							rowMap.put("IExportConstants.RN_COL_NAME", "");
							rowMap.put("IExportConstants.DELTA_RN_COL_NAME", "");
							tableData.addTableRow(rowMap);
						}
					}
				}
				addTableColumnsToContainer(container, tableData);
				preferences.setColumnInfoContainer(container);
				updateColumnInfoContainer(exportable, preferences, container);
				retVal = tableData;
			}
		}
		return retVal;
	}


	protected Float getRn(GExResult gexResult, int cycle) {
		return gexResult != null ? new Float(gexResult.getRn(cycle)) : null;
	}

	protected Float getDeltaRn(GExResult gexResult, int cycle) {
		return gexResult != null ? new Float(gexResult.getDeltaRn(cycle)) : null;
	}

	/**
	 * Needs both the COMPLETE run state and a finished final analysis; otherwise getTallTableModel
	 * returns null.
	 */
	private boolean hasExperimentRan(IExperiment exp) {
		return exp.getRunState().equals(RunState.COMPLETE) && exp.isFinalAnalysisCompleted();
	}

}
