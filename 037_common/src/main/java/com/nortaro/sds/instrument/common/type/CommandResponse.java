/*
 * Pairs a command string with its text response and an optional Serializable payload.
 */
package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

public class CommandResponse {
    private String mCommand;
    private String mResponse;
    private Serializable mResponseObject;

    public CommandResponse(String command, String response) {
        mCommand = command;
        mResponse = response;
    }

    public CommandResponse(String command, String response,
            Serializable responseObject) {
        // The two-argument constructor leaves the payload null, and since there is no setter for
        // it, the payload is fixed once the object is built.
        this(command, response);
        mResponseObject = responseObject;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    public String getCommand() {
        return mCommand;
    }

    public void setResponse(String response) {
        mResponse = response;
    }

    public String getResponse() {
        return mResponse;
    }

    public Serializable getResponseObject() {
        return mResponseObject;
    }
}
