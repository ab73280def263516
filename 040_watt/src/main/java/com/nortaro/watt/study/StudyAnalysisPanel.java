/*
 * Builds the analysis step of a study's workflow: a study header on top and a card-layout area
 * below holding six views of the study (gene expression, experiment, multicomponent, multiplot, QC
 * summary and compare settings). initialize creates the panels, registers each as a Card and
 * subscribes to the study's property changes. When the study status turns ready, createContent
 * fills every panel once. The parent workflow switches views through displayCard, which also
 * records the current card; getExportables then asks that card's panel for its export data.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.comparesettings.CompareSettingsDataPanel;
import com.nortaro.watt.ui.qcsummary.QCSummaryPanel;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.infonode.tabbedpanel.TabDragEvent;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabListener;
import net.infonode.tabbedpanel.TabRemovedEvent;
import net.infonode.tabbedpanel.TabStateChangedEvent;

public class StudyAnalysisPanel extends StudyWorkFlowPanel implements PropertyChangeListener, TabListener {

    private static final long serialVersionUID = -3603865231287658824L;

    /**
     * These localized strings double as card names: each is the CardLayout key and the Card title,
     * and displayCard compares the title against COMPARE_SETTINGS, so the translations must stay
     * distinct from one another.
     */
    public static final String GENE_EXP_DATA = I18nHelper.getMessage(StudyAnalysisPanel.class, "StudyAnalysisPanel.GENE_EXP_DATA");
    public static final String EXPERIMENT_DATA = I18nHelper.getMessage(StudyAnalysisPanel.class, "StudyAnalysisPanel.EXPERIMENT_DATA");
    public static final String MULTICOMP_DATA = I18nHelper.getMessage(StudyAnalysisPanel.class, "StudyAnalysisPanel.MULTICOMPONENT_DATA");
    public static final String MULTIPLOT_DATA = I18nHelper.getMessage(StudyAnalysisPanel.class, "StudyAnalysisPanel.MULTIPLOT_DATA");
    public static final String ANALYSIS_SETTINGS = I18nHelper.getMessage(StudyAnalysisPanel.class, "StudyAnalysisPanel.ANALYSIS_SETTINGS");
    public static final String QC_SUMMARY = I18nHelper.getMessage(StudyAnalysisPanel.class, "StudyAnalysisPanel.QC_SUMMARY");
    public static final String COMPARE_SETTINGS = I18nHelper.getMessage(StudyAnalysisPanel.class, "StudyAnalysisPanel.COMPARE_SETTINGS");
    public static final String ANALYSIS = I18nHelper.getMessage(StudyAnalysisPanel.class, "StudyAnalysisPanel.ANALYSIS");

    protected static final Icon ANALYSIS_ICON = SwingUtil.getIcon(StudyAnalysisPanel.class, "icon32analysisbw.gif");
    private static final Icon ANALYSIS_ICON_SELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "icon32analysiscolor.gif");

    /**
     * Each view has a gold icon for its selected state and a white one for deselected; addCard
     * takes them in that order.
     */
    public static final Icon AMP_PLOT_DESELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "amp_plot_white.png");
    public static final Icon AMP_PLOT_SELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "amp_plot_gold.png");

    public static final Icon MULTICOMP_PLOT_DESELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "multi-component_plot_white.png");
    public static final Icon MULTICOMP_PLOT_SELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "multi-component_plot_gold.png");

    public static final Icon MULTIPLOT_DESELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "multiplot_view_white.png");
    public static final Icon MULTIPLOT_SELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "multiplot_view_gold.png");
    
    public static final Icon GEX_PLOT_DESELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "gene_express_white.png");
    public static final Icon GEX_PLOT_SELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "gene_express_gold.png");
    
    public static final Icon QC_PLOT_DESELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "qc_summary_white.png");
    public static final Icon QC_PLOT_SELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "qc_summary_gold.png");
    
    public static final Icon COMPARE_PLOT_DESELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "compare_settings_white.png");
    public static final Icon COMPARE_PLOT_SELECTED = SwingUtil.getIcon(StudyAnalysisPanel.class, "compare_settings_gold.png");
    
    /** Panel for showing Gene expression data **/
    GEXDataPanel mGEXDataPanel;

    /** Panel for showing experiment data **/
    ExperimentDataPanel mExperimentDataPanel;

    /** Panel for showing multicomponent data **/
    MulticompPanel mMulticompPanel;

    /** Panel for showing Multiplot view **/
    MultiplotPanel mMultiplotPanel;
    
    /** Panel for showing Compare Settings **/
    CompareSettingsDataPanel mCompareSettingsPanel;
    
    /** Panel for showing QC summary **/
    QCSummaryPanel mQCSummaryPanel;
    
    private JComponent mContentPane;
    private ArrayList<Card> cards;
    private Card mDefaultCard;
    protected WattStudy mStudy;
    protected StudyWorkFlow mParent;
    private StudyHeaderPanel mStudyHeader;
    /**
     * Set by createContent after all six panels have built their content, so later ready-status
     * events do not build them a second time.
     */
    private boolean isContentCreated = false;

    public StudyAnalysisPanel(WattStudy study, StudyWorkFlow parent) {
        super(study, ANALYSIS);
        setIcon(ANALYSIS_ICON);
        setSelectedIcon(ANALYSIS_ICON_SELECTED);

        mStudy = study;
        mParent = parent;
    }

    @Override
    protected void initialize() {
        setLayout(new BorderLayout(5, 5));

        setTheme(UIConstants.ANALYSIS_THEME);

        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        setOpaque(true);

        // mContentPane must exist before the first addCard call, because addCard adds each panel
        // straight into it.
        mContentPane = createContentPane();
    	mStudyHeader = new StudyHeaderPanel(study, this);
    	add(mStudyHeader, BorderLayout.NORTH);

        mGEXDataPanel = new GEXDataPanel((WattStudy) study);

        // The same selection model instance goes to the experiment, multicomponent and multiplot
        // panels, so those three share it; the gene expression, compare settings and QC panels are
        // built without one.
        MultiPlateGridSelectionModel gridSelectionModel = new MultiPlateGridSelectionModel((WattStudy) study);

        mExperimentDataPanel = new ExperimentDataPanel((WattStudy) study, gridSelectionModel);

        mMulticompPanel = new MulticompPanel((WattStudy) study, gridSelectionModel);

        mMultiplotPanel = new MultiplotPanel((WattStudy) study, gridSelectionModel);
        
        mCompareSettingsPanel = new CompareSettingsDataPanel((WattStudy) study);
        
        mQCSummaryPanel = new QCSummaryPanel((WattStudy) study);

        // The card area sits in the center below the header; right after, the panel subscribes to
        // the study's property changes so propertyChange can trigger createContent.
        add(mContentPane, BorderLayout.CENTER);
        
        ((WattStudy) study).getPropertyChangeSupport().addPropertyChangeListener(this);
        
        // Cards are registered in display order, and the gene expression card comes first, so
        // getDefaultCard falls back to it until another card is displayed.
        addCard(GENE_EXP_DATA, GENE_EXP_DATA, "Help.Analysis.GeneExpressionData",
				GEX_PLOT_SELECTED, GEX_PLOT_DESELECTED, mGEXDataPanel);

		addCard(EXPERIMENT_DATA, EXPERIMENT_DATA,
				"Help.Analysis.ExperimentData",
				AMP_PLOT_SELECTED, AMP_PLOT_DESELECTED, mExperimentDataPanel);

		addCard(MULTICOMP_DATA, MULTICOMP_DATA,
				"Help.Analysis.MulticomponentData",
				MULTICOMP_PLOT_SELECTED,MULTICOMP_PLOT_DESELECTED,
				mMulticompPanel);

		addCard(MULTIPLOT_DATA, MULTIPLOT_DATA,
				"Help.Analysis.MultiplePlotsView", MULTIPLOT_SELECTED, MULTIPLOT_DESELECTED, mMultiplotPanel);

		addCard(QC_SUMMARY, QC_SUMMARY,
				"Help.Analysis.QCSummary", QC_PLOT_SELECTED, QC_PLOT_DESELECTED, mQCSummaryPanel);
		
        addCard(COMPARE_SETTINGS, COMPARE_SETTINGS,
				"Help.Analysis.CompareSettings", COMPARE_PLOT_SELECTED, COMPARE_PLOT_DESELECTED, mCompareSettingsPanel);
    }
    
	/**
	 * Only the "status" property is acted on; every other property name is ignored, and a repeated
	 * ready status is absorbed by the guard in createContent.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// a status of 0 means the study is ready, so the card contents can be built
		if("status".equals(evt.getPropertyName()) && evt.getNewValue().equals(0)){
				createContent();
		}
	}

    /**
     * May be called directly or from propertyChange; only the first call does any work, building
     * the panels in the same order their cards were added.
     */
    public void createContent() {
		if (!isContentCreated) {				
			mGEXDataPanel.createContent();
			mExperimentDataPanel.createContent();
			mMulticompPanel.createContent();
			mMultiplotPanel.createContent();
			mQCSummaryPanel.createContent();
			mCompareSettingsPanel.createContent();
			isContentCreated = true;
		}   	
    }
    
	/**
	 * All TabListener callbacks here have empty bodies, so tab events reaching this panel change
	 * nothing.
	 */
	@Override
	public void tabSelected(TabStateChangedEvent arg0) {
	}

	@Override
	public void tabAdded(TabEvent arg0) {
	}

	@Override
	public void tabRemoved(TabRemovedEvent arg0) {
	}

	@Override
	public void tabDragged(TabDragEvent arg0) {
	}

	@Override
	public void tabDropped(TabDragEvent arg0) {
	}

	@Override
	public void tabDragAborted(TabEvent arg0) {
	}

	@Override
	public void tabDeselected(TabStateChangedEvent arg0) {
	}

	@Override
	public void tabHighlighted(TabStateChangedEvent arg0) {
	}

	@Override
	public void tabDehighlighted(TabStateChangedEvent arg0) {
	}

	@Override
	public void tabMoved(TabEvent arg0) {
	}
	
    /**
     * The panel does not paint its own background, so this panel's themed background shows behind
     * the cards; showCard relies on the CardLayout set here.
     */
    protected JComponent createContentPane() {
    	JPanel panel = new JPanel(new CardLayout());
    	panel.setOpaque(false);
    	return panel;
	}
	
    /**
     * If an override of createContentPane supplies a layout other than CardLayout, this does
     * nothing; CardLayout.show also ignores a name with no matching card.
     */
    private void showCard(String name) {
    	LayoutManager layout = mContentPane.getLayout();
    	if (layout instanceof CardLayout) {
    		CardLayout cardLayout = (CardLayout)mContentPane.getLayout();
    		cardLayout.show(mContentPane, name);
    	}
	}

    /**
     * The name is both the CardLayout key and the Card title, which is how displayCard later finds
     * the panel again; each call appends to getCards, so call order fixes list order.
     */
    private Card addCard(String name, String tooltip, String helpFileHref, Icon selected, Icon deselected, JComponent component) {
     	mContentPane.add(name, component);
    	Card card = new Card(component, name, tooltip, selected, deselected, helpFileHref);
		getCards().add(card);
    	return card;
    }
    
	/**
	 * Creates the list on first use, so it never returns null; callers get the live list, not a
	 * copy.
	 */
	public List<Card> getCards() {
		if (cards ==null) {
			cards = new ArrayList<Card>();
		}
		return cards;
	}

	/**
	 * The card title selects the help entry and the layout card; the filter panel is turned off
	 * only for the compare settings card. setDefaultCard runs before updatePptAction, so anything
	 * the parent reads through getDefaultCard during that call already sees the new card.
	 */
	public void displayCard(Card card) {
		String name = card.getTitle();
		String href = card.getHelpFileHref();
		getTitlePanel().setHelpProperty(name, href);
        mStudyHeader.enableFilterPanel(!name.equals(COMPARE_SETTINGS));
		showCard(name);
		setDefaultCard(card);
		mParent.updatePptAction();
	}
	
    /**
     * With no card displayed yet, the first registered card (gene expression, after initialize) is
     * stored and returned; null comes back only when no card has been added.
     */
    public Card getDefaultCard() {
		if (mDefaultCard!=null) {
			return mDefaultCard;
		}
		if (getCards() != null && getCards().size() > 0) {
			setDefaultCard(getCards().get(0));
			return getCards().get(0);
		}
		return null;
	}
    
    protected void setDefaultCard(Card card) {
    	mDefaultCard=card;
    }
    
    /**
     * Picks the exporter by the type of the current card's component; a component matching none of
     * the first five types, which among these cards is only the multiplot panel, falls through to
     * mMultiplotPanel. getDefaultCard is dereferenced without a check, so at least one card must
     * be registered, as initialize does.
     */
    public Map<String,Object> getExportables() {
    	if (getDefaultCard().getComponent() instanceof GEXDataPanel) {
    		return mGEXDataPanel.getExportables();
    	}
    	else if (getDefaultCard().getComponent() instanceof ExperimentDataPanel) {
    		return mExperimentDataPanel.getExportables();
    	}
    	else if (getDefaultCard().getComponent() instanceof MulticompPanel) {
    		return mMulticompPanel.getExportables();
    	}
    	else if (getDefaultCard().getComponent() instanceof QCSummaryPanel) {
    		return mQCSummaryPanel.getExportables();
    	}
    	else if (getDefaultCard().getComponent() instanceof CompareSettingsDataPanel) {
    		return mCompareSettingsPanel.getExportables();
    	}
    	return mMultiplotPanel.getExportables();

    }

}
