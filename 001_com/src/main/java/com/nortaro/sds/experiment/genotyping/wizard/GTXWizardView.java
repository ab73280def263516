/*
 * Builds the genotyping experiment wizard screen: a header with the experiment type, name and
 * chemistry, a left-hand navigator of page tabs split by three grouping tabs, and a footer of
 * Back, Finish, Next and Cancel buttons. Construction creates every page, adds them in navigation
 * order, syncs the header with the controller's model and selects the first page. Tab selections
 * and Back/Next clicks go to a PageNavigationListener behind a shared re-entrancy flag, while
 * Finish and Cancel call the controller directly. Model changes come back through updateView,
 * which refreshes the header and shows or hides the reaction setup tab by chemistry.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.BrandingExtensionProcessor;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.flatwizard.ExperimentTab;
import com.nortaro.sds.platform.experiment.flatwizard.ExperimentWizardPage;
import com.nortaro.sds.platform.experiment.flatwizard.FlatExperimentWizard;
import com.nortaro.sds.platform.experiment.flatwizard.GroupingTab;
import com.nortaro.sds.platform.experiment.flatwizard.InfoHeaderPanel;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.WizardTabComponent;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;
import net.infonode.properties.gui.util.ComponentProperties;
import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabDragEvent;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabListener;
import net.infonode.tabbedpanel.TabRemovedEvent;
import net.infonode.tabbedpanel.TabStateChangedEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.hover.TitledTabHoverAction;
import net.infonode.tabbedpanel.theme.BlueHighlightTheme;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.tabbedpanel.titledtab.TitledTabSizePolicy;
import net.infonode.util.Direction;

/**
 * Swing panel that owns the wizard's pages and tabs; the controller drives it through the
 * package-private methods and learns of navigation through the listener set by
 * setPageNavigationListener.
 */
class GTXWizardView extends JPanel
{
	private static final long serialVersionUID = 2116237258061056832L;
	/**
	 * The flat-wizard bundle supplies button texts, tooltips and icons, and the genotyping bundle
	 * supplies page titles, headers, descriptions, tooltips and the error title.
	 */
	private static I18nHelper i18n_FlatWizarrd = new I18nHelper(FlatExperimentWizard.class);
	private static I18nHelper i18n_GTXWizard = new I18nHelper(GTXWizard.class);

    /**
     * Drawn once at the panel's top-left corner by paintComponent, behind the header, tabs and
     * footer.
     */
    private static final Image NAVIGATOR_BG_IMAGE = BrandingExtensionProcessor.getInstance().getBranding().getNavigatorImage();

	private static final String BACK = "FlatExperimentWizard.Back";
	private static final String NEXT = "FlatExperimentWizard.Next";
	/**
	 * Public key; the Finish action reads its button text from it.
	 */
	public static final String FINISH = "FlatExperimentWizard.Finish";
	private static final String CANCEL_TOOLTIP = "FlatExperimentWizard.Cancel.Tip";
	private static final String BACK_TOOLTIP = "FlatExperimentWizard.Back.Tip";
	private static final String NEXT_TOOLTIP = "FlatExperimentWizard.Next.Tip";
	private static final String FINISH_TOOLTIP = "FlatExperimentWizard.Finish.Tip";

	private static final String METHODS_MATERIAL_PAGE_TITLE = "GTXWizardView.METHODS_MATERIAL_PAGE_TITLE";
	private static final String METHODS_MATERIAL_PAGE_HEADER = "GTXWizardView.METHODS_MATERIAL_PAGE_HEADER";
	private static final String METHODS_MATERIAL_PAGE_DESC = "GTXWizardView.METHODS_MATERIAL_PAGE_DESC";

	private static final String THERMAL_SETUP_PAGE_TITLE = "GTXWizardView.THERMAL_SETUP_PAGE_TITLE";
	private static final String THERMAL_SETUP_PAGE_HEADER = "GTXWizardView.THERMAL_SETUP_PAGE_HEADER";
	private static final String THERMAL_SETUP_PAGE_DESC = "GTXWizardView.THERMAL_SETUP_PAGE_DESC";

	/**
	 * Every wizard button uses the look-and-feel button font enlarged to 15 points.
	 */
	private static final Font BUTTON_FONT = UIManager.getFont("Button.font").deriveFont(15f);

	private static final Icon CANCEL_ICON = i18n_FlatWizarrd.getIcon("cancel_a");
	private static final Icon CANCEL_DISABLED_ICON = i18n_FlatWizarrd.getIcon("cancel_c");
	private static final Icon CANCEL_ROLLOVER_ICON = i18n_FlatWizarrd.getIcon("cancel_b");

