/*
 * Configures the calibration setup workspace by overriding the factory hooks of
 * SetupWorkspacePanel. The plate grid is drawn with a single default well renderer, and the
 * assignment side is a CalibrationAssignmentPanel holding the dye list. The table model, well-type
 * selection controller and description hooks all return null, so this workspace provides none of
 * them.
 */
package com.nortaro.sds.experiment.calibration.rnasep.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;

import java.util.Map;

public class CalibrationSetupWorkspacePanel extends SetupWorkspacePanel {

    private static final long serialVersionUID = 3256720697467680561L;
    static final String CURVE_CMDSTR = I18nHelper.getMessage(CalibrationSetupWorkspacePanel.class, "CalibrationSetupWorkspacePanel.CREATE");
    private Map mDisplayOptions;
    private GridWellRenderer[] mWellRenderers;

    public CalibrationSetupWorkspacePanel(IExperiment experiment) {
        super(experiment);
    }

    protected GridWellRenderer[] getWellRenderers() {
        // The one-element renderer array is built on the first call and the same array is returned
        // afterwards.
        if (mWellRenderers == null) mWellRenderers = new GridWellRenderer[]{new DefaultGridWellRenderer()};
        return mWellRenderers;
    }

    protected AssignmentViewPanel createAssignmentViewPanel() {
        return new CalibrationAssignmentPanel(getExperiment(), getGridSelectionModel());
    }

    protected AbstractPlateTableModel getPlateTableModel() {
        return null;
    }

    protected PlateGridPanel createPlateGridPanel() {
        // The well-type selection controller passed here comes from
        // createWellTypeSelectionController, which returns null in this class.
        return new PlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), showResults(), false, null, createWellTypeSelectionController());
    }

    protected WellTypeSelectionController createWellTypeSelectionController() {
        return null;
    }

    protected String getDescription() {
        return null;
    }
}
