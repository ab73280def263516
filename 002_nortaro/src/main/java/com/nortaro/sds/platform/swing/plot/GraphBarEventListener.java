package com.nortaro.sds.platform.swing.plot;

import java.util.EventListener;

/**
 * Both drag-progress and release events arrive through the one method; use getEventType() to tell
 * them apart.
 */
public interface GraphBarEventListener extends EventListener{

	/**
	 * Any time any bar is changed, this event is fired.
	 * <p>
	 * There are two types of this event, defined by the public static final
	 * members of GraphBarEvent:
	 * <OL>
	 *   <LI>BAR_CHANGED -- to denote the finishing (i.e. BUTTON_RELEASED)
	 *                      after a drag.</li>
	 *   <LI>BAR_CHANGED_DRAGGING -- to denote that we are in the thick
	 *                               of things during a drag of any
	 *                               item.</li>
	 * </OL>
	 */
	  public void handleGraphBarEvent(GraphBarEvent e);
}
