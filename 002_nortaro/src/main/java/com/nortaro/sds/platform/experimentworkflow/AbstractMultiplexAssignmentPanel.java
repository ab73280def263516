/*
 * Builds a vertical split-pane page whose sections are titled steps; each step pairs a
 * question-style header with a content panel. initialize runs from the constructor and places the
 * lazily created split pane as the only child, and callers then add steps in the order they should
 * appear. The passive reference step is created lazily, is added only when a subclass calls
 * addPassiveRefSettingPanel, and is uninitialized together with this panel.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class AbstractMultiplexAssignmentPanel extends ExperimentComponent {
    private static final long serialVersionUID = 7817495649195025879L;

    private JideSplitPane mContentPanel;

    /**
     * Both constraint sets fill the cell in both directions, take all horizontal space and leave 4
     * pixels below; only SQUISHABLE_CONSTRAINTS also takes extra vertical space (weighty 1.0).
     */
    private static final GridBagConstraints FIXED_HEIGHT_CONSTRAINTS;
    private static final GridBagConstraints SQUISHABLE_CONSTRAINTS;

    static {
        FIXED_HEIGHT_CONSTRAINTS = new GridBagConstraints();
        FIXED_HEIGHT_CONSTRAINTS.gridx = 0;
        FIXED_HEIGHT_CONSTRAINTS.fill = GridBagConstraints.BOTH;
        FIXED_HEIGHT_CONSTRAINTS.weightx = 1.0;
        FIXED_HEIGHT_CONSTRAINTS.insets.bottom = 4;

        SQUISHABLE_CONSTRAINTS = new GridBagConstraints();
        SQUISHABLE_CONSTRAINTS.gridx = 0;
        SQUISHABLE_CONSTRAINTS.fill = GridBagConstraints.BOTH;
        SQUISHABLE_CONSTRAINTS.weightx = 1.0;
        SQUISHABLE_CONSTRAINTS.weighty = 1.0;
        SQUISHABLE_CONSTRAINTS.insets.bottom = 4;
    }

    private ExperimentComponent mPassiveRefSettingPanel;

    public AbstractMultiplexAssignmentPanel(IExperiment experiment, GridSelectionModel selectionModel) {
        super(experiment, selectionModel);
        // initialize is overridable and runs before subclass field initializers.
        initialize();
    }

    protected void initialize() {
        setOpaque(false);
        setLayout(new GridLayout());
        add(getContentPanel());
    }

    @Override
    public void unInitialize() {
        super.unInitialize();
        // Goes through the lazy getter, so it creates the passive reference panel if it was never
        // built, and then uninitializes it.
        getPassiveRefSettingPanel().unInitialize();
    }

    protected ExperimentComponent getPassiveRefSettingPanel() {
        if (mPassiveRefSettingPanel == null) {
            mPassiveRefSettingPanel = new PassiveRefSettingPanel(getExperiment());
            // The cast holds because the field is only ever assigned a PassiveRefSettingPanel in
            // this getter.
            mPassiveRefSettingPanel.setPreferredSize(((PassiveRefSettingPanel) mPassiveRefSettingPanel).getPreferredPanelSize());
        }
        return mPassiveRefSettingPanel;
    }

    protected void addPassiveRefSettingPanel() {
        // Passing false wraps the panel so it keeps a fixed height.
        addAssignmentComponentAsNextStep(getPassiveRefSettingPanel(), PassiveRefSettingPanel.SELECT_PASSIVE_REF_STEP_TITLE, false);
    }

    protected JPanel getContentPanel() {
        if (mContentPanel == null) {
            // Created once and reused; every step is added to this same pane in call order.
            mContentPanel = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
            mContentPanel.setName("contentPanel");
            mContentPanel.setOpaque(false);
            mContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        }
        return mContentPanel;
    }

    private static final I18nHelper I18N_HELPER = new I18nHelper(AbstractMultiplexAssignmentPanel.class);

    protected String getPageTitle() {
        return I18N_HELPER.getMessage("AbstractMultiplexAssignmentPanel.pageTitle");
    }

    // adds a titled step to the content panel
    public void addAssignmentComponentAsNextStep(JPanel panel, String stepTitle, boolean squishable) {
        // add the title
        QAndAPanel headerPanel = new QAndAPanel(stepTitle, true);

        // embed the panel as non-squishable
        JPanel contentPanel = panel;
        // A non-squishable panel goes into a GridLayout wrapper with a 5 pixel bottom gap, and its
        // step is added with the fixed-height constraints.
        if (!squishable) {
            contentPanel = new JPanel(new GridLayout());
            contentPanel.setOpaque(false);
            contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            contentPanel.add(panel);
        }

        // add the header panel and content panel to the wrapper
        GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel(headerPanel, contentPanel);

        // render the wrapper
        getContentPanel().add(groupingHeaderPanel, squishable ? SQUISHABLE_CONSTRAINTS : FIXED_HEIGHT_CONSTRAINTS);
    }

    /**
     * Returns a transparent wrapper with 4 pixels of empty space on the left and right.
     */
    protected static JPanel createSideBorderedPanel(Component component) {
        JPanel sideBorderedPanel = new JPanel(new GridLayout());
        sideBorderedPanel.setOpaque(false);
        sideBorderedPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        sideBorderedPanel.add(component);
        return sideBorderedPanel;
    }

    public Dimension getPreferredPanelSize() {
        return new Dimension(350, 100);
    }    
}
