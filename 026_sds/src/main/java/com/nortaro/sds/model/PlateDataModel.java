/*
 * Builds a new plate component, tags it with the assay and plate type and creates its cell list.
 * It then makes the default analysis settings group for that assay and a table model over the same
 * plate. All three are set once in the constructor and never replaced, so the getters return the
 * same objects for the model's whole life.
 */
package com.nortaro.sds.model;

import com.nortaro.sds.analysissettings.AnalysisSettingsGroup;
import com.nortaro.sds.analysissettings.AnalysisSettingsManager;
import com.nortaro.sds.io.SDS2MainComponent;
import com.nortaro.sds.table.PlateTableModel;

/**
 * A plate of one assay and plate type, with the default analysis settings of its assay and a
 * table of its wells.
 */
public class PlateDataModel {
    private final SDS2MainComponent mPlate = new SDS2MainComponent();
    private final AnalysisSettingsGroup mAnalysisSettingsGroup;
    private final PlateTableModel mTableModel;

    /**
     * The constructor is private, so instances come only from createPlateDataModel.
     */
    private PlateDataModel(int assayTag, int plateTag) {
        mPlate.setAssayTag(assayTag);
        mPlate.setPlateTag(plateTag);
        mPlate.createCellListComplex();
        mAnalysisSettingsGroup = AnalysisSettingsManager.getInstance().createAnalysisSettingGroup(assayTag);
        // The table model keeps a reference to mPlate, so its row count follows the plate's rows ×
        // columns.
        mTableModel = new PlateTableModel(mPlate);
    }

    public static PlateDataModel createPlateDataModel(int assayTag, int plateTag) {
        return new PlateDataModel(assayTag, plateTag);
    }

    public PlateTableModel getTableModel() {
        return mTableModel;
    }

    public AnalysisSettingsGroup getAnalysisSettingsGroup() {
        return mAnalysisSettingsGroup;
    }
}
