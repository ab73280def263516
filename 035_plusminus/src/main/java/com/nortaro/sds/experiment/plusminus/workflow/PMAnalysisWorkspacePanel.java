/*
 * Builds the analysis workspace for a plus/minus experiment on top of the real-time analysis
 * workspace. It supplies plus/minus plate renderers, a table model and a well-type selection
 * controller, and adds a plus/minus plot card as the default view. It also assembles a dashboard
 * of new plot panels. The plus/minus plot panel is created once and shared by its card, the
 * PowerPoint toolkit and updatePlotControls. As a listener on the experiment, it adds or removes
 * the multicomponent card and the contributed amplification card when the protocol stages gain or
 * lose a cycling stage with data collection, and it recomputes the plot's IPC flag when detectors
 * or the detector task map change.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.PMContributedComponentsHelper;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisValidator;
import com.nortaro.sds.experiment.plusminus.powerpoint.PlusMinusPowerPointToolkit;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusPlotPanel;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.experimentworkflow.DashboardPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.experimentworkflow.IIconProvider;
import com.nortaro.sds.platform.experimentworkflow.MulticompPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RDPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RtAnalysisWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Lazily built members are cached in fields, so each getter below returns the same instance after
 * its first call, except where noted.
 */
public class PMAnalysisWorkspacePanel extends RtAnalysisWorkspacePanel implements PropertyChangeListener {
    private static final long serialVersionUID = 5921562383314807082L;
	
    /**
     * Card name and title are looked up once, at class load; the three public amplification labels
     * are later stored as the "comboboxText" client property of the dashboard's amplification
     * panels.
     */
    private static final String PLUS_MINUS_PLOT = I18nHelper.getMessage(PMAnalysisWorkspacePanel.class, "PMAnalysisWorkspacePanel.PLUS_MINUS_PLOT");
    public static final String AMPLIFICATION_CT_WELL_PLOT = I18nHelper.getMessage(PMAnalysisWorkspacePanel.class, "PMAnalysisWorkspacePanel.CT_WELL");
    public static final String AMPLIFICATION_RN_CYCLE_PLOT = I18nHelper.getMessage(PMAnalysisWorkspacePanel.class, "PMAnalysisWorkspacePanel.RN_CYCLE");
    public static final String AMPLIFICATION_DELTA_RN_CYCLE_PLOT = I18nHelper.getMessage(PMAnalysisWorkspacePanel.class, "PMAnalysisWorkspacePanel.DELTA_RN_CYCLE");
    private static final Icon PLUS_MINUS_PLOT_DESELECTED = SwingUtil.getIcon(PMAnalysisWorkspacePanel.class, "pres-abs_plot_white.png");
    private static final Icon PLUS_MINUS_PLOT_SELECTED = SwingUtil.getIcon(PMAnalysisWorkspacePanel.class, "pres-abs_plot_gold.png");
    private GridWellRenderer[] mWellRenderers;
    private Map mDisplayOptions;
    private PlusMinusPlotPanel plusMinusPlotPanel;
    /**
     * Card holding the contributed amplification component; it is null while that card is absent,
     * which is how propertyChange decides whether to insert or remove it.
     */
    private Card mContributedCard;

    public PMAnalysisWorkspacePanel(IExperiment experiment) {
        super(experiment);
        setName("PMAnalysisWorkspacePanel");
        // Without a protocol no listener is registered, so stage, detector and task-map changes
        // will then not update the cards or the plot's IPC flag.
        if (experiment != null && experiment.getTCProtocol() != null) {
            ((IEventSource) experiment).addNestedPropertyChangeListener(this);
        }

    }

    /**
     * Synchronized so that concurrent first calls share one map taken from the base display
     * options rather than each fetching its own.
     */
    protected synchronized Map getDisplayOptions() {
        if (mDisplayOptions == null) {
            mDisplayOptions = getBaseDisplayOptions();
        }
        return mDisplayOptions;
    }

    protected GridWellRenderer[] getWellRenderers() {
        if (mWellRenderers == null) {
            // Holds a single renderer; createPlateGridPanel uses element 0.
            mWellRenderers = new GridWellRenderer[]{new PMPlateWellRenderer(new PMExperimentDataProvider(getExperiment()), new FlagSummaryProvider(getExperiment()))};
        }
        return mWellRenderers;
    }
    
