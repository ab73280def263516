package com.nortaro.algorithms.sds.timeseries.analysis;

/**
 * 
 * Baselines RFU curves by removing curve fit to baseline region
 *
 */
public class Baseliner extends CtAnalysisAlg implements ICtAnalyzerKeys {

	private CtAnalysisAlg baseliner;
	
	/*
	 * Constructs Baseliner which use an auto or manual algorithm to
	 * compute baselines is properties is set properly.  Otherwise attempts
	 * to not remove any baseline
	 */
	protected Baseliner (CtAnalysisAlgParams algParams) {
		
		// String.matches tests the whole string, and these names contain no regex metacharacters.
		// A null method name throws here.
		if ( algParams.getBaseliningMethod().matches("manualA") ) {
			baseliner = new ManualBaseliner(algParams);
		} else if ( algParams.getBaseliningMethod().matches("autoA") ) {        	
			baseliner = new AutoBaseliner7900(algParams);
		} else if ( algParams.getBaseliningMethod().matches("autoB") ) {       
			baseliner = new AutoBaselinerMustang(algParams);
		} else if ( algParams.getBaseliningMethod().matches("none") ) {
			baseliner = new EmptyBaseliner(); 
		} else {
			// Unknown method names fall back to EmptyBaseliner, the same as "none".
			baseliner = new EmptyBaseliner();
		}        	
    }
	
	@Override
	protected void doAnalysis(CtAnalysisData inputData) {
		try {
			baseliner.doAnalysis(inputData);
		} catch (Exception e) {
			// Every curve gets the error code, so CtFinder takes no Ct from un-baselined curves.
			for (int c = 0; c < inputData.getAmpCurves().length; c++)
				inputData.addErrorCode(c, ICtAnalyzerErrorCodes.BASELINING_EXCEPTION);
		}
	}

}
