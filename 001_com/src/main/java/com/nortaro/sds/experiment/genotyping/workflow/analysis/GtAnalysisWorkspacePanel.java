/*
 * Builds the genotyping analysis workspace: a card deck of plots, a dashboard of small plots, a
 * plate grid and a well tree table. The scatter plot card becomes the default. A contributed
 * amplification card and a multicomponent card appear only while the thermal protocol has a
 * cycling stage with data collection. The panel listens to the protocol's STAGES property and
 * inserts or removes those two cards as stages change. mContributedCard and the inherited
 * mMultiComponentCard record whether each card is present, which prevents double insertion and
 * lets removal find the card. Renderers, display options and the table model are created lazily
 * and then reused.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.experiment.genotyping.GTContributedComponentsHelper;
import com.nortaro.sds.experiment.genotyping.gtplot.GTPlotPanel;
import com.nortaro.sds.experiment.genotyping.powerpoint.GTPowerPointToolkit;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateGridPanel;
import com.nortaro.sds.experiment.genotyping.workflow.GTWellTaskTypeCounter;
import com.nortaro.sds.experiment.genotyping.workflow.GTWellTypeSelectionController;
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
import com.nortaro.sds.platform.experimentworkflow.analysis.SummaryInformationPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.PlateTreeTable;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

public class GtAnalysisWorkspacePanel extends RtAnalysisWorkspacePanel implements PropertyChangeListener {
	/**
	 * Registers for stage changes only when a protocol exists; the protocol is cast to
	 * IEventSource to attach the listener.
	 */
	public GtAnalysisWorkspacePanel(IExperiment experiment) {
		super(experiment);
		setName("GtAnalysisWorkspacePanel");
		if (experiment != null && experiment.getTCProtocol() != null) {
			((IEventSource)experiment.getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, this);
		}
	}

	/**
	* @return true if the AmpPlotPanel should be available for display by this Analysis UI
	*/
	private boolean isAmpPlotPanelApplicable() {
		// Uses the same cycling test as initExperimentComponents and propertyChange, so dashboard
		// amplification plots follow the same rule as the cards.
		return getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
	}

	/**
	 * Created on first use and then shared, so the plate grid and later callers see the same map.
	 */
	protected Map getDisplayOptions() {
		if (mDisplayOptions == null) {
			mDisplayOptions = new HashMap();
		}
		return mDisplayOptions;
	}

	/**
	 * Holds a single renderer built once; createPlateGridPanel relies on it being at index 0.
	 */
	protected GridWellRenderer[] getWellRenderers() {
		if (mWellRenderers == null) {
			mWellRenderers = new GridWellRenderer[] { new GTAnalysisPlateWellRenderer(new GTAnalysisPlateDataProvider(getExperiment()), new FlagSummaryProvider(getExperiment())) };
		}
		return mWellRenderers;
	}

	/**
	* Renders the GT scatter plot panel in the analysis mode.
	*/
	protected JComponent createScatterPlotPanel() {
		// A subclass may return null to skip the scatter card. Any non-null result must be a
		// GTPlotPanel, because getPowerPointToolKit casts this field.
		return new GTPlotPanel(this.getExperiment(), getGridSelectionModel(), true);
	}

	/**
	 * The base components are built first, then the scatter card is added and made default. Next
	 * the contributed card is added when cycling data exists, the PowerPoint toolkit is attached,
	 * and finally the well table goes into the right pane.
	 */
	protected void initExperimentComponents() {
		super.initExperimentComponents();

		mScatterPlotPanel = createScatterPlotPanel();
		if (mScatterPlotPanel != null) {
			// SCATTER_PLOT serves as both card identifier and title, and the dashboard reuses it
			// as combo box text.
			Card gtCard = addCard(SCATTER_PLOT, SCATTER_PLOT, "Help.Analysis.ADPlot",
				SCATTER_PLOT_SELECTED, SCATTER_PLOT_DESELECTED, mScatterPlotPanel);
			setDefaultCard(gtCard);
		}

		if (mExperiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
			JComponent component = GTContributedComponentsHelper.getRTContributedComponent(getExperiment(), getGridSelectionModel(), ExperimentWorkflowStep.ANALYSIS);
			if (component != null) {
				// Records the card in mContributedCard, so a later STAGES event does not insert it
				// again.
				insertRTCartd(component);
			}
		}

		getExperiment().setPowerPointToolkit(getPowerPointToolKit());

		getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());

	}

	private GTPowerPointToolkit getPowerPointToolKit() {
		GTPowerPointToolkit toolKit = new GTPowerPointToolkit();
		// The toolkit exports from the main scatter panel created in initExperimentComponents, so
		// this must run after that field is set.
		toolKit.setGTPlotPanel((GTPlotPanel) mScatterPlotPanel);
		return toolKit;
	}

	/**
	 * Icons stay null unless the component implements IIconProvider. The component's name serves
	 * as both the card identifier and its title.
	 */
	private void insertRTCartd(JComponent component) {
		Icon selectedIcon = null;
		Icon deselectedIcon = null;
		if (component instanceof IIconProvider) {
			selectedIcon = ((IIconProvider) component).getSelectedIcon();
			deselectedIcon = ((IIconProvider) component).getDeselectedIcon();
		}
		mContributedCard = insertCard(component.getName(), component.getName(), "Help.Analysis.AmpPlot", selectedIcon, deselectedIcon, component, getContributedComponentInsertionIndex());
	}

	/**
	 * Lazily creates the table model as an instance of GTAnalysisPlateTableModel
	 * @return the plate table model of this panel
	 */
	protected AbstractPlateTableModel getPlateTableModel() {
		// Built once per panel from the experiment and reused by later calls.
		if (mPlateTableModel == null) {
			mPlateTableModel = new GTAnalysisPlateTableModel(mExperiment);
		}
		return mPlateTableModel;
	}

	/**
	 * Collects the dashboard plots in display order: scatter, delta Rn amplification, raw data,
	 * multicomponent, Rn amplification, then Ct amplification. The amplification plots are
	 * included only with cycling data collection and a non-null contributed component. Each is
	 * requested from the helper separately and then given its own plot type.
	 */
	protected DashboardPanel createDashboardPanel() {
        List<JComponent> dials = new ArrayList<JComponent>();
        IExperiment experiment = this.getExperiment();
        GridSelectionModel model = this.getGridSelectionModel();
        // scatter plot
        GTPlotPanel gtPlotPanel = new GTPlotPanel(experiment, model, false);
        gtPlotPanel.setName("GTDashboardPanel.gtPlotPanel");
        // The comboboxText client property carries the label shown for this plot in the dashboard.
        gtPlotPanel.putClientProperty("comboboxText", GtAnalysisWorkspacePanel.SCATTER_PLOT);
        dials.add(gtPlotPanel);

        /*
         * AmpDeltaRnCyclePlotPanel
         */
        if (isAmpPlotPanelApplicable()) {
            ExperimentPlotPanel ampDeltaRnCyclePlotPanel = (ExperimentPlotPanel) GTContributedComponentsHelper.getRTContributedComponent(experiment, model, ExperimentWorkflowStep.ANALYSIS);
            if (ampDeltaRnCyclePlotPanel != null) {
                ampDeltaRnCyclePlotPanel.setName("GTDashboardPanel.ampDeltaRnCyclePlotPanel");
                ampDeltaRnCyclePlotPanel.putClientProperty("comboboxText", GtAnalysisWorkspacePanel.AMPLIFICATION_DELTA_RN_CYCLE_PLOT);
                ampDeltaRnCyclePlotPanel.setUserControlsVisible(false);
                ((AbstractAmpPlotDataSource) ampDeltaRnCyclePlotPanel.getXYChart().getDataSource()).setPlotType(AbstractAmpPlotDataSource.dRn_PLOT);
                dials.add(ampDeltaRnCyclePlotPanel);
            }
        }
        RDPlotPanel rdPlotPanel = new RDPlotPanel(experiment, model, false);
        rdPlotPanel.setName("GTDashboardPanel.rdPlotPanel");
        rdPlotPanel.setUserControlsVisible(false);
        dials.add(rdPlotPanel);

        // The multicomponent plot is included only if propertyChange has already inserted its
        // card, so the dashboard reflects the stage state at creation time.
        if (mMultiComponentCard != null) {
            MulticompPlotPanel multicomponentPlotPanel = new MulticompPlotPanel(experiment, model, false);
            multicomponentPlotPanel.setName("GTDashboardPanel.multicomponentPlotPanel");
            multicomponentPlotPanel.setUserControlsVisible(false);
            dials.add(multicomponentPlotPanel);
        }

        /*
         * AmpRnCyclePlotPanel
         */
        if (isAmpPlotPanelApplicable()) {
            ExperimentPlotPanel ampRnCyclePlotPanel = (ExperimentPlotPanel) GTContributedComponentsHelper.getRTContributedComponent(experiment, model, ExperimentWorkflowStep.ANALYSIS);
            if (ampRnCyclePlotPanel != null) {
                ampRnCyclePlotPanel.setName("GTDashboardPanel.ampRnCyclePlotPanel");
                ampRnCyclePlotPanel.putClientProperty("comboboxText", GtAnalysisWorkspacePanel.AMPLIFICATION_RN_CYCLE_PLOT);
                ampRnCyclePlotPanel.setUserControlsVisible(false);
                ((AbstractAmpPlotDataSource) ampRnCyclePlotPanel.getXYChart().getDataSource()).setPlotType(AbstractAmpPlotDataSource.Rn_PLOT);
                dials.add(ampRnCyclePlotPanel);
            }
        }
        /*
         * AmpCtWellPlotPanel
         */
        if (isAmpPlotPanelApplicable()) {
            ExperimentPlotPanel ampCtWellPlotPanel = (ExperimentPlotPanel) GTContributedComponentsHelper.getRTContributedComponent(experiment, model, ExperimentWorkflowStep.ANALYSIS);
            if (ampCtWellPlotPanel != null) {
                ampCtWellPlotPanel.setName("GTDashboardPanel.ampCtWellPlotPanel");
                ampCtWellPlotPanel.putClientProperty("comboboxText", GtAnalysisWorkspacePanel.AMPLIFICATION_CT_WELL_PLOT);
                ampCtWellPlotPanel.setUserControlsVisible(false);
                ((AbstractAmpPlotDataSource) ampCtWellPlotPanel.getXYChart().getDataSource()).setPlotType(AbstractAmpPlotDataSource.CT_PLOT);
                dials.add(ampCtWellPlotPanel);
            }
        }

        // NULL_COMPONENTS types the array conversion; the plots are laid out with the TWO_BY_ONE
        // grid.
        DashboardPanel dashboard = new DashboardPanel(dials.toArray(NULL_COMPONENTS), experiment, DashboardPanel.Grid.TWO_BY_ONE);
        dashboard.setName("GTDashboardPanel");
        return dashboard;
    }

	protected PlateGridPanel createPlateGridPanel() {
		// Passes the first and only well renderer, the shared display options, a well counter
		// based on genotyping task types, and a genotyping well-type selection controller.
		GTPlateGridPanel panel = new GTPlateGridPanel(getExperiment(), getWellRenderers()[0], getDisplayOptions()
				, showResults(), false, new WellCountPanel(new GTWellTaskTypeCounter(getExperiment())), createWellTypeSelectionController());

		// remove the multi zone checkbox from the plate view in GT
		panel.getEnableMultiZoneCheckBox().setVisible(false);
		return panel;
	}

	protected JComponent createMultiComponent() {
		// True here and false in the dashboard, where user controls are hidden separately.
		MulticompPlotPanel panel = new MulticompPlotPanel( getExperiment(), this.getGridSelectionModel(), true );
		panel.setName("GTMulticompPlotPanel");
		return panel;
	}

	protected JComponent createRawDataCurveComponent(boolean isShowOptions) {
		// isShowOptions is passed straight through to the raw data plot panel.
		RDPlotPanel panel = new RDPlotPanel( getExperiment(), this.getGridSelectionModel(), isShowOptions );
		panel.setName("GTRDPlotPanel");
		return panel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		// The property name is compared by reference with TCProtocol.STAGES.
		if (property == TCProtocol.STAGES) {

			if (getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
				if (mMultiComponentCard == null) {
					mMultiComponentPanel = createMultiComponent();
					// The multicomponent card goes in at index 1, the same index used for the
					// contributed card.
					mMultiComponentCard = insertCard(MULTI_COMPONENT_PLOT, MULTI_COMPONENT_PLOT, "Help.Analysis.MultiComponent",
							MULTI_COMPONENT_SELECTED, MULTI_COMPONENT_DESELECTED, mMultiComponentPanel, 1);
				}

				JComponent component = GTContributedComponentsHelper.getRTContributedComponent(getExperiment(), getGridSelectionModel(), ExperimentWorkflowStep.ANALYSIS);
				// Both conditions are needed: a component must be available, and no contributed
				// card may be present yet.
				if (component != null && mContributedCard == null) {
					insertRTCartd(component);
				}
			} else {
				if (mMultiComponentCard != null) {
					getCards().remove(mMultiComponentCard);
					// Listeners are notified after each removal, so removing both cards fires two
					// notifications.
					fireCardsChanged();
					mMultiComponentCard = null;
				}

				if (mContributedCard != null) {
					getCards().remove(mContributedCard);
					fireCardsChanged();
					mContributedCard = null;
				}
			}
		}
	}

	/**
	 * Returns a constant, so the contributed card is always requested at position 1.
	 */
	private int getContributedComponentInsertionIndex() {
		// always insert at index 1
		return 1;
	}

	protected void configurePlateTreeTable(PlateTreeTable table) {
		super.configurePlateTreeTable(table);
		// Runs after the base configuration so the ADCallState renderer and the hidden column
		// override its defaults.
		table.setDefaultRenderer( ADCallState.class, new ADCallStateRenderer() );
		// Hides the column at index 5 of the plate tree table.
		getPlateTreePanel().hideColumnsInTable( new int[]{5} );
	}

	protected SummaryInformationPanel createSummaryInformationPanel()
	{
		return new GtSummaryInformationPanel(getExperiment());
	}

	protected WellTypeSelectionController createWellTypeSelectionController() {
		// Creates a new controller on every call; createPlateGridPanel takes one per grid panel.
		return new GTWellTypeSelectionController( getExperiment(), getGridSelectionModel());
	}

	private Map mDisplayOptions;
	private GridWellRenderer[] mWellRenderers;
	private AbstractPlateTableModel mPlateTableModel;
	/**
	 * Set in initExperimentComponents and later read by getPowerPointToolKit; null when
	 * createScatterPlotPanel returns null.
	 */
	protected JComponent mScatterPlotPanel;
    /**
     * Non-null exactly while the contributed amplification card is in the deck; insertRTCartd sets
     * it and propertyChange clears it.
     */
    private Card mContributedCard;

    private static final long serialVersionUID = 9153361638575036984L;
	private static final I18nHelper I18N_HELPER = new I18nHelper(GtAnalysisWorkspacePanel.class);

    /**
     * Localized labels, each also used as a card identifier or as dashboard combo box text.
     */
    public static final String SCATTER_PLOT = I18nHelper.getMessage(GtAnalysisWorkspacePanel.class,"GtAnalysisWorkspacePanel.Scatter_Plot");
    public static final String AMPLIFICATION_CT_WELL_PLOT = I18nHelper.getMessage(GtAnalysisWorkspacePanel.class,"GtAnalysisWorkspacePanel.CT_WELL");
    public static final String AMPLIFICATION_RN_CYCLE_PLOT = I18nHelper.getMessage(GtAnalysisWorkspacePanel.class,"GtAnalysisWorkspacePanel.RN_CYCLE");
    public static final String AMPLIFICATION_DELTA_RN_CYCLE_PLOT = I18nHelper.getMessage(GtAnalysisWorkspacePanel.class,"GtAnalysisWorkspacePanel.DELTA_RN_CYCLE");
    protected static final Icon SCATTER_PLOT_SELECTED = SwingUtil.getIcon(GtAnalysisWorkspacePanel.class, "cluster_plot_gold.png");
    protected static final Icon SCATTER_PLOT_DESELECTED = SwingUtil.getIcon(GtAnalysisWorkspacePanel.class, "cluster_plot_white.png");

    public static final String SAMPLE = "Sample";
	public static final String RESULTS = "Results";

}
