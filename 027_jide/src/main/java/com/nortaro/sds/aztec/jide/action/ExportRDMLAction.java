/*
 * Exports the experiment open in the active editor to an RDML file the user picks. actionPerformed
 * checks that the active editor holds an experiment of a listed type. It fills the action's
 * experiment, title and filter fields, then shows a save dialog from the nested chooser, which
 * appends the filter suffix, checks the name and asks before replacing a file. After approval
 * RDMLUtil writes the experiment into one jar entry of an OpenXMLJarOutputStream. A failed write
 * deletes the file and is rethrown as PersistenceException, a successful one is reported in a
 * message dialog, and unsupported types or editors get warning dialogs instead.
 */
package com.nortaro.sds.aztec.jide.action;

import com.nortaro.sds.experiment.export.RDMLUtil;
import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.editor.AbstractExperimentEditor;
import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.FilePersistenceUtils;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.impl.OpenXMLJarOutputStream;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.util.SDSFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;
import java.util.jar.JarEntry;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.io.IOUtils;

/**
 * Swing action registered under ID; actionPerformed sets the experiment, chooser title and file
 * filter fields before building the dialog, so the getters reflect the last export attempt.
 */
public class ExportRDMLAction extends SDSAbstractAction {

    private static final long serialVersionUID = 583802001650943306L;

    public static final String ID = "ExportRDMLAction";

    /**
     * Name of the only jar entry written; the XML produced by RDMLUtil goes into this entry.
     */
    public static final String RDML_ENTRY = "rdml_data.xml";

    /**
     * Output stream of the current export, created and closed within a single actionPerformed
     * call.
     */
    OpenXMLJarOutputStream jos = null;

    private IExperiment experiment;
    private String mFileChooserTitle;
    private SDSFileFilter mFileFilter;

    /*
     * IDs of the experiment types that can be exported to RDML.
     */
    private static final String[] SUPPORTED_EXPERIMENT_TYPES = { 
        "Std",
        "rq",
        "rsc",
        };

    public ExportRDMLAction() {
        super(ID);
    }

