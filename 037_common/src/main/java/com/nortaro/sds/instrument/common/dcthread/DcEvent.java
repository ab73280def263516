/*
 * A named event with an optional parameter of any type, stamped with its creation time in
 * milliseconds; the name is fixed, while the parameter and timestamp can be replaced later.
 */
package com.nortaro.sds.instrument.common.dcthread;

public class DcEvent {
    private String mEventName;
    private Object mParam;
    private long mTimestamp;

    public DcEvent(String ename) {
        mEventName = ename;
        mTimestamp = System.currentTimeMillis();
    }

    public DcEvent(String ename, Object param) {
        mEventName = ename;
        mParam = param;
        mTimestamp = System.currentTimeMillis();
    }

    public String getName() {
        return (mEventName);
    }

    public Object getParam() {
        return (mParam);
    }

    public void setParam(Object o) {
        mParam = o;
    }

    public void setTimestamp(long timeStamp) {
        mTimestamp = timeStamp;
    }

    public long getTimestamp() {
        return (mTimestamp);
    }
};
