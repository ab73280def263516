package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.swing.ImageUtil;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.util.ExtensionFileFilter;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This action is responsible for prompting the user for a file name and then
 * exporting the well grid.
 */
public class SavePlateGridAction extends OutputPlateGridAction {

    private static final long serialVersionUID = -8986382301891119780L;

    private static I18nHelper mI18nHelper = new I18nHelper(SavePlateGridAction.class);
    private static final String JPEG_EXT = ".jpg";
    private static final String JPEG     = "SavePlateGridAction.JPEG";

    private IExperiment     experiment;

    private static final String OVERWRITE_FILE_MSG = "SavePlateGridAction.OVERWRITE_FILE_MSG";

    /**
     * Constructs an action in which it prompts for a save file name and then generates an image
     * of the plate.
     * <p>
     * @param name the name of the action.
     * @param wellRenderer the well rendered used to render the wells.
     * @param displayOptions the display options used to render the wells.
     * @param experiment the experiment whose plate is exported.
     */
    public SavePlateGridAction(String name, GridWellRenderer wellRenderer, Map displayOptions, IExperiment experiment) {
        super(name, wellRenderer, experiment.getPlate().getPlateType(), displayOptions);
        this.experiment = experiment;
    }

    /**
     * Prompts the user for a save location.
     */
    public void actionPerformed(ActionEvent e) {
        Frame rootFrame = Application.getInstance().getActiveDesktop().getRootFrame();

        JFileChooser fileChooser = new JFileChooser() {
            @Override
            public void approveSelection() {
                File theFile = getSelectedFile();
                String path = theFile.getAbsolutePath();

                // The check is case sensitive, e.g. "plate" and "plate.JPG" become "plate.jpg" and
                // "plate.JPG.jpg".
                if (!path.endsWith(JPEG_EXT)) {
                    path += JPEG_EXT;
                }

                theFile = new File(path);

                // The extended path is stored back into the chooser because actionPerformed
                // exports to getSelectedFile().
                setSelectedFile(theFile);

                // An existing file is approved only on Yes. No or closing the dialog returns the
                // user to the chooser.
                if (theFile.exists()) {
                    String msg = mI18nHelper.getMessage(OVERWRITE_FILE_MSG, new String[] { theFile.getAbsolutePath() });
                    // The confirmation uses this action's name as its title.
                    int decision = JOptionPane.showConfirmDialog(rootFrame,
                            msg, (String)getValue(Action.NAME), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (decision == JOptionPane.YES_OPTION)
                        super.approveSelection();
                }
                else {
                    super.approveSelection();
                }
            }
        };

        ExtensionFileFilter filterJPEG = new ExtensionFileFilter(mI18nHelper.getMessage(JPEG), JPEG_EXT);
        fileChooser.addChoosableFileFilter(filterJPEG);

        // Only an approved selection exports; cancelling does nothing.
        int option = fileChooser.showSaveDialog(rootFrame);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // The image is drawn from the experiment's plate as it stands at export time.
            ImageUtil.exportToImage(createPlateGridImage(experiment.getPlate()), file);
        }

    }


}
