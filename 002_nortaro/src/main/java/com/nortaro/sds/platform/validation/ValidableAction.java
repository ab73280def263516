package com.nortaro.sds.platform.validation;

import com.nortaro.sds.platform.swing.util.text.NumberTextField;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * An action that must be validated before an analysis is performed.
 * <p>
 * The following is example of use:
 * <pre>
 * public class ModelModificationValidableAction extends ValidableAction {
 *   public ModelModificationValidableAction(Action updateModelAction) {
 *     super(updateModelAction);
 *   }
 *  
 *   public ValidationResult validate(ActionEvent e) {
 *     return getModel().validate(e); // model validates its current state
 *   }
 * }
 * </pre>
 * </p>
 * <p>
 * Use the above code like this:
 * <pre>
 * Action updateModelAction = new UpdateModelAction(); // just an example
 * Action validatedUpdateModelAction =
 *     new ModelModificationValidableAction(updateModelAction);
 * JMenuItem item = new JMenuItem(validatedUpdateModelAction);
 * toolbar.add(validatedUpdateModelAction);
 * </pre>
 * </p>
 */
public abstract class ValidableAction implements Action {
    private static final long serialVersionUID = -3931136024907355212L;

    /**
     * Never null after construction, because a no-op action stands in when none is given. All
     * Action properties (enabled state, values, listeners) live on this wrapped action.
     */
    private Action mRealAction;
    
    public ValidableAction() {
        this(null);
    }
    
    private static Action createDummyAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // does nothing; stands in when no real action is given
            }
        };
    }
    
    /**
     * Convenience constructor to use when an {@link Action} implementation
     * exists already. Note that the behavior of any validable action instance
     * is <em>not</em> necessarily tied to the wrapped {@code Action}, though
     * it will have access to it.
     * 
     * @param updateModelAction
     *            an action that when applied will change the data model somehow
     */
    public ValidableAction(Action updateModelAction) {
        // A null argument is allowed and replaced below, so callers that only need validation can
        // omit the real action.
        this.mRealAction = updateModelAction;
        if (this.mRealAction == null) {
            this.mRealAction = createDummyAction();
        }
    }
    
    /**
     * Check the existing state of this action instance's behavior. If
     * necessary, any changes in this action, to data or other properties,
     * should already be complete; use {@link #pass(ActionEvent, ValidationResult)}
     * to post-process changes if it has not yet been done.
     * 
     * @param e
     *            the triggering event
     * @see #pass(ActionEvent, ValidationResult)
     * @see #fail(ActionEvent, ValidationResult)
     */
    public abstract ValidationResult validate(ActionEvent e);

    /**
     * Final so that validation always comes first: the wrapped action runs only when the result is
     * null or has no errors. A result with only warnings still runs the action, after pass has
     * shown them.
     */
    public final void actionPerformed(ActionEvent e) {
        
        ValidationResult result = validate(e);
        // A null result counts as passing, so validate may return null for nothing to report.
        if (result != null && result.hasErrors()) {
            fail(e, result);

        } else {
            pass(e, result);

            /* assuming that the real action is implemented to do a lot of data
             * model updating work(setup, manage a lengthy analysis, etc.) the
             * actionPerformed(ActionEvent) method should be called in a
             * thread different than the UI process thread of interaction with
             * the model object to avoid blocking the UI. */
            this.mRealAction.actionPerformed(e);
        }

    }
    
    /**
     * In the event that validation fails here, the action will not allow an
     * action to occur. This method will by default
     * change the appearance of the originating {@link JComponent#setBorder(Border)}
     * and {@link JComponent#setBackground(java.awt.Color)} states of the originating swing
     * component (i.e., the source of {@code e}).
     *
     * @see ValidateUtils#setUIForValidationState(JComponent, Severity)
     */
    protected void fail(ActionEvent e, ValidationResult result) {
        // Without a result, the component state and messages are left as they were.
        if (result == null) {
            return;
        }
        Object source = e.getSource();
        
        /* change to error state */
        if (source instanceof JComponent) {
            ValidateUtils.setUIForValidationState((JComponent) source, Severity.ERROR);
            if(source instanceof NumberTextField){
            	((NumberTextField)source).restore();
            }
        }

        // Subclasses can silence dialogs by overriding displayMessage, as QuietValidableAction
        // does, and still get the error state above.
        displayMessage(result);
    }
    
    protected void displayMessage(ValidationResult result) {
        if (result == null) {
            return;
        }
        // One dialog per call: errors take precedence, so warnings in a result that also has
        // errors are never shown.
        if (result.hasErrors()) {
            ValidateUtils.showErrors(result.getErrorsText());
        }
        else if (result.hasWarnings()) {
            ValidateUtils.showWarnings(result.getWarningsText());
        }
    }

    /**
     * This is a hook that allows subclasses to manage the state of the
     * triggering event before the action is managed in the default manner.
     * 
     * <p>
     * By default, this method will manage the
     * {@link JComponent#setBorder(Border)} and
     * {@link JComponent#setBackground(java.awt.Color)} states of the originating swing
     * component (i.e., the source of {@code e}).
     * </p>
     * 
     * @see ValidateUtils#setUIForValidationState(JComponent, Severity)
     */
    protected void pass(ActionEvent e, ValidationResult result) {
        // e must not be null, since its source is read whatever the result.
        Object source = e.getSource();

        /* change to neutral state */
        if (source instanceof JComponent) {
            // null clears any validation state stored on the component.
            ValidateUtils.setUIForValidationState((JComponent) source, null);
            if(source instanceof NumberTextField){
            	((NumberTextField)source).validateValue();
            }
        }

        displayMessage(result);
    }
    
    /**
     * Because values are delegated, the wrapped action and this wrapper share enabled state,
     * values and listeners; a component bound to either sees the same changes.
     */
    public Object getValue(String key) {
        return this.mRealAction.getValue(key);
    }
    
    public void putValue(String key, Object value) {
        this.mRealAction.putValue(key, value);
    }
    
    public void setEnabled(boolean b) {
        this.mRealAction.setEnabled(b);
    }
    
    public boolean isEnabled() {
        return this.mRealAction.isEnabled();
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.mRealAction.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.mRealAction.removePropertyChangeListener(listener);
    }
}
