package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabListener;
import net.infonode.tabbedpanel.TabRemovedEvent;
import net.infonode.tabbedpanel.TabStateChangedEvent;
import net.infonode.tabbedpanel.TabbedPanel;

/**
 * Manages the flow of the wizard editor
 */
public class WizardFlowControlManager {
    private TabbedPanel mTabbedPanel;
    /**
     * This is a snapshot taken in setModel. Tab events do not rebuild it, so navigation order
     * follows the tabs present when setModel ran.
     */
    private List<ExperimentTab> mExperimentTabs = new ArrayList<ExperimentTab>();

    private Action nextAction;
    private Action previousAction;
    private TabListener mTabListener;

    /**
     * Attaches the Flow Manager to the specified tabbed panel.
     * @param tabbedPanel experiment tabbed panel
     */
    public void setModel(TabbedPanel tabbedPanel) {
        mTabbedPanel = tabbedPanel;
        mExperimentTabs = getExperimentTabs();

        if (mTabListener != null) {
            mTabbedPanel.removeTabListener(mTabListener);
        }
        // A new listener is made on each call and kept in a field so it can be removed later.
        mTabListener = createTabListener();
        mTabbedPanel.addTabListener(mTabListener);
        // Sets Next and Previous for the tab selected when the panel is attached.
        updateActionState();
    }

    /**
     * Returns all {@link ExperimentTab} instances
     * @return all experiment tabs
     */
    private  List<ExperimentTab> getExperimentTabs() {
        ArrayList<ExperimentTab> tabs = new ArrayList<ExperimentTab>();
        int max = mTabbedPanel.getTabCount();
        for (int i = 0; i < max; i++) {
            Tab tab = mTabbedPanel.getTabAt(i);
            if (tab instanceof ExperimentTab) {
                tabs.add((ExperimentTab)tab);
            }
        }
        return tabs;
        }

