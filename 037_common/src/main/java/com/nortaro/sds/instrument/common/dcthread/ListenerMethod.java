/*
 * One registration entry: the thread to notify and the name of its handler method.
 */
package com.nortaro.sds.instrument.common.dcthread;

class ListenerMethod {
    public String methodName;
    public DcThread theListener;
}
