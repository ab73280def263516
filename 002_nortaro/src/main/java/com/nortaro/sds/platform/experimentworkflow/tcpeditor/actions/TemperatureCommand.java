/*
 * Sets every temperature zone of a step to one value, keeping the step's current zone count.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStep;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

import java.util.Arrays;

public class TemperatureCommand extends Command {
    private UITCPStep step;
    private double newTemperature;

    public TemperatureCommand(Mediator mediator, UITCPStep step, double newTemperature) {
        super(mediator, getName(HoldTimeCommand.class, "TemperatureCommand"));
        this.step = step;
        this.newTemperature = newTemperature;
        CheckParam.notNull(step);
    }

    public void action() {
        int numZones = step.getTemperatures().length;

        // A fresh array is built and handed to setTemperatures rather than editing the returned
        // one. For three zones and 60.0 it holds {60.0, 60.0, 60.0}, and for zero zones it is
        // empty.
        double[] temperatures = new double[numZones];
        Arrays.fill(temperatures, newTemperature);

        step.setTemperatures(temperatures);
    }
}