	/**
	 * Back and Next swap arrow resources by layout direction: left-to-right gives Back the left
	 * arrow and Next the right one, and right-to-left trades them. The a, c and b suffixes feed
	 * the normal, disabled and rollover icons.
	 */
	private static final Icon BACK_ICON = i18n_FlatWizarrd.getIcon((SwingUtil.isLeftToRight() ? "left" : "right") + "_arrow_a");
	private static final Icon BACK_DISABLED_ICON = i18n_FlatWizarrd.getIcon((SwingUtil.isLeftToRight() ? "left" : "right") + "_arrow_c");
	private static final Icon BACK_ROLLOVER_ICON = i18n_FlatWizarrd.getIcon((SwingUtil.isLeftToRight() ? "left" : "right") + "_arrow_b");

	private static final Icon NEXT_ICON = i18n_FlatWizarrd.getIcon((SwingUtil.isLeftToRight() ? "right" : "left") + "_arrow_a");
	private static final Icon NEXT_DISABLED_ICON = i18n_FlatWizarrd.getIcon((SwingUtil.isLeftToRight() ? "right" : "left") + "_arrow_c");
	private static final Icon NEXT_ROLLOVER_ICON = i18n_FlatWizarrd.getIcon((SwingUtil.isLeftToRight() ? "right" : "left") + "_arrow_b");

	private static final Icon FINISH_ICON = i18n_FlatWizarrd.getIcon("finish_a");
	private static final Icon FINISH_DISABLED_ICON = i18n_FlatWizarrd.getIcon("finish_c");
	private static final Icon FINISH_ROLLOVER_ICON = i18n_FlatWizarrd.getIcon("finish_b");

	/**
	 * Holds the grouping tabs as well as the page tabs, so its indices run ahead of those in
	 * tabList.
	 */
	private final TabbedPanel tabbedPanel = new TabbedPanel();
	/**
	 * One theme instance serves both the tabbed panel properties and each page tab's title
	 * properties.
	 */
	private final TabbedPanelTitledTabTheme theme = new BlueHighlightTheme();
	private final JPanel buttonPanel = new JPanel(new BorderLayout());

	/**
	 * Header labels for experiment type, name and chemistry, filled by initHeader,
	 * updateExperimentName and updateChemistry.
	 */
	private final InfoHeaderPanel infoHeader = new InfoHeaderPanel();

	private final AbstractButton nextButton = new AztecButton(AztecButton.Style.CONTEXT_SENSITIVE);
	private final AbstractButton previousButton = new AztecButton(AztecButton.Style.CONTEXT_SENSITIVE);
	private final AbstractButton cancelButton = new AztecButton(AztecButton.Style.CONTEXT_SENSITIVE);
	private final AbstractButton finishButton = new AztecButton(AztecButton.Style.CONTEXT_SENSITIVE);

	/**
	 * Pages are created once in initPages and live for the whole view; only their tabs are added
	 * or removed.
	 */
	private ExperimentPropertiesPage experimentPropertiesPage;
    private ChemistryAndSampleTypePage mChemistryAndSampleTypePage;
	private MarkersSetupPage mMarkerSetupPage;
	private SamplesSetupPage samplesSetupPage;
    private ThermalProtocolPage mThermalProtocolPage;
	private ReactionSetupPage reactionSetupPage;
	private GTWizardShoppingListPage orderMaterialPage;

	/**
	 * Receives Finish and Cancel directly and is handed to each page.
	 */
	private GTXWizardController controller;
	private ExperimentWizardType wizType;

	private List<ExperimentWizardType> allWizardTypes;
	/**
	 * Page tabs only, in navigation order, without the grouping tabs; the reaction setup tab is in
	 * it only while the chemistry is TAQMAN, so code walking pages sees just the visible ones.
	 */
	private List<Tab> tabList;

	/**
	 * May stay null; every fire method checks it before calling.
	 */
	private PageNavigationListener pageNavigationListener;

	/**
	 * Kept so the reaction setup tab can be removed and later reinserted right after the thermal
	 * protocol tab.
	 */
	private ExperimentTab mReactionSetupTab;
	private ExperimentTab mThermalProtocolTab;

	/**
	 * Re-entrancy guard: cleared while a navigation listener callback runs, so tab selections and
	 * button clicks it causes are ignored, and set back to true when the callback returns.
	 */
	private boolean mIsListening;

	/**
	 * Preferred size of both title labels of every page tab, 175 by 45 pixels.
	 */
	private static final Dimension TAB_DIMENSION = new Dimension(175, 45);

	/**
	 * Single hover listener shared by every tab this class builds, created on first use.
	 */
	private static HoverListener mTitledTabHoverListener;

	/**
	 * The steps run in a fixed order: pages must exist before loadPagesToTabbedPanel wraps them in
	 * tabs, and the flag and tabList must be set before any tab is selected there. The model
	 * argument reaches only the pages; the header is synced from the controller's own model during
	 * loading.
	 */
	GTXWizardView(GTXWizardController controller, ExperimentWizardType wizardType,
			List<ExperimentWizardType> allWizardTypes, GTXWizardModel model)
	{
		this.controller = controller;
		this.wizType = wizardType;
		this.allWizardTypes = allWizardTypes;
		tabList = new ArrayList<Tab>();
		// Starts true, so selections made while loading pass the guard; whether they reach a
		// listener depends on one being set by the time the deferred call runs.
		mIsListening = true;

		initPages(model);
		initTabbedPanel();
		loadPagesToTabbedPanel();
		initHeader();
		initFooterPanel();
		initNextButton();
		initPreviousButton();
		initFinishButton();
		initCancelButton();

		// Layout comes last, after every component it places has been created and configured.
		layoutComponents();
	}

