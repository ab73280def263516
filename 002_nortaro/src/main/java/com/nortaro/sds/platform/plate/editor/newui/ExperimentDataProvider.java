/*
 * Answers a well renderer's per-well questions by looking up the well at a row and column in the
 * experiment's plate on each call. Nothing is cached, so later changes to the experiment show on
 * the next query. Sample-based answers return null, or false, when the well has no sample. Probe
 * answers return arrays built from the well's detector tasks in the same order, so index i in
 * every array refers to the same task and each array's length equals getProbeCount.
 */
package com.nortaro.sds.platform.plate.editor.newui;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.sample.ISample;

import java.awt.Color;
import java.text.DecimalFormat;

public class ExperimentDataProvider implements WellRendererDataProvider
{

    /**
     * Formats with at most two fraction digits and no trailing zeros; for example, 3.14159 becomes
     * "3.14" and 2.5 stays "2.5".
     */
    public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat( "###.##" );

    private IExperiment experiment;

    public ExperimentDataProvider( IExperiment experiment )
    {
        this.experiment = experiment;
    }

    protected IExperiment getExperiment()
    {
        return experiment;
    }

    public boolean isOmitted( int row, int column )
    {
        return getExperiment().getPlate().getWell( row, column ).isOmittedManually();
    }

    public boolean hasComment( int row, int column )
    {
        String comment = getExperiment().getPlate().getWell( row, column ).getComment();
        // Both a null comment and an empty comment count as no comment.
        return ( comment != null && comment.length() > 0 );
    }

    public String getComment( int row, int column )
    {
        return getExperiment().getPlate().getWell( row, column ).getComment();
    }

    public boolean hasSample( int row, int column )
    {
        return getExperiment().getPlate().getWell( row, column ).getSample() != null;
    }

    public String getSampleName( int row, int column )
    {
        ISample sample = getExperiment().getPlate().getWell( row, column ).getSample();
        if( sample != null )
        {
            return sample.getName();
        }
        return null;
    }

    public Color getSampleColor( int row, int column )
    {
        ISample sample = getExperiment().getPlate().getWell( row, column ).getSample();
        if( sample != null )
        {
            return sample.getColor();
        }
        return null;
    }

    public Color getBioGroupColor( int row, int column )
    {
        ISample sample = getExperiment().getPlate().getWell( row, column ).getSample();
        if( sample != null )
        {
            return sample.getBioGroupColor();
        }
        return null;
    }

    public boolean hasBioGroup( int row, int column )
    {
        ISample sample = getExperiment().getPlate().getWell( row, column ).getSample();
        if( sample != null )
        {
            // A sample counts as grouped only if its group name is non-null.
            return sample.getBioGroupName() != null;
        }
        return false;
    }

    public int getProbeCount( int row, int column )
    {
        DetectorTask[] detectorTasks = getExperiment().getPlate().getWell( row, column ).getDetectorTasks();
        // A well with no detector tasks gives 0, and each probe array method then returns an empty
        // array.
        return detectorTasks.length;
    }

    public String[] getProbeNames( int row, int column )
    {
        DetectorTask[] detectorTasks = getExperiment().getPlate().getWell( row, column ).getDetectorTasks();
        int probeCount = detectorTasks.length;
        String[] names = new String[probeCount];
        for( int i = 0; i < probeCount; i++ )
        {
            // Names come from each task's detector, so a well with two tasks yields two names in
            // task order.
            names[i] = detectorTasks[i].getDetector().getName();
        }
        return names;
    }

    public String[] getProbeTasks( int row, int column )
    {
        DetectorTask[] detectorTasks = getExperiment().getPlate().getWell( row, column ).getDetectorTasks();
        int probeCount = detectorTasks.length;
        String[] tasks = new String[probeCount];
        for( int i = 0; i < probeCount; i++ )
        {
            tasks[i] = detectorTasks[i].getTask();
        }
        return tasks;
    }

    public Color[] getProbeColors( int row, int column )
    {
        DetectorTask[] detectorTasks = getExperiment().getPlate().getWell( row, column ).getDetectorTasks();
        int probeCount = detectorTasks.length;
        Color[] colors = new Color[probeCount];
        for( int i = 0; i < probeCount; i++ )
        {
            colors[i] = detectorTasks[i].getDetector().getColor();
        }
        return colors;
    }

    public String[] getProbeDyes( int row, int column )
    {
        DetectorTask[] detectorTasks = getExperiment().getPlate().getWell( row, column ).getDetectorTasks();
        int probeCount = detectorTasks.length;
        String[] dyes = new String[probeCount];
        for( int i = 0; i < probeCount; i++ )
        {
            dyes[i] = detectorTasks[i].getDetector().getDyeNames();
        }
        return dyes;
    }

    public double[] getProbeQuantities( int row, int column )
    {
        DetectorTask[] detectorTasks = getExperiment().getPlate().getWell( row, column ).getDetectorTasks();
        int probeCount = detectorTasks.length;
        double[] quantities = new double[probeCount];
        for( int i = 0; i < probeCount; i++ )
        {
            // Only tasks whose name is exactly "STANDARD", matched case-sensitively, carry a
            // quantity.
            if( "STANDARD".equals( detectorTasks[i].getTask() ) )
            {
                quantities[i] = detectorTasks[i].getConcentration();
            }
            else
            {
                // Double.MIN_VALUE is the smallest positive double, not a negative number, so a
                // task without a quantity holds a tiny positive value. For a STANDARD task with
                // concentration 100 followed by any other task, the result is [100.0,
                // Double.MIN_VALUE].
                quantities[i] = Double.MIN_VALUE;
            }
        }
        return quantities;
    }

}
