// Stand-in for InfoNode's net.infonode.gui.hover.HoverEvent (not served by any package registry).
package net.infonode.gui.hover;

import java.util.EventObject;

/**
 * Tells a HoverListener that the mouse entered or left a component; the source is that component
 * (for a tab, the tab).
 */
public class HoverEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public HoverEvent(Object source) {
		super(source);
	}
}
