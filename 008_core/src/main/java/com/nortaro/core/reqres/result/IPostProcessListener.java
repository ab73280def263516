/*
 * Hook the relayers call with each received result before its main listener.
 */
package com.nortaro.core.reqres.result;

public interface IPostProcessListener {
    public void postProcess(Result result);
}
