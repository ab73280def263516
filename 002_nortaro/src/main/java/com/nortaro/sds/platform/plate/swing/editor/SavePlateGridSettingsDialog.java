/*
 * Specializes the plate-grid output dialog for saving. It sets a localized title and supplies a
 * single save action that prompts for a JPEG file name and writes the rendered plate grid image to
 * that file.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Frame;

import javax.swing.Action;

public class SavePlateGridSettingsDialog extends OutputPlateGridSettingsDialog {

    private static final long serialVersionUID = 224880428862069335L;

    private static I18nHelper mI18nHelper = new I18nHelper(SavePlateGridSettingsDialog.class);

    private static String TITLE = mI18nHelper.getMessage("SavePlateGridSettingsDialog.TITLE");

    /** Creates a new instance of SavePlateGridSettingsDialog */
    public SavePlateGridSettingsDialog(Frame frame,
                                       PlateWorkspacePanel plateWorkspacePanel,
                                       IExperiment experiment) {
        super(frame, plateWorkspacePanel, experiment);
        // Applied after the superclass constructor has returned.
        setTitle(TITLE);
    }

    /**
     * Returns the save action.
     * @return the save action.
     */
    @Override
    protected Action[] getOutputActions() {

        // A new one-element array and a new action are built on each call, from the renderer,
        // display options and experiment returned by the superclass getters.
        Action[] actions = new Action[1];

        actions[0] = new SavePlateGridAction(  mI18nHelper.getMessage("SAVE"),
                                               getWellRenderer(),
                                               getDisplayOptions(),
                                               getExperiment());
                                               // SavePlateGridAction determines
                                               // the plate type from the experiment.

        return actions;
    }
}
