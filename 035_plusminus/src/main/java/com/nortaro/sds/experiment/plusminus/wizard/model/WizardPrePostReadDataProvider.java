/*
 * Supplies thermal-protocol data to a pre/post-read consumer, drawing on the wizard's plus/minus
 * model and a TC protocol editor. Reads of the protocol and of the zone count go to the editor,
 * while setTCProtocol writes to the model. The constructor registers the provider as an observer
 * of the model. After setProtocolChangedListener has stored a listener, each model notification
 * moves that stages listener from the old protocol to the model's current one.
 */
package com.nortaro.sds.experiment.plusminus.wizard.model;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

public class WizardPrePostReadDataProvider implements PrePostReadDataProvider, Observer
{
	private PlusMinusExperimentModel plusMinusExperimentModel;
	private TCProtocolEditor         editor;
	private PropertyChangeListener   mListener;
	private TCProtocol               mTCProtocol;
	
	/**
	 * A null model raises an IllegalArgumentException. The editor is not checked, and a null
	 * editor would make getTCProtocol and getNumberOfLogicalPlateZones throw.
	 */
	public WizardPrePostReadDataProvider(final PlusMinusExperimentModel p_oPlusMinusExperimentModel, final TCProtocolEditor p_oTCProtocolEditor)
	{
		if (p_oPlusMinusExperimentModel == null)
		{
			throw new IllegalArgumentException(WizardPrePostReadDataProvider.class + 
				I18nHelper.getMessage(WizardPrePostReadDataProvider.class, "WizardPrePostReadDataProvider.ILLEGAL_ARGUMENT"));
		}
		
		plusMinusExperimentModel = p_oPlusMinusExperimentModel;
		editor                   = p_oTCProtocolEditor;
		
		    plusMinusExperimentModel.addObserver(this);
	}
	
	@Override
	public TCProtocol getTCProtocol()
	{
		return editor.getTCProtocol();
	}

	@Override
	public TCProtocolMode getTCProtocolMode()
	{
		return plusMinusExperimentModel.getTCProtocolMode();
	}

	@Override
	public int getNumberOfLogicalPlateZones()
	{
		return (editor.getTCProtocol().getZones());
	}

	@Override
	public String getExperimentTypeID()
	{
		return plusMinusExperimentModel.getExperimentType();
	}

	@Override
	public RunState getRunState() { return null; }

	@Override
	public void setTCProtocol(final TCProtocol p_oTCProtocol)
	{
		plusMinusExperimentModel.updateTCProtocol(p_oTCProtocol);
	}

	@Override
	public void setProtocolChangedListener(final PropertyChangeListener p_oListener) {
		this.mListener = p_oListener;
		// update() detaches from the protocol stored here, and ignores notifications until this has
		// been called.
		this.mTCProtocol = plusMinusExperimentModel.getTCProtocol();
		((IEventSource) mTCProtocol).addPropertyChangeListener(TCProtocol.STAGES, mListener);
	}

	// the model's TC protocol may have been replaced, so move the listener to the current one
	@Override
	public void update(final Observable p_oObservable, final Object p_oArg) {
		if (mTCProtocol == null)
		{
			return;
		}
		((IEventSource) mTCProtocol).removePropertyChangeListener(TCProtocol.STAGES, mListener);
		// Stores the new protocol so that the next notification detaches the listener from the
		// object it is actually attached to.
		this.mTCProtocol = plusMinusExperimentModel.getTCProtocol();
		((IEventSource) mTCProtocol).addPropertyChangeListener(TCProtocol.STAGES, mListener);
	}

}
