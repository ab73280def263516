/*
 * Reports the outcome of an IInstrumentControl call as an integer code, an optional message and an
 * optional Serializable payload. RESULT_CODE_OK is 0 and RESULT_CODE_ERROR is -1, but the setters
 * and the three-argument constructor accept any integer.
 */
package com.nortaro.sds.instrument.common;

import java.io.Serializable;

public class InstrumentResult
        implements Serializable {
    protected int resultCode;
    protected String resultString;
    protected Serializable param;
    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_ERROR = -1;

    /**
     * Sets the code to OK explicitly, so a result built this way reports success until
     * setResultCode changes it.
     */
    public InstrumentResult() {

        resultCode = RESULT_CODE_OK;
    }

    public InstrumentResult(int rCode, String rString, Serializable rParam) {
        resultCode = rCode;
        resultString = rString;
        param = rParam;
    }

    public void setResultCode(int value) {
        resultCode = value;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultString(String value) {
        resultString = value;
    }

    public String getResultString() {
        return resultString;
    }

    public void setParam(Serializable value) {
        param = value;
    }

    public Serializable getParam() {
        return param;
    }
}
