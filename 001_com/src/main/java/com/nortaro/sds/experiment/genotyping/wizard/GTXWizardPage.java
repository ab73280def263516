/*
 * Base for genotyping wizard pages: it keeps the wizard controller and hands subclasses the
 * controller's proxy updater as their way to change the model. Its view and validation hooks do
 * nothing until a subclass overrides them, and direct model access through getModel and setModel
 * always throws.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.flatwizard.ExperimentWizardPage;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.Observable;

import javax.swing.Icon;

public abstract class GTXWizardPage extends ExperimentWizardPage {

    private static final long serialVersionUID = 1181220332965019357L;

    /**
     * The controller as passed in; the proxy below is taken from it.
     */
    protected GTXWizardController realController;
    /**
     * Subclasses route model changes through this proxy rather than through the model.
     */
    protected IGTXWizardModelUpdater controller;

    public GTXWizardPage(
    		String title, 
    		String header, 
            String description, 
            Icon icon, 
            Icon downIcon, 
            GTXWizardController controller) 
    {
        // The shorter constructors make the page non-mandatory by default and give it an empty
        // help action key.
        this(title, header, description, icon, downIcon, false, controller);
    }

    public GTXWizardPage(
    		String title, 
    		String header, 
            String description, 
            Icon icon, 
            Icon downIcon, 
            GTXWizardController controller,
            String pageHelpActionKey) 
    {
        this(title, header, description, icon, downIcon, false, controller, pageHelpActionKey);
    }

    public GTXWizardPage(
    		String title, 
    		String header, 
            String description, 
            Icon icon, 
            Icon downIcon, 
            boolean isMandatory, 
            GTXWizardController controller) 
    {
        this(title, header, description, icon, downIcon, isMandatory, controller, "");
    }

    public GTXWizardPage(
    		String title, 
    		String header, 
            String description, 
            Icon icon, 
            Icon downIcon, 
            boolean isMandatory, 
            GTXWizardController controller,
            String pageHelpActionKey) 
    {
        super(title, header, description, icon, downIcon, isMandatory, pageHelpActionKey);
        realController = controller;
        // The proxy is fetched once here, so the controller must be non-null and ready at
        // construction.
        this.controller = realController.getProxyUpdater();
    }

    /**
     * These hooks are empty defaults for subclasses to override as needed.
     */
    void submitChanges() {
        // no-op;
    }
    
    protected void updateViewWhileIgnoringViewEvents() {
        
        // no-op
    }

    public void update(Observable o, Object arg) {
        // no-op
    }

    void displayValidationResult(ValidationResult result) {
        // no-op
    }
    
    void updateView(String propertyName, GTXWizardModel model) {
        // no-op
    }
    
    void updateView(GTXWizardModel model) {
        // no-op
    }

    /**
     * Direct access to the model is no longer supported; use the controller instead.
     */
    public final ExperimentModel getModel() {
        // Declared final so no subclass can expose the model again; setModel is not final but
        // throws the same way.
        throw new UnsupportedOperationException("Deprecated. You can no longer access the model directly.");
    }

    /**
     * Direct access to the model is no longer supported; use the controller instead.
     */
    public void setModel(ExperimentModel theModel) {
        throw new UnsupportedOperationException("Deprecated. You can no longer access the model directly.");
    }
}
