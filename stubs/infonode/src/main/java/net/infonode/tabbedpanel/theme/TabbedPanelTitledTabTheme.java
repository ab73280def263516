// Stand-in for InfoNode's net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme (not served by
// any package registry).
package net.infonode.tabbedpanel.theme;

import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;

/**
 * A look for a TabbedPanel and its TitledTabs, given as properties to use as super objects.
 */
public abstract class TabbedPanelTitledTabTheme {

	public abstract TabbedPanelProperties getTabbedPanelProperties();

	public abstract TitledTabProperties getTitledTabProperties();
}
