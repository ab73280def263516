/*
 * Holds one instrument command as an integer code, an optional text and an optional Serializable
 * parameter, with plain getters and setters and no checks. Every field is declared as a primitive,
 * String or Serializable type, so the command can be serialized when passed to
 * IInstrumentControl.ICFSendCommand or ICFEnableServiceDiagnostics.
 */
package com.nortaro.sds.instrument.common;

import java.io.Serializable;

public class InstrumentCommand
        implements Serializable {
    protected int cmdCode;
    protected String cmdString;
    protected Serializable param;

    /**
     * Leaves cmdCode at 0 and cmdString and param null until the setters fill them.
     */
    public InstrumentCommand() {

    }

    public InstrumentCommand(int cCode) {
        cmdCode = cCode;
    }

    public InstrumentCommand(int cCode, String cString, Serializable cParam) {
        cmdCode = cCode;
        cmdString = cString;
        param = cParam;
    }

    public void setCmdCode(int value) {
        cmdCode = value;
    }

    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdString(String value) {
        cmdString = value;
    }

    public String getCmdString() {
        return cmdString;
    }

    public void setParam(Serializable value) {
        param = value;
    }

    public Serializable getParam() {
        return param;
    }
}
