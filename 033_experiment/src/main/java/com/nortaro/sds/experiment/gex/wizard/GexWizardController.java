/*
 * Builds and rearranges the tabbed pages of a gene-expression experiment wizard around one
 * QuantificationExperiment model. configure() builds every page tab once, records it in allTabs,
 * hands the model to the pages and lays out the panel. The layout includes a set of method tabs
 * chosen by the model's quantification type: a standard curve tab, a calibrator tab, or a standard
 * curve tab plus a second calibrator tab. Afterwards update() handles model changes: a
 * quantitation type change removes whichever method tabs are present, reinserts the matching set
 * right after the probes tab and rebuilds the shared samples page. Selecting the shopping list tab
 * makes that page update itself against the model's kits key.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.GexWizardModelConverter;
import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeQuantificationMethod;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeStandardCurveMethod;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.ExperimentTab;
import com.nortaro.sds.platform.experiment.flatwizard.WizardController;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabStateChangedEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTab;

/**
 * Only the tabs that match the current quantification type are in the panel, but all of them are
 * built up front and kept in fields so they can be swapped in and out later.
 */
public class GexWizardController extends WizardController
{
    private static final String CHEMISTRY_PAGE_TITLE = "GexWizardController.CHEMISTRY_PAGE_TITLE"; //$NON-NLS-1$
    private static final String CHEMISTRY_PAGE_HEADER = "GexWizardController.CHEMISTRY_PAGE_HEADER"; //$NON-NLS-1$
    private static final String CHEMISTRY_PAGE_DESC = "GexWizardController.CHEMISTRY_PAGE_DESC"; //$NON-NLS-1$
    private static final String CHEMISTRY_PAGE_TOOLTIP = "GexWizardController.CHEMISTRY_PAGE_TOOLTIP"; //$NON-NLS-1$

    private static final String PROBE_PAGE_TITLE = "GexWizardController.PROBE_PAGE_TITLE"; //$NON-NLS-1$
    private static final String PROBE_PAGE_HEADER = "GexWizardController.PROBE_PAGE_HEADER"; //$NON-NLS-1$
    private static final String PROBE_PAGE_DESC = "GexWizardController.PROBE_PAGE_DESC"; //$NON-NLS-1$
    private static final String PROBE_PAGE_TOOLTIP = "GexWizardController.PROBE_PAGE_TOOLTIP"; //$NON-NLS-1$

    private static final String SAMPLE_PAGE_TITLE = "GexWizardController.SAMPLE_PAGE_TITLE"; //$NON-NLS-1$
    private static final String SAMPLE_PAGE_HEADER = "GexWizardController.SAMPLE_PAGE_HEADER"; //$NON-NLS-1$
    private static final String SAMPLE_PAGE_TOOLTIP = "GexWizardController.SAMPLE_PAGE_TOOLTIP"; //$NON-NLS-1$

    private static final String CALIBRATOR_PAGE_TITLE = "GexWizardController.CALIBRATOR_PAGE_TITLE"; //$NON-NLS-1$
    private static final String RSC_CALIBRATOR_PAGE_TITLE = "GexWizardController.RSC_CALIBRATOR_PAGE_TITLE"; //$NON-NLS-1$
    private static final String CALIBRATOR_PAGE_HEADER = "GexWizardController.CALIBRATOR_PAGE_HEADER"; //$NON-NLS-1$
    private static final String RSC_CALIBRATOR_PAGE_HEADER = "GexWizardController.RSC_CALIBRATOR_PAGE_HEADER"; //$NON-NLS-1$
    private static final String CALIBRATOR_PAGE_DESC = "GexWizardController.CALIBRATOR_PAGE_DESC"; //$NON-NLS-1$
    private static final String RSC_CALIBRATOR_PAGE_DESC = "GexWizardController.RSC_CALIBRATOR_PAGE_DESC"; //$NON-NLS-1$
    private static final String CALIBRATOR_PAGE_TOOLTIP = "GexWizardController.CALIBRATOR_PAGE_TOOLTIP"; //$NON-NLS-1$
    private static final String RSC_CALIBRATOR_PAGE_TOOLTIP = "GexWizardController.RSC_CALIBRATOR_PAGE_TOOLTIP"; //$NON-NLS-1$

