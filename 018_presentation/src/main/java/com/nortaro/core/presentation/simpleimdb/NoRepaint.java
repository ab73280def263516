package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.presentation.model.PaintStrategy;

import java.awt.Component;

/**
 * Leaves the component alone: nothing is repainted.
 */
public class NoRepaint extends PaintStrategy
{
	public void repaint(Component component)
	{
	}
}
