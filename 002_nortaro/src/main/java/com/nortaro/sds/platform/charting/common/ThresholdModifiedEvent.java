/*
 * An event that reports a change to a chart threshold and carries both the new and the previous
 * ThresholdProperty. The two factory methods differ only in the type code: THRESHOLD_MODIFIED (0)
 * for ordinary changes and THRESHOLD_AUTO_MODIFIED (1) for automatic ones. Every instance is
 * flagged as an undoable edit and holds the given UndoableEditListener.
 */
package com.nortaro.sds.platform.charting.common;

import javax.swing.event.UndoableEditListener;

import org.jfree.chart.ChartPanel;

public class ThresholdModifiedEvent extends ChartEvent {
	private static final long serialVersionUID = -3427364134530907941L;
	public static final int THRESHOLD_MODIFIED = 0;
	public static final int THRESHOLD_AUTO_MODIFIED = THRESHOLD_MODIFIED + 1;

	protected ThresholdProperty thresholdProp;
	protected ThresholdProperty oldProp;

	public static ThresholdModifiedEvent createAutoThresholdEvent(
			ChartPanel chart, ThresholdProperty newProp, ThresholdProperty oldProp, UndoableEditListener editListener) {
		return new ThresholdModifiedEvent(chart, THRESHOLD_AUTO_MODIFIED, newProp, oldProp, editListener);
	}

	public static ThresholdModifiedEvent createThresholdDataModifiedEvent(
			ChartPanel chart, ThresholdProperty newProp, ThresholdProperty oldProp, UndoableEditListener editListener) {
		return new ThresholdModifiedEvent(chart, THRESHOLD_MODIFIED, newProp, oldProp, editListener);
	}

	public ThresholdModifiedEvent(ChartPanel chart, int eventType, ThresholdProperty newProp,
			ThresholdProperty oldProp, UndoableEditListener editListener) {
		// These assignments set fields inherited from ChartEvent, so the chart panel becomes the
		// event source.
		this.source = chart;
		this.editListener = editListener;
		this.eventType = eventType;
		this.thresholdProp = newProp;
		this.oldProp = oldProp;
		this.isUndoableEdit = true;
	}

	public ThresholdProperty getThresholdProperty() {
		return thresholdProp;
	}

	public ThresholdProperty getOldThresholdProperty() {
		return oldProp;
	}

}
