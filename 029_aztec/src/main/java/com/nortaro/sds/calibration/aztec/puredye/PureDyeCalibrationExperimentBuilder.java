/*
 * Builds pure dye calibration experiments for three calibration types, "system pure dye 1",
 * "system pure dye 2" and "custom pure dye", and picks each one's template file by its position in
 * a list. newExperiment maps a system or custom choice to a type name. getDefaultExperimentFile
 * turns that name into an index into the file list for the current instrument and block type.
 */
package com.nortaro.sds.calibration.aztec.puredye;

import com.nortaro.sds.calibration.CalibrationPlugin;
import com.nortaro.sds.calibration.puredye.AbstractPureDyeCalibrationExperimentBuilder;
import com.nortaro.sds.platform.calibration.CalibrationFileManager;
import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.eclipse.EclipseUtil;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.IOException;

public class PureDyeCalibrationExperimentBuilder extends AbstractPureDyeCalibrationExperimentBuilder {
    /**
     * System calibrations start from "system pure dye 1"; this method never selects "system pure
     * dye 2".
     */
    public IExperiment newExperiment(boolean isSystemCalib) {
        if (isSystemCalib) {
            return (createDefaultExperiment("system pure dye 1"));
        } else {
            return (createDefaultExperiment("custom pure dye"));
        }
    }

    public IExperiment newExperiment() {
        return (createDefaultExperiment("system pure dye 1"));
    }

    public IExperimentProcessor getExperimentProcessor() {
        return ((IExperimentProcessor) SDSApplicationContextFactory.buildContext().getBean(this.getInstrumentTypeID() + "PureDyeCalibrationExperimentProcessor"));
    }
    protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
        return new DefaultCalibUsecaseController(builder, experiment);
    }

    public String getDefaultExperimentFile(String calibType) throws IOException {
        // The names map to list positions 0, 1 and 2; any other name, null included, keeps the
        // default 0.
        int index = 0;

        if ("system pure dye 1".equals(calibType)) {
            index = 0;
        } else if ("system pure dye 2".equals(calibType)) {
            index = 1;

        } else if ("custom pure dye".equals(calibType)) {
            index = 2;
        }

        String insTypeString = getInstrumentTypeID();

        // Uses the base class lookup; when no type is found for the ID, no file list is read.
        InstrumentType insType = getInstrumentType(insTypeString);
        if (insType != null) {
            CalibrationFileManager fileManager = (CalibrationFileManager) (SDSApplicationContextFactory.buildContext().getBean("puredyeCalibFileManager"));
            fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID());
            // The list for this instrument and block type must hold at least index+1 entries; for
            // "custom pure dye" that means three.
            return EclipseUtil.toLocalFile("config/" + fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(index), CalibrationPlugin.getDefault());
        }

        return "";
    }
    
}
