/*
 * Callback interface through which TCPChangeBroadcaster pushes a new protocol, new well-volume
 * constraints or a new run state to a view.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

public interface TCPChangeObserver {
	public void setTCProtocol(TCProtocol protocol);
	public void setWellVolumeConstraints(IWellVolumeConstraints wellVolumeConstraints);
	public void setEditMode(RunState state);
}
