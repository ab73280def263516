/*
 * Drives a genotyping experiment setup wizard on top of FlatExperimentWizard, linking one shared
 * GTXWizardModel to an updater, presenter, validator and controller that the constructor builds.
 * The view is created only in initialize and handed to the presenter, so getContent and
 * getCurrentPage need initialize to have run. On finish, or on the first getExperiment call, the
 * model's fields and plate feature maps are copied into a new IExperiment made by
 * GenotypingExperimentBuilder. Switching wizard type carries the identification fields out, and
 * updateExperimentIdentificationInformation applies them back in.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.eclipse.GenotypingExperimentBuilder;
import com.nortaro.sds.experiment.genotyping.help.GenotypingHTMLHelpBook;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.ExperimentIdentificationData;
import com.nortaro.sds.platform.experiment.flatwizard.ExperimentWizardPage;
import com.nortaro.sds.platform.experiment.flatwizard.FlatExperimentWizard;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;

import java.util.List;

import javax.swing.JComponent;

public class GTXWizard extends FlatExperimentWizard {
   
    private String experimentDescription;
    /**
     * The updater, presenter, validator and controller all hold this same model instance. Field
     * initializers run before the constructor body, so model and validator already exist when the
     * constructor uses model.
     */
    private GTXWizardModel model = new GTXWizardModel();
    private GTXWizardModelUpdater updater;
    private GTXWizardPresenter presenter;
    private GTXWizardView view;
    private GTXWizardValidator validator = new GTXWizardValidator(model);    
    private IExperiment experiment;
    private Book helpBook;
    
    public GTXWizard() {
        this.updater = new GTXWizardModelUpdater(model);
        this.presenter = new GTXWizardPresenter(model);
        // wizardController is inherited; the controller is given this wizard so that its finish,
        // cancel and change-wizard calls come back here.
        this.wizardController = new GTXWizardController(this, model, updater, presenter);
        experimentDescription = I18nHelper.getMessage(getClass(), "GenotypingExperimentWizard.EXPERIMENT_DESC");
    }
    
    public void initialize(ExperimentWizardType wizardType, List<ExperimentWizardType> allWizardTypes) {
        // The cast works only because the constructor stored a GTXWizardController in
        // wizardController.
        view = new GTXWizardView((GTXWizardController)wizardController, wizardType, allWizardTypes, model);
        presenter.setView(view);
    }

    public String getExperimentDescription() {
        return experimentDescription;
    }

    public JComponent getContent() {
        return presenter.getView();
    }
           
    public void doFinish() {        
        // The experiment is built before fireFinished, so it is already in place when finish
        // listeners run.
        buildExperiment();
        fireFinished();        
    }

    public void doCancel() {
        fireCancelled();        
    }
    
    public void doChangeExperimentWizard(ExperimentWizardType newExperimentWizardType) {
        // Name, operator, barcode, instrument type and the description (as comments) are copied
        // out so the next wizard can be prefilled. data is passed as null if model is null.
        ExperimentIdentificationData data = null;
        if (model != null) {
            data = new ExperimentIdentificationData();
            data.setName(model.getName());
            data.setOperator(model.getOperator());
            data.setBarcode(model.getBarcode());
            data.setComments(model.getDescription());
            data.setInstrumentTypeId(model.getInstrumentTypeId());
        }
        fireWizardChanged(newExperimentWizardType, data);
    }    
    
    /**
     * The instrument id is set first, and then the plate's block type, the plate configurator and
     * the protocol mode are applied again from the model.
     */
    protected void setInstrumentType(String instrumentTypeId) {
        model.setInstrumentTypeId(instrumentTypeId);
        model.getPlate().setBlockType(model.getBlockType());
        model.initPlateConfigurator();
        model.setTCProtocolMode(model.getTCProtocolMode());
    }

    protected void setInstrumentType(InstrumentType instrumentType) {
        setInstrumentType(instrumentType.getID());
    }
    
    public void updateExperimentIdentificationInformation(ExperimentIdentificationData data) {
        // The instrument type goes straight to the model before the updater calls. A null or blank
        // name, such as "  " which trims to length 0, is skipped, so the current name is kept.
        setInstrumentType(data.getInstrumentTypeId());
        if ((data.getName() != null) && (data.getName().trim().length() > 0)) {
            updater.changeExperimentName(data.getName());
        }
        updater.changeOperator(data.getOperator());
        updater.changeBarcode(data.getBarcode());
        updater.changeComments(data.getComments());
        updater.changeInstrumentTypeId(data.getInstrumentTypeId());
        presenter.updateInstrumentType(model.getInstrumentTypeId());
    }
            
    /**
     * The builder makes an experiment for the model's instrument id and block type, and the
     * remaining model fields are then copied onto it.
     */
    private void buildExperiment() {
        GenotypingExperimentBuilder builder = new GenotypingExperimentBuilder();
        experiment = builder.newExperiment(model.getInstrumentTypeId(), model.getBlockType());

        experiment.setChemistryType(model.getChemistry());
        experiment.setDNATemplateType(model.getDNAType());
        experiment.setName(model.getName());
        experiment.setOperator(model.getOperator());
        experiment.setDescription(model.getDescription());
        experiment.setMarkers(model.getMarkers());
        experiment.setSamples(model.getSamples());
        experiment.setTCProtocol(model.getTCProtocol());
        experiment.setTCProtocolMode(model.getTCProtocolMode());
        // The cast to int truncates toward zero, so a fractional value such as 12.7 becomes 12.
        experiment.setCocktailWastePercentage((int) model.getWastePercentage());
        experiment.setPurchaseOrder(model.getPurchaseOrder());
        experiment.setBiologicalGroups(model.getBiologicalGroups());
        
        IPlate experimentPlate = experiment.getPlate();
        // The plate is cleared so it ends up with only the wizard plate's marker-task and sample
        // feature maps, plus a new comment map.
        experimentPlate.clear();
        experimentPlate.setBarcode(model.getBarcode());
        experimentPlate.addFeatureMap(model.getPlate().getFeatureMap(Feature.MARKER_TASK));
        experimentPlate.addFeatureMap(model.getPlate().getFeatureMap(Feature.SAMPLE));
        experimentPlate.addFeatureMap(FeatureMap.newFeatureMap(Feature.COMMENT));

    }
    
    private void updateExperimentData() {
        if (experiment != null) {
            experiment.setSamples(model.getSamples());
            experiment.setBiologicalGroups(model.getBiologicalGroups());
        }        
    }
    
    /**
     * The experiment is built on the first call. Later calls refresh only samples and biological
     * groups, so other model changes made after that first build are not copied.
     */
    public IExperiment getExperiment() {
        if (experiment == null) {
            buildExperiment();
        } else {
            updateExperimentData();
        }
        return experiment;        
    }
    
    /**
     * The current page is committed first. If that fails, the last validation result is shown on
     * that page. Otherwise the well count is checked. The method returns true only when the commit
     * succeeds and the well-count result is null or has no errors.
     */
    public boolean validateSetup() {
        boolean ok = false;
        if (presenter.commitCurrentPage()) {
            ValidationResult result = validator.validateWellCount();
            if ((result != null) && result.hasErrors()) {
                presenter.displayErrorMessage(result.getErrorsText());
            } else {
                ok = true;
            }            
        } else {
            presenter.displayErrorMessageOnCurrentPage(presenter.getLastValidationResult());
        }
        return ok;
    }
    
    protected JComponent getPlateReviewComponent() {
        return new GTPlatePreview(model.getPlate(), model);
    }
    
    protected ExperimentWizardPage getCurrentPage() {
        return view.currentPage();
    }
    
    @Override
    public void clearHelpContext() {
        // Removes the book that updateHelpContext added before the superclass clears its own
        // context.
        if (helpBook != null) {
            AztecHelpManager.removeBook(helpBook);
        }
        super.clearHelpContext();
    }
    
    @Override
    public void updateHelpContext() {
        // helpBook is replaced on each call, so clearHelpContext removes only the most recently
        // loaded book.
        helpBook = AztecHelpManager.loadBook(GenotypingHTMLHelpBook.class);
        if (helpBook != null) {
            AztecHelpManager.addBook(helpBook);
        }
        super.updateHelpContext();       
    }

    public String getInstrumentType() {
        return model.getInstrumentTypeId();
    }

    /**
     * Returns the live model, not a copy, so callers see and make changes in place.
     */
    public ExperimentModel getGTWizardModel() {
        return model;
    }
    
}
