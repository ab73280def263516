/*
 * Routes undoable edits by type. Threshold edits go to the AmplificationChartPanel reported by the
 * event, and baseline edits to the AmpBaselineChartPanel it reports, each asked to undo the
 * described change. Any other edit is ignored. The panel comes from the event rather than from the
 * chartPanel field set by the constructor.
 */
package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.charting.common.BaselineModifiedEvent;
import com.nortaro.sds.platform.charting.common.ThresholdModifiedEvent;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import org.jfree.chart.ChartPanel;

public class ChartUndoableEditHandler implements UndoableEditListener {

    protected ChartPanel chartPanel;

    public ChartUndoableEditHandler(ChartPanel chartPanel) {
        this.chartPanel = chartPanel;
    }

    public void undoableEditHappened(UndoableEditEvent e) {
        UndoableEdit edit = e.getEdit();
        if (edit instanceof ThresholdModifiedEvent) {
            ThresholdModifiedEvent event = (ThresholdModifiedEvent)edit;
            // The cast requires the event's chart to be an AmplificationChartPanel, otherwise a
            // ClassCastException is thrown.
            AmplificationChartPanel chartPanel = (AmplificationChartPanel)event.getChart();
            chartPanel.undoThresholdValue(event);
        } else if (edit instanceof BaselineModifiedEvent) {
            BaselineModifiedEvent event = (BaselineModifiedEvent)edit;
            AmpBaselineChartPanel chartPanel = (AmpBaselineChartPanel)event.getChart();
            chartPanel.undoBaselineModified(event);
        }
    }
}
