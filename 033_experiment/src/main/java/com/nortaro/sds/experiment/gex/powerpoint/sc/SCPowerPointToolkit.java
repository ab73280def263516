/*
 * Connects SC experiments to PowerPoint export. It accepts experiments whose type ID is "sc",
 * builds the options view and builds the slide generator. For the view it makes a new
 * configuration and turns off both chart options unless the run is complete and final analysis is
 * done. It also holds two chart printers that other code stores through the setters and the
 * generator reads back. experimentClosed clears them.
 */
package com.nortaro.sds.experiment.gex.powerpoint.sc;

import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.powerpoint.PowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;

public class SCPowerPointToolkit implements PowerPointToolkit {

    private ChartPrinter scPlotcomp;
    private ChartPrinter ampPlotcomp;
    /**
     * This is created on the first getInstance call and shared after that.
     */
    private static SCPowerPointToolkit instance;

    public static SCPowerPointToolkit getInstance(){
        if(instance == null) {
            instance = new SCPowerPointToolkit();
        }
        
        return instance;
    }
    
    @Override
    public boolean isSubjectSupported(Object subject) {
        // Any subject that is not an experiment is unsupported. The create methods cast without
        // checking, so callers check support first.
        if (subject instanceof IExperiment) {
            IExperiment experiment = (IExperiment) subject;
            return experiment.getExperimentType().getID().equals("sc");
        }

        return false;
    }

    @Override
    public PowerPointGenerator createPowerPointGenerator(Object subject) {
        IExperiment experiment = (IExperiment) subject;
        // The generator gets the experiment's own toolkit, not necessarily this one, so its chart
        // images come from the printers stored on that instance. The cast fails if the experiment
        // returns another toolkit type.
        return new SCPowerPointGenerator(experiment, (SCPowerPointToolkit)experiment.getPowerPointToolkit());
    }

    @Override
    public PowerPointConfigurationView createPowerPointConfigurationView(Object subject) {
        // Each call starts from a new configuration with every flag true, so choices from an
        // earlier export are not kept.
        SCPowerPointConfiguration config = new SCPowerPointConfiguration();
        IExperiment experiment = (IExperiment)subject;
        // Both the enable and show flags are cleared, so the options appear unchecked and the
        // generator makes no chart slides for them.
        if(!isExperimentCompleted(experiment)) {
            // disable amplicon plot and standard plot if the experiment run is not completed.
            config.setEnableAmplificationPlot(false);
            config.setShowAmplificationPlot(false);
            
            config.setEnableStandardPlot(false);
            config.setShowStandardPlot(false);
        }
        SCPowerPointConfigurationView view = new SCPowerPointConfigurationView(config);
        return view;
    }

    private boolean isExperimentCompleted(IExperiment experiment){
        // The run must be complete and the final analysis done. A completed run without final
        // analysis still counts as not completed.
        return experiment.getRunState().equals(RunState.COMPLETE) && experiment.isFinalAnalysisCompleted();
    }
    
    public ChartPrinter getSCPlotPanel() {
        return this.scPlotcomp;
    }
    
    public void setSCPlotPanel(ChartPrinter plot) {
        this.scPlotcomp = plot;
    }
    
    public ChartPrinter getAmpPlotPanel() {
        return this.ampPlotcomp;
    }
    
    public void setAmpPlotPanel(ChartPrinter plot) {
        this.ampPlotcomp = plot;
    }
    
    /**
     * Until new printers are set, the generator builds chart slides with null images.
     */
    public void experimentClosed() {
        // clean chart printers when experiment is closed
        this.ampPlotcomp = null;
        this.scPlotcomp = null;
    }
}
