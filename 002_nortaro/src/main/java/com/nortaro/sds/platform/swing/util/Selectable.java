/*
 * Declares the contract for a component that can be selected and deselected, notify its registered
 * selection listeners, and carry an action command string.
 */
package com.nortaro.sds.platform.swing.util;

public interface Selectable
{
    public void addSelectionListener(SelectionListener listener);


    public void setSelected(boolean isSelected);


    public boolean isSelected();


    public void notifySelectionListeners();


    public void removeSelectionListener(SelectionListener listener);


    public void setActionCommand(String command);


    public String getActionCommand();
}
