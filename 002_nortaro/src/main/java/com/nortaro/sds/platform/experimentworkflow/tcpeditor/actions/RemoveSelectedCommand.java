/*
 * Removes every graph unit held as selected when the command was built, then moves the selection
 * to a neighbouring unselected unit. action() first picks the next selection by walking out from
 * the last selected unit, then removes the units one by one. A step that is the only one in its
 * stage takes its stage with it, and each removed stage records its former index as a client
 * property.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPGraphComponent;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStage;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStep;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

import java.util.Arrays;
import java.util.Collections;

public class RemoveSelectedCommand extends Command {
    private UITCPGraphComponent[] selectedUnits;
    private static final String INDEX_KEY = "RemoveSelectedCommand.INDEX";

    public RemoveSelectedCommand(Mediator mediator) {
        super(mediator, getName(RemoveSelectedCommand.class, "RemoveSelectedCommand"));
        CheckParam.notNull(mediator.getGraphPanel());
        CheckParam.notNull(mediator);

        selectedUnits = mediator.getSelectedUnits();
    }

    public void action() {
        if (selectedUnits == null || selectedUnits.length < 1) {
            return;
        }

        UITCPGraphComponent lastSelectedUnit = selectedUnits[selectedUnits.length - 1];
        // Computed before any removal, while the units around the selection are still in place.
        // Example: with stages A, B and C, and B and C selected, the forward walk from C ends at
        // null, so the backward walk passes C and B and returns A.
        UITCPGraphComponent nextSelection = getNextComponentToSelect(lastSelectedUnit);

        for (UITCPGraphComponent selectedUnit : selectedUnits) {
            if (selectedUnit instanceof UITCPStep) {
                removeStep((UITCPStep)selectedUnit);
            } else if (selectedUnit instanceof UITCPStage) {
                removeStage((UITCPStage)selectedUnit);
            }
        }

        getMediator().getGraphPanel().setSelection(Collections.singleton(nextSelection));
    }

    private UITCPGraphComponent getNextComponentToSelect(UITCPGraphComponent lastSelected) {
        UITCPGraphComponent afterLastSelection = getNextUnselectedComponent(lastSelected);
        if (afterLastSelection != null) {
            return afterLastSelection;
        }

        return getPreviousUnselectedComponent(lastSelected);
    }

    private UITCPGraphComponent getPreviousUnselectedComponent(UITCPGraphComponent c) {
        while (c != null && c.isSelected()) {
            c = c.getPreviousUnit();
        }
        return c;
    }

    private UITCPGraphComponent getNextUnselectedComponent(UITCPGraphComponent c) {
        while (c != null && c.isSelected()) {
            c = c.getNextUnit();
        }
        return c;
    }

    private void removeStep(UITCPStep step) {
        // A step that is both first and last is its stage's only step, so the whole stage is
        // removed rather than left empty.
        if (step.isFirstStep() && step.isLastStep()) {
            removeStage(step.getParentUnit());
        } else {
            step.getParentUnit().removeStep(step);
        }
    }

    private void removeStage(UITCPStage stage) {
        UITCPStage[] stages = stage.getParentUnit().getStages();
        // The index is looked up before removal, while the stage is still among its parent's
        // stages, and it is stored only if removeStage returns normally.
        int index = Arrays.asList(stages).indexOf(stage);

        try {
            stage.getParentUnit().removeStage(stage);
            stage.putClientProperty(INDEX_KEY, index);
        } catch (RuntimeException re) {
            // removal failures are ignored
        }
    }

}
