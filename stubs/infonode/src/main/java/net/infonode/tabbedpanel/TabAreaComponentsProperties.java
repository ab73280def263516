// Stand-in for InfoNode's net.infonode.tabbedpanel.TabAreaComponentsProperties (not served by any
// package registry). The tab area of this stand-in holds no extra components (scroll or close
// buttons), so these settings have nothing to act on; they are kept for the callers.
package net.infonode.tabbedpanel;

import net.infonode.properties.gui.util.ComponentProperties;

/**
 * Properties of the extra components of a tab area.
 */
public class TabAreaComponentsProperties {

	private final ComponentProperties mComponent = new ComponentProperties();

	public ComponentProperties getComponentProperties() {
		return mComponent;
	}

	/** Whether the extra components stretch to the tab area's size. */
	public void setStretchEnabled(boolean enabled) {
	}
}
