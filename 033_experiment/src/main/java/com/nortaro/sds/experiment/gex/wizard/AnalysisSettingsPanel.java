/*
 * Builds the wizard page that shows analysis settings for a quantification experiment. The page
 * has instruction text, a combo of settings names, and a split area with a detector table on the
 * left and Ct and baseline controls on the right. The panel observes its experiment model: probe
 * changes rebuild the table's detector settings, and quantitation type or chemistry changes
 * rebuild the whole view. Subpanes are created lazily and cached, so a rebuild re-adds the same
 * top and center panes and creates only the selection row anew. The settings panel edits a list of
 * detector settings and shows shared values only when every entry in that list agrees.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.AnalysisSettingsFactory;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisProtocolManager;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.swing.util.text.NumberField;
import com.nortaro.sds.platform.swing.util.text.NumberSpinner;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

/**
 * Observes a QuantificationExperiment set through setModel. Nothing is laid out until
 * updateViewWhileIgnoringViewEvents runs with a non-null model.
 */
public class AnalysisSettingsPanel extends JPanel implements Observer {
    private static final long serialVersionUID = -2997247668364027675L;
    
    /**
     * Message keys looked up through i18nHelper; DEFAULTS_NAME is also read by the nested table
     * model.
     */
    private static final String DEFAULTS_NAME = "AnalysisSettingsPanel.DEFAULTS_NAME";
    private static final String ANALYSIS_PROTOCOL_INFO = "AnalysisSettingsPanel.ANALYSIS_PROTOCOL_INFO";
    private static final String CT_AUTO = "AnalysisSettingsPanel.CT_AUTO";
    private static final String CT_MANUAL = "AnalysisSettingsPanel.CT_MANUAL";
    private static final String THRESHOLD = "AnalysisSettingsPanel.THRESHOLD";
    private static final String BASELINE_AUTO = "AnalysisSettingsPanel.BASELINE_AUTO";

    private static final String BASELINE_MANUAL = "AnalysisSettingsPanel.BASELINE_MANUAL";
    private static final String START = "AnalysisSettingsPanel.START";
    private static final String END = "AnalysisSettingsPanel.END";
    private static final String STANDARD_CURVE_PLATE = "AnalysisSettingsPanel.STANDARD_CURVE_PLATE";
    private static final String STANDARD_CURVE_SAVED = "AnalysisSettingsPanel.STANDARD_CURVE_SAVED";
    private static final String SELECT_SETTINGS = "AnalysisSettingsPanel.SELECT_SETTINGS";
    private static final String TAQMAN_SETTINGS = "AnalysisSettingsPanel.TAQMAN_SETTINGS";
    private static final String SYBR_SETTINGS = "AnalysisSettingsPanel.SYBR_SETTINGS";
    
    private Box mCenterLeftPane;
    private Box mCenterPane;

    private Box mCtManualSettingsPane;
    private JPanel mTopPane;
    private SortableTable mProbeTable;
    private ProbeTableModel mProbeTableModel;
    private SettingsPanel mSettingsPanel;
    private QuantificationExperiment model;
    /**
     * update ignores any notification whose argument is this exact reference. While this field is
     * null, a notification with a null argument is also dropped.
     */
    private String changingKey;
    /**
     * Static, and reassigned by every constructor call. ProbeTableModel reads it when its class
     * initializes, so a panel must be constructed before the table model is first used.
     */
    private static I18nHelper i18nHelper;
    private IAnalysisProtocolManager mAnalysisMgr;

    /**
     * True while the view is being rebuilt or updated from the model, which marks changes that
     * come from code rather than from the user.
     */
    private boolean ignoringViewEvents;
    