    private static final String STANDARD_CURVE_PAGE_TITLE = "GexWizardController.STANDARD_CURVE_PAGE_TITLE"; //$NON-NLS-1$
    private static final String STANDARD_CURVE_PAGE_HEADER = "GexWizardController.STANDARD_CURVE_PAGE_HEADER"; //$NON-NLS-1$
    private static final String STANDARD_CURVE_PAGE_DESC = "GexWizardController.STANDARD_CURVE_PAGE_DESC"; //$NON-NLS-1$
    private static final String STANDARD_CURVE_PAGE_TOOLTIP = "GexWizardController.STANDARD_CURVE_PAGE_TOOLTIP"; //$NON-NLS-1$

    private static final String THERMAL_PROTOCOL_PAGE_TITLE = "GexWizardController.THERMAL_PROTOCOL_PAGE_TITLE"; //$NON-NLS-1$
    private static final String THERMAL_PROTOCOL_PAGE_HEADER = "GexWizardController.THERMAL_PROTOCOL_PAGE_HEADER"; //$NON-NLS-1$
    private static final String THERMAL_PROTOCOL_PAGE_DESC = "GexWizardController.THERMAL_PROTOCOL_PAGE_DESC"; //$NON-NLS-1$
    private static final String THERMAL_PROTOCOL_PAGE_TOOLTIP = "GexWizardController.THERMAL_PROTOCOL_PAGE_TOOLTIP"; //$NON-NLS-1$

    private static final String REVIEW_PIPETTING_OUTPUTS_TITLE = "GexWizardController.REVIEW_PIPETTING_OUTPUTS_TITLE"; //$NON-NLS-1$
    private static final String REVIEW_PIPETTING_OUTPUTS_HEADER = "GexWizardController.REVIEW_PIPETTING_OUTPUTS_HEADER"; //$NON-NLS-1$
    private static final String REVIEW_PIPETTING_OUTPUTS_TOOLTIP = "GexWizardController.REVIEW_PIPETTING_OUTPUTS_TOOLTIP"; //$NON-NLS-1$

    private static final String SETUP_GROUPING = "GexWizardController.SETUP_GROUPING"; //$NON-NLS-1$
    private static final String ORDER_GROUPING = "GexWizardController.ORDER_GROUPING"; //$NON-NLS-1$

    private ExperimentTab chemistryTab;
    private ExperimentTab sampleTab;
    private ExperimentTab calibratorTab;
    /**
     * A second DDCtSettingsPage tab with its own texts, shown together with the standard curve tab
     * for the relative standard curve method.
     */
    private ExperimentTab rscCalibratorTab;
    private ExperimentTab standardCurveTab;
    private ExperimentTab dilutionSeriesTab;
    private ExperimentTab shoppingListTab;
    /**
     * Holds every page tab built by createTabs, including method tabs that are not currently in
     * the panel, and not the two grouping tabs.
     */
    private List<ExperimentTab> allTabs;

    private ExperimentTab thermalProtocolTab;

    private ExperimentTab probeTab;

    private I18nHelper i18nHelper;
    private GexInfoHeaderPanel mInfoHeaderPanel;

    /**
     * Grouping tabs are placed in the panel between the page tabs but are not in allTabs.
     */
    private TitledTab mSetupGroupTab;
    private TitledTab mOrderGroupTab;
    private ThermalProtocolPage mProtocolPage;

    // Samples setup page, created on first use and then reused.
    private SamplesSetupPage samplePage;


    public GexWizardController()
    {
        // The controller creates its own model and passes it up; getModel() casts it back to
        // QuantificationExperiment.
        super(new QuantificationExperiment());
        i18nHelper = new I18nHelper(GexWizardController.class);
    }

