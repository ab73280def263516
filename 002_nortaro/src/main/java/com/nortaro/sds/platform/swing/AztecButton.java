/*
 * Button that always installs AztecButtonUI and keeps its Style in the client property
 * AztecButtonUI.STYLE, where the installed UI can read it. Every constructor calls initialize
 * after the JButton constructor, and those taking a Style then store it, so a subclass that
 * overrides initialize runs its code before any style is set.
 */
package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.swing.plaf.AztecButtonUI;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class AztecButton extends JButton {

	public enum Style{
		UNIVERSAL,
		
		CONTEXT_SENSITIVE,

		/**
		 * A red color button.
		 */
		RED,

		/**
		 * A green color button.
		 */
		GREEN,

		/**
		 * A yellow color button.
		 */
		YELLOW,

		/**
		 * A toolbar button color.
		 */
		TOOLBAR

	}

	public AztecButton() {
		initialize();
	}

	public AztecButton(Style style) {
		initialize();
		setStyle(style);
	}

	public AztecButton(Icon icon) {
		super(icon);
		initialize();
	}

	public AztecButton(Icon icon, Style style) {
		super(icon);
		initialize();
		setStyle(style);
	}

	public AztecButton(String text) {
		super(text);
		initialize();
	}

	public AztecButton(String text, Style style) {
		super(text);
		initialize();
		setStyle(style);
	}

	public AztecButton(Action action) {
		super(action);
		initialize();
	}

	public AztecButton(Action action, Style style) {
		super(action);
		initialize();
		setStyle(style);
	}

	/**
	 * Text is set last, so it takes the place of any text the Action supplies.
	 */
	public AztecButton(Action action, String text, Style style) {
		super(action);
		initialize();
		setStyle(style);
		setText(text);
	}

	public AztecButton(String text, Icon icon) {
		super(text, icon);
		initialize();
	}

	public AztecButton(String text, Icon icon, Style style) {
		super(text, icon);
		initialize();
		setStyle(style);
	}

	/**
	 * Stores the style as a client property, then invalidates and repaints so the UI redraws with
	 * it.
	 */
	public void setStyle(Style style) {
		// Apply the new style.
		putClientProperty("AztecButtonUI.STYLE", style);

		invalidate();
		repaint();
	}

	/**
	 * Returns null when no style was given.
	 */
	public Style getStyle() {
		return (Style)getClientProperty("AztecButtonUI.STYLE");
	}

	/**
	 * Called from every constructor; subclasses override it to add set-up and must call super so
	 * the UI is still installed.
	 */
	protected void initialize() {
		setUI(new AztecButtonUI());
	}
}
