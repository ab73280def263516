package com.nortaro.core.presentation.simpleimdb;

import com.nortaro.core.presentation.model.PaintStrategy;

import java.awt.Component;

/**
 * Repaints a component through AWT's own repaint request.
 */
public class DefaultAWTRepaint extends PaintStrategy
{
	public void repaint(Component component)
	{
		component.repaint();
	}
}
