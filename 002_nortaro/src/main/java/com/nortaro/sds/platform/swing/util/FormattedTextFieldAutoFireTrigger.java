/*
 * Lets a text-field auto-fire trigger commit a JFormattedTextField's pending edit to its value
 * just before the action fires and before Enter is handled, so listeners see the parsed value.
 * Committing stays off until setCommitEditOnFireAction(true) is called. Text that fails to parse
 * is ignored, which leaves the old value in place while the action still fires.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

/**
 * Adds the ability to turn on commitEdit when the auto fired action
 * is triggered
 *
 */
public class FormattedTextFieldAutoFireTrigger extends TextFieldAutoFireTrigger {

    private boolean commitEditOnFireAction;

    public FormattedTextFieldAutoFireTrigger(JFormattedTextField tf, boolean isAutoFireEnabled) {
        super(tf, isAutoFireEnabled);
        commitEditOnFireAction = false;
    }

    public FormattedTextFieldAutoFireTrigger(JFormattedTextField tf) {
        this(tf, true);
    }

    @Override
    protected void fireAction() {
        commitEdit();
        super.fireAction();
    }

    public boolean isCommitEditOnFireAction() {
        return commitEditOnFireAction;
    }

    public void setCommitEditOnFireAction(boolean commitEditOnFireAction) {
        this.commitEditOnFireAction = commitEditOnFireAction;
    }

    private void commitEdit() {
        try {
            if (commitEditOnFireAction) {
                // Both constructors only accept a JFormattedTextField, and this cast relies on
                // that.
                JFormattedTextField tf = (JFormattedTextField) getTextField();
                tf.commitEdit();
            }
        } catch (ParseException pe) {
            // an invalid edit is ignored
        }
    }

    @Override
    protected void onEnterKeyTyped(KeyEvent e) {
        commitEdit();
        super.onEnterKeyTyped(e);
    }
}
