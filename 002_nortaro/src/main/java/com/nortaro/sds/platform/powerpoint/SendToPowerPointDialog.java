/*
 * A modal dialog that shows a supplied configuration view above a row with a centred generate
 * button and a cancel button at the right. Pressing generate reads the configuration from the
 * view, asks the generator for slide content, passes the slides to PowerPointUtil to create a
 * presentation and opens it. The dialog is then hidden and disposed once doExport returns.
 * Failures are shown in message boxes chosen by exception type. An inner worker class repeats the
 * same export steps in construct and reports the outcome in finished, closing a progress dialog
 * first.
 */
package com.nortaro.sds.platform.powerpoint;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ProgressDialog;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.ne.so_net.ga2.no_ji.jcom.JComException;

import org.apache.log4j.Logger;

public class SendToPowerPointDialog extends JDialog {

    private static final long serialVersionUID = -8024898159590216778L;

    private static final Logger LOGGER = Logger.getLogger(SendToPowerPointDialog.class);

    private I18nHelper i18n = new I18nHelper(SendToPowerPointDialog.class);

    private JButton cancelButton;
    private JButton generateButton;

    private PowerPointGenerator generator;
    private PowerPointConfigurationView configView;

    private JPanel buttonPane;
    /**
     * Set by doExport to the last exception it caught; ShowPPTWorker has its own field of the same
     * name, so the two never share a value.
     */
    Exception anyException = null;


    /**
     * Components are created before they are laid out, and pack sizes the dialog to the preferred
     * size of the view and button row; the constructor does not show the dialog.
     */
    public SendToPowerPointDialog(final Frame owner, final PowerPointConfigurationView configView,
            final PowerPointGenerator generator) {
        super(owner);
        this.configView = configView;
        this.generator = generator;

        initComponents();
        layoutComponents();
        this.pack();
    }


    private void initComponents() {
        // Being modal, setVisible(true) blocks its caller until generate or cancel hides the
        // dialog.
        setModal(true);
        setResizable(false);
        setTitle(i18n.getMessage("SendToPowerPointDialog.TITLE"));
        getContentPane().setBackground(Color.WHITE);

        cancelButton = new JButton(new CancelAction());
        generateButton = new JButton(new GeneratePPTAction());

        // Non-opaque buttons and pane let the white content pane background show through.
        cancelButton.setOpaque(false);
        generateButton.setOpaque(false);

        buttonPane = new JPanel();
        buttonPane.setOpaque(false);
    }


    private void layoutComponents() {
        layoutButtonPane();
        layoutDialogContent();

    }


    private void layoutDialogContent() {

        GridBagConstraints gbc = new GridBagConstraints();
        getContentPane().setLayout(new GridBagLayout());

        // configuration view goes at the top
        gbc = new GridBagConstraints();
        // Zero bottom inset keeps the view directly against the button row; gridx and gridy stay
        // RELATIVE, so the view takes the first cell.
        gbc.insets = new Insets(8, 8, 0, 8);
        // The dialog is not resizable and all weights are zero, so BOTH only widens the narrower
        // of the view and the button pane to the shared column width.
        gbc.fill = GridBagConstraints.BOTH;

        getContentPane().add(configView, gbc);

        // button pane goes at the bottom
        gbc.gridy = 1;
        // The same constraints object is reused, so the 8-pixel top and side insets carry over;
        // GridBagLayout copies constraints on add, so this change does not alter the view's cell.
        gbc.insets.bottom = 8;
        getContentPane().add(buttonPane, gbc);
    }


    private void layoutButtonPane() {
        // make the button panel 
        buttonPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.LINE_START;

        // add the buttons and filler
        gbc = new GridBagConstraints();
        // Every cell gets a 5-pixel left gap; only the last cell adds a right gap.
        gbc.insets = new Insets(5, 5, 5, 0);

        gbc.weightx = 0.0;
        buttonPane.add(new JLabel(), gbc);

        gbc.gridx = 1;
        // The two glue cells each take weight 1.0, so spare width is split evenly on both sides of
        // the generate button, centring it between the empty label and the cancel button.
        gbc.weightx = 1.0;
        buttonPane.add(Box.createHorizontalGlue(), gbc);

        gbc.gridx = 2;
        gbc.weightx = 0.0;
        buttonPane.add(generateButton, gbc);

        gbc.gridx = 3;
        gbc.weightx = 1.0;
        buttonPane.add(Box.createHorizontalGlue(), gbc);

        gbc.gridx = 4;
        gbc.weightx = 0.0;
        // Earlier adds were already copied, so this right inset applies only to the cancel button,
        // giving a 5-pixel margin at the pane's right edge.
        gbc.insets.right = 5;
        buttonPane.add(cancelButton, gbc);
    }


    private class GeneratePPTAction extends AbstractAction {

        GeneratePPTAction() {
            super.putValue(Action.NAME, i18n.getMessage("SendToPowerPointDialog.GENERATE_PPT"));
        }


        /**
         * doExport catches and reports its own exceptions, so the dialog is closed afterwards
         * whether the export succeeded, found no slides or failed.
         */
        public void actionPerformed(final ActionEvent evt) {

            doExport();
            setVisible(false);
            dispose();
        }
    }


