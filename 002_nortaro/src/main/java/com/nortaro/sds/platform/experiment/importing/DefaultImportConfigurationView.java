/*
 * Swing panel for the import wizard step where the user picks the file to import, which is kept in
 * a DefaultImportConfiguration. The text field's action validates the path and copies it into the
 * config. The Browse button fills the field from a file chooser and then fires that action.
 * validateView reruns the path check; if the path is fine but the experiment's plate already has
 * used wells, it asks the user to confirm, and a No becomes an error. highlightErrors reacts to
 * the first error only, and getImportConfiguration copies the field into the config before
 * returning it.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.QuietValidableAction;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The view for import configuration. Lets the user choose the file to import
 * and shows an info text with a help icon.
 * 
 * 
 */
public class DefaultImportConfigurationView
    extends ImportConfigurationView
{

    private static final long serialVersionUID = -6509633501665346423L;
    private static I18nHelper i18n = new I18nHelper(DefaultImportConfigurationView.class);

    /**
     * The browse dialog offers only .txt files, through this single filter.
     */
    private static final SDSFileFilter ASCII_FILE_FILTER = new SDSFileFilter(".txt", i18n.getMessage("DefaultImportConfigurationView.ASCII_FILE_FILTER_DESC"));

    private final Icon INFO_ICON = SwingUtil.INFO_ICON;
    private final Icon HELP_ICON = SwingUtil.HELP_ICON;

    // MVC ------------------------------------------------------------

    private DefaultImportConfiguration config;

    /**
     * Holds the chosen path. Its action must stay a ValidableAction, because validateView casts
     * getAction() to one.
     */
    private JTextField fileField;

    /**
     * Used only to check whether the plate already has used wells.
     */
    private IExperiment experiment;

    // /////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////
    /**
     * Constructor for DefaultImportConfigurationView
     */
    public DefaultImportConfigurationView(DefaultImportConfiguration config, IExperiment experiment) {
        this.config = config;
        this.experiment = experiment;
        // initComponents creates fileField, so it must run before layoutComponents adds the field
        // and updateView fills it.
        initComponents();
        layoutComponents();
        updateView();
    }

    @Override
    public ImportConfiguration getImportConfiguration() {
        // Copies the field into the config first, so the returned config holds what is typed now
        // even if the field's action never fired.
        updateModel();
        return this.config;
    }

    // /////////////////////////////////////////////////////////////////
    // INITIALIZATION
    // /////////////////////////////////////////////////////////////////

    private void initComponents() {
        setBackground(Color.WHITE);
        setOpaque(true);
        initFileField();
    }

    private void initFileField() {
        fileField = new JTextField();
        fileField.setColumns(30);
        new TextFieldAutoFireTrigger(fileField);
        // Pressing Enter in the field, or calling postActionEvent, fires SelectFileAction.
        fileField.setAction(new SelectFileAction());
    }

    // /////////////////////////////////////////////////////////////////
    // LAYOUT
    // /////////////////////////////////////////////////////////////////

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;

        add(layoutInfoSection(), gbc);

        // Row 0 holds the info text, stretched only horizontally. Row 1 reuses the same
        // constraints with weighty 1 and fill BOTH, so the choices section takes all spare height
        // and gets a bottom margin of 5.
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.bottom = 5;

        add(layoutChoicesSection(), gbc);
    }

    private Component layoutInfoSection() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        IconText info = new IconText(INFO_ICON, i18n.getMessage("DefaultImportConfigurationView.INFO_TEXT"));
        info.setOpaque(false);

        panel.add(info, BorderLayout.CENTER);
        panel.add(getHelpImageButton(), BorderLayout.EAST);
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        return panel;
    }

    private JButton getHelpImageButton() {
        JButton helpBtn = new JButton(HELP_ICON);
        helpBtn.setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));
        AztecHelpManager.enableHelpForComponent(helpBtn, "Help.importSetUp");
        helpBtn.setContentAreaFilled(false);
        return helpBtn;
    }

    private Component layoutChoicesSection() {
        RoundedPanel mainPanel = new RoundedPanel(new VerticalFlowLayout());
        mainPanel.setDrawBorder(false);
        mainPanel.setBackground(UIManager.getColor("wizardGrouping.background"));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        mainPanel.add(getSelectFileStep());

        return mainPanel;
    }

    private JComponent getSelectFileStep() {
        JPanel selectFilePanel = new JPanel();
        selectFilePanel.setLayout(new BoxLayout(selectFilePanel, BoxLayout.X_AXIS));
        selectFilePanel.setOpaque(false);

        String selectFileTitle = i18n.getMessage("DefaultImportConfigurationView.SELECT_FILE");
        selectFilePanel.add(new JLabel(selectFileTitle));
        selectFilePanel.add(Box.createHorizontalStrut(5));
        selectFilePanel.add(fileField);
        selectFilePanel.add(Box.createHorizontalStrut(5));

        // The browse action is bound to the same fileField whose action does the validation.
        JButton browseBtn = new JButton(new BrowseFileAction(fileField));
        i18n.setPropertiesFor(browseBtn, "DefaultImportConfigurationView.browseButton");
        selectFilePanel.add(browseBtn);

        return selectFilePanel;
    }

    // /////////////////////////////////////////////////////////////////
    // MVC
    // /////////////////////////////////////////////////////////////////

    private void updateView() {
    	// set view to config
        fileField.setText(config.getFilePath());
        // This is called from the constructor, so the focus request is deferred rather than made
        // while the panel is still being built.
        focusSafely(fileField);
    }

    private void updateModel() {
        // Stores the text exactly as typed. Validation trims it, so surrounding spaces pass the
        // check but stay in the stored path.
        config.setFilePath(fileField.getText());
    }

    // /////////////////////////////////////////////////////////////////
    // ACTION - select file
    // /////////////////////////////////////////////////////////////////

    private class SelectFileAction
        extends QuietValidableAction
    {
        /**
         * The wrapped action is what copies the field into the config; the validate override below
         * supplies the path check.
         */
        public SelectFileAction() {
            // update the model when the action fires
            super(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                	updateModel();
                }
            });
        }

        @Override
        public ValidationResult validate(ActionEvent e) {
            ValidationResult result = new ValidationResult();
            // The ActionEvent is never read, which is why validateView can pass null. For example,
            // a field of spaces trims to empty and gets the empty-file error, while a directory or
            // a missing path fails isFile and gets the invalid-file error.
            String file = fileField.getText().trim();
            String error = null;
            if (file.equals("")) {
                error = i18n.getMessage("DefaultImportConfigurationView.EMPTY_FILE_ERROR", new String[] {file});
            }
            else {
                File theFile = new File(file);
                if (!theFile.isFile()) {
                    error = i18n.getMessage("DefaultImportConfigurationView.INVALID_FILE_ERROR", new String[] {file});
                }
            }
            // highlightErrors matches the key filepath to decide whether to show this message.
            if (error != null) result.addError(error, "filepath");
            return result;
        }

    }

    // /////////////////////////////////////////////////////////////////
    // private actions
    // /////////////////////////////////////////////////////////////////

    private class BrowseFileAction
        extends AbstractAction
    {
        JTextField field;

        public BrowseFileAction(JTextField field) {
            this.field = field;
        }

        public void actionPerformed(ActionEvent e) {
            // The chooser opens in the environment's default import folder and preselects the
            // current field text.
            String dataDir = Application.getInstance().getEnvironment().getDefaultImportFolder();
            JFileChooser fChooser = new JFileChooser(new File(dataDir));
            fChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fChooser.setAcceptAllFileFilterUsed(false);
            fChooser.addChoosableFileFilter(ASCII_FILE_FILTER);
            fChooser.setFileFilter(ASCII_FILE_FILTER);
            fChooser.setSelectedFile(new File(field.getText()));
            Frame parent = Application.getInstance().getRootFrame();
            int rVal = fChooser.showDialog(parent, i18n.getMessage("SELECT"));
            // 0 is JFileChooser.APPROVE_OPTION; cancelling or an error leaves the field unchanged.
            if (0 == rVal) {
                File file = new File(fChooser.getSelectedFile().getAbsolutePath());
                field.setText(file.getAbsolutePath());
                // Fires SelectFileAction so the picked path is validated and copied into the
                // config at once.
                field.postActionEvent();
            }
        }
    }

    private boolean isPlateEmpty() {
        List usedWells = ExperimentUtils.getUsedWells(experiment.getPlate());
        // A null list counts as an empty plate.
        return ((usedWells == null) || (usedWells.size() < 1));
    }

    // /////////////////////////////////////////////////////////////////
    // VALIDATION
    // /////////////////////////////////////////////////////////////////

    @Override
    public ValidationResult validateView() {
        ValidationResult result = new ValidationResult();

        ValidableAction action = (ValidableAction) fileField.getAction();
        // Runs the same path check as the field's action and copies its messages into a fresh
        // result.
        result.addAll(action.validate(null).getMessages());

        // Now we need a second wave of checks, one that chains successful validation preceded by user responses to validation
        // errors.
        if (null != result && !result.hasErrors()) {
            // The plate prompt appears only when the path has no error. It is a modal dialog and
            // is shown on every call while the plate has used wells.
            if (!isPlateEmpty()) {
                String msg = i18n.getMessage("DefaultImportConfigurationView.NON_EMPTY_PLATE_WARNING");
                String title = i18n.getMessage("DefaultImportConfigurationView.NON_EMPTY_PLATE_TITLE");
                int decision = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Only an explicit No blocks the import, by adding an error keyed nonEmptyPlate
                // with empty text. Yes, or closing the dialog, leaves the result without errors.
                if (decision == JOptionPane.NO_OPTION) {
                    // add an error with empty text
                    result.addError("", "nonEmptyPlate");
                }
            }
        }
        return result;
    }

    @Override
    public void highlightErrors(ValidationResult result) {
        // Reads only the first error, so the result must hold at least one.
        IValidationMessage msg = result.getErrors().get(0);
        if (msg.getErrorKey().equals("filepath")) {
            // Refires the field's action before showing the message and returning focus to the
            // field.
            fileField.postActionEvent();
            ValidateUtils.showErrors(msg.getFormattedText());
            focusSafely(fileField);
        }
        else if (msg.getErrorKey().equals("nonEmptyPlate")) {
            // do nothing for now
        }
    }

    private void focusSafely(final Component c) {
        // invokeLater defers requestFocus until pending events on the event thread are done.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.requestFocus();
            }
        });
    }
}
