/*
 * Stores a step and a hold time at construction and applies that hold time to the step when
 * action() runs.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStep;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

public class HoldTimeCommand extends Command {
    private UITCPStep step;
    private int newHoldTime;

    public HoldTimeCommand(Mediator m, UITCPStep step, int newHoldTime) {
        super(m, getName(HoldTimeCommand.class, "HoldTimeCommand"));
        this.step = step;
        // The value is passed through unchecked; only the step is null-checked.
        this.newHoldTime = newHoldTime;
        CheckParam.notNull(step);
    }

    public void action() {
        step.setHoldTime(newHoldTime);
    }
}
