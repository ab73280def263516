/*
 * Builds a command that inserts a new stage into the mediator's stage sequence. The constructors
 * settle the anchor stage and the insert position once, and action() passes those stored values to
 * Mediator.insertStage.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPInfiniteHoldStage;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStage;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

public class AddStageCommand extends Command {
    private UITCPStage mCurrentStage;
    private UITCPStage mNewStage;
    private int mLocation;


    /**
     * Chooses the position from the new stage and the anchor. An infinite-hold stage always goes
     * to the end with no anchor. When the mediator holds an infinite hold and the anchor is that
     * stage, the new stage goes before it. With no anchor, the first existing stage becomes the
     * anchor and the new stage goes before it.
     */
    public AddStageCommand(Mediator m, UITCPStage currentStage, UITCPStage newStage, String name) {
        super(m, name);
        CheckParam.notNull(newStage);

        mNewStage =newStage;
        mCurrentStage = currentStage;
        // insert after the current stage
        mLocation = Mediator.INSERT_AFTER;

        if (mNewStage instanceof UITCPInfiniteHoldStage) {
            // an infinite hold goes to the end
            mLocation = Mediator.INSERT_END;
            mCurrentStage = null;
        } else if (m.containsInfiniteHold() && (mCurrentStage instanceof UITCPInfiniteHoldStage)) {
            // insert before the infinite hold
            mLocation = Mediator.INSERT_BEFORE;
        } else if (mCurrentStage == null) {
            UITCPStage[] stages = m.getGraphPanel().getStages();
            // If the graph holds no stages, the anchor stays null and the position stays
            // INSERT_AFTER.
            if (stages.length > 0) {
                mCurrentStage = stages[0];
                mLocation = Mediator.INSERT_BEFORE;
            }
        }
    }

    public AddStageCommand(Mediator m, UITCPStage currentStage, String newStageType, String name) {
        this(m, currentStage, m.createUIStage(newStageType), name);
    }

    public AddStageCommand(Mediator m, String newStageType) {
        this(m, m.getGraphPanel().getLastStage(), m.createUIStage(newStageType), "");
    }


    public void action() {
        getMediator().insertStage(mCurrentStage, mNewStage, mLocation);
    }
}
