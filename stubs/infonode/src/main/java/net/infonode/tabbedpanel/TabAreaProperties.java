// Stand-in for InfoNode's net.infonode.tabbedpanel.TabAreaProperties (not served by any package
// registry); here it also serves for the content panel.
package net.infonode.tabbedpanel;

import net.infonode.properties.gui.util.ComponentProperties;

/**
 * Component properties (background, border, insets) of one area of a TabbedPanel.
 */
public class TabAreaProperties {

	private final ComponentProperties mComponent = new ComponentProperties();

	public ComponentProperties getComponentProperties() {
		return mComponent;
	}
}
