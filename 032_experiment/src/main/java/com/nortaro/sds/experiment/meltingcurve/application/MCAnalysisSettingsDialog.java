/*
 * Modal dialog that edits an experiment's melt-curve settings and analysis flags on two tabs, and
 * writes them back to the experiment's analysis protocol only when Apply is pressed. Each settings
 * panel is created lazily by its getter from the protocol and kept in a field. The tabs and the
 * three button actions therefore work on the same two panel instances. Apply copies the panels'
 * values into the protocol and disposes the dialog. Revert to Defaults reloads the panels without
 * touching the protocol, and Cancel disposes without writing anything.
 */
package com.nortaro.sds.experiment.meltingcurve.application;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IMeltCuveSettings;
import com.nortaro.sds.platform.analysis.MeltCurveSettingsFactory;
import com.nortaro.sds.platform.analysis.settings.FlagAnalysisSettingsPanel;
import com.nortaro.sds.platform.analysis.settings.MeltCurveSettingsPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Settings dialog used to configure analysis settings.
 */
public class MCAnalysisSettingsDialog extends JDialog
{
    private static final I18nHelper I18N_HELPER = new I18nHelper(MCAnalysisSettingsDialog.class);

    /**
     * Experiment whose analysis protocol supplies the initial values and receives them on Apply.
     * It must be set before buildUI, because the panel getters and updateTitle read it.
     */
    private IExperiment mExperiment;
    /**
     * Created on the first call to getMeltCurveSettingsPanel, then shared by the tab, Apply and
     * Revert to Defaults.
     */
    private MeltCurveSettingsPanel mMeltCurveSettingsPanel;
    /**
     * Created on the first call to getFlagAnalysisSettingsPanel. It holds cloned flags, so edits
     * stay out of the protocol until Apply.
     */
    private FlagAnalysisSettingsPanel mFlagAnalysisSettingsPanel;

    // ********************************************************************
    // Instance creation
    // ********************************************************************

    public MCAnalysisSettingsDialog(IExperiment experiment)
    {
        // The dialog is modal and owned by the active desktop's root frame. The experiment is
        // stored before buildUI, because building the tabs creates both panels from it.
        super(Application.getInstance().getActiveDesktop().getRootFrame(), true);
        mExperiment = experiment;
        buildUI();
        updateTitle();
        AztecHelpManager.enableHelpForComponent((JComponent) getContentPane(), "Help.Analysis.AnalysisSettings");
    }

    public void setVisible(boolean isVisible)
    {
        // Since the dialog is modal, super.setVisible(true) returns only after the dialog is
        // hidden, so this refresh runs after it closes. The title shown while it is open comes
        // from the constructor's call.
        super.setVisible(isVisible);
        updateTitle();
    }

    // ********************************************************************
    // Actions
    // ********************************************************************

