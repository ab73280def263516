/*
 * Customises the detector assignment table for plus/minus experiments so that each detector's task
 * is one of four kinds: UNKNOWN, IPC, NTC or BlockedIPC. The task column's renderer, its editor,
 * the list from getDetectorTasks and the legend each list these four in the same order, with icon
 * arrays indexed alongside the names. Adding or reordering a task therefore means changing all
 * four lists together. The table model and the legend are created once and cached.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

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

public class PMDetectorAssignmentPanel extends DetectorAssignmentPanel {
	private static final long serialVersionUID = 2631007059894077996L;
	
    private JPanel taskLegendPanel;

    public PMDetectorAssignmentPanel(IExperiment experiment, GridSelectionModel model) {
        super(experiment, model);
    }

    /**
     * Probe cells use plain text-field rendering and editing; the column indices come from
     * PMDetectorTaskTableModel, so they assume the column layout of the model that
     * getDetectorTaskTableModel supplies.
     */
    protected void initializeProbeTable(JTable table) {

        table.getColumnModel().getColumn(PMDetectorTaskTableModel.PROBE_COLUMN_INDEX).setCellRenderer(new TextFieldCellRenderer());
        table.getColumnModel().getColumn(PMDetectorTaskTableModel.PROBE_COLUMN_INDEX).setCellEditor(new TextFieldCellEditor());

        // The renderer and editor are separate instances built from identical arrays; in each, the
        // name at index i pairs with the normal, selected and rollover icons at index i.
        DetectorTaskCellRendererEditor taskRenderer = new DetectorTaskCellRendererEditor(
            new String[]{"UNKNOWN", "IPC", "NTC", "BlockedIPC"},
            new Icon[]{SwingUtil.UNK_ICON, SwingUtil.IPC_ICON, SwingUtil.NTC_ICON, SwingUtil.BLOCKED_IPC_ICON},
            new Icon[]{SwingUtil.UNK_ICON_SELECTED, SwingUtil.IPC_ICON_SELECTED, SwingUtil.NTC_ICON_SELECTED, SwingUtil.BLOCKED_IPC_ICON_SELECTED},
            new Icon[]{SwingUtil.UNK_ICON_ROLLOVER, SwingUtil.IPC_ICON_ROLLOVER, SwingUtil.NTC_ICON_ROLLOVER, SwingUtil.BLOCKED_IPC_ICON_ROLLOVER});

        table.getColumnModel().getColumn(PMDetectorTaskTableModel.TASK_COLUMN_INDEX).setCellRenderer(taskRenderer);

        DetectorTaskCellRendererEditor taskEditor = new DetectorTaskCellRendererEditor(
            new String[]{"UNKNOWN", "IPC", "NTC", "BlockedIPC"},
            new Icon[]{SwingUtil.UNK_ICON, SwingUtil.IPC_ICON, SwingUtil.NTC_ICON, SwingUtil.BLOCKED_IPC_ICON},
            new Icon[]{SwingUtil.UNK_ICON_SELECTED, SwingUtil.IPC_ICON_SELECTED, SwingUtil.NTC_ICON_SELECTED, SwingUtil.BLOCKED_IPC_ICON_SELECTED},
            new Icon[]{SwingUtil.UNK_ICON_ROLLOVER, SwingUtil.IPC_ICON_ROLLOVER, SwingUtil.NTC_ICON_ROLLOVER, SwingUtil.BLOCKED_IPC_ICON_ROLLOVER});
        table.getColumnModel().getColumn(PMDetectorTaskTableModel.TASK_COLUMN_INDEX).setCellEditor(taskEditor);

        setColumnWidth(table.getColumnModel().getColumn(PMDetectorTaskTableModel.CHECK_COLUMN_INDEX), 72);
        setColumnWidth(table.getColumnModel().getColumn(PMDetectorTaskTableModel.TASK_COLUMN_INDEX), 150);
    }

    protected DetectorTaskTableModel getDetectorTaskTableModel() {
        // Assigns the inherited field, so the base class works with the PM model as well.
        if (detectorTaskTableModel == null) {
            detectorTaskTableModel = new PMDetectorTaskTableModel(getExperiment(), getGridSelectionModel());
        }
        return detectorTaskTableModel;
    }

    protected Vector<String> getDetectorTasks() {
        // A new vector is built on each call, so callers may change it without affecting later
        // results.
        Vector<String> retVal = new Vector<String>();
        retVal.add("UNKNOWN");
        retVal.add("IPC");
        retVal.add("NTC");
        retVal.add("BlockedIPC") ;
        return retVal;
    }

    protected JPanel getTaskLegendPanel() {
        if (taskLegendPanel == null) {
            // Legend labels pass through toDisplay, while the table's renderer and editor receive
            // the raw task names.
            taskLegendPanel = new DetectorTaskLegend(new String[]{toDisplay("UNKNOWN"), toDisplay("IPC"), toDisplay("NTC"), toDisplay("BlockedIPC")},
                new Icon[]{SwingUtil.UNK_ICON, SwingUtil.IPC_ICON, SwingUtil.NTC_ICON, SwingUtil.BLOCKED_IPC_ICON}, true);
        }
        return taskLegendPanel;
    }
}