    /**
     * Creates the tab listener that is used to handle selected tab events
     * @return tab listener
     */
    private TabListener createTabListener() {
        return new TabAdapter() {
            @Override
            public void tabAdded(TabEvent event) {
                updateActionState();
            }

            public void tabRemoved(TabRemovedEvent event) {
                updateActionState();
            }

            @Override
            public void tabSelected(TabStateChangedEvent event) {
                updateActionState();
                // The previous tab stores a property naming the tab that was selected when its validation
                // failed. If this property is the same as the previous tab, then we don't reset the tab
                // again and don't show validation errors again.
                Tab viciousTab = (Tab)event.getCurrentTab().getClientProperty("TheViciousTab");
                final Tab previousTab = event.getPreviousTab();
                // nothing to do if there is no previous tab, it is still selected, or it was already handled
                if (previousTab == null ||
                    previousTab.equals(mTabbedPanel.getSelectedTab()) ||
                    (viciousTab != null && viciousTab.equals(previousTab))) {
                    return;
                }

                if (previousTab instanceof ExperimentTab) {
                    final ExperimentWizardPage page = ((ExperimentTab)previousTab).getPage();
                    if (page != null) {
                           ValidationResult result = page.validateInputs();
                           if (result != null && result.hasErrors()) {
                            // Marks the tab the user tried to reach. When the deferred reselection
                            // fires, the current tab is previousTab and the previous tab is that
                            // target. So the check above returns, and the target page is neither
                            // validated nor bounced.
                            previousTab.putClientProperty("TheViciousTab", event.getCurrentTab());
                            // if errors, reset tab and highlight errors, but do it later
                            final ValidationResult validationResult = result;
                            // The selection change is deferred so it happens after this selection
                            // event has finished.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    mTabbedPanel.setSelectedTab(previousTab);
                                    page.highlightErrorsOnPage(validationResult);
                                    }
                                });
                           } else {
                               if (result != null && result.hasWarnings()) {
                                   ValidateUtils.showWarnings(result.getWarningsText());
                               }
                            // Clears the mark so that leaving this tab later validates it again.
                            // Warnings alone never block the move.
                            previousTab.putClientProperty("TheViciousTab", null);
                        }
                  }
                }
                }
        };
        }

    /**
     * Updates the action state based on the selected tab.
     */
    private void updateActionState() {
        if (mTabbedPanel != null) {
            Tab tab = mTabbedPanel.getSelectedTab();
            // indexOf gives -1 when the selected tab is not in the snapshot. Both actions then
            // keep their previous enabled state.
            int selectedTabIndex = mExperimentTabs.indexOf(tab);
            if (selectedTabIndex != -1) {
                int maxIndex = mExperimentTabs.size() - 1;
                int minIndex = 0;
                // For example, with 4 tabs, index 3 disables Next and index 0 disables Previous.
                getNextAction().setEnabled(selectedTabIndex < maxIndex);
                getPreviousAction().setEnabled(selectedTabIndex >
                                               minIndex && mExperimentTabs.size() > 0);
            }
        }
    }

    /**
     * Returns the next wizard action.
     * @return next action
     */
    public Action getNextAction() {
        // Created once and reused, so enabled changes reach every component bound to this action.
        if (nextAction == null) {
            nextAction = new AbstractAction() {
                private static final long serialVersionUID = 8313598562972072005L;

                public void actionPerformed(ActionEvent e) {
                    nextPage();
                    }
            };
            }
        return nextAction;
            }

    /**
     * Returns the previous wizard action.
     * @return previous action
     */
    public Action getPreviousAction() {
        if (previousAction == null) {
            previousAction = new AbstractAction() {
                private static final long serialVersionUID = -4797085643614430650L;

                public void actionPerformed(ActionEvent e) {
                    previousPage();
                    }
            };
            }
        return previousAction;
            }

    /**
     * Returns the currently selected page's ExperimentTab
     * @return current selected page
     */
    public ExperimentTab getCurrentTab() {
        // Returns null before setModel is called, or while a tab that is not an ExperimentTab is
        // selected.
        if (mTabbedPanel == null) {
            return null;
            }
        Tab tab = mTabbedPanel.getSelectedTab();
        if (!(tab instanceof ExperimentTab)) {
            return null;
            }
        return (ExperimentTab)tab;
            }

    /**
     * Selects the next page, if any.
     */
    public void nextPage() {
        if (mTabbedPanel != null) {
            Tab tab = mTabbedPanel.getSelectedTab();
            if (!(tab instanceof ExperimentTab)) {
                return;
            }
            // A page with errors blocks Next. The selection change that follows fires tabSelected,
            // which validates the page again and shows any warnings.
            if (!validateExperimentWizardPage((ExperimentTab)tab)) {
                return;
            }

            int selectedTabIndex = mExperimentTabs.indexOf(tab);
            if (selectedTabIndex != -1) {
                int maxIndex = mExperimentTabs.size() - 1;
                if (selectedTabIndex < maxIndex) {
                    mTabbedPanel.setSelectedTab(mExperimentTabs.get(selectedTabIndex + 1));
            }
            }
        }
    }
        
    /**
     * Selects the previous page, if any.
     */
    public void previousPage() {
        if (mTabbedPanel != null) {
            Tab tab = mTabbedPanel.getSelectedTab();
            if (!(tab instanceof ExperimentTab)) {
                return;
            }
            // Moving back also requires the current page to have no errors.
            if (!validateExperimentWizardPage((ExperimentTab)tab)) {
                return;
            }

            int selectedTabIndex = mExperimentTabs.indexOf(tab);
            if (selectedTabIndex != -1) {
                int minIndex = 0;
                if (selectedTabIndex > minIndex && mExperimentTabs.size() > 0) {
                    mTabbedPanel.setSelectedTab(mExperimentTabs.get(selectedTabIndex - 1));
            }
            }
        }
    }


    /**
     * Perform validation on the current experiment wizard page
     *
     * @param tab current experiment wizard tab
     *
     * @return true - if valid, false - otherwise
     */
    private boolean validateExperimentWizardPage(ExperimentTab tab) {

        // A missing page or a null result counts as valid. Only errors fail the check, not
        // warnings.
        ExperimentWizardPage page = tab.getPage();
        if (page != null) {
            ValidationResult result = page.validateInputs();

            if (result != null && result.hasErrors()) {
                page.highlightErrorsOnPage(result);
                return false;
            }
        }
        return true;
    }
}
