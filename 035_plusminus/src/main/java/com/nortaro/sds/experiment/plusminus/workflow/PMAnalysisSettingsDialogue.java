/*
 * Edits a plus/minus experiment's analysis settings in a tabbed dialogue. The four tabs are
 * confidence, Ct, flag and advanced. Each panel is built lazily around the working copy
 * mUnsavedAnalysisProtocol, so edits stay out of the experiment until Apply. Apply copies each
 * panel's settings into the experiment's own analysis protocol and then closes the dialogue.
 * Revert swaps the working copy for the defaults of a freshly built experiment and loads them into
 * every panel. Validation accepts the model only when both the confidence panel and the Ct panel
 * report an empty result from updateModel.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.PMContributedComponentsHelper;
import com.nortaro.sds.experiment.plusminus.eclipse.PlusMinusExperimentBuilder;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.analysis.settings.AbstractAnalysisSettingsDialogue;
import com.nortaro.sds.platform.analysis.settings.AdvancedAnalysisSettingsPanel;
import com.nortaro.sds.platform.analysis.settings.CtAnalysisSettingsPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class PMAnalysisSettingsDialogue extends AbstractAnalysisSettingsDialogue{

    /**
     * Resolves the message keys used for the tab titles and for the tooltip on disabled tabs.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(PMAnalysisSettingsDialogue.class);

    /**
     * Each panel stays null until its getter first runs. It then binds to whatever
     * mUnsavedAnalysisProtocol holds at that moment.
     */
    private ConfidenceAnalysisSettingsPanel mConfidenceAnalysisSettingsPanel;
    private CtAnalysisSettingsPanel mCtAnalysisSettingsPanel;
    private AdvancedAnalysisSettingsPanel mAdvancedAnalysisSettingsPanel;

    /**
     * Panels are not built here; the lazy getters create them on first use.
     */
    public PMAnalysisSettingsDialogue( IExperiment experiment )
    {
        super( experiment );
        initialize();
    }

    @Override
    protected JTabbedPane createTabbedPane()
    {

        // The superclass pane is extended, and the new tabs are appended after any tabs it already
        // holds.
        JTabbedPane tabbedPane = super.createTabbedPane();

        // Add tabs

        Dimension preferredSize = getPreferredTabSize();

        // Counts the tabs added below so each properties call targets the tab just added:
        // confidence 0, Ct 1, flag 2, advanced 3.
        int tabIndex = 0;

        // Each panel is wrapped in a scroll pane with one shared preferred size, so all tabs
        // measure alike. Titles are null here and are filled in by the properties call that
        // follows.
        JScrollPane scrollPane = SwingUtil.addScrollPane( getConfidenceAnalysisSettingsPanel() );
        scrollPane.setPreferredSize( preferredSize );
        tabbedPane.addTab(null, scrollPane);
        I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex++, "PMAnalysisSettingsDialogue.confidenceAnalysisSettingsTab");

        scrollPane = SwingUtil.addScrollPane( getCtAnalysisSettingsPanel() );
        scrollPane.setPreferredSize( preferredSize );
        tabbedPane.addTab(null, scrollPane);
        I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex, "PMAnalysisSettingsDialogue.ctAnalysisSettingsTab");
        tabIndex++;

        scrollPane = SwingUtil.addScrollPane( getFlagAnalysisSettingsPanel() );
        scrollPane.setPreferredSize( preferredSize );
        tabbedPane.addTab(null, scrollPane);
        // Both the flag panel and its tab properties come from inherited helpers, which take the
        // same running index.
        setPropertiesForFlagAnalysisSettingsTab(tabbedPane, tabIndex++ );

        scrollPane = SwingUtil.addScrollPane( getAdvancedAnalysisSettingsPanel() );
        scrollPane.setPreferredSize( preferredSize );
        tabbedPane.addTab(null, scrollPane);
        I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex++, "PMAnalysisSettingsDialogue.advancedAnalysisSettingsTab");

        //Disable CT settings and advanced tabs when there is no cycling stage
        if(getExperiment().getTCProtocol() == null || !getExperiment().getTCProtocol().containsStage(TCStageFlag.CYCLING)) {
           // Without a thermal-cycling protocol, or without a CYCLING stage in it, Ct and advanced
           // analysis do not apply. Those two tabs are disabled, and the tooltip explains why.
           String disabledTabMessage = I18N_HELPER.getMessage("PMAnalysisSettingsDialogue.ctAnalysisSettingsTab.ShortDescription.disabled");
            // The index is found by looking up the panel, not by reusing the counter.
            int index = indexOfComponent(tabbedPane, getCtAnalysisSettingsPanel());
            tabbedPane.setEnabledAt(index, false);
            tabbedPane.setToolTipTextAt(index, disabledTabMessage);
            index = indexOfComponent(tabbedPane, getAdvancedAnalysisSettingsPanel());
            tabbedPane.setEnabledAt(index, false);
            tabbedPane.setToolTipTextAt(index, disabledTabMessage);
        }

        return tabbedPane;
    }

    private AdvancedAnalysisSettingsPanel getAdvancedAnalysisSettingsPanel()
    {
        if( mAdvancedAnalysisSettingsPanel == null )
        {
            // The panel is built from the plate and then given the experiment's maximum baseline
            // and the working protocol. The Ct panel instead takes its protocol and maximum
            // baseline in its constructor.
            mAdvancedAnalysisSettingsPanel = new AdvancedAnalysisSettingsPanel( getExperiment().getPlate());
            mAdvancedAnalysisSettingsPanel.setMaximumBaseline( getExperiment().calculateMaximumBaseline() );
            mAdvancedAnalysisSettingsPanel.setAnalysisProtocol( mUnsavedAnalysisProtocol );

        }
        return mAdvancedAnalysisSettingsPanel;
    }

    @Override
    protected boolean modelIsValid() {

        // The && short-circuits. If the confidence panel returns a non-empty result, the Ct
        // panel's updateModel is never called.
        return getConfidenceAnalysisSettingsPanel().updateModel().isEmpty() && getCtAnalysisSettingsPanel().updateModel().isEmpty();
    }

    private ConfidenceAnalysisSettingsPanel getConfidenceAnalysisSettingsPanel()
    {
        if( mConfidenceAnalysisSettingsPanel == null )
        {
            // Pre- and post-read options are offered only when a thermal-cycling protocol exists
            // and contains a PRE_READ stage. A null protocol gives false.
            boolean allowPreAndPostRead = getExperiment().getTCProtocol() != null
                    && getExperiment().getTCProtocol().containsStage(TCStageFlag.PRE_READ);
            mConfidenceAnalysisSettingsPanel = new ConfidenceAnalysisSettingsPanel(getExperiment().getDetectors(), allowPreAndPostRead, mUnsavedAnalysisProtocol);
        }
        return mConfidenceAnalysisSettingsPanel;
    }

    private CtAnalysisSettingsPanel getCtAnalysisSettingsPanel()
    {
        if( mCtAnalysisSettingsPanel == null )
        {
            // The Ct panel receives the detectors, the working protocol and the maximum baseline
            // computed from the experiment.
            mCtAnalysisSettingsPanel = new CtAnalysisSettingsPanel(getExperiment().getDetectors(), mUnsavedAnalysisProtocol, getExperiment().calculateMaximumBaseline());

        }
        return mCtAnalysisSettingsPanel;
    }

    @Override
    protected AbstractAnalysisSettingsDialogue.ApplyAction createApplyAction() {

        // Copies each panel's settings into the experiment's own analysis protocol and then closes
        // the dialogue.
        AbstractAnalysisSettingsDialogue.ApplyAction applyAction = new AbstractAnalysisSettingsDialogue.ApplyAction()
        {
            @Override
            public void actionPerformed( ActionEvent actionEvent )
            {
                ((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled( false );

                // Ct, advanced and flag settings are written while the experiment protocol's event
                // notification is off. The cast requires that protocol to be an IEventSource.
                saveCtSettings();
                saveAdvancedSettings();
                saveFlagSettings();
                ((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled( true );
                // Confidence settings are saved last, with notification back on, and this save
                // also resets the working protocol.
                saveConfidenceSettings();

                dispose();
            }
        };

        return applyAction;
    }

    @Override
    protected RevertToDefaultsAction createRevertToDefaultsAction() {
        AbstractAnalysisSettingsDialogue.RevertToDefaultsAction revertToDefaultsAction = new AbstractAnalysisSettingsDialogue.RevertToDefaultsAction()
        {
            public void actionPerformed( ActionEvent e )
            {
                // The working copy becomes the defaults of a new experiment. The experiment's
                // saved protocol is not touched.
                revertUnsavedAnalysisProtocol();

                //set the components to the new analysis protocol; nothing is saved until the user applies
                getConfidenceAnalysisSettingsPanel().setAnalysisProtocol( mUnsavedAnalysisProtocol );
                getCtAnalysisSettingsPanel().setAnalysisProtocol( mUnsavedAnalysisProtocol );
                // The flag panel is given only the protocol's flag list, not the whole protocol.
                getFlagAnalysisSettingsPanel().setFlags( mUnsavedAnalysisProtocol.getAnalysisFlags() );
                getAdvancedAnalysisSettingsPanel().setAnalysisProtocol( mUnsavedAnalysisProtocol );

            }
        };

        return revertToDefaultsAction;
    }

    /**
     * Copies three parts from the confidence panel's protocol: the confidence settings list, the
     * default confidence settings and the normalisation settings. It then resets the working
     * protocol through the superclass.
     */
    private void saveConfidenceSettings() {

        IAnalysisProtocol analysisProtocolFromPanel = getConfidenceAnalysisSettingsPanel().getAnalysisProtocol();

        List< IAnalysisSettings > newConfidenceSettings = analysisProtocolFromPanel.getAnalysisSettingsList( IConfidenceSettings.class );
        getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IConfidenceSettings.class, newConfidenceSettings );

        IConfidenceSettings newDefaultConfidenceSettings = analysisProtocolFromPanel.getDefaultConfidenceSettings();
        getExperiment().getAnalysisProtocol().setDefaultConfidenceSettings( newDefaultConfidenceSettings );

        INormalisationSettings newNormalisationSettings = analysisProtocolFromPanel.getNormalisationSettings();
        getExperiment().getAnalysisProtocol().setNormalisationSettings( newNormalisationSettings );

        resetUnsavedAnalysisProtocol();
    }

    /**
     * Copies the detector settings list and the default detector settings from the Ct panel's
     * protocol. It does not reset the working protocol.
     */
    private void saveCtSettings() {

        IAnalysisProtocol newCtAnalysisProtocol = getCtAnalysisSettingsPanel().getAnalysisProtocol();

        List< IAnalysisSettings > newTargetDetectorSettings = newCtAnalysisProtocol.getAnalysisSettingsList( IDetectorSettings.class );
        getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IDetectorSettings.class, newTargetDetectorSettings );

        IDetectorSettings newDefaultTargetDetectorSettings = newCtAnalysisProtocol.getDefaultDetectorSettings();
        getExperiment().getAnalysisProtocol().setDefaultDetectorSettings( newDefaultTargetDetectorSettings );

    }

    /**
     * Builds a fresh experiment only to read its default analysis protocol. It does not update any
     * panel, so callers must push mUnsavedAnalysisProtocol into the panels themselves, as the
     * revert action does.
     */
    protected void revertUnsavedAnalysisProtocol() {
        /*
        The default analysis protocol is obtained through the experiment builder
         */
        IExperiment newExperiment = new PlusMinusExperimentBuilder().newExperiment();
        // The fresh experiment gets the current thermal-cycling protocol, so its defaults are
        // built against the same stages as the edited experiment.
        newExperiment.setTCProtocol( getExperiment().getTCProtocol() );

        PMContributedComponentsHelper.registerExperimentForRTContributor( newExperiment, true );

        mUnsavedAnalysisProtocol = newExperiment.getAnalysisProtocol();

    }

    /**
     * From the advanced panel, only the IWellSettings list is copied into the experiment's
     * protocol.
     */
    private void saveAdvancedSettings() {

        IAnalysisProtocol newAdvancedAnalysisProtocol = getAdvancedAnalysisSettingsPanel().getAnalysisProtocol();

        List< IAnalysisSettings > newAdvancedDetectorSettings = newAdvancedAnalysisProtocol.getAnalysisSettingsList( IWellSettings.class );
        getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IWellSettings.class, newAdvancedDetectorSettings );
    }

}
