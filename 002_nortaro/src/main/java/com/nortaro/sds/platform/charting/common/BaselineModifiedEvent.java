package com.nortaro.sds.platform.charting.common;

import java.util.List;

import javax.swing.event.UndoableEditListener;

import org.jfree.chart.ChartPanel;

/**
 * Undoable chart edit for a baseline change on the listed series. The integer pair holds the start
 * or end cycle, and the boolean pair holds the probe/auto choice. Only the pair that matches the
 * constructor used is filled; the other pair keeps its Java defaults (0 or false).
 */
public class BaselineModifiedEvent extends ChartEvent
{
	public static final int BASELINE_BEGIN_MODIFIED = 0;
	public static final int BASELINE_END_MODIFIED = 1;
	public static final int AUTO_BASELINE = 2;
	public static final int PROBE_BASELINE = 3;

	protected int newIntegerValue; // Start or End cycle value of the baseline
	protected int oldIntegerValue;
	protected boolean newBoolValue; // probe or auto baseline
	protected boolean oldBoolValue;
	/**
	 * Both lists are stored as passed, without a copy, so later changes by the caller show through
	 * in this event.
	 */
	protected List<String> seriesIdentifier;
	protected List<Integer> seriesIndex;

	/**
	 * Makes new BaselineModifiedEvent with the baseline start modification.
	 * 
	 * @param newDataValue
	 * @param oldDataValue
	 * @param seriesIdentifier
	 * @param seriesIndex
	 * @param editlistener
	 * @return the new BaselineModifiedEvent
	 */
	public static BaselineModifiedEvent createBaselineBeginModEvent(ChartPanel chart,
			int newDataValue, int oldDataValue, List<String> seriesIdentifier,
			List<Integer> seriesIndex, UndoableEditListener editlistener)
	{
		// Listeners tell begin and end edits apart only by the event type. Both carry the cycle
		// values in the same integer fields.
		return new BaselineModifiedEvent(chart, BASELINE_BEGIN_MODIFIED, newDataValue, oldDataValue,
				seriesIdentifier, seriesIndex, editlistener);
	}

	/**
	 * Makes new BaselineModifiedEvent with the baseline end modification.
	 * 
	 * @param newDataValue
	 * @param oldDataValue
	 * @param seriesIdentifier
	 * @param seriesIndex
	 * @param editlistener
	 * @return the new BaselineModifiedEvent
	 */
	public static BaselineModifiedEvent createBaselineEndModEvent(ChartPanel chart,
			int newDataValue, int oldDataValue, List<String> seriesIdentifier,
			List<Integer> seriesIndex, UndoableEditListener editlistener)
	{
		return new BaselineModifiedEvent(chart, BASELINE_END_MODIFIED, newDataValue, oldDataValue,
				seriesIdentifier, seriesIndex, editlistener);
	}

	/**
	 * Makes new BaselineModifiedEvent with the baseline set to probe modification.
	 * 
	 * @param newBoolValue
	 * @param seriesIdentifier
	 * @param seriesIndex
	 * @param editlistener
	 * @return the new BaselineModifiedEvent
	 */
	public static BaselineModifiedEvent createBaselineSetToProbeEvent(ChartPanel chart,
			boolean newBoolValue, List<String> seriesIdentifier, List<Integer> seriesIndex,
			UndoableEditListener editlistener)
	{
		// The old value is always the inverse of the new one, so an undo simply flips the probe
		// setting back.
		return new BaselineModifiedEvent(chart, PROBE_BASELINE, newBoolValue, !newBoolValue,
				seriesIdentifier, seriesIndex, editlistener);
	}

	public BaselineModifiedEvent(ChartPanel chart, int eventtype, boolean newBooleanVal, boolean oldBooleanVal,
			List<String> seriesIdentifier, List<Integer> seriesIndex, UndoableEditListener editListener)
	{
		newBoolValue = newBooleanVal;
		oldBoolValue = oldBooleanVal;
		this.editListener = editListener;
		source = chart;
		this.eventType = eventtype;
		this.seriesIdentifier = seriesIdentifier;
		this.seriesIndex = seriesIndex;
		// Marking the event undoable makes undo() and redo() in ChartEvent pass it on to
		// editListener.
		isUndoableEdit = true;
	}

	public BaselineModifiedEvent(ChartPanel chart, int eventtype, int newDataValue, int oldDataValue,
			List<String> seriesIdentifier, List<Integer> seriesIndex, UndoableEditListener editListener)
	{
		newIntegerValue = newDataValue;
		oldIntegerValue = oldDataValue;
		this.editListener = editListener;
		source = chart;
		this.eventType = eventtype;
		this.seriesIdentifier = seriesIdentifier;
		this.seriesIndex = seriesIndex;
		// Same as the boolean constructor: the event is undoable so the listener is told on undo
		// and redo.
		isUndoableEdit = true;
	}

	public List<String> getSeriesIdentifier()
	{
		return seriesIdentifier;
	}

	public List<Integer> getSeriesIndex()
	{
		return seriesIndex;
	}

	public int getNewIntegerValue()
	{
		return newIntegerValue;
	}

	public boolean getNewBoolValue()
	{
		return newBoolValue;
	}

	public int getOldIntegerValue()
	{
		return oldIntegerValue;
	}

	public boolean getOldBoolValue()
	{
		return oldBoolValue;
	}
}
