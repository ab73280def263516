// Stand-in for InfoNode's net.infonode.tabbedpanel.theme.BlueHighlightTheme (not served by any
// package registry).
package net.infonode.tabbedpanel.theme;

import java.awt.Color;

import javax.swing.BorderFactory;

import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;

/**
 * A plain theme that marks the highlighted (selected) tab with a blue background and draws a thin
 * grey line around the content panel.
 */
public class BlueHighlightTheme extends TabbedPanelTitledTabTheme {

	private final TabbedPanelProperties mTabbedPanel = new TabbedPanelProperties();
	private final TitledTabProperties mTitledTab = new TitledTabProperties();

	public BlueHighlightTheme() {
		mTitledTab.getHighlightedProperties().getComponentProperties().setBackgroundColor(new Color(143, 171, 218));
		mTabbedPanel.getContentPanelProperties().getComponentProperties()
				.setBorder(BorderFactory.createLineBorder(Color.GRAY));
	}

	public TabbedPanelProperties getTabbedPanelProperties() {
		return mTabbedPanel;
	}

	public TitledTabProperties getTitledTabProperties() {
		return mTitledTab;
	}
}
