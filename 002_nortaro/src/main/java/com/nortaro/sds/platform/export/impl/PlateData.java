/*
 * Holds a plate for export and returns it as the content object. The content stays null until
 * setPlate is called.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.plate.IPlate;

public class PlateData extends AbstractExportData {
    private IPlate plate = null;

    public Object getContent() {
        return plate;
    }

    /**
     * @param plate
     *            the plate to set
     */
    public void setPlate(IPlate plate) {
        this.plate = plate;
    }
}
