/*
 * Read-only source of per-well values for the genotyping well renderer, addressed by plate row and
 * column. The array getters return one entry per marker in the well, and the allele, dye and assay
 * getters take that marker's index i.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import java.awt.Color;

public interface GTWellRendererDataProvider {

    public boolean isOmitted(int row, int col);

    public boolean hasComment(int row, int col);

    public String getComment(int row, int col);

    public boolean hasSample(int row, int col);

    public String getSampleName(int row, int col);


    public Color getSampleColor(int _row, int _col);

    public Color getBioGroupColor(int _row, int _col);


    public int getMarkerCount(int _row, int _col);

    public String[] getMarkerNames(int row, int col);

    public String[] getMarkerTasks(int _row, int _col);

    public Color[] getMarkerColors(int _row, int _col);

    public String getAllele1Dyes(int _row, int _col, int i);

    public String getAllele2Dyes(int _row, int _col, int i);

    public String getAllele1Name(int _row, int _col, int i);

    public String getAllele2Name(int _row, int _col, int i);

    public String getAssayID(int _row, int _col, int i);

}
