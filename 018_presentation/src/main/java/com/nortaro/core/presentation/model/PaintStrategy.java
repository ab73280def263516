package com.nortaro.core.presentation.model;

import com.nortaro.core.presentation.simpleimdb.DefaultAWTRepaint;
import com.nortaro.core.presentation.simpleimdb.NoRepaint;

import java.awt.Component;

/**
 * General case of how to paint a component.  It is not all that common that
 * a java.awt.Component will be explicitly repainted.  The general case of how
 * to do this is handled by objects that are derived from this class.
 */
public abstract class PaintStrategy
{
	/**
	 * Paint a component.  This is the purely abstract method that
	 * must be implemented in all classes derived from PaintStrategy
	 *
	 * @param component  The component that the strategy is to be
	 *    applied to.
	 */
	public abstract void repaint(Component component);

	/**
	 * Identity hash, as in Object. Strategies are told apart by instance, not by behaviour.
	 */
	public int hashCode() { return super.hashCode(); }

	/**
	 * Specify the default repainting strategy.  Note that this must be
	 * specified before any triggers are created.
	 *
	 * @param strategy   The paint strategy
	 */
	public static void setDefault(PaintStrategy strategy)
	{
		// This is read only when a NotificationTrigger is constructed. Triggers made earlier keep
		// the strategy they already copied.
		defaultStrategy = strategy;
	}

	/**
	 * Get the default paint strategy.
	 *
	 * @return PaintStrategy
	 */
	protected static PaintStrategy getDefault()
	{
		return defaultStrategy;
	}

	/**
	 * The ctor made protected as no generic instances may be constructed
	 */
	protected PaintStrategy() { }

	/*
	 * The various strategies for repainting the component
	 */
	public static final NoRepaint NO_REPAINT = new NoRepaint();
	/**
	 * These are declared above defaultStrategy, so NO_REPAINT already exists when the default is
	 * assigned. Static initializers run in textual order, so moving the default above them would
	 * leave it null.
	 */
	public static final DefaultAWTRepaint DEFAULT_AWT_REPAINT = new DefaultAWTRepaint();
	/**
	 * Default to no repainting, so the developer is forced to explicitly
	 * define his strategy
	 */
	private static PaintStrategy defaultStrategy = NO_REPAINT;
}
