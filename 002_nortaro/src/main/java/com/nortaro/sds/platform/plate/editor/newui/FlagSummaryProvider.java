/*
 * Reports, for a single plate well, whether it was omitted by hand or by filtering and how many
 * flags it carries. Each row-and-column method turns the position into a plate index with toIndex
 * and calls its index overload, so both forms read the same well from the experiment's current
 * plate.
 */
package com.nortaro.sds.platform.plate.editor.newui;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IWell;

public class FlagSummaryProvider
{

    private IExperiment experiment;

    public FlagSummaryProvider( IExperiment experiment )
    {
        this.experiment = experiment;
    }

    public boolean isOmitted( int row, int column )
    {
        return isOmitted( experiment.getPlate().toIndex( row, column ) );
    }

    public boolean isOmitted( int wellIndex )
    {
        IWell well = experiment.getPlate().getWell( wellIndex );
        return well.isOmittedManually();
    }

    public boolean isOmittedByFiltering( int row, int column )
    {
        return isOmittedByFiltering( experiment.getPlate().toIndex( row, column ) );
    }

    public boolean isOmittedByFiltering( int wellIndex )
    {
        IWell well = experiment.getPlate().getWell( wellIndex );
        return well.isOmittedByFiltering();
    }

    public int getNumberOfFlags( int row, int column )
    {
        return getNumberOfFlags( experiment.getPlate().toIndex( row, column ) );
    }

    public int getNumberOfFlags( int wellIndex )
    {
        IWell well = experiment.getPlate().getWell( wellIndex );
        // The count is the size of the well's flag collection, so a well with no flags gives 0.
        return well.getFlags().size();
    }

    protected IExperiment getExperiment()
    {
        return experiment;
    }

}
