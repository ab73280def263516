/*
 * Turns the genotyping experiment into slides for the PowerPoint export, as a
 * GTPowerPointConfiguration directs. generateSlides adds a plate grid slide and the AD scatter
 * plot slide as their flags allow, then puts a summary slide in front when anything was added. The
 * plate grid image is drawn fresh from the experiment's plate with the analysis well renderer,
 * while the scatter plot image is taken from the GTPlotPanel held by the toolkit given to the
 * constructor. The remaining private methods compose a scatter plot and legend for one marker into
 * a fixed-size offscreen image.
 */
package com.nortaro.sds.experiment.genotyping.powerpoint;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.gtplot.ADScatterPlotLegendComponent;
import com.nortaro.sds.experiment.genotyping.gtplot.BGrapherGT;
import com.nortaro.sds.experiment.genotyping.gtplot.GTPlotPanel;
import com.nortaro.sds.experiment.genotyping.gtplot.GTScatterPlotDataModel;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.GTAnalysisPlateDataProvider;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.GTAnalysisPlateWellRenderer;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.powerpoint.AbstractPowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GTPowerPointGenerator extends AbstractPowerPointGenerator {

	private I18nHelper i18n = new I18nHelper(GTPowerPointGenerator.class);

	private GTPowerPointToolkit gtToolkit;

	
	/**
	 * Constructor.
	 */
	public GTPowerPointGenerator(IExperiment experiment, GTPowerPointToolkit toolkit) {
		super(experiment);
		
		gtToolkit = toolkit;
	}

	
	@Override
	public List<SlideContent> generateSlides(PowerPointConfiguration config) throws Exception {
		// The cast requires the genotyping configuration; any other PowerPointConfiguration type
		// throws ClassCastException here.
		GTPowerPointConfiguration theConfg = (GTPowerPointConfiguration)config;
    	
        List<SlideContent> slides = new ArrayList<>();

        // first add plate first, if set
        if (theConfg.isShowPlateGrid()) {
            slides.add(createPlateGridSlide());
        }

        // With both flags on the order is plate grid, then scatter plot.
        if (theConfg.isShowADScatterPlot()) {
            slides.addAll(createADScatterPlotSlides());
        }

        // if we added anything, insert the summary as the first slide
        if (!slides.isEmpty()) {
        	SlideContent summarySlide = createSummarySlide();
        	// createSummarySlide comes from the superclass; a null result leaves the list without
        	// a summary. With both flags off the list stays empty and no summary is built.
        	if (summarySlide != null) {
        		slides.add(0, summarySlide);
        	}
        }

        return slides;
	}

	private SlideContent createPlateGridSlide() {
		// Plate dimensions are read from the experiment and passed with the plate to the image
		// producer, which draws every well through the renderer.
		int cols = experiment.getPlate().getColumns();
		int rows = experiment.getPlate().getRows();
		GTAnalysisPlateDataProvider dataProvider = new GTAnalysisPlateDataProvider(experiment);
		GridWellRenderer gridRenderer = new GTAnalysisPlateWellRenderer(dataProvider, new FlagSummaryProvider(experiment));

		BufferedImage image = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, cols, experiment.getPlate());

		// Title is the localized plate grid section name; subtitle is the experiment name as
		// shortened by truncateStringValue.
		return new SlideContent(i18n.getMessage("PLATE_GRID_SECTION"), StringUtils.truncateStringValue(getExperimentName()), image);
	}

	
	private List<SlideContent> createADScatterPlotSlides() {
		List<SlideContent> slides = new ArrayList<>();

		// The panel must have been set on the toolkit beforehand; the slide shows whatever that
		// panel currently renders rather than a plot rebuilt here.
		GTPlotPanel panel = gtToolkit.getGTPlotPanel();

		// create slide.
		BufferedImage image = panel.getGTPlotImage();
		String title = i18n.getMessage("AD_SCATTER_PLOT_SECTION");
		SlideContent slide = new SlideContent(title, StringUtils.truncateStringValue(getExperimentName()), image);
		// A single slide, wrapped in a list so generateSlides can addAll it.
		slides.add(slide);

		return slides;
	}
	
	@SuppressWarnings("unused")
	private BufferedImage createClusterPlotImage(IMarker marker) {
	    // retrieve our AD data
        GTAnalysisSession session = (GTAnalysisSession) experiment.getAnalysisSession("GT");
        
        // The session registered under "GT" must hold a GTResult array; each result's getRnX and
        // getRnY feed the axis range computed below.
        GTResult[] gtResults = (GTResult[]) session.getAnalysisResults();
        GTScatterPlotDataModel gtScatterPlotDataModel = createClusterPlotDataModel(marker, gtResults);
        
        // we need to pre-select all wells
        for (IWell well : experiment.getPlate().getAllWells()) {
        	gtScatterPlotDataModel.addSelectedCurve(well.getIndex());
        }
        
        BGrapherGT scatterGraph = createBGrapherGT(marker, gtScatterPlotDataModel);
        // The image is fixed at 555 by 692 pixels; the legend takes a 92-pixel strip at the
        // bottom, so BorderLayout leaves 692 - 92 = 600 pixels of height for the graph.
        Dimension imageSize = new Dimension(555, 692);
        
        int legendHeight = 92;
        Dimension legendSize = new Dimension(imageSize.width, legendHeight);
        
        JPanel legend = getLegendPane(scatterGraph, marker);
        legend.setPreferredSize(legendSize);
        // Sizes are set and doLayout called by hand because these panels are never shown in a
        // window, so nothing else lays them out before printing.
        legend.setSize(legendSize);
        legend.doLayout();
        
        // compose the scatter graph and legend together
        JPanel pane = new JPanel();
        pane.setBackground(scatterGraph.getBackground());
        pane.setLayout(new BorderLayout());
        pane.add(scatterGraph, BorderLayout.CENTER);
        pane.add(legend, BorderLayout.SOUTH);
        pane.setSize(imageSize);
        pane.doLayout();
        
        BufferedImage img = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
        // pane.print paints the whole component tree into the offscreen image through this
        // Graphics.
        Graphics g = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(img);
        pane.print(g);
        
        return img;
    }

	/**
	 * Create a <code>GTScatterPlotDataModel</code> from the given results, with the initial
	 * edges set to the data range plus a 5% inset, so that a cluster plot can be generated.
	 */
    private GTScatterPlotDataModel createClusterPlotDataModel(IMarker marker, GTResult[] mResultsArray) {
        GTScatterPlotDataModel mScatterPlotDM = new GTScatterPlotDataModel(marker, mResultsArray);

        // The zeros are placeholders the first result overwrites; only an empty array leaves them,
        // putting every edge at 0.
        float minDye1 = 0.0f;
        float maxDye1 = 0.0f;
        float minDye2 = 0.0f;
        float maxDye2 = 0.0f;
        boolean firstWell = true;

        // One pass tracks min and max of the X values (dye 1) and the Y values (dye 2)
        // independently.
        for (int i = 0; i < mResultsArray.length; i++) {
            float val1 = mResultsArray[i].getRnX();
            float val2 = mResultsArray[i].getRnY();

            if (firstWell) {
                firstWell = false;
                minDye1 = val1;
                maxDye1 = val1;
                minDye2 = val2;
                maxDye2 = val2;
            }
            else {
                if (minDye1 > val1) {
                    minDye1 = val1;
                }

                if (maxDye1 < val1) {
                    maxDye1 = val1;
                }

                if (minDye2 > val2) {
                    minDye2 = val2;
                }

                if (maxDye2 < val2) {
                    maxDye2 = val2;
                }
            }
        }

        // Each axis widens by 5% of its span on both sides. Example: X from 1.0 to 3.0 gives width
        // 2.0, inset 0.1, edges 0.9 and 3.1. If all values are equal the inset is 0 and both edges
        // coincide.
        float worldWidth = maxDye1 - minDye1;
        float xInset = worldWidth * 0.05f;

        float worldHeight = maxDye2 - minDye2;
        float yInset = worldHeight * 0.05f;

        mScatterPlotDM.setInitialCurveFamilyEdgeLeft(minDye1 - xInset);
        mScatterPlotDM.setInitialCurveFamilyEdgeRight(maxDye1 + xInset);
        // Top takes the largest Y plus the inset and bottom the smallest Y minus it.
        mScatterPlotDM.setInitialCurveFamilyEdgeTop(maxDye2 + yInset);
        mScatterPlotDM.setInitialCurveFamilyEdgeBottom(minDye2 - yInset);
        
        return mScatterPlotDM;
    }
    
    private BGrapherGT createBGrapherGT(IMarker marker, GTScatterPlotDataModel mScatterPlotDM) {
    	BGrapherGT mScatterGraph = new BGrapherGT();
        // Axis labels are the marker's allele names: allele 1 on X, allele 2 on Y.
        mScatterGraph.setXAxisLegend(marker.getAllele1().getName());
        mScatterGraph.setYAxisLegend(marker.getAllele2().getName());
        mScatterGraph.setAutoScaleX(true);
        mScatterGraph.setAutoScaleY(true);
        mScatterGraph.setCurveFamilyDataModel(mScatterPlotDM);
        mScatterGraph.setTitle(i18n.getMessage("AD_SCATTER_PLOT_TITLE", new String[]{marker.getName()}));
        mScatterGraph.setTitleLegendFont(FontUtil.getFont(mScatterGraph.getTitle(), mScatterGraph.getFont()));
        mScatterGraph.setXLegendFont(FontUtil.getFont(mScatterGraph.getXAxisLegend(), mScatterGraph.getXLegendFont()));
        mScatterGraph.setLegendFont(FontUtil.getFont(mScatterGraph.getYAxisLegend(), mScatterGraph.getLegendFont()));
        mScatterPlotDM.clearSelectedCurveList();
        mScatterGraph.needsRepaint();
        
        return mScatterGraph;
    }
    
    private JPanel getLegendPane(BGrapherGT bgrapherGT, IMarker marker) {
        JPanel mLegendPane = new JPanel(new GridBagLayout());
        // Left non-opaque so the composed pane's background, copied from the graph, shows through
        // behind the legend.
        mLegendPane.setOpaque(false);
        TitledBorder titleBorder = BorderFactory.createTitledBorder(i18n.getMessage("LEGEND"));
        mLegendPane.setBorder(titleBorder);
        ADScatterPlotLegendComponent mLegendComp = new ADScatterPlotLegendComponent();
        mLegendComp.setMarker(marker);

        // One cell filling both directions with full weight lets the legend component take the
        // whole bordered area.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        mLegendPane.add(mLegendComp, c);
        return mLegendPane;
    }
}
