/*
 * Tabbed pane that always installs AztecTabbedPaneUI and keeps its appearance options (style, arc
 * size, bar colours, bar thickness and bold selected tab) in client properties for that UI to
 * read. Each setter except setSelectedTabBold stores its value and calls revalidate so the layout
 * is redone.
 */
package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.swing.plaf.AztecTabbedPaneUI;

import java.awt.Color;

import javax.swing.JTabbedPane;

public class AztecTabbedPane extends JTabbedPane {

	/**
	 * The style of given tabbed pane.
	 */
	public enum Style{
		DOUBLE_BORDERED_TABS,

		TABS_OVER_OUTER_BORDER,

		GROUPING_HEADER_PANEL
	}

	/**
	 * Every constructor sets the component name, installs the UI and then, where given, the style
	 * and tab placement.
	 */
	public AztecTabbedPane(String name) {
		setName(name);
		initialize();
	}

	public AztecTabbedPane(String name, Style style) {
		setName(name);
		initialize();
		setStyle(style);
	}

	public AztecTabbedPane(String name, int tabPlacement) {
		super(tabPlacement);
		setName(name);
		initialize();
	}

	public AztecTabbedPane(String name, int tabPlacement, Style style) {
		super(tabPlacement);
		setName(name);
		initialize();
		setStyle(style);
	}

	public void setArcSize(int arcSize) {
		putClientProperty("AztecTabbedPaneUI.TAB_ARC_SIZE", arcSize);
		revalidate();
	}

	/**
	 * Unboxes the stored Integer, so it throws NullPointerException if no arc size was ever set;
	 * getBarThickness behaves the same way.
	 */
	public int getArcSize() {
		return (Integer)getClientProperty("AztecTabbedPaneUI.TAB_ARC_SIZE");
	}

	public void setStyle(Style style) {
		putClientProperty("AztecTabbedPaneUI.STYLE", style);
		revalidate();
	}

	public Style getStyle() {
		return (Style)getClientProperty("AztecTabbedPaneUI.STYLE");
	}

	public void setSelectionBarColour(Color colour) {
		putClientProperty("AztecTabbedPaneUI.SELECTION_BAR_COLOUR", colour);
		revalidate();
	}

	public Color getSelectionBarColour() {
		return (Color)getClientProperty("AztecTabbedPaneUI.SELECTION_BAR_COLOUR");
	}

	public void setRolloverBarColour(Color colour) {
		putClientProperty("AztecTabbedPaneUI.ROLLOVER_BAR_COLOUR", colour);
		revalidate();
	}

	public Color getRolloverBarColour() {
		return (Color)getClientProperty("AztecTabbedPaneUI.ROLLOVER_BAR_COLOUR");
	}

	public void setBarThickness(int barThickness){
		putClientProperty("AztecTabbedPaneUI.BAR_THICKNESS", barThickness);
		revalidate();
	}

	public int getBarThickness(){
		return (Integer)getClientProperty("AztecTabbedPaneUI.BAR_THICKNESS");
	}

	/**
	 * Uses the same key literal as setSelectedTabBold and also throws NullPointerException when
	 * the value was never set.
	 */
	public boolean isSelectedTabBold(){
		return (Boolean)getClientProperty("\u00c4ztecTabbedPaneUI.SELECTED_TAB_BOLD");
	}

	public void setSelectedTabBold(boolean isSelectedTabBold){
		putClientProperty("\u00c4ztecTabbedPaneUI.SELECTED_TAB_BOLD", isSelectedTabBold);
	}
	/**
	 * Called from every constructor so the custom UI is always installed.
	 */
	protected void initialize() {
		setUI(new AztecTabbedPaneUI());
	}
}
