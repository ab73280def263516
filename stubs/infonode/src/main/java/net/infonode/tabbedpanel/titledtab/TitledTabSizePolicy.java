// Stand-in for InfoNode's net.infonode.tabbedpanel.titledtab.TitledTabSizePolicy (not served by
// any package registry).
package net.infonode.tabbedpanel.titledtab;

/**
 * How titled tabs are sized: INDIVIDUAL_SIZE gives each tab its own preferred size, which is how
 * the tabs of this stand-in are always laid out.
 */
public final class TitledTabSizePolicy {

	public static final TitledTabSizePolicy INDIVIDUAL_SIZE = new TitledTabSizePolicy();

	private TitledTabSizePolicy() {
	}
}
