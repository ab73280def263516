/*
 * Supplies the pre/post-read panel in genotyping quick start with data from a protocol editor,
 * plus a protocol mode and an experiment type ID fixed at construction. Reads and writes of the
 * protocol go straight to the editor.
 */
package com.nortaro.sds.experiment.genotyping.quickstart;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.beans.PropertyChangeListener;

public class GenotypingQuickStartPrePostReadDataProvider implements PrePostReadDataProvider {
	
	private TCProtocolMode mMode;
	private String mExperimentTypeID;
	private TCProtocolEditor mProtocolEditor;
	private ChangeCallBack mCallback;

	public GenotypingQuickStartPrePostReadDataProvider(ChangeCallBack callBack, TCProtocolEditor protocolEditor, TCProtocolMode mode,String exTypeID) {
		mProtocolEditor = protocolEditor;
		mMode = mode;
		mExperimentTypeID = exTypeID;
		mCallback = callBack;
	}

	public TCProtocol getTCProtocol() {
		return mProtocolEditor.getTCProtocol();
	}

	public TCProtocolMode getTCProtocolMode() {
		return mMode;
	}

	@Override
	public int getNumberOfLogicalPlateZones() {
		// The zone count is taken from the protocol the editor holds at the time of the call.
		return mProtocolEditor.getTCProtocol().getZones();
	}

	public String getExperimentTypeID() {
		return mExperimentTypeID;
	}

	public void setTCProtocol(TCProtocol newProtocol) {
		mProtocolEditor.setTCProtocol(newProtocol);
	}

	/**
	 * The listener is attached only for the STAGES property, and to the protocol instance the
	 * editor holds at the moment of this call. The cast requires that protocol to implement
	 * IEventSource.
	 */
	public void setProtocolChangedListener(PropertyChangeListener listener) {
		((IEventSource)getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, listener);
	}

	@Override
	public RunState getRunState() {
		// Returns null, so PrePostReadControlPanel keeps its checkboxes enabled.
		return null;
	}

}
