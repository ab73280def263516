/*
 * Turns an experiment and an export configuration into an ordered list of slides. It adds plate
 * grid, amplification plot and standard curve slides as their show flags allow. If at least one
 * was added, it puts the inherited summary slide at the front when that slide is not null. The
 * plate grid image is rendered here from the experiment's plate. The chart images come from chart
 * printers that other code stores on the toolkit passed in.
 */
package com.nortaro.sds.experiment.gex.powerpoint.sc;

import com.nortaro.sds.experiment.gex.plate.SCExperimentDataProvider;
import com.nortaro.sds.experiment.gex.plate.SCPlateWellRenderer;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.powerpoint.AbstractPowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class SCPowerPointGenerator extends AbstractPowerPointGenerator {

    private I18nHelper i18n = new I18nHelper(SCPowerPointGenerator.class);

    private SCPowerPointToolkit scToolkit;

    public SCPowerPointGenerator(IExperiment experiment, SCPowerPointToolkit toolkit) {
        super(experiment);
        this.scToolkit = toolkit;
    }

    @Override
    public List<SlideContent> generateSlides(PowerPointConfiguration config) throws Exception {
        // The cast throws ClassCastException for any other configuration type. Only views from the
        // SC toolkit produce this type.
        SCPowerPointConfiguration theConfig = (SCPowerPointConfiguration) config;

        List<SlideContent> slides = new ArrayList<SlideContent>();

        if (theConfig.isShowPlateGrid()) {
            slides.add(createPlateGridSlide());
        }
        if (theConfig.isShowAmplificationPlot()) {
            slides.add(createAmpPlotSlide());
        }
        if (theConfig.isShowStandardPlot()) {
            slides.addAll(createStandardCurvePlotSlides());
        }
        // The summary is inserted at index 0 after the others are built. With all three flags set,
        // the order is summary, plate grid, amplification plot, standard curve.
        if (!slides.isEmpty()) {
            // No summary slide if we haven't generated any slides
            SlideContent summarySlide = createSummarySlide();
            if (summarySlide != null) {
                slides.add(0, summarySlide);
            }
        }

        return slides;
    }

    /**
     * The grid is sized from the plate's own rows and columns and drawn with the SC well renderer.
     * The title reuses the key that labels the view's plate grid checkbox. The subtitle is the
     * truncated experiment name.
     */
    private SlideContent createPlateGridSlide() {
        int columns = experiment.getPlate().getColumns();
        int rows = experiment.getPlate().getRows();
        WellRendererDataProvider dataProvider = new SCExperimentDataProvider(this.experiment);
        FlagSummaryProvider flagProvider = new FlagSummaryProvider(this.experiment);
        GridWellRenderer gridRenderer = new SCPlateWellRenderer(dataProvider, flagProvider);
        BufferedImage image = PlateGridImageProducer.generatePlateGridImage(gridRenderer,rows, columns,experiment.getPlate());

        SlideContent slide = new SlideContent(i18n.getMessage("PLATE_GRID_SECTION"), StringUtils.truncateStringValue(getExperimentName()), image);

        return slide;
    }

    private SlideContent createAmpPlotSlide() {
        BufferedImage image = null;
        // The printer is null if no chart was stored on the toolkit or after experimentClosed. The
        // slide is still created, with a null image.
        ChartPrinter cp = scToolkit.getAmpPlotPanel();
        if (cp != null) {
            image = cp.createBufferedImage(0,0);
        }
        SlideContent slide = new SlideContent(i18n.getMessage("AMPLIFICATION_PLOT_SECTION"), StringUtils.truncateStringValue(getExperimentName()), image);
        return slide;
    }

    /**
     * This always returns a one-element list, which generateSlides adds with addAll.
     */
    private List<SlideContent> createStandardCurvePlotSlides() {
        List<SlideContent> slides = new ArrayList<>();
        
        ChartPrinter cp = scToolkit.getSCPlotPanel();
        BufferedImage image = null;
        if (cp != null) {
            image = cp.createBufferedImage(0,0);
        }
        SlideContent slide = new SlideContent(i18n.getMessage("STANDARD_PLOT_SECTION"), StringUtils.truncateStringValue(getExperimentName()), image);
        slides.add(slide);

        return slides;
    }

}