    @Override
    public QuantificationExperiment getModel()
    {
        return (QuantificationExperiment) super.getModel();
    }

    public IExperiment getExperiment()
    {
        // Delegates to GexWizardModelConverter with the current model on each call.
        return GexWizardModelConverter.getExperiment(getModel());
    }

    public void update(Observable o, Object arg)
    {
        QuantificationExperiment model = getModel();
        // Before configure() has run, allTabs is empty, so any model change arriving that early is
        // ignored.
        if (model == null || getTabbedPanel() == null || getAllTabs().size() <= 0)
        {
            return;
        }

        String key = (String) arg;

        // Other keys are ignored here. The all-probes key reaches
        // configureCurrentPagesToMatchModelStatus but matches neither of its branches, so for that
        // key only resetTitles() runs.
        if ((key == "QuantificationExperiment.QUANTITATION_TYPE_KEY")
            || (key == "QuantificationExperiment.ALL_PROBES_FOR_ALL_SAMPLES_KEY"))
        {
            configureCurrentPagesToMatchModelStatus(key);
        }
    }

    /**
     * Created lazily so callers never see null; it stays empty until createTabs fills it.
     */
    protected List<ExperimentTab> getAllTabs()
    {
        if (allTabs == null)
        {
            allTabs = new ArrayList<>();
        }

        return allTabs;
    }

    @Override
    public void configure(TabbedPanel tabbedPanel, TabbedPanelTitledTabTheme theme)
    {
        // The inherited setup runs before the tabs are built and the listener is attached, and
        // both of those reach the panel through getTabbedPanel().
        super.configure(tabbedPanel, theme);

        createTabs();
        createShoppingListPageHandler();
    }

    private void createShoppingListPageHandler()
    {
        getTabbedPanel().addTabListener(new TabAdapter()
        {
            @Override
            public void tabSelected(TabStateChangedEvent event)
            {
                Tab currentTab = event.getCurrentTab();
                if (currentTab == shoppingListTab)
                {
                    // The page is refreshed each time its tab is selected, not on every model
                    // change.
                    shoppingListTab.getPage().update(getModel(), ExperimentModel.KITS_KEY);
                }
            }
        });
    }

