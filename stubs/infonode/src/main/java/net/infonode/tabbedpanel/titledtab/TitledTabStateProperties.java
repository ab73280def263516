// Stand-in for InfoNode's net.infonode.tabbedpanel.titledtab.TitledTabStateProperties (not served
// by any package registry).
package net.infonode.tabbedpanel.titledtab;

import net.infonode.properties.gui.util.ComponentProperties;

/**
 * The look of a titled tab in one state (normal, highlighted or disabled).
 */
public class TitledTabStateProperties {

	private final ComponentProperties mComponent = new ComponentProperties();

	public ComponentProperties getComponentProperties() {
		return mComponent;
	}
}
