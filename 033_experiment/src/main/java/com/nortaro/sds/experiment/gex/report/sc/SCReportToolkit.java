/*
 * Plugs the sc experiment report into the reporting framework: it accepts only experiments whose
 * type ID is sc, creates an SCReportGenerator for them, and builds the configuration view whose
 * defaults depend on the protocol.
 */
package com.nortaro.sds.experiment.gex.report.sc;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

public class SCReportToolkit implements ReportToolkit 
{
    private IExperiment  mExperiment;

    @Override
    public boolean isSubjectSupported( Object subject ) 
    {
        boolean result = false;
        
        if ( subject instanceof IExperiment )
        {
            IExperiment experiment = (IExperiment)subject;
            result = experiment.getExperimentType().getID().equals( "sc" );
        }
        
        return result;
    }

    @Override
    public ReportGenerator createReportGenerator( Object subject ) 
    {
        // The cast is unchecked, so a subject other than an IExperiment throws ClassCastException;
        // isSubjectSupported is the check for this.
        IExperiment experiment = (IExperiment)subject;
        
        return new SCReportGenerator( experiment );
    }

    @Override
    public ReportConfigurationView createReportConfigurationView( Object subject ) 
    {
        IExperiment experiment = (IExperiment)subject;
        
        // Amplification data exists only when a cycling stage collects data; both amplification
        // plot options start switched off.
        boolean hasAmpData = experiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
        SCReportConfiguration  config = new SCReportConfiguration ( hasAmpData );
        config.setShowAmpPlot_Rn(false);
        config.setShowAmpPlot_Ct(false);
        
        SCReportConfigurationView view = new SCReportConfigurationView (config, experiment);
        
        return view;
    }
    
    public void setExperiment(IExperiment experiment) {
        mExperiment = experiment;
    }

}
