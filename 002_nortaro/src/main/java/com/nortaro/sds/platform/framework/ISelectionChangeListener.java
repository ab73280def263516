package com.nortaro.sds.platform.framework;

import java.util.EventListener;

/**
 * <p>This class is a listener for the <code>SelectionChangeEvent</code></p>
 * 
 * 
 */
public interface ISelectionChangeListener extends EventListener{

	
	/**
	 * The state of the ISelectable Object that originated the <code>SelectionChangeEvent</code> has changed.
	 * @param event
	 */
	public void selectionChanged(SelectionChangeEvent event);
	
}
