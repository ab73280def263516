/*
 * Supplies the DDCt versions of the setup workspace parts by overriding the factory methods of
 * GEXSetupWorkspacePanel: the assignment view, the plate grid with its well count panel, the well
 * type selection controller, the table model and the well editor. The well editor offers only the
 * UNKNOWN and NTC tasks, and the display options hide the standard quantity.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXSetupWorkspacePanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.plate.swing.editor.TargetBasedWellEditor;
import com.nortaro.sds.platform.plate.swing.editor.WellEditor;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;

import java.util.Map;
import java.util.Vector;

public class DDCtSetupWorkspacePanel extends GEXSetupWorkspacePanel
{

    private static final long serialVersionUID = 1571163976124792966L;

    public DDCtSetupWorkspacePanel(IExperiment experiment)
    {
        super(experiment);
    }

    protected AssignmentViewPanel createAssignmentViewPanel()
    {
        return new DDCtAssignmentViewPanel(getExperiment(), getGridSelectionModel());
    }

    @Override
    protected PlateGridPanel createPlateGridPanel()
    {
        // The grid gets a controller from createWellTypeSelectionController, so each call builds a
        // new controller rather than sharing one instance.
        return new DDCtPlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), false, false,
            new WellCountPanel(new DDCtWellTaskTypeCounter(getExperiment())), createWellTypeSelectionController());
    }

    @Override
    protected WellTypeSelectionController createWellTypeSelectionController()
    {
        return new DDCtWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }

    @Override
    protected AbstractPlateTableModel getPlateTableModel()
    {
        // Returns a new model on each call, each bound to this panel's experiment.
        return new DDCtSetupPlateTableModel(getExperiment());
    }

    @Override
    protected WellEditor createWellEditor()
    {
        // The editor's task choices in this order: UNKNOWN first, then NTC.
        Vector<String> detectorTasks = new Vector<String>();
        detectorTasks.add("UNKNOWN");
        detectorTasks.add("NTC");

        return new TargetBasedWellEditor(getExperiment(), getGridSelectionModel(), detectorTasks);
    }

    protected String getDescription()
    {
        return I18nHelper.getMessage(DDCtSetupWorkspacePanel.class, "DDCtSetupWorkspacePanel.DESCRIPTION");
    }

    @Override
    protected Map getDisplayOptions()
    {
        // Built once from the base options and cached in mDisplayOptions, so later calls return
        // the same map, with the standard-quantity override included.
        if (mDisplayOptions == null)
        {
            mDisplayOptions = getBaseDisplayOptions();

            // hide the standard quantity
            mDisplayOptions.put(PlateDisplayOptions.DISPLAY_STANDARD_QUANTITY, Boolean.FALSE);
        }

        return mDisplayOptions;
    }
}
