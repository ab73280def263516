/*
 * Abstract base for gene-expression analysis settings dialogues: it builds the tabs, validates the
 * panels and copies their edits into the experiment's analysis protocol. Panels are created lazily
 * on first access, and the Ct and advanced panels edit the inherited unsaved protocol, which
 * subclasses reset through revertUnsavedAnalysisProtocol. The comparative Ct tab depends on a
 * constructor flag and the melt curve tab on whether the TC protocol has a dissociation stage.
 * Both conditions are checked when tabs are built, on revert and on apply, so a panel is only read
 * or reset when its tab exists.
 */
package com.nortaro.sds.experiment.gex.analysis.settings;

import com.nortaro.sds.platform.analysis.ComparativeCtAnalysisSettingsPanel;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IMeltCuveSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.analysis.MeltCurveSettingsFactory;
import com.nortaro.sds.platform.analysis.settings.AbstractAnalysisSettingsDialogue;
import com.nortaro.sds.platform.analysis.settings.AdvancedAnalysisSettingsPanel;
import com.nortaro.sds.platform.analysis.settings.CtAnalysisSettingsPanel;
import com.nortaro.sds.platform.analysis.settings.MeltCurveSettingsPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class GExAnalysisSettingsDialogue extends AbstractAnalysisSettingsDialogue
{
    private static final I18nHelper I18N_HELPER = new I18nHelper(GExAnalysisSettingsDialogue.class);
    private CtAnalysisSettingsPanel mCtAnalysisSettingsPanel;
    private AdvancedAnalysisSettingsPanel mAdvancedAnalysisSettingsPanel;
    private MeltCurveSettingsPanel mMeltCurveSettingsPanel;
    private ComparativeCtAnalysisSettingsPanel mComparativeCtAnalysisSettingsPage;
    /**
     * Fixed for the dialogue's lifetime; subclass constructors call initialize only after this
     * constructor has returned, so the flag is already stored by then.
     */
    private boolean mShowComparativeCtAnalysisSettingsPanel;
    
    public GExAnalysisSettingsDialogue(IExperiment experiment, boolean showComparativeCtAnalysisSettingsPanel)
    {
        super(experiment);
        mShowComparativeCtAnalysisSettingsPanel = showComparativeCtAnalysisSettingsPanel;
    }
    
    protected ApplyAction createApplyAction()
    {
        return new GExApplyAction();
    }

    protected RevertToDefaultsAction createRevertToDefaultsAction()
    {
        return new GExRevertToDefaultsAction();
    }

    protected JTabbedPane createTabbedPane()
    {
        // One preferred size is applied to every tab's scroll pane.
        Dimension preferredSize = getPreferredTabSize();
        JTabbedPane tabbedPane = super.createTabbedPane();
        // tabIndex advances once per added tab, so each i18n key lands on its own tab even when
        // the comparative tab is skipped; the order is Ct, flags, comparative, advanced, melt
        // curve.
        int tabIndex = 0;
        JScrollPane scrollPane = SwingUtil.addScrollPane( getCtAnalysisSettingsPanel() );
        scrollPane.setPreferredSize( preferredSize );
        // Tabs are added with a null title; their text comes from the i18n properties set right
        // after.
        tabbedPane.addTab( null , scrollPane );
        I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex++, "GExAnalysisSettingsDialogue.ctAnalysisSettingsTab");

        scrollPane = SwingUtil.addScrollPane( getFlagAnalysisSettingsPanel() );
        scrollPane.setPreferredSize( preferredSize );
        tabbedPane.addTab( null, scrollPane );
        setPropertiesForFlagAnalysisSettingsTab(tabbedPane, tabIndex++);

        if (mShowComparativeCtAnalysisSettingsPanel)
        {
            scrollPane = SwingUtil.addScrollPane( getComparativeCtAnalysisSettingsPanel() );
            scrollPane.setPreferredSize( preferredSize );
            tabbedPane.addTab( null, scrollPane );
            I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex++, "DDCtAnalysisSettingsDialogue.comparativeCtAnalysisSettingsTab");
        }
        
        scrollPane = SwingUtil.addScrollPane( getAdvancedAnalysisSettingsPanel() );
        scrollPane.setPreferredSize( preferredSize );
        tabbedPane.addTab( null, scrollPane );  
        I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex++, "GExAnalysisSettingsDialogue.advancedAnalysisSettingsTab");

        // The melt curve tab, and so its panel, exists only when the TC protocol contains a
        // dissociation stage.
        if ( this.containsDissociationStage() )
        {
        	scrollPane = SwingUtil.addScrollPane( getMeltCurveSettingsPanel() );
        	scrollPane.setPreferredSize( preferredSize );
        	tabbedPane.addTab( null, scrollPane );
            I18N_HELPER.setPropertiesFor(tabbedPane, tabIndex++, "GExAnalysisSettingsDialogue.MeltCurveTab");
        }
        
        return tabbedPane;
    }

    protected boolean modelIsValid()
    {
        // Each panel's updateModel result must be empty for the model to count as valid. The &&
        // short-circuits, so once one panel fails, the later panels' updateModel calls are
        // skipped, and the comparative panel is consulted only when its tab is shown. Melt curve
        // and flag panels are not checked here.
        return getCtAnalysisSettingsPanel().updateModel().isEmpty() && getAdvancedAnalysisSettingsPanel().updateModel().isEmpty() && 
               (!mShowComparativeCtAnalysisSettingsPanel || getComparativeCtAnalysisSettingsPanel().updateModel().isEmpty());
    }
    
    private AdvancedAnalysisSettingsPanel getAdvancedAnalysisSettingsPanel()
    {
        if (mAdvancedAnalysisSettingsPanel == null)
        {
            // The maximum baseline and the unsaved protocol are set once on creation; revert later
            // pushes a new protocol through setAnalysisProtocol.
            mAdvancedAnalysisSettingsPanel = new AdvancedAnalysisSettingsPanel(getExperiment().getPlate());
            mAdvancedAnalysisSettingsPanel.setMaximumBaseline(getExperiment().calculateMaximumBaseline());
            mAdvancedAnalysisSettingsPanel.setAnalysisProtocol(mUnsavedAnalysisProtocol);
        }
        return mAdvancedAnalysisSettingsPanel;
    }
    
    private MeltCurveSettingsPanel getMeltCurveSettingsPanel()
    {
        if ( mMeltCurveSettingsPanel == null )
        {
        	// Unlike the Ct and advanced panels, this panel starts from the experiment's saved
        	// melt curve settings passed through the factory, not from the unsaved protocol; the
        	// second argument is true when the plate has a passive reference dye.
        	IMeltCuveSettings settings = MeltCurveSettingsFactory.newInstance( getExperiment().getAnalysisProtocol().getMeltCurveSettings() );
            mMeltCurveSettingsPanel = new MeltCurveSettingsPanel( settings, getExperiment().getPlate().getPassiveReferenceDye() != null );
        }
        return mMeltCurveSettingsPanel;
    }
    
    private CtAnalysisSettingsPanel getCtAnalysisSettingsPanel() 
    {
		if ( mCtAnalysisSettingsPanel == null ) 
		{
			// Built on first use from the experiment's detectors, the unsaved protocol and the
			// maximum baseline.
			mCtAnalysisSettingsPanel = new CtAnalysisSettingsPanel(getExperiment().getDetectors(), mUnsavedAnalysisProtocol, getExperiment().calculateMaximumBaseline() );
		}

        return mCtAnalysisSettingsPanel;
    }

    private ComparativeCtAnalysisSettingsPanel getComparativeCtAnalysisSettingsPanel()
    {
        if (mComparativeCtAnalysisSettingsPage == null)
        {
        	mComparativeCtAnalysisSettingsPage = new ComparativeCtAnalysisSettingsPanel( getExperiment() );
        	mComparativeCtAnalysisSettingsPage.setBackground( UIConstants.ANALYSIS_THEME.getNormalTabBackground() );
            mComparativeCtAnalysisSettingsPage.setBorder( BorderFactory.createEmptyBorder( 10, 10, 0, 10 ) );
        }
        return mComparativeCtAnalysisSettingsPage;
    }
    
    private void saveCtSettings()
    {
        // Copies the detector settings list and the default detector settings from the Ct panel's
        // protocol into the experiment's protocol; other settings lists there are not touched.
        IAnalysisProtocol newCtAnalysisProtocol = getCtAnalysisSettingsPanel().getAnalysisProtocol();
        List<IAnalysisSettings> newTargetDetectorSettings = newCtAnalysisProtocol.getAnalysisSettingsList( IDetectorSettings.class );
        getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IDetectorSettings.class, newTargetDetectorSettings );
        
        IDetectorSettings newDefaultTargetDetectorSettings = newCtAnalysisProtocol.getDefaultDetectorSettings();
        getExperiment().getAnalysisProtocol().setDefaultDetectorSettings( newDefaultTargetDetectorSettings );
    }
    
    private void saveAdvancedSettings()
    {
        IAnalysisProtocol newAdvancedAnalysisProtocol = getAdvancedAnalysisSettingsPanel().getAnalysisProtocol();
        // Only the well settings list is copied from the advanced panel.
        List<IAnalysisSettings> newAdvancedDetectorSettings = newAdvancedAnalysisProtocol.getAnalysisSettingsList( IWellSettings.class );
        getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IWellSettings.class, newAdvancedDetectorSettings );
    }
    
    private void saveComparativeCtSettings()
    {
        IDDCtAnalysisSettings newComparativeCtAnalysisSettings = getComparativeCtAnalysisSettingsPanel().getSettings();
        // The single comparative Ct settings object is stored both as a one-element settings list
        // and as the protocol's DDCt settings.
        List<IDDCtAnalysisSettings> newComparativeCtAnalysisSettingsList = Collections.singletonList(newComparativeCtAnalysisSettings);
        getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IDDCtAnalysisSettings.class, newComparativeCtAnalysisSettingsList);
        getExperiment().getAnalysisProtocol().setDDCtAnalysisSettings( newComparativeCtAnalysisSettings );
    }
    
    private void saveMeltCurveSettings()
    {
        getExperiment().getAnalysisProtocol().setMeltCurveSettings( getMeltCurveSettingsPanel().getMeltCurveSettings() );
    }
    
    private boolean containsDissociationStage()
    {
        // Queried afresh on each call rather than cached, from tab creation through revert and
        // apply.
        return getExperiment().getTCProtocol().containsStage( TCStageFlag.DISSOCIATION );
    }
    
    protected class GExRevertToDefaultsAction extends AbstractAnalysisSettingsDialogue.RevertToDefaultsAction
    {
        protected GExRevertToDefaultsAction()
        {
            super();
        }
        
        public void actionPerformed(ActionEvent actionEvent)
        {
            // The subclass hook replaces mUnsavedAnalysisProtocol first, so every panel below is
            // reset from the new default protocol; nothing here writes to the experiment's
            // protocol.
            revertUnsavedAnalysisProtocol();
            getCtAnalysisSettingsPanel().setAnalysisProtocol( mUnsavedAnalysisProtocol );
            getFlagAnalysisSettingsPanel().setFlags(mUnsavedAnalysisProtocol.getAnalysisFlags());
            getAdvancedAnalysisSettingsPanel().setAnalysisProtocol( mUnsavedAnalysisProtocol );
            
            if (mShowComparativeCtAnalysisSettingsPanel)
            {
                getComparativeCtAnalysisSettingsPanel().setSettings( mUnsavedAnalysisProtocol.getDDCtAnalysisSettings() );
            }
            
            if ( containsDissociationStage() )
            {
            	// Melt curve settings are reset to a factory default rather than taken from the
            	// new protocol.
            	getMeltCurveSettingsPanel().setMeltCurveSettings( MeltCurveSettingsFactory.newInstance() );
            }
        }
    }
    
    protected class GExApplyAction extends AbstractAnalysisSettingsDialogue.ApplyAction
    {
        protected GExApplyAction()
        {
            super();
        }
        
        public void actionPerformed(ActionEvent ae)
        {
            // Returns before any setting is saved, and the dialogue stays open.
            if (!modelIsValid())
            {
                return;
            }

            ((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled(false);
            // Event notification on the experiment's protocol is off while the Ct, advanced, melt
            // curve and comparative settings are written, and is switched back on before the flag
            // settings are saved.
            saveCtSettings();
            saveAdvancedSettings();
            if ( containsDissociationStage() )
            {
            	saveMeltCurveSettings();
            }
            if ( mShowComparativeCtAnalysisSettingsPanel )
            {
                saveComparativeCtSettings();
            }
            ((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled(true);
            saveFlagSettings();
            // The dialogue is disposed only after every save has run.
            dispose();
        }
    }
}