    /**
     * Compares the type's ID exactly and case-sensitively with SUPPORTED_EXPERIMENT_TYPES, so an
     * ID of "std" would not match "Std"; exp.getExperimentType() is used without a null check.
     */
    private boolean isExperimentSupported(IExperiment exp) {
        ExperimentType expType = exp.getExperimentType();
        for (int i = 0; i < SUPPORTED_EXPERIMENT_TYPES.length; i++)
            if (SUPPORTED_EXPERIMENT_TYPES[i].equals(expType.getID()))
                return true;
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EditorManager editorMgr = EditorManager.getInstance();
        // Only an AbstractExperimentEditor carries an experiment; any other active editor,
        // including null when none is active, goes to the final else branch and its warning.
        Editor eidtor = editorMgr.getActiveEditor();
        if (eidtor instanceof AbstractExperimentEditor) {
            experiment = ((AbstractExperimentEditor) eidtor).getExperiment();

            // A null experiment shows nothing at all, since neither this branch nor the else-if
            // below is taken.
            if (experiment != null && isExperimentSupported(experiment)) {

                boolean succeeded = false;
                // Starting directory passed to the chooser's constructor, such as /tmp on Unix;
                // setCurrentDirectory below replaces it with the last used data directory.
                String filename = File.separator + "tmp";
                // These setters fill the fields read further down; mFileFilter must be set here
                // because the default file name is built from it.
                this.setExperiment(experiment);
                this.setFileChooserTitle("Export RDML");
                this.setFileFilter(SDSFileFilter.RDML);

                final JFileChooser fc = new ExportRDMLFileChooser(new File(filename), SDSFileFilter.RDML, experiment);

                fc.setDialogType(JFileChooser.SAVE_DIALOG);
                fc.setMultiSelectionEnabled(false);
                if (mFileChooserTitle != null) {
                    fc.setDialogTitle(mFileChooserTitle);
                }

                // With the accept-all filter removed, the RDML filter is the only choice, which is
                // what lets approveSelection cast getFileFilter() to SDSFileFilter.
                fc.setAcceptAllFileFilterUsed(false);
                fc.setCurrentDirectory(new File(ApplicationState.getsLastDataDirectory()));

                // Assume default filename.
                File file = experiment.getFile();
                // Keeps the experiment's own file only if it exists and passes the RDML filter;
                // otherwise uses the experiment name with the RDML suffix, and a null or blank
                // name is replaced by ExperimentName.suggest(). For example, an experiment named
                // "run1" stored under another suffix is offered as "run1" plus the RDML suffix.
                if (file == null || !file.exists() || !mFileFilter.accept(file)) {
                    String name = experiment.getName();
                    if (name == null || name.trim().length() == 0) {
                        name = ExperimentName.suggest();
                    }
                    file = mFileFilter.addSuffixIfNeeded(new File(name));
                }

                fc.setFileFilter(mFileFilter);
                fc.setSelectedFile(file);

                // Blocks until the user approves or cancels; the nested approveSelection only lets
                // APPROVE_OPTION through after its checks pass.
                int result = fc.showSaveDialog(Application.getRootFrame());

                if (result == JFileChooser.APPROVE_OPTION) {
                    // remember the last data directory
                    ApplicationState.setsLastDataDirectory(fc.getCurrentDirectory().getAbsolutePath());

                    try {
                        // Opening the stream creates or truncates the chosen file; the entry must
                        // be put before writing so the RDML bytes land inside rdml_data.xml.
                        jos = new OpenXMLJarOutputStream(new FileOutputStream(fc.getSelectedFile()));
                        JarEntry je = new JarEntry(RDML_ENTRY);
                        jos.putNextEntry(je);

                        RDMLUtil rdml = new RDMLUtil();
                        rdml.writeToStream(experiment, jos);

                        // Set only after writeToStream returns, so any exception leaves it false
                        // and the finally block deletes the partial file.
                        succeeded = true;
                    } catch (FileNotFoundException ioe) {
                        // A missing directory or denied access ends here; PersistenceException
                        // must be unchecked, since actionPerformed declares no checked exceptions.
                        String message = FilePersistenceUtils.createExceptionMessage(fc.getSelectedFile(), ioe);
                        throw new PersistenceException(message, ioe);
                    } catch (IOException th) {
                        // Any other I/O failure during writing is rethrown with a localized
                        // message and the original cause.
                        throw new PersistenceException(I18nHelper.getMessage(ExportRDMLAction.class, "ExportRDMLAction.PERSISSTENCE_EXCPTION"), th);
                    } finally {
                        // Closing comes before the delete so the stream is released first;
                        // closeQuietly swallows any error from closing.
                        IOUtils.closeQuietly(jos);
                        if ( !succeeded ) {
                            if ( fc.getSelectedFile().exists() ) {
                                fc.getSelectedFile().delete();
                            }
                        } 
                        else {
                            // notify successful export
                            JOptionPane.showMessageDialog(
                                    null,
                                    I18nHelper.getMessage(ExportRDMLAction.class, "ExportRDMLAction.EXPORT_SUCCESS") + '\n'
                                            + fc.getSelectedFile().getAbsolutePath(), I18nHelper.getMessage(ExportRDMLAction.class, "ExportRDMLAction.EXPORT_COMPLETED"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            } 
            else if( experiment!=null && !isExperimentSupported(experiment) ) {
                // Reached when the experiment exists but its type ID is not in the supported list.
                JOptionPane.showMessageDialog(
                        null,
                        I18nHelper.getMessage(ExportRDMLAction.class, "ExportRDMLAction.EXPORT_NOT_SUPPORT_EXP_TYPE"),
                        I18nHelper.getMessage(ExportRDMLAction.class, "ExportRDMLAction.EXPORT_RDML_TITLE"),
                        JOptionPane.WARNING_MESSAGE);
            }
        }
        else {
            // Reached whenever the active editor is not an experiment editor.
            JOptionPane.showMessageDialog(
                    null, 
                    I18nHelper.getMessage(ExportRDMLAction.class, "ExportRDMLAction.EXPORT_NOT_SUPPORT_STUDY"),
                    I18nHelper.getMessage(ExportRDMLAction.class, "ExportRDMLAction.EXPORT_RDML_TITLE"),
                    JOptionPane.WARNING_MESSAGE);
        }

    } // actionPerformed(ActionEvent e)

    public IExperiment getExperiment() {
        return experiment;
    }

    /**
     * actionPerformed reassigns this from the active editor on each run, so a value set beforehand
     * does not choose what is exported.
     */
    public void setExperiment(IExperiment experiment) {
        this.experiment = experiment;
    }

    public String getFileChooserTitle() {
        return mFileChooserTitle;
    }

    /**
     * Each export run sets this to "Export RDML", replacing any earlier value.
     */
    public void setFileChooserTitle(String fileChooserTitle) {
        this.mFileChooserTitle = fileChooserTitle;
    }

    public SDSFileFilter getFileFilter() {
        return mFileFilter;
    }

    public void setFileFilter(SDSFileFilter fileFilter) {
        this.mFileFilter = fileFilter;
    }

    /**
     * Save chooser that keeps the experiment and the filter's suffix, adds the given filter, and
     * overrides approveSelection to validate the name and guard against replacing or reusing
     * files.
     */
    private static class ExportRDMLFileChooser extends JFileChooser {

        private static final long serialVersionUID = -3985218111661305499L;

        private IExperiment exp;

        private FocusListener focusListener;

        private String suffix;

        public ExportRDMLFileChooser(File file, SDSFileFilter filter, IExperiment experiment) {
            super(file);
            this.exp = experiment;

            // Cached so approveSelection can pass it to ExperimentName.isValid.
            this.suffix = filter.getSuffix();

            this.addChoosableFileFilter(filter);
        }

        private FocusListener getFocusListener() {
            if (focusListener == null) {
                focusListener = new FocusListener() {
                    @Override
                    public void focusLost(FocusEvent e) {
                        // Check if name is valid, prompt and force user to enter valid
                        // name otherwise.
                        JTextField tf = (JTextField) e.getSource();
                        String name = tf.getText();

                        if (!ExperimentName.isValid(name, new String[] { suffix })) {
                            tf.setText(exp.getName());
                            tf.requestFocusInWindow();
                        } else {
                            // Add proper suffix if needed.
                            String withExtension = ExperimentName.addSuffixIfNeeded(name, suffix);
                            if (withExtension != name) {
                                tf.setText(withExtension);
                            }
                        }
                    }

                    @Override
                    public void focusGained(FocusEvent e) {
                    }
                };
            }

            return focusListener;
        }

        private JTextField[] getTextFields(JFileChooser fc) {
            // Collect all text fields in the chooser's component tree.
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
         * Fixed English error for a name that fails validation; approveSelection returns
         * afterwards without approving, so the dialog stays open.
         */
        private void complain() {
            Application.getInstance();
            JOptionPane.showMessageDialog(Application.getRootFrame(), "Use English letters and/or numbers for the experiment name.", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }

        /**
         * Appends the suffix via the current filter and writes the result back into the chooser
         * before validating, so the name shown and the name checked match; "run1" becomes "run1"
         * plus the suffix.
         */
        @Override
        public void approveSelection() {
            File theFile = getSelectedFile();
            theFile = ((SDSFileFilter) this.getFileFilter()).addSuffixIfNeeded(theFile);
            setSelectedFile(theFile);
            if (!ExperimentName.isValid(theFile.getName(), new String[] { suffix })) {
                complain();
                return;
            }

            // Proceeds when the chosen file is the experiment's own file, or when no editor has
            // the file open; && binds before ||, so the second test alone suffices even when exp
            // is null.
            if (exp != null && theFile.equals(exp.getFile()) || EditorManager.getInstance().getEditorFor(theFile) == null) {
                // An existing file needs a Yes to be overwritten; No leaves the dialog open
                // without approving.
                if (theFile.exists()) {

                    String msg = "An experiment file with the name " + theFile.getAbsolutePath() + " already exists.\n" + "Do you want to replace the existing file?";
                    String title = "File already exists";
                    int confirmation = JOptionPane.showConfirmDialog(Application.getRootFrame(), msg, title, JOptionPane.YES_NO_OPTION);

                    if (confirmation == JOptionPane.YES_OPTION) {
                        super.approveSelection();
                    }

                } else {
                    super.approveSelection();
                }

                return;
            }

            // A file open in another editor is refused and the dialog stays open for a different
            // name.
            String msg = "An experiment file with the name " + theFile.getAbsolutePath() + " is open.\n" + "Enter a different file name for the experiment you want to save.";
            String title = "File is open";
            JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title, JOptionPane.OK_OPTION);

        }
    }
}
