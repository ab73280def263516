/*
 * Numeric error codes attached to curves through addErrorCode: codes 100 to 102 come from
 * ExpFinder7900, 204 to 207 from ManualBaseliner and 401 to 402 from CubicCtFinder. Each is a
 * distinct new Integer object, so compare them with equals, not ==.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public interface ICtAnalyzerErrorCodes {
	// Error Codes
	Integer GOOD_WELL = new Integer(0);
	Integer PRE_FILTERB = new Integer(1);
	Integer BASELINING = new Integer(2);
	Integer THRESHOLDING = new Integer(3);
	Integer CTTING = new Integer(4);
	Integer BADREFERENCE = new Integer(6);
	Integer NTC = new Integer(10);
	Integer NO_PEAK_FOUND = new Integer(100);
	Integer NO_PEAK_ABOVE_THRESHOLD = new Integer(101);
	Integer NOT_VALID_PEAK_LOCATION = new Integer(102);
	Integer BAD_PASSIVE_REFERENCE = new Integer(201);
	Integer HIGH_NOISE = new Integer(202);
	Integer NO_MIN_PEAK_HEIGHT_IN_FIRST_DERIVATIVE = new Integer(203);
	Integer BASELINING_EXCEPTION = new Integer(204);
	Integer INVALID_BASELINE_START = new Integer(205);
	Integer INVALID_BASELINE_STOP = new Integer(206);
	Integer INVALID_BASELINE_LENGTH = new Integer(207);
	Integer FAILED_THRESHOLDING = new Integer(301);
	Integer LOW_THRESHOLD = new Integer(302);
	Integer COULD_NOT_CALC_CT = new Integer(401);
	Integer CTING_EXCEPTION = new Integer(402);
}
