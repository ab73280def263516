package com.nortaro.sds.experiment.plusminus.quickstart;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.QuickStartPreference;
import com.nortaro.sds.platform.quickstart.QuickStartSelectionPanel;
import com.nortaro.sds.platform.quickstart.QuickStartToolkit;
import com.nortaro.sds.platform.quickstart.QuickStartView;

/**
 * Quick start of a plus/minus experiment: the plus/minus view, and a new experiment on the
 * instrument and block chosen in the selection panel with the preference's chemistry and speed.
 */
public class PlusMinusQuickStartToolkit implements QuickStartToolkit {
	private final IExperimentBuilder mBuilder;
	private final ChangeCallBack mCallback;

	public PlusMinusQuickStartToolkit(ChangeCallBack callBack, IExperimentBuilder builder) {
		mCallback = callBack;
		mBuilder = builder;
	}

	public QuickStartView createView(QuickStartPreference pref) {
		return new PlusMinusQuickStartView(mCallback, mBuilder, pref);
	}

	public IExperiment createQuickStartExperiment(QuickStartPreference pref) {
		String instrumentTypeID = QuickStartSelectionPanel.getInstrumentType().getID();
		BlockType blockType = QuickStartSelectionPanel.getInstrumentType().getCurrentBlockType();
		IExperiment exp = mBuilder.newExperiment(instrumentTypeID, blockType);
		exp.setChemistryType(Chemistry.getChemistryByID(pref.getChemistryId()));
		exp.setTCProtocolMode(pref.getProtocolSpeed());
		return exp;
	}
}
