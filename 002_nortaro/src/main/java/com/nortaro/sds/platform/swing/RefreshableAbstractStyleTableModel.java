package com.nortaro.sds.platform.swing;

import com.jidesoft.grid.AbstractStyleTableModel;

/**
 * This class represents a table model which allows an external agent to tell it to refresh whatever
 * cache it maintains of the underlying data source.
 */
public abstract class RefreshableAbstractStyleTableModel extends AbstractStyleTableModel {
    /**
     * Some tables pull information from a separate source (such as file, set, ...). These tables may
     * cache the values, and may periodically want to refresh their caches.
     */
    public abstract void refresh();
}
