/*
 * Adds an "include melt curve" check box under the chemistry question of the plate information
 * panel for quantification experiments, and keeps it in step with whether the experiment's thermal
 * cycling protocol has a dissociation stage. When the user toggles the box, the protocol is
 * copied, the dissociation stage is added to or removed from the copy, and the copy is handed to
 * the pre/post read data provider. One shared property listener on the experiment's chemistry type
 * and the protocol's stages refreshes the box's visibility and selection. A flag stops the
 * stages-driven refresh from feeding back into a protocol rewrite. setExperiment moves these
 * listeners from the previous experiment to the new one.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.protocol.ExperimentPrePostReadDataProvider;
import com.nortaro.sds.platform.swing.util.AbstractQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.DynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.HTMLQAndAPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class QuantificationPlateInformationPanel extends PlateInformationPanel
{
	private static final I18nHelper I18N_HELPER = new I18nHelper(QuantificationPlateInformationPanel.class);

	private JCheckBox mIncludeMeltCurveCheckBox;
	private AbstractQAndASelectionPanel mChemistryPanel;
	private ExperimentPrePostReadDataProvider mExperimentPrePostReadDataProvider;
	/**
	 * The experiment whose chemistry type and protocol stages currently carry this panel's
	 * listener, so setExperiment can detach from it before attaching to a new one.
	 */
	private IExperiment mOldExperiment;
	private MeltCurveCheckBoxUpdatingPropertyChangeListener mMeltCurveCheckBoxUpdatingPropertyChangeListener;
	/**
	 * Set to true by the stages listener while it syncs the box to the protocol, so the item
	 * listener does not rebuild the protocol in response.
	 */
	protected boolean mIgnoreMeltCurveCheckBoxChange;

	
	public QuantificationPlateInformationPanel(IExperiment experiment, ExperimentPrePostReadDataProvider prePostReadDataProvider)
	{
		super( experiment );
		mExperimentPrePostReadDataProvider = prePostReadDataProvider;
		// A protocol with a dissociation stage shows the box checked; otherwise it is unchecked
		// and shown only when the experiment supports a melting curve.
		if (containsMeltCurveStage())
		{
			updateMeltCurveCheckBox( true, true ); // checked and visible		
		} else
		{
			boolean visibility = experiment.supportsMeltingCurve();
			updateMeltCurveCheckBox( false, visibility ); // unchecked , possibly visible if supportMeltingCurve is true;
		}
		
		addListenersTo( experiment );
		
		mOldExperiment = experiment;
	}

	
	public void setExperiment(IExperiment experiment)
	{
		super.setExperiment( experiment );
		
		// Handing in the same experiment again returns here after super.setExperiment, so
		// listeners are not registered twice; a null experiment still detaches from the old one.
		if (experiment != null) {
			if (experiment == mOldExperiment)
			{
				return;
			}
		}
		
		if (mOldExperiment != null)
			removeListenersFrom( mOldExperiment );
		
		mOldExperiment = experiment;
		
		if (experiment != null)
			addListenersTo( experiment );
	}	
	
	protected JPanel getChemistryPanel() 
	{
		if ( mChemistryPanel == null )
		{
			mChemistryPanel = new ChemistryQAndASelectionPanel();
			
			mChemistryPanel.setMaxColumnCount(3);			
		}
		
		return mChemistryPanel;
	}	
	
	
	@Override
	protected void enableForRunState()
	{
		super.enableForRunState();
		// The box is locked once the experiment has been run and editable otherwise.
		getIncludeMeltCurveCheckBox().setEnabled( !isRun() );
	}
	
	
	protected JCheckBox createIncludeMeltCurveCheckBox()
	{
		JCheckBox includeMeltCurveCheckBox = new JCheckBox();
		I18N_HELPER.setPropertiesFor( includeMeltCurveCheckBox, "QuantificationPlateInformationPanel.includeMeltCurveCheckBox");
		includeMeltCurveCheckBox.setOpaque(false);
		includeMeltCurveCheckBox.addItemListener(new MeltCurveCheckBoxItemListener());
		return includeMeltCurveCheckBox;
	}
	
	
	protected JCheckBox getIncludeMeltCurveCheckBox()
	{
		if ( mIncludeMeltCurveCheckBox == null )
		{
			mIncludeMeltCurveCheckBox = createIncludeMeltCurveCheckBox();
		}
		
		return mIncludeMeltCurveCheckBox;
	}
	
	
	protected void addListenersTo(IExperiment experiment)
	{
		IEventSource experimentEventSource = (IEventSource)experiment;
		IEventSource tcprotocolEventSource = (IEventSource)experiment.getTCProtocol();
		if (tcprotocolEventSource != null)
			tcprotocolEventSource.addPropertyChangeListener( TCProtocol.STAGES, getMeltCurveCheckBoxUpdatingPropertyChangeListener() );
		experimentEventSource.addPropertyChangeListener( IExperiment.CHEMISTRY_TYPE, getMeltCurveCheckBoxUpdatingPropertyChangeListener() );
		
		
	}
	
	
	protected void removeListenersFrom(IExperiment experiment)
	{
		IEventSource experimentEventSource = (IEventSource)experiment;
		IEventSource tcprotocolEventSource = (IEventSource)experiment.getTCProtocol();
		if (tcprotocolEventSource != null)
			tcprotocolEventSource.removePropertyChangeListener( TCProtocol.STAGES, getMeltCurveCheckBoxUpdatingPropertyChangeListener() );
		experimentEventSource.removePropertyChangeListener( IExperiment.CHEMISTRY_TYPE, getMeltCurveCheckBoxUpdatingPropertyChangeListener() );
	}
	
	
	@Override
	protected void updateModelForKey(String key) 
	{
		// Nothing is pushed without a key and an experiment, or while view events are ignored;
		// changingKey names the key being written and is cleared after.
		if ( key == null || getExperiment() == null || ignoringViewEvents) return;
		changingKey = key;
		if (key == IExperiment.TC_PROTOCOL_MODE) {
			JCheckBox mccb = this.getIncludeMeltCurveCheckBox();
			// Visibility and selection are captured before the mode is set, because a mode change
			// can reset the box through the stages listener.
			boolean updateMccb = mccb.isVisible();
			boolean mcOn = mccb.isSelected();
			TCProtocolMode m = TCProtocolMode.valueOf(getSpeedGroup().getSelection().getActionCommand());
			getExperiment().setTCProtocolMode(m);
			// If the visible box lost its earlier selection, it is restored, which fires the item
			// listener and re-adds or re-removes the dissociation stage.
			if (updateMccb && mccb.isSelected() != mcOn) {
				mccb.setSelected(mcOn);
			}
		} else {
			super.updateModelForKey(key);
		}
		changingKey = null;
	}
	
	
	/**
	 * Works on a copy whose stage list is a fresh ArrayList, so adding or removing stages leaves
	 * the old protocol's list untouched. Only two cases change anything: add when asked and
	 * absent, remove when not asked and present. For example, addDissStage true on a protocol that
	 * already has a dissociation stage returns without pushing a protocol.
	 */
	protected void updateTCPForMeltCurveCheckbox(boolean addDissStage)
	{
		TCProtocol oldTCProtocol = getExperiment().getTCProtocol();
		TCProtocol newTCProtocol = new TCProtocol( oldTCProtocol );
		
		newTCProtocol.setSampleVolume(oldTCProtocol.getSampleVolume());
		newTCProtocol.setStages(new ArrayList<TCStage>(oldTCProtocol.getStages()));
		
		boolean tcProtocolContainsDissociationStage = newTCProtocol.containsStage( TCStageFlag.DISSOCIATION );
		if ( addDissStage && tcProtocolContainsDissociationStage == false )
		{
			// The new stage uses the protocol's zones and copies its flag and steps from the
			// default dissociation stage. Without a default, it is appended with no flag and no
			// steps.
			TCStage stage = new TCStage(newTCProtocol.getZones());
			TCStage defaultStage = this.getDefaultTCStage(TCStageFlag.DISSOCIATION);
			if (defaultStage != null) {
				stage.setStageFlag(defaultStage.getStageFlag());
				for (int i=0; i<defaultStage.getNumOfSteps(); i++) {
					stage.addStep(defaultStage.getStep(i));
				}
			}
			newTCProtocol.addStage(stage);
		} else if ( addDissStage == false && tcProtocolContainsDissociationStage == true )
		{
			newTCProtocol.clearStagesWith(TCStageFlag.DISSOCIATION);
		} else
		{
			return;
		}
		
		// The changed protocol goes through the pre/post read data provider rather than straight
		// onto the experiment.
		mExperimentPrePostReadDataProvider.setTCProtocol( newTCProtocol );
	}
	
	
	private boolean isMeltingCurveExperiment()
	{
		return getExperiment().getExperimentType().getID().equals( "MC" );
	}
	

	private boolean containsMeltCurveStage()
	{
		boolean containsMeltCurveStage = false; 
		if ( getExperiment().getTCProtocol().containsStage( TCStageFlag.DISSOCIATION ) )
		{
			containsMeltCurveStage = true;
		}
		
		return containsMeltCurveStage;
	}
	
	
	protected void updateMeltCurveCheckBox( boolean isSelected, boolean isVisible)
	{
		// A hidden box keeps its selection and enabled state. A visible one on a melting-curve
		// experiment is forced checked and disabled whatever isSelected says.
		getIncludeMeltCurveCheckBox().setVisible( isVisible );
		
		if (isVisible)
		{
			if ( isMeltingCurveExperiment() )
			{
				getIncludeMeltCurveCheckBox().setSelected( true );
				getIncludeMeltCurveCheckBox().setEnabled(false);
			} else 
			{
				getIncludeMeltCurveCheckBox().setSelected( isSelected );
				getIncludeMeltCurveCheckBox().setEnabled(true);
			}
		}
	}
	
	
	protected MeltCurveCheckBoxUpdatingPropertyChangeListener getMeltCurveCheckBoxUpdatingPropertyChangeListener()
	{
		// One lazily made instance, so removeListenersFrom passes the same object that
		// addListenersTo registered.
		if ( mMeltCurveCheckBoxUpdatingPropertyChangeListener == null )
		{
			mMeltCurveCheckBoxUpdatingPropertyChangeListener = new MeltCurveCheckBoxUpdatingPropertyChangeListener();
		}
		
		return mMeltCurveCheckBoxUpdatingPropertyChangeListener;
	}
	
	
	protected class ChemistryQAndASelectionPanel extends DynamicTextQAndASelectionPanel
	{
		public ChemistryQAndASelectionPanel()
		{
			super( I18N_HELPER.getMessage( "PlateInformationPanel.WHAT_TYPE_OF_CHEMISTRY"), true, getChemistryOptionPanels() );
		}
		
		
		protected JPanel createDynamicPanel()
		{
			JPanel dynamicPanel = super.createDynamicPanel();
			
			dynamicPanel.add( getIncludeMeltCurveCheckBox(), BorderLayout.SOUTH );
			
			return dynamicPanel;
		}
		
		
		/**
		 * Creates an <code>HTMLQAndAPanel</code> whose question component has help enabled for the chemistry topic.
		 */
		protected QAndAPanel createQAndAPanel()
		{
			HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel();
			JEditorPane editor = qAndAPanel.getQuestionComponent();
			AztecHelpManager.enableHelpForComponent(editor, "Help.chemistry");
			return qAndAPanel;
		}
	}
	

	protected class MeltCurveCheckBoxUpdatingPropertyChangeListener implements PropertyChangeListener
	{
		
		public void propertyChange(PropertyChangeEvent propertyChangeEvent)
		{
			String propertyName = propertyChangeEvent.getPropertyName();
			if ( IExperiment.CHEMISTRY_TYPE.equalsIgnoreCase(propertyName) )
			{	
				// After a chemistry change the box is asked to be checked without the ignore flag,
				// so if its selection changes, the item listener adds a dissociation stage.
				boolean visibility = getExperiment().supportsMeltingCurve();
				updateMeltCurveCheckBox( true, visibility );
			} else
			if ( TCProtocol.STAGES.equalsIgnoreCase( propertyName ) )
			{
				TCProtocol tcProtocol = getExperiment().getTCProtocol();
				boolean isMeltCurveIncluded = tcProtocol.containsStage( TCStageFlag.DISSOCIATION );
				boolean visible = getExperiment().supportsMeltingCurve();
				// The flag wraps the update so mirroring the protocol's stages into the box does
				// not write the protocol back.
				mIgnoreMeltCurveCheckBoxChange = true;
				updateMeltCurveCheckBox( isMeltCurveIncluded, visible );
				mIgnoreMeltCurveCheckBoxChange = false;
			}
		}
	}
	
	
	protected class MeltCurveCheckBoxItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			if ( mIgnoreMeltCurveCheckBoxChange == false )
			{
				// Reads the field directly, which is set because this listener is only attached to
				// a box made through getIncludeMeltCurveCheckBox.
				updateTCPForMeltCurveCheckbox( mIncludeMeltCurveCheckBox.isSelected() );
			}
		}
	}
}
