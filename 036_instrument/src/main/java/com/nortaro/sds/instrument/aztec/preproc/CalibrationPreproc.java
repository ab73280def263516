/*
 * Forwards preprocessing calls to a delegate that init creates. init rejects a null parameter map
 * and creates an AztecPreprocessing only when "preproc-type" is "normal", passing it the same
 * parameters. analyze, getVersion and getInstrumentTypeID call the delegate directly, so init with
 * the normal type has to come first. The setters forward only when the delegate is an
 * IMultiInstrumentModule.
 */
package com.nortaro.sds.instrument.aztec.preproc;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.preproc.AbstractPreprocResults;
import com.nortaro.sds.platform.preproc.IMultiInstrumentModule;
import com.nortaro.sds.platform.preproc.IPreprocessing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CalibrationPreproc implements IPreprocessing, IMultiInstrumentModule {

    /**
     * Specifies type of analysis. Only {@link #PREPROC_TYPE_NORM} creates a delegate.
     */
    public static final String PREPROC_TYPE = "preproc-type";

    public static final String PREPROC_TYPE_NORM = "normal";
    public static final String PREPROC_TYPE_PURE_DYE = "puredye";
    public static final String PREPROC_TYPE_BG = "background";
    private static final Logger LOGGER = Logger.getLogger(AztecPreprocessing.class);

    private IPreprocessing mDelegator;

    /**
     * Initialize preprocessing module.
     *
     * @param initParams initialization parameters, must not be null
     */
    @Override
    public void init(Map initParams) {
        if (initParams == null) {
            LOGGER.fatal("Initialization parameter should not be null.");
            throw new RuntimeException("Initialization parameter should not be null.");

        }

        Object preproc = initParams.get(PREPROC_TYPE);

        // equals on the constant means a missing or non-string type creates no delegate.
        if (PREPROC_TYPE_NORM.equals(preproc)) {
            mDelegator = new AztecPreprocessing();
            mDelegator.init(initParams);
        }

    }

    /**
     * @see IPreprocessing#analyze(java.util.Map, java.lang.Object)
     */
    @Override
    public AbstractPreprocResults analyze(Map analysisParams, Object rawData) {
        return mDelegator.analyze(analysisParams, rawData);
    }

    public MulticomponentData analyze(List rawDatas, IExperiment experiment) {
        // No type key is set, and AztecPreprocessing treats a missing type as normal.
        HashMap params = new  HashMap();
        params.put("Experiment", experiment);
        // The cast throws ClassCastException if the delegate returns another result type.
        return (MulticomponentData) analyze(params, rawDatas);
    }
	/**
	 * @see IInstrumentModule#getInstrumentTypeID()
	 */
	public String getInstrumentTypeID() {
		return mDelegator.getInstrumentTypeID();
	}
	
	/**
	 * @see IInstrumentModule#getVersion()
	 */
	public String getVersion() {
		return mDelegator.getVersion();
	}

	public void setInstrumentTypeID(String typeID) {
		// A null delegate fails instanceof, so before a normal init this setter, like setVersion,
		// does nothing.
		if (mDelegator instanceof IMultiInstrumentModule ) {
			((IMultiInstrumentModule)mDelegator).setInstrumentTypeID(typeID);
		}
		
	}

	public void setVersion(String version) {
		if (mDelegator instanceof IMultiInstrumentModule ) {
			((IMultiInstrumentModule)mDelegator).setVersion(version);
		}
		
	}

}
