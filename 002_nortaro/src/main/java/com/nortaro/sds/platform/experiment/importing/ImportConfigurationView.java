package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.validation.ValidationResult;

import javax.swing.JPanel;

/**
 * Responsible for presenting all of the parameters that the user must specify in order to
 * configure a particular Importer.
 */
public abstract class ImportConfigurationView extends JPanel {
    /**
     * Builds the configuration passed to Importer.doImport once validateView reports no errors.
     */
    public abstract ImportConfiguration getImportConfiguration();
    /**
     * May return null; ImportDialog treats null as valid.
     */
    public abstract ValidationResult validateView();
    public abstract void highlightErrors(ValidationResult validationResult);
}
