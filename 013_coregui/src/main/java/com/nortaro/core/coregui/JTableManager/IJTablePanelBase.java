/*
 * Declares the callback through which a table panel receives replacement rows.
 */
package com.nortaro.core.coregui.JTableManager;

public interface IJTablePanelBase {
	abstract public void updateListPanel(Object[] objects);
}
