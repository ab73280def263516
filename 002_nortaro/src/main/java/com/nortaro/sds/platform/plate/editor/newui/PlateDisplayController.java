package com.nortaro.sds.platform.plate.editor.newui;

/** Allows the well display to be controlled in the layout editor */
public interface PlateDisplayController
{
    /** Respond to changes in display options */
    void displayOptionsChanged();

    /** Fit the plate to the current bounds */
    void fitToSize();

    /** Zooms in on the plate */
    void zoomIn();

    /** Zooms out on the plate */
    void zoomOut();

    /** Displays the color legend */
    void displayLegend();
}
