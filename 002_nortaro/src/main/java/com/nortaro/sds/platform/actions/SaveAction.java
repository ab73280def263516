package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.i18n.TX;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.SDSFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <p/>
 * This action will save an existing experiment.  If the experiment has not yet been saved
 * to an existing file, the save is delegated to <code>SaveAsAction</code>.
 *
 * @see com.nortaro.sds.platform.actions.SaveAsAction
 */
public class SaveAction extends SDSAbstractAction {
	
    /**
     * Save Action ID.
     */
    public static final String ID = "save";

    /**
     * The experiment to be saved.
     */
    private IExperiment mExperiment;

    /**
     * The save state is set here.
     */
    private boolean mSaved = false;

    /**
     * Creates the save action.
     */
    public SaveAction() {
        super(TX.ACTION_SAVE);
    }

    /**
     * Set the experiment to be saved
     *
     * @param experiment
     */
    public void setExperiment(IExperiment experiment) {
        this.mExperiment = experiment;
    }

    /**
     * Get the experiment used in this action.
     *
     * @return the IExperiment associated with this action.
     */
    public IExperiment getExperiment() {
        return this.mExperiment;
    }

    /**
     * Indicate whether the save was completed.
     *
     * @return true if saved, else false
     */
    public boolean isSaved() {
        return mSaved;
    }

    /**
     * Saves the experiment on the event dispatch thread.
     *
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        System.gc();
        // Reset first so that an interrupted or failed invokeAndWait leaves isSaved reporting
        // false.
        mSaved = false;
        // invokeAndWait throws an Error when called on the event dispatch thread, so that case
        // calls saveExperiment directly.
        if (SwingUtilities.isEventDispatchThread()) {
            mSaved = saveExperiment(mExperiment);
        } else {
            try {
                // Blocks the calling thread until the save has run on the event dispatch thread.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        mSaved = saveExperiment(mExperiment);
                    }
                });
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }

    }
    
    /**
     * The method that saves the experiment to the filesystem.
     *
     * @param experiment to save
     */
    public static boolean saveExperiment(IExperiment experiment) {
        if (experiment == null) {
            return false;
        }
        // check for pending changes (edit values in text fields, tables, etc.)
        SwingUtil.commitAnyPendingEdit();
        if (experiment.getName() == null || "".equals(experiment.getName().trim())) {
            JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                    I18nHelper.getMessage(SaveAction.class, "SaveAction.NAME_REQUIRED_MSG"),
                    I18nHelper.getMessage(SaveAction.class, "SaveAction.ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        File saveAsFile = null;
        // With no file, or a file no longer on disk, the work goes to SaveAsAction and its result
        // is returned. The suffix and modified date below are then not touched here.
        if (experiment.getFile() == null || !experiment.getFile().exists()) {
            SaveAsAction saveAsAction = new SaveAsAction();
            saveAsAction.setExperiment(experiment);
            saveAsAction.actionPerformed(null);
            return saveAsAction.saveSucceeded();
        } else {
            saveAsFile = experiment.getFile();
        }
        // A file the EDT filter accepts gets the template suffix; every other file gets the EDS
        // suffix if it lacks one.
        if (isTemplate(saveAsFile)) {
            // Add template suffix if needed.
            saveAsFile = SDSFileFilter.EDT.addSuffixIfNeeded(saveAsFile);
        } else {
            // Add default suffix if needed.
            saveAsFile = SDSFileFilter.EDS.addSuffixIfNeeded(saveAsFile);
        }
        // The modified date is set before writing, so it changes even if the save then fails.
        experiment.setModifiedDate(new Date());
        // Save action
        return save(saveAsFile, experiment);
    }

    private static boolean isTemplate(File saveAsFile) {
        return SDSFileFilter.EDT.accept(saveAsFile);
    }

}
