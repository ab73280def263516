// Stand-in for InfoNode's net.infonode.tabbedpanel.TabbedPanelProperties (not served by any
// package registry).
package net.infonode.tabbedpanel;

import net.infonode.util.Direction;

/**
 * The look of a TabbedPanel: side and spacing of the tabs, and the component properties of the
 * tab area and of the content panel. Values not set come from the properties given to
 * addSuperObject (a theme's).
 */
public class TabbedPanelProperties {

	private final TabAreaProperties mTabArea = new TabAreaProperties();
	private final TabAreaComponentsProperties mTabAreaComponents = new TabAreaComponentsProperties();
	private final TabAreaProperties mContentPanel = new TabAreaProperties();
	private Direction mOrientation;
	private Integer mTabSpacing;

	public void addSuperObject(TabbedPanelProperties defaults) {
		mTabArea.getComponentProperties().addSuperObject(defaults.mTabArea.getComponentProperties());
		mTabAreaComponents.getComponentProperties().addSuperObject(defaults.mTabAreaComponents.getComponentProperties());
		mContentPanel.getComponentProperties().addSuperObject(defaults.mContentPanel.getComponentProperties());
		if (mOrientation == null) mOrientation = defaults.mOrientation;
		if (mTabSpacing == null) mTabSpacing = defaults.mTabSpacing;
	}

	public TabAreaProperties getTabAreaProperties() {
		return mTabArea;
	}

	public TabAreaComponentsProperties getTabAreaComponentsProperties() {
		return mTabAreaComponents;
	}

	public TabAreaProperties getContentPanelProperties() {
		return mContentPanel;
	}

	public void setTabAreaOrientation(Direction direction) {
		mOrientation = direction;
	}

	/** Null means the default: tabs in a row on top. */
	Direction getTabAreaOrientation() {
		return mOrientation;
	}

	/** Gap in pixels between neighbouring tabs. */
	public void setTabSpacing(int spacing) {
		mTabSpacing = Integer.valueOf(spacing);
	}

	int getTabSpacing() {
		return mTabSpacing == null ? 0 : mTabSpacing.intValue();
	}
}
