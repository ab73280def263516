package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.WizardTabComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.text.StringCharacterIterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.infonode.gui.hover.HoverListener;
import net.infonode.properties.gui.util.ComponentProperties;
import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTabSizePolicy;

/**
 * Base MVC controller for the tabs of the flat experiment wizard
 */
public abstract class WizardController implements Observer {
    public static final String REVIEW_MATERIALS_OUTPUT_TITLE   = "WizardController.REVIEW_MATERIALS_OUTPUT_TITLE";
    
    public static final String REVIEW_MATERIALS_OUTPUT_HEADER  = "WizardController.REVIEW_MATERIALS_OUTPUT_HEADER";
    
    public static final String REVIEW_MATERIALS_OUTPUT_DESC    = "WizardController.REVIEW_MATERIALS_OUTPUT_DESC";
    
    public static final String REVIEW_MATERIALS_OUTPUT_TOOLTIP = "WizardController.REVIEW_MATERIALS_OUTPUT_TOOLTIP";

    /**
     * Returns the experiment in this wizard
     *
     * @return the ExperimentInterface
     */
    public abstract IExperiment getExperiment();

    /**
     * Gets all of the tabs in this wizard
     *
     * @return a list of wizard tabs
     */
    protected abstract List<ExperimentTab> getAllTabs();

    /**
     * Handles updates sent by the model
     *
     * @param o   the observable model
     * @param obj the object that was modified on the model
     */
    public abstract void update(Observable o, Object obj);

    public ExperimentModel getModel() {
        return model;
    }

    /* Views in the controller */
    private TabbedPanel tabbedPanel;

    private TabbedPanelTitledTabTheme theme;

    private ExperimentModel model;
    
    private InfoHeaderPanel mInfoHeaderPanel;

    private HoverListener mTitledTabHoverListener;
    
    private static final Dimension TAB_DIMENSION = new Dimension(175, 45);

    /**
     * Letters used as page suffixes within a group, giving 26 distinct letters.
     */
    private static final String ALPHABETS="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    
    /**
     * Creates a new WizardController with a requested model
     *
     * @param model the model
     */
    public WizardController(ExperimentModel model) {
        this.model = model;
    }

    /**
     * Sets up this wizard to use the specified tabbed panel for tab view
     *
     * @param tabbedPanel the tabbed panel
     * @param theme       the tabbed panel theme for tabs
     */
    public void configure(TabbedPanel tabbedPanel, TabbedPanelTitledTabTheme theme) {
        this.tabbedPanel = tabbedPanel;
        this.theme = theme;
    }

    /**
     * Gets the tabbed panel for this wizard
     *
     * @return the tabbed panel
     */
    public TabbedPanel getTabbedPanel() {
        return tabbedPanel;
    }

    /**
     * Gets the tabbed panel theme for tabs in this wizard
     *
     * @return the tabbed panel theme
     */
    public TabbedPanelTitledTabTheme getTheme() {
        return theme;
    }

    /**
     * Convenience method for {@link #getTab(ExperimentWizardPage, TabbedPanelTitledTabTheme, String)}
     *
     * @param page                   the experiment wizard page
     * @param uniqueNameForComponent the unique name for the component
     * @return the experiment tab
     */
    protected ExperimentTab getTab(ExperimentWizardPage page, String uniqueNameForComponent) {
        // Uses the theme passed to configure. Before configure it is null, so no theme super
        // object is applied.
        return getTab(page, theme, uniqueNameForComponent);
    }

