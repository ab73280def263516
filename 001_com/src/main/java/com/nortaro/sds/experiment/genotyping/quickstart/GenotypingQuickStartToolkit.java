/*
 * The genotyping quick start factory. It creates the quick start view and builds a fresh
 * experiment from the quick start preference, using the callback and experiment builder given at
 * construction.
 */
package com.nortaro.sds.experiment.genotyping.quickstart;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.QuickStartPreference;
import com.nortaro.sds.platform.quickstart.QuickStartSelectionPanel;
import com.nortaro.sds.platform.quickstart.QuickStartToolkit;
import com.nortaro.sds.platform.quickstart.QuickStartView;

public class GenotypingQuickStartToolkit implements QuickStartToolkit{
	private IExperimentBuilder mBuilder;
	private ChangeCallBack mCallback;
	
	public GenotypingQuickStartToolkit(ChangeCallBack callBack, IExperimentBuilder builder){
		mBuilder = builder;
		mCallback = callBack;
				
	}
	
	@Override
	public QuickStartView createView(QuickStartPreference pref) {
		return new GenotypingQuickStartView(mCallback, mBuilder, pref);
	}

	/**
	 * The instrument type ID and its current block type are read from the static instrument
	 * selection in QuickStartSelectionPanel. The new experiment then gets the chemistry looked up
	 * by the preference's chemistry ID, and its protocol mode is set from the preference's
	 * protocol speed.
	 */
	@Override
	public IExperiment createQuickStartExperiment(QuickStartPreference pref) {
		String instrumentTypeID = QuickStartSelectionPanel.getInstrumentType().getID();
		BlockType blockType = QuickStartSelectionPanel.getInstrumentType().getCurrentBlockType();
		IExperiment exp = mBuilder.newExperiment(instrumentTypeID, blockType);		
		exp.setChemistryType(Chemistry.getChemistryByID(pref.getChemistryId()));
		exp.setTCProtocolMode(pref.getProtocolSpeed());
		return exp;
	}
}
