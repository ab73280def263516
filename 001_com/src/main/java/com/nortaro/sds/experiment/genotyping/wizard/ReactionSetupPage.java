/*
 * Wraps a GTReactionSetupView, built over the wizard model, as the reaction setup page of the
 * genotyping wizard. The inner handler receives the view's events and splits them two ways. Value
 * edits (reaction volume, waste, stock and final concentrations, unit, master mix and assay mix
 * concentrations) go straight to the controller. Marker selection and print-report requests go to
 * the ViewListeners registered on this page. Model changes come back in through the two updateView
 * methods, which push data into the view and recompute whether the reaction-mix blanket overlay is
 * shown.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionMixView;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionMixWorksheet;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionSetupView;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbook;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.ConcentrationUnit;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JPanel;

class ReactionSetupPage extends GTXWizardPage {

    private GTReactionSetupView reactionSetupView;

    /**
     * Constructor
     *
     * @param pageTitle
     * @param pageHeaderTitle
     * @param pageHeaderDescription
     * @param pageHeaderIcon
     * @param pageHeaderDownIcon
     * @param controller The interface to the app-level controller
     */
    public ReactionSetupPage(String pageTitle, String pageHeaderTitle, String pageHeaderDescription, Icon pageHeaderIcon, Icon pageHeaderDownIcon, GTXWizardController controller) {
        // Delegates with mandatory set to false.
        this(pageTitle, pageHeaderTitle, pageHeaderDescription, pageHeaderIcon, pageHeaderDownIcon, false, controller);
    }

    /**
     * Constructor
     *
     * @param pageTitle
     * @param pageHeaderTitle
     * @param pageHeaderDescription
     * @param pageHeaderIcon
     * @param pageHeaderDownIcon
     * @param mandatory whether the page is mandatory
     * @param controller The interface to the app-level controller
     */
    public ReactionSetupPage(String pageTitle,
                             String pageHeaderTitle,
                             String pageHeaderDescription,
                             Icon pageHeaderIcon,
                             Icon pageHeaderDownIcon,
                             boolean mandatory,
                             GTXWizardController controller) {
        // initComponents reads the inherited realController, so it must run after the super
        // constructor has finished.
        super(pageTitle, pageHeaderTitle, pageHeaderDescription, pageHeaderIcon, pageHeaderDownIcon, mandatory, controller, "Help.Wizard.reactionPage");
        initComponents();
    }

    private void initComponents() {
        // The view is built from realController's model, while outgoing edits are sent through the
        // inherited controller field.
        reactionSetupView = new GTReactionSetupView(realController.getGTWizardModel());
        reactionSetupView.addViewListener(new GTReactionSetupViewHandler());

        // Only the blanket text is set here; whether it is shown is decided each time by
        // updateBlanket.
        reactionSetupView.getReactionMixView().setBlanketMessage(I18nHelper.getMessage(GTReactionMixView.class, "GTReactionMixView.BLANKET_MESSAGE"));
    }

    public JPanel getContentPanel() {
        return reactionSetupView;
    }

    /**
     * listenerList is inherited. Registered listeners receive only marker selection and print
     * requests, never value edits.
     */
    public void addViewListener(ReactionSetupPage.ViewListener l) {
        listenerList.add(ReactionSetupPage.ViewListener.class, l);
    }

    public void removeViewListener(ReactionSetupPage.ViewListener l) {
        listenerList.remove(ReactionSetupPage.ViewListener.class, l);
    }

    /**
     * Full refresh in three steps: DNA type, then markers (copied into an array for the view),
     * then the reaction workbook.
     */
    void updateView(GTXWizardModel model) {
        updateDNAType(model.getDNAType());
        updateMarkers(model.getMarkers().toArray(new IMarker[0]));
        updateReactionWorkbook(model.getReactionWorkbook());
    }

    /**
     * Partial refresh keyed by property name, with unknown names ignored. The worksheet is looked
     * up for the marker currently selected in the mix view before any branch runs, so each branch
     * works on the same worksheet.
     */
    void updateView(String propertyName, GTXWizardModel model) {
        GTReactionMixView rxnMixView = reactionSetupView.getReactionMixView();
        IMarker marker = rxnMixView.getSelectedMarker();
        GTReactionMixWorksheet worksheet = model.getReactionWorkbook().getWorksheetFor(marker);
        if ("ReactionWorkbook".equals(propertyName)) {
            updateReactionWorkbook(model.getReactionWorkbook());
            updateBlanket(worksheet);
        } else if ("DNAType".equals(propertyName)) {
            updateDNAType(model.getDNAType());
        } else if ("MasterMixConcentration".equals(propertyName)) {
            // The field is first reset to the model's value and its error flag cleared. Because
            // updateBlanket reads that flag, clearing it first lets the blanket reflect only other
            // errors and the worksheet's own invalid values.
            rxnMixView.updateMasterMixConcentrationField(worksheet.getMasterMixConcentration());
            rxnMixView.setMasterMixFieldError(false);
            updateBlanket(worksheet);
        } else if ("AssayMixConcentration".equals(propertyName)) {
            rxnMixView.updateAssayMixConcentrationField(worksheet.getAssayMixConcentration());
            rxnMixView.setAssayMixFieldError(false);
            updateBlanket(worksheet);
        }
    }

    /**
     * Used when a different worksheet is shown. Both error flags are cleared before the blanket is
     * recomputed, so stale field errors from the previous marker cannot keep the overlay visible.
     */
    void updateReactionMixView(GTReactionMixWorksheet worksheet) {
        reactionSetupView.updateReactionMixView(worksheet);

        GTReactionMixView rxnMixView = reactionSetupView.getReactionMixView();
        rxnMixView.setMasterMixFieldError(false);
        rxnMixView.setAssayMixFieldError(false);

        updateBlanket(worksheet);
    }

    private void updateBlanket(GTReactionMixWorksheet worksheet) {
        GTReactionMixView rxnMixView = reactionSetupView.getReactionMixView();
        // The blanket is visible if any one of three conditions holds. For example, with both
        // field flags false but worksheet.hasInvalidValues() true, it is still shown.
        rxnMixView.setBlanketVisible(rxnMixView.isMasterMixFieldError() || rxnMixView.isAssayMixFieldError() || worksheet.hasInvalidValues());
    }

    void updateDNAType(DNAType dnaType) {
        reactionSetupView.updateDNAType(dnaType);
    }

    void updateMarkers(IMarker[] markers) {
        reactionSetupView.updateMarkers(markers);
    }

    void updateReactionWorkbook(GTReactionWorkbook workbook) {
        reactionSetupView.updateReactionWorkbook(workbook);
    }

    /**
     * This method and the next four pass the edit straight to the controller; page listeners are
     * not notified.
     */
    private void fireChangeReactionVolume(double vol) {
        controller.changeReactionVolume(vol);
    }

    private void fireChangeWastePercentage(double waste) {
        controller.changeWastePercentage(waste);
    }

    private void fireStockConcentrationChanged(ISample sample, double concentration) {
        controller.changeSampleStockConcentration(sample, concentration);
    }

    private void fireConcentrationUnitChanged(ConcentrationUnit newUnit) {
        controller.changeSampleConcentrationUnit(newUnit);
    }

    private void fireFinalConcentrationChanged(double concentration) {
        controller.changeFinalSampleConcentration(concentration);
    }

    private void fireMarkerSelected(IMarker marker) {
        // Each registered page listener is notified in the order that getListeners returns them.
        for (ReactionSetupPage.ViewListener l : listenerList.getListeners(ReactionSetupPage.ViewListener.class)) {
            l.markerSelected(marker);
        }
    }

    private void fireChangeMasterMixConcentration(IMarker marker, double concentration) {
        controller.changeMasterMixConcentration(marker, concentration);
    }

    private void fireChangeAssayMixConcentration(IMarker marker, double concentration) {
        controller.changeAssayMixConcentration(marker, concentration);
    }

    private void firePrintPipettingReport() {
        for (ReactionSetupPage.ViewListener l : listenerList.getListeners(ReactionSetupPage.ViewListener.class)) {
            l.printPipettingReport();
        }
    }

    /**
     * Adapts the view's listener interface to this page, forwarding each callback to the matching
     * private fire method.
     */
    private class GTReactionSetupViewHandler implements GTReactionSetupView.ViewListener {
        @Override
        public void changeReactionVolume(double vol) {
            fireChangeReactionVolume(vol);
        }

        @Override
        public void changeWastePercentage(double waste) {
            fireChangeWastePercentage(waste);
        }

        @Override
        public void printPipettingReport() {
            firePrintPipettingReport();
        }

        @Override
        public void concentrationUnitChanged(ConcentrationUnit unit) {
            fireConcentrationUnitChanged(unit);
        }

        @Override
        public void finalConcentrationChanged(double concentration) {
            fireFinalConcentrationChanged(concentration);
        }

        @Override
        public void stockConcentrationChanged(ISample sample, double concentration) {
            fireStockConcentrationChanged(sample, concentration);
        }

        @Override
        public void markerSelected(IMarker marker) {
            fireMarkerSelected(marker);
        }

        @Override
        public void changeMasterMixConcentration(IMarker marker, double concentration) {
            fireChangeMasterMixConcentration(marker, concentration);
        }

        @Override
        public void changeAssayMixConcentration(IMarker marker, double concentration) {
            fireChangeAssayMixConcentration(marker, concentration);
        }
    }

    /**
     * Carries only the two events the page does not send to the controller itself.
     */
    public interface ViewListener extends EventListener {
        void markerSelected(IMarker marker);

        void printPipettingReport();
    }

    @Override
    void displayValidationResult(ValidationResult result) {
        reactionSetupView.displayValidationResult(result);
    }

    @Override
    void submitChanges() {
        reactionSetupView.submitChanges();
    }

    GTReactionSetupView getReactionSetupView() {
        return reactionSetupView;
    }
}
