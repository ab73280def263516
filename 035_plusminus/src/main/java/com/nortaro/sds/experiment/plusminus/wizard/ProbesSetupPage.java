/*
 * Builds the wizard page where the user names the unknown target probe and the IPC probe, with a
 * two-row table that shows both probes and allows only their colors to be edited. Each name field
 * pairs a model validation with an action that renames the matching probe in the table model and
 * repaints the table. A color edit in the table fires a table event, and the row of that event
 * decides which model setter updateModelForKey calls. Model notifications come back through
 * update, which rewrites the fields and the table while ignoringViewEvents is set. changingKey
 * marks the key the page is writing itself, so update skips that echo.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorTaskType;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RestrictedLengthDocument;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.util.ObjectUtilities;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ProbesSetupPage extends PlusMinusExperimentWizardPage {

    private static final long serialVersionUID = -9153291147686242273L;

    /**
     * Static and shared with the inner table model, which uses it for its column headers.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(ProbesSetupPage.class);

    /**
     * Message keys for the page's texts; SETUP_PROBES and the two question keys are also used as
     * component names.
     */
    private static final String SETUP_PROBES = "ProbesSetupPage.SETUP_PROBES";
    private static final String UNKNOWN_TARGET_QUESTION = "ProbesSetupPage.UNKNOWN_TARGET_QUESTION";
    private static final String IPC_TARGET_QUESTION = "ProbesSetupPage.IPC_TARGET_QUESTION";
    private static final String ENTER_IPC = "ProbesSetupPage.ENTER_IPC";
    private static final String ENTER_UNKNOWN = "ProbesSetupPage.ENTER_UNKNOWN";
    private static final String TARGET_TABLE_INFO_TEXT = "ProbesSetupPage.TARGET_TABLE_INFO_TEXT";
    private static final String TARGET_NAME = "ProbesSetupPage.TARGET_NAME";
    private static final String TASK = "ProbesSetupPage.TASK";

    private GroupingHeaderPanel mContentPanel;
    private JPanel mUknownTargetPanel;
    private JPanel mIPCTargetPanel;
    private JPanel mTargetTablePanel;
    private JTextField mUnknownTargetNameField;
    private JTextField mIPCTargetNameField;
    private JTable mProbeTable;
    private ProbeTableModel mProbeTableModel;
    /**
     * Assigned only inside the matching name-field getter, so they stay null until those getters
     * have run.
     */
    private TextFieldAutoFireTrigger mUnknownFieldTrigger;
    private TextFieldAutoFireTrigger mIPCFieldTrigger;

    public ProbesSetupPage(final String title, final String header, final String description, final Icon icon, final Icon downIcon) {
        super(title, header, description, icon, downIcon, true, "Help.Wizard.targetsPage");
        setName("PlusMinusProbesSetupPage");
    }

    @Override
    public GroupingHeaderPanel getContentPanel() {
        // Built once, on the first call; the child panels come from their own lazy getters, so
        // later calls return the same components.
        if (mContentPanel == null) {
            final QAndAPanel panel = new QAndAPanel(mI18nHelper.getMessage(SETUP_PROBES), true);
            panel.getQuestionComponent().setName(SETUP_PROBES);
            
            final JPanel fieldContentPanel = new JPanel();
            fieldContentPanel.setOpaque(false);
            fieldContentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            fieldContentPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP, 5, 10, true, false));

            fieldContentPanel.add(getUnknownTargetPanel());
            fieldContentPanel.add(getIPCTargetPanel());
            // Building this panel also creates the probe table and its model.
            fieldContentPanel.add(getTargetsTablePanel());
            fieldContentPanel.add(Box.createVerticalStrut(10));
                        
            mContentPanel = new GroupingHeaderPanel();
            mContentPanel.setHeaderComponent(panel);
            mContentPanel.setContentComponent(fieldContentPanel);
        }
        return mContentPanel;
    }
    
    /**
     * Both triggers must already exist, so this depends on both name fields having been created
     * first.
     */
    private void setTextFieldTriggerEnabled(final boolean enable) {
    	mUnknownFieldTrigger.setEnabled(enable);
    	mIPCFieldTrigger.setEnabled(enable);
    }

    private JPanel getUnknownTargetPanel() {
        if (mUknownTargetPanel == null) {
            final JPanel fieldPanel = new JPanel();
            fieldPanel.setOpaque(false);
            fieldPanel.add(getUnknownTargetNameField());
            // An italic hint label sits beside the text field inside the answer panel.
            fieldPanel.add(new JLabel(SwingUtil.toItalic(mI18nHelper.getMessage(ENTER_UNKNOWN))));
            final String qn = mI18nHelper.getMessage(UNKNOWN_TARGET_QUESTION);
            final JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
            editor.setName(UNKNOWN_TARGET_QUESTION);
            AztecHelpManager.enableHelpForComponent(editor, "Help.unknown");
            // Pairs the HTML question text, which carries the help id, with the field panel in one
            // question-and-answer row.
            mUknownTargetPanel = new QAndAFieldPanel(editor, fieldPanel);
            mUknownTargetPanel.setName("unknownTargetQuestionPanel");
        }
        return mUknownTargetPanel;
    }

    private JPanel getIPCTargetPanel() {
        if (mIPCTargetPanel == null) {
            final JPanel fieldPanel = new JPanel();
            fieldPanel.setOpaque(false);
            fieldPanel.add(getIPCTargetNameField());
            fieldPanel.add(new JLabel(SwingUtil.toItalic(mI18nHelper.getMessage(ENTER_IPC))));
            final String qn = mI18nHelper.getMessage(IPC_TARGET_QUESTION);
            final JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
            editor.setName(IPC_TARGET_QUESTION);
            AztecHelpManager.enableHelpForComponent(editor, "Help.IPC");
            mIPCTargetPanel = new QAndAFieldPanel(editor, fieldPanel);
            mIPCTargetPanel.setName("ipcTargetQuestionPanel");
        }
        return mIPCTargetPanel;
    }

    private JTextField getUnknownTargetNameField() {
        if (mUnknownTargetNameField == null) {
            mUnknownTargetNameField = new JTextField();
            mUnknownTargetNameField.setName("unknownTargetNameField");
            mUnknownTargetNameField.setColumns(20);
            // Swaps in a RestrictedLengthDocument with a limit of 100 to cap the name length.
            mUnknownTargetNameField.setDocument(new RestrictedLengthDocument(100));
            final Action updateModelAction = new AbstractAction() {
                public void actionPerformed(final ActionEvent e) {
                    // Reads row 0 of the table model, so setProbes must already have supplied at
                    // least one probe. This path does not call updateModelForKey.
                    getProbeTableModel().getUnknownTargetProbe().setName(getUnknownTargetNameField().getText());
                    // Renaming the probe fires no table event, so the table is repainted by hand
                    // to show the new name.
                    getProbeTable().repaint();
                }
            };
            // Kept in a field so setTextFieldTriggerEnabled can switch it off while update
            // rewrites the text.
            mUnknownFieldTrigger = new TextFieldAutoFireTrigger(mUnknownTargetNameField);
            // The ValidableAction pairs the rename with a check of the current text against the
            // model under TARGET_PROBE_KEY, the same check that validateInputs runs.
            mUnknownTargetNameField.setAction(new ValidableAction(updateModelAction) {
                public ValidationResult validate(final ActionEvent e) {
                    return getModel().validate(PlusMinusExperimentModel.TARGET_PROBE_KEY, mUnknownTargetNameField.getText());
                }
            });
        }
        return mUnknownTargetNameField;
    }

    private JTextField getIPCTargetNameField() {
        if (mIPCTargetNameField == null) {
            mIPCTargetNameField = new JTextField();
            mIPCTargetNameField.setName("ipcTargetNameField");
            mIPCTargetNameField.setColumns(20);
            mIPCTargetNameField.setDocument(new RestrictedLengthDocument(100));
            final Action updateModelAction = new AbstractAction() {
                public void actionPerformed(final ActionEvent e) {
                    // Mirrors the unknown-target field but works on row 1 and IPC_PROBE_KEY; at
                    // least two probes must be loaded.
                    getProbeTableModel().getIPCProbe().setName(getIPCTargetNameField().getText());
                    getProbeTable().repaint();
                }
            };
            mIPCFieldTrigger = new TextFieldAutoFireTrigger(mIPCTargetNameField);
            mIPCTargetNameField.setAction(new ValidableAction(updateModelAction) {
                public ValidationResult validate(final ActionEvent e) {
                    return getModel().validate(PlusMinusExperimentModel.IPC_PROBE_KEY, mIPCTargetNameField.getText());
                }
            });
        }
        return mIPCTargetNameField;
    }

    private JPanel getTargetsTablePanel() {
        if (mTargetTablePanel == null) {
            mTargetTablePanel = new JPanel(new VerticalFlowLayout());
            mTargetTablePanel.setOpaque(true);
            mTargetTablePanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
            mTargetTablePanel.setName("targetTablePanel");
            // The titled rounded border carries the table's explanatory text.
            mTargetTablePanel.setBorder(new RoundedTitleBorder(mI18nHelper.getMessage(TARGET_TABLE_INFO_TEXT),
                    UIConstants.TITLED_BORDER_BLUE_COLOR, 24));
            final JScrollPane probesScroller = new JScrollPane(getProbeTable(),
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            probesScroller.setOpaque(true);
            probesScroller.getViewport().setOpaque(true);
            mTargetTablePanel.add(probesScroller);
        }
        return mTargetTablePanel;
    }

    private JTable getProbeTable() {
        if (mProbeTable == null) {
            mProbeTable = JTableUtilities.createSortableJTable(getProbeTableModel());
            mProbeTable.setName("probeTable");
            // Selection is turned off; the user only edits the color cell.
            mProbeTable.setRowSelectionAllowed(false);
            mProbeTable.setColumnSelectionAllowed(false);
            mProbeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            mProbeTable.setRowHeight(30);
            // A height of 70 fits the two 30-pixel rows (60) with 10 to spare.
            mProbeTable.setPreferredScrollableViewportSize(new Dimension(600, 70));
        }
        return mProbeTable;
    }

    private ProbeTableModel getProbeTableModel() {
        if (mProbeTableModel == null) {
            // Starts with a null list. setProbes has to run before any row is read, because every
            // accessor uses the list.
            mProbeTableModel = new ProbeTableModel(null);
            mProbeTableModel.addTableModelListener(new TableModelListener() {
                public void tableChanged(final TableModelEvent e) {
                    // The event's first row picks the key. For example, a color edit on row 1
                    // fires fireTableCellUpdated(1, 4), so the IPC probe is written to the model.
                    // A full data change from setProbes reports first row 0 in standard Swing and
                    // lands in the unknown-target branch. That is harmless only because setProbes
                    // is called while ignoringViewEvents is set.
                    if (e.getFirstRow() == ProbeTableModel.IPC_PROBE_ROW) {
                        updateModelForKey(PlusMinusExperimentModel.IPC_PROBE_KEY);
                    }
                    else if (e.getFirstRow() == ProbeTableModel.UNKNOWN_TARGET_PROBE_ROW) {
                        updateModelForKey(PlusMinusExperimentModel.TARGET_PROBE_KEY);
                    }
                }
            });
        }
        return mProbeTableModel;
    }

    /**
     * Unlike update, this refresh leaves the auto-fire triggers enabled and only relies on the
     * ignoringViewEvents flag.
     */
    protected void updateViewWhileIgnoringViewEvents() {
        if (getModel() != null) {
            ignoringViewEvents = true;
            getUnknownTargetNameField().setText(getModel().getUnknownTargetProbe().getName());
            getIPCTargetNameField().setText(getModel().getIPCProbe().getName());
            getProbeTableModel().setProbes(getModel().getProbes());
            ignoringViewEvents = false;
        }
    }

    @Override
    public void update(final Observable o, final Object arg) {
        // Identity check against changingKey skips notifications raised by this page's own
        // updateModelForKey. When changingKey is null, a null arg is skipped as well.
        if (arg != changingKey && getModel() != null) {
            ignoringViewEvents = true;
            // The triggers are turned off around the programmatic setText calls below and turned
            // back on afterwards.
            setTextFieldTriggerEnabled(false);
            // A non-String argument would throw ClassCastException here.
            final String key = (String)arg;
            // Keys are compared by identity, so only the constant instances from
            // PlusMinusExperimentModel match, not equal strings built elsewhere.
            if (key == PlusMinusExperimentModel.TARGET_PROBE_KEY || key == PlusMinusExperimentModel.IPC_PROBE_KEY) {
                getIPCTargetNameField().setText(getModel().getIPCProbe().getName());
                getUnknownTargetNameField().setText(getModel().getUnknownTargetProbe().getName());
                getProbeTableModel().setProbes(getModel().getProbes());
            }
            setTextFieldTriggerEnabled(true);
            ignoringViewEvents = false;
        }
    }

    protected void updateModelForKey(final String key) {
        // Skips writes while the page is loading model values into its own widgets.
        if (getModel() == null || ignoringViewEvents) {
            return;
        }
        // Set for the duration of the setter call so the resulting notification is recognised as
        // this page's own in update. Any other key changes nothing but still sets and clears the
        // marker.
        changingKey = key;
        if (key == PlusMinusExperimentModel.TARGET_PROBE_KEY) {
            getModel().setUnknownTargetProbe(getProbeTableModel().getUnknownTargetProbe());
        }
        else if (key == PlusMinusExperimentModel.IPC_PROBE_KEY) {
            getModel().setIPCProbe(getProbeTableModel().getIPCProbe());
        }
        changingKey = null;
    }

    /**
     * Fixed two-row view over the probe list: row 0 is the unknown target probe and row 1 is the
     * IPC probe. Only the color column can be edited.
     */
    private class ProbeTableModel extends AbstractABStyleTableModel {
        private static final long serialVersionUID = 3688791362346890297L;

        static final int UNKNOWN_TARGET_PROBE_ROW = 0;
        static final int IPC_PROBE_ROW = 1;

        static final int PROBE_TASK_COLUMN = 0;
        static final int PROBE_NAME_COLUMN = 1;
        static final int REPORTER_COLUMN = 2;
        static final int QUENCHER_COLUMN = 3;
        static final int COLOR_COLUMN = 4;

        static final int TOTAL_COLUMNS = 5;
        
        /**
         * Non-editable cells get a white background; the color cell keeps the superclass style.
         */
        private CellStyle readOnlyCellStyle;

        private List<Probe> probes;
        
        public ProbeTableModel(final List<Probe> probes) {
            this.probes = probes;
            readOnlyCellStyle = new CellStyle();
            readOnlyCellStyle.setBackground(Color.WHITE);
        }

        /**
         * A null list becomes an empty list. The table still has two rows, which then render
         * empty, because getValueAt checks the list size. The getters below, however, would throw
         * on an empty list.
         */
        public void setProbes(final List<Probe> probes) {
            if (probes == null) {
                this.probes = new ArrayList<Probe>();
            }
            else {
                this.probes = probes;
            }
            // Fires a full data change, which reaches the page listener with first row 0.
            fireTableDataChanged();
        }

        public Probe getUnknownTargetProbe() {
            return probes.get(UNKNOWN_TARGET_PROBE_ROW);
        }

        public Probe getIPCProbe() {
            return probes.get(IPC_PROBE_ROW);
        }

        /**
         * The color column is editable in both rows, and every other column is read-only.
         */
        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            if (columnIndex == COLOR_COLUMN) {
                return true;
            }
            return false;
        }

        @Override
		public CellStyle getCellStyleAt(final int row, final int column) {
			if (isCellEditable(row, column)) {
				return super.getCellStyleAt(row, column);
			}
			else {
				return readOnlyCellStyle;
			}
		}

		public Class<?> getColumnClass(final int columnIndex) {
            switch (columnIndex) {
                case PROBE_TASK_COLUMN:
                case PROBE_NAME_COLUMN:
                case REPORTER_COLUMN:
                case QUENCHER_COLUMN:
                    return String.class;
                case COLOR_COLUMN:
                    return Color.class;
                default:
                    // Unknown indices fall back to String instead of failing, unlike
                    // getColumnName.
                    return String.class;
            }
        }

        public int getColumnCount() {
            return TOTAL_COLUMNS;
        }

        public String getColumnName(final int columnIndex) {
            switch (columnIndex) {
                case PROBE_TASK_COLUMN:
                    return mI18nHelper.getMessage(TASK);
                case PROBE_NAME_COLUMN:
                    return mI18nHelper.getMessage(TARGET_NAME);
                case REPORTER_COLUMN:
                    // The reporter, quencher and color headers use keys without the page prefix.
                    return mI18nHelper.getMessage("REPORTER");
                case QUENCHER_COLUMN:
                    return mI18nHelper.getMessage("QUENCHER");
                case COLOR_COLUMN:
                    return mI18nHelper.getMessage("COLOR");
            }
            // Any index outside 0 to 4 throws, with the localized message followed by the index.
            throw new IllegalArgumentException(I18nHelper.getMessage(ProbesSetupPage.class, "ProbesSetupPage.NO_COLUMN") + columnIndex);
        }

        public int getRowCount() {
            // Always two rows, whatever the list size.
            return 2;
        }

        public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
            // Out-of-range rows or columns are ignored, and columns 0 to 3 are no-ops. A color is
            // stored only when it is non-null and differs from the current one, so the cell-update
            // event fires only on a real change.
            if (rowIndex < probes.size() && columnIndex < getColumnCount()) {
                final Probe probe = probes.get(rowIndex);
                boolean changed = false;
                switch (columnIndex) {
                    case PROBE_TASK_COLUMN:
                    case PROBE_NAME_COLUMN:
                    case REPORTER_COLUMN:
                    case QUENCHER_COLUMN:
                        break;
                    case COLOR_COLUMN:
                        if (aValue != null && !ObjectUtilities.areEqual(probe.getColor(), aValue)) {
                            probe.setColor((Color)aValue);
                            changed = true;
                        }
                        break;
                }
                if (changed) {
                    // This event is what pushes the changed probe to the model through the page
                    // listener.
                    fireTableCellUpdated(rowIndex, columnIndex);
                }
            }
        }

        public Object getValueAt(final int rowIndex, final int columnIndex) {
            if (rowIndex < probes.size() && columnIndex < getColumnCount()) {
                final Probe probe = probes.get(rowIndex);
                switch (columnIndex) {
                    case PROBE_TASK_COLUMN:
                        // The stored task string is parsed into a DetectorTaskType, and its
                        // display name is shown.
                        return DetectorTaskType.taskStringToType(probe.getTask()).getDisplayName();
                    case PROBE_NAME_COLUMN:
                        return probe.getName();
                    case REPORTER_COLUMN:
                        return probe.getReporterDyeName();
                    case QUENCHER_COLUMN:
                        return probe.getQuencherDyeName();
                    case COLOR_COLUMN:
                        return probe.getColor();
                }
            }
            // Rows beyond the list and columns beyond 4 render as empty.
            return null;
        }
    }

    /**
     * Focus starts on the unknown target name field.
     */
    protected Component getDefaultFocusComponent() {
        return getUnknownTargetNameField();
    }

    public ValidationResult validateInputs() {
    	// Target messages come first and IPC messages are appended, so highlightErrorsOnPage looks
    	// at the target error first when both fields fail.
    	final ValidationResult result = getModel().validate(PlusMinusExperimentModel.TARGET_PROBE_KEY, getUnknownTargetNameField().getText());
    	result.addAll(getModel().validate(PlusMinusExperimentModel.IPC_PROBE_KEY, getIPCTargetNameField().getText()).getMessages());
        return result;
    }
    
	@Override
	public void highlightErrorsOnPage(final ValidationResult result) {
		super.highlightErrorsOnPage(result);
		// Only the first error is used, so the result must hold at least one error. Focus moves to
		// the field whose key matches; any other key gets only the superclass highlighting.
		final IValidationMessage message = result.getErrors().get(0);
		if (message.getErrorKey().equals(PlusMinusExperimentModel.TARGET_PROBE_KEY)) {
			getUnknownTargetNameField().requestFocusInWindow();
		}
		else if (message.getErrorKey().equals(PlusMinusExperimentModel.IPC_PROBE_KEY)) {
			getIPCTargetNameField().requestFocusInWindow();
		}
	}
}
