/*
 * Builds a command that adds a copy of an existing step next to it in the same parent unit, before
 * or after it according to the location given.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStep;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

public class AddStepCommand extends Command {
    private UITCPStep currentStep;
    private int location;

    
    public AddStepCommand(Mediator m, UITCPStep currentStep, int location, String name) {
        super(m, name);
        this.currentStep = currentStep;
        this.location = location;
        
        CheckParam.notNull(m);
        CheckParam.notNull(currentStep);
        // Only the two relative positions are accepted, because the new step is always placed
        // against currentStep.
        CheckParam.assertTrue(location == Mediator.INSERT_AFTER || location == Mediator.INSERT_BEFORE);
    }

    public void action() {
        UITCPStep step = getMediator().createUIStep(currentStep.getParentUnit());
        // The temperature array is cloned so that the new step's zone values can change without
        // altering the source step's values.
        step.setTemperatures(currentStep.getTemperatures().clone());
        step.setHoldTime(currentStep.getHoldTime());
        step.setRampRate(currentStep.getRampRate());
        step.setExtTemperature(currentStep.getExtTemperature());
        step.setExtHoldTime(currentStep.getExtHoldTime());
        currentStep.getParentUnit().insertStep(currentStep, step, location);
    }

}
