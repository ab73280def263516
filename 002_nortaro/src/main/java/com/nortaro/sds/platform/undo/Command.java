package com.nortaro.sds.platform.undo;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.util.CheckParam;

/**
 * Undo and redo work by restoring whole-protocol snapshots taken from the mediator, not by
 * reversing action() step by step.
 */
public abstract class Command {
    private String name;
    private Mediator mediator;
    private TCProtocol undoValue;
    private TCProtocol redoValue;

    public Command(Mediator mediator, String name) {
        this.mediator = mediator;
        this.name = name;
         CheckParam.notNull(mediator);
    }

    public String getName() {
        return name;
    }

    /**
     * Get String name of the command that is intended to display to user
     * @param c Class that has the property file
     * @param key Key for the property
     * @return I18N String name
     */
    public static String getName(Class c, String key) {
        return I18nHelper.getMessageForKey(c, key, "Name", null, false);
    }

    public Mediator getMediator() {
        return mediator;
    }

    /**
     * The snapshot is taken before anything changes. After an undo, redoValue is set, so the
     * stored result is restored instead of running action() again.
     */
    public void doIt() {
        undoValue = (TCProtocol) mediator.getTCProtocol().clone();
        if (null != redoValue) {
            mediator.revert(redoValue);
            redoValue = null;
        } else {
            action();
        }

    }

    /**
     * the action to perform
     */
    abstract public void action();

    /**
     * This does nothing unless doIt ran since the last undo. The current state is captured first
     * so that a later doIt can restore it.
     */
    public void undoIt() {
        if (null != undoValue) {
            redoValue = (TCProtocol) mediator.getTCProtocol().clone();
            mediator.revert(undoValue);
            undoValue = null;
        }
    }

    public boolean isUndoAble() {
        return true;
    }
}
