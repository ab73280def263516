/*
 * Builds the form shown inside the save-template dialog: a name field and a description field in
 * one titled section, and an information label and two checkboxes in a second section below it.
 * The constructor calls initUI, which stacks the two sections with GridBagLayout, each filling the
 * width. The dialog reads the typed name and description through the two field getters when the
 * user presses OK.
 */
package com.nortaro.sds.platform.experiment.template;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TitledSeparator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Save template part of the dialog containing all the information.
 */
public class SaveExperimentTemplatePanel extends JPanel {

    /**
     * Probe list checkbox.
     */
    private JCheckBox mProbeCheckBox = new JCheckBox(I18nHelper.getMessage(SaveExperimentTemplatePanel.class, "SaveExperimentTemplatePanel.INCLUDE_PROBE_CHKBOX"));

    /**
     * Sample list checkbox.
     */
    private JCheckBox mSampleCheckBox = new JCheckBox(I18nHelper.getMessage(SaveExperimentTemplatePanel.class, "SaveExperimentTemplatePanel.SAMPLE_PROBE_CHKBOX"));

    /**
     * The description field.
     */
    private JTextField mDescField = new JTextField(40);

    /**
     * The name field.
     */
    private JTextField mNameField = new JTextField(25);


    /**
     * Constructor.
     */
    public SaveExperimentTemplatePanel() {
        // Field initializers run before this body, so the text fields and checkboxes already exist
        // when initUI places them.
        initUI();
    }

    /**
     * Gets the template description field.
     *
     * @return The experiment template description field.
     */
    public JTextField getDescField() {
        // Returns the live field rather than its text, so the caller always sees whatever the user
        // has typed at the moment it reads.
        return mDescField;
    }

    /**
     * Gets the template name field.
     *
     * @return The experiment template name field.
     */
    public JTextField getNameField() {
        return mNameField;
    }


    /**
     * Standalone preview that shows only this panel in a packed, centered dialog which is disposed
     * when closed.
     */
    public static void main(String[] args) {
        SwingUtil.setAztecLookAndFeel();
        JDialog dialog = new JDialog((JFrame) null, I18nHelper.getMessage(SaveExperimentTemplatePanel.class, "SaveExperimentTemplatePanel.SAVE_TEMPLATE"));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        SaveExperimentTemplatePanel panel = new SaveExperimentTemplatePanel();
        dialog.getContentPane().add(panel);
        dialog.pack();
        SwingUtil.centerInScreen(dialog);
        dialog.setVisible(true);
    }

    /**
     * Creates the information panel at the top of the dialog.
     *
     * @return The JPanel.
     */
    private Component createInfoPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledSeparator(I18nHelper.getMessage(SaveExperimentTemplatePanel.class, "SaveExperimentTemplatePanel.IDENTIFYING_INFORMATION"), null));

        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Both rows share column 0 for labels and column 1 for fields; the labels get weight 0 so
        // all extra width goes to the fields.
        gbc.insets = new Insets(5, 5, 0, 0);
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 0;
        gbc.gridx = 0;
        panel.add(new JLabel(I18nHelper.getMessage(SaveExperimentTemplatePanel.class, "SaveExperimentTemplatePanel.TEMPLATE_NAME")), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        // This horizontal fill is never reset, so the description field below also stretches to
        // the panel width.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(mNameField, gbc);

        // The top inset grows from 5 to 8 to set the second row a little further from the first.
        gbc.insets = new Insets(8, 5, 0, 0);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        panel.add(new JLabel(I18nHelper.getMessage(SaveExperimentTemplatePanel.class, "SaveExperimentTemplatePanel.DESCRIPTION")), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        panel.add(mDescField, gbc);
        return panel;
    }

    /**
     * Creates the panel that allows the user to select probes, samples AND/OR collections.
     *
     * @return The JPanel.
     */
    private Component createSelectionPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledSeparator(I18nHelper.getMessage(SaveExperimentTemplatePanel.class, "SaveExperimentTemplatePanel.SELECT_INFORMATION"), null));
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // gridx is left at its default here; as the first component added, the label lands in
        // column 0, and from the next row on gridx is set to 0.
        gbc.insets = new Insets(5, 2, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.gridy = 0;

        Icon icon = SwingUtil.getIcon(this.getClass(), "information.gif");
        JLabel label = new JLabel(I18nHelper.getMessage(SaveExperimentTemplatePanel.class, "SaveExperimentTemplatePanel.INFORMATION_NOT_INCLUDED"), icon, JLabel.LEFT);
        panel.add(label, gbc);

        // The 11-pixel top inset separates the checkboxes from the information label above them.
        gbc.insets = new Insets(11, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy++;
        // Both checkboxes start out selected.
        mProbeCheckBox.setSelected(true);
        panel.add(mProbeCheckBox, gbc);

        gbc.insets = new Insets(5, 0, 0, 0);
        gbc.gridy++;
        panel.add(mSampleCheckBox, gbc);
        mSampleCheckBox.setSelected(true);
        return panel;
    }

    /**
     * Initialize the user interface.
     */
    private void initUI() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // All four sides use explicit insets (12 top, 12 left, 11 right) so the sections sit away
        // from the dialog edges.
        gbc.insets = new Insets(12, 12, 0, 11);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridy = 0;
        gbc.gridx = 0;

        this.add(createInfoPanel(), gbc);
        // The second section adds a 17-pixel bottom inset, padding the lower edge of the panel.
        gbc.insets = new Insets(11, 12, 17, 11);
        gbc.gridy++;
        this.add(createSelectionPanel(), gbc);
    }
}
