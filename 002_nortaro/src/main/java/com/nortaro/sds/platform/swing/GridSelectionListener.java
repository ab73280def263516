package com.nortaro.sds.platform.swing;

import java.util.EventListener;

/**
 * Listener notified when a grid selection changes.
 */
public interface GridSelectionListener extends EventListener {

    /**
     * When the value of a selection changes, a GridSelectionEvent is fired.
     *
     * @param event the GridSelectionEvent that characterizes the change.
     */
    public void valueChanged(GridSelectionEvent event);
}
