/*
 * Timer task that, when run, deletes the timeout data stored for its identifier, ending the period
 * in which that data is kept.
 */
package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;

class InfoTask extends Task
{
    public InfoTask(ABID identifier, long timeout)
    {
        setIdentifier(identifier);
        setTimeoutPeriod(timeout);
    }

    public void run()
    {
        TimeoutDataManager.instance().removeTimeoutData(getIdentifier());
    }
}