    /**
     * Gets the tab component for a specified wizard page
     *
     * @param page                   the wizard page
     * @param uniqueNameForComponent a name for this tab component
     * @return a tab for the specified wizard page
     */
    final protected ExperimentTab getTab(ExperimentWizardPage page, TabbedPanelTitledTabTheme theme, String uniqueNameForComponent) {
        String title = page.getHtmlTitle();

        ExperimentTab tab = new ExperimentTab(null, null, page, null);

        tab.setName(uniqueNameForComponent);
        // The page is named after the tab with "Panel" appended, so a tab named "setup" has a page
        // named "setupPanel".
        page.setName(uniqueNameForComponent + "Panel");

        //Assign a theme as a super object
        if (theme != null) {
            // With the theme as super object, any property not set on this tab falls back to the
            // theme's titled tab properties. A null theme leaves only the values set here.
            tab.getProperties().addSuperObject(theme.getTitledTabProperties());
        }
        tab.getProperties().setSizePolicy(TitledTabSizePolicy.INDIVIDUAL_SIZE);

        //Create labels
        JLabel normal = new JLabel(title, (page.getIcon() == null) ? new EmptyIcon(32, Color.GRAY, EmptyIcon.CIRCLE) : page.getIcon(), SwingConstants.LEFT);
        // Both state labels get the same fixed size of 175 by 45, so switching between normal and
        // highlighted does not resize the tab.
        normal.setPreferredSize(TAB_DIMENSION);
        normal.setName(uniqueNameForComponent);
        normal.setFont(SDSFont.WIZARD_NAVIGATOR_UNSELECTED);
        // Must follow setFont, because the bold variant is derived from the navigator font set
        // just before.
        normal.setFont(normal.getFont().deriveFont(Font.BOLD));
        normal.setForeground(UIConstants.WIZARD_THEME.getNormalTabForeground());
        normal.setBackground(UIConstants.WIZARD_THEME.getNormalTabBackground());
        normal.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        JLabel highlighted = new JLabel(title, page.getDownIcon() == null ? new EmptyIcon(32, Color.YELLOW, EmptyIcon.CIRCLE) : page.getDownIcon(), SwingConstants.LEFT);
        highlighted.setPreferredSize(TAB_DIMENSION);
        highlighted.setName(uniqueNameForComponent);

        highlighted.setFont(SDSFont.WIZARD_NAVIGATOR_SELECTED);
        highlighted.setForeground(UIConstants.WIZARD_THEME.getHighlightedTabForeground());
        highlighted.setBackground(UIConstants.WIZARD_THEME.getHighlightedTabBackground());
        highlighted.setFont(highlighted.getFont().deriveFont(Font.BOLD));
        highlighted.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

        JPanel normalPanel = createCustomRoundedLabelPanel(normal, WizardTabComponent.DisplayMode.NORMAL);
        JPanel highlightedPanel = createCustomRoundedLabelPanel(highlighted, WizardTabComponent.DisplayMode.HIGHLIGHTED);
        tab.setNormalStateTitleComponent(normalPanel);
        tab.setHighlightedStateTitleComponent(highlightedPanel);
        // Zero keeps the highlighted tab at the same position instead of raising it.
        tab.getProperties().setHighlightedRaised(0);
        // Normal and highlighted states get the same background, border and insets.
        setTabComponentProperties(tab.getProperties().getNormalProperties().getComponentProperties());
        setTabComponentProperties(tab.getProperties().getHighlightedProperties().getComponentProperties());

        // All tabs of this controller share one hover listener instance.
        tab.getProperties().setHoverListener(createTabSelectionHoverListener());

        return tab;
    }

    private HoverListener createTabSelectionHoverListener() {
        // Created lazily on the first tab and reused for every later tab.
        if(mTitledTabHoverListener == null) {
            mTitledTabHoverListener = new TitledHoverListener();
        }
        return mTitledTabHoverListener;
    }

    /**
     * Create a panel containing a label guaranteeing that the label is rendered on a solid background.
     *
     * @param label       the label to embed in a panel
     * @param displayMode one of NORMAL, HIGHLIGHTED
     * @return the panel containing the label
     */
    private static WizardTabComponent createCustomRoundedLabelPanel(JLabel label, WizardTabComponent.DisplayMode displayMode) {
        WizardTabComponent panel;

        panel = new WizardTabComponent(new BorderLayout(), displayMode);

        panel.add(label);

        return panel;
    }

