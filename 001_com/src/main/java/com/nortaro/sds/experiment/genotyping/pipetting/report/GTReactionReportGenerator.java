/*
 * Produces the JasperPrint for the genotyping summary pipetting report from either a wizard model
 * or a saved experiment. Each constructor fixes the source and a reaction workbook: the model's
 * own workbook, or one built from the experiment by syncing and calculating. generateReport fills
 * a parameter map with the plate name, the operator, a sample dilution data source, a per-marker
 * well composition data source, an optional rotated plate grid image and, for experiments, an
 * experiment summary. It then fills the compiled report against an empty data source, so all
 * content arrives through parameters.
 */
package com.nortaro.sds.experiment.genotyping.pipetting.report;

import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionMixWorksheet;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbook;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbookSynchroniser;
import com.nortaro.sds.experiment.genotyping.wizard.GTXWizardModel;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateDataProvider;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;
import com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.pipetting.SampleDilutionWorksheet;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.report.ExperimentReportBean_ExperimentSummary;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.report.ReportConfiguration;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.util.JasperReportUtil;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class GTReactionReportGenerator implements ReportGenerator {

    /**
     * Exactly one of mModel and mExperiment is set, depending on which constructor ran; the
     * parameter and image code branch on which one is present.
     */
    private GTXWizardModel mModel;
    private IExperiment mExperiment;
    private GTReactionWorkbook mWorkbook;

    public GTReactionReportGenerator(GTXWizardModel model) {

        mModel = model;

        // The model's workbook is used as it is and is not recalculated here.
        mWorkbook = model.getReactionWorkbook();

    }

    public GTReactionReportGenerator(IExperiment experiment) {
        mExperiment = experiment;

        // mExperiment must already be assigned because the sync reads it.
        createReactionWorkbookFromExperiment();
    }

    public GTReactionWorkbook getWorkbook() {
        return mWorkbook;
    }

    public JasperPrint generateReport(ReportConfiguration config) throws JRException {


        final String reportPath = "com/nortaro/sds/experiment/genotyping/pipetting/report/GTSummaryPipettingReport.jasper";
        // Any other configuration type causes a ClassCastException here.
        final GTReactionReportConfiguration gtReportConfig = (GTReactionReportConfiguration) config;
        final Map parameters = getParameters(gtReportConfig);

        // The no-argument JREmptyDataSource supplies one blank record, so the main report prints
        // once and takes its lists from the data sources in the parameters.
        return JasperReportUtil.prepareJasperReport(this.getClass().getClassLoader(), reportPath, parameters, new JREmptyDataSource());
    }

    private Map getParameters(GTReactionReportConfiguration config) {
        final Map<String, Object> parameters = new HashMap<String, Object>();

        if (mModel != null) {
            parameters.put("PlateName", mModel.getPlate().getName());
        } else if (mExperiment != null) {
            parameters.put("PlateName", mExperiment.getPlate().getName());
        }


        if (mModel != null) {
            parameters.put("UserName", mModel.getOperator());
        } else {
            parameters.put("UserName", mExperiment.getOperator());
        }


        parameters.put("unknownSeries", marshallUnknowSeriesDataSource());
        JRDataSource dataSource = marshallWellCompositionDataSource();
        parameters.put("wellComposition", dataSource);

        // The grid parameters are set only when plate layout is chosen; otherwise the report
        // receives no value for them.
        if (config.isIncludePlateLayout()) {
            JREmptyDataSource plateGridDataSource = new JREmptyDataSource();
            parameters.put("PlateGridDataSource", plateGridDataSource);
            parameters.put("PlateGrid", createPlateGridImage(config));
        }
        if (mExperiment != null) {
            parameters.put("EXPERIMENT_SUMMARY", new ExperimentReportBean_ExperimentSummary(mExperiment));
        }
        return parameters;
    }

    private JRDataSource marshallWellCompositionDataSource() {

        // Falls back to the model's current workbook when mWorkbook is null.
        GTReactionWorkbook workbook = (mWorkbook == null) ? mModel.getReactionWorkbook() : mWorkbook;

        List<GTSummaryPipettingReportBean_WellComposition> beanList = new ArrayList<GTSummaryPipettingReportBean_WellComposition>();

        // One row per marker, in the order the workbook returns its markers.
        for (IMarker marker : workbook.getMarkers()) {
            GTReactionMixWorksheet worksheet = workbook.getWorksheetFor(marker);
            GTSummaryPipettingReportBean_WellComposition bean = new GTSummaryPipettingReportBean_WellComposition(worksheet, marker);
            beanList.add(bean);
        }

        return new JRBeanCollectionDataSource(beanList);
    }

    /**
     * 根据当前实验创建反应表
     */
    private void createReactionWorkbookFromExperiment() {
        GTReactionWorkbookSynchroniser workbookSynchroniser = new GTReactionWorkbookSynchroniser();
        mWorkbook = new GTReactionWorkbook();
        workbookSynchroniser.sync(mExperiment, mWorkbook);
        // calculate runs after sync so the worksheets hold computed values before the report beans
        // read them.
        mWorkbook.calculate();
    }

    private JRDataSource marshallUnknowSeriesDataSource() {
        // The model argument is unused by prepareReportBeans, which reads mWorkbook, so this also
        // works for experiment sources where mModel is null.
        final List beans = prepareReportBeans(mModel);
        return new JRBeanCollectionDataSource(beans);
    }

    /**
     * One bean per workbook sample, each wrapping that sample's dilution worksheet.
     */
    private List prepareReportBeans(GTXWizardModel model) {
        List<GTSummaryPipettingReportBean_Sample> beans = new ArrayList();
        GTReactionWorkbook worksheet = mWorkbook;
        List<ISample> samples = worksheet.getSamples();
        for (ISample sample : samples) {
            SampleDilutionWorksheet sampleDilutionWorksheet = worksheet.getWorksheetFor(sample);
            GTSummaryPipettingReportBean_Sample unknownSeries = new GTSummaryPipettingReportBean_Sample(sampleDilutionWorksheet);
            beans.add(unknownSeries);
        }
        return beans;
    }


    private Image createPlateGridImage(final GTReactionReportConfiguration config) {
        final Map displayOptions = config.getDisplayOptions();

        IPlate plate;
        if (mModel != null) {
            plate = mModel.getPlate();
        } else {
            plate = mExperiment.getPlate();
        }

        int columns = plate.getColumns();
        int rows = plate.getRows();

        GTWellRendererDataProvider dataProvider = new GTPlateDataProvider(plate);
        GridWellRenderer gridRenderer = new GTPlateWellRenderer(dataProvider);

        // The configuration's display options are passed on unchanged, including null when the
        // view never set them.
        final BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, columns, displayOptions, plate);

        // Rotate the plate image a quarter turn into a portrait image
        AffineTransform tx = new AffineTransform();
        // Transforms apply translate first, then rotate, so a pixel (x, y) lands at (y, width −
        // x). For an 800×500 image, the top-left corner goes to (0, 800) and the top-right corner
        // to (0, 0), giving a counter-clockwise turn onto a 500×800 canvas.
        tx.rotate(-1 * Math.PI / 2);
        tx.translate(-plateImage.getWidth(), 0);
        BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) img.getGraphics();
        try {
            g.drawImage(plateImage, tx, null);
        } finally {
            // Releases the graphics context even if drawing throws.
            g.dispose();
        }
        return img;
    }
}
