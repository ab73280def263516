/*
 * A ValidableAction that validates and updates component state as usual but shows no message
 * dialogs for the result.
 */
package com.nortaro.sds.platform.validation;

import javax.swing.Action;

public abstract class QuietValidableAction extends ValidableAction {

    public QuietValidableAction() {
        super();
    }

    public QuietValidableAction(Action updateModelAction) {
        super(updateModelAction);
    }

    @Override
    protected void displayMessage(ValidationResult result) {
        /* we don't display messages for this class. */
    }
}