    /**
     * Builds a modal progress dialog owned by this one, fixed at 400 by 120 pixels and centred on
     * screen; it is returned unshown, and ShowPPTWorker's finished hides and disposes such a
     * dialog.
     */
    private JDialog createProgressDialog() {

        String title = i18n.getMessage("SendToPowerPointDialog.PROGRESS_TITLE");
        String message = i18n.getMessage("SendToPowerPointDialog.PROGRESS_MESSAGE");
        ProgressDialog progressDialog = new ProgressDialog(this, title, true);
        progressDialog.setMessage(message);
        progressDialog.setSize(400, 120);
        progressDialog.setResizable(false);

        JideSwingUtilities.globalCenterWindow(progressDialog);
        return progressDialog;
    }


    /**
     * Runs the whole export in the calling thread: a null or empty slide list ends silently with
     * no message, while a null presentation from PowerPointUtil is reported as no content
     * selected.
     */
    public void doExport() {
        PowerPointPresentation rtn = null;
        try {
            PowerPointConfiguration config = configView.getPowerPointConfiguration();
            List<SlideContent> slides = generator.generateSlides(config);
            if (slides == null || slides.isEmpty()) {
                return;
            }

            rtn = PowerPointUtil.createPresentation(slides);
            if (rtn != null)
                rtn.open();
            else {
                String title = i18n.getMessage("ERROR");
                String msg = i18n.getMessage("SendToPowerPointDialog.NO_CONTENT_SELECTED");
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception ends here, including runtime ones; it is kept in anyException and
            // mapped to a message: JComException to a not-installed notice, IOException to a
            // temporary-file notice, anything else to the localized generic error.
            e.printStackTrace();
            anyException = e;

            if (anyException instanceof JComException) {
                // The two type-specific messages have no owner window and use fixed English text
                // rather than i18n lookups.
                JOptionPane
                        .showMessageDialog(
                                null,
                                "PowerPoint does not seem to have been installed.\nPlease install PowerPoint and try again.",
                                "Error exporting to PowerPoint", JOptionPane.ERROR_MESSAGE);
            } else if (anyException instanceof IOException) {
                JOptionPane
                        .showMessageDialog(
                                null,
                                "Unable to create the temporary files needed to Export to PowerPoint.",
                                "Error exporting to PowerPoint", JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, I18nHelper.getMessage(SendToPowerPointDialog.class,
                        "SendToPowerPointDialog.ERRO_MSG"));
            }

        }
    }


    private class ShowPPTWorker extends SwingWorker {

        JDialog progressDialog;
        /**
         * Set by construct when it catches an exception and read by finished to choose the
         * message.
         */
        Exception anyException = null;


        ShowPPTWorker(final JDialog progressDialog) {
            this.progressDialog = progressDialog;
        }


        @Override
        public Object construct() {
            PowerPointPresentation rtn = null;

            try {
                PowerPointConfiguration config = configView.getPowerPointConfiguration();
                List<SlideContent> slides = generator.generateSlides(config);
                if (slides == null || slides.isEmpty()) {
                    return null;
                }

                rtn = PowerPointUtil.createPresentation(slides);
                if (rtn != null)
                    rtn.open();
            } catch (Exception e) {
                e.printStackTrace();
                anyException = e;
            } finally {
                // Returning from finally gives finished either the opened presentation or null; a
                // caught exception reaches finished only through anyException.
                return rtn;
            }
        }


        @Override
        public void finished() {
            // The progress dialog is closed before any message box is shown.
            if (progressDialog != null) {
                progressDialog.setVisible(false);
                progressDialog.dispose();
            }
            // A non-null result closes this dialog; null with no exception covers both an empty
            // slide list and a null presentation and is reported as no content selected. Unlike
            // GeneratePPTAction, any failure here leaves this dialog open.
            Object rtn = get();
            if (rtn != null) {
                setVisible(false);
                dispose();
            } else if (anyException == null) {
                String title = i18n.getMessage("ERROR");
                String msg = i18n.getMessage("SendToPowerPointDialog.NO_CONTENT_SELECTED");
                JOptionPane.showMessageDialog(SendToPowerPointDialog.this, msg, title, JOptionPane.ERROR_MESSAGE);
            } else if (anyException instanceof JComException) {
                JOptionPane
                        .showMessageDialog(
                                null,
                                "PowerPoint does not seem to have been installed.\nPlease install PowerPoint and try again.",
                                "Error exporting to PowerPoint", JOptionPane.ERROR_MESSAGE);
            } else if (anyException instanceof IOException) {
                JOptionPane
                        .showMessageDialog(
                                null,
                                "Unable to create the temporary files needed to Export to PowerPoint.",
                                "Error exporting to PowerPoint", JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(SendToPowerPointDialog.this, I18nHelper.getMessage(
                        SendToPowerPointDialog.class, "SendToPowerPointDialog.ERRO_MSG"));
            }
        }
    }

    /**
     * Hides and disposes the dialog without reading the configuration or calling the generator.
     */
    private class CancelAction extends AbstractAction {

        CancelAction() {
            super.putValue(Action.NAME, i18n.getMessage("SendToPowerPointDialog.CANCEL"));
        }


        public void actionPerformed(final ActionEvent e) {

            setVisible(false);
            dispose();
        }
    }
}
