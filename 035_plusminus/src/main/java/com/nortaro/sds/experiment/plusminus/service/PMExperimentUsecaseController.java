/*
 * Gates the start of a plus/minus run. shouldRunStart scans the plate for non-omitted wells whose
 * two detector tasks form the NTC/BlockedIPC pair, and separately for those forming the NTC/IPC
 * pair. When either count is below two, it shows a localized Continue/Cancel warning whose text
 * names which control set is short. Starting proceeds only if both counts reach the minimum or the
 * user picks Continue.
 */
package com.nortaro.sds.experiment.plusminus.service;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.MultiReadExperimentUsecaseController;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class PMExperimentUsecaseController extends MultiReadExperimentUsecaseController {
	
	/**
	 * Reused result buffers: getIPCConfig clears and refills them on every check, so their
	 * contents reflect only the latest scan.
	 */
	private ArrayList<IWell> ntcBlockedIPCWells = new ArrayList<IWell>();
	private ArrayList<IWell> ntcIPCWells = new ArrayList<IWell>();
	private String ntcBlockedIPCMessages = i18nHelper.getMessage("PMExperimentUsecaseController.PMexperiment_N_IPC_Warining");
	private String ntcIPCMessages = i18nHelper.getMessage("PMExperimentUsecaseController.PMexperiment_IPC_Warining");
	private String ntcBlockedIPCAndNtcIPCMessages = i18nHelper.getMessage("PMExperimentUsecaseController.PMexperiment_B_IPC_N_IPC_Warining");
	private String warningTitle = i18nHelper.getMessage("PMExperimentUsecaseController.PMexperiment_N_IPC_Warining_Title");
	private String conitnueButtonName = i18nHelper.getMessage("PMExperimentUsecaseController.Warning_Option_Continue");
	private String cancelButtonName = i18nHelper.getMessage("PMExperimentUsecaseController.Warning_Option_Cancel");
	
	/*
	 * Valid task pairs for a PM well. PM experiment only supports 2
	 * multiplexing probes.
	 */
    private static final String[][] VALID_MULTIPLEX_PM_PLATE = new String[][] {
		{"NTC", "BlockedIPC" },
		{"NTC", "IPC" },
		{"UNKNOWN", "IPC" } };
    /**
     * Patterns checked in addition to the valid-pair table; a well counts only if its tasks match
     * both the pattern and a row of that table.
     */
    private static final String[] NTC_BLOCKED_IPC = new String[] {"NTC", "BlockedIPC" };
    private static final String[] NTC_IPC = new String[] {"NTC", "IPC" };
    
    
    /**
     * A count of 0 or 1 wells for a pattern triggers the warning; 2 or more passes.
     */
    private static final int MIN_NTC_SAMPLES = 2;
    private static final int MIN_NTC_IPC_SAMPLES = 2;

	private static I18nHelper i18nHelper
        = new I18nHelper(PMExperimentUsecaseController.class);
	
	public PMExperimentUsecaseController(IExperimentBuilder builder,
			IExperiment experiment) {
		super(builder, experiment);	
	}
	
	/**
	 * Example: one NTC/BlockedIPC well and three NTC/IPC wells fail only the first test, so the
	 * BlockedIPC-specific message is shown. If both fell short, the combined message would be used
	 * instead.
	 */
	public boolean shouldRunStart() {
		int ntcBlockedIPCWellsSize = getIPCConfig(ntcBlockedIPCWells, NTC_BLOCKED_IPC).size();
		int ntcIPCWellsSize = getIPCConfig(ntcIPCWells, NTC_IPC).size();
		if ((ntcBlockedIPCWellsSize < MIN_NTC_SAMPLES) && (ntcIPCWellsSize < MIN_NTC_IPC_SAMPLES))
			return getWarningResponse(ntcBlockedIPCAndNtcIPCMessages);
		else if (ntcBlockedIPCWellsSize < MIN_NTC_SAMPLES)
			return getWarningResponse(ntcBlockedIPCMessages);
		else if (ntcIPCWellsSize < MIN_NTC_IPC_SAMPLES)
			return getWarningResponse(ntcIPCMessages);
		else
			return true;
	}
	
	private boolean getWarningResponse(String warningMessage) {
		int value = JOptionPane.showOptionDialog(Application.getRootFrame(),
				warningMessage,
				warningTitle,
			    JOptionPane.OK_CANCEL_OPTION, 
			    JOptionPane.WARNING_MESSAGE, 
			    null, // icon
			    new String[] { conitnueButtonName, cancelButtonName },
			    conitnueButtonName);
		// Continue is the first option, index 0, which equals YES_OPTION; Cancel (1) and closing
		// the dialog (CLOSED_OPTION, -1) both return false.
		if (value == JOptionPane.YES_OPTION)
			return true;
		else
			return false;		
	}

	private ArrayList<IWell> getIPCConfig(ArrayList<IWell> ipcWells, String[] pattern) {
		ipcWells.clear();
		IWell[] wells = mExperiment.getPlate().getAllWells();
		for (IWell well : wells) {		
			if (null == well || well.isOmitted()) {
				continue;
			} 		
			DetectorTask[] detTasks = well.getDetectorTasks();		
			// The table rows are distinct unordered pairs, so a two-task well matches at most one
			// row and a matching well is added only once.
			for (int j = 0; j < VALID_MULTIPLEX_PM_PLATE.length; j++) {				
				if (matchMultiplexPattern(detTasks, VALID_MULTIPLEX_PM_PLATE[j]) && matchMultiplexPattern(detTasks, pattern)) {
					ipcWells.add(well);
				}
			}
		}
		return ipcWells;
	}
	
	// match the pair in either order
    private boolean matchMultiplexPattern(DetectorTask[] detTasks, String[] pattern) {
    	// Only wells with exactly two detector tasks can match; e.g. tasks IPC then NTC match
    	// {NTC, IPC}, while a well with one or three tasks returns false.
    	if (detTasks.length == 2)
			for (int i = 0; i < detTasks.length; i++) {
				for (int j = 0; j < VALID_MULTIPLEX_PM_PLATE.length; j++) {
					if (((detTasks[0].getTask().equals(pattern[0])) && (detTasks[1].getTask().equals(pattern[1])))
							|| ((detTasks[0].getTask().equals(pattern[1])) && (detTasks[1].getTask().equals(pattern[0])))) {
						return true;
					}
				}
			}
    	return false;
    }
}
