/*
 * Stores a step and a ramp rate at construction and sets that rate on the step each time action()
 * runs.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStep;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

public class RampRateCommand extends Command {
    private UITCPStep step;
    private double newRampRate;

    public RampRateCommand(Mediator m, UITCPStep step, double newRampRate) {
        super(m, getName(RampRateCommand.class, "RampRateCommand"));
        this.step = step;
        // The rate is stored as an unchanged double; only the step is null-checked here.
        this.newRampRate = newRampRate;
        CheckParam.notNull(step);
    }

    public void action() {
        step.setRampRate(newRampRate);
    }
}
