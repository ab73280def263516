/*
 * Shows a white panel where the user picks an experiment file and an instrument profile. The
 * constructor builds the path field and the profile combo, selects the default profile from the
 * Spring context, and lays both out under an info row with a help button. It then queues keyboard
 * focus on the path field. The browse action opens an EDS-filtered file chooser and writes the
 * chosen absolute path into the shared field. Callers read the choices through the getters, run
 * validateView on them, and pass any failed result to highlightErrors.
 */
package com.nortaro.sds.platform.experiment.sharing;

import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.editor.InstrumentProfileListCellRenderer;
import com.nortaro.sds.platform.instrument2.editor.ProfileNameComparator;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * View showing choice to select experiment file + Instrument to upload it for.
 */
public class UploadExperimentView extends JPanel {

    private static final long serialVersionUID = -4885967432201852233L;

    private static I18nHelper i18n = new I18nHelper(UploadExperimentView.class);

    private final Icon INFO_ICON = SwingUtil.INFO_ICON;

    private final Icon HELP_ICON = SwingUtil.HELP_ICON;

    /**
     * Holds the raw path text, which getExperimentFilePath and validateView read back unchanged.
     */
    private JTextField experimentField;

    /**
     * Its model is an array of profiles sorted by name, and its selection is what
     * getInstrumentProfile returns.
     */
    private JComboBox instrumentCombo;

    public UploadExperimentView() {
        // Order matters here: the field and combo must exist before layout adds them and before
        // updateView queues focus on the field.
        initComponents();
        layoutComponents();
        updateView();
    }

    private void initComponents() {
        setBackground(Color.WHITE);
        setOpaque(true);

        initExperimentField();
        initInstrumentCombo();

        // preselect the default instrument profile
        IInstrumentProfileManager mgr = (IInstrumentProfileManager) SDSApplicationContextFactory
                .buildContext().getBean("instrumentProfileManager");

        // JComboBox matches this item by equals against the profiles already loaded, so the combo
        // has to be filled first.
        instrumentCombo.setSelectedItem(mgr.getDefaultInstrumentProfile());

    }

    private void initExperimentField() {
        experimentField = new JTextField();
        // Thirty columns sets the field's preferred width in the horizontal box row.
        experimentField.setColumns(30);
    }

    private void initInstrumentCombo() {
        instrumentCombo = new JComboBox();
        // The renderer controls how each profile appears in the list.
        instrumentCombo.setRenderer(new InstrumentProfileListCellRenderer());

        // populate combo
        instrumentCombo.setModel(new DefaultComboBoxModel(loadProfiles()));
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(5, 5, 0, 5);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        add(layoutInfoSection(), gbc);

        gbc.gridy = 1;
        // Only the second row takes weighty, so the choices section absorbs all extra height while
        // the info row keeps its natural height.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        // GridBagLayout copies the constraints on each add, so this bottom inset applies only to
        // the choices row, not to the info row added above.
        gbc.insets.bottom = 5;
        add(layoutChoicesSection(), gbc);
    }

    /**
     * Places the info icon and text in the center and the help button at the east edge, inside an
     * 8-pixel empty border.
     */
    private Component layoutInfoSection() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.setOpaque(false);
        IconText info = new IconText(INFO_ICON, i18n
                .getMessage("UploadExperimentView.INFO_TEXT"));
        info.setOpaque(false);
        panel.add(info, BorderLayout.CENTER);

        // Help text.
        panel.add(this.getHelpImageButton(), BorderLayout.EAST);

