package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.i18n.I18nHelper;

// The RunStates have a linear order INIT -> RUNNING -> COMPLETE (STOPPED, ABORTED);
// COMPLETE, STOPPED and ABORTED share the same order and are not ordered among themselves.
public enum RunState
{
    INIT(0),
    RUNNING(1),
    COMPLETE(2),
    STOPPED(2),
    ABORTED(2);
    
    // position of the state in the order described above
    private int mOrder;
    
    private RunState(int order)
    {
        mOrder = order;
    }

    /**
     * The message key is "RunState." plus the constant name, for example "RunState.STOPPED".
     */
    public String getDescription()
    {
        return I18nHelper.getMessage(RunState.class, "RunState." + toString());
    }
    
    
    // test if the current instance is after the instance specified in the argument by 
    // comparing the order values
    public boolean after(RunState state)
    {
        return mOrder > state.mOrder;
    }
}
