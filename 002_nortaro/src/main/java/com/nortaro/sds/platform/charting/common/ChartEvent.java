/*
 * Base chart event that is also a Swing undoable edit, holding the chart panel, a type code and an
 * optional edit listener that subclasses set directly. When marked undoable, undo and redo re-send
 * this edit to that listener.
 */
package com.nortaro.sds.platform.charting.common;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;

import org.jfree.chart.ChartPanel;

public class ChartEvent extends AbstractUndoableEdit
{
	private static final long serialVersionUID = -2189104751482529749L;
	protected int eventType;
	protected ChartPanel source;
	protected UndoableEditListener editListener;
	protected boolean undoFlag = false;
	protected boolean isUndoableEdit = false;

	public int getEventType()
	{
		return eventType;
	}
	
	@Override
	public void redo() throws CannotRedoException
	{
		undoFlag = false;
		super.redo();
		
		if (editListener != null && isUndoableEdit)
		{
			UndoableEditEvent event = new UndoableEditEvent(source, this);
			editListener.undoableEditHappened(event);
		}
	}
	
	@Override
	public void undo() throws CannotRedoException
	{
		// The flag is set before the listener is told, so a handler can read getUndoFlag to tell
		// undo from redo.
		undoFlag = true;
		super.undo();
		
		if (editListener != null && isUndoableEdit)
		{
			UndoableEditEvent event = new UndoableEditEvent(source, this);
			editListener.undoableEditHappened(event);
		}
	}
	
	public boolean editUndoable()
	{
		return isUndoableEdit;
	}

	public ChartPanel getChart()
	{
		return source;
	}
	public boolean getUndoFlag()
	{
		return undoFlag;
	}
}
