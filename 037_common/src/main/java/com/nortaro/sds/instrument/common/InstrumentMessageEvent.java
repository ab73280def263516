/*
 * Carries one event from a publisher: its name and integer code, an optional Serializable param
 * and an optional description. Name and code are fixed by the constructor, while publisher, param
 * and description can still be changed through setters. toString prefers the description and
 * otherwise falls back to name and code.
 */
package com.nortaro.sds.instrument.common;

import java.io.Serializable;

public class InstrumentMessageEvent implements Serializable {
    private String eventPublisher;
    private String eventName;
    private int eventCode;
    private Serializable param;
    private String description;

    /**
     * Leaves publisher and name null and the code 0, so toString yields "null:0" until a
     * description is set.
     */
    public InstrumentMessageEvent() {
    }

    public InstrumentMessageEvent(String ePublisher, String ename, int ecode) {
        eventPublisher = ePublisher;
        eventName = ename;
        eventCode = ecode;
    }

    public InstrumentMessageEvent(String ePublisher, String ename, int ecode, Serializable o) {
        eventPublisher = ePublisher;
        eventName = ename;
        eventCode = ecode;
        param = o;
    }

    public InstrumentMessageEvent(String ePublisher, String ename, int ecode, Serializable o, String descript) {
        eventPublisher = ePublisher;
        eventName = ename;
        eventCode = ecode;
        param = o;
        description = descript;
    }

    public String getPublisher() {
        return eventPublisher;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getName() {
        return eventName;
    }

    public Serializable getParam() {
        return param;
    }

    /**
     * With no description, an event built with name MEVT_HeartBeat and code 20 prints as
     * "MEVT_HeartBeat:20"; once a description is set, it replaces that text entirely.
     */
    public String toString() {
        if (description != null)
            return (description);
        else
            return (eventName + ":" + eventCode);
    }

    public void setParam(Serializable o) {
        param = o;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        description = s;
    }

    public void setPublisher(String ePublisher) {
        eventPublisher = ePublisher;
    }

}
