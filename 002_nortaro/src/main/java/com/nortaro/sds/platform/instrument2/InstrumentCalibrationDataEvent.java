/*
 * Run event that hands calibration data, held as an untyped Object, to listeners, who must cast it
 * themselves.
 */
package com.nortaro.sds.platform.instrument2;

public class InstrumentCalibrationDataEvent extends InstrumentRunEvent {
	private Object mCalibrationData;
	private static final long serialVersionUID=1334873438837399699L;

	public InstrumentCalibrationDataEvent(IInstrument src, String runId, Object calData){
		super(src, runId);
		mCalibrationData = calData;
	}

	public Object getCalibrationData(){
		return mCalibrationData;
	}
}
