/*
 * Per-well queries a grid renderer can use to draw a plate cell, each addressed by row and column:
 * omitted state, comment, sample name and color, biological group color, and per-probe names,
 * tasks, colors, dyes and quantities.
 */
package com.nortaro.sds.platform.plate.editor.newui;

import java.awt.Color;

public interface WellRendererDataProvider
{

    boolean isOmitted(int row, int columnIndex);

    boolean hasComment(int row, int column);

    String getComment(int row, int column);

    boolean hasSample(int row, int column);

    String getSampleName(int row, int column);

    Color getSampleColor(int row, int column);

    Color getBioGroupColor(int row, int column);

    boolean hasBioGroup(int row, int column);

    int getProbeCount(int row, int column);

    String[] getProbeNames(int row, int column);

    String[] getProbeTasks(int row, int column);

    Color[] getProbeColors(int row, int column);

    String[] getProbeDyes(int row, int column);

    double[] getProbeQuantities(int row, int column);

}
