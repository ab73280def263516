/*
 * Detector assignment panel for the ΔΔCt workflow that offers exactly two detector tasks, UNKNOWN
 * and NTC. The legend, the task table model and the probe table columns are built around those two
 * tasks in the same order, and the legend and model are created lazily and then reused.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXDetectorTaskTableModel;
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

public class DDCtDetectorAssignmentPanel extends DetectorAssignmentPanel {

    private static final long serialVersionUID = 1140833112549423777L;
    
    private JPanel taskLegendPanel;

    public DDCtDetectorAssignmentPanel(IExperiment exp, GridSelectionModel gsm) {
        super(exp, gsm);
    }

    /**
     * Created on the first call and reused afterwards; labels and icons are paired by index, and
     * the labels pass through toDisplay.
     */
    protected JPanel getTaskLegendPanel() {
        if (taskLegendPanel == null) {
            taskLegendPanel = new DetectorTaskLegend(new String[]{toDisplay("UNKNOWN"), toDisplay("NTC")},
                new Icon[]{SwingUtil.UNK_ICON, SwingUtil.NTC_ICON}, true);
        }
        return taskLegendPanel;
    }

    protected DetectorTaskTableModel getDetectorTaskTableModel() {
        if (detectorTaskTableModel == null) {
            // Created lazily the first time it is requested; later calls return the same model.
            detectorTaskTableModel = new GEXDetectorTaskTableModel(getExperiment(), getGridSelectionModel(), false);
        }
        return detectorTaskTableModel;
    }

    protected void initializeProbeTable(JTable probeTable) {
        // Column 1 is shown and edited as a text field; column 2 holds the task.
        probeTable.getColumnModel().getColumn(1).setCellRenderer(new TextFieldCellRenderer());
        probeTable.getColumnModel().getColumn(1).setCellEditor(new TextFieldCellEditor());

        // The task names and the normal, selected and rollover icon arrays are matched by
        // position, so their order must stay the same as in getDetectorTasks.
        DetectorTaskCellRendererEditor cellRenderer = new DetectorTaskCellRendererEditor(new String[]{"UNKNOWN", "NTC"},
                new Icon[]{SwingUtil.UNK_ICON, SwingUtil.NTC_ICON},
                new Icon[]{SwingUtil.UNK_ICON_SELECTED, SwingUtil.NTC_ICON_SELECTED},
                new Icon[]{SwingUtil.UNK_ICON_ROLLOVER, SwingUtil.NTC_ICON_ROLLOVER});
        probeTable.getColumnModel().getColumn(2).setCellRenderer(cellRenderer);

        // The editor is a separate instance from the renderer, built from the same arrays.
        DetectorTaskCellRendererEditor cellEditor = new DetectorTaskCellRendererEditor(new String[]{"UNKNOWN", "NTC"},
            new Icon[]{SwingUtil.UNK_ICON, SwingUtil.NTC_ICON},
            new Icon[]{SwingUtil.UNK_ICON_SELECTED, SwingUtil.NTC_ICON_SELECTED},
            new Icon[]{SwingUtil.UNK_ICON_ROLLOVER, SwingUtil.NTC_ICON_ROLLOVER});
        probeTable.getColumnModel().getColumn(2).setCellEditor(cellEditor);

        // sizing
        setColumnWidth(probeTable.getColumnModel().getColumn(0), 60);
        setColumnWidth(probeTable.getColumnModel().getColumn(2), 120);
    }

    /**
     * Returns a new Vector on each call, in the same order as the icon arrays above.
     */
    protected Vector<String> getDetectorTasks() {
        Vector<String> retVal = new Vector();
        retVal.add("UNKNOWN");
        retVal.add("NTC");
        return retVal;
    }
}