    /**
     * The helper and the protocol manager are fetched here, before any view is built; the manager
     * comes from the Spring context under the bean name analysisProtocolManager.
     */
    public AnalysisSettingsPanel() {
        
        i18nHelper = new I18nHelper(AnalysisSettingsPanel.class);
        mAnalysisMgr = (IAnalysisProtocolManager)SDSApplicationContextFactory.buildContext().getBean("analysisProtocolManager");
        
        setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, false));
        setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
    }

    /**
     * Only re-registers observation and does not build or refresh the view. Passing the current
     * model returns at once, so the panel is never added twice as an observer; the old model is
     * detached before the new one is attached.
     */
    public void setModel(QuantificationExperiment theModel) {
        if (model == theModel)
            return;
        if (model != null)
            ((Observable) model).deleteObserver(this);
        model = theModel;
        if (model != null)
            ((Observable) model).addObserver(this);

    }

    /**
     * Does nothing without a model. Otherwise the panel is emptied and refilled in a fixed
     * top-to-bottom order: instruction text, settings selection, then table and settings controls.
     */
    protected void updateViewWhileIgnoringViewEvents() {
        if (model != null) {
            ignoringViewEvents = true;
            // Top and center panes are cached, so removeAll followed by add reuses them. The
            // selection row is rebuilt, so its name picks up the current chemistry and experiment
            // type.
            removeAll();
            add(getTopPane());
            add(getSettingsSelectionPanel());
            add(getCenterPane());

            // The children were replaced, so layout must be recomputed and the panel repainted.
            invalidate();
            revalidate();
            repaint();
            ignoringViewEvents = false;
        }
    }

    /**
     * Holds a localized label followed by a freshly built combo of settings names.
     */
    private JPanel getSettingsSelectionPanel() {
        JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selectionPanel.setOpaque(false);
        selectionPanel.add( I18nHelper.createI18nJLabel( new JLabel( i18nHelper.getMessage(SELECT_SETTINGS))));
        selectionPanel.add(getAnalysisProtocolsCombo());
        return selectionPanel;
    }

    private JComboBox getAnalysisProtocolsCombo() {

        // The combo's items come from getAnalysisSettings, whose first element is the default
        // settings name for the current chemistry.
        JComboBox protocolsComboBox = new JComboBox(getAnalysisSettings());

        protocolsComboBox.addItemListener(new ItemListener() {

            // Swing sends one item event for the deselected item and one for the selected item, so
            // a single switch calls this twice.
            public void itemStateChanged(ItemEvent e) {
                changeAnalysisSetting();
            }
        });

        return protocolsComboBox;
    }
    
    private void changeAnalysisSetting() {
    }
    
    /**
     * The list starts with the default settings name, so the combo always has at least one entry.
     * That entry is blank when there is no model or the chemistry is neither of the two tested in
     * getDefaultSettingsName.
     */
    private Vector getAnalysisSettings() {
        
        Vector protocols = new Vector();
        protocols.add(getDefaultSettingsName());
        
        if (mAnalysisMgr != null && mAnalysisMgr.findAll() != null) {
        }
        return protocols;
        
    }
    
    /**
     * Picks the message by chemistry and passes the experiment type name as its argument. With no
     * model, or with a chemistry other than the two tested, the result is "".
     */
    private String getDefaultSettingsName() {
        
        if (model == null) { return ""; }
        
        String name = "";
        String [] args = {getExperimentTypeName()};
        // getChemistry must return non-null here, since equals is called on its result.
        if ( model.getChemistry().equals(Chemistry.TAQMAN)) {
            name = i18nHelper.getMessage(TAQMAN_SETTINGS,args);
        } else if (model.getChemistry().equals(Chemistry.SYBR_GREEN)) {
            name = i18nHelper.getMessage(SYBR_SETTINGS,args);
        }
        return name;
    }

    /**
     * Resolves the builder for the model's experiment type through the Spring bean
     * experimentTypeManager and returns that type's name. Requires a non-null model.
     */
    private String getExperimentTypeName() {
        
        IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
        IExperimentBuilder builder = mgr.getExperimentBuilder(model.getExperimentType());
        return builder.getExperimentType().getName();
    }



    /**
     * Runs on the model's notifications. The argument is expected to be a String key or null,
     * because it is cast to String below.
     */
    public void update(Observable o, Object arg) {
        // Identity comparison, so only the same reference as changingKey is skipped.
        if (arg == changingKey) 
            return;
        if (model == null)
            return;
        
        ignoringViewEvents = true;
        
        String key = (String) arg;
        // Keys are compared with ==, so they match only when the model passes the identical String
        // instance; literal constants are interned. On a probe change the table gets a freshly
        // built protocol, so new settings objects replace every previous row.
        if (key == "QuantificationExperiment.PROBES_KEY") {
            getProbeTableModel().setAnalysisProtocol(createAnalysisProtocol());

        }
        
        // A quantitation type or chemistry change can alter the default settings name, so the
        // whole view is rebuilt. That method resets the flag itself, and the line below resets it
        // again.
        if (key == "QuantificationExperiment.QUANTITATION_TYPE_KEY" || key == QuantificationExperiment.CHEMISTRY_KEY) {
            updateViewWhileIgnoringViewEvents();
        }

        ignoringViewEvents = false;
    }
    
    
    /**
     * Copies the parent's enabled state to every descendant. Each child is set first and then
     * recursed into with its new state, so the whole subtree ends up matching the root. Callers
     * set the root's state before calling, and every child must be a Container for the cast.
     */
    private void setAllChildrenEnabled(Container parent) {
            Component[] comps = parent.getComponents();
            for (int i = 0; i < comps.length; i++) {
                    comps[i].setEnabled(parent.isEnabled());
                    setAllChildrenEnabled((Container)comps[i]);
            }
    }
    


    /**
     * Wraps the probe table in a transparent scroll pane with a 5-pixel strut beneath it.
     */
    private Box getCenterLeftPane() {
        if (mCenterLeftPane == null) {
            mCenterLeftPane = Box.createVerticalBox();
            
            JScrollPane scrollPane = new JScrollPane(getProbeTable());
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            mCenterLeftPane.add(scrollPane);
            mCenterLeftPane.add(Box.createVerticalStrut(5));
            mCenterLeftPane.setOpaque(false);
        }
        return mCenterLeftPane;
    }

    /**
     * Lays the detector table and the settings panel side by side, with the table on the left.
     */
    private Box getCenterPane() {
        if (mCenterPane == null) {
            mCenterPane = Box.createHorizontalBox();
            mCenterPane.add(getCenterLeftPane());
            mCenterPane.add(getSettingsPanel());
            mCenterPane.setOpaque(false);
        }
        return mCenterPane;
    }



    /**
     * Row 0 is selected on creation; it holds the default detector settings, because
     * createAnalysisProtocol puts them first.
     */
    private SortableTable getProbeTable() {
        if (mProbeTable == null) {
            mProbeTable = new SortableTable(getProbeTableModel());
            mProbeTable.setOpaque(false);
            mProbeTable.getSelectionModel().setSelectionInterval(0, 0);
            // The viewport takes the table's preferred size at this moment, so it fits the rows
            // present when the table is first built.
            Dimension d = mProbeTable.getPreferredSize();
            mProbeTable.setPreferredScrollableViewportSize(d);
        }
        return mProbeTable;
    }

    
    
    /**
     * Builds a new protocol whose detector settings list has the protocol's default settings
     * first, followed by one fresh settings object per probe, named after that probe. For probes A
     * and B the list is [default, A, B], giving three table rows. Requires a non-null model.
     */
    private IAnalysisProtocol createAnalysisProtocol() {
        
        List probes = model.getProbes();
        IAnalysisProtocol protocol = new AnalysisProtocol();
        List settingsList = new ArrayList();
        IDetectorSettings def = protocol.getDefaultDetectorSettings();
        settingsList.add(def);
        
        int size = probes.size();
        for (int i = 0; i < size; i++) {
            Probe p = (Probe) probes.get(i);
            IDetectorSettings settings =(IDetectorSettings) AnalysisSettingsFactory.newInstance(IDetectorSettings.class);
            settings.setObjectName(p.getName());
            settingsList.add(settings);
        }
        
        protocol.setAnalysisSettingsList(IDetectorSettings.class, settingsList);
        
        return protocol;
        
    }

    /**
     * Created once from a protocol built from the current probes; later probe changes go through
     * setAnalysisProtocol rather than a new model.
     */
    private ProbeTableModel getProbeTableModel() {
        if (mProbeTableModel == null) {
            mProbeTableModel = new ProbeTableModel(createAnalysisProtocol());
        }
        return mProbeTableModel;
    }

    /**
     * Cached, so a rebuild re-adds the same settings panel with its current state.
     */
    private SettingsPanel getSettingsPanel() {
        if (mSettingsPanel == null) {
            mSettingsPanel = new SettingsPanel();
            mSettingsPanel.setOpaque(false);
        }
        return mSettingsPanel;
    }

    private JPanel getTopPane() {
        if (mTopPane == null) {
            mTopPane = new JPanel(new BorderLayout());
            mTopPane.setOpaque(false);
            
            mTopPane.add(SwingUtil.createInstructiveTextComponent( i18nHelper.getMessage(ANALYSIS_PROTOCOL_INFO)));
            
        }
        return mTopPane;
    }

    /**
     * Single-column table model over a list of detector settings, one row per entry.
     */
    private static class ProbeTableModel extends AbstractTableModel {

        /**
         * Evaluated when this class initializes and reads the outer class's static helper, which a
         * panel constructor must already have assigned.
         */
        private static String[] COLUMN_NAMES = { AnalysisSettingsPanel.i18nHelper.getMessage("DETECTORS") };
        private static final int PROBES = 0;
        private List mSettings = new ArrayList();

        /**
         * Replaces the row list with the protocol's detector settings and tells listeners the
         * whole table changed.
         */
        public void setAnalysisProtocol(IAnalysisProtocol protocol) {
            
            mSettings = protocol.getAnalysisSettingsList(IDetectorSettings.class);
            fireTableDataChanged();
        }

        public ProbeTableModel(IAnalysisProtocol protocol) {

            mSettings = protocol.getAnalysisSettingsList(IDetectorSettings.class);
        }

        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }

        public String getColumnName(int col) {
            return COLUMN_NAMES[col];
        }
        
        /**
         * The cast assumes every entry is an IDetectorSettings; an out-of-range row throws from
         * the list.
         */
        public IDetectorSettings getSettings(int row) {
            
            return (IDetectorSettings) mSettings.get(row);
        }

        public List getSettings() {
            return mSettings;
        } 

        public int getRowCount() {
            return mSettings.size();
        }

        /**
         * Shows the localized defaults name for the default detector settings row.
         */
        public Object getValueAt(int row, int col) {
            // Only column 0 is handled; any other column index yields null.
            Object value = null;
            switch (col) {
            case PROBES:
                value = ((IDetectorSettings)mSettings.get(row)).getObjectName();
                // Compares against the raw name, so only that exact key string is replaced by the
                // localized label. Every other row shows its object name unchanged.
                if (value != null && value.equals("AnalysisProtocol.DEFAULT_SETTINGS"))
                    value = i18nHelper.getMessage(DEFAULTS_NAME);
                break;

            }
            return value;
        }
    }

    /**
     * Edits a list of detector settings. Ct is automatic or manual with a threshold, and the
     * baseline is automatic or manual with start and end cycles. The manual value controls are
     * enabled only when the matching manual choice applies.
     */
    private class SettingsPanel extends JPanel {

        /**
         * The settings currently being edited; threshold and baseline changes are written to each
         * entry. setSettings replaces this list as a whole.
         */
        private ArrayList settings = new ArrayList();

        private JPanel mStandardCurveSettingsPane;
        private JPanel mStartStopPane;
        private JRadioButton mBaseLineAuto;
        private JRadioButton mBaseLineManual;
        private JRadioButton mCtAutomatic;
        private JRadioButton mCtManual;
        private JRadioButton mPlateStdCurve;
        private JRadioButton mSavedStdCurve;
        private NumberSpinner mStartSpinner;
        private NumberSpinner mStopSpinner;
        private NumberField mThresholdField;

        public SettingsPanel() {
            setLayout(new FlowLayout(FlowLayout.LEFT));

            // Outer 5-pixel padding on the left, bottom and right, with an empty-titled border
            // inside it.
            Border b1 = BorderFactory.createEmptyBorder(0, 5, 5, 5);
            Border b2 = BorderFactory.createTitledBorder("");
            setBorder(BorderFactory.createCompoundBorder(b1, b2));


            Box rightPane = Box.createVerticalBox();
            add(rightPane);
            
            JPanel midPanel = new JPanel(new BorderLayout());
            rightPane.add(midPanel);
            midPanel.setOpaque(false);

            
            // This group makes Ct automatic and manual mutually exclusive. updateSettingsView
            // later reaches the group through the button model to clear it.
            ButtonGroup buttonGroup = new ButtonGroup();
            Box buttonBox = Box.createVerticalBox();
            buttonBox.setOpaque(false);
            // Automatic Ct starts selected.
            getCtAutomatic().setHorizontalAlignment(SwingConstants.LEFT);
            getCtAutomatic().setSelected(true);
            buttonBox.add(getCtAutomatic());
            buttonGroup.add(getCtAutomatic());
            getCtManual().setHorizontalAlignment(SwingConstants.LEFT);
            buttonBox.add(getCtManual());
            buttonGroup.add(getCtManual());

            

            midPanel.add(buttonBox, BorderLayout.NORTH);
            

            Box manualBox = Box.createHorizontalBox();
            midPanel.add(manualBox, BorderLayout.SOUTH);
            manualBox.add(Box.createHorizontalStrut(30));
            manualBox.setOpaque(false);

            // The manual Ct pane starts disabled along with all its children, to match the
            // automatic selection above.
            manualBox.add(getCtManualSettingPane());
            getCtManualSettingPane().setEnabled(false);
            setAllChildrenEnabled(getCtManualSettingPane());
        }

        /**
         * Borderless and transparent so it lines up inside the manual pane.
         */
        private JRadioButton getBaseLineAuto() {
            if (mBaseLineAuto == null) {

                mBaseLineAuto = new JRadioButton(i18nHelper.getMessage(BASELINE_AUTO));
                mBaseLineAuto.setBorder(null);
                mBaseLineAuto.setOpaque(false);

            }
            return mBaseLineAuto;
        }

        public JRadioButton getBaseLineManual() {
            if (mBaseLineManual == null) {
                mBaseLineManual = new JRadioButton(i18nHelper.getMessage(BASELINE_MANUAL) + ":");
                mBaseLineManual.setBorder(null);
                mBaseLineManual.setOpaque(false);

            }
            return mBaseLineManual;
        }

        public JRadioButton getCtAutomatic() {
            if (mCtAutomatic == null) {
                mCtAutomatic = new JRadioButton(i18nHelper.getMessage(CT_AUTO));
                mCtAutomatic.setOpaque(false);
            }

            return mCtAutomatic;
        }

        /**
         * Created disabled, and updateSettingsView leaves it disabled while enabling the automatic
         * button, so it reflects the settings rather than taking clicks.
         */
        public JRadioButton getCtManual() {
            if (mCtManual == null) {
                mCtManual = new JRadioButton(i18nHelper.getMessage(CT_MANUAL));
                mCtManual.setOpaque(false);
                mCtManual.setEnabled(false);
            }
            return mCtManual;
        }

        /**
         * Builds the threshold row and the baseline choice, with the manual baseline button
         * followed by the start and end spinners. The baseline buttons share their own group,
         * separate from the Ct group.
         */
        private Box getCtManualSettingPane() {
            if (mCtManualSettingsPane == null) {
                mCtManualSettingsPane = Box.createHorizontalBox();
                mCtManualSettingsPane.add(Box.createHorizontalStrut(10));
                mCtManualSettingsPane.setOpaque(false);
            
                JPanel manualSettingsPane = new JPanel(new BorderLayout());
                mCtManualSettingsPane.add(manualSettingsPane);
                manualSettingsPane.setOpaque(false);
                
                

                JPanel thPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                thPanel.setOpaque(false);
                manualSettingsPane.add(thPanel, BorderLayout.NORTH);

                thPanel.add(new JLabel(i18nHelper.getMessage(THRESHOLD) + ":"));

                thPanel.add(getThresholdField());

                ButtonGroup buttonGroup = new ButtonGroup();

                // baseline
                JPanel buttonPanel = new JPanel(new BorderLayout());
                manualSettingsPane.add(buttonPanel);

 
                buttonPanel.add(getBaseLineAuto(), BorderLayout.NORTH);
                buttonGroup.add(getBaseLineAuto());
                // Automatic baseline starts selected, which is why the start and end pane is
                // disabled below.
                getBaseLineAuto().setSelected(true);
                buttonPanel.setOpaque(false);

                Box panel = Box.createHorizontalBox();
                panel.setOpaque(false);
                buttonPanel.add(panel);
                panel.add(getBaseLineManual());
                buttonGroup.add(getBaseLineManual());

                panel.add(getStartStopPane());
                getStartStopPane().setEnabled(false);
                setAllChildrenEnabled(getStartStopPane());
            }
            return mCtManualSettingsPane;
        }


        
        public JRadioButton getPlateStdCurve() {
            if (mPlateStdCurve == null) {
                mPlateStdCurve = new JRadioButton(i18nHelper.getMessage(STANDARD_CURVE_PLATE));
            }
            return mPlateStdCurve;
        }

        public JRadioButton getSavedStdCurve() {
            if (mSavedStdCurve == null) {
                mSavedStdCurve = new JRadioButton(i18nHelper.getMessage(STANDARD_CURVE_SAVED));
            }
            return mSavedStdCurve;
        }
        
        

        /**
         * Returns a copy, so changing the returned list does not alter the list being edited; the
         * settings objects themselves are shared.
         */
        public ArrayList getSettings() {
            return new ArrayList(settings);
            
        }

        /**
         * The spinner range is 0 to 40 in steps of 1. The model's initial 0 is immediately
         * replaced by the interface's default start.
         */
        private NumberSpinner getStartSpinner() {
            if (mStartSpinner == null) {
                
                SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 40, 1);
                mStartSpinner = new NumberSpinner(Integer.class, model);
                
                mStartSpinner.setValue(new Integer(IDetectorSettings.DEFAULT_START_BASELINE));
                mStartSpinner.setEnabled(false);
                mStartSpinner.setOpaque(false);
            }
            return mStartSpinner;
        }

        /**
         * Holds the start and end spinners with their labels; the pane starts disabled together
         * with its children.
         */
        private JPanel getStartStopPane() {
            if (mStartStopPane == null) {
                mStartStopPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
                mStartStopPane.add(new JLabel(i18nHelper.getMessage(START) + ":"));
                mStartStopPane.add(getStartSpinner());
                mStartStopPane.add(new JLabel(i18nHelper.getMessage(END) + ":"));
                mStartStopPane.add(getStopSpinner());
                mStartStopPane.setEnabled(false);
                mStartStopPane.setOpaque(false);

                setAllChildrenEnabled(mStartStopPane);
            }
            return mStartStopPane;
        }

        /**
         * Uses the same 0 to 40 range as the start spinner. The initial 40 is replaced by the
         * interface's default stop.
         */
        private NumberSpinner getStopSpinner() {
            if (mStopSpinner == null) {
                
                SpinnerNumberModel model = new SpinnerNumberModel(40, 0, 40, 1);
                mStopSpinner = new NumberSpinner(Integer.class, model);
                
                mStopSpinner.setValue(new Integer(IDetectorSettings.DEFAULT_STOP_BASELINE));
                mStopSpinner.setEnabled(false);
                mStopSpinner.setOpaque(false);
            }
            return mStopSpinner;
        }

        /**
         * Parses a Double. Its commitEdit override first commits the typed text, then writes the
         * parsed value as the threshold of every settings object currently in the list.
         */
        public NumberField getThresholdField() {
            if (mThresholdField == null) {
                mThresholdField = new NumberField(Double.class) {
                    
                    public void commitEdit() throws ParseException {
                        
                        super.commitEdit();
                        // mThresholdField is already assigned when a commit happens, since commits
                        // only come after construction.
                        Number value =  (Number) mThresholdField.getValue();
                        for(int i = 0; i<settings.size(); i++) {
                            IDetectorSettings stngs = (IDetectorSettings) settings.get(i);
                            stngs.setThreshold(value.doubleValue());
                        }
                    }
                    
                };
                mThresholdField.setColumns(10);
                // The text shown before any settings are applied; updateSettingsView overwrites
                // it.
                mThresholdField.setText("0.2");
                mThresholdField.setOpaque(false);                
                
            }
            return mThresholdField;
        }

        /**
         * Any editor that still has focus is committed first, so a pending edit lands in the old
         * list before the list is swapped. A failed commit is printed and the swap continues.
         */
        public void setSettings(ArrayList newSettings) {
            try {
                if (getThresholdField().hasFocus())
                    getThresholdField().commitEdit();
                else if (getStopSpinner().getEditor().hasFocus())
                    getStopSpinner().commitEdit();
                else if (getStartSpinner().getEditor().hasFocus())
                    getStartSpinner().commitEdit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The caller's list is kept by reference, not copied.
            settings = newSettings;
            updateSettingsView();
        }

        /**
         * Keeps start no greater than end by raising end. With start 30 and end 20, end becomes
         * 30, and both values are written to every settings object.
         */
        private void setStartValue() {
            SpinnerNumberModel stModel = (SpinnerNumberModel)getStartSpinner().getModel();
            SpinnerNumberModel endModel = (SpinnerNumberModel)getStopSpinner().getModel();
            int start = ((Number)stModel.getValue()).intValue();
            int stop = ((Number)endModel.getValue()).intValue();

            if (start > stop) {
                endModel.setValue(new Integer(start));
                stop = start;
            }

            for (int i = 0; i < settings.size(); i++) {
                IDetectorSettings sntgs = (IDetectorSettings) settings.get(i);
                sntgs.setBaselineStart(start);
                sntgs.setBaselineStop(stop);
            }
        }

        /**
         * Keeps start no greater than end by lowering start. With start 10 and end 5, start
         * becomes 5, and both values are written to every settings object.
         */
        private void setStopValue() {
            SpinnerNumberModel stModel = (SpinnerNumberModel)getStartSpinner().getModel();
            SpinnerNumberModel endModel = (SpinnerNumberModel)getStopSpinner().getModel();
            int start = ((Number)stModel.getValue()).intValue();
            int stop = ((Number)endModel.getValue()).intValue();

            if (start > stop) {
                stModel.setValue(new Integer(stop));
                start = stop;
            }

            for (int i = 0; i < settings.size(); i++) {
                IDetectorSettings sntgs = (IDetectorSettings) settings.get(i);
                sntgs.setBaselineStart(start);
                sntgs.setBaselineStop(stop);
            }
        }

        public void updateSettingsView() {

            // check to see if all the settings are the same            
            IDetectorSettings stngs = (settings.size() > 0) ? (IDetectorSettings) settings.get(0) : null;
            // Each entry is compared with the first. The loop stops as soon as one differs,
            // leaving stngs null; an empty list also gives null.
            for (int i = 1; stngs != null && i < settings.size(); i++) {
                IDetectorSettings nextStngs = (IDetectorSettings) settings.get(i);
                
                
                // Baselines match when both are automatic, in which case start and stop are
                // ignored, or when both are manual with equal start and stop.
                boolean notSameBaseline = (stngs.isAutoBaseline()) ? 
                        !nextStngs.isAutoBaseline() :
                        (nextStngs.isAutoBaseline() ||
                                stngs.getBaselineStart() != nextStngs.getBaselineStart() ||
                                stngs.getBaselineStop() != nextStngs.getBaselineStop());
                
                // Ct settings match when both are automatic, in which case the threshold is
                // ignored, or when both are manual with exactly equal thresholds. For example,
                // manual 0.2 and manual 0.25 count as different.
                boolean notSameCt = (stngs.isAutoCt()) ?
                        !nextStngs.isAutoCt() :
                        (nextStngs.isAutoCt() || stngs.getThreshold() != nextStngs.getThreshold());
                
                stngs = (notSameBaseline || notSameCt) ? null : stngs;
            }

            // All entries agree, so their shared values are shown.
            if (stngs != null) {
                getCtAutomatic().setEnabled(true);
                getCtManual().setEnabled(false);
                boolean auto = stngs.isAutoCt();
                getCtAutomatic().setSelected(auto);
                getCtManual().setSelected(!auto);
                getCtManualSettingPane().setEnabled(!auto);
                setAllChildrenEnabled(getCtManualSettingPane());

                boolean blAuto = stngs.isAutoBaseline();
                getBaseLineAuto().setSelected(blAuto);
                getBaseLineManual().setSelected(!blAuto);
                // The start and end spinners are editable only when both Ct and baseline are
                // manual; automatic Ct disables them even when the baseline is manual.
                getStartStopPane().setEnabled(!auto && !blAuto);
                setAllChildrenEnabled(getStartStopPane());

                getThresholdField().setValue(new Double(stngs.getThreshold()));
                int start = stngs.getBaselineStart();
                int stop = stngs.getBaselineStop();
                
                getStartSpinner().setValue(new Integer(start));
                getStopSpinner().setValue(new Integer(stop));
                

            } else {
                ((DefaultButtonModel) getCtAutomatic().getModel()).getGroup().clearSelection();
                // For mixed or empty settings, both button groups lose their selection, the
                // threshold is blanked, and the spinners show the full range.
                getCtManualSettingPane().setEnabled(false);
                setAllChildrenEnabled(getCtManualSettingPane());

                ((DefaultButtonModel) getBaseLineAuto().getModel()).getGroup().clearSelection();

                getThresholdField().setText("");
                
                SpinnerNumberModel stModel = (SpinnerNumberModel)getStartSpinner().getModel();
                SpinnerNumberModel endModel = (SpinnerNumberModel)getStopSpinner().getModel();
                // End is set before start; with the 0 to 40 models this shows start 0 and end 40.
                getStopSpinner().setValue(endModel.getMaximum());
                getStartSpinner().setValue(stModel.getMinimum());
                
            }
        }

    }
}
