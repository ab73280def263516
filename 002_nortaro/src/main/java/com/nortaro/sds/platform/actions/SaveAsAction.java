/*
 * Lets the user pick a file in a Save dialog and writes an experiment to it, either as a regular
 * experiment or as a template, depending on the filter chosen. performSave sets up a private
 * JFileChooser subclass with one filter and a preselected name. That subclass's approveSelection
 * checks the choice (name validity, whether another editor holds the file, overwrite confirmation)
 * before the dialog closes. After approval the suffix is forced and the experiment is saved; a
 * template save swaps the held experiment and reopens the editor on it. The static
 * obtainSaveAsFile methods reuse the same chooser only to return a file and save nothing.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.editor.AbstractExperimentEditor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experiment.template.ExperimentTemplate;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class SaveAsAction extends SDSAbstractAction {

	private static final Logger LOGGER = Logger.getLogger(SaveAsAction.class);
	private static final I18nHelper I18NHELPER = new I18nHelper(SaveAsAction.class);
    private static final String FILE_ALREADY_OPEN_MESSAGE_KEY = "SaveAsAction.FILE_ALREADY_OPEN_MESSAGE_KEY";
    private static final String FILE_ALREADY_OPEN_TITLE_KEY = "SaveAsAction.FILE_ALREADY_OPEN_TITLE_KEY";
    private static final String FILE_ALREADY_EXISTS_MESSAGE_KEY = "SaveAsAction.FILE_ALREADY_EXISTS_MESSAGE_KEY";
    private static final String FILE_ALREADY_EXISTS_TITLE_KEY = "SaveAsAction.FILE_ALREADY_EXISTS_TITLE_KEY";
    protected static final String INVALID_EXPERIMENT_NAME_ERR_KEY = "SaveAsAction.INVALID_EXPERIMENT_NAME_ERR";
    protected static final String EXP_ERROR = "SaveAsAction.EXP_ERROR";
	
	public static final String ID = "saveas";
    /**
     * The experiment to save; performSave may replace it with a template copy, and keeps that
     * replacement only if the save succeeds.
     */
    private IExperiment experiment;
    /**
     * Null keeps the chooser's own default title.
     */
    private String mFileChooserTitle;
    /**
     * Reset to false at the start of every save attempt and set true only after save returns true.
     */
    private boolean saved;
    /**
     * Null until setFileFilter is called; performSave then falls back to the EDS filter and stores
     * it here.
     */
    private SDSFileFilter mFileFilter;
    
    public SaveAsAction() {
        super("saveas");
    }
    
    public void setExperiment(IExperiment experiment) {
        this.experiment = experiment;
    }

    public IExperiment getExperiment() {
        return this.experiment;
    }
    
    /**
     * The result of the most recent save. It stays false when the user cancels
     * the dialog or when the save fails.
     */
    public boolean saveSucceeded() {
        return this.saved;
    }

    /**
     * Shows a Save dialog for the given filter, starting in the last data directory. It returns
     * the absolute chosen file with the filter's suffix added, or null when the user cancels.
     * Approving also records the dialog's directory as the new last data directory. The chooser
     * gets no experiment, so approveSelection never treats the chosen file as the experiment's own
     * file.
     */
    public static final File obtainSaveAsFile(SDSFileFilter fileFilter,String defaultFilename) {
        File fileToBeSaved = null;
        SaveAsFileChooser fc = new SaveAsFileChooser(new File(defaultFilename),fileFilter, null);

        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        // Removing the accept-all filter leaves only the filter the constructor added, which is
        // what the later cast to SDSFileFilter relies on.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setCurrentDirectory(new File(ApplicationState.getsLastDataDirectory()));

        int result = fc.showSaveDialog(Application.getRootFrame());
        if (result == JFileChooser.APPROVE_OPTION) {
            ApplicationState.setsLastDataDirectory(fc.getCurrentDirectory().getAbsolutePath());
            fileToBeSaved = fc.getSelectedFile();
        }
        // A file exists here only after approval; the suffix comes from the filter still selected
        // in the chooser.
        if (fileToBeSaved != null) {
        	SDSFileFilter seletedFilter = (SDSFileFilter)fc.getFileFilter();
        	fileToBeSaved = seletedFilter.addSuffixIfNeeded(fileToBeSaved);
        }
        if(fileToBeSaved==null)return null;
        return fileToBeSaved.getAbsoluteFile();
    }
    
    /**
     * Same flow as the overload above, but the chooser is built on a fixed path made from
     * File.separator; setCurrentDirectory then moves it to the last data directory before the
     * dialog shows.
     */
    public static final File obtainSaveAsFile(SDSFileFilter fileFilter) {
        File fileToBeSaved = null;
        String filename = File.separator + "tmp";

        SaveAsFileChooser fc = new SaveAsFileChooser(new File(filename),fileFilter, null);

        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setCurrentDirectory(new File(ApplicationState.getsLastDataDirectory()));

        int result = fc.showSaveDialog(Application.getRootFrame());
        if (result == JFileChooser.APPROVE_OPTION) {
            ApplicationState.setsLastDataDirectory(fc.getCurrentDirectory().getAbsolutePath());
            fileToBeSaved = fc.getSelectedFile();
        }
        if (fileToBeSaved != null) {
        	SDSFileFilter seletedFilter = (SDSFileFilter)fc.getFileFilter();
        	fileToBeSaved = seletedFilter.addSuffixIfNeeded(fileToBeSaved);
        }
        if(fileToBeSaved==null)return null;
        return fileToBeSaved.getAbsoluteFile();
    }
    
    /**
     * Does nothing without an experiment; otherwise it saves starting from the last data directory
     * and remembers the directory the user ends in.
     */
    public void actionPerformed(ActionEvent e) {
        this.saved = false;
        
        if (experiment == null) {
            return;
        }
        performSave(new File(ApplicationState.getsLastDataDirectory()), true);
        
    }
    
    /**
     * Runs one Save As round for the held experiment: startDirectory is where the chooser opens,
     * and persistLastSavedLoc decides whether the final directory becomes the new last data
     * directory. It returns quietly on cancel, when isFileNameTrimmable reports true for the
     * chosen file, or after a failed save; saveSucceeded tells the caller which happened.
     */
    public void performSave(File startDirectory, boolean persistLastSavedLoc) {
        System.gc();
        this.saved = false;
        // Kept so a failed save can restore it and a template save can close the editor that
        // showed it.
        IExperiment oldExperiment = experiment;
        boolean saveAsTemplate = false;
        String filename = File.separator + "tmp";
        
        if (mFileFilter == null) {
            mFileFilter = SDSFileFilter.EDS;
        }
        
        SaveAsFileChooser fc = new SaveAsFileChooser(new File(filename), mFileFilter, experiment);

        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        if (mFileChooserTitle != null) {
            fc.setDialogTitle(mFileChooserTitle);
        }
        fc.setAcceptAllFileFilterUsed(false);
        fc.setCurrentDirectory(startDirectory);
        
        // Use the experiment's file only if it exists and matches the filter.
        File file = experiment.getFile();
        if (file == null || !file.exists() || !mFileFilter.accept(file)) {
            // so we don't have a good existing file/dir, get the experiment name:
            String name = experiment.getName();
            // A blank or whitespace-only name is replaced by ExperimentName.suggest(), so the
            // preselected file always has a name; for example a name of Run1 under the default EDS
            // filter becomes Run1 plus the EDS suffix.
            if (name == null || name.trim().length() == 0) {
                name = ExperimentName.suggest();
            }
            // then make a filename out of it:
            file = mFileFilter.addSuffixIfNeeded(new File(name));
        }
        
        fc.setFileFilter(mFileFilter);
        fc.setSelectedFile(file);
        
        File saveAsFile = null;
        
        int result = fc.showSaveDialog(Application.getRootFrame());
        
        // On cancel saveAsFile stays null and the next check returns with saved still false.
        if (result == JFileChooser.APPROVE_OPTION) {
            if (persistLastSavedLoc) {
                ApplicationState.setsLastDataDirectory(fc.getCurrentDirectory().getAbsolutePath());
            }
            saveAsFile = fc.getSelectedFile();
        }
        
        
        if (saveAsFile == null) {
            return;
        }
        if (StringUtils.isFileNameTrimmable(saveAsFile)) {
            return;
        }
        
        //
        // Is this a regular .eds file or an .edt file?
        //
        saveAsTemplate = fc.getFileFilter().equals(SDSFileFilter.EDT);
        
        // The branch follows the filter selected when the dialog closed. The suffix is forced
        // again so a name typed without the extension still gets the one for the chosen type.
        if (saveAsTemplate) {
            saveAsFile = SDSFileFilter.EDT.addSuffixIfNeeded(saveAsFile);
            // An experiment that is not already a template is converted into one. If the save
            // succeeds, this action then holds the template, not the original.
            if (!(experiment instanceof ExperimentTemplate)) {
                this.experiment = ModelFactory.newExperimentTemplate(this.experiment);
            }
        } else {
            saveAsFile = SDSFileFilter.EDS.addSuffixIfNeeded(saveAsFile);
        }
        
        // On a template save the date is stamped on the template copy, not on oldExperiment.
        experiment.setModifiedDate(new Date());
        
        // The boolean result of save alone decides between keeping the new state and rolling back.
        if (save(saveAsFile, experiment)) {
            this.saved = true;
            LOGGER.info("Saved Experiment to " + saveAsFile);
            if (saveAsTemplate) {
                // After a template save the editor is switched from the original experiment to the
                // new template.
                openTemplate(experiment, oldExperiment);
            }
        } else {
            // Rolls back any template conversion so the action again holds the experiment it was
            // given.
            this.experiment = oldExperiment;
            LOGGER.error("Failed to save: " + saveAsFile);
        }
    }

    /**
     * Looks up the builder for the template's experiment type, closes the editor that held
     * oldExperiment, then asks the builder to open the template with reuseEditor set. The Runnable
     * is run directly, so all of this happens on the calling thread before performSave returns.
     */
    private void openTemplate(final IExperiment template, final IExperiment oldExperiment) {
        final Runnable run = new Runnable() {
            public void run() {
                Map<Object, Object> context = new HashMap<Object, Object>();
                context.put("experiment", template);
                context.put("reuseEditor", Boolean.TRUE);
                
                IExperimentTypeManager mgr = ((IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager"));
                IExperimentBuilder builder = mgr.getExperimentBuilder(template.getExperimentType().getID());
                // The builder is cast to AbstractExperimentBuilder to reach getEditor; closed() is
                // called before editExperiment, so the old editor is shut before the template
                // opens in a reused editor.
                AbstractExperimentEditor editor = ((AbstractExperimentBuilder) builder).getEditor(oldExperiment);
                editor.closed();
                builder.editExperiment(context);
            }
        };
        run.run();
    }
    
    /**
     * Allows you to customize the "Save As" file chooser title -- for example "Save As Template".
     */
    public void setFileChooserTitle(String fileChooserTitle) {
        this.mFileChooserTitle = fileChooserTitle;
    }
    
    /**
     * Setting EDT leaves the template filter as the chooser's only filter, so every save from this
     * action becomes a template save.
     */
    public void setFileFilter(SDSFileFilter f) {
        this.mFileFilter = f;
    }



    /**
     * A Save dialog that stays open on an invalid name or on a file held by another editor, and
     * asks before overwriting. exp may be null, which is what the static obtainSaveAsFile methods
     * pass. suffix comes from the filter given at construction and is what names are validated
     * against.
     */
    private static class SaveAsFileChooser extends JFileChooser {
        private IExperiment exp;
        private Pattern mExperimentNamePattern;
        private FocusListener focusListener;
        private String suffix;
        
        public SaveAsFileChooser(File file, SDSFileFilter filter, IExperiment experiment) {
            super(file);
            this.exp = experiment;
            this.suffix = filter.getSuffix();
            addChoosableFileFilter(filter);
        }
        
        /**
         * Lazily builds one shared listener for text fields. When a field loses focus with an
         * invalid name, the listener puts the experiment's name back and refocuses the field; with
         * a valid name it appends the suffix when it is missing.
         */
        private FocusListener getFocusListener() {
            if (focusListener == null) {
                focusListener = new FocusListener() {
                    public void focusLost(FocusEvent e) {
                        JTextField tf = (JTextField) e.getSource();
                        String name = tf.getText();
                        if (!ExperimentName.isValid(name, new String[]{ suffix })) {
                            tf.setText(exp.getName());
                            tf.requestFocusInWindow();
                        } else {
                            String withExtension = ExperimentName.addSuffixIfNeeded(name, suffix);
                            if (withExtension != name) {
                                tf.setText(withExtension);
                            }
                        }
                    }
                    public void focusGained(FocusEvent e) {}
                };
            }
            return focusListener;
        }
        
        /**
         * Walks the chooser's component tree depth-first with an explicit stack and collects every
         * JTextField. Text fields are not searched further. The result is in the order found and
         * may be an empty array.
         */
        private JTextField[] getTextFields(JFileChooser fc) {
            Vector v = new Vector();
            Stack s = new Stack();
            s.push(fc);
            
            while (!s.isEmpty()) {
                Component c = (Component) s.pop();
                if (c instanceof Container) {
                    Container d = (Container) c;
                    for (int i = 0; i < d.getComponentCount(); i++) {
                        if (d.getComponent(i) instanceof JTextField) {
                            v.add(d.getComponent(i));
                        } else {
                            s.push(d.getComponent(i));
                        }
                    }
                }
            }
            
            JTextField[] arr = new JTextField[v.size()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = (JTextField) v.get(i);
            }
            
            return arr;
        }
        
        /**
         * Shows the invalid-name error; approveSelection does not call super afterwards, so the
         * dialog stays open for another try.
         */
        private void complain() {
            Application.getInstance();
            JOptionPane.showMessageDialog(Application.getRootFrame(),
                    I18NHELPER.getMessage(INVALID_EXPERIMENT_NAME_ERR_KEY),
                    I18NHELPER.getMessage(EXP_ERROR),
                    JOptionPane.ERROR_MESSAGE);
        }

        /**
         * The dialog closes only through super.approveSelection(). An invalid name shows an error,
         * a file held by some editor shows a file-already-open error, and an existing file needs
         * Yes in a confirmation. Saving onto the experiment's own file is allowed even though its
         * editor holds it. Answering No, or any error, leaves the dialog open.
         */
        @Override
        public void approveSelection() {
            File theFile = getSelectedFile();
            // The suffix is added first so the checks below see the same name that will be saved.
            theFile = ((SDSFileFilter) getFileFilter()).addSuffixIfNeeded(theFile);
            if (!ExperimentName.isValid(theFile.getName(), new String[]{this.suffix})) {
                complain();
            }
            else if ((exp != null && theFile.equals(exp.getFile()))
                || null == EditorManager.getInstance().getEditorFor(theFile)) {
                if (theFile.exists()) {
                    String msg = I18NHELPER.getMessage(FILE_ALREADY_EXISTS_MESSAGE_KEY, new String[]{ theFile.getAbsolutePath() });
                    String title = I18NHELPER.getMessage(FILE_ALREADY_EXISTS_TITLE_KEY);
                    int confirmation = JOptionPane.showConfirmDialog(Application.getRootFrame(), msg, title, JOptionPane.YES_NO_OPTION);
                    if (confirmation == JOptionPane.YES_OPTION) {
                        super.approveSelection();
                    }
                } else {
                    super.approveSelection();
                }
            } else {
                String msg = I18NHELPER.getMessage(FILE_ALREADY_OPEN_MESSAGE_KEY, new String[]{ theFile.getAbsolutePath() } );
                String title = I18NHELPER.getMessage(FILE_ALREADY_OPEN_TITLE_KEY);
                JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
