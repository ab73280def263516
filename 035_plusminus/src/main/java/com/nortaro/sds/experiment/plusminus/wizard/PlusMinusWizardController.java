/*
 * Builds the page sequence for the plus/minus experiment wizard on top of the platform
 * WizardController, backed by a PlusMinusExperimentModel created in the constructor. configure()
 * first lets the base class take the tabbed panel and theme, then createTabs() builds the pages
 * and attaches the shopping-list listener. createTabs() builds each localized page and wraps it in
 * an ExperimentTab. It registers the six page tabs in getAllTabs() and then adds them to the
 * panel, with two grouping tabs between them. getExperiment() turns the current model into an
 * IExperiment through PlusMinusWizardModelConverter.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusWizardModelConverter;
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

public class PlusMinusWizardController extends WizardController
{

    /**
     * Resource keys looked up through i18nHelper; each page uses a title, header, description and
     * tooltip key.
     */
    private static final String CHEMISTRY_PAGE_TITLE            = "PlusMinusWizardController.CHEMISTRY_PAGE_TITLE";
    private static final String CHEMISTRY_PAGE_HEADER           = "PlusMinusWizardController.CHEMISTRY_PAGE_HEADER";
    private static final String CHEMISTRY_PAGE_DESC             = "PlusMinusWizardController.CHEMISTRY_PAGE_DESC";
    private static final String CHEMISTRY_PAGE_TOOLTIP          = "PlusMinusWizardController.CHEMISTRY_PAGE_TOOLTIP";
    private static final String PROBES_SETUP_PAGE_TITLE         = "PlusMinusWizardController.PROBES_SETUP_PAGE_TITLE";
    private static final String PROBES_SETUP_PAGE_HEADER        = "PlusMinusWizardController.PROBES_SETUP_PAGE_HEADER";
    private static final String PROBES_SETUP_PAGE_DESC          = "PlusMinusWizardController.PROBES_SETUP_PAGE_DESC";
    private static final String PROBES_SETUP_PAGE_TOOLTIP       = "PlusMinusWizardController.PROBES_SETUP_PAGE_TOOLTIP";
    private static final String SAMPLES_SETUP_PAGE_TITLE        = "PlusMinusWizardController.SAMPLES_SETUP_PAGE_TITLE";
    private static final String SAMPLES_SETUP_PAGE_HEADER       = "PlusMinusWizardController.SAMPLES_SETUP_PAGE_HEADER";
    private static final String SAMPLES_SETUP_PAGE_DESC         = "PlusMinusWizardController.SAMPLES_SETUP_PAGE_DESC";
    private static final String SAMPLES_SETUP_PAGE_TOOLTIP      = "PlusMinusWizardController.SAMPLES_SETUP_PAGE_TOOLTIP";
    private static final String REVIEW_PIPETTING_OUTPUTS_TITLE  = "PlusMinusWizardController.REVIEW_PIPETTING_OUTPUTS_TITLE";
    private static final String REVIEW_PIPETTING_OUTPUTS_HEADER = "PlusMinusWizardController.REVIEW_PIPETTING_OUTPUTS_HEADER";
    private static final String REVIEW_PIPETTING_OUTPUTS_DESC   = "PlusMinusWizardController.REVIEW_PIPETTING_OUTPUTS_DESC";
    private static final String REVIEW_PIPETTING_OUTPUTS_TOOLTIP = "PlusMinusWizardController.REVIEW_PIPETTING_OUTPUTS_TOOLTIP";
    private static final String SETUP_GROUPING                   = "PlusMinusWizardController.SETUP_GROUPING";
    private static final String ORDER_GROUPING                   = "PlusMinusWizardController.ORDER_GROUPING";
    private static final String THERMAL_PROTOCOL_PAGE_TITLE = "PlusMinusWizardController.THERMAL_PROTOCOL_PAGE_TITLE";
    private static final String THERMAL_PROTOCOL_PAGE_HEADER = "PlusMinusWizardController.THERMAL_PROTOCOL_PAGE_HEADER";
    private static final String THERMAL_PROTOCOL_PAGE_DESC = "PlusMinusWizardController.THERMAL_PROTOCOL_PAGE_DESC";
    private static final String THERMAL_PROTOCOL_PAGE_TOOLTIP = "PlusMinusWizardController.THERMAL_PROTOCOL_PAGE_TOOLTIP";

    /**
     * Kept so the tab listener can tell, by reference, when the materials list page has become the
     * selected tab.
     */
    private ExperimentTab                  shoppingListTab;
    private ExperimentTab                  reactionPage;
    /**
     * Filled only by createTabs() and created lazily by getAllTabs(); holds the six page tabs but
     * not the two grouping tabs.
     */
    private List<ExperimentTab>            allTabs;
    /**
     * Resolves the keys above against messages bound to this class, including the
     * WizardController.* keys used for the shopping list page.
     */
    private I18nHelper                     i18nHelper   = new I18nHelper(PlusMinusWizardController.class);

    private ExperimentTab chemistryTab;
    private ExperimentTab probesSetupTab;
    private ExperimentTab samplesSetupTab;
    private ExperimentTab thermalProtocolTab;

    /**
     * Grouping headers placed in the panel between page tabs; they are not part of getAllTabs().
     */
    private TitledTab                      mSetupGroupTab;
    private TitledTab                      mOrderGroupTab;
    /**
     * Shared instance: the chemistry page receives it in its constructor, and the same object
     * later becomes the thermal protocol tab.
     */
    private ThermalProtocolPage mProtocolPage;

    public PlusMinusWizardController()
    {
        // The model instance created here is what getModel() later casts back to the plus/minus
        // type.
        super(new PlusMinusExperimentModel());
    }

    @Override
    public PlusMinusExperimentModel getModel()
    {
        // The cast succeeds because the constructor always passes a PlusMinusExperimentModel to
        // the base class.
        return (PlusMinusExperimentModel)super.getModel();
    }

    public IExperiment getExperiment()
    {
        // Builds the experiment from the model's state at the time of the call, so edits made
        // afterwards are not reflected in a result already returned.
        return PlusMinusWizardModelConverter.getExperiment(getModel());
    }

    public void update(Observable o, Object arg)
    {
    }

    @Override
    public void configure(TabbedPanel tabbedPanel, TabbedPanelTitledTabTheme theme)
    {
        // The base call comes first because createTabs() and the listener setup reach the panel
        // through getTabbedPanel().
        super.configure(tabbedPanel, theme);
        createTabs();
        createShoppingListPageHandler();
    }

    private void createShoppingListPageHandler()
    {
        // Listens for selection changes on the whole panel, not on a single tab.
        getTabbedPanel().addTabListener(new TabAdapter()
        {
            @Override
            public void tabSelected(TabStateChangedEvent arg0)
            {
                Tab currentTab = arg0.getCurrentTab();
                // Reference comparison against the stored tab; selecting any other page, including
                // a grouping tab, does nothing here.
                if (currentTab == shoppingListTab)
                {
                    // call page.update
                    shoppingListTab.getPage().update(getModel(), ExperimentModel.KITS_KEY);
                }
            }
        });

    }

    @Override
    protected List<ExperimentTab> getAllTabs()
    {
        // Lazy creation keeps the list non-null even when the base class asks for it before
        // createTabs() runs.
        if (allTabs == null)
        {
            allTabs = new ArrayList<ExperimentTab>();
        }
        return allTabs;
    }

    private void createTabs()
    {
        // Built before the chemistry page because that page's constructor takes it as its last
        // argument.
        mProtocolPage = new ThermalProtocolPage(i18nHelper.getMessage(THERMAL_PROTOCOL_PAGE_TITLE),
                i18nHelper.getMessage(THERMAL_PROTOCOL_PAGE_HEADER), i18nHelper.getMessage(THERMAL_PROTOCOL_PAGE_DESC),
                SwingUtil.getIcon(getClass(), "method_white.png"), SwingUtil.getIcon(getClass(), "method_gold.png"));
        // Each getTab call wraps a page and gives it a fixed string name; every page gets a white
        // and a gold icon variant.
        chemistryTab = getTab(new ChemistryAndSampleTypePage(i18nHelper.getMessage(CHEMISTRY_PAGE_TITLE),
                i18nHelper.getMessage(CHEMISTRY_PAGE_HEADER), i18nHelper.getMessage(CHEMISTRY_PAGE_DESC), SwingUtil
                        .getIcon(getClass(), "materials_white.png"), SwingUtil.getIcon(getClass(), "materials_gold.png"),
                mProtocolPage), "PlusMinusChemistryTab");

        chemistryTab.setToolTipText(i18nHelper.getMessage(CHEMISTRY_PAGE_TOOLTIP));

        probesSetupTab = getTab(new ProbesSetupPage(i18nHelper.getMessage(PROBES_SETUP_PAGE_TITLE),
                i18nHelper.getMessage(PROBES_SETUP_PAGE_HEADER), i18nHelper.getMessage(PROBES_SETUP_PAGE_DESC), SwingUtil
                        .getIcon(getClass(), "targets_white.png"), SwingUtil.getIcon(getClass(), "targets_gold.png")),
                "PlusMinusProbesSetupTab");

        probesSetupTab.setToolTipText(i18nHelper.getMessage(PROBES_SETUP_PAGE_TOOLTIP));

        samplesSetupTab = getTab(new SamplesSetupPage(i18nHelper.getMessage(SAMPLES_SETUP_PAGE_TITLE),
                i18nHelper.getMessage(SAMPLES_SETUP_PAGE_HEADER), i18nHelper.getMessage(SAMPLES_SETUP_PAGE_DESC), SwingUtil
                        .getIcon(getClass(), "samples_white.png"), SwingUtil.getIcon(getClass(), "samples_gold.png")),
                "PlusMinusSamplesSetupTab");

        samplesSetupTab.setToolTipText(i18nHelper.getMessage(SAMPLES_SETUP_PAGE_TOOLTIP));

        // No new page is created here; the protocol tab wraps the same mProtocolPage that the
        // chemistry page already holds.
        thermalProtocolTab = getTab(mProtocolPage, "PlusMinusThermalProtocolTab");

        thermalProtocolTab.setToolTipText(i18nHelper.getMessage(THERMAL_PROTOCOL_PAGE_TOOLTIP));

        reactionPage = getTab(new ReactionPage(i18nHelper.getMessage(REVIEW_PIPETTING_OUTPUTS_TITLE),
                i18nHelper.getMessage(REVIEW_PIPETTING_OUTPUTS_HEADER), i18nHelper.getMessage(REVIEW_PIPETTING_OUTPUTS_DESC),
                SwingUtil.getIcon(getClass(), "reaction_setup_white.png"),
                SwingUtil.getIcon(getClass(), "reaction_setup_gold.png")), "PlusMinusReactionSetupTab");

        reactionPage.setToolTipText(i18nHelper.getMessage(REVIEW_PIPETTING_OUTPUTS_TOOLTIP));

        // This page takes its title, header, description and tooltip from WizardController.* keys
        // instead of this class's constants.
        shoppingListTab = getTab(new PMWizardShoppingListPage(i18nHelper.getMessage("WizardController.REVIEW_MATERIALS_OUTPUT_TITLE"), i18nHelper
                .getMessage("WizardController.REVIEW_MATERIALS_OUTPUT_HEADER"), i18nHelper
                .getMessage("WizardController.REVIEW_MATERIALS_OUTPUT_DESC"), SwingUtil.getIcon(getClass(), "materials_list_white.png"),
                SwingUtil.getIcon(getClass(), "materials_list_gold.png")), "PlusMinusOrderMaterialsTab");

        shoppingListTab.setToolTipText(i18nHelper.getMessage("WizardController.REVIEW_MATERIALS_OUTPUT_TOOLTIP"));

        // The numeric first argument is passed through to the base class's getGroupingTab
        // unchanged.
        mSetupGroupTab = getGroupingTab(2, i18nHelper.getMessage(SETUP_GROUPING));
        mOrderGroupTab = getGroupingTab(3, i18nHelper.getMessage(ORDER_GROUPING));

        // Registration order sets the order of pages in getAllTabs(): chemistry, probes, samples,
        // thermal protocol, reaction, shopping list.
        getAllTabs().add(chemistryTab);
        getAllTabs().add(probesSetupTab);
        getAllTabs().add(samplesSetupTab);
        getAllTabs().add(thermalProtocolTab);
        getAllTabs().add(reactionPage);
        getAllTabs().add(shoppingListTab);

        // Runs once all six pages are registered and before any tab is added to the panel.
        setModelToPages();

        // Panel order: chemistry, setup group, probes, samples, thermal protocol, reaction, order
        // group, shopping list; the grouping tabs act as headers before their pages.
        getTabbedPanel().addTab(chemistryTab);
        getTabbedPanel().addTab(mSetupGroupTab);
        getTabbedPanel().addTab(probesSetupTab);  		
        getTabbedPanel().addTab(samplesSetupTab); 
        getTabbedPanel().addTab(thermalProtocolTab);
        getTabbedPanel().addTab(reactionPage);
        getTabbedPanel().addTab(mOrderGroupTab);
        getTabbedPanel().addTab(shoppingListTab);
        // Called last, after every page and grouping tab is in the panel.
        resetTitles();
    }
}
