/*
 * Entry point for PowerPoint export of "MC" experiments. It creates the configuration view and the
 * slide generator. It also holds the two plot panels that the generator later turns into images.
 * Those panels are set from outside, read when slides are generated, and cleared in
 * experimentClosed.
 */
package com.nortaro.sds.experiment.meltingcurve.powerpoint;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.DissociationCurvePlotPanel;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.powerpoint.PowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;

import java.awt.Component;

public class MCPowerPointToolkit implements PowerPointToolkit
{
    private Component rawDisPlotcomp;
    private DissociationCurvePlotPanel setDisPlot;
    
    // singleton
    private static MCPowerPointToolkit instance;
    
    /**
     * Lazily creates one shared instance on first call and returns it on every later call.
     */
    public static MCPowerPointToolkit getInstance()
    {
        if (instance == null)
        {
            instance = new MCPowerPointToolkit();
        }
        
        return instance;
    }
    
    public boolean isSubjectSupported(Object subject)
    {
        if (subject instanceof IExperiment)
        {
            IExperiment experiment = (IExperiment)subject;
            return experiment.getExperimentType().getID().equals("MC");
        }
        else
        {
            return false;
        }
	}

	/**
	 * The generator receives the toolkit returned by the experiment, not necessarily this object,
	 * so the plot panels must be registered on that toolkit.
	 */
	public PowerPointGenerator createPowerPointGenerator(Object subject)
	{
        IExperiment experiment = (IExperiment) subject;
        return new MCPowerPointGenerator(experiment,
            (MCPowerPointToolkit) experiment.getPowerPointToolkit());
	}

    public PowerPointConfigurationView createPowerPointConfigurationView(Object subject)
    {
        MCPowerPointConfiguration config = new MCPowerPointConfiguration();
        IExperiment experiment = (IExperiment)subject;
        // Until the run is complete and final analysis has finished, the plot slide is turned off
        // and its checkbox cannot be enabled.
        if (!isExperimentCompleted(experiment))
        {
            config.setShowMeltCurvePlot(false);
            config.setEnableMeltCurvePlot(false);
        }
        
        MCPowerPointConfigurationView view = new MCPowerPointConfigurationView(config);
        
        return view;
    }
    
    private boolean isExperimentCompleted(IExperiment experiment) {
        return experiment.getRunState().equals(RunState.COMPLETE)
            && experiment.isFinalAnalysisCompleted();
    }
    
    public Component getRawDisPlotPanel() 
    {
        return rawDisPlotcomp;
    }
    
    public void setRawDisPlotPanel(Component plot)
    {
        rawDisPlotcomp = plot;
    }
    
    public DissociationCurvePlotPanel getDisPlotPanel() 
    {
        return setDisPlot;
    }
    
    public void setDisPlotPanel(DissociationCurvePlotPanel plot)
    {
        setDisPlot = plot;
    }

    /**
     * Drops both panel references, so a generator created afterwards gets null panels until new
     * ones are set.
     */
    public void experimentClosed()
    {
        rawDisPlotcomp = null;
        setDisPlot = null;
    }

}