    private void createTabs()
    {
        // Each page gets a localized title, header and description plus a white and a gold icon,
        // and getTab wraps it in an ExperimentTab under a fixed identifier string.
        chemistryTab = getTab(new ChemistryAndSampleTypePage(i18nHelper.getMessage(CHEMISTRY_PAGE_TITLE),
            i18nHelper.getMessage(CHEMISTRY_PAGE_HEADER), i18nHelper.getMessage(CHEMISTRY_PAGE_DESC), SwingUtil.getIcon(getClass(),
                "materials_white.png"), SwingUtil.getIcon(getClass(), "materials_gold.png")), "GeneExpressionChemistryTab");
        chemistryTab.setToolTipText(i18nHelper.getMessage(CHEMISTRY_PAGE_TOOLTIP));

        // This instance is not kept; the samples tab uses the cached page from getSampleSetupPage().
        new SamplesSetupPage(i18nHelper.getMessage(SAMPLE_PAGE_TITLE),
            i18nHelper.getMessage(SAMPLE_PAGE_HEADER),
            "(this description will (should) be overwritten by code)", SwingUtil.getIcon(getClass(), "samples_white.png"),
            SwingUtil.getIcon(getClass(), "samples_gold.png"));
        // The tab holds the cached page, so the later buildBottomPanel() call on
        // getSampleSetupPage() acts on the page this tab shows.
        sampleTab = getTab(getSampleSetupPage(), "GeneExpressionSamplesTab");
        sampleTab.setToolTipText(i18nHelper.getMessage(SAMPLE_PAGE_TOOLTIP));

        ProbesSetupPage probePage = new ProbesSetupPage(i18nHelper.getMessage(PROBE_PAGE_TITLE),
            i18nHelper.getMessage(PROBE_PAGE_HEADER), i18nHelper.getMessage(PROBE_PAGE_DESC), SwingUtil.getIcon(getClass(),
                "targets_white.png"), SwingUtil.getIcon(getClass(), "targets_gold.png"));
        probeTab = getTab(probePage, "GeneExpressionProbesTab");
        probeTab.setToolTipText(i18nHelper.getMessage(PROBE_PAGE_TOOLTIP));

        // Shown on its own for the relative quantification method.
        calibratorTab = getTab(new DDCtSettingsPage(i18nHelper.getMessage(CALIBRATOR_PAGE_TITLE),
            i18nHelper.getMessage(CALIBRATOR_PAGE_HEADER), i18nHelper.getMessage(CALIBRATOR_PAGE_DESC), SwingUtil.getIcon(getClass(),
                "rel_quant_white.png"), SwingUtil.getIcon(getClass(), "rel_quant_gold.png")),
            "GeneExpressionDDCtSettingsTab");
        calibratorTab.setToolTipText(i18nHelper.getMessage(CALIBRATOR_PAGE_TOOLTIP));

        rscCalibratorTab = getTab(new DDCtSettingsPage(i18nHelper.getMessage(RSC_CALIBRATOR_PAGE_TITLE),
            i18nHelper.getMessage(RSC_CALIBRATOR_PAGE_HEADER), i18nHelper.getMessage(RSC_CALIBRATOR_PAGE_DESC), SwingUtil.getIcon(
                getClass(), "rel_quant_white.png"), SwingUtil.getIcon(getClass(), "rel_quant_gold.png")),
            "GeneExpressionRSCSettingsTab");
        rscCalibratorTab.setToolTipText(i18nHelper.getMessage(RSC_CALIBRATOR_PAGE_TOOLTIP));

        StandardCurveSetupPage stdCurvePage = new StandardCurveSetupPage(i18nHelper.getMessage(STANDARD_CURVE_PAGE_TITLE),
            i18nHelper.getMessage(STANDARD_CURVE_PAGE_HEADER), i18nHelper.getMessage(STANDARD_CURVE_PAGE_DESC),
            SwingUtil.getIcon(getClass(), "std-curve_plot__white.png"), SwingUtil.getIcon(getClass(), "std-curve_plot_gold.png"));
        standardCurveTab = getTab(stdCurvePage, "GeneExpressionStandardCurveTab");
        standardCurveTab.setToolTipText(i18nHelper.getMessage(STANDARD_CURVE_PAGE_TOOLTIP));

        mProtocolPage = new ThermalProtocolPage(i18nHelper.getMessage(THERMAL_PROTOCOL_PAGE_TITLE),
            i18nHelper.getMessage(THERMAL_PROTOCOL_PAGE_HEADER), i18nHelper.getMessage(THERMAL_PROTOCOL_PAGE_DESC),
            SwingUtil.getIcon(getClass(), "method_white.png"), SwingUtil.getIcon(getClass(), "method_gold.png"));
        thermalProtocolTab = getTab(mProtocolPage, "GeneExpressionThermalProtocolTab");
        thermalProtocolTab.setToolTipText(i18nHelper.getMessage(THERMAL_PROTOCOL_PAGE_TOOLTIP));

        dilutionSeriesTab = getTab(new ReactionSetupPage(i18nHelper.getMessage(REVIEW_PIPETTING_OUTPUTS_TITLE),
            i18nHelper.getMessage(REVIEW_PIPETTING_OUTPUTS_HEADER), "(this description should be overwritten by code)",
            SwingUtil.getIcon(getClass(), "reaction_setup_white.png"),
            SwingUtil.getIcon(getClass(), "reaction_setup_gold.png")), "GeneExpressionPipettingProtocolTab");
        dilutionSeriesTab.setToolTipText(i18nHelper.getMessage(REVIEW_PIPETTING_OUTPUTS_TOOLTIP));

        shoppingListTab = getTab(new GEXWizardShoppingListPage(i18nHelper.getMessage("WizardController.REVIEW_MATERIALS_OUTPUT_TITLE"),
            i18nHelper.getMessage("WizardController.REVIEW_MATERIALS_OUTPUT_HEADER"), i18nHelper.getMessage("WizardController.REVIEW_MATERIALS_OUTPUT_DESC"),
            SwingUtil.getIcon(getClass(),
                "materials_list_white.png"),
            SwingUtil.getIcon(getClass(), "materials_list_gold.png")), "GeneExpressionOrderMaterialsTab");
        shoppingListTab.setToolTipText(i18nHelper.getMessage("WizardController.REVIEW_MATERIALS_OUTPUT_TOOLTIP"));

        // The numbers passed to getGroupingTab are used as given.
        mSetupGroupTab = getGroupingTab(2, i18nHelper.getMessage(SETUP_GROUPING));
        mOrderGroupTab = getGroupingTab(3, i18nHelper.getMessage(ORDER_GROUPING));

        // The order of this list differs from the panel order that
        // configureCurrentPagesToMatchModelStatus sets up.
        getAllTabs().add(chemistryTab);
        getAllTabs().add(probeTab);
        getAllTabs().add(standardCurveTab);
        getAllTabs().add(sampleTab);
        getAllTabs().add(calibratorTab);
        getAllTabs().add(rscCalibratorTab);
        getAllTabs().add(thermalProtocolTab);
        getAllTabs().add(dilutionSeriesTab);
        getAllTabs().add(shoppingListTab);

        // The pages get the model before the first layout, and passing null selects the initial
        // layout branch.
        setModelToPages();
        configureCurrentPagesToMatchModelStatus(null);
    }

