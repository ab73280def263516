package com.nortaro.sds.experiment.plusminus.quickstart;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.beans.PropertyChangeListener;

/**
 * The quick start's pre/post-read data: the protocol is the one in the quick start's protocol
 * editor; mode and experiment type are fixed when the view builds the provider.
 */
public class PlusMinusQuickStartPrePostReadDataProvider implements PrePostReadDataProvider {

	private final ChangeCallBack mCallback;
	private final TCProtocolEditor mProtocolEditor;
	private final TCProtocolMode mMode;
	private final String mExperimentTypeID;

	public PlusMinusQuickStartPrePostReadDataProvider(ChangeCallBack callBack, TCProtocolEditor protocolEditor,
			TCProtocolMode mode, String experimentTypeID) {
		mCallback = callBack;
		mProtocolEditor = protocolEditor;
		mMode = mode;
		mExperimentTypeID = experimentTypeID;
	}

	public TCProtocol getTCProtocol() {
		return mProtocolEditor.getTCProtocol();
	}

	public TCProtocolMode getTCProtocolMode() {
		return mMode;
	}

	public int getNumberOfLogicalPlateZones() {
		return getTCProtocol().getZones();
	}

	public String getExperimentTypeID() {
		return mExperimentTypeID;
	}

	public void setTCProtocol(TCProtocol protocol) {
		mProtocolEditor.setTCProtocol(protocol);
	}

	/** Listens to stage changes of the protocol the editor holds now. */
	public void setProtocolChangedListener(PropertyChangeListener listener) {
		((IEventSource) getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, listener);
	}

	/** No run yet: the quick start's protocol is always editable. */
	public RunState getRunState() {
		return null;
	}
}
