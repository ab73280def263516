/*
 * Builds the slide list for the DDCt PowerPoint export from a DDCtPowerPointConfiguration, with
 * optional slides for the plate grid, the amplification plot and the gene expression plot. Each
 * slide is an image titled with a localized section name and subtitled with the truncated
 * experiment name. The plot images are taken from panels supplied by the toolkit, while the plate
 * grid image is rendered fresh through an SCPlateWellRenderer.
 */
package com.nortaro.sds.experiment.gex.powerpoint.ddct;

import com.nortaro.sds.experiment.gex.plate.SCExperimentDataProvider;
import com.nortaro.sds.experiment.gex.plate.SCPlateWellRenderer;
import com.nortaro.sds.experiment.gex.workflow.ddct.GePlotPanel;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.powerpoint.AbstractPowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDCtPowerPointGenerator extends AbstractPowerPointGenerator {
	
	private I18nHelper i18n = new I18nHelper(DDCtPowerPointGenerator.class);
	
	private DDCtPowerPointToolkit ddctToolkit;
	
	public DDCtPowerPointGenerator(IExperiment experiment, DDCtPowerPointToolkit toolkit) {
		super(experiment);
		
		this.ddctToolkit = toolkit;
	}
	
	public List<SlideContent> generateSlides(PowerPointConfiguration config) throws Exception {
		
		// Passing any other configuration type throws ClassCastException here.
		DDCtPowerPointConfiguration theConfig = (DDCtPowerPointConfiguration) config;
		List<SlideContent> slides = new ArrayList<SlideContent>();
		
		// Slides are added in a fixed order: plate grid, amplification plot, gene expression plot.
		if(theConfig.isShowPlateGrid()){
			slides.add(createPlateGridSlide());
		}

		if(theConfig.isShowAmplificationPlot()){
			slides.add(createAmpPlotSlide());
		}

		if(theConfig.isShowGeneExpressionPlot()){
			slides.add(createGeneExpressionPlotSlide());
		}

		// A summary slide goes first only when at least one other slide was chosen and
		// createSummarySlide returns one. For example, choosing the grid and gene expression gives
		// [summary, grid, gene expression]; with all three show flags off the list is empty.
		if (!slides.isEmpty()) {
			SlideContent summarySlide = createSummarySlide();
			
			if (summarySlide != null) {
				slides.add(0, summarySlide);
			}
		}
		
		return slides;
	}
	
	private SlideContent createPlateGridSlide(){
		SlideContent slide = null;

		IPlate plate = experiment.getPlate();
		
		final int columns = plate.getColumns();
		final int rows = plate.getRows();

		// A new provider and renderer are built for the image; they read Ct, quantity and Tm from
		// the experiment's analysis sessions when the grid is drawn.
		SCExperimentDataProvider dataProvider = new SCExperimentDataProvider(experiment);

		FlagSummaryProvider flagProvider = new FlagSummaryProvider(experiment);

        GridWellRenderer gridRenderer = new SCPlateWellRenderer(dataProvider, flagProvider);

        Map<Object, Object> displayOptions = new HashMap<Object, Object>();

        // Dye labels are the only option set in this map.
        displayOptions.put(PlateDisplayOptions.DISPLAY_DYES, Boolean.FALSE); //don't display dye labels
				
		BufferedImage image = PlateGridImageProducer.generatePlateGridImage(gridRenderer,
							  rows,
							  columns,
							  displayOptions,
							  plate);
		
		slide = new SlideContent(i18n.getMessage("PLATE_GRID_SECTION"), 
											StringUtils.truncateStringValue(getExperimentName()), image);

		return slide;
	}
	
	private SlideContent createAmpPlotSlide(){
		SlideContent slide = null;
		
		// The toolkit must already hold the amplification plot panel, whose chart printer supplies
		// the image.
		ChartPrinter cp = ddctToolkit.getAmpPlotPanel().getChartPrinter();

		BufferedImage image = cp.createBufferedImage(0, 0);
		
		slide = new SlideContent(i18n.getMessage("AMPLIFICATION_PLOT_SECTION"), 
											StringUtils.truncateStringValue(getExperimentName()), image);
		
		return slide;
	}
	
	private SlideContent createGeneExpressionPlotSlide(){
		SlideContent slide = null;
		
		GePlotPanel panel = ddctToolkit.getGEPlotPanel();
		
		BufferedImage image = panel.getChartPrinter().createBufferedImage(0, 0);
		
		slide = new SlideContent(i18n.getMessage("GENE_EXPRESSION_PLOT_SECTION"), 
											StringUtils.truncateStringValue(getExperimentName()), image);
		return slide;
	}

}