    private Action createApplyAction()
    {
        Action applyAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                ((IEventSource)mExperiment.getAnalysisProtocol()).setEventNotificationEnabled(false);
                // Event notification is off only around the melt-curve write, so that write raises
                // no protocol event. It is switched back on before the flags are set, so
                // setAnalysisFlags can notify listeners. Both casts assume the protocol implements
                // IEventSource.
                mExperiment.getAnalysisProtocol().setMeltCurveSettings(getMeltCurveSettingsPanel()
                    .getMeltCurveSettings());
                ((IEventSource)mExperiment.getAnalysisProtocol()).setEventNotificationEnabled(true);
                mExperiment.getAnalysisProtocol().setAnalysisFlags(getFlagAnalysisSettingsPanel().getFlags());
                dispose();
            }
        };
        I18N_HELPER.setPropertiesFor(applyAction, "MCAnalysisSettingsDialog.applyAction");
        return applyAction;
    }

    private Action createRevertToDefaultsAction()
    {
        Action revertToDefaultsAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // The flag panel gets fresh clones of the protocol's current flags, which drops
                // edits made in the panel. The melt-curve panel gets the factory's default
                // settings. Nothing reaches the protocol until Apply.
                List<IAnalysisFlag> clownFlags =
                    cloneFlagList(mExperiment.getAnalysisProtocol().getAnalysisFlags());
                getFlagAnalysisSettingsPanel().setFlags(clownFlags);
                getMeltCurveSettingsPanel().setMeltCurveSettings(MeltCurveSettingsFactory.newInstance());
            }
        };
        I18N_HELPER.setPropertiesFor(revertToDefaultsAction, "MCAnalysisSettingsDialog.revertToDefaultsAction");
        return revertToDefaultsAction;
    }

    private Action createCancelAction()
    {
        Action cancelAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Only disposes. Edits lived in the panels' copies, so the protocol keeps its
                // values.
                dispose();
            }
        };

        I18N_HELPER.setPropertiesFor(cancelAction, "MCAnalysisSettingsDialog.cancelAction");
        return cancelAction;
    }

    // ********************************************************************
    // Helper methods
    // ********************************************************************

    private List<IAnalysisFlag> cloneFlagList(List<IAnalysisFlag> originalFlagList)
    {
        // Builds a new list holding a clone of each flag, in the same order, so the panel never
        // edits the protocol's flag objects. An empty input gives an empty list.
        List<IAnalysisFlag> clonedFlagList = new ArrayList<IAnalysisFlag>();
        for (IAnalysisFlag flag : originalFlagList)
        {
            // Every flag must be an AbstractAnalysisFlag, whose clone is reached through this
            // cast. Any other IAnalysisFlag throws ClassCastException.
            IAnalysisFlag clonedFlag = (IAnalysisFlag) ((AbstractAnalysisFlag) flag).clone();
            clonedFlagList.add(clonedFlag);
        }
        return clonedFlagList;
    }

    // ********************************************************************
    // UI building methods
    // ********************************************************************

    private void buildUI()
    {
        // The content pane uses JDialog's default BorderLayout: tabs in the center, buttons at the
        // bottom, and 8-pixel struts as side margins.
        getContentPane().setBackground(UIConstants.ANALYSIS_THEME.getHighlightedTabBackground());
        getContentPane().add(createTabbedPane(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.WEST);
        getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.EAST);
        pack();
        // Because it is set after pack, this fixed 800 by 450 size replaces the packed size.
        setSize(new Dimension(800, 450));
    }

    /**
     * Tabs are added with null titles. The titles are then filled from properties keyed by tab
     * index.
     */
    private JTabbedPane createTabbedPane()
    {
        JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP);
        tabbedPane.setOpaque(false);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder());

        int tabIndex = 0;
        JScrollPane scrollPane;

        // Melt curve settings tab
        Dimension preferredSize = SwingUtil.getPreferredDialogSize();
        scrollPane = SwingUtil.addScrollPane(getMeltCurveSettingsPanel());
        scrollPane.setPreferredSize(preferredSize);
        tabbedPane.addTab(null, scrollPane);
        // tabIndex++ passes 0 here and 1 for the flag tab, matching the order of the addTab calls.
        I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex++, "MCAnalysisSettingsDialog.MeltCurveTab");

        // Flag settings tab
        scrollPane = SwingUtil.addScrollPane(getFlagAnalysisSettingsPanel());
        scrollPane.setPreferredSize(preferredSize);
        tabbedPane.addTab(null, scrollPane);
        I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex++, "MCAnalysisSettingsDialog.flagSettingsTab");

        return tabbedPane;
    }

    /**
     * Public, unlike the flag getter. On its first call it builds the panel from
     * MeltCurveSettingsFactory.newInstance applied to the protocol's current settings. The boolean
     * argument is true only when the plate has a passive reference dye.
     */
    public MeltCurveSettingsPanel getMeltCurveSettingsPanel()
    {
        if (mMeltCurveSettingsPanel == null)
        {
            IMeltCuveSettings settings = MeltCurveSettingsFactory.newInstance(mExperiment.getAnalysisProtocol()
                .getMeltCurveSettings());
            mMeltCurveSettingsPanel = new MeltCurveSettingsPanel(settings, mExperiment.getPlate()
                .getPassiveReferenceDye() != null);
        }
        return mMeltCurveSettingsPanel;
    }

    private FlagAnalysisSettingsPanel getFlagAnalysisSettingsPanel()
    {
        if (mFlagAnalysisSettingsPanel == null)
        {
            // The panel works on copies of the experiment's flags.
            ArrayList<IAnalysisFlag> flags = new ArrayList<IAnalysisFlag>();
            if (mExperiment != null)
            {
                List<IAnalysisFlag> original = mExperiment.getAnalysisProtocol().getAnalysisFlags();
                for (IAnalysisFlag flag : original)
                {
                    IAnalysisFlag clonedFlag = (IAnalysisFlag) ((AbstractAnalysisFlag) flag).clone();
                    flags.add(clonedFlag);
                }
            }
            mFlagAnalysisSettingsPanel = new FlagAnalysisSettingsPanel(flags);
        }
        return mFlagAnalysisSettingsPanel;
    }

    private JPanel createButtonPanel()
    {
        // The row has five grid columns: Revert to Defaults, spacer, Apply, spacer, Cancel. Left
        // to right they take columns 0 to 4. Right to left the count starts at 4 and steps down,
        // so Cancel lands in column 0 and the row is mirrored.
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 15, 6, 15);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? 0 : 4;
        gridBagConstraints.weightx = 0.0;
        buttonPanel.add(new JButton(createRevertToDefaultsAction()), gridBagConstraints);
        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? ++gridBagConstraints.gridx : --gridBagConstraints.gridx;
        // Only the spacers have weight, so spare width is split 0.75 to 0.25. With 400 extra
        // pixels, the spacer before Apply gets 300 and the one after gets 100.
        gridBagConstraints.weightx = 0.75;
        buttonPanel.add(new JLabel(), gridBagConstraints);
        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? ++gridBagConstraints.gridx : --gridBagConstraints.gridx;
        gridBagConstraints.weightx = 0.0;
        buttonPanel.add(new JButton(createApplyAction()), gridBagConstraints);
        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? ++gridBagConstraints.gridx : --gridBagConstraints.gridx;
        gridBagConstraints.weightx = 0.25;
        buttonPanel.add(new JLabel(), gridBagConstraints);
        gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? ++gridBagConstraints.gridx : --gridBagConstraints.gridx;
        gridBagConstraints.weightx = 0.0;
        buttonPanel.add(new JButton(createCancelAction()), gridBagConstraints);
        return buttonPanel;
    }

    private void updateTitle()
    {
        // The experiment's name is the single argument formatted into the title message.
        String[] arguments = {mExperiment.getName()};
        String title = I18N_HELPER.getMessage("MCAnalysisSettingsDialog.title", arguments);
        setTitle(title);
    }

}
