/*
 * Supplies the amplification-related pieces a GEx experiment contributes to the platform. These
 * are an appendable Ct analysis command and an export factory, both fetched as beans from the
 * Spring context, an amplification plot panel for workflow views, an analysis-flag updater tied to
 * the TC protocol, and amplification plot images. Image generation either draws one untitled Ct
 * plot for the whole experiment or one plot per detector name. Those names are gathered from the
 * experiment's detectors and from both alleles of each marker. Each bean lookup calls buildContext
 * again instead of keeping a context.
 */
package com.nortaro.sds.experiment.gex.eclipse;

import com.nortaro.sds.experiment.gex.application.GExFactory;
import com.nortaro.sds.experiment.gex.report.AmplificationPlotImageProducer;
import com.nortaro.sds.experiment.gex.workflow.analysis.AmplificationPlotPanel;
import com.nortaro.sds.experiment.gex.workflow.analysis.ExperimentAmpPlotDataSource;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.AbstractAnalysisFlagUpdater;
import com.nortaro.sds.platform.experiment.service.IRTExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IWellResultProvider;
import com.nortaro.sds.platform.experiment.service.ImageBean;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.experimentworkflow.RtAnalysisWorkspacePanel;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.commons.chain.Command;

public class RTExperimentContributor implements IRTExperimentContributor
{
	public RTExperimentContributor()
	{	
	}
	
