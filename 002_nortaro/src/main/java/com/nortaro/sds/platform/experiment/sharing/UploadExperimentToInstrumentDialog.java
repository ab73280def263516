/*
 * Wraps an UploadExperimentView in a modal dialog with Send and Cancel buttons and records which
 * one closed it. Send validates the view first and keeps the dialog open with errors highlighted
 * on failure; otherwise each button sets isOkayed, hides and disposes the dialog. Callers preset
 * values through the setters, show the dialog, then read isOkayed and the getters, which return
 * null unless Send was accepted.
 */
package com.nortaro.sds.platform.experiment.sharing;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A simple JDialog that shows the components created in UploadExperimentView
 * with Send/Cancel buttons on the bottom
 */
@SuppressWarnings({"all"})
public class UploadExperimentToInstrumentDialog extends JDialog {
    private static final long serialVersionUID = -1843779577263803081L;
    private I18nHelper i18n = new I18nHelper(UploadExperimentToInstrumentDialog.class);

    private javax.swing.JButton cancelButton;
    private javax.swing.JButton sendButton;
    private javax.swing.JPanel buttonPane;

    private UploadExperimentView view;
    // True only after a Send that passed validation; Cancel sets it false, and closing from the
    // title bar leaves it false.
    private boolean isOkayed = false;

    public UploadExperimentToInstrumentDialog(final java.awt.Frame owner) {
        this(owner, new UploadExperimentView());
    }

    // The view passed in becomes the dialog's main content; the one-argument constructor supplies
    // a new UploadExperimentView.
    public UploadExperimentToInstrumentDialog(final Frame owner, final UploadExperimentView view) {
        super(owner);
        this.view = view;

        // initComponents must run first, because it creates the buttons and buttonPane that layout
        // places.
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setResizable(false);
        setTitle(i18n.getMessage("UploadExperimentToInstrumentDialog.TITLE"));
        getContentPane().setBackground(Color.WHITE);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        buttonPane = new JPanel();
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        buttonPane.setOpaque(false);

        cancelButton = new javax.swing.JButton(new CancelAction());
        i18n.setPropertiesFor(cancelButton, "UploadExperimentToInstrumentDialog.cancelButton");
        sendButton = new javax.swing.JButton(new SendExperimentAction());
        i18n.setPropertiesFor(sendButton, "UploadExperimentToInstrumentDialog.sendButton");
        AztecHelpManager.enableHelpForComponent((JComponent) getContentPane(), "Help.sendExperiment");
    }

    private void layoutComponents() {
        layoutButtonPane();
        layoutDialogContent();
    }

    private void layoutDialogContent() {
        GridBagConstraints gbc = new GridBagConstraints();
        getContentPane().setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(8, 8, 0, 8);
        gbc.fill = GridBagConstraints.BOTH;
        // Row 0 holds the view and row 1 the buttons; GridBagLayout copies constraints on add, so
        // the larger bottom inset set next applies only to the button row.
        getContentPane().add(view, gbc);

        gbc.gridy = 1;
        gbc.insets.bottom = 8;
        getContentPane().add(buttonPane, gbc);
    }

    // Five columns: an empty label, glue, Send, glue, Cancel. The two glue columns have weight 1
    // and split the extra width, leaving Send between them and Cancel at the right edge.
    private void layoutButtonPane() {
        buttonPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.weightx = 0;

        buttonPane.add(new JLabel(), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        buttonPane.add(Box.createHorizontalGlue(), gbc);

        gbc.gridx = 2;
        gbc.weightx = 0;
        buttonPane.add(sendButton, gbc);

        gbc.gridx = 3;
        gbc.weightx = 1;
        buttonPane.add(Box.createHorizontalGlue(), gbc);

        gbc.gridx = 4;
        gbc.weightx = 0;
        gbc.insets.right = 5;
        buttonPane.add(cancelButton, gbc);
    }

    private class SendExperimentAction extends AbstractAction {
        public void actionPerformed(final ActionEvent evt) {
            // On validation errors the dialog stays open and isOkayed keeps its value.
            ValidationResult result = view.validateView();
            if (result.hasErrors()) {
                view.highlightErrors(result);
                return;
            }

            isOkayed = true;
            setVisible(false);
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        public void actionPerformed(final ActionEvent e) {
            isOkayed = false;
            setVisible(false);
            dispose();
        }
    }

    public boolean isOkayed() {
        return isOkayed;
    }

    // Null unless Send was accepted, so input left after a Cancel is never returned.
    public String getExperimentFilePath() {
        if (isOkayed) {
            return view.getExperimentFilePath();
        }
        return null;
    }

    // Like getExperimentFilePath, returns the view's profile only after an accepted Send, and null
    // otherwise.
    public InstrumentProfile getInstrumentProfile() {
        if (isOkayed) {
            return view.getInstrumentProfile();
        }
        return null;
    }

    // Setters pass straight through to the view, so values can be preset before the dialog is
    // shown.
    public void setInstrumentProfile(final InstrumentProfile profile) {
        view.setInstrumentProfile(profile);
    }

    public void setExperimentFilePath(final String path) {
        view.setExperimentFilePath(path);
    }
}
