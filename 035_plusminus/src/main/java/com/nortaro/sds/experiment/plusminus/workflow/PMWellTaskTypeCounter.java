/*
 * Supplies the rows of the well count panel for a PlusMinus plate: localized labels for each row,
 * and a count for each label taken from the experiment's plate by task code. There are five
 * counted rows, and a separator entry splits the plain task rows from the task pairs that involve
 * IPC.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellTypeCounter;
import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.Icon;

public class PMWellTaskTypeCounter extends WellTypeCounter {
    
    /**
     * The labels are resolved once, when the class loads, so they keep the locale that was active
     * at that time.
     */
    private static I18nHelper mI18nHelper      = new I18nHelper(PMWellTaskTypeCounter.class);
	protected static String nc_ipc             = mI18nHelper.getMessage("PMWellTaskTypeCounter.NC_IPC");
	protected static String unknown_ipc        = mI18nHelper.getMessage("PMWellTaskTypeCounter.UNK_IPC");
	protected static String nc_blockedIpc      = mI18nHelper.getMessage("PMWellTaskTypeCounter.NC_BLOCKED_IPC");
	protected static String unknown            = mI18nHelper.getMessage("UNKNOWN");
	protected static String negativeControl    = mI18nHelper.getMessage("PMWellTaskTypeCounter.NC");

	/**
	 * A separator placed between the two groups of well types; it has no count.
	 */
	protected static String SEPERATOR           = " | ";
	
    public PMWellTaskTypeCounter(IExperiment experiment) {
        super(experiment);
    }

    
    public String[] getWellTypes() {
        // The order here sets the row order: Unknown, NC, separator, then the three IPC
        // combinations.
        return new String[] {unknown, negativeControl, SEPERATOR, unknown_ipc, nc_ipc, nc_blockedIpc} ;
    }
    
    public Icon getIconForWellType(String wellType) {
        return null ;
    }
    
    /**
     * Each label is matched to task codes for ExperimentUtils. For example, nc_blockedIpc queries
     * the pair NTC and BlockedIPC. The SEPERATOR entry and any other unmatched label fall through
     * to -1.
     */
    public int getCountForWellType(String wellType) {
        if (unknown.equals(wellType)) {
            return ExperimentUtils.getWells(getExperiment().getPlate(), "UNKNOWN", true).length;
            
        } else if (negativeControl.equals(wellType)) {
            return ExperimentUtils.getWells(getExperiment().getPlate(), "NTC", true).length;
            
        } else if (unknown_ipc.equals(wellType)) {
            return ExperimentUtils.getWells(getExperiment().getPlate(), "UNKNOWN", "IPC").length;
            
        } else if (nc_ipc.equals(wellType)) {
            return ExperimentUtils.getWells(getExperiment().getPlate(), "NTC", "IPC").length;
            
        } else if (nc_blockedIpc.equals(wellType)) {
            return ExperimentUtils.getWells(getExperiment().getPlate(), "NTC", "BlockedIPC").length;
            
        }
        return -1;
    }
    
    
   
}
