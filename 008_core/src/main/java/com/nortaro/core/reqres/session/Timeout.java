/*
 * Adapts a Task to java.util.TimerTask so it can be scheduled on a timer; run delegates to the
 * wrapped task, which must not be null.
 */
package com.nortaro.core.reqres.session;

import java.util.TimerTask;

class Timeout extends TimerTask
{
    public Timeout(Task task)
    {
        setTask(task);
    }

    public void setTask(Task task)
    {
        if (task == null)
            throw new NullPointerException("task parameter must be non-null");

        mTask = task;
    }

    public Task getTask()
    {
        return mTask;
    }

    public void run()
    {
        mTask.run();
    }

    private Task mTask;
}