        // border is good for layout.
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        return panel;
    }

    private JButton getHelpImageButton() {

        JButton helpBtn = new JButton(HELP_ICON);
        helpBtn.setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));
        helpBtn.setContentAreaFilled(false);
        // Binds the button to the help id "Help.sendExperiment" and paints only its icon.
        AztecHelpManager.enableHelpForComponent(helpBtn, "Help.sendExperiment");

        return helpBtn;
    }

    /**
     * Stacks the file row over the instrument row on a rounded panel, with the background color
     * taken from UIManager.
     */
    private Component layoutChoicesSection() {
        RoundedPanel mainPanel = new RoundedPanel(new VerticalFlowLayout());
        mainPanel.setDrawBorder(false);
        mainPanel.setBackground(UIManager.getColor("wizardGrouping.background"));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        mainPanel.add(getSelectExperimentStep());
        mainPanel.add(getSelectInstrumentStep());

        return mainPanel;
    }

    private JComponent getSelectExperimentStep() {
        JPanel selectFilePanel = new JPanel();
        selectFilePanel.setLayout(new BoxLayout(selectFilePanel, BoxLayout.X_AXIS));

        selectFilePanel.setOpaque(false);

        String selectFileTitle = i18n.getMessage("UploadExperimentView.SELECT_FILE");
        selectFilePanel.add(new JLabel(selectFileTitle));
        selectFilePanel.add(Box.createHorizontalStrut(5));
        selectFilePanel.add(experimentField);
        selectFilePanel.add(Box.createHorizontalStrut(5));

        // The action gets this same field so that a chosen file's path ends up where
        // getExperimentFilePath reads it.
        JButton browseBtn = new JButton(new BrowseExperimentAction(experimentField));
        // Text and other button properties come from i18n keys under this prefix.
        i18n.setPropertiesFor(browseBtn, "UploadExperimentView.browseButton");

        selectFilePanel.add(browseBtn);

        return selectFilePanel;
    }

    private JComponent getSelectInstrumentStep() {
        JPanel selectInstrumentPanel = new JPanel();
        selectInstrumentPanel.setLayout(new BoxLayout(selectInstrumentPanel, BoxLayout.X_AXIS));

        selectInstrumentPanel.setOpaque(false);

        String selectInstrumentTitle = i18n.getMessage("UploadExperimentView.SELECT_INSTRUMENT");
        selectInstrumentPanel.add(new JLabel(selectInstrumentTitle));
        selectInstrumentPanel.add(Box.createHorizontalStrut(5));
        selectInstrumentPanel.add(instrumentCombo);

        // Glue takes up the leftover width so the label and combo stay on the left.
        selectInstrumentPanel.add(Box.createHorizontalGlue());

        return selectInstrumentPanel;
    }

    private void updateView() {
        focusSafely(experimentField);
    }

    /**
     * Browses for a file and writes its absolute path into the field passed to the constructor.
     */
    private class BrowseExperimentAction extends AbstractAction {

        JTextField field;

        public BrowseExperimentAction(JTextField field) {
            this.field = field;
        }

        public void actionPerformed(ActionEvent e) {

            File selectedFile = null;
            JFileChooser fileChooser = new JFileChooser();
            // With the accept-all filter removed, EDS is the only file type offered.
            fileChooser.setAcceptAllFileFilterUsed(false);

            final SDSFileFilter fileFilter = SDSFileFilter.EDS;
            fileChooser.addChoosableFileFilter(fileFilter);
            fileChooser.setFileFilter(fileFilter);

            fileChooser.setCurrentDirectory(getDefaultDir());

            final int result = fileChooser.showOpenDialog(Application.getInstance()
                    .getActiveDesktop().getRootFrame());

            // The directory is saved whether or not the user approved the dialog, so the next
            // browse starts where this one ended.
            ApplicationState.setsLastDataDirectory(fileChooser.getCurrentDirectory()
                    .getAbsolutePath());

            if (JFileChooser.APPROVE_OPTION == result) {

                selectedFile = fileChooser.getSelectedFile();
                // When this check is true, the field keeps its old text.
                if (StringUtils.isFileNameTrimmable(selectedFile)) {
                    return;
                } else {
                    field.setText(selectedFile.getAbsolutePath());
                }
            }
        }

        private File getDefaultDir() {
            // Starts from the last data directory stored in ApplicationState, which the action
            // updates after each dialog.
            return new File(ApplicationState.getsLastDataDirectory());
        }
    }

    // ///// validation

    public ValidationResult validateView() {
        // A result with no errors means the view is acceptable. The only check is that the file
        // exists and can be read.
        ValidationResult result = new ValidationResult();

        // verify the file.
        String path = getExperimentFilePath();
        File file = new File(path);
        // A missing file and an unreadable file produce the same single message.
        if (!file.canRead() || !file.exists()) {
            String err = i18n.getMessage("UploadExperimentView.FILE_NOT_EXISTS");
            result.addError(err);
        }

        return result;
    }

    public void highlightErrors(ValidationResult result) {
        // show all the error messages in a dialog.
        ValidateUtils.showErrors(result.getErrorsText());
        // Focus goes back to the path field because the file is the only field checked.
        focusSafely(experimentField);
    }

    private void focusSafely(final Component c) {
        // invokeLater runs requestFocus on the event thread after pending events, such as the
        // panel being shown, have been handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.requestFocus();
            }
        });
    }

    // ///// Getters

    public String getExperimentFilePath() {
        return experimentField.getText();
    }

    public InstrumentProfile getInstrumentProfile() {
        // Returns null when nothing is selected, for example when no profiles were loaded.
        return (InstrumentProfile) instrumentCombo.getSelectedItem();
    }

    private InstrumentProfile[] loadProfiles() {
        return getSortedListOfProfiles();
    }

    private InstrumentProfile[] getSortedListOfProfiles() {
        IInstrumentProfileManager mgr = (IInstrumentProfileManager) SDSApplicationContextFactory
                .buildContext().getBean("instrumentProfileManager");

        List<InstrumentProfile> profiles = mgr.getAllInstrumentProfiles();
        // A null list from the manager gives an empty array, which leaves the combo empty.
        if (profiles == null) {
            return new InstrumentProfile[0];
        }
        // Sorts the returned list in place by profile name before copying it to an array.
        Collections.sort(profiles, new ProfileNameComparator());

        return profiles.toArray(new InstrumentProfile[profiles.size()]);
    }

    public void setInstrumentProfile(InstrumentProfile profile) {
        // A null argument is ignored, so the current selection stays.
        if (profile != null) {
            instrumentCombo.setSelectedItem(profile);
        }
    }

    public void setExperimentFilePath(String path) {
        // A null path is ignored, so the field keeps its current text.
        if (path != null) {
            experimentField.setText(path);
        }
    }
}
