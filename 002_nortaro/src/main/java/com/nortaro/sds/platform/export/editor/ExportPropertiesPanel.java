/*
 * Swing panel that guides the user through three numbered export steps: ticking the content types
 * to export, choosing one file or one file per type, and entering the file details. A final option
 * row controls whether files open after export. Every user change is written straight into the
 * shared export configuration, and updateViewUI copies that configuration back into the widgets.
 * Two maps tie each export type to its checkbox and to its file info panel, and mLastStep doubles
 * as the insertion index for step panels. Step three is rebuilt whenever the file-count choice
 * changes.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.ExportTypeOrderComparator;
import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ExportPropertiesPanel extends ExportComponent {

    private static final long serialVersionUID = 1694930778030874316L;

    private static final String STEP_1_KEY = "ExportPropertiesPanel.STEP_1";
    private static final String STEP_2_KEY = "ExportPropertiesPanel.STEP_2";
    private static final String STEP_3_KEY = "ExportPropertiesPanel.STEP_3";

    private static final String SINGLE_FILE_KEY = "ExportPropertiesPanel.SINGLE_FILE";
    private static final String MULTIPLE_FILES_KEY = "ExportPropertiesPanel.MULTIPLE_FILES";
    /**
     * Positions in the combo list built by getSecondStep, which places the single-file entry first
     * and the multiple-files entry second.
     */
    private static final int CMD_SINGLE_FILE_INDEX = 0;
    private static final int CMD_MULTIPLE_FILES_INDEX = 1;

    private static final String NUMBER_OF_FILES_TEXT_KEY = "ExportPropertiesPanel.NUMBER_OF_FILES_TEXT";

    private static final String OPEN_FILES_KEY =
            "OPEN_FILES_WHEN_EXPORT_IS_COMPLETE";

    /**
     * Number of step panels added so far; addComponentAsNextStep uses it both for the visible step
     * number and for the insertion index in the main panel.
     */
    private int mLastStep = 0;
    private boolean mUseSingleFile = true;

    private HashMap<ExportType, ExportTypeCheckBox> mContentTypeSelectionChecks;
    /**
     * Keyed by export type and sorted by the export order comparator, so per-type panels come back
     * from getExportFileInfoPanels in export order; single-file mode stores its one panel under a
     * null key.
     */
    private TreeMap<ExportType, ExportFileInfoPanel> mExportFileInfoPanels;
    private JCheckBox mOpenFilesCheck;
    private JComboBox mNumOfFilesCombo;
    private JPanel mMainPanel;

    public ExportPropertiesPanel(IExportable exportable, IExportConfiguration config) {
        super(exportable, config);
        ExportTypeOrderComparator mExportOrderComparator = new ExportTypeOrderComparator();
        mExportFileInfoPanels = new TreeMap<ExportType, ExportFileInfoPanel>(mExportOrderComparator);
        mContentTypeSelectionChecks = new HashMap<ExportType, ExportTypeCheckBox>();

        // Runs only after both maps exist, because building the first step fills the checkbox map
        // and building the third step fills the panel map.
        init();
    }

    private void init() {
        setLayout(new BorderLayout());
        setOpaque(false);

        // reset preferences for data
        mConfiguration.resetPreferencesFileInfo(getExportable(), false);

        // Steps are added in order, so they land at indices 0, 1 and 2 of the main panel, and the
        // option row appended next sits at index 3 below them.
        addComponentAsNextStep(getFirstStep(), mI18nHelper.getMessage(STEP_1_KEY));
        addComponentAsNextStep(getSecondStep(), mI18nHelper.getMessage(STEP_2_KEY));
        addComponentAsNextStep(getThirdStep(), mI18nHelper.getMessage(STEP_3_KEY));
        getMainPanel().add(getOptionPanel());

        // Needs the checkboxes from step one and the combo from step two to exist; in
        // multiple-files mode it also makes each per-type panel visible to match its synced
        // checkbox.
        updateViewUI();

        // The combo listener is attached only after the initial sync, so setting the starting
        // index in updateViewUI does not rebuild step three during construction.
        mNumOfFilesCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                numOfFilesSelectionPerformed();
            }
        });

        // add event listeners
        ((IEventSource) getPreferences().iterator().next())
                .addPropertyChangeListener(createPreferencePropertyChangeListener());

        JScrollPane scrollPane = SwingUtil.addScrollPane(getMainPanel());
        add(scrollPane, BorderLayout.CENTER);

    }

    /**
     * Watches the preference for OPEN_FOLDER changes so the open-files checkbox keeps following
     * the configuration when it is changed elsewhere.
     */
    private PropertyChangeListener createPreferencePropertyChangeListener() {
        return new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if (propertyName.equals(IExportPreference.OPEN_FOLDER)) {
                    updateOpenFolder();
                }
            }
        };
    }

    @Override
    public void updateViewUI() {
        updateSingleOrMultipleFilesUI();
        updateContentTypeSelectionUI();
    }

    private void updateSingleOrMultipleFilesUI() {
        mUseSingleFile = mConfiguration.getUseSingleFile();
        if (mConfiguration.getUseSingleFile()) {
            mNumOfFilesCombo.setSelectedIndex(CMD_SINGLE_FILE_INDEX);
        } else {
            mNumOfFilesCombo.setSelectedIndex(CMD_MULTIPLE_FILES_INDEX);
        }
    }

    /**
     * setSelected fires the item listener only when the state actually changes, so
     * contentSelectedActionPerformed is also called directly to apply panel visibility and the
     * config value for checkboxes that were already in the right state.
     */
    private void updateContentTypeSelectionUI() {
        Iterator<IExportPreference> i = mConfiguration.getAllPreferences().iterator();
        while (i.hasNext()) {
            ExportType type = i.next().getType();
            // Every type returned here has a checkbox, because getFirstStep built one for each
            // type in the same collection.
            mContentTypeSelectionChecks.get(type).setSelected(
                    mConfiguration.getIncludeContentType(type));
            contentSelectedActionPerformed(mContentTypeSelectionChecks.get(type));
        }
    }

    private JPanel getMainPanel() {
        if (mMainPanel == null) {
            mMainPanel = new JPanel(new VerticalFlowLayout());
            mMainPanel.setOpaque(false);
        }
        return mMainPanel;
    }

    /**
     * The numbered header is inserted at index 0 of comp so it sits above comp's own content; for
     * example, the third call raises mLastStep to 3, labels the step "3." and inserts it at index
     * 2, ahead of the option row.
     */
    protected void addComponentAsNextStep(JComponent comp, String stepTitle) {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPanel.setOpaque(false);
        JLabel lblStep = getLabelFor(stepTitle + ":");

        headerPanel.add(getLabelForStep(++mLastStep));
        headerPanel.add(lblStep);

        comp.add(headerPanel, 0);
        getMainPanel().add(comp, mLastStep - 1);
    }

    private JComponent getFirstStep() {
        JPanel mainpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // With four rows fixed, GridLayout works out the column count from the number of
        // checkboxes; for example, ten checkboxes would be laid out in three columns.
        JPanel panel = new JPanel(new GridLayout(4, 2));
        panel.setOpaque(false);

        ItemListener contentTypeListener = createContentTypesCheckListener();

        Iterator<IExportPreference> i = mConfiguration.getAllPreferences().iterator();
        while (i.hasNext()) {
            ExportType type = i.next().getType();
            ExportTypeCheckBox check = new ExportTypeCheckBox(type);
            check.setOpaque(false);
            check.addItemListener(contentTypeListener);
            mContentTypeSelectionChecks.put(type, check);
            panel.add(check);
        }
        
        mainpanel.add(panel);


        return mainpanel;
    }

    private ItemListener createContentTypesCheckListener() {
        return new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                contentSelectedActionPerformed(((ExportTypeCheckBox) e.getSource()));
            }
        };
    }

    /**
     * Shows or hides the matching file info panel and records the inclusion in the configuration;
     * when no panel is stored for the type, only the configuration is updated.
     */
    private void contentSelectedActionPerformed(ExportTypeCheckBox check) {
        ExportType typeClicked = check.getType();
        ExportFileInfoPanel fileInfoPanel = mExportFileInfoPanels.get(typeClicked);
        if (fileInfoPanel != null) {
            fileInfoPanel.setVisible(check.isSelected());
        }
        mConfiguration.setIncludeContentType(typeClicked, check.isSelected());
    }

    private JComponent getSecondStep() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        String[] FILES_SELECTION = new String[]{
            mI18nHelper.getMessage(SINGLE_FILE_KEY),
            mI18nHelper.getMessage(MULTIPLE_FILES_KEY)
        };
        mNumOfFilesCombo = new JComboBox(FILES_SELECTION);
        panel.add(mNumOfFilesCombo);
        panel.add(Box.createHorizontalStrut(3));
        JLabel label = new JLabel(mI18nHelper.getMessage(NUMBER_OF_FILES_TEXT_KEY));
        label.setFont(label.getFont().deriveFont(Font.ITALIC));
        panel.add(label);

        return panel;
    }

    /**
     * Replaces only the third step: mLastStep drops from 3 to 2, the panel at index 2 is removed,
     * and addComponentAsNextStep raises the count back to 3 and inserts the new panel at index 2.
     * This depends on the third step being the last step added.
     */
    private void numOfFilesSelectionPerformed() {
        mConfiguration.setUseSingleFile(mNumOfFilesCombo.getSelectedIndex() == CMD_SINGLE_FILE_INDEX);
        mUseSingleFile = mConfiguration.getUseSingleFile();
        mConfiguration.resetPreferencesFileInfo(getExportable(), true);
        mLastStep--;
        getMainPanel().remove(mLastStep);
        addComponentAsNextStep(getThirdStep(), mI18nHelper.getMessage(STEP_3_KEY));
        updateUI();
    }

    private JComponent getThirdStep() {
        if (mConfiguration.getUseSingleFile()) {
            return getSingleFileSelectionPanel();
        }
        return getMultipleFilesSelectionPanel();
    }

    private JPanel getSingleFileSelectionPanel() {

        // The map is cleared first, so stale per-type panels from multiple-files mode no longer
        // receive visibility changes.
        mExportFileInfoPanels.clear();
        JPanel panel = new JPanel(new VerticalFlowLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        panel.setOpaque(false);

        // A single panel covers every preference together and has an empty title.
        ExportFileInfoPanel exportInfoPanel =
                new ExportFileInfoPanel(getPreferences(), "");
        mExportFileInfoPanels.put(null, exportInfoPanel);
        panel.add(exportInfoPanel);

        return panel;
    }

    private JPanel getMultipleFilesSelectionPanel() {
        JPanel panel = new JPanel(new VerticalFlowLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        panel.setOpaque(false);
        Iterator<IExportPreference> i = mConfiguration.getAllPreferences().iterator();
        mExportFileInfoPanels.clear();
        while (i.hasNext()) {
            IExportPreference pref = i.next();
            // Each panel starts visible only if its type is currently ticked. During construction
            // the checkboxes are still unticked, so the panels stay hidden until
            // updateContentTypeSelectionUI applies the configuration.
            boolean isTypeChecked = mContentTypeSelectionChecks.get(pref.getType()).isSelected();
            ExportFileInfoPanel exportInfoPanel =
                    createExportFileInfoPanel(isTypeChecked, pref,
                    pref.getType().getDisplayName());

            mExportFileInfoPanels.put(pref.getType(), exportInfoPanel);
            panel.add(exportInfoPanel);
        }

        return panel;
    }

    private ExportFileInfoPanel createExportFileInfoPanel(boolean isVisible,
            IExportPreference pref, String title) {
        // A null preference gives the panel an empty preference collection instead of a
        // one-element set.
        ExportFileInfoPanel exportInfoPanel =
                new ExportFileInfoPanel(pref == null ? Collections.<IExportPreference>emptyList() : Collections.singleton(pref), title);
        exportInfoPanel.setVisible(isVisible);
        return exportInfoPanel;
    }

    private JPanel getOptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        mOpenFilesCheck = new JCheckBox(mI18nHelper.getMessage(OPEN_FILES_KEY));
        mOpenFilesCheck.setOpaque(false);
        // The initial state is read from the configuration, and the listener below writes each
        // user toggle back to it.
        mOpenFilesCheck.setSelected(mConfiguration.toOpenFilesAfterExport());
        mOpenFilesCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                mConfiguration.setOpenFilesafterExport(event.getStateChange()
                        == ItemEvent.SELECTED);
            }
        });

        panel.add(mOpenFilesCheck);
        return panel;
    }

    public static JLabel getLabelFor(String text) {
        return I18nHelper.createI18nJLabel(new JLabel(text, SwingConstants.LEFT));
    }

    /**
     * Bold step number followed by a period, e.g. step 2 becomes "2.".
     */
    public static JLabel getLabelForStep(int step) {
        JLabel stepLabel = new JLabel(step + ".", SwingConstants.LEFT);
        stepLabel.setFont(stepLabel.getFont().deriveFont(Font.BOLD));
        return stepLabel;
    }

    /**
     * Re-reads the configuration after an OPEN_FOLDER event; if this changes the checkbox state,
     * its item listener stores the same value back in the configuration.
     */
    private void updateOpenFolder() {
        mOpenFilesCheck.setSelected(mConfiguration.toOpenFilesAfterExport());
    }

    /**
     * Checkbox that remembers its export type so the shared item listener and the lookups can map
     * a click back to that type.
     */
    @SuppressWarnings("serial")
    private class ExportTypeCheckBox extends JCheckBox {

        ExportType type;

        public ExportTypeCheckBox(ExportType type) {
            // The label is normally the type's display name, but the two replicate analysis types
            // get fixed descriptive text instead. The tooltip always uses the display name.
            super(type.getDisplayName());
            this.type = type;
            if (type.equals(ExportType.TECHREPLICA_ANALYSIS_RESULT)) {
                this.setText("Gene Expression Data (By Technical Replicate)");
            } else if (type.equals(ExportType.BIOREPLICA_ANALYSIS_RESULT)) {
                this.setText("Gene Expression Data (By Biological Replicate)");
            }

            String tip = mI18nHelper.getMessage("ExportPropertiesPanel.TYPE_TIP",
                    new String[]{type.getDisplayName()});
            setToolTipText(tip);
        }

        ExportType getType() {
            return type;
        }
    }
    
    protected Collection<ExportFileInfoPanel> getExportFileInfoPanels() {
        return mExportFileInfoPanels.values();
    }
    
    /**
     * The early return only guards against a null type, because the checkbox map is created in the
     * constructor. A type without a checkbox would fail at check.setEnabled.
     */
    protected void setContentTypeEnabled(ExportType type, boolean enable) {
        if (mContentTypeSelectionChecks == null || type == null) {
            return;
        }
        
        ExportTypeCheckBox check = mContentTypeSelectionChecks.get(type);
        check.setEnabled(enable);
        // Disabling also unticks the box, which fires the item listener if it was ticked, hiding
        // that type's panel and excluding the type from the configuration. Re-enabling restores
        // neither the tick nor the normal tooltip.
        if (!enable) {
            check.setSelected(false);
            String tip = mI18nHelper.getMessage("ExportPropertiesPanel.TYPE_ERROR_TIP",
                new String[]{type.getDisplayName()});
            check.setToolTipText(tip);
        }
    }
    
}
