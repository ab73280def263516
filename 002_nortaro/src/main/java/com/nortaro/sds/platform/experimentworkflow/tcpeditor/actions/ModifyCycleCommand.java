/*
 * Applies the mediator's current cycle delta to a stage through modifyCycle.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStage;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

public class ModifyCycleCommand extends Command {
    private UITCPStage currentStage;

    
    public ModifyCycleCommand(Mediator m, UITCPStage currentStage, String name) {
        super(m, name);
        this.currentStage = currentStage;
        CheckParam.notNull(currentStage);
    }

    public void action() {
        // The delta is read from the mediator when action() runs, not when the command is built,
        // so if the delta changes between the two, the newer value is the one applied.
        currentStage.modifyCycle(getMediator().getDeltaCycle());
    }

}
