// Stand-in for InfoNode's net.infonode.util.Direction (not served by any package registry):
// only the direction the program uses.
package net.infonode.util;

/**
 * A direction, used for the side of a tabbed panel that holds the tabs.
 */
public final class Direction {

	/** Tabs in a column on the left of the content. */
	public static final Direction LEFT = new Direction();

	private Direction() {
	}
}