    /**
     * Lazily creates the samples page once and returns the same instance on every later call.
     */
    private SamplesSetupPage getSampleSetupPage()
    {
        if (samplePage == null)
        {
            samplePage = createSampleSetupPage();
        }

        return samplePage;
    }

    /**
     * Assigns the field itself as well as returning the page, so calling it directly would replace
     * the cached page while sampleTab keeps showing the old one.
     */
    private SamplesSetupPage createSampleSetupPage()
    {
        samplePage = new SamplesSetupPage(i18nHelper.getMessage(SAMPLE_PAGE_TITLE),
            i18nHelper.getMessage(SAMPLE_PAGE_HEADER),
            "(this description will (should) be overwritten by code)", SwingUtil.getIcon(getClass(), "samples_white.png"),
            SwingUtil.getIcon(getClass(), "samples_gold.png"));

        return samplePage;
    }

    /**
     * A null key builds the initial layout. The quantitation type key swaps the method tabs. Any
     * other key changes no tabs.
     */
    private void configureCurrentPagesToMatchModelStatus(String changedKey)
    {
        if (changedKey == null)
        {
            // The tab count check makes the initial layout run only once: after the first run the
            // panel holds more than two tabs, so later null calls add nothing.
            if ((getTabbedPanel() != null) && (getTabbedPanel().getTabCount() == 2)
                && (getModel() != null))
            {
                // Only the top tabs are present yet, so add the experiment tabs here.
                getTabbedPanel().addTab(chemistryTab);
                getTabbedPanel().addTab(mSetupGroupTab);
                getTabbedPanel().addTab(probeTab);

                // Worked layout for the standard curve method: the two existing tabs at 0 and 1,
                // then chemistry 2, setup group 3, probes 4, standard curve 5, samples 6, thermal
                // protocol 7, reaction setup 8, order group 9 and shopping list 10. Relative
                // standard curve adds one more tab, so probes stay at 4 and samples move to 7.
                if (getModel().getQuantificationType().equals(StandardCurveMethod.STANDARD_CURVE))
                {
                    getTabbedPanel().addTab(standardCurveTab);
                }
                else if (getModel().getQuantificationType().equals(RelativeQuantificationMethod.RELATIVE_QUANTIFICATION))
                {
                    getTabbedPanel().addTab(calibratorTab);
                }
                else if (getModel().getQuantificationType().equals(RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE))
                {
                    getTabbedPanel().addTab(standardCurveTab);
                    getTabbedPanel().addTab(rscCalibratorTab);
                }

                // If the quantification type matches none of the three methods, no method tab is
                // added and samples follow probes directly.
                getTabbedPanel().addTab(sampleTab);
                getTabbedPanel().addTab(thermalProtocolTab);
                getTabbedPanel().addTab(dilutionSeriesTab);
                getTabbedPanel().addTab(mOrderGroupTab);
                getTabbedPanel().addTab(shoppingListTab);
            }
        }

        else
        {
            // The removal and reinsertion below relies on the probes tab already being in the
            // panel, which the initial layout provides.
            if ((getTabbedPanel() != null) && (getModel() != null))
            {
                if ("QuantificationExperiment.QUANTITATION_TYPE_KEY".equals(changedKey))
                {
                    // Remove only the method tabs that are currently in the panel
                    if (getTabbedPanel().getTabIndex(standardCurveTab) != -1)
                    {
                        // Each removal is guarded by getTabIndex, so a tab that is absent, for
                        // example the calibrator while the standard curve method was active, is
                        // skipped.
                        getTabbedPanel().removeTab(standardCurveTab);
                    }

                    if (getTabbedPanel().getTabIndex(calibratorTab) != -1)
                    {
                        getTabbedPanel().removeTab(calibratorTab);
                    }

                    if (getTabbedPanel().getTabIndex(rscCalibratorTab) != -1)
                    {
                        getTabbedPanel().removeTab(rscCalibratorTab);
                    }

                    // The tab needs to be inserted into the same location each time
                    int index = getTabbedPanel().getTabIndex(probeTab);
                    // The method tabs all sit after the probes tab, so removing them does not
                    // shift the index of the probes tab. The slot right after it is therefore the
                    // same before and after a switch.
                    index++;

                    // update the view to match the quantitation type
                    getSampleSetupPage().buildBottomPanel();

                    // If the new type matches none of the three methods, the tabs just removed are
                    // not replaced and no method tab is shown.
                    if (getModel().getQuantificationType().equals(StandardCurveMethod.STANDARD_CURVE))
                    {
                        // Standard curve example: with probes at 4, the standard curve tab goes to
                        // 5 and samples move to 6.
                        getTabbedPanel().insertTab(standardCurveTab, index);
                    }
                    else if (getModel().getQuantificationType().equals(RelativeQuantificationMethod.RELATIVE_QUANTIFICATION))
                    {
                        // index places the calibrator directly after probes, as in the initial
                        // layout. With probes at 4, the calibrator lands at 5.
                        getTabbedPanel().insertTab(calibratorTab, index);
                    }
                    else if (getModel().getQuantificationType().equals(RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE))
                    {
                        // The same standard curve tab instance is reused for both standard curve
                        // methods, which is why it is removed first whatever the previous type
                        // was.
                        getTabbedPanel().insertTab(standardCurveTab, index);
                        // The standard curve tab now occupies index, so index + 1 puts this tab
                        // right after it, as in the initial layout. With probes at 4, these are
                        // slots 5 and 6.
                        getTabbedPanel().insertTab(rscCalibratorTab, index + 1);
                    }
                }
            }
        }

        // Runs on every path, including calls that added or removed no tab.
        resetTitles();
    }

    @Override
    protected GexInfoHeaderPanel getWizardInfoHeader()
    {
        // Created once and cached, so the inherited code and this class always work with the same
        // header panel.
        if (mInfoHeaderPanel == null)
        {
            mInfoHeaderPanel = new GexInfoHeaderPanel();
        }

        return mInfoHeaderPanel;
    }
}
