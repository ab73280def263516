/*
 * Turns a melt-curve experiment into PowerPoint slide contents, as chosen in the configuration.
 * The plate grid slide is drawn from the experiment's plate. The dissociation plot slide uses the
 * panel kept by the toolkit given at construction, so that panel must have been registered there
 * first.
 */
package com.nortaro.sds.experiment.meltingcurve.powerpoint;

import com.nortaro.sds.experiment.meltingcurve.workflow.MCExperimentDataProvider;
import com.nortaro.sds.experiment.meltingcurve.workflow.MCPlateWellRenderer;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.swing.ImageUtil;
import com.nortaro.sds.platform.experimentworkflow.DissociationCurvePlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.powerpoint.AbstractPowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.sds.platform.report.MCPlotImageProducer;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class MCPowerPointGenerator extends AbstractPowerPointGenerator
{
    private I18nHelper i18n = new I18nHelper(MCPowerPointGenerator.class);
    private MCPlotImageProducer mcPlotProducer;
    private MCPowerPointToolkit mcToolkit;
    
	public MCPowerPointGenerator(IExperiment experiment, MCPowerPointToolkit toolkit)
	{
	    super(experiment);
	    mcPlotProducer = new MCPlotImageProducer(experiment);
	    mcToolkit = toolkit;
	}
	
	/**
	 * Slides are added as plate grid first and then melt curve plot. A summary slide is requested
	 * only when at least one slide was chosen, and when one is returned it is inserted at index 0,
	 * ahead of the others.
	 */
	public java.util.List<SlideContent> generateSlides(PowerPointConfiguration config) throws Exception
	{
	    MCPowerPointConfiguration theConfig = (MCPowerPointConfiguration) config;
	    
		List<SlideContent> slides = new ArrayList<SlideContent>();
		
		// first the plate grid slide
		if (theConfig.isShowPlateGrid())
		{
		    slides.add(createPlateGridSlide());
		}
		
		// now the melt curve plot
		if (theConfig.isShowMeltCurvePlot())
		{
		    slides.addAll(createMeltCurvePlotSlides());
		}
		
		// summary slide must be put at top if it applies
		if (!slides.isEmpty())
		{
		    SlideContent summarySlide = createSummarySlide(); 
		    if (summarySlide != null)
		    {
		        slides.add(0, summarySlide);
		    }
		}
		
		return slides;
	}

    private SlideContent createPlateGridSlide()
    {
        // 1. create plate grid image
        int cols = super.experiment.getPlate().getColumns();
        int rows = super.experiment.getPlate().getRows();
        // The renderer draws each well from the experiment's data and flag summaries. The image is
        // sized by the plate's row and column counts.
        MCExperimentDataProvider dataProvider = new MCExperimentDataProvider(super.experiment);
        GridWellRenderer gridRenderer = new MCPlateWellRenderer(dataProvider, 
            new FlagSummaryProvider(super.experiment));
        BufferedImage image = 
            PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, cols, experiment.getPlate());
        
        // 2. create the plate grid slide
        SlideContent slide =
            new SlideContent(i18n.getMessage("PLATE_GRID_SECTION"), 
                StringUtils.truncateStringValue(getExperimentName()),
                image);
        
        return slide;
    }
    
    private BufferedImage createRawDisassociationPlotImage()
    {
        // Captures whatever component was last registered on the toolkit as the raw plot.
        BufferedImage image = ImageUtil.exportToImage(
            mcToolkit.getRawDisPlotPanel());

        return image;
    }
    
    private BufferedImage createDerivativeDisassociationPlotImage()
    {
        // Asks the plot producer for the derivative plot at fixed dimensions and casts the result
        // to a buffered image.
        return (BufferedImage) mcPlotProducer.getDerivativeMeltCurvePlotImage(555, 632);
    }
    
    /**
     * Creates a single slide with the image of the dissociation plot panel.
     */
    private List<SlideContent> createMeltCurvePlotSlides()
    {
        List<SlideContent> slides = new ArrayList<SlideContent>();
        
        // Uses the panel last given to the toolkit through setDisPlotPanel. The title's single
        // placeholder is filled with an empty string.
        DissociationCurvePlotPanel panel = mcToolkit.getDisPlotPanel();
        BufferedImage image = panel.getDissociationImage();

        // set up dissociation plot slide
        SlideContent slide = new SlideContent(
            i18n.getMessage("MELT_CURVE_PLOT_TITLE", new String[] {""}), 
            StringUtils.truncateStringValue(getExperimentName()),
            image);
        slides.add(slide);
        
        return slides;
    }
}
