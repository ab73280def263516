/*
 * Pipeline command that fills the chain context with two multicomponent results, both computed by
 * a mock analysis for the experiment stored under "Experiment". It puts a result with no dye list
 * under "MultiComponentData_PRE_READ". It puts a result whose dye list has three slots per well
 * under "MultiComponentData", which later commands in the chain read. The analysis instance is
 * created once in the constructor and reused on every execute.
 */
package com.nortaro.sds.experiment.plusminus.pipeline;

import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.algorithms.multicomponent.impl.MockPlusMinusMCAnalysis;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipeline.MultiComponentTask;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.apache.log4j.Logger;

/**
 *
 * <br>Description: MultiComponentTask.<br>
 */
public class MockPMMultiComponentTask implements Command {

    public static final String KEY_PIPELINE_SPECTRA_DATA = "spectra-data";
	   /* The logger for this class */
    private static final Logger LOGGER = Logger.getLogger(MultiComponentTask.class);

    private IMulticomponent mMultiComponent;

	public MockPMMultiComponentTask() {
		super();
		mMultiComponent = new MockPlusMinusMCAnalysis();
	}

    public boolean execute(Context context) throws Exception {

		Object experiment = context.get("Experiment");

        if (!(experiment instanceof IExperiment)) {
            // A missing or non-IExperiment value stops the chain with an exception before anything
            // is put in the context.
            throw new IllegalStateException(I18nHelper.getMessage(MockPMMultiComponentTask.class,
            		"MockPMMultiComponentTask.ILLEGAL_STATE"));
        }
        IExperiment aExperiment = (IExperiment)experiment;

		/**
		 * solve the case of no pre-read, we should create an empty container. 
		 */
		MulticomponentData preMCData = new MulticomponentData();
		mMultiComponent.doAnalysis(preMCData, aExperiment);
		context.put("MultiComponentData_PRE_READ", preMCData);

		MulticomponentData postMCData = new MulticomponentData();
		// There is one row per plate well with three dye slots each, so a 96-well plate gives a
		// 96×3 array of nulls, set before the analysis runs.
		String[][] dyes = new String[aExperiment.getPlate().getWellCount()][3];
		postMCData.setDyeList(dyes);
		mMultiComponent.doAnalysis(postMCData, aExperiment);

		// postRead
		context.put("MultiComponentData", postMCData);

		// Returning false tells the commons-chain Chain to go on with the next command.
		return false;
	}
}