    /**
     * Unlike the other getters here, this builds a new model on every call.
     */
    protected AbstractPlateTableModel getPlateTableModel() {
        return new PMAnalysisPlateTableModel(getExperiment());
    }
    
    protected JComponent createMultiComponent() {
        MulticompPlotPanel panel = new MulticompPlotPanel(getExperiment(), getGridSelectionModel(), true);
    	panel.setName("PMMulticompPlotPanel");
    	return panel ;
    }
    
    /**
     * The no-argument version is the same with user controls shown.
     */
    protected JComponent createMultiComponent(boolean isShowingUserControls) {
        MulticompPlotPanel panel = new MulticompPlotPanel(getExperiment(), getGridSelectionModel(), isShowingUserControls);
    	panel.setName("PMMulticompPlotPanel");
    	return panel ;
    }

    protected JComponent createRawDataCurveComponent(boolean isShowOptions) {
        RDPlotPanel panel = new RDPlotPanel(getExperiment(), getGridSelectionModel(), isShowOptions);
    	panel.setName("PMRDPlotPanel");
    	return panel;
    }

    /**
     * Created on the first call and cached; the field is assigned before updatePlotControls runs
     * because that method calls back into this getter and would otherwise recurse without end.
     */
    protected PlusMinusPlotPanel getPlusMinusPlotComponent() {
        if (plusMinusPlotPanel == null) {
            plusMinusPlotPanel = new PlusMinusPlotPanel(getExperiment(), getGridSelectionModel(), true);
            plusMinusPlotPanel.setName("PlusMinusPlotPanel");
            updatePlotControls();
        }
        return plusMinusPlotPanel;
    }

    /**
     * Whichever overload runs first decides whether user controls are shown; later calls return
     * the cached panel and ignore the argument.
     */
    protected PlusMinusPlotPanel getPlusMinusPlotComponent(boolean isShowingUserControls) {
        if (plusMinusPlotPanel == null) {
            plusMinusPlotPanel = new PlusMinusPlotPanel(getExperiment(), getGridSelectionModel(), isShowingUserControls);
            plusMinusPlotPanel.setName("PlusMinusPlotPanel");
            updatePlotControls();
        }
        return plusMinusPlotPanel;
    }

    protected PlateGridPanel createPlateGridPanel() {
        // The grid panel gets the first cached well renderer, the cached display options and a
        // well-count panel fed by PMWellTaskTypeCounter.
        PMPlateGridPanel panel = new PMPlateGridPanel(getExperiment(), getWellRenderers()[0], getDisplayOptions(),
            showResults(), false, new WellCountPanel(new PMWellTaskTypeCounter(getExperiment())),
            createWellTypeSelectionController());
    	panel.setName("PMPlateGridPanel");
    	// The multi-zone option is hidden in this workspace.
    	panel.getEnableMultiZoneCheckBox().setVisible(false);
        return panel;
    }
    
    protected WellTypeSelectionController createWellTypeSelectionController() {
        return new PMWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }
    
