/*
 * Builds a Swing panel where the user picks an instrument profile, one of that instrument's
 * downloadable run IDs and a local directory to download into. Selecting a profile starts a
 * background task that connects to the instrument and fills the experiment combo with run IDs
 * while a progress dialog is shown. When the task ends or the dialog is closed, the experiment
 * combo and the caller's download action are enabled only if the combo holds at least one run ID.
 * Callers read the choices through the getters and call validateView, then highlightErrors on
 * failure. Profiles and managers are looked up by bean name from the application context.
 */
package com.nortaro.sds.platform.experiment.sharing;

import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.experiment.IExperimentManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.editor.InstrumentProfileListCellRenderer;
import com.nortaro.sds.platform.instrument2.editor.ProfileNameComparator;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.ProgressDialog;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

@SuppressWarnings({"all"})
public class DownloadExperimentView extends JPanel {
    private static final long serialVersionUID = 895266310629167084L;
    private static I18nHelper i18n = new I18nHelper(DownloadExperimentView.class);

    private final Icon INFO_ICON = SwingUtil.INFO_ICON;
    private final Icon HELP_ICON = SwingUtil.HELP_ICON;

    private JTextField downloadLocationField;
    private JComboBox instrumentCombo;
    private JComboBox experimentCombo;

    // Shared by the selection handler, which creates and shows it, and FetchRunIDsTask.finished,
    // which hides and disposes it; each new selection replaces it.
    private ProgressDialog progressDialog;
    // Owned by the caller; this view only toggles its enabled state, turning it on only when the
    // experiment combo holds at least one run ID.
    private final Action downloadAction;

    public DownloadExperimentView(final Action downloadAction) {
        this.downloadAction = downloadAction;

        // Order matters: initComponents creates the fields that layoutComponents places, and
        // initInstrumentCombo may select a default profile, which already starts a fetch before
        // layout runs.
        initComponents();
        layoutComponents();
        updateView();
    }

    private void initComponents() {
        setBackground(Color.WHITE);
        setOpaque(true);
        // Starts disabled so nothing can be downloaded until a run ID list has been fetched.
        downloadAction.setEnabled(false);
        // The experiment combo must exist before the instrument combo, because selecting the
        // default profile fires the listener, whose task writes into experimentCombo.
        initExperimentCombo();
        initDownloadLocationField();
        initInstrumentCombo();
    }

    private void initExperimentCombo() {
        experimentCombo = new JComboBox();
        // Width is fixed at 180 pixels while the height keeps the look-and-feel default, so the
        // combo lines up in the box row.
        experimentCombo.setPreferredSize(new Dimension(180, experimentCombo.getPreferredSize().height));
        experimentCombo.setEnabled(false);

    }

