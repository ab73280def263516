/*
 * Base workspace for GEX plate setup that gives the split setup workspace its GEX parts: a plate
 * grid with a well count panel for unknown, standard and NTC wells, a single plate well renderer,
 * the setup table model, a target-based well editor and a standard-curve action. Renderers and the
 * action are cached on first request. unInitialize drops them, so later use builds new ones.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.workflow.GEXPlateGridPanel;
import com.nortaro.sds.experiment.gex.workflow.common.GexWellTypeSelectionController;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.SplitSetupWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.plate.swing.editor.TargetBasedWellEditor;
import com.nortaro.sds.platform.plate.swing.editor.WellEditor;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class GEXSetupWorkspacePanel extends SplitSetupWorkspacePanel
{
    private static final long serialVersionUID = 3256720697467680561L;

    /**
     * Resolved once when the class loads, so the action name follows the locale active at that
     * time.
     */
    static final String CURVE_CMDSTR = I18nHelper.getMessage(GEXSetupWorkspacePanel.class, "GEXSetupWorkspacePanel.CREATE_CMDSTR");
    private Action mStandardCurveAction;
    private GridWellRenderer[] mWellRenderers;

    public GEXSetupWorkspacePanel(IExperiment experiment)
    {
        super(experiment);
    }

    protected PlateGridPanel createPlateGridPanel()
    {
        // The count panel is built for this workspace's experiment, and the well-type selection
        // controller uses the same experiment and grid selection model.
        return new GEXPlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), false, false, new WellCountPanel(new GexWellTaskTypeCounter(getExperiment())), createWellTypeSelectionController());
    }

    @Override
    protected GridWellRenderer[] getWellRenderers()
    {
        if (mWellRenderers == null)
        {
            // Only one renderer is offered, and it draws wells from the experiment's data.
            mWellRenderers = new GridWellRenderer[] {new PlateWellRenderer(new ExperimentDataProvider(getExperiment()))};
        }
        return mWellRenderers;
    }

    protected Action getStandardCurveAction()
    {
        if (mStandardCurveAction == null)
        {
            mStandardCurveAction = new AbstractAction(CURVE_CMDSTR) {
                private static final long serialVersionUID = -8296019876956221944L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Stays null when the ancestor window is not a Frame or there is no ancestor,
                    // and createStandardCurve then receives null as its frame.
                    Frame frame = null;
                    Window window = SwingUtil.getAncestorWindow(GEXSetupWorkspacePanel.this);
                    if (window instanceof Frame)
                    {
                        frame = (Frame) window;
                    }
                    // The curve builder is given the grid's current selection model.
                    CurvePanel.createStandardCurve(frame, getExperiment(), getGridSelectionModel());
                }
            };
        }
        return mStandardCurveAction;
    }

    @Override
    protected AbstractPlateTableModel getPlateTableModel()
    {
        // Builds a new model on every call rather than caching one.
        return new GEXSetupPlateTableModel(getExperiment());
    }

    @Override
    protected WellTypeSelectionController createWellTypeSelectionController()
    {
        return new GexWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }

    @Override
    protected WellEditor createWellEditor()
    {
        // These task codes match the strings that the plate table row and GexWellTaskTypeCounter
        // compare against, so the three stay in step.
        Vector<String> detectorTasks = new Vector<String>();
        detectorTasks.add("UNKNOWN");
        detectorTasks.add("STANDARD");
        detectorTasks.add("NTC");
        return new TargetBasedWellEditor(getExperiment(), getGridSelectionModel(), detectorTasks);
    }

    @Override
    public void unInitialize()
    {
        // Clearing the caches after the parent teardown lets the next use rebuild the renderers
        // and the action.
        super.unInitialize();
        mWellRenderers = null;
        mStandardCurveAction = null;
    }
}
