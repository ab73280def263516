package com.nortaro.sds.experiment.plusminus.quickstart;

import com.nortaro.sds.experiment.genotyping.quickstart.GenotypingQuickStartPrePostReadDataProvider;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

/**
 * The quick start's pre/post-read data of a plus/minus experiment: the genotyping one, which
 * reads and writes the protocol of the quick start's protocol editor in the same way.
 */
public class PlusMinusQuickStartPrePostReadDataProvider extends GenotypingQuickStartPrePostReadDataProvider {

	public PlusMinusQuickStartPrePostReadDataProvider(ChangeCallBack callBack, TCProtocolEditor protocolEditor,
			TCProtocolMode mode, String experimentTypeID) {
		super(callBack, protocolEditor, mode, experimentTypeID);
	}
}