	private void initHeader()
	{
		// The type label shows the wizard type given to the constructor and is not refreshed by
		// either updateView.
		infoHeader.getExperimentTypeLabel().setText(wizType.getDisplayName());
	}

	private void initFooterPanel()
	{
		buttonPanel.setOpaque(false);
		// Leaves 5 pixels above and below and 20 at each side around the footer buttons.
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	}

	private void initTabbedPanel()
	{
		tabbedPanel.setName("Tabbed Panel");

		// Theme properties are added as a super object, so the explicit settings that follow take
		// precedence over them.
		tabbedPanel.getProperties().addSuperObject(theme.getTabbedPanelProperties());
		tabbedPanel.getProperties().getTabAreaProperties().getComponentProperties().setBackgroundColor(
				UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
		tabbedPanel.getProperties().getTabAreaComponentsProperties().getComponentProperties().setBackgroundColor(
				UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
		tabbedPanel.getProperties().getTabAreaComponentsProperties().getComponentProperties().setBorder(null);
		tabbedPanel.getProperties().getContentPanelProperties().getComponentProperties().setBackgroundColor(
				UIConstants.WIZARD_THEME.getHighlightedTabBackground());
		tabbedPanel.getProperties().getContentPanelProperties().getComponentProperties().setInsets(new Insets(0, 0, 0, 0));
		tabbedPanel.getProperties().getContentPanelProperties().getComponentProperties().setBorder(null);
		// Tabs are stacked down the left side as a vertical navigator, one pixel apart.
		tabbedPanel.getProperties().setTabAreaOrientation(Direction.LEFT);
		tabbedPanel.getProperties().getTabAreaProperties().getComponentProperties().setInsets(new Insets(3, 3, 3, 0));
		tabbedPanel.getProperties().getTabAreaComponentsProperties().setStretchEnabled(false);
		tabbedPanel.getProperties().setTabSpacing(1);

		// TabHandler reacts only to selection; every other tab event is ignored.
		tabbedPanel.addTabListener(new TabHandler());
	}

	private void initPreviousButton()
	{
		previousButton.setFont(BUTTON_FONT);
		previousButton.setName(BACK);
		// The button's text comes from the action's NAME, since no setText follows here.
		previousButton.setAction(new PreviousPageAction());
		previousButton.setToolTipText(i18n_FlatWizarrd.getMessage(BACK_TOOLTIP));
		previousButton.setIcon(BACK_ICON);
		previousButton.setDisabledIcon(BACK_DISABLED_ICON);
		previousButton.setRolloverIcon(BACK_ROLLOVER_ICON);
		// TRAILING places the text after the arrow; the Next button uses LEADING so its text comes
		// before its arrow.
		previousButton.setHorizontalTextPosition(SwingConstants.TRAILING);
	}

	private void initNextButton()
	{
		nextButton.setFont(BUTTON_FONT);
		nextButton.setName(NEXT);
		nextButton.setAction(new NextPageAction());
		// Sets the same text the action already supplied from the NEXT key.
		nextButton.setText(i18n_FlatWizarrd.getMessage(NEXT));
		nextButton.setToolTipText(i18n_FlatWizarrd.getMessage(NEXT_TOOLTIP));
		nextButton.setIcon(NEXT_ICON);
		nextButton.setDisabledIcon(NEXT_DISABLED_ICON);
		nextButton.setRolloverIcon(NEXT_ROLLOVER_ICON);
		nextButton.setHorizontalTextPosition(SwingConstants.LEADING);
	}

	private void initFinishButton()
	{
		finishButton.setName("wizardFinishButton");
		finishButton.setFont(BUTTON_FONT);
		finishButton.setAction(new FinishAction());
		finishButton.setToolTipText(i18n_FlatWizarrd.getMessage(FINISH_TOOLTIP));
		finishButton.setIcon(FINISH_ICON);
		finishButton.setDisabledIcon(FINISH_DISABLED_ICON);
		finishButton.setRolloverIcon(FINISH_ROLLOVER_ICON);
	}

	private void initCancelButton()
	{
		cancelButton.setName("wizardCancelButton");
		cancelButton.setFont(BUTTON_FONT);
		cancelButton.setAction(new CancelAction());
		// Cancel text comes from the platform's general bundle, not the flat-wizard bundle, and
		// matches the name CancelAction sets.
		cancelButton.setText(I18nHelper.getMessage(I18nHelper.class, "CANCEL"));
		cancelButton.setToolTipText(i18n_FlatWizarrd.getMessage(CANCEL_TOOLTIP));
		cancelButton.setIcon(CANCEL_ICON);
		cancelButton.setDisabledIcon(CANCEL_DISABLED_ICON);
		cancelButton.setRolloverIcon(CANCEL_ROLLOVER_ICON);
	}

	private void initPages(GTXWizardModel model)
	{
		// Each page gets a localized title, header and description plus a white and a gold icon
		// from this package's resources.
		experimentPropertiesPage = new ExperimentPropertiesPage(
				i18n_GTXWizard.getMessage("GTXWizardView.EXPERIMENT_PROPERTIES_PAGE_TITLE"),
				i18n_GTXWizard.getMessage("GTXWizardView.EXPERIMENT_PROPERTIES_PAGE_HEADER"),
				i18n_GTXWizard.getMessage("GTXWizardView.EXPERIMENT_PROPERTIES_PAGE_DESC"),
				SwingUtil.getIcon(getClass(), "exp_properties_white.png"),
				SwingUtil.getIcon(getClass(), "exp_properties_gold.png"), allWizardTypes, wizType, controller);

		// Only the samples and thermal pages receive the model directly.
		samplesSetupPage = new SamplesSetupPage(i18n_GTXWizard.getMessage("GTXWizardView.SAMPLE_SETUP_PAGE_TITLE"),
				i18n_GTXWizard.getMessage("GTXWizardView.SAMPLE_SETUP_PAGE_HEADER"),
				i18n_GTXWizard.getMessage("GTXWizardView.SAMPLE_SETUP_PAGE_DESC"),
				SwingUtil.getIcon(getClass(), "samples_white.png"),
				SwingUtil.getIcon(getClass(), "samples_gold.png"), controller, model);

		mMarkerSetupPage = new MarkersSetupPage(i18n_GTXWizard.getMessage("GTXWizardView.MARKER_SETUP_PAGE_TITLE"),
				i18n_GTXWizard.getMessage("GTXWizardView.MARKER_SETUP_PAGE_HEADER"),
				i18n_GTXWizard.getMessage("GTXWizardView.MARKER_SETUP_PAGE_DESC"),
				SwingUtil.getIcon(getClass(), "snp_assay_white.png"),
				SwingUtil.getIcon(getClass(), "snp_assay_gold.png"), controller);

		// The thermal page is built before the chemistry page because that page takes the thermal
		// page's editor.
		mThermalProtocolPage = new ThermalProtocolPage(
                i18n_GTXWizard.getMessage("GTXWizardView.THERMAL_SETUP_PAGE_TITLE"),
				i18n_GTXWizard.getMessage("GTXWizardView.THERMAL_SETUP_PAGE_HEADER"),
				i18n_GTXWizard.getMessage("GTXWizardView.THERMAL_SETUP_PAGE_DESC"),
				SwingUtil.getIcon(getClass(), "method_white.png"),
				SwingUtil.getIcon(getClass(), "method_gold.png"), controller, model);
		
		mChemistryAndSampleTypePage = new ChemistryAndSampleTypePage(
                i18n_GTXWizard.getMessage("GTXWizardView.METHODS_MATERIAL_PAGE_TITLE"),
				i18n_GTXWizard.getMessage("GTXWizardView.METHODS_MATERIAL_PAGE_HEADER"),
				i18n_GTXWizard.getMessage("GTXWizardView.METHODS_MATERIAL_PAGE_DESC"),
				SwingUtil.getIcon(getClass(), "materials_white.png"),
				SwingUtil.getIcon(getClass(), "materials_gold.png"), controller, mThermalProtocolPage.getEditor());
		
		reactionSetupPage = new ReactionSetupPage(i18n_GTXWizard.getMessage("GTXWizardView.REACTION_SETUP_PAGE_TITLE"),
				i18n_GTXWizard.getMessage("GTXWizardView.REACTION_SETUP_PAGE_HEADER"),
				i18n_GTXWizard.getMessage("GTXWizardView.REACTION_SETUP_PAGE_DESC"),
				SwingUtil.getIcon(getClass(), "reaction_setup_white.png"),
				SwingUtil.getIcon(getClass(), "reaction_setup_gold.png"), controller);
		orderMaterialPage = new GTWizardShoppingListPage(
				i18n_GTXWizard.getMessage("GTXWizardView.ORDER_MATERIAL_PAGE_TITLE"),
				i18n_GTXWizard.getMessage("GTXWizardView.ORDER_MATERIAL_PAGE_HEADER"),
				i18n_GTXWizard.getMessage("GTXWizardView.ORDER_MATERIAL_PAGE_DESC"),
				SwingUtil.getIcon(getClass(), "materials_list_white.png"),
				SwingUtil.getIcon(getClass(), "materials_list_gold.png"), controller);
	}

	private void layoutComponents()
	{
		// Header and footer panels are transparent so the navigator image painted by this panel
		// shows through.
		JComponent headerPanel = layoutHeaderPanel();
		layoutFooterPanel();

		this.setLayout(new BorderLayout());
		this.setOpaque(true);
		// Opaque with the wizard background, so super.paintComponent fills it before the image is
		// drawn.
		this.setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());

		this.add(headerPanel, BorderLayout.NORTH);
		this.add(tabbedPanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

    @Override
    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        // The image is drawn at its natural size at the top-left corner, over the background and
        // under the child components, which Swing paints afterwards.
        graphics.drawImage(NAVIGATOR_BG_IMAGE, 0, 0, this);
    }

	private JComponent layoutHeaderPanel()
	{
		JPanel panel = new JPanel(new GridLayout());
		panel.setOpaque(false);
		panel.setName("headerPanel");

		// The default GridLayout gives the single info header the full width, inset 10 pixels on
		// each side.
		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		panel.add(infoHeader);

		return panel;
	}

	/**
	 * Panel order: grouping 1, experiment properties, chemistry; grouping 2, markers, samples,
	 * thermal, reaction setup; grouping 3, order materials. Grouping tabs go straight into the
	 * tabbed panel and not into tabList, which is why tabList indices lag behind panel indices.
	 */
	private void loadPagesToTabbedPanel()
	{
		tabbedPanel.addTab(new GroupingTab(1, i18n_FlatWizarrd.getMessage("FlatExperimentWizard.DEFINE_GROUPING"),
				null, null, null, null));
		addPage("ExperimentPropertiesPage", experimentPropertiesPage,
				i18n_GTXWizard.getMessage("GTXWizardView.EXPERIMENT_PROPERTIES_PAGE_TOOLTIP"));
		addPage("ChemistryAndSampleTypePage", mChemistryAndSampleTypePage,
				i18n_GTXWizard.getMessage("GTXWizardView.METHODS_MATERIAL_PAGE_TOOLTIP"));

		tabbedPanel.addTab(new GroupingTab(2, i18n_GTXWizard.getMessage("GTXWizardView.SETUP_GROUPING"),
                null, null, null, null));
		addPage("MarkerPage", mMarkerSetupPage,
				i18n_GTXWizard.getMessage("GTXWizardView.MARKER_SETUP_PAGE_TOOLTIP"));
		addPage("SamplesPage", samplesSetupPage,
				i18n_GTXWizard.getMessage("GTXWizardView.SAMPLE_SETUP_PAGE_TOOLTIP"));
		mThermalProtocolTab = addPage("ThermalPage", mThermalProtocolPage,
				i18n_GTXWizard.getMessage("GTXWizardView.THERMAL_SETUP_PAGE_TOOLTIP"));
		mReactionSetupTab = addPage("ReactionSetupPage", reactionSetupPage,
				i18n_GTXWizard.getMessage("GTXWizardView.REACTION_SETUP_PAGE_TOOLTIP"));
		
		tabbedPanel.addTab(new GroupingTab(3, i18n_GTXWizard.getMessage("GTXWizardView.ORDER_GROUPING"), null,
				null, null, null));
		addPage("OrderMaterialPage", orderMaterialPage,
				i18n_GTXWizard.getMessage("GTXWizardView.ORDER_MATERIAL_PAGE_TOOLTIP"));

		// Syncs the header and may remove the reaction setup tab at once when the chemistry is not
		// TAQMAN, so this must follow adding all tabs.
		updateView((GTXWizardModel)controller.getGTWizardModel());

		// Selects the experiment properties tab, the first entry of tabList, rather than the first
		// grouping tab at panel index 0.
		tabbedPanel.setSelectedTab(tabList.get(0));

	}

	private void layoutFooterPanel()
	{
		// Back, Finish and Next are centered 20 pixels apart, while Cancel sits alone at the right
		// edge.
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		panel1.setOpaque(false);
		panel1.add(previousButton);
		panel1.add(finishButton);
		panel1.add(nextButton);

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		panel2.setOpaque(false);
		panel2.add(cancelButton);

		buttonPanel.add(panel1, BorderLayout.CENTER);
		buttonPanel.add(panel2, BorderLayout.EAST);

	}

	/**
	 * Creates the tab, registers it in tabList and appends it to the panel; the tab is returned so
	 * callers can keep a reference.
	 */
	private ExperimentTab addPage(String name, GTXWizardPage page, String tooltip)
	{
		ExperimentTab tab = getTab(page, name);
		tab.setToolTipText(tooltip);
		tabList.add(tab);
		tabbedPanel.addTab(tab);
		return tab;
	}

	/**
	 * Uses this view's theme.
	 */
	protected ExperimentTab getTab(ExperimentWizardPage page, String uniqueNameForComponent)
	{
		return getTab(page, theme, uniqueNameForComponent);
	}

	/**
	 * Builds a page tab whose title swaps between two labels with the same title and size: the
	 * normal one with the page's icon and unselected font, and the highlighted one with the page's
	 * down icon and selected font. The given name goes on the tab and both labels, and with a
	 * Panel suffix on the page. A null theme skips the theme's title properties.
	 */
	protected static final ExperimentTab getTab(ExperimentWizardPage page, TabbedPanelTitledTabTheme theme,
			String uniqueNameForComponent)
	{
		String title = page.getHtmlTitle();
		ExperimentTab tab = new ExperimentTab(null, null, page, null);
		tab.setName(uniqueNameForComponent);
		page.setName(uniqueNameForComponent + "Panel");
		if(null != theme)
			tab.getProperties().addSuperObject(theme.getTitledTabProperties());
		tab.getProperties().setSizePolicy(TitledTabSizePolicy.INDIVIDUAL_SIZE);

		JLabel normal = new JLabel(title, page.getIcon(), SwingConstants.LEFT);
		normal.setPreferredSize(TAB_DIMENSION);
		normal.setName(uniqueNameForComponent);
		normal.setFont(SDSFont.WIZARD_NAVIGATOR_UNSELECTED);
		// Bold is derived from the navigator font just set, so it keeps that font's family and
		// size.
		normal.setFont(normal.getFont().deriveFont(Font.BOLD));
		normal.setForeground(UIConstants.WIZARD_THEME.getNormalTabForeground());
		normal.setBackground(UIConstants.WIZARD_THEME.getNormalTabBackground());
		normal.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

		JLabel highlighted = new JLabel(title, page.getDownIcon(), SwingConstants.LEFT);
		highlighted.setPreferredSize(TAB_DIMENSION);
		highlighted.setName(uniqueNameForComponent);
		highlighted.setFont(SDSFont.WIZARD_NAVIGATOR_SELECTED);
		highlighted.setForeground(UIConstants.WIZARD_THEME.getHighlightedTabForeground());
		highlighted.setBackground(UIConstants.WIZARD_THEME.getHighlightedTabBackground());
		highlighted.setFont(highlighted.getFont().deriveFont(Font.BOLD));
		highlighted.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

		// Each label is wrapped in a WizardTabComponent with its display mode; the hover listener
		// casts the normal-state title back to WizardTabComponent, so it must stay of this type.
		WizardTabComponent component = createCustomRoundedLabelPanel(normal, WizardTabComponent.DisplayMode.NORMAL);
		WizardTabComponent component1 = createCustomRoundedLabelPanel(highlighted, WizardTabComponent.DisplayMode.HIGHLIGHTED);
		tab.setNormalStateTitleComponent(component);
		tab.setHighlightedStateTitleComponent(component1);
		// No raise for the highlighted tab, and both states share the transparent, borderless
		// component properties, so only the title component changes between them.
		tab.getProperties().setHighlightedRaised(0);
		setTabComponentProperties(tab.getProperties().getNormalProperties().getComponentProperties());
		setTabComponentProperties(tab.getProperties().getHighlightedProperties().getComponentProperties());
		tab.getProperties().setHoverListener(createTabSelectionHoverListener());
		return tab;
	}

	private static WizardTabComponent createCustomRoundedLabelPanel(JLabel label, WizardTabComponent.DisplayMode displayMode)
	{
		WizardTabComponent panel = new WizardTabComponent(new BorderLayout(), displayMode);
		panel.add(label);

		return panel;
	}

	/**
	 * Transparent background, no border and one pixel above and below for a tab state.
	 */
	private static void setTabComponentProperties(ComponentProperties properties)
	{
		properties.setBackgroundColor(UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
		properties.setBorder(null);
		properties.setInsets(new Insets(1, 0, 1, 0));
	}

	/**
	 * Lazy creation keeps one listener for all tabs across every instance of this view.
	 */
	private static HoverListener createTabSelectionHoverListener()
	{
		if(mTitledTabHoverListener == null)
		{
			mTitledTabHoverListener = new TitledTabHoverAction()
			{

				@Override public void mouseEntered(HoverEvent event)
				{
					Object src = event.getSource();
					// Only TitledTab sources are handled; entry switches the normal-state title to
					// HOVERED and exit returns it to NORMAL, repainting so the change shows. The
					// highlighted-state title is left as it is.
					if(null != src && src instanceof TitledTab)
					{
						TitledTab tab = (TitledTab)src;
						((WizardTabComponent)tab.getNormalStateTitleComponent()).setDisplayMode(WizardTabComponent.DisplayMode.HOVERED);
						tab.repaint();
					}
				}

				@Override public void mouseExited(HoverEvent event)
				{
					Object src = event.getSource();
					if(null != src && src instanceof TitledTab)
					{
						TitledTab tab = (TitledTab)src;
						((WizardTabComponent)tab.getNormalStateTitleComponent()).setDisplayMode(WizardTabComponent.DisplayMode.NORMAL);
						tab.repaint();
					}
				}
			};
		}
		return mTitledTabHoverListener;
	}

	void setPageNavigationListener(PageNavigationListener pageNavigationListener)
	{
		this.pageNavigationListener = pageNavigationListener;
	}

	/**
	 * Returns null when nothing is selected or the selected tab is a grouping tab, which is not in
	 * tabList.
	 */
	GTXWizardPage currentPage()
	{

		GTXWizardPage page = null;
		Tab tab = tabbedPanel.getSelectedTab();
		if(tab != null && tabList.contains(tab))
		{
			page = (GTXWizardPage)tab.getContentComponent();
		}
		return page;
	}

	/**
	 * Does nothing for a page whose tab is not in tabList, such as the reaction setup page while
	 * its tab is removed. Otherwise it selects the tab and moves the help binding to that page;
	 * while a listener callback runs, the resulting selection is not forwarded because the guard
	 * is cleared.
	 */
	void showPage(GTXWizardPage page)
	{
		Tab tab = getTabFor(page);
		if(tab != null)
		{
			tabbedPanel.setSelectedTab(tab);
			updateCurrentPageHelp();
		}
	}

	/**
	 * Builds a new list from tabList on each call, so it follows the current tabs and order;
	 * changing it does not change the tabs.
	 */
	List<GTXWizardPage> getPageList()
	{
		List<GTXWizardPage> pageList = new ArrayList<GTXWizardPage>();
		for(Tab tab : tabList)
		{
			GTXWizardPage page = (GTXWizardPage)tab.getContentComponent();
			pageList.add(page);
		}
		return pageList;
	}

	ReactionSetupPage getReactionSetupPage()
	{
		return reactionSetupPage;
	}

	/**
	 * Matches by identity on the tab's content component and stops at the first match; returns
	 * null when no page tab holds the page.
	 */
	private Tab getTabFor(GTXWizardPage page)
	{
		Tab target = null;
		Iterator<Tab> tabIterator = tabList.iterator();
		while(target == null && tabIterator.hasNext())
		{
			Tab tab = tabIterator.next();
			if(tab.getContentComponent() == page)
			{
				target = tab;
			}
		}
		return target;
	}

	void setNextButtonEnabled(boolean enable)
	{
		nextButton.setEnabled(enable);
	}

	void setPreviousButtonEnabled(boolean enable)
	{
		previousButton.setEnabled(enable);
	}

	/**
	 * Full refresh of name and chemistry, used after all tabs are loaded.
	 */
	void updateView(GTXWizardModel model)
	{
		updateExperimentName(model);
		updateChemistry(model);
	}

	/**
	 * Chemistry, block type and instrument type changes all run updateBlock then updateChemistry,
	 * so the reaction setup tab is first put back if absent and then removed again unless the
	 * chemistry is TAQMAN; the net result is that it shows only for TAQMAN. Other property names
	 * change nothing.
	 */
	void updateView(String propertyName, GTXWizardModel model)
	{
		if(ExperimentModel.NAME_KEY.equals(propertyName))
		{
			updateExperimentName(model);
		}
		else if(ExperimentModel.CHEMISTRY_KEY.equals(propertyName) ||
				ExperimentModel.BLOCK_TYPE_KEY.equals(propertyName) ||
				ExperimentModel.INSTRUMENT_TYPE_KEY.equals(propertyName))
		{
			updateBlock(model);
			updateChemistry(model);
		}

	}

	void updateExperimentName(GTXWizardModel model)
	{
		String experimentName = model.getName();
		// A null name is shown as an empty label.
		if(experimentName == null)
			experimentName = "";
		infoHeader.getExperimentNameLabel().setText(experimentName);
		infoHeader.repaint();
	}

	void updateChemistry(GTXWizardModel model)
	{
		// A null chemistry clears the label and, since TAQMAN.equals(null) is false, also removes
		// the reaction setup tab.
		Chemistry chemistry = model.getChemistry();
		String chemistryName = chemistry == null ? "" : chemistry.getName();
		infoHeader.getChemistryTypeLabel().setText(chemistryName);
		infoHeader.repaint();

		if(Chemistry.TAQMAN.equals(chemistry))
		{
			// Both branches check tabList first, so repeated calls neither insert the tab twice
			// nor remove it when absent.
			if(!tabList.contains(mReactionSetupTab))
				insertReactionSetupTab();
		}
		else if(tabList.contains(mReactionSetupTab))
		{
			// Removed from both tabList and the tabbed panel so the two stay in step.
			tabList.remove(mReactionSetupTab);
			tabbedPanel.removeTab(mReactionSetupTab);
		}
	}

	private void updateBlock(GTXWizardModel model)
	{
		if(!tabList.contains(mReactionSetupTab))
			insertReactionSetupTab();
	}

	/**
	 * Relies on the thermal protocol tab being in tabList; it is the reaction setup tab alone that
	 * this class removes.
	 */
	private void insertReactionSetupTab()
	{
		int index = tabList.indexOf(mThermalProtocolTab);
		// Example: with the thermal tab at tabList index 4, the reaction tab goes to tabList index
		// 5 and to panel index 7, directly after the thermal tab at panel index 6.
		tabList.add(index + 1, mReactionSetupTab);
		// the tabbed panel also holds the two grouping tabs before the thermal tab
		tabbedPanel.insertTab(mReactionSetupTab, index + 3);
	}

	/**
	 * All three fire methods clear the guard, call the listener if one is set, then restore the
	 * guard. A call that arrives while the flag is already cleared is dropped.
	 */
	private void firePageChanged(GTXWizardPage page)
	{
		if(mIsListening)
		{
			mIsListening = false;
			if(null != pageNavigationListener)
			{
				pageNavigationListener.handlePageChanged(page);
			}
			mIsListening = true;
		}
	}

	private void fireNextPage()
	{
		if(mIsListening)
		{
			mIsListening = false;
			if(null != pageNavigationListener)
			{
				pageNavigationListener.handleNextPage();
			}
			mIsListening = true;
		}
	}

	private void firePreviousPage()
	{
		if(mIsListening)
		{
			mIsListening = false;
			if(null != pageNavigationListener)
			{
				pageNavigationListener.handlePreviousPage();
			}
			mIsListening = true;
		}
	}

	private class NextPageAction extends AbstractAction
	{
		NextPageAction()
		{
			putValue(AbstractAction.NAME, i18n_FlatWizarrd.getMessage(NEXT));
		}

		/**
		 * Clicks made during a running callback are dropped here.
		 */
		@Override public void actionPerformed(ActionEvent e)
		{
			if(mIsListening)
			{
				fireNextPage();
			}
		}
	}

	private class PreviousPageAction extends AbstractAction
	{
		PreviousPageAction()
		{
			putValue(AbstractAction.NAME, i18n_FlatWizarrd.getMessage(BACK));
		}

		@Override public void actionPerformed(ActionEvent e)
		{
			if(mIsListening)
			{
				firePreviousPage();
			}
		}
	}

	private class CancelAction extends AbstractAction
	{
		CancelAction()
		{
			putValue(AbstractAction.NAME, I18nHelper.getMessage(I18nHelper.class, "CANCEL"));
		}

		/**
		 * Cancel and Finish go straight to the controller without clearing the guard, so
		 * navigation events during those calls are still forwarded.
		 */
		@Override public void actionPerformed(ActionEvent e)
		{
			if(mIsListening)
			{
				controller.doCancel();
			}
		}
	}

	private class FinishAction extends AbstractAction
	{
		FinishAction()
		{
			putValue(AbstractAction.NAME, i18n_FlatWizarrd.getMessage(FINISH));
		}

		@Override public void actionPerformed(ActionEvent e)
		{
			if(mIsListening)
			{
				controller.doFinish();
			}
		}
	}

	private class TabHandler implements TabListener
	{

		@Override public void tabAdded(TabEvent event)
		{
		}

		@Override public void tabDeselected(TabStateChangedEvent event)
		{
		}

		@Override public void tabDragAborted(TabEvent event)
		{
		}

		@Override public void tabDragged(TabDragEvent event)
		{
		}

		@Override public void tabDropped(TabDragEvent event)
		{
		}

		@Override public void tabHighlighted(TabStateChangedEvent event)
		{
		}

		@Override public void tabMoved(TabEvent event)
		{
		}

		@Override public void tabRemoved(TabRemovedEvent event)
		{
		}

		/**
		 * Checks the guard at selection time, captures the page, and defers firePageChanged with
		 * invokeLater so the listener runs after the tabbed panel finishes this selection;
		 * firePageChanged checks the guard again when it runs.
		 */
		@Override public void tabSelected(TabStateChangedEvent event)
		{
			if(mIsListening)
			{
				Tab tab = event.getTab();
				final GTXWizardPage page = (GTXWizardPage)tab.getContentComponent();
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						firePageChanged(page);
					}
				});
			}
		}

		@Override public void tabDehighlighted(TabStateChangedEvent event)
		{
		}
	}

	/**
	 * Shows a modal error dialog over this view with the genotyping bundle's error title.
	 */
	void showErrorMessage(String message)
	{
		JOptionPane.showMessageDialog(this, message, i18n_GTXWizard.getMessage("GTXWizardView" +
				".ERROR_DIALOG_TITLE"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Each callback runs with the guard cleared, so selections it makes through showPage are not
	 * echoed back to it.
	 */
	public interface PageNavigationListener
	{
		void handlePageChanged(GTXWizardPage page);

		void handleNextPage();

		void handlePreviousPage();
	}

	/**
	 * Drops the help binding of the previous page and binds this panel to the selected page's help
	 * key; currentPage is non-null here because showPage calls this only after selecting a tab
	 * from tabList.
	 */
	private void updateCurrentPageHelp()
	{
		AztecHelpManager.disableHelpForComponent(this);
		final String helpActionKey = currentPage().getPageHelpActionKey();
		AztecHelpManager.enableHelpForComponent(this, helpActionKey);
	}
}