    // Called from FetchRunIDsTask.construct. Clears the experiment combo, connects to the
    // instrument, asks the experiment manager for run IDs by host name and queues them into the
    // combo. Returns true only if the connection succeeded and nothing threw; a false connect
    // result or any exception gives false. Combo changes go through invokeLater so they run on the
    // event dispatch thread, with the clear queued before the adds.
    private boolean buildRunIDs(final InstrumentProfile profile) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                experimentCombo.removeAllItems();
            }
        });
        // Stays false on a failed connection or an exception, which finished() turns into the
        // error dialog.
        boolean success = false;
        try {
            IInstrumentManager instMgr = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
            boolean connected = instMgr.connectToInstrument(profile);
            if (connected) {
                IExperimentManager expMgr = (IExperimentManager) SDSApplicationContextFactory.buildContext().getBean("ExperimentManager");
                // An empty list still counts as success; finished() then shows the "nothing to
                // download" message instead of an error.
                final List<String> runIDs = expMgr.getDownloadableRunIDs(profile.getInstrumentHostName());
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (String id : runIDs) {
                            experimentCombo.addItem(id);
                        }
                    }
                });
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    private void initDownloadLocationField() {
        downloadLocationField = new JTextField();
        downloadLocationField.setColumns(30);
    }

    private void initInstrumentCombo() {
        instrumentCombo = new JComboBox();
        instrumentCombo.setRenderer(new InstrumentProfileListCellRenderer());
        // Editable only so the LabelComboBoxEditor can show the selection with the same renderer
        // as the list, and show the "none selected" text when nothing is selected.
        instrumentCombo.setEditable(true);
        instrumentCombo.setEditor(new LabelComboBoxEditor());
        for (InstrumentProfile p : loadProfiles()) {
            instrumentCombo.addItem(p);
        }

        // Clears the selection the combo takes when items are added, so adding profiles leaves
        // nothing chosen before the listener exists.
        instrumentCombo.setSelectedIndex(-1);
        instrumentCombo.configureEditor(instrumentCombo.getEditor(), i18n.getMessage("DownloadExperimentView.NONE_SELECTED"));
        // The listener is attached after filling and clearing, so only later selections, including
        // the default profile below, start a fetch.
        instrumentCombo.addItemListener(new InstrumentSelectionHandler());

        InstrumentProfile defaultProfile = getDefaultInstrumentProfile();
        if (defaultProfile != null) {
            // Selecting the default fires InstrumentSelectionHandler during construction, so a
            // fetch for it starts at once.
            instrumentCombo.setSelectedItem(defaultProfile);
        }
    }

    private void layoutComponents() {
        // Two rows in one column: the info row on top takes width only, and the choices row below
        // takes all extra vertical space.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        add(layoutInfoSection(), gbc);

        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // The insets object is shared, but GridBagLayout copies constraints on add, so the larger
        // bottom inset affects only the second row.
        gbc.insets.bottom = 5;
        add(layoutChoicesSection(), gbc);
    }

    private Component layoutInfoSection() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        IconText info = new IconText(INFO_ICON, i18n.getMessage("DownloadExperimentView.INFO_TEXT"));
        info.setOpaque(false);
        panel.add(info, BorderLayout.CENTER);
        panel.add(getHelpImageButton(), BorderLayout.EAST);
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        return panel;
    }

    private JButton getHelpImageButton() {
        JButton helpBtn = new JButton(HELP_ICON);
        helpBtn.setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));
        helpBtn.setContentAreaFilled(false);
        AztecHelpManager.enableHelpForComponent(helpBtn, "Help.downloadExperiment");
        return helpBtn;
    }

    private Component layoutChoicesSection() {
        // Stacks the instrument and experiment row above the directory row.
        RoundedPanel mainPanel = new RoundedPanel(new VerticalFlowLayout());
        mainPanel.setDrawBorder(false);
        mainPanel.setBackground(UIManager.getColor("wizardGrouping.background"));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        mainPanel.add(getSelectInstrumentStep());
        mainPanel.add(getSelectDownloadLocationStep());
        return mainPanel;
    }

    private JComponent getSelectDownloadLocationStep() {
        JPanel selectFilePanel = new JPanel();
        selectFilePanel.setLayout(new BoxLayout(selectFilePanel, BoxLayout.X_AXIS));
        selectFilePanel.setOpaque(false);
        String selectFileTitle = i18n.getMessage("DownloadExperimentView.SELECT_FILE");
        selectFilePanel.add(new JLabel(selectFileTitle));
        selectFilePanel.add(Box.createHorizontalStrut(5));
        selectFilePanel.add(downloadLocationField);
        selectFilePanel.add(Box.createHorizontalStrut(5));

        // The browse action writes the chosen directory straight into downloadLocationField.
        JButton browseBtn = new JButton(new BrowseLocationAction(downloadLocationField));
        i18n.setPropertiesFor(browseBtn,
                "DownloadExperimentView.browseButton");
        selectFilePanel.add(browseBtn);
        return selectFilePanel;
    }

    private JComponent getSelectInstrumentStep() {
        JPanel selectInstrumentPanel = new JPanel();
        selectInstrumentPanel.setLayout(new BoxLayout(selectInstrumentPanel, BoxLayout.X_AXIS));
        selectInstrumentPanel.setOpaque(false);
        String selectInstrumentTitle = i18n.getMessage("DownloadExperimentView.SELECT_INSTRUMENT");
        selectInstrumentPanel.add(new JLabel(selectInstrumentTitle));
        selectInstrumentPanel.add(Box.createHorizontalStrut(5));
        selectInstrumentPanel.add(instrumentCombo);
        selectInstrumentPanel.add(Box.createHorizontalStrut(10));
        selectInstrumentPanel.add(new JLabel(i18n.getMessage("DownloadExperimentView.EXPERIMENT")));
        selectInstrumentPanel.add(Box.createHorizontalStrut(5));
        selectInstrumentPanel.add(experimentCombo);
        // Glue takes leftover width so the labels and combos stay packed on the left.
        selectInstrumentPanel.add(Box.createHorizontalGlue());
        return selectInstrumentPanel;
    }

    private void updateView() {
        focusSafely(downloadLocationField);
    }

    // Opens a directory-only chooser that starts at the last data directory and copies the chosen
    // path into the given field.
    private class BrowseLocationAction extends AbstractAction {
        JTextField field;

        public BrowseLocationAction(final JTextField field) {
            this.field = field;
        }

        public void actionPerformed(final ActionEvent e) {
            File dataDir = getDefaultDir();
            JFileChooser fChooser = new JFileChooser(dataDir);
            fChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int result = fChooser.showDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                    i18n.getMessage("SELECT"));

            // 0 is JFileChooser.APPROVE_OPTION; cancel or an error leaves the field unchanged.
            if (0 == result) {
                File location = fChooser.getSelectedFile();
                field.setText(location.getAbsolutePath());
            }
        }

        private File getDefaultDir() {
            return new File(ApplicationState.getsLastDataDirectory());
        }
    }

    // Checks only the download location, which must be an existing readable directory; instrument
    // and run ID are not validated here.
    public ValidationResult validateView() {
        ValidationResult result = new ValidationResult();
        String path = getDownloadLocationPath();
        File file = new File(path);
        if (!file.isDirectory() || !file.canRead() || !file.exists()) {
            String err = i18n.getMessage("DownloadExperimentView.DIR_NOT_EXISTS");
            result.addError(err);
        }
        return result;
    }

    // Shows the error texts, then returns focus to the location field, the only input validateView
    // checks.
    public void highlightErrors(ValidationResult result) {
        ValidateUtils.showErrors(result.getErrorsText());
        focusSafely(downloadLocationField);
    }

    // Defers requestFocus to the event queue so it runs after events already queued, such as the
    // panel being shown.
    private void focusSafely(final Component c) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.requestFocus();
            }
        });
    }

    public String getDownloadLocationPath() {
        return downloadLocationField.getText();
    }

    public InstrumentProfile getInstrumentProfile() {
        return (InstrumentProfile) instrumentCombo.getSelectedItem();
    }

    public String getDownloadRunID() {
        return (String) experimentCombo.getSelectedItem();
    }

    // Null is ignored; since the experiment combo isn't editable, a run ID missing from its list
    // leaves the selection as it was.
    public void setDownloadRunID(String runId) {
        if (runId != null) {
            experimentCombo.setSelectedItem(runId);
        }
    }

    public void setDownloadLocationPath(String path) {
        if (downloadLocationField != null) {
            downloadLocationField.setText(path);
        }
    }

    // Reselecting the current item fires no item event, so when the profile is already selected
    // the selection is cleared first; setSelectedItem then fires SELECTED and the run IDs are
    // fetched again. Null clears the selection, which the handler ignores as a deselection.
    public void setInstrumentProfile(InstrumentProfile profile) {
        if (profile != null) {
            Object obj = instrumentCombo.getSelectedItem();
            if (obj != null && ((InstrumentProfile) obj).equals(profile)) {
                instrumentCombo.setSelectedIndex(-1);
            }

            instrumentCombo.setSelectedItem(profile);
        } else {
            instrumentCombo.setSelectedIndex(-1);
        }
    }

    private InstrumentProfile[] loadProfiles() {
        return getSortedListOfProfiles();
    }

    // Returns an empty array when the manager returns null; otherwise sorts the manager's list in
    // place with ProfileNameComparator and copies it into an array.
    private InstrumentProfile[] getSortedListOfProfiles() {
        IInstrumentProfileManager mgr = (IInstrumentProfileManager) SDSApplicationContextFactory.buildContext().getBean("instrumentProfileManager");
        List<InstrumentProfile> profiles = mgr.getAllInstrumentProfiles();
        if (profiles == null) {
            return new InstrumentProfile[0];
        }
        Collections.sort(profiles, new ProfileNameComparator());
        return profiles.toArray(new InstrumentProfile[profiles.size()]);
    }

    private InstrumentProfile getDefaultInstrumentProfile() {
        IInstrumentProfileManager mgr =
                (IInstrumentProfileManager) SDSApplicationContextFactory.buildContext().getBean("instrumentProfileManager");
        return mgr.getDefaultInstrumentProfile();
    }

    /**
     * Installed on the instrument combo box; when a profile is selected, the
     * downloadable run IDs are fetched from that instrument in the background
     * while a progress dialog is shown.
     */
    private class InstrumentSelectionHandler implements ItemListener {

        /**
         * A change fires DESELECTED for the old item and SELECTED for the new one; only SELECTED
         * goes on, and a selected item that isn't a profile is ignored.
         */
        public void itemStateChanged(final ItemEvent e) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }

            if (!(instrumentCombo.getSelectedItem() instanceof InstrumentProfile)) {
                return;
            }

            // The dialog is assigned before the task starts, because finished() uses
            // progressDialog to hide and dispose it.
            FetchRunIDsTask task = new FetchRunIDsTask();
            progressDialog = createProgressDialog(task);
            task.start();
            progressDialog.setVisible(true);
        }
    }

    private ProgressDialog createProgressDialog(final FetchRunIDsTask task) {
        String title = i18n.getMessage("DownloadExperimentView.FETCH_RUNIDS_PROGRESS_TITLE");
        ProgressDialog dlg = new ProgressDialog(Application.getRootFrame(), title, true);
        // The name comes from the selected profile, which the handler has just checked is an
        // InstrumentProfile.
        dlg.setMessage(i18n.getMessage("DownloadExperimentView.FETCH_RUNIDS_PROGRESS_MESSAGE", new String[]{getInstrumentProfile().getInstrumentName()}));
        dlg.setSize(400, 120);
        dlg.setResizable(false);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JideSwingUtilities.globalCenterWindow(dlg);
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                // Marks the task interrupted so finished() skips the error dialog for a cancelled
                // fetch.
                task.interrupt();
                // on cancel, enable the controls only if run IDs are available
                boolean enable = experimentCombo.getItemCount() > 0;
                // After a cancel, the controls follow whatever run IDs are already in the combo.
                experimentCombo.setEnabled(enable);
                downloadAction.setEnabled(enable);
            }
        });

        return dlg;
    }

    // construct runs buildRunIDs through the platform SwingWorker and finished acts on its result.
    // Profile and name are captured when the task is created, so a later selection change doesn't
    // alter which instrument is queried or named in the error message.
    private class FetchRunIDsTask extends SwingWorker {
        InstrumentProfile profile = (InstrumentProfile) instrumentCombo.getSelectedItem();
        String instName = profile.getInstrumentName();
        boolean interrupted = false;

        @Override
        public Object construct() {
            return buildRunIDs(profile);
        }

        @Override
        public void finished() {
            progressDialog.setVisible(false);
            progressDialog.dispose();

            // Holds the Boolean that construct returned from buildRunIDs.
            Boolean success = (Boolean) get();
            // we shouldn't show an error message if the user canceled the
            // thread.
            if (!interrupted && !success) {
                String msg =
                        i18n.getMessage("DownloadExperimentView.FETCH_RUNIDS_ERROR",
                                new String[]{
                                        instName
                                });
                String title = I18nHelper.getStandardString("ERROR");
                JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
            }

            // The item count decides both the "nothing to download" message and whether the combo
            // and download action are enabled.
            boolean hasValidRunID = experimentCombo.getItemCount() > 0;
            // A successful fetch with zero run IDs informs the user instead of reporting an error.
            if (success && !hasValidRunID) {
                String msg =
                        i18n.getMessage("DownloadExperimentView.NOTHING_TO_BE_DOWNLOADED_MESSAGE",
                                new String[]{
                                        DownloadExperimentView.this.getInstrumentProfile().getInstrumentName()
                                });
                String title = i18n.getMessage("DownloadExperimentView.COMPLETE_FETCH_RUNIDS");
                JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
            }

            experimentCombo.setEnabled(hasValidRunID);
            downloadAction.setEnabled(hasValidRunID);

        }

        /**
         * Records the cancel so finished() can tell a user cancel from a failed fetch.
         */
        @Override
        public void interrupt() {
            super.interrupt();
            interrupted = true;
        }
    }

    // Serves as both renderer and combo editor: the selected value is drawn like a list cell
    // rather than as editable text. selectAll and the listener methods do nothing, so the editor
    // never reports edits.
    private class LabelComboBoxEditor extends InstrumentProfileListCellRenderer implements ComboBoxEditor {
        private Object currValue;

        public Component getEditorComponent() {
            return this;
        }

        public void setItem(final Object anObject) {
            currValue = anObject;
            // Renders the value with no list, index 0, selected and focused so this component
            // updates its own look; getEditorComponent returns this same component.
            getListCellRendererComponent(null, anObject, 0, true, true);
        }

        public Object getItem() {
            return currValue;
        }

        public void selectAll() {
        }

        public void addActionListener(final ActionListener l) {
        }

        public void removeActionListener(final ActionListener l) {
        }

    }
}