    /**
     * Updates a set of component properties with values that are applied to tabs in this wizard
     *
     * @param properties the component properties to update
     */
    private static void setTabComponentProperties(ComponentProperties properties) {
        // The tab background is the theme's transparent colour, so the embedded WizardTabComponent
        // supplies the visible background behind the label.
        properties.setBackgroundColor(UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
        properties.setBorder(null);
        properties.setInsets(new Insets(1, 0, 1, 0));
    }
    
    /**
     * Gets a grouping tab with a index and name
     *
     * @param groupIndex       group index
     * @param groupName the group name for the grouping tab
     * @return a grouping tab
     */
    final protected static GroupingTab getGroupingTab(int groupIndex, String groupName) {
        return new GroupingTab(groupIndex, groupName, null, null, null, null);
    }

    /**
     * Convenience method to set ExperimentInterface object of each page as this
     * Model object
     *
     * @see ExperimentWizardPage#setModel(ExperimentModel)
     */
    protected void setModelToPages(){

    	// Tabs without a page are skipped.
    	for(int i=0;i<getAllTabs().size();i++){
    		ExperimentWizardPage page = getAllTabs().get(i).getPage();
    		if(page!=null){
    			page.setModel(getModel());
    		}
    	}

        // Registering here is what routes the model's notifications to update().
        getModel().addObserver(this);
        // Creates the info header on the first call if needed.
        getWizardInfoHeader().setModel(getModel());
    }

    /**
     * Convenience method to reset ExperimentInterface name of each page.
     *
     * @see ExperimentWizardPage#resetHeader(String)
     */
    protected void resetTitles() {
        if (getTabbedPanel() != null) {
            // Titles are renumbered only when the panel holds more than one tab. A lone tab keeps
            // its current header.
            if(getTabbedPanel().getTabCount()>1){
                StringCharacterIterator aplhabetsIterator=new StringCharacterIterator(ALPHABETS);
                int groupIndex=0;
                for (int i = 0; i < getTabbedPanel().getTabCount(); i++) {
                    Tab tab = getTabbedPanel().getTabAt(i);
                    if(tab instanceof GroupingTab){
                        groupIndex=((GroupingTab)tab).getGroupIndex();
                        // Each grouping tab restarts the lettering at A for the pages that follow
                        // it.
                        aplhabetsIterator.setText(ALPHABETS);
                    }
                    else if(tab instanceof ExperimentTab){
                        ExperimentTab expTab=(ExperimentTab)tab;
                        ExperimentWizardPage page=expTab.getPage();
                        // Tabs without a page are skipped and do not use up a letter.
                        if(page!=null){
                            // Relies on the title components built in getTab, where each is a
                            // panel whose first child is the label.
                            JLabel normal=(JLabel)expTab.getNormalStateTitleComponent().getComponent(0);
                            JLabel highlighted=(JLabel)expTab.getHighlightedStateTitleComponent().getComponent(0);
                            normal.setText(page.getHtmlTitle());
                            highlighted.setText(page.getHtmlTitle());
                            // The prefix is the group index plus a letter counted from A within
                            // that group. For example, pages after a grouping tab with index 2
                            // become "2A. ", "2B. ", "2C. ". Pages before any grouping tab use
                            // group 0.
                            page.resetHeader(String.valueOf(groupIndex)+aplhabetsIterator.current()+ ". ");
                            // Advances only after the prefix is built, so the first page of each
                            // group gets A.
                            aplhabetsIterator.next();
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the wizard info header, creating it on first use.
     *
     * @return the wizard's info header
     */
    protected InfoHeaderPanel getWizardInfoHeader() {
        // Created once on first use; later calls return the same panel.
        if (mInfoHeaderPanel == null) {
            mInfoHeaderPanel = new InfoHeaderPanel();
            mInfoHeaderPanel.setName("mInfoHeaderPanel");
        }

        return mInfoHeaderPanel;
    }
    
    
    
}
