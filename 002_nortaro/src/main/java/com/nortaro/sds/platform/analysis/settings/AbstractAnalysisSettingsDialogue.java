/*
 * Base for a modal dialogue that edits an experiment's analysis settings in tabs above a row of
 * Revert to Defaults, Apply and Cancel buttons. The constructor copies the experiment's protocol
 * into mUnsavedAnalysisProtocol, sets the title and sizes the dialogue; the layout is built only
 * when initialize runs, and the tabbed pane and button row come from overridable factory methods.
 * Subclasses decide validity through modelIsValid, which also vetoes tab switches, and supply the
 * Apply and Revert actions. Flag settings are edited on cloned flags and reach the experiment only
 * through saveFlagSettings.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class AbstractAnalysisSettingsDialogue extends JDialog
{
    private static final I18nHelper I18N_HELPER = new I18nHelper(AbstractAnalysisSettingsDialogue.class);

    private FlagAnalysisSettingsPanel mFlagAnalysisSettingsPanel;

    private IExperiment mExperiment;

    /** The analyis protocol that is being edited; will not be saved on the experiment until applied **/
    protected IAnalysisProtocol mUnsavedAnalysisProtocol;

    /**
     * The order matters: mExperiment must be set before resetUnsavedAnalysisProtocol and
     * updateTitle, because both read it through getExperiment.
     */
    protected AbstractAnalysisSettingsDialogue(IExperiment experiment) {
        super(Application.getInstance().getActiveDesktop().getRootFrame(), true);

        mExperiment = experiment;

        resetUnsavedAnalysisProtocol();

        updateTitle();

        AztecHelpManager.enableHelpForComponent((JComponent) getContentPane(), "Help.Analysis.AnalysisSettings");
        Dimension preferredSize = SwingUtil.getPreferredDialogSize();
        // getPreferredTabSize derives from this size until pack in initialize recomputes it.
        setSize(preferredSize);
    }

    /**
     * Returns the preferred size for each of the tabs. Subclasses should override if the ommition of this overriding results in inappropriate sizing of subclass tabs.
     */
    protected Dimension getPreferredTabSize() {
        // Three quarters of each dialogue dimension, truncated to int; for example an 800 by 600
        // dialogue gives 600 by 450 tabs.
        Dimension preferredSize = new Dimension((int) (getSize().getWidth() * 0.75), (int) (getSize().getHeight() * 0.75));

        return preferredSize;
    }

    /**
     * Must run after construction, since it calls the overridable createTabbedPane and
     * createButtonPanel; the side struts give an 8 pixel margin, and pack resizes the dialogue to
     * the result.
     */
    protected void initialize() {
        getContentPane().setBackground(UIConstants.ANALYSIS_THEME.getHighlightedTabBackground());

        getContentPane().add(createTabbedPane(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.WEST);
        getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.EAST);

        pack();
    }

    protected JTabbedPane createTabbedPane() {
        JTabbedPane tabbedPane = new JTabbedPane() {
            @Override
            public void setSelectedIndex(int index) {
                // A tab change is silently refused while the model is invalid, so the user stays
                // on the tab with the bad input until it is corrected.
                if (modelIsValid()) {
                    super.setSelectedIndex(index);
                }
            }
        };

        tabbedPane.setName("AbstractAnalysisSettingsDialogue.tabbedPane");
        tabbedPane.setOpaque(false);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        return tabbedPane;
    }

    /**
     * Equivalent to calling {@link JTabbedPane#indexOfComponent(java.awt.Component)} but this version also returns the index for components that have been scrolled if
     * <code>c</code> is a viewable component of a {@link JScrollPane} that specific tab. Note: not supported for more general scroll panes.
     *
     * @param tabbedPane The tabbedpane to query for the component index
     * @param c          The component to get the index for, either this component itself or directly contained in a {@link JScrollPane} hosted by a tab
     *
     * @see JTabbedPane#indexOfComponent(java.awt.Component)
     */
    protected static int indexOfComponent(JTabbedPane tabbedPane, Component c) {
        // The plain lookup is tried first; the scroll pane scan runs only when it finds nothing.
        int idx = tabbedPane.indexOfComponent(c);

        if (idx < 0) {
            int componentCount = tabbedPane.getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                Component ci = tabbedPane.getComponentAt(i);
                if (ci instanceof JScrollPane) {
                    JScrollPane sp = (JScrollPane) ci;
                    Component viewportView = sp.getViewport().getView();
                    // Only the scroll pane's direct view matches; a component nested deeper inside
                    // that view is not found and the method returns -1. For example, a panel P
                    // wrapped in a scroll pane on tab 2 yields -1 from the plain lookup, and then
                    // this scan returns 2.
                    if (viewportView == c) {
                        return i;
                    }
                }
            }
        }

        return idx;
    }

    /**
     * Returns true if the model is valid and can be used to update the experiment directly. May be due to pending changes in the GUI or if there not valid settings even if there are no changes in the GUI.
     */
    protected abstract boolean modelIsValid();

    protected JPanel createButtonPanel() {
        GridBagConstraints gridBagConstraints;

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);

        gridBagConstraints = new GridBagConstraints();
        // The same constraints object is reused for each cell; GridBagLayout stores its own copy
        // on each add, so changing gridx and weightx afterwards does not affect cells already
        // added.
        gridBagConstraints.insets = new Insets(6, 15, 6, 15);

        gridBagConstraints.gridy = 0;
        // Five cells in one row: revert, spacer, apply, spacer, cancel. Left to right they take
        // gridx 0 to 4; right to left they start at 4 and count down, mirroring the order.
        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? 0 : 4;
        gridBagConstraints.weightx = 0;
        buttonPanel.add(new JButton(createRevertToDefaultsAction()), gridBagConstraints);

        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? gridBagConstraints.gridx + 1 : gridBagConstraints.gridx - 1;
        // The two empty labels share the spare width 0.75 to 0.25, which places Apply about three
        // quarters of the way across the free space.
        gridBagConstraints.weightx = .75;
        buttonPanel.add(new JLabel(), gridBagConstraints);

        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? gridBagConstraints.gridx + 1 : gridBagConstraints.gridx - 1;
        gridBagConstraints.weightx = 0;
        buttonPanel.add(new JButton(createApplyAction()), gridBagConstraints);

        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? gridBagConstraints.gridx + 1 : gridBagConstraints.gridx - 1;
        gridBagConstraints.weightx = 0.25;
        buttonPanel.add(new JLabel(), gridBagConstraints);

        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? gridBagConstraints.gridx + 1 : gridBagConstraints.gridx - 1;
        gridBagConstraints.weightx = 0;
        buttonPanel.add(new JButton(createCancelAction()), gridBagConstraints);

        return buttonPanel;
    }

    protected FlagAnalysisSettingsPanel getFlagAnalysisSettingsPanel() {
        // Built once, from clones of the flags in the experiment's saved protocol rather than from
        // mUnsavedAnalysisProtocol, so edits in the panel leave the experiment untouched until
        // saveFlagSettings.
        if (mFlagAnalysisSettingsPanel == null) {
            List<IAnalysisFlag> clownFlags = cloneFlagList(getExperiment().getAnalysisProtocol().getAnalysisFlags());
            mFlagAnalysisSettingsPanel = new FlagAnalysisSettingsPanel(clownFlags);
        }

        return mFlagAnalysisSettingsPanel;
    }

    protected void setPropertiesForFlagAnalysisSettingsTab(JTabbedPane tabbedPane, int tabIndex) {
        I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex, "AbstractAnalysisSettingsDialogue.flagAnalysisSettingsTab");
    }

    protected void saveFlagSettings() {
        List<IAnalysisFlag> analysisFlags = getFlagAnalysisSettingsPanel().getFlags();
        // Writes the panel's flags straight into the experiment's own protocol, not into
        // mUnsavedAnalysisProtocol.
        getExperiment().getAnalysisProtocol().setAnalysisFlags(analysisFlags);
    }

    protected final IExperiment getExperiment() {
        return mExperiment;
    }

    protected final void resetUnsavedAnalysisProtocol() {
        IAnalysisProtocol experimentAnalysisProtocol = getExperiment().getAnalysisProtocol();
        // A new AnalysisProtocol built from the experiment's current one replaces the working
        // protocol, discarding any edits made to the previous working copy.
        mUnsavedAnalysisProtocol = new AnalysisProtocol(experimentAnalysisProtocol);
    }

    protected abstract void revertUnsavedAnalysisProtocol();

    protected final void updateTitle() {
        // The experiment name is the only argument to the localised title message.
        String[] arguments = { getExperiment().getName() };
        String title = I18N_HELPER.getMessage("AbstractAnalysisSettingsDialogue.title", arguments);
        setTitle(title);
    }

    /**
     * Keeps the original order and returns an empty list for an empty input. Every flag must be an
     * AbstractAnalysisFlag, or the cast throws ClassCastException, and a null list throws
     * NullPointerException.
     */
    protected static List<IAnalysisFlag> cloneFlagList(List<IAnalysisFlag> originalFlagList) {
        List<IAnalysisFlag> clonedFlagList = new ArrayList<IAnalysisFlag>();

        for (IAnalysisFlag flag : originalFlagList) {
            IAnalysisFlag clonedFlag = (IAnalysisFlag) ((AbstractAnalysisFlag) flag).clone();
            clonedFlagList.add(clonedFlag);
        }

        return clonedFlagList;
    }

    protected CancelAction createCancelAction() {
        return new CancelAction();
    }

    protected abstract ApplyAction createApplyAction();

    protected abstract RevertToDefaultsAction createRevertToDefaultsAction();

    protected class CancelAction extends AbstractAction {
        public CancelAction() {
            I18N_HELPER.setPropertiesFor(this, "AbstractAnalysisSettingsDialogue.CancelAction");
        }

        public void actionPerformed(ActionEvent ae) {
            // Closes without saving, so anything held in mUnsavedAnalysisProtocol or the flag
            // panel is dropped.
            dispose();
        }
    }

    /**
     * Sets only the localised text and properties; subclasses provide actionPerformed.
     */
    protected abstract class ApplyAction extends AbstractAction {
        public ApplyAction() {
            I18N_HELPER.setPropertiesFor(this, "AbstractAnalysisSettingsDialogue.ApplyAction");
        }
    }

    protected abstract class RevertToDefaultsAction extends AbstractAction {
        public RevertToDefaultsAction() {
            I18N_HELPER.setPropertiesFor(this, "AbstractAnalysisSettingsDialogue.RevertToDefaultsAction");
        }
    }

}