    @Override 
    protected void initExperimentComponents() {
        super.initExperimentComponents();
        // getPlusMinusPlotComponent() is evaluated here, before the toolkit is built, so the
        // toolkit's getPlusMinusPlotComponent(true) on the next line returns this same cached
        // panel.
        Card pmCard = addCard(PLUS_MINUS_PLOT, PLUS_MINUS_PLOT, "Help.Analysis.PlusMinusPlot", PLUS_MINUS_PLOT_SELECTED, PLUS_MINUS_PLOT_DESELECTED, getPlusMinusPlotComponent());
        getExperiment().setPowerPointToolkit(getPowerPointToolKit());
        setDefaultCard(pmCard);
        // The contributed amplification card is added only for protocols with a cycling stage that
        // collects data; a null contribution adds nothing.
        if (mExperiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
            JComponent component = PMContributedComponentsHelper.getRTContributedComponent(getExperiment(), getGridSelectionModel(), ExperimentWorkflowStep.ANALYSIS);
            if (component != null) {
                insertRTCard(component);
            }
        }
        // The well table tab is appended to the right pane and the plate grid is inserted at tab
        // position 0, so the plate view comes first.
        getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());
        getRightPane().insertTab(VIEW_PLATE, null, getPlateGridPanel(), null, 0);
    }

    private PlusMinusPowerPointToolkit getPowerPointToolKit() {
        // A new toolkit on each call, wired to the shared plus/minus panel.
        PlusMinusPowerPointToolkit toolKit = new PlusMinusPowerPointToolkit();
        toolKit.setPlusMinusMPlotPanel(getPlusMinusPlotComponent(true));
        return toolKit;
    }

    /**
     * Components that do not implement IIconProvider get a card with null icons; the component's
     * name serves as both card name and title, so an unnamed component gives a card with a null
     * name.
     */
    private void insertRTCard(JComponent component) {
        Icon selectedIcon = null;
        Icon deselectedIcon = null;
        if (component instanceof IIconProvider) {
            selectedIcon = ((IIconProvider) component).getSelectedIcon();
            deselectedIcon = ((IIconProvider) component).getDeselectedIcon();
        }
        // Records the card so later stage changes can skip reinsertion or remove it.
        mContributedCard = insertCard(component.getName(), component.getName(), "Help.Analysis.AmpPlot",
                selectedIcon, deselectedIcon, component, getContributedComponentInsertionIndex());
    }

    /**
     * The contributed card uses index 1, the same index that propertyChange uses for the
     * multicomponent card.
     */
    private int getContributedComponentInsertionIndex() {
        return 1;
    }

    /**
     * The dials are new panels, separate from the card panels, with user controls hidden. Their
     * order is plus/minus, ΔRn amplification, multicomponent, raw data, Rn amplification and Ct
     * amplification, and each optional dial is skipped when it does not apply. For example, with a
     * cycling stage, an existing multicomponent card and non-null contributions there are six
     * dials; with no cycling stage and no multicomponent card there are two, plus/minus and raw
     * data.
     */
    protected DashboardPanel createDashboardPanel() {
        List <JComponent> dials = new ArrayList<JComponent>();
        IExperiment experiment = getExperiment();
        GridSelectionModel model = getGridSelectionModel();
        PlusMinusPlotPanel plusMinusPlotPanel = new PlusMinusPlotPanel(experiment, model, false);
        plusMinusPlotPanel.setName("PMDashboardPanel.plusMinusPlotPanel") ;
        plusMinusPlotPanel.setUserControlsVisible(false);
        plusMinusPlotPanel.showControls();
        dials.add(plusMinusPlotPanel);
        if(isAmpPlotPanelApplicable()) {
            // Each amplification dial requests its own contributed component with false as the
            // last argument and then fixes its plot type. The casts require an ExperimentPlotPanel
            // whose chart data source is an AbstractAmpPlotDataSource, or a ClassCastException is
            // thrown.
            ExperimentPlotPanel ampDeltaRnCyclePlotPanel = (ExperimentPlotPanel)PMContributedComponentsHelper.getRTContributedComponent(experiment, model, ExperimentWorkflowStep.ANALYSIS, false);
            if(ampDeltaRnCyclePlotPanel != null) {
                ampDeltaRnCyclePlotPanel.setName("PMDashboardPanel.ampDeltaRnCyclePlotPanel");
                ampDeltaRnCyclePlotPanel.putClientProperty("comboboxText", AMPLIFICATION_DELTA_RN_CYCLE_PLOT);
                ampDeltaRnCyclePlotPanel.setUserControlsVisible(false);
                ((AbstractAmpPlotDataSource) ampDeltaRnCyclePlotPanel.getXYChart().getDataSource()).setPlotType(AbstractAmpPlotDataSource.dRn_PLOT);
                dials.add(ampDeltaRnCyclePlotPanel);
            }
        }
        // The multicomponent dial appears only while the multicomponent card exists.
        if(mMultiComponentCard != null) {
            MulticompPlotPanel multicomponentPlotPanel = new MulticompPlotPanel(experiment, model, false);
            multicomponentPlotPanel.setName("PMDashboard.multicomponentPlotPanel");
            multicomponentPlotPanel.setUserControlsVisible(false);
            dials.add(multicomponentPlotPanel);
        }
        RDPlotPanel rdPlotPanel = new RDPlotPanel(getExperiment(), getGridSelectionModel(), false);
        rdPlotPanel.setName("PMDashboardPanel.rdPlotPanel");
        rdPlotPanel.setUserControlsVisible(false);
        dials.add(rdPlotPanel);
        if(isAmpPlotPanelApplicable()) {
            ExperimentPlotPanel ampRnCyclePlotPanel = (ExperimentPlotPanel)PMContributedComponentsHelper.getRTContributedComponent(experiment, model, ExperimentWorkflowStep.ANALYSIS, false);
            if(ampRnCyclePlotPanel != null) {
                ampRnCyclePlotPanel.setName("PMDashboardPanel.ampRnCyclePlotPanel");
                ampRnCyclePlotPanel.putClientProperty("comboboxText", AMPLIFICATION_RN_CYCLE_PLOT);
                ampRnCyclePlotPanel.setUserControlsVisible(false);
                ((AbstractAmpPlotDataSource) ampRnCyclePlotPanel.getXYChart().getDataSource()).setPlotType(AbstractAmpPlotDataSource.Rn_PLOT);
                dials.add(ampRnCyclePlotPanel);
            }
        }
        if(isAmpPlotPanelApplicable()) {
            ExperimentPlotPanel ampCtWellPlotPanel = (ExperimentPlotPanel)PMContributedComponentsHelper.getRTContributedComponent(experiment, model, ExperimentWorkflowStep.ANALYSIS, false);
            if(ampCtWellPlotPanel != null) {
                ampCtWellPlotPanel.setName("PMDashboardPanel.ampCtWellPlotPanel");
                ampCtWellPlotPanel.putClientProperty("comboboxText", AMPLIFICATION_CT_WELL_PLOT);
                ampCtWellPlotPanel.setUserControlsVisible(false);
                ((AbstractAmpPlotDataSource) ampCtWellPlotPanel.getXYChart().getDataSource()).setPlotType(AbstractAmpPlotDataSource.CT_PLOT);
                dials.add(ampCtWellPlotPanel);
            }
        }
        DashboardPanel dashboard = new DashboardPanel(dials.toArray(NULL_COMPONENTS), experiment, DashboardPanel.Grid.TWO_BY_ONE);
        dashboard.setName("PMDashboardPanel");
        return dashboard;
    }

    /**
     * Evaluated anew on each call, so the dashboard reflects the protocol as it is when the
     * dashboard is built.
     */
    private boolean isAmpPlotPanelApplicable() {
        return getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        // The property name is compared by reference, so this branch runs only when the event
        // carries the TCProtocol.STAGES constant instance itself.
        if(property == TCProtocol.STAGES) {
            if(getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
                // Cards are inserted only when missing, so repeated stage events with a cycling
                // stage do not duplicate them; the contributed component is still requested each
                // time and dropped if its card already exists.
                if (mMultiComponentCard == null) {
                    mMultiComponentPanel = createMultiComponent();
                    mMultiComponentCard = insertCard(MULTI_COMPONENT_PLOT, MULTI_COMPONENT_PLOT, "Help.Analysis.MultiComponentPlot", MULTI_COMPONENT_SELECTED, MULTI_COMPONENT_DESELECTED, mMultiComponentPanel, 1);
                }
                JComponent component = PMContributedComponentsHelper.getRTContributedComponent(getExperiment(), getGridSelectionModel(), ExperimentWorkflowStep.ANALYSIS);
                if (component != null && mContributedCard == null) {
                    insertRTCard(component);
                }
            } else {
                // Each removal fires its own cards-changed event, and the field is reset to null
                // so that a later cycling stage inserts the card again.
                if (mMultiComponentCard != null) {
                    getCards().remove(mMultiComponentCard);
                    fireCardsChanged();
                    mMultiComponentCard = null;
                }
                if (mContributedCard != null) {
                    getCards().remove(mContributedCard);
                    fireCardsChanged();
                    mContributedCard = null;
                }
            }
        } else if(IExperiment.DETECTORS.equals(property) || IPlate.DETECTOR_TASK_MAP.equals(property)) {
            // Recomputes the plot's IPC flag from the plate's current wells.
            updatePlotControls();
        }
    }

    /**
     * Calling this creates the shared plus/minus panel, with user controls, if it does not exist
     * yet.
     */
    private void updatePlotControls() {
        PlusMinusPlotPanel plot = getPlusMinusPlotComponent();
        if(plot!=null) {
            plot.setIPCPlateSetup(hasIPCPlateSetup());
        }
    }

    /**
     * Whether the unomitted wells of the plate form a multiplex (IPC) setup.
     */
    public boolean hasIPCPlateSetup() {
        IExperiment exp = getExperiment();
        // A new validator over the current unomitted wells is built on every call, so a change in
        // omitted wells shows in the next result.
        PlusMinusAnalysisValidator validator = new PlusMinusAnalysisValidator(exp.getPlate().getUnomittedWells());
        return validator.isMultiplexPlateSetup();
    }
}
