package com.nortaro.sds.platform.experiment.template;

import com.nortaro.sds.platform.actions.OpenDomainObjectAction;
import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.util.SDSFileFilter;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;

public class NewExpUseTemplateAction extends OpenDomainObjectAction {
    private static I18nHelper I18N_HELPER = new I18nHelper(NewExpUseTemplateAction.class);

    /**
     * Default ctor.
     */
    public NewExpUseTemplateAction() {
        this(null);
    }


    /**
     * Creates the action object identified using the supplied name.
     *
     * @param name action name.
     */
    public NewExpUseTemplateAction(String name) {
        this(name, null);
    }


    /**
     * Creates the action object identified using the supplied name and icon.
     *
     * @param name action name.
     * @param icon icon associated with this action.
     */
    public NewExpUseTemplateAction(String name, Icon icon) {
        super(name, icon);
        // The same template file can be opened again and again, because each opened copy is
        // detached from the file in configureDomainObject.
        setIgnoreFileAlreadyOpen(true);
    }


    /**
     * Returns the default directory the {@link JFileChooser} should open up to.
     *
     * @return the default directory the {@link JFileChooser} should open up to.
     */
    protected File getDefaultDir() {
        return TemplateHelper.getDefaultTempateDir();
    }


    /**
     * Configures the domain objecte.g. renaming or providing new objects.
     *
     * @param objectHolder the holder for the domain object.
     */
    protected void configureDomainObject(DomainObjectHolder objectHolder) {
        super.configureDomainObject(objectHolder);
        Object domainObject = objectHolder.getDomainObject();

        // Objects that are not experiments pass through with only the base configuration.
        if ((domainObject != null) && (domainObject instanceof IExperiment)) {
            IExperiment exp = (IExperiment) domainObject;
            // Clearing the file unties the new experiment from the template file it was read from.
            // The name is replaced by a suggested one and the barcode is emptied, so each copy
            // starts with neither from the template. getPlate() must be non-null here.
            exp.setFile(null);
            exp.setName(ExperimentName.suggest());
            exp.getPlate().setBarcode("");
        }
    }


    /**
     * Select the files to open. Returning null if nothing is chosen.
     *
     * @param extensions
     * @return fileName to open.
     */
    protected File selectFile(String[] extensions) {
        File selectedFile = null;
        JFileChooser fileChooser = new JFileChooser();

        // Without the accept-all filter, only the EDT filter is offered.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(SDSFileFilter.EDT);
        fileChooser.setFileFilter(SDSFileFilter.EDT);
        fileChooser.setCurrentDirectory(getDefaultDir());

        // Blocks until the dialog closes. The dialog is parented to the active desktop's root
        // frame.
        int result = fileChooser.showOpenDialog(
                com.nortaro.sds.platform.framework.Application.getInstance().getActiveDesktop().getRootFrame());

        // user may have changed directories; remember it:
        ApplicationState.setsLastDataDirectory(fileChooser.getCurrentDirectory().getAbsolutePath());
        // The directory above is recorded even on cancel. Only an approved choice yields a file;
        // otherwise null is returned.
        if (JFileChooser.APPROVE_OPTION == result) {
            selectedFile = fileChooser.getSelectedFile();
        }

        return selectedFile;
    }


}
