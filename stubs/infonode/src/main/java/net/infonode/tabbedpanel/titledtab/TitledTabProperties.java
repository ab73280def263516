// Stand-in for InfoNode's net.infonode.tabbedpanel.titledtab.TitledTabProperties (not served by
// any package registry).
package net.infonode.tabbedpanel.titledtab;

import net.infonode.gui.hover.HoverListener;

/**
 * The look of a TitledTab in its normal, highlighted (selected) and disabled states, and the
 * listener told when the mouse enters or leaves the tab. Values not set come from the properties
 * given to addSuperObject (a theme's).
 */
public class TitledTabProperties {

	private final TitledTabStateProperties mNormal = new TitledTabStateProperties();
	private final TitledTabStateProperties mHighlighted = new TitledTabStateProperties();
	private final TitledTabStateProperties mDisabled = new TitledTabStateProperties();
	private HoverListener mHoverListener;

	public void addSuperObject(TitledTabProperties defaults) {
		mNormal.getComponentProperties().addSuperObject(defaults.mNormal.getComponentProperties());
		mHighlighted.getComponentProperties().addSuperObject(defaults.mHighlighted.getComponentProperties());
		mDisabled.getComponentProperties().addSuperObject(defaults.mDisabled.getComponentProperties());
		if (mHoverListener == null) mHoverListener = defaults.mHoverListener;
	}

	public TitledTabStateProperties getNormalProperties() {
		return mNormal;
	}

	public TitledTabStateProperties getHighlightedProperties() {
		return mHighlighted;
	}

	public TitledTabStateProperties getDisabledProperties() {
		return mDisabled;
	}

	/** Tabs of this stand-in are always sized individually. */
	public void setSizePolicy(TitledTabSizePolicy policy) {
	}

	/** Tabs of this stand-in never raise the highlighted tab, as with 0 pixels. */
	public void setHighlightedRaised(int pixels) {
	}

	public void setHoverListener(HoverListener listener) {
		mHoverListener = listener;
	}

	HoverListener getHoverListener() {
		return mHoverListener;
	}
}
