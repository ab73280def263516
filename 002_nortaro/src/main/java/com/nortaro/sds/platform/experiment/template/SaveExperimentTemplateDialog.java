package com.nortaro.sds.platform.experiment.template;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The save experiment template dialog.
 */
public class SaveExperimentTemplateDialog extends JDialog {

    /**
     * Experiment
     */
    private IExperiment mExperiment;

    /**
     * JButton for cancel operation.
     */
    private JButton mCancelButton;

    /**
     * JButton for ok operation.
     */
    private JButton mOKButton;

    /**
     * Button JPanel,
     */
    private JPanel mButtonPanel;

    /**
     * The components for the save template panel.
     */
    private SaveExperimentTemplatePanel mPanel;


    /**
     * Constructor.
     *
     * @param frame the JFrame owner of this dialog.
     */
    public SaveExperimentTemplateDialog(Frame frame) {
        super(frame, I18nHelper.getMessage(SaveExperimentTemplateDialog.class, "SaveExperimentTemplateDialog.PLATE_TEMPLATE"));
        initUI();
    }


    /**
     * Set the IExperiment model into this class.
     *
     * @param experiment
     */
    public void setModel(IExperiment experiment) {
        // Must be called before OK is pressed, since saveTemplate builds the template from this
        // experiment and the copy reads every field of it.
        mExperiment = experiment;
    }

    /**
     * The main for testing this dialog locally.
     *
     * @param args the command line arguments.
     */
    public static void main(String[] args) {
        SwingUtil.setAztecLookAndFeel();
        // No model is set here; this only shows the layout.
        SaveExperimentTemplateDialog dialog = new SaveExperimentTemplateDialog((Frame) null);
        dialog.setModal(true);
        dialog.setSize(480, 300);
        SwingUtil.centerInScreen(dialog);
        dialog.setVisible(true);
    }

    /**
     * Creates a panel with the OK and Cancel Buttons in them.
     *
     * @return the created JPanel
     */
    private Component getButtonPanel() {
        // Built once and reused on later calls; initUI asks for it a single time.
        if (mButtonPanel == null) {
            mButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
            mButtonPanel.add(getOKButton());
            mButtonPanel.add(getCancelButton());
            SwingUtil.alignToMaxWidth(getOKButton(), getCancelButton());

        }
        return mButtonPanel;
    }

    /**
     * Returns the cancel button.
     *
     * @return JButton the cancel button.
     */
    private JComponent getCancelButton() {
        if (mCancelButton == null) {
            mCancelButton = new JButton(I18nHelper.getMessage(SaveExperimentTemplateDialog.class, "SaveExperimentTemplateDialog.CANCEL"));
            mCancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });
        }

        return mCancelButton;
    }

    /**
     * Returns the Ok button.
     *
     * @return the Ok button.
     */
    private JComponent getOKButton() {
        if (mOKButton == null) {
            mOKButton = new JButton(I18nHelper.getMessage(SaveExperimentTemplateDialog.class, "SaveExperimentTemplateDialog.OK"));
            mOKButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveTemplate();
                }
            });
        }

        return mOKButton;
    }

    /**
     * Returns the hosted SaveExperimentTemplatePanel
     *
     * @return the hosted SaveExperimentTemplatePanel
     */
    private Component getTemplatePanel() {
        if (mPanel == null) {
            mPanel = new SaveExperimentTemplatePanel();
        }
        return mPanel;
    }

    /**
     * Closes this dialog.
     */
    private void close() {
        dispose();
    }

    /**
     * Creates and initialize the User Interface.
     */
    private void initUI() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getTemplatePanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }


    /*
     * Save the experiment template with additional information.
     */
    private void saveTemplate() {
        // The copy comes first, so the name and description typed in the panel replace the ones
        // taken from the experiment.
        ExperimentTemplate template = new ExperimentTemplate(mExperiment);
        template.setName(mPanel.getNameField().getText());
        template.setDescription(mPanel.getDescField().getText());

        JFileChooser fc = new JFileChooser(TemplateHelper.getDefaultTempateDir());
        fc.setFileFilter(SDSFileFilter.EDT);

        // If the chooser is cancelled or nothing is selected, the method returns before close(),
        // so the dialog stays open for another try.
        int result = fc.showSaveDialog(null);
        File saveAsFile = fc.getSelectedFile();
        if (result != JFileChooser.APPROVE_OPTION || saveAsFile == null) {
            return;
        }

        // Appends the EDT suffix when it is missing, so the saved file shows under the EDT filter
        // used when opening templates.
        saveAsFile = SDSFileFilter.EDT.addSuffixIfNeeded(saveAsFile);

        try {
            saveTemplate(template, saveAsFile);
        } catch (IllegalStateException e) {
            // A failed store keeps the dialog open so the user can try again.
            JOptionPane.showMessageDialog(this, saveAsFile.getPath() + "\n" + e.getCause(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Reached only when the store succeeded.
        close();
    }


    private void saveTemplate(final ExperimentTemplate template, final File file) {
        Runnable run = new Runnable() {
            public void run() {

                // A new application context is built on every save to look up the store bean.
                IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
                PersistenceIdentifier pi = new PersistenceIdentifier(file);
                try {
                    store.store(template, pi);
                } catch (Exception e) {
                    // A failure is printed and passed on to the caller, which keeps the dialog open.
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
            }
        };

        // Called directly rather than on another thread. Storing therefore runs on the calling
        // thread, which is the event thread when OK is pressed, and finishes before close().
        run.run();

    }
}
