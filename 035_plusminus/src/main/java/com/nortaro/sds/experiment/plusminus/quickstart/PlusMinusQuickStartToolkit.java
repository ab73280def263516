package com.nortaro.sds.experiment.plusminus.quickstart;

import com.nortaro.sds.experiment.genotyping.quickstart.GenotypingQuickStartToolkit;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.QuickStartPreference;
import com.nortaro.sds.platform.quickstart.QuickStartView;

/**
 * Quick start of a plus/minus experiment: the plus/minus view; the new experiment is made as the
 * genotyping toolkit makes it (instrument and block of the selection panel, the preference's
 * chemistry and speed), by the plus/minus builder.
 */
public class PlusMinusQuickStartToolkit extends GenotypingQuickStartToolkit {
	private final IExperimentBuilder mBuilder;
	private final ChangeCallBack mCallback;

	public PlusMinusQuickStartToolkit(ChangeCallBack callBack, IExperimentBuilder builder) {
		super(callBack, builder);
		mCallback = callBack;
		mBuilder = builder;
	}

	public QuickStartView createView(QuickStartPreference pref) {
		return new PlusMinusQuickStartView(mCallback, mBuilder, pref);
	}
}
