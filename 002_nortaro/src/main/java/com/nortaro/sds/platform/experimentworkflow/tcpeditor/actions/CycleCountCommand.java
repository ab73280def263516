/*
 * Holds a cycling stage and a cycle count captured at construction, and writes that count to the
 * stage each time action() runs.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPCyclingStage;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

public class CycleCountCommand extends Command {
    private UITCPCyclingStage stage;
    private int newCycleCount;

    public CycleCountCommand(Mediator m, UITCPCyclingStage stage, int newCycleCount) {
        super(m, getName(CycleCountCommand.class, "CycleCountCommand"));
        this.stage = stage;
        // The count is stored as given; this class makes no range check, and only the stage is
        // null-checked.
        this.newCycleCount = newCycleCount;
        CheckParam.notNull(stage);
    }

    public void action() {
        stage.setCycleCount(newCycleCount);
    }
}
