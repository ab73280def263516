/*
 * Toggles the enabled state of a collect-data icon label, or sounds the system beep and leaves the
 * label unchanged when the label is read-only.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.CollectDataIconLabel;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.util.CheckParam;

import java.awt.Toolkit;

public class CollectDataCommand extends Command {
    private CollectDataIconLabel label;
    public static final int RAMP = 1;
    public static final int HOLD = 2;

    public CollectDataCommand(Mediator m, CollectDataIconLabel label) {
        super(m, getName(CollectDataCommand.class, "CollectDataCommand"));
        this.label = label;
        CheckParam.notNull(label);
    }

    public void action() {
        if (label.isReadOnly()) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            // Each call flips the current state, so two calls bring the label back to where it
            // started.
            label.setEnabled(!label.isEnabled());
        }
    }
}
