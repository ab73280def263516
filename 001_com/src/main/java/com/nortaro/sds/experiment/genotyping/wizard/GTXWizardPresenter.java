/*
 * Coordinates a genotyping wizard's model and view. It observes the model and forwards each
 * property change to the view and to the page on screen. It moves between pages only after the
 * current page commits, and sends validation results to handling specific to each page type. A
 * commit fails only if onValidationResult receives a non-null result while submitChanges runs,
 * because the onCommit and errorOnCommit flags bracket that call. setView must run before any
 * navigation, since it loads the page list and shows the first page. ChangeMarkerHandler refreshes
 * the reaction mix view when a marker is selected, and builds a pipetting instruction for
 * printing.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionMixWorksheet;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbook;
import com.nortaro.sds.experiment.genotyping.pipetting.PrintSettingsDialog;
import com.nortaro.sds.experiment.genotyping.pipetting.ProbeUsageVisitor;
import com.nortaro.sds.experiment.genotyping.pipetting.report.GTReactionReportConfigurationToolkit;
import com.nortaro.sds.experiment.genotyping.pipetting.report.GTReactionReportGenerator;
import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.pipetting.PipettingInstruction;
import com.nortaro.sds.platform.pipetting.ProbeUsage;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.PlateNavigator;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

class GTXWizardPresenter implements Observer {
    private GTXWizardView wizardView;

    private GTXWizardModel model;

    private List<GTXWizardPage> pageList;

    private GTXWizardPage currentPage;

    /**
     * Cleared at the start of each commit and set by onValidationResult during one;
     * commitCurrentPage returns its negation.
     */
    private boolean errorOnCommit = false;

    /**
     * True only while commitCurrentPage runs submitChanges; it also stops the Samples, Reaction
     * and Markers handlers from showing their own error banner.
     */
    private boolean onCommit = false;

    /**
     * True only while handlePageChanged runs changePage. A failed change then re-shows the current
     * page, and the handlers for particular pages skip their banner.
     */
    private boolean tabJumping = false;

    private PageNavigationHandler pageNaviHandler;

    /**
     * The most recent result handled. After a failed commit it holds the result that caused the
     * failure, which changePage then shows.
     */
    private ValidationResult lastValidationResult;

    private Logger LOGGER = Logger.getLogger(GTXWizardPresenter.class);

    /**
     * Model updates can arrive before setView runs, which is why update checks wizardView and
     * currentPage for null.
     */
    GTXWizardPresenter(GTXWizardModel model) {
        this.model = model;
        pageNaviHandler = new PageNavigationHandler();
        model.addObserver(this);
    }

    void setView(GTXWizardView view) {
        wizardView = view;
        // The whole view is filled from the model before the page list is read and before the
        // first page is chosen.
        wizardView.updateView(model);
        pageList = wizardView.getPageList();
        wizardView.setPageNavigationListener(pageNaviHandler);

        ReactionSetupPage reactionSetupPage = wizardView
                .getReactionSetupPage();
        reactionSetupPage.addViewListener(new ChangeMarkerHandler());

        // currentPage is still null here, so commitCurrentPage skips submitChanges and returns
        // true, and the first page is always shown.
        changePage(wizardView.getPageList().get(0));
        refreshAllPages();
    }

    GTXWizardView getView() {
        return wizardView;
    }

    /*
     * Update child pages while receiving update event from the model.
     */
    public void update(Observable o, Object arg) {
        // The model must notify with a String property name; any other argument type throws
        // ClassCastException here.
        String propertyName = (String) arg;
        GTXWizardModel m = (GTXWizardModel) o;

        if (wizardView != null)
            wizardView.updateView(propertyName, m);

        if (currentPage != null)
            currentPage.updateView(propertyName, m);
    }

    private void refreshAllPages() {
        // pageList stays null until setView has run.
        if (pageList == null)
            return;

        for (GTXWizardPage page : pageList)
            page.updateView(model);
    }

    void onValidationResult(ValidationResult result) {
        // Any non-null result marks the commit as failed, and hasErrors is not consulted; outside
        // a commit the result is only displayed.
        if (result != null && onCommit)
            errorOnCommit = true;

        handleValidationResult(result);
    }

    void displayErrorMessage(String message) {
        wizardView.showErrorMessage(message);
    }

    void displayErrorMessageOnCurrentPage(ValidationResult result) {
        // A null result is ignored, so no banner is shown.
        if (result == null)
            return;

        wizardView.showErrorMessage(result.getErrorsText());
        handleValidationResult(result);
    }

    private void handleValidationResult(ValidationResult result) {
        // The result is stored and shown on the page first. The cast then picks the overload for
        // that page at compile time, so other page types get no further handling.
        lastValidationResult = result;
        currentPage.displayValidationResult(result);

        if (currentPage instanceof ExperimentPropertiesPage)
            handleValidationResult((ExperimentPropertiesPage) currentPage,
                    result);
        else if (currentPage instanceof SamplesSetupPage)
            handleValidationResult((SamplesSetupPage) currentPage, result);
        else if (currentPage instanceof ReactionSetupPage)
            handleValidationResult((ReactionSetupPage) currentPage, result);
        else if (currentPage instanceof MarkersSetupPage)
            handleValidationResult((MarkersSetupPage) currentPage, result);
    }

    protected void updateInstrumentType(String name) {
        // Has no effect unless the page on screen is the experiment properties page.
        if (this.currentPage instanceof ExperimentPropertiesPage) {
            ExperimentPropertiesPage page = (ExperimentPropertiesPage) currentPage;
            page.updateInstrumentType(name);
        }
    }

    private void handleValidationResult(ExperimentPropertiesPage page,
            ValidationResult result) {

        page.highlightErrorFields(result);

    }

    private void handleValidationResult(SamplesSetupPage page,
            ValidationResult result) {
        // The banner is held back during tab jumps and commits, because changePage shows the
        // errors itself when a change fails.
        if (!tabJumping && !onCommit)
            wizardView.showErrorMessage(result.getErrorsText());
    }

    private void handleValidationResult(ReactionSetupPage page,
            ValidationResult result) {
        // Unlike the samples and markers handlers, this one also needs hasErrors before it shows a
        // banner.
        if (!tabJumping && !onCommit && result.hasErrors())
            wizardView.showErrorMessage(result.getErrorsText());
    }

    private void handleValidationResult(MarkersSetupPage page,
            ValidationResult result) {
        if (!tabJumping && !onCommit)
            wizardView.showErrorMessage(result.getErrorsText());
    }

    /**
     * Example: submitChanges calls onValidationResult with a result, so errorOnCommit becomes true
     * and the method returns false; with no callback it returns true. With no current page it
     * always returns true.
     */
    boolean commitCurrentPage() {
        onCommit = true;
        errorOnCommit = false;

        if (currentPage != null)
            currentPage.submitChanges();

        onCommit = false;

        if (errorOnCommit)
            return false;
        else
            return true;
    }

    private void updateNavigationButtons() {
        wizardView.setPreviousButtonEnabled(hasPrevious());
        wizardView.setNextButtonEnabled(hasNext());
    }

    private boolean hasNext() {
        // With four pages, index 3 gives false. A page missing from the list has index -1, so both
        // hasNext and hasPrevious report true for it.
        return indexOfCurrentPage() != wizardView.getPageList().size() - 1;
    }

    private boolean hasPrevious() {
        return indexOfCurrentPage() != 0;
    }

    private void changePage(GTXWizardPage newPage) {
        // On success the new page is refreshed from the model, and the buttons are updated before
        // the page is shown.
        if (commitCurrentPage()) {
            currentPage = newPage;
            currentPage.updateView(model);
            updateNavigationButtons();
            wizardView.showPage(currentPage);
        } else {
            // A tab jump re-shows the page that failed to commit, so the view returns to it.
            if (tabJumping)
                wizardView.showPage(currentPage);

            // lastValidationResult is non-null here, because a failed commit needs a non-null
            // result passed through onValidationResult.
            wizardView.showErrorMessage(lastValidationResult.getErrorsText());
            handleValidationResult(lastValidationResult);
        }
    }

    public ValidationResult getLastValidationResult() {
        return lastValidationResult;
    }

    private int indexOfCurrentPage() {
        return wizardView.getPageList().indexOf(currentPage);
    }

    class PageNavigationHandler implements GTXWizardView.PageNavigationListener {
        public void handlePageChanged(GTXWizardPage newPage) {
            // Choosing the tab already shown does nothing, so no commit runs.
            if (currentPage == newPage) return;

            // The flag is reset after changePage returns normally. If changePage throws, the flag
            // stays set.
            tabJumping = true;
            changePage(newPage);
            tabJumping = false;
        }

        public void handleNextPage() {
            if (hasNext()) {
                // The pre-increment picks the following page; from index 1 it fetches index 2.
                int index = indexOfCurrentPage();
                GTXWizardPage nextPage = wizardView
                        .getPageList().get(++index);
                changePage(nextPage);
            }
        }

        public void handlePreviousPage() {
            if (hasPrevious()) {
                int index = indexOfCurrentPage();
                GTXWizardPage prevPage = wizardView
                        .getPageList().get(--index);

                changePage(prevPage);

            }

        }
    }

    class ChangeMarkerHandler implements ReactionSetupPage.ViewListener {

        public void markerSelected(IMarker marker) {
            // The worksheet for the marker comes from the model's current reaction workbook.
            GTReactionMixWorksheet worksheet = model.getReactionWorkbook()
                    .getWorksheetFor(marker);
            wizardView.getReactionSetupPage().updateReactionMixView(worksheet);
        }

        /**
         * Builds a pipetting instruction from the workbook of a freshly created report generator,
         * then shows the print dialog. Any Throwable is logged, shown to the user and not passed
         * on to the caller.
         */
        public void printPipettingReport() {
            GTReactionReportConfigurationToolkit toolkit = new GTReactionReportConfigurationToolkit();
            try {
                // The cast to GTReactionReportGenerator throws if the toolkit returns another
                // generator type; the catch below handles that.
                GTReactionReportGenerator reportGenerator = (GTReactionReportGenerator) toolkit.createReportGenerator(model);

                GTReactionWorkbook workbook = reportGenerator.getWorkbook();
                Frame frame = Application.getRootFrame();
                PipettingInstruction pipettingInstruction = new PipettingInstruction();
                pipettingInstruction.setAssayType(PipettingInstruction.GT_TAQMAN_ASSAY);
                pipettingInstruction.setWellVolume(workbook
                        .getReactionVolume());
                // The cast to int truncates any fractional waste percentage toward zero.
                pipettingInstruction.setWastePercentage((int) workbook
                        .getWastePercentage());
                pipettingInstruction.setCommonSampleConcentration(workbook
                        .getFinalSampleConcentration());
                pipettingInstruction.setCommonConcentrationUnit(workbook
                        .getSampleConcentrationUnit().getSymbol());
                List<SampleWells> sampleWells = new ArrayList<SampleWells>();
                // One SampleWells entry per workbook sample, carrying the reaction count of that
                // sample's worksheet.
                for (ISample sample : workbook.getSamples()) {
                    SampleWells sampleWell = new SampleWells(
                            sample,
                            workbook.getWorksheetFor(sample)
                                    .getReactionCount());
                    sampleWells.add(sampleWell);
                }
                pipettingInstruction.setSampleWells(sampleWells);

                List<ILibraryItem> allMarkers = new ArrayList<ILibraryItem>();
                allMarkers.addAll(workbook.getMarkers());
                pipettingInstruction.setProbes(allMarkers);

                // Walking the plate with the visitor gathers the probe usages that are looked up
                // per marker below.
                ProbeUsageVisitor puv = new ProbeUsageVisitor();
                PlateNavigator plateNav = new PlateNavigator(model.getPlate());
                plateNav.accept(puv);

                List<ProbeUsage> probeUsages = new ArrayList<ProbeUsage>();

                // Usages are added in workbook marker order, so this list lines up with the probes
                // set above.
                for (IMarker detector : workbook.getMarkers()) {
                    ProbeUsage usage = puv.getProbeUsages().get(detector);
                    probeUsages.add(usage);
                }

                pipettingInstruction.setProbeUsages(probeUsages);
                pipettingInstruction.setExperimentName(model.getName());
                pipettingInstruction.setOperatorName(model.getOperator());

                // equals is called on the constant, so a null DNA type counts as not wet and
                // needSample becomes false.
                if (DNAType.WET_DNA.equals(model.getDNAType())) {
                    pipettingInstruction.setNeedSample(true);
                } else {
                    pipettingInstruction.setNeedSample(false);
                }

                pipettingInstruction.setMaterialType("Sample");
                pipettingInstruction.setChemistryType(model.getChemistry());
                pipettingInstruction.setExperimentType(model
                        .getExperimentTypeString());

                PrintSettingsDialog dialog = new PrintSettingsDialog(frame, pipettingInstruction, model.getPlate());

                // The dialog is modal, so setVisible blocks until the user closes it.
                dialog.setModal(true);
                JideSwingUtilities.globalCenterWindow(dialog);
                dialog.setVisible(true);
            } catch (Throwable t) {
                LOGGER.error("Unable to print the pipetting report", t);
                displayErrorMessage("Unable to print the pipetting report: " + t);
            }
        }
    }
}
