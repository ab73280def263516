/*
 * Lets a plot hide unselected wells and report that setting.
 */
package com.nortaro.watt.ui.rqmanager.plot;

public interface IHidePlotData {
    public void hideUnselectedWellsInPlot(boolean toHide);

    public boolean isHideUnselectedWellsInPlot();
}