	/**
     * {@inheritDoc}
     */
	public String getFeatureID()
	{
		// Fixed identifier returned for this contributor.
		return "RT";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unused")
	public Command[] getAppendableAnalysisCommands()
	{
		// A one-element array holding the bean named CTAnalysisTask; the cast throws at run time
		// if the context holds another type under that name.
		return new Command[]
		{
			(Command) SDSApplicationContextFactory.buildContext().getBean("CTAnalysisTask")
		};
	}
	
	/**
	 * {@inheritDoc}
	 */
	public JComponent[] getExperimentComponents(final IExperiment experiment,
											    final GridSelectionModel selectionModel,
											    final ExperimentWorkflowStep step)
	{
	    // The panel runs in analysis mode only for the ANALYSIS step, and this overload always
	    // shows user controls.
	    AmplificationPlotPanel plot 
	    	= new AmplificationPlotPanel(experiment, selectionModel, 
	    								 step == ExperimentWorkflowStep.ANALYSIS, true);		
	    plot.setSelectedIcon(RtAnalysisWorkspacePanel.AMP_PLOT_SELECTED);
	    plot.setDeselectedIcon(RtAnalysisWorkspacePanel.AMP_PLOT_DESELECTED);
	    return new JComponent[]{plot};
	}
	
	/**
	 * {@inheritDoc}
	 */
	public JComponent[] getExperimentComponents(final IExperiment experiment,
											    final GridSelectionModel selectionModel,
											    final ExperimentWorkflowStep step,
											    final boolean isShowUserControls)
	{
	    // Same panel as the overload above, except that the caller decides whether user controls
	    // are shown.
	    AmplificationPlotPanel plot 
	    	= new AmplificationPlotPanel(experiment, selectionModel, 
	    								 step == ExperimentWorkflowStep.ANALYSIS, isShowUserControls);		
	    plot.setSelectedIcon(RtAnalysisWorkspacePanel.AMP_PLOT_SELECTED);
	    plot.setDeselectedIcon(RtAnalysisWorkspacePanel.AMP_PLOT_DESELECTED);
	    return new JComponent[]{plot};
	}
    
	/**
	 * {@inheritDoc}
	 */
    public String getResultPersisterName()
    {
        // Bean name of the result persister for this contributor.
        return "scAnalysisResultPersister";
    }
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unused")
	public IWellResultProvider getWellResultProvider(final IExperiment experiment)
	{
		// No per-well result provider is offered, so callers always receive null.
		return null;
	}
	
	public IExportFactory getExportFactory(final ExportType type)
	{
	    IExportFactory exportFactory = null;
	    // Only AMPLIFICATION_DATA gets a factory, looked up as a bean; every other type returns
	    // null, and a null type throws here.
	    if (type.equals(ExportType.AMPLIFICATION_DATA))
	    {
	        exportFactory = (IExportFactory) SDSApplicationContextFactory.buildContext().getBean("ampDataExportFactory");
	    }
	    
	    return exportFactory;
	}
	
	public void registerExperimentForUpdate(final IExperiment experiment, final boolean synchronizeImmediately)
    {
        // The updater is built with the flag set from GExFactory, and its override limits flag
        // adding to protocols with a data-collecting cycling stage.
        AbstractAnalysisFlagUpdater updator = new AbstractAnalysisFlagUpdater(experiment, GExFactory.newRTFlags())
        {
            // Flags apply only when a cycling stage collects data
            public boolean toAddFlags()
            {
                return mExperiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
            }
        };

        if (synchronizeImmediately)
        {
            // A synthetic STAGES change event with null old and new values is fed to the updater,
            // so it runs once now instead of waiting for the protocol to fire one.
            updator.propertyChange(new PropertyChangeEvent(experiment.getTCProtocol(), TCProtocol.STAGES, null, null));
        }
    }
	
	public Image generateAmpPlot(final IExperiment experiment,
	        final IRTExperimentContributor.AmpPlotType plotType,
	        final int width,
	        final int height)
	{
		Image img = null;
		
        // Source covering the whole experiment, drawn with the given plot type code.
        ExperimentAmpPlotDataSource ds = new ExperimentAmpPlotDataSource(experiment);
        ds.setPlotType(plotType.getCode());
        img = AmplificationPlotImageProducer.getAmpPlotImage(ds, width, height);

		return (img);
	}
	
	private Image generateAmpPlot(final IExperiment experiment,
	        final IRTExperimentContributor.AmpPlotType plotType,
       		final String detectorName,
            final int width,
            final int height)
	{
		Image img = null;
		
        // Source limited to one detector, so each image shows only that detector's data.
        ExperimentAmpPlotDataSource ds = new ExperimentAmpPlotDataSource(experiment, detectorName);
        ds.setPlotType(plotType.getCode());
        
        // Note we set the title to be the detector name
        ds.getPlotProperties().setTitle(detectorName);
        img = AmplificationPlotImageProducer.getAmpPlotImage(ds, width, height);

		return (img);
	}
	
	public List<ImageBean> generateAmpPlots(final IExperiment experiment,
						            final IRTExperimentContributor.AmpPlotType plotType,
						            final int width,
						            final int height)
	{
		ArrayList<ImageBean> imgList = new ArrayList<ImageBean>();
		
		
		// the Ct plot type produces a single multicomponent plot -- else
		// we produce one plot per detector for the experiment
		final int plotTypeCode = plotType.getCode();
		// For CT_PLOT the result is one image named "". Any other type gives one image per
		// detector name. For example, detectors A and B plus a marker whose alleles use B and C
		// give three images named A, B and C.
		if (AbstractAmpPlotDataSource.CT_PLOT == plotTypeCode)
		{
	        ExperimentAmpPlotDataSource ds = new ExperimentAmpPlotDataSource(experiment);
	        ds.setPlotType(plotType.getCode());

	        // This multicomponent plot should not be titled
	        ds.getPlotProperties().setTitle("");
	        final Image img = AmplificationPlotImageProducer.getAmpPlotImage(ds, width, height);
	        imgList.add(new ImageBean("", img));		
		}
		else
		{
			for (final String detectorName : getListOfDetectorNamesToPlot(experiment))
			{
				// Each per-detector image is titled with its detector name through the private
				// overload.
				final Image img = generateAmpPlot(experiment, plotType, detectorName, width, height);
				imgList.add(new ImageBean(detectorName, img));
			}
		}
		
		return (imgList);
	}
	
	private static List<String> getListOfDetectorNamesToPlot(final IExperiment experiment)
	{
		// A set removes names shared between detectors and marker alleles before the list is
		// built.
		final Set<String> detectorNameSet = new HashSet<String>();
		final List<IDetector> detectorList = experiment.getDetectors();
		final List<IMarker> markerList = experiment.getMarkers();
		
		for (final IDetector detector : detectorList)
		{
			detectorNameSet.add(detector.getName());
		}
		for (final IMarker marker : markerList)
		{
			// Each marker is expected to have two alleles, each with a detector; a missing one
			// throws here.
			final IDetector detector1 = marker.getAllele1().getDetector();
			final IDetector detector2 = marker.getAllele2().getDetector();
			detectorNameSet.add(detector1.getName());
			detectorNameSet.add(detector2.getName());
		}
		
		final List<String> detectorNameList = new ArrayList<String>(detectorNameSet);
		// Names are sorted in natural String order, which is case-sensitive, so the image order is
		// stable across calls.
		Collections.sort(detectorNameList);
		return (detectorNameList);
	}
}
