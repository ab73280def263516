/*
 * Builds the genotyping analysis settings dialogue, with four tabs (marker, allele Ct, flags,
 * advanced). Each tab wraps a lazily created panel in a scroll pane. Every panel is seeded from
 * the inherited mUnsavedAnalysisProtocol, and revert-to-defaults replaces that protocol with the
 * one from a freshly built genotyping experiment. Apply copies flag, marker, detector and well
 * settings from the panels into the experiment's own analysis protocol and then disposes the
 * dialogue. The allele and advanced tabs are disabled when the experiment has no TC protocol or
 * that protocol lacks a cycling stage.
 */
package com.nortaro.sds.experiment.genotyping.analysis.settings;

import com.nortaro.sds.experiment.genotyping.GTContributedComponentsHelper;
import com.nortaro.sds.experiment.genotyping.eclipse.GenotypingExperimentBuilder;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IMarkerSettings;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.analysis.settings.AbstractAnalysisSettingsDialogue;
import com.nortaro.sds.platform.analysis.settings.AdvancedAnalysisSettingsPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class GtAnalysisSettingsDialogue extends AbstractAnalysisSettingsDialogue {

	/*************************** class implementation *************************************************/

	private static final I18nHelper I18N_HELPER = new I18nHelper(GtAnalysisSettingsDialogue.class);

	/*************************** class instance *******************************************************/
	private MarkerAnalysisSettingsPanel mMarkerAnalysisSettingsPanel;
	/**
	 * These panels stay null until their getter first runs, and the getters build them against
	 * mUnsavedAnalysisProtocol. Access them only through the getters.
	 */
	private MarkerCtAnalysisSettingsPanel mMarkerCtAnalysisSettingsPanel;
	private AdvancedAnalysisSettingsPanel mAdvancedAnalysisSettingsPanel;

	/*************************** Class Create *********************************************************/

	/**
	 * Constructor.
	 * 
	 * @param experiment
	 */
	public GtAnalysisSettingsDialogue( IExperiment experiment ) {
		super( experiment );
		initialize();
	}

	/*************************** Class Operation ******************************************************/
	@Override
	protected JTabbedPane createTabbedPane() {
		JTabbedPane tabbedPane = super.createTabbedPane();
		// tabIndex tracks the position of the tab just added, so its title and tooltip can be set
		// by index after addTab. This gives marker 0, allele 1, flags 2 and advanced 3, provided
		// the pane from super holds no tabs yet.
		int tabIndex = 0;

		// Marker Analysis Settings tab
		Dimension preferredSize = getPreferredTabSize();
		JScrollPane scrollPane = SwingUtil.addScrollPane( getMarkerAnalysisSettingsPanel() );
		scrollPane.setPreferredSize( preferredSize );
		// The tab is added with a null title; I18N_HELPER fills in the text for that index on the
		// next line.
		tabbedPane.addTab( null, scrollPane );
		// noinspection ConstantConditions
		I18N_HELPER.setPropertiesFor( tabbedPane,
		                             tabIndex++,
		                             "GtAnalysisSettingsDialogue.markerAnalysisSettingsTab" );

		// Allele Analysis Settings tab
		scrollPane = SwingUtil.addScrollPane( getMarkerCtAnalysisSettingsPanel() );
		scrollPane.setPreferredSize( preferredSize );
        tabbedPane.addTab( null, scrollPane );
        I18N_HELPER.setPropertiesFor( tabbedPane,
                                     tabIndex,
                                     "GtAnalysisSettingsDialogue.alleleAnalysisSettingsTab" );
        // Incrementing separately has the same effect as the post-increment used for the other
        // tabs.
        tabIndex++;

        // Flag Analysis Settings tab
        scrollPane = SwingUtil.addScrollPane( getFlagAnalysisSettingsPanel() );
        scrollPane.setPreferredSize( preferredSize );
        tabbedPane.addTab( null, scrollPane );
        // The flag tab's text is set by the inherited helper rather than from this class's message
        // keys.
        setPropertiesForFlagAnalysisSettingsTab( tabbedPane, tabIndex++ );

		// Advanced Settings
		scrollPane = SwingUtil.addScrollPane( getAdvancedAnalysisSettingsPanel() );
		scrollPane.setPreferredSize( preferredSize );
		tabbedPane.addTab( null, scrollPane );
		I18N_HELPER.setPropertiesFor( tabbedPane,
	                                 tabIndex++,
	                                 "GtAnalysisSettingsDialogue.advancedAnalysisSettingsTab" );

		// disable the allele analysis and advanced analysis tabs if the cycling stage is not included
		if ( getExperiment().getTCProtocol() == null || !getExperiment().getTCProtocol().containsStage( TCStageFlag.CYCLING ) ) {
			// Both disabled tabs show this one tooltip, which is keyed under the allele tab.
			String disabledTabMessage = I18N_HELPER.getMessage( "GtAnalysisSettingsDialogue.alleleAnalysisSettingsTab.ShortDescription.disabled" );
			
			// Tabs are found by component rather than by tabIndex, so this code keeps working if
			// the tab order changes. The panels are still created, so validation and apply still
			// read them.
			int index = indexOfComponent( tabbedPane, getMarkerCtAnalysisSettingsPanel() );
			tabbedPane.setEnabledAt( index, false );
			tabbedPane.setToolTipTextAt( index, disabledTabMessage );
			
			index = indexOfComponent( tabbedPane, getAdvancedAnalysisSettingsPanel() );
			tabbedPane.setEnabledAt( index, false );
			tabbedPane.setToolTipTextAt( index, disabledTabMessage );
		} 

		return tabbedPane;
	}

	private AdvancedAnalysisSettingsPanel getAdvancedAnalysisSettingsPanel() {
		if ( mAdvancedAnalysisSettingsPanel == null ) {
			// The maximum baseline comes from the experiment, and the panel binds to whichever
			// mUnsavedAnalysisProtocol exists at first call; revert rebinds it later.
			mAdvancedAnalysisSettingsPanel = new AdvancedAnalysisSettingsPanel( getExperiment().getPlate() );
			mAdvancedAnalysisSettingsPanel.setMaximumBaseline( getExperiment().calculateMaximumBaseline() );
			mAdvancedAnalysisSettingsPanel.setAnalysisProtocol( mUnsavedAnalysisProtocol );
		}
		return mAdvancedAnalysisSettingsPanel;
	}

	@Override
	protected boolean modelIsValid() {
		// both the marker and the allele settings panels must update without errors
		return getMarkerAnalysisSettingsPanel().updateModel().isEmpty() && getMarkerCtAnalysisSettingsPanel().updateModel().isEmpty();
	}

	private MarkerAnalysisSettingsPanel getMarkerAnalysisSettingsPanel() {
		if ( mMarkerAnalysisSettingsPanel == null ) {
			List<IMarker> markers = getExperiment().getMarkers();
			// Pre- and post-read are allowed only when a TC protocol exists and contains a
			// PRE_READ stage. A null protocol gives false.
			boolean allowPreAndPostRead = getExperiment().getTCProtocol() != null && getExperiment().getTCProtocol().containsStage( TCStageFlag.PRE_READ );
			mMarkerAnalysisSettingsPanel = new MarkerAnalysisSettingsPanel( markers, allowPreAndPostRead, mUnsavedAnalysisProtocol );
		}
		return mMarkerAnalysisSettingsPanel;
	}

	private MarkerCtAnalysisSettingsPanel getMarkerCtAnalysisSettingsPanel() {
		if ( mMarkerCtAnalysisSettingsPanel == null ) {
			// The panel receives the experiment's markers and the maximum baseline at construction
			// and is bound to the current unsaved protocol.
			mMarkerCtAnalysisSettingsPanel = new MarkerCtAnalysisSettingsPanel( getExperiment().getMarkers(), mUnsavedAnalysisProtocol, getExperiment().calculateMaximumBaseline() );
			mMarkerCtAnalysisSettingsPanel.setMaximumBaseline( getExperiment().calculateMaximumBaseline() );
		}
		return mMarkerCtAnalysisSettingsPanel;
	}

	@Override
	protected ApplyAction createApplyAction() {
		ApplyAction applyAction = new ApplyAction(){
			@Override
			public void actionPerformed( ActionEvent e ) {

				// disable event notification
				((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled( false );

				saveFlagSettings();

				// enable event notification
				((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled( true );

				// Saves run in a fixed order: flags, marker, allele Ct, then advanced. Marker and
				// allele saves both write normalisation settings, so the allele panel's value is
				// the one that remains.
				saveMarkerSettings();
				saveAlleleCtSettings();
				saveAdvancedSettings();
				dispose();
			}
		};
		return applyAction;
	}

	@Override
	protected RevertToDefaultsAction createRevertToDefaultsAction() {
		RevertToDefaultsAction revertToDefaultsAction = new RevertToDefaultsAction() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// this needs to revert the settings for all the tabs that already exist
				revertUnsavedAnalysisProtocol();
				getMarkerAnalysisSettingsPanel().setAnalysisProtocol( mUnsavedAnalysisProtocol );
				getMarkerCtAnalysisSettingsPanel().setAnalysisProtocol( mUnsavedAnalysisProtocol );
				// The flag panel receives only the flag list from the new protocol, not the whole
				// protocol.
				getFlagAnalysisSettingsPanel().setFlags( mUnsavedAnalysisProtocol.getAnalysisFlags() );
				getAdvancedAnalysisSettingsPanel().setAnalysisProtocol( mUnsavedAnalysisProtocol );
			}
		};
		return revertToDefaultsAction;
	}

	private void saveMarkerSettings() {
		// disable event notification
		((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled( false );
		IAnalysisProtocol newMarkerAnalysisProtocol = getMarkerAnalysisSettingsPanel().getAnalysisProtocol();
		List<IAnalysisSettings> newMarkerMarkerSettings = newMarkerAnalysisProtocol.getAnalysisSettingsList( IMarkerSettings.class );

		// The experiment's marker settings list is replaced wholesale with the panel's list, and
		// then the default marker settings are copied.
		getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IMarkerSettings.class, newMarkerMarkerSettings );
		IMarkerSettings newDefaultMarkerMarkerSettings = newMarkerAnalysisProtocol.getDefaultMarkerSettings();
		getExperiment().getAnalysisProtocol().setDefaultMarkerSettings( newDefaultMarkerMarkerSettings );

		// enable event notification
		((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled( true );

		// sync the normalization settings
		INormalisationSettings newNormalisationSettings = newMarkerAnalysisProtocol.getNormalisationSettings();
		// Notification is back on by this point, so changing the normalisation settings produces
		// events on the live protocol.
		getExperiment().getAnalysisProtocol().setNormalisationSettings( newNormalisationSettings );
	}

	private void saveAlleleCtSettings() {
		// disable event notification
		((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled( false );

		IAnalysisProtocol newAlleleAnalysisProtocol = getMarkerCtAnalysisSettingsPanel().getAnalysisProtocol();
		List<IAnalysisSettings> newAlleleCtSettings = newAlleleAnalysisProtocol.getAnalysisSettingsList( IDetectorSettings.class );

		// Detector-level settings from the allele panel replace the experiment's list, and the
		// default detector settings are copied next.
		getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IDetectorSettings.class, newAlleleCtSettings );
		IDetectorSettings newDefaultAlleleCtSettings = newAlleleAnalysisProtocol.getDefaultDetectorSettings();
		getExperiment().getAnalysisProtocol().setDefaultDetectorSettings( newDefaultAlleleCtSettings );

		// enable event notification
		((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled( true );

		// sync the normalization settings
		INormalisationSettings newNormalisationSettings = newAlleleAnalysisProtocol.getNormalisationSettings();
		getExperiment().getAnalysisProtocol().setNormalisationSettings( newNormalisationSettings );
	}

	private void saveAdvancedSettings() {
		IAnalysisProtocol newAdvancedAnalysisProtocol = getAdvancedAnalysisSettingsPanel().getAnalysisProtocol();
		// Only the IWellSettings list is copied here; no defaults are set and event notification
		// is left unchanged.
		List<IAnalysisSettings> newAdvancedDetectorSettings = newAdvancedAnalysisProtocol.getAnalysisSettingsList( IWellSettings.class );
		getExperiment().getAnalysisProtocol().setAnalysisSettingsList( IWellSettings.class, newAdvancedDetectorSettings );
	}

	@Override
	protected void revertUnsavedAnalysisProtocol() {
		// Defaults are taken from the analysis protocol of a new genotyping experiment rather than
		// by resetting fields one by one.
		IExperiment newExperiment = new GenotypingExperimentBuilder().newExperiment();

		// re-initialize the new exp for the rt protocol
		newExperiment.setTCProtocol( getExperiment().getTCProtocol() );
		// The TC protocol is assigned first, so registration runs against the same TC protocol as
		// the experiment being edited.
		GTContributedComponentsHelper.registerExperimentForRTContributor( newExperiment, true );
		mUnsavedAnalysisProtocol = newExperiment.getAnalysisProtocol();
	}
}
