// Stand-in for InfoNode's net.infonode.tabbedpanel.TabStateChangedEvent (not served by any
// package registry).
package net.infonode.tabbedpanel;

/**
 * A change of the selected (or highlighted) tab of a tabbed panel: getTab is the tab whose state
 * changed, getPreviousTab and getCurrentTab the tabs before and after (either may be null).
 */
public class TabStateChangedEvent extends TabEvent {

	private static final long serialVersionUID = 1L;

	private final Tab mPrevious;
	private final Tab mCurrent;

	public TabStateChangedEvent(Object source, Tab tab, Tab previousTab, Tab currentTab) {
		super(source, tab);
		mPrevious = previousTab;
		mCurrent = currentTab;
	}

	public Tab getPreviousTab() {
		return mPrevious;
	}

	public Tab getCurrentTab() {
		return mCurrent;
	}
}
