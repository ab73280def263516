/*
 * Supplies the colour PlatePreview paints for the well at a zero-based row and column.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import java.awt.Color;

public interface PlatePreviewDataProvider
{
    Color getColor(int row, int column);
}
