/*
 * Presenter linking the genotyping reaction setup view to the experiment model. It listens for
 * property changes from the experiment, its plate and its thermal-cycling protocol. Most changes
 * resync a GTReactionWorkbook from the experiment, recalculate it, and push the DNA type, the
 * workbook and the name-sorted markers to the view. Edits go the other way: each value is
 * validated when a validator is present, a rejected value is shown in an error dialog and left out
 * of the model, and an accepted value is written to the experiment, protocol, sample or marker.
 * Master and assay mix error flags persist between calls. Together with the selected marker's
 * worksheet, they decide whether the reaction mix view is covered by a blanket message.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionMixView;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionMixWorksheet;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionSetupView;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbook;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbookSynchroniser;
import com.nortaro.sds.experiment.genotyping.pipetting.PrintSettingsDialog;
import com.nortaro.sds.experiment.genotyping.pipetting.ProbeUsageVisitor;
import com.nortaro.sds.experiment.genotyping.pipetting.report.GTReactionReportConfigurationToolkit;
import com.nortaro.sds.experiment.genotyping.pipetting.report.GTReactionReportGenerator;
import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.ConcentrationUnit;
import com.nortaro.sds.platform.pipetting.PipettingInstruction;
import com.nortaro.sds.platform.pipetting.ProbeUsage;
import com.nortaro.sds.platform.pipetting.SampleDilutionWorksheet;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateNavigator;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

class GTReactionSetupPresenter implements PropertyChangeListener, GTReactionSetupView.ViewListener {

    /**
     * Loaded once, when the class is initialised, from GTReactionMixView's messages.
     */
    private static final String BLANKET_MESSAGE =
            I18nHelper.getMessage(GTReactionMixView.class, "GTReactionMixView.BLANKET_MESSAGE");
    private IExperiment experiment;
    private GTReactionSetupView view;
    private GTReactionWorkbook workbook;
    private GTReactionWorkbookSynchroniser workbookSynchroniser;
    private IValidationCapable validator;
    /**
     * Orders markers by name before they reach the view.
     */
    private MarkerSorter sorter = new MarkerSorter();
    private Logger LOGGER = Logger.getLogger(GTReactionSetupPresenter.class);
    /**
     * Set by a rejected master or assay mix edit and cleared by an accepted one or by selecting a
     * marker. updateReactionMixBlanket reads both flags.
     */
    private boolean hasMasterMixError = false;
    private boolean hasAssayMixError = false;

    GTReactionSetupPresenter(IExperiment experiment, GTReactionSetupView view,
            IValidationCapable validator) {
        this.experiment = experiment;
        this.view = view;

        workbookSynchroniser = new GTReactionWorkbookSynchroniser();

        workbook = new GTReactionWorkbook();

        this.validator = validator;


        ((IEventSource) this.experiment).addPropertyChangeListener(this);
        ((IEventSource) this.experiment.getPlate()).addPropertyChangeListener(this);
        ((IEventSource) this.experiment.getTCProtocol()).addPropertyChangeListener(this);

        // The casts require the experiment, plate and protocol to implement IEventSource, or
        // construction fails with ClassCastException. The workbook is filled and calculated before
        // the view is first drawn below.
        syncWorkbook();

        view.addViewListener(this);

        // The first draw takes the chemistry-specific path so chemistry-dependent parts of the
        // view are set up too.
        updateViewOnChemistry(experiment.getChemistryType());
    }

    /**
     * A chemistry change only refreshes the view. Every other handled property resyncs the
     * workbook first. Property names not listed here are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        if (IExperiment.MARKERS.equals(property)) {
            onMarkers();
        } else if (IExperiment.SAMPLES.equals(property)) {
            onSamples();
        } else if (IExperiment.UMM_FACTOR.equals(property)) {
            onUMMFactor();
        } else if (IExperiment.COCKTAIL_WASTE_PERCENTAGE.equals(property)) {
            onCocktailWastePercentage();
        } else if (IExperiment.COMMON_SAMPLE_CONCENTRATION.equals(property)) {
            onCommonSampleConcentration();
        } else if (IExperiment.COMMON_SAMPLE_CONCENTRATION_UNITS.equals(property)) {
            onCommonSampleConcentrationUnits();
        } else if (IPlate.MARKER_TASK_MAP.equals(property)) {
            onMarkerTaskMap();
        } else if (IPlate.SAMPLE_MAP.equals(property)) {
            onSampleMap();
        } else if (TCProtocol.SAMPLE_VOLUME.equals(property)) {
            onSampleVolume();
        } else if (IExperiment.DNA_TEMPLATE_TYPE.equals(property)) {
            onDNATemplateType();
        } else if (IExperiment.CHEMISTRY_TYPE.equals(property)) {
            onChemistryType();
        }


    }

    private void updateView() {

        view.updateDNAType(experiment.getDNATemplateType());

        view.updateReactionWorkbook(workbook);

        // The sort works on a fresh array, so the workbook's own marker order is untouched.
        // String.compareTo is case-sensitive: names "b", "a", "B" come out as "B", "a", "b".
        IMarker[] markerArr = workbook.getMarkers().toArray(new IMarker[0]);

        Arrays.sort(markerArr, sorter);

        view.updateMarkers(markerArr);
    }

    /**
     * Does not resync the workbook; it redraws from the current workbook after the view adapts to
     * the chemistry.
     */
    private void updateViewOnChemistry(Chemistry chemistry) {

        view.updateOnOtherChemistry(chemistry);

        updateView();
    }

    /**
     * calculate must run after sync so derived volumes reflect the experiment's current markers,
     * samples and settings.
     */
    private void syncWorkbook() {
        workbookSynchroniser.sync(experiment, workbook);
        workbook.calculate();
    }

    private void onChemistryType() {
        updateViewOnChemistry(experiment.getChemistryType());
    }

    private void onMarkers() {
        syncWorkbook();
        updateView();
    }

    private void onSamples() {
        syncWorkbook();
        updateView();
    }

    private void onUMMFactor() {
        syncWorkbook();
        updateView();
    }

    private void onSampleVolume() {
        syncWorkbook();
        updateView();
    }

    private void onCocktailWastePercentage() {
        syncWorkbook();
        updateView();
    }

    private void onCommonSampleConcentration() {
        syncWorkbook();
        updateView();
    }

    private void onCommonSampleConcentrationUnits() {
        syncWorkbook();
        updateView();
    }

    private void onMarkerTaskMap() {
        syncWorkbook();
        updateView();
    }

    private void onSampleMap() {
        syncWorkbook();
        updateView();
    }

    private void onDNATemplateType() {
        syncWorkbook();
        updateView();
    }

    private void displayError(ValidationResult result) {
        // The view is the dialog's parent component. The title is empty and the text lists every
        // validation error.
        JOptionPane.showMessageDialog(view, result.getErrorsText(), "", JOptionPane.ERROR_MESSAGE);
    }

    private static class MarkerSorter implements Comparator<IMarker> {

        public int compare(IMarker marker1, IMarker marker2) {
            // Compares names directly, so a marker with a null name throws NullPointerException.
            return marker1.getName().compareTo(marker2.getName());
        }
    }

    // listen to view
    public void changeReactionVolume(double vol) {
        // With no validator, result stays null and every value is accepted.
        ValidationResult result =
                validator == null ? null : validator.validate("ReactionVolume", Double.valueOf(vol));

        if ((result != null) && result.hasErrors()) {

            // hold off applying invalid value to model
            displayError(result);

            view.setVolumeFieldError(true);
        } else {
            // Only an accepted volume clears the field's error mark and reaches the protocol.
            view.setVolumeFieldError(false);

            // apply validated value to model
            experiment.getTCProtocol().setSampleVolume(vol);
        }
    }

    public void changeWastePercentage(double waste) {

        ValidationResult result = validator == null ? null
                : validator.validate("WastePercentage", Double.valueOf(waste));

        if ((result != null) && result.hasErrors()) {
            // hold off applying invalid value to model
            displayError(result);

            view.setWastePercentageFieldError(true);
        } else {
            // The cast truncates toward zero after validation has checked the double value, so an
            // accepted 7.9 is stored as 7.
            view.setWastePercentageFieldError(false);

            // apply validated value to model
            experiment.setCocktailWastePercentage((int) waste);

        }
    }

    /**
     * Fills a pipetting instruction from the report generator's own workbook, not this
     * presenter's, and shows it in a modal print dialog. Any failure is logged and shown to the
     * user.
     */
    public void printPipettingReport() {

        GTReactionReportConfigurationToolkit toolkit = new GTReactionReportConfigurationToolkit();

        try {

            GTReactionReportGenerator reportGenerator =
                    (GTReactionReportGenerator) toolkit.createReportGenerator(experiment);

            GTReactionWorkbook workbook = reportGenerator.getWorkbook();

            Frame frame = Application.getRootFrame();

            PipettingInstruction pipettingInstruction = new PipettingInstruction();

            pipettingInstruction.setAssayType(PipettingInstruction.GT_TAQMAN_ASSAY);
            pipettingInstruction.setWellVolume(workbook.getReactionVolume());
            // The workbook's waste percentage is truncated to an int here as well.
            pipettingInstruction.setWastePercentage((int) workbook.getWastePercentage());
            pipettingInstruction.setCommonSampleConcentration(workbook.getFinalSampleConcentration());
            pipettingInstruction.setCommonConcentrationUnit(workbook.getSampleConcentrationUnit()
                    .getSymbol());


            List<SampleWells> sampleWells = new ArrayList<SampleWells>();

            // One entry per workbook sample, holding the reaction count from that sample's
            // worksheet. A sample without a worksheet raises a NullPointerException, which the
            // catch below reports.
            for (ISample sample : workbook.getSamples()) {
                SampleWells sampleWell =
                        new SampleWells(sample, workbook.getWorksheetFor(sample).getReactionCount());
                sampleWells.add(sampleWell);
            }

            pipettingInstruction.setSampleWells(sampleWells);
            List<ILibraryItem> allMarkers = new ArrayList<ILibraryItem>();

            allMarkers.addAll(workbook.getMarkers());

            pipettingInstruction.setProbes(allMarkers);

            ProbeUsageVisitor puv = new ProbeUsageVisitor();

            // The visitor walks every well of the experiment's plate and collects a ProbeUsage per
            // marker.
            PlateNavigator plateNav = new PlateNavigator(experiment.getPlate());

            plateNav.accept(puv);

            List<ProbeUsage> probeUsages = new ArrayList<ProbeUsage>();

            // Usages are added in the same order as the markers passed to setProbes, so the two
            // lists line up by index. A marker absent from the visitor's map contributes a null
            // entry.
            for (IMarker detector : workbook.getMarkers()) {
                ProbeUsage usage = puv.getProbeUsages().get(detector);
                probeUsages.add(usage);
            }

            pipettingInstruction.setProbeUsages(probeUsages);

            pipettingInstruction.setExperimentName(experiment.getName());
            pipettingInstruction.setOperatorName(experiment.getOperator());

            // Only wet DNA needs sample material pipetted. Dry DNA or a null template type gives
            // false, since equals is called on the constant.
            if (DNAType.WET_DNA.equals(experiment.getDNATemplateType())) {
                pipettingInstruction.setNeedSample(true);
            } else {
                pipettingInstruction.setNeedSample(false);
            }

            pipettingInstruction.setMaterialType("Sample");
            pipettingInstruction.setChemistryType(experiment.getChemistryType());
            pipettingInstruction.setExperimentType(
                    I18nHelper.getExperimentTypeName(experiment.getExperimentType()));

            PrintSettingsDialog dialog =
                    new PrintSettingsDialog(frame, pipettingInstruction, experiment.getPlate());


            // Being modal, setVisible blocks until the user closes the dialog.
            dialog.setModal(true);
            JideSwingUtilities.globalCenterWindow(dialog);
            dialog.setVisible(true);

        } catch (Throwable t) {
            // The catch takes Throwable, so errors as well as exceptions are logged and shown to
            // the user as their toString text.
            LOGGER.error("Unable to print pipetting report", t);
            JOptionPane.showMessageDialog(view, t.toString(), "", JOptionPane.ERROR_MESSAGE);
        }

    }

    public void concentrationUnitChanged(ConcentrationUnit unit) {
        // Stored by symbol without validation.
        experiment.setCommonSampleConcentrationUnits(unit.getSymbol());
    }

    public void finalConcentrationChanged(double concentration) {
        ValidationResult result =
                validator == null ? null : validator.validate("FinalSampleConcentration",
                        Double.valueOf(concentration));
        if ((result != null) && result.hasErrors()) {
            displayError(result);
            // Unlike volume and waste, no field error mark is set. The model is left unchanged and
            // the view is redrawn from the current workbook.
            updateView(); // restore ui stale value
        } else {
            experiment.setCommonSampleConcentration(concentration);
        }
    }

    public void stockConcentrationChanged(ISample sample, double concentration) {
        ValidationResult result =
                validator == null ? null : validator.validate("SampleStockConcentration",
                        Double.valueOf(concentration));
        if ((result != null) && result.hasErrors()) {
            displayError(result);
        } else {
            // A sample that is not in the experiment is ignored.
            if (experiment.getSamples().contains(sample)) {
                sample.setConcentration(concentration);

                // The existing worksheet is patched and recalculated in place, without a full
                // resync. If the sample has no worksheet, only the sample itself changes and the
                // view is not refreshed.
                SampleDilutionWorksheet worksheet = workbook.getWorksheetFor(sample);
                if (worksheet != null) {
                    workbook.getWorksheetFor(sample).setInitialConcentration(concentration);
                    workbook.calculate();
                    updateView();
                }
            }
        }
    }

    public void markerSelected(IMarker marker) {
        // The flags refer to fields edited for the previously selected marker, so they are cleared
        // before the blanket is recomputed for the new selection.
        hasMasterMixError = false;
        hasAssayMixError = false;

        view.getReactionMixView().setMasterMixFieldError(false);
        view.getReactionMixView().setAssayMixFieldError(false);
        updateReactionMixBlanket();

        view.updateReactionMixView(workbook.getWorksheetFor(marker));
    }

    /**
     * An accepted value is written to the marker, then the workbook is resynced and recalculated
     * and the view redrawn. The blanket is re-evaluated on both branches.
     */
    public void changeMasterMixConcentration(IMarker marker, double concentration) {
        ValidationResult result =
                validator == null ? null : validator.validate("MasterMixConcentration",
                        Double.valueOf(concentration));
        if ((result != null) && result.hasErrors()) {
            hasMasterMixError = true;

            view.setMasterMixFieldError(true);
            displayError(result);
        } else {
            hasMasterMixError = false;
            view.setMasterMixFieldError(false);
            // Master mix concentration goes to setMasterConcentration, whereas the assay mix below
            // goes to setConcentration.
            marker.setMasterConcentration(concentration);

            syncWorkbook();

            updateView();
        }

        updateReactionMixBlanket();
    }

    /**
     * Same flow as the master mix change, but driven by the assay mix field and its own error
     * flag.
     */
    public void changeAssayMixConcentration(IMarker marker, double concentration) {
        ValidationResult result =
                validator == null ? null : validator.validate("AssayMixConcentration",
                        Double.valueOf(concentration));
        if ((result != null) && result.hasErrors()) {
            hasAssayMixError = true;
            view.setAssayMixFieldError(true);
            displayError(result);
        } else {
            hasAssayMixError = false;
            view.setAssayMixFieldError(false);
            marker.setConcentration(concentration);

            syncWorkbook();

            updateView();
        }
        updateReactionMixBlanket();
    }

    /**
     * The blanket shows if either edit flag is set or the selected marker's worksheet reports
     * invalid values. For example, after a rejected master mix edit followed by an accepted assay
     * mix edit, hasMasterMixError is still true and the blanket stays visible.
     */
    private void updateReactionMixBlanket() {

        GTReactionMixView reactionMixView = view.getReactionMixView();
        IMarker selectedMarker = reactionMixView.getSelectedMarker();
        boolean hasMarkerMixError = false;

        if (selectedMarker != null) {
            GTReactionMixWorksheet worksheet = workbook.getWorksheetFor(selectedMarker);
            if ((worksheet != null) && worksheet.hasInvalidValues()) {
                hasMarkerMixError = true;
            }
        }

        if (hasMasterMixError || hasAssayMixError || hasMarkerMixError) {
            reactionMixView.setBlanketVisible(true);
            reactionMixView.setBlanketMessage(BLANKET_MESSAGE);
        } else {
            reactionMixView.setBlanketVisible(false);
        }
    }
}
