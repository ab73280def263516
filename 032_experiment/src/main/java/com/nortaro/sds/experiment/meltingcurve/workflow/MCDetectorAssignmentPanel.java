/*
 * Configures the detector assignment table for melt-curve experiments, where a detector's task can
 * be only UNKNOWN or NTC. initializeProbeTable installs text-field rendering and editing for the
 * detector column, an icon-based task renderer and editor, and fixed widths for two columns. The
 * column indices come from MCDetectorTaskTableModel, which getDetectorTaskTableModel creates once.
 * The task list, the renderer and editor labels and the legend all use the same two tasks in the
 * same order.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DetectorAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskCellRendererEditor;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskLegend;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskTableModel;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;

public class MCDetectorAssignmentPanel extends DetectorAssignmentPanel
{
    private static final long serialVersionUID = -1564143619447012974L;

    /**
     * Legend panel, built on first request and then reused.
     */
    private JPanel taskLegendPanel;
    
    public MCDetectorAssignmentPanel(IExperiment experiment, GridSelectionModel model)
    {
        super(experiment, model);
    }
    
    protected void initializeProbeTable(JTable table)
    {
        table.getColumnModel().getColumn(MCDetectorTaskTableModel.PROBE_COLUMN_INDEX).setCellRenderer(new TextFieldCellRenderer());
        table.getColumnModel().getColumn(MCDetectorTaskTableModel.PROBE_COLUMN_INDEX).setCellEditor(new TextFieldCellEditor());
        
        // Separate renderer and editor instances are built from identical arrays. The task strings
        // and the normal, selected and rollover icon arrays are matched by position, so index 0 is
        // UNKNOWN and index 1 is NTC throughout.
        DetectorTaskCellRendererEditor taskRenderer = new DetectorTaskCellRendererEditor(new String[] { "UNKNOWN", "NTC" },
                                    new Icon[] { SwingUtil.UNK_ICON, SwingUtil.NTC_ICON },
                                    new Icon[] { SwingUtil.UNK_ICON_SELECTED, SwingUtil.NTC_ICON_SELECTED },
                                    new Icon[] { SwingUtil.UNK_ICON_ROLLOVER, SwingUtil.NTC_ICON_ROLLOVER });
        table.getColumnModel().getColumn(MCDetectorTaskTableModel.TASK_COLUMN_INDEX).setCellRenderer(taskRenderer);
        DetectorTaskCellRendererEditor taskEditor = new DetectorTaskCellRendererEditor(new String[] { "UNKNOWN", "NTC" },
                new Icon[] { SwingUtil.UNK_ICON, SwingUtil.NTC_ICON },
                new Icon[] { SwingUtil.UNK_ICON_SELECTED, SwingUtil.NTC_ICON_SELECTED },
                new Icon[] { SwingUtil.UNK_ICON_ROLLOVER, SwingUtil.NTC_ICON_ROLLOVER });
        table.getColumnModel().getColumn(MCDetectorTaskTableModel.TASK_COLUMN_INDEX).setCellEditor(taskEditor);
        
        // Only the check and task columns get fixed widths, of 72 and 80.
        setColumnWidth(table.getColumnModel().getColumn(MCDetectorTaskTableModel.CHECK_COLUMN_INDEX), 72);

        setColumnWidth(table.getColumnModel().getColumn(MCDetectorTaskTableModel.TASK_COLUMN_INDEX), 80);
    }

    @Override
    protected DetectorTaskTableModel getDetectorTaskTableModel()
    {
        // detectorTaskTableModel is a base-class field. Creating it here means the table uses the
        // melt-curve column layout and the indices referenced above.
        if (detectorTaskTableModel == null)
        {
            detectorTaskTableModel = new MCDetectorTaskTableModel(getExperiment(), getGridSelectionModel()); 
        }
        
        return detectorTaskTableModel;
    }
    
    /**
     * Returns a new vector on each call, so a caller that modifies it does not change later
     * results.
     */
    @Override
	protected Vector<String> getDetectorTasks() {
	    Vector<String> retVal = new Vector<String>();
	    retVal.add("UNKNOWN");
	    retVal.add("NTC");
	    return retVal;
	}

    @Override
    protected JPanel getTaskLegendPanel()
    {
        if (taskLegendPanel == null)
        {
            // The labels pass through toDisplay, while the icons match the normal icons used in
            // the task column.
            taskLegendPanel = new DetectorTaskLegend(new String[] { toDisplay("UNKNOWN"), toDisplay("NTC") },
                    new Icon[] { SwingUtil.UNK_ICON, SwingUtil.NTC_ICON }, true);
        }
        
        return taskLegendPanel;
    }
}
