/*
 * Exposes a well number plus settable call and call-type integers.
 */
package com.nortaro.sds.experiment.genotyping.gtplot;

public interface IGTPlotData
{
    int getCallType();
    void setCallType(int i);

    int getCall();
    void setCall(int i);

    int getWellNumber();
}
