package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidationIconText;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/**
 * This class is to be extended by panels that are used to edit library items.
 */
abstract class AbstractItemEditorPanel<I extends ILibraryItem> extends JPanel {

    // -------------------------------------------------------------- //
    // Variables
    // -------------------------------------------------------------- //
    /**
     * The library item being edited.
     */
    private I mItem;
    /**
     * The names of any other library items that already exist.
     */
    private List<String> mExistingItemNames = Collections.emptyList();
    /**
     * Displays an icon and some text showing the current validation message.
     */
    private ValidationIconText mValidationIconText;

    /**
     * Fired when the result of calling isValid() would change.
     */
    public static final String IS_VALID_PROPERTY_KEY =
            "AbstractItemEditorPanel.IS_VALID"; //NOI18N

    /**
     * A client property key under which to store the model property key in a component,
     * via JComponent.putClientProperty.
     */
    protected static final String MODEL_PROPERTY_KEY_KEY =
            "AbstractItemEditorPanel.MODEL_PROPERTY_KEY"; //NOI18N

    /**
     * The delay in milliseconds between when a change in the model occurs while
     * editing a component and when that change is reflected in the view.
     */
    private static final int COMPONENT_VALIDATION_VIEW_DELAY = 500;

    /**
     * Whether library item change listeners should be notified of changes to the model.
     */
    protected boolean mItemPropertyChangeListenersEnabled;

    /**
     * Caches a ValidationResult so that isValid returns the correct answer.
     */
    private ValidationResult mValidationResultForAllData;

    // -------------------------------------------------------------- //
    // Constructors
    // -------------------------------------------------------------- //
    /**
     * Constructs a new EditorPanel instance.
     * @param validationIconText the validation icon text component used to show validation messages
     */
    protected AbstractItemEditorPanel(ValidationIconText validationIconText) {
        // The validation icon text component shows the validation messages
        mValidationIconText = validationIconText;

        // Initialize the view
        initialize();
    }

    // -------------------------------------------------------------- //
    // Abstract methods
    // -------------------------------------------------------------- //
    /**
     * Initialize the components required for the detail panel.
     */
    protected abstract void initialize();

    /**
     * Gets the text field used to edit the name.
     * @return the text field used to edit the name
     */
    protected abstract JTextField getNameTextField();

    /**
     * Gets the label identifying the name text field.
     * @return the label identifying the name text field
     */
    protected abstract JLabel getNameTextFieldLabel();

    /**
     * Gets the text area used to edit the comments.
     * @return the field used to edit the comments
     */
    protected abstract JTextArea getCommentsTextArea();

    /**
     * Gets the label identifying the comments text area.
     * @return the label identifying the comments text area
     */
    protected abstract JLabel getCommentsTextAreaLabel();

    /**
     * Gets the combo box used to edit the colour.
     * @return the field used to edit the colour
     */
    protected abstract JComboBox getColourComboBox();

    /**
     * Gets the label identifying the colour combo box.
     * @return the label identifying the colour combo box
     */
    protected abstract JLabel getColourComboBoxLabel();

    // -------------------------------------------------------------- //
    // Public methods
    // -------------------------------------------------------------- //
    /**
     * Gets the item that this panel is showing the details for.
     * @return the library item whose details are being shown
     */
    public I getItem() {
        return mItem;
    }

    /**
     * Sets the item that this panel is showing the details for.
     * @param item the item whose details are being shown
     */
    public void setItem(I item) {
        // This value will be used elsewhere without null checks, so it should never be null
        if (item == null) {
            // Thrown before anything is assigned, so a rejected call leaves the current item and
            // the view unchanged.
            throw new IllegalArgumentException("The item may not be null."); //NOI18N
        }

        // Set the item and update the view
            mItem = item;
            // mItem must be assigned first because updateView reads every value through getItem().
            // The refresh walks all child components and leaves
            // mItemPropertyChangeListenersEnabled set to true. Before the first setItem it is
            // false, so edits made earlier record no modified date and fire no change.
            updateViewWhileIgnoringViewEvents();
    }

    /**
     * Sets the names of any other items that already exist.
     * @param existingItemNames the names of any other items that already exist
     */
    public void setExistingItemNames(List<String> existingItemNames) {
        if (existingItemNames == null) {
            throw new IllegalArgumentException("The list of existing item names must be non-null."); //NOI18N
        }
        // The list is kept by reference, so later changes the caller makes to it affect the
        // duplicate check. It must hold only the other items' names: the check compares against
        // every entry, so including the edited item's own name would flag it as a duplicate of
        // itself.
        mExistingItemNames = existingItemNames;
    }

    /**
     * Gets whether this panel is valid, in the sense that no errors are currently showing.
     * This does <b>not</b> mean that the currently edited value would be valid for its model.
     */
    @Override
    public boolean isValid() {

        // Nothing has been validated until updateValidationResultForAllData first runs, so a new
        // panel reports itself valid.
        if (mValidationResultForAllData == null) {
            return true;
        }
        return mValidationResultForAllData.isEmpty();
    }

    /**
     * Updates the cached ValidationResult used for computing isValid.
     */
    protected final void updateValidationResultForAllData() {

        // Check whether the current value is valid
        boolean wasValid = isValid();
        // Update the cached ValidationResult for all components
        mValidationResultForAllData = validateAll(null);

        // Check if the is-valid state has changed and fire a corresponding change event
        if (wasValid != isValid()) {
            // wasValid has to be read before the cache is replaced, otherwise old and new would
            // always match. The event fires only on a transition, valid to invalid or back, not on
            // every revalidation.
            firePropertyChange(IS_VALID_PROPERTY_KEY, wasValid, isValid());
        }
    }

    /**
     * Updates the view, and the validation icon text component,
     * for the specified component based on the validation result
     * obtained by asking the specified model to perform validation.
     * @param component the component whose view to update
     */
    protected void updateViewForValidationResult(final JComponent component) {
        // Get the key of the property that is associated with the component
        final String modelPropertyKey = (String) component.getClientProperty(MODEL_PROPERTY_KEY_KEY);

        // Check whether the current value is valid
        ValidationResult validationResult = validate(modelPropertyKey, null);
        // A valid value clears the highlight at once, while an error only appears after the delay
        // below. The icon text shows the whole-panel result rather than this component's result.
        if (validationResult.isEmpty()) {
            // Valid, so clear the error highlighting for the component
            SwingUtil.setErrorHighlight(component, Severity.OK);
            // Set the global validation result on the icon text component,
            // since it might belong to another component if there is only one for the entire panel
            mValidationIconText.setResult(mValidationResultForAllData);
        } else {
            // Create an action that will run if the delay timer expires
            ActionListener actionListener = new ActionListener() {
                // This revalidates when the timer fires instead of reusing the earlier result,
                // because the user may have fixed the value during the delay. Each call starts its
                // own timer, so quick edits leave several pending, and each reads the state at the
                // moment it fires.
                public void actionPerformed(ActionEvent actionEvent) {
                    // Revalidate the property of this component and show the result
                    ValidationResult validationResult = validate(modelPropertyKey, null);
                    SwingUtil.setErrorHighlight(component, validationResult.isEmpty() ? Severity.OK : Severity.ERROR);
                    mValidationIconText.setResult(validationResult);
                }
            };
            // Check whether the current text value is valid and update the icon text component accordingly;
            // note that a delay timer allows the user to fix any problems in the currently edited property
            // BEFORE having the error highlighting and validation icon text appear
            Timer timer = new Timer(COMPONENT_VALIDATION_VIEW_DELAY, actionListener);
            // Single shot: the check runs once, 500 ms after this call.
            timer.setRepeats(false);
            timer.start();
        }


    }

    /**
     * Gets a list of the names of the other items that already exist.
     * @return the list of required names
     * @see #setExistingItemNames(List)
     */
    protected List<String> getExistingItemNames() {
        return mExistingItemNames;
    }

    // -------------------------------------------------------------- //
    // Protected methods
    // -------------------------------------------------------------- //


    /**
     * Adds listeners to the specified view component so that the underlying model is updated and its validation logic is called.
     * @param component the component to listen for changes from
     */
    protected void addViewListener(final JComponent component) {

        // Get the key of the property for the component
        final String modelPropertyKey = (String) component.getClientProperty(MODEL_PROPERTY_KEY_KEY);
        // Subclasses must put MODEL_PROPERTY_KEY_KEY on the component before calling this.
        if (modelPropertyKey == null) {
            throw new IllegalArgumentException("No model property key found in " + component); //NOI18N
        }

        // Validate the corresponding property whenever the focus is gained
        component.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Validate the property
                ValidationResult validationResult = validate(modelPropertyKey, null);
                if (!validationResult.isEmpty()) {
                    // The model is not valid, so display the validation message in the panel
                    mValidationIconText.setResult(validationResult);
                }
            }
        });

        // Update the model whenever the view for the component is changed
        if (component instanceof JTextComponent) {
            // Revalidate whenever the caret in the component is updated
            ((JTextComponent) component).addCaretListener(new CaretListener() {
                // Caret events arrive on every keystroke and caret move. The model is not written
                // here, but name validation reads the text field directly, so errors follow the
                // typed text before focus is lost.
                public void caretUpdate(CaretEvent e) {
                    // A change in the text might cause a change in validity
                    updateValidationResultForAllData();
                    // Update the view for the component to reflect any validation problems
                    updateViewForValidationResult(component);
                }
            });
            ((JTextComponent) component).addFocusListener(new FocusAdapter() {
                // The text is pushed into the item only when focus leaves the field.
                @Override
                public void focusLost(FocusEvent e) {
                    // Update the value in the model
                    updateModel(modelPropertyKey, ((JTextComponent) component).getText());
                    // A change in the text might cause a change in validity
                    updateValidationResultForAllData();
                    // Update the view for the component to reflect any validation problems
                    updateViewForValidationResult(component);
                }
            });
        } else if (component instanceof JComboBox) {
            ((JComboBox) component).addActionListener(new ActionListener() {
                // setSelectedItem in updateView also fires this listener, so the model is written
                // during view refreshes too. The flag only suppresses the modified date and the
                // property change.
                public void actionPerformed(ActionEvent e) {
                    // Update the value in the model
                    updateModel(modelPropertyKey, ((JComboBox) component).getSelectedItem());
                    // A change in the selected item might cause a change in validity
                    updateValidationResultForAllData();
                    // Update the view for the component to reflect any validation problems
                    updateViewForValidationResult(component);
                }
            });
        } else {
            // Only text components and combo boxes are supported; any other keyed component is
            // rejected here.
            throw new IllegalArgumentException("don't know how to handle " + component); //NOI18N
        }
    }

    /**
     * Provide a method that will update the model when a change is detected in the view.
     * @param modelPropertyKey the key of the property for which the value is being changed
     * @param newValue the new value for the specified property
     */
    protected void updateModel (String modelPropertyKey, Object newValue) {
        Object oldValue = null;
        // Flag whether change listener firing is enabled
        boolean fireChangeListenersEnabled = false;

        // Keys are compared with ==, so the client property must hold these same literal strings,
        // not equal strings built at run time.
        try {
            // Determine the key of a library item property and cast the new value to the appropriate class
            if (modelPropertyKey == "ILibraryItem.name") { //NOI18N
                // The flag is read per branch, so an unknown key leaves it false and nothing is
                // recorded or fired.
                fireChangeListenersEnabled = mItemPropertyChangeListenersEnabled;
                // A null value is stored as an empty name. A value that is not a String throws
                // ClassCastException, which is not caught here.
                oldValue = getItem().getName();
                getItem().setName(newValue == null ? "" : (String) newValue); //NOI18N
            } else if (modelPropertyKey == "ILibraryItem.comments") { //NOI18N
                fireChangeListenersEnabled = mItemPropertyChangeListenersEnabled;
                oldValue = getItem().getComments();
                getItem().setComments(newValue == null ? "" : (String) newValue); //NOI18N
            } else if (modelPropertyKey == "ILibraryItem.color") { //NOI18N
                fireChangeListenersEnabled = mItemPropertyChangeListenersEnabled;
                if (getItem() != null) {
                    // Unlike name and comments, a null colour is passed through to the item
                    // unchanged.
                    oldValue = getItem().getColor();
                    getItem().setColor(newValue == null ? null : (Color) newValue);
                }
            }
        } catch (BusinessRuleViolationException businessRuleViolationException) {
            // The item rejected the value, so show the error in the ValidationIconText
            ValidationResult temporaryValidationResult = new ValidationResult();
            // The item's rejection is shown immediately, with no delay timer, and replaces
            // whatever the icon text was showing.
            temporaryValidationResult.addError(businessRuleViolationException.getLocalizedMessage());
            mValidationIconText.setResult(temporaryValidationResult);
        }
        // This happens only when listeners are enabled, so programmatic refreshes from
        // updateViewWhileIgnoringViewEvents do not touch the modified date.
        if (fireChangeListenersEnabled) {
            // Record when the item was last modified
            getItem().setLastModifiedDate(new Date());
            
            firePropertyChange(modelPropertyKey, oldValue, newValue);
        }
    }


    /**
     * Provide a method that will update the view when a change is detected in the model.
     * @param modelPropertyKey the key of the property for which the value is being changed
     */
    protected void updateView (String modelPropertyKey) {
        // Determine the key of a library item property and use the model to provide the new value
        if (modelPropertyKey == "ILibraryItem.name") { //NOI18N
            // The field is refilled from the model; its caret listener then revalidates against
            // the new text.
            getNameTextField().setText(getItem().getName());
        } else if (modelPropertyKey == "ILibraryItem.comments") { //NOI18N
            getCommentsTextArea().setText(getItem().getComments());
        } else if (modelPropertyKey == "ILibraryItem.color") { //NOI18N
            Color colourFromModel = getItem().getColor();

            if (colourFromModel == null) {
                // updateView requires every item to carry a colour; an item without one cannot be
                // shown.
                throw new IllegalStateException("Model has no colour set!"); //NOI18N
            }

            // Assume the model's colour is not in the combo box
            boolean comboBoxContainsColour = false;
            // Loop through all of the items in the combo box to see if the model's colour is there
            for (int i = 0, itemCount = getColourComboBox().getItemCount(); i < itemCount && !comboBoxContainsColour; i++) {
                Color colourFromComboBox = (Color)getColourComboBox().getItemAt(i);
                comboBoxContainsColour = colourFromModel.equals(colourFromComboBox);
            }
            // A colour found only in the model is appended permanently, so it stays selectable
            // when later items are shown.
            if ( !comboBoxContainsColour ) {
                // The model contains a new colour not previously in the combo box, so add it in
                getColourComboBox().addItem(colourFromModel);
            }
            // Update the selected colour to reflect the one in the model
            getColourComboBox().setSelectedItem(colourFromModel);
        } else {
            // The only keys handled are the three ILibraryItem keys; any other key is rejected.
            throw new IllegalArgumentException("Unknown key " + modelPropertyKey); //NOI18N
        }
    }


    /**
     * Validates the model property with the specified key.
     * @param modelPropertyKey a key for the model property being validated
     * @param validationResult an existing validation result to add any problems to,
     * or null if a new validation result should be created
     * @return a validation result for the specified property
     */
    protected ValidationResult validate(final String modelPropertyKey, ValidationResult validationResult) {
        if (validationResult == null) {
            validationResult = new ValidationResult();
        }

        // Name checks read the text field, not the item, so they reflect unsaved typing. All three
        // checks run, so one name can collect several errors.
        if (modelPropertyKey == "ILibraryItem.name") { //NOI18N
            // Make sure that a value has been entered
            if (getNameTextField().getText().length() == 0) {
                LibraryManagerValidationUtils.addBlankValidationError(validationResult, getNameTextFieldLabel().getText());
            }
            // Make sure the name is not a duplicate
            if (isDuplicateIgnoreCase(getExistingItemNames(), getNameTextField().getText())) {
                LibraryManagerValidationUtils.addDuplicateError(validationResult, getNameTextFieldLabel().getText());
            }
            // Make sure the value is not padded with white space
            if (StringUtils.hasLeadingOrTrailingWhitespace(getNameTextField().getText())) {
                LibraryManagerValidationUtils.addLeadingOrTrailingWhitespaceError(validationResult, getNameTextFieldLabel().getText());
            }
        } else if (modelPropertyKey == "ILibraryItem.comments") { //NOI18N
            // There is no validation to complete for Comments
        } else if (modelPropertyKey == "ILibraryItem.color") { //NOI18N
            // There is no validation to complete for Colours, since this must be a valid Color type
        } else {
            String msg = I18nHelper.getMessage(AbstractItemEditorPanel.class,
                "AbstractItemEditorPanel.UNKNOWN_KEY", new String [] {modelPropertyKey} );
            // Comments and colour add nothing; any other key is an error for the caller.
            throw new IllegalArgumentException(msg);
        }
        return validationResult;
    }

    /**
     * Checks if a String is a duplicate of an item in a collection of Strings, ignoring case.
     * @param items A collection of String to check for duplicates
     * @param itemToCheck The item to check for duplicates
     * @return true if the item is found to be a duplicate, false if not
     */
    private boolean isDuplicateIgnoreCase(List<String> items, String itemToCheck) {
        if (items != null) {
            // Both sides are upper-cased with the default locale. itemToCheck must be non-null,
            // and a null entry in the list throws NullPointerException.
            itemToCheck = itemToCheck.toUpperCase();
            Iterator<String> iter = items.iterator();
            while (iter.hasNext()) {
                String itemToTest = iter.next();
                if (itemToTest.toUpperCase().equals(itemToCheck)) {
                    return true;
                }
            }
        }
        // A null list, or one with no match, yields false.
        return false;
    }

    /**
     * Validates all of the components for which validation checks are required.
     * @param validationResult an existing validation result for all components (e.g., to check for duplicate names),
     * or null if a new validation result should be created
     * @return a validation result of any model-level problems with the current values in the UI (never null)
     * @throws  IllegalArgumentException if a component has an unknown model property key
     */
    protected ValidationResult validateAll(ValidationResult validationResult) {

        if (validationResult == null) {
            validationResult = new ValidationResult();
        }

        // Check all of the custom input components, but not the ValidationIconText component!
        Component[] components = getComponents();

        // Only direct children are scanned, unlike the view refresh, which recurses. A keyed
        // component nested inside a sub-panel is not counted by isValid.
        for (Component component : components) {
            if (component instanceof JComponent) {
                // Get the key of the model property for the component
                String modelPropertyKey = (String) ((JComponent) component).getClientProperty(MODEL_PROPERTY_KEY_KEY);

                // Check whether the key is valid
                if (modelPropertyKey != null) {
                    // Update the validation result for the specified component
                    validate(modelPropertyKey, validationResult);
                }
            }
        }
        // A passed-in result is filled and returned, so it may already hold earlier problems.
        return validationResult;
    }

    /**
     * Updates the specified components to reflect the new item properties, ignoring any view change events that
     * may occur.
     */
    protected void updateViewWhileIgnoringViewEvents() {

        Component[] components = getComponents();
        // Update the view for each component
        for (Component component : components) {
            // Components without a key are skipped, but their children are still visited.
            updateViewWhileIgnoringViewEvents(component);
        }
    }

    /**
     * Updates the view for the specified component to reflect the new library item properties, while ignoring any view change events.
     * @param component the component whose view to update
     */
    protected void updateViewWhileIgnoringViewEvents(Component component) {
        // Make sure that the component is a source of view change events
        if (!(component instanceof JComponent)) {
            // Plain AWT components have no client properties, so they are skipped along with their
            // children.
            return;
        }

        // Get the key of the model property for the component
        String modelPropertyKey = (String) ((JComponent) component).getClientProperty(MODEL_PROPERTY_KEY_KEY);
        // Make sure the model property key has been set
        if (modelPropertyKey == null) {
            // Nothing to do here
        } else {
            // Ignore change events while updating the view
            mItemPropertyChangeListenersEnabled = false;
            // Afterwards the flag is always true, whatever it held before this call.
            updateView(modelPropertyKey);
            mItemPropertyChangeListenersEnabled = true;
        }

        // If the component is a container, update the view for all of the child components
        if (component instanceof Container) {
            // The walk recurses so that fields inside nested panels are refreshed too.
            for (Component childComponent : ((Container) component).getComponents()) {
                updateViewWhileIgnoringViewEvents(childComponent);
            }
        }
    }

    /**
     * Gets grid bag constraints suitable for a label.
     * @param gridx the labels x-position in the grid
     * @param gridy the labels y-position in the grid
     * @return grid bag constraints suitable for a label
     */
    protected static final GridBagConstraints getLabelConstraints(int gridx, int gridy) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.anchor = GridBagConstraints.LINE_END;
        constraints.fill = GridBagConstraints.VERTICAL;
        // Rows after the first get 3 pixels above them; labels get 3 pixels before their field and
        // 5 pixels after a preceding column. For example, (2, 1) gives insets top 3, left 5, right
        // 3.
        constraints.insets.top = gridy == 0 ? 0 : 3;
        constraints.insets.right = 3;
        if (constraints.gridx != 0) {
            constraints.insets.left = 5;
        }
        return constraints;
    }

    /**
     * Gets grid bag constraints suitable for a text field.
     * @param gridx the text field x-position in the grid
     * @param gridy the text field y-position in the grid
     * @return grid bag constraints suitable for a text field
     */
    protected static final GridBagConstraints getTextFieldConstraints(int gridx, int gridy) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // This takes the spare horizontal space; labels have weight 0 and keep their preferred
        // width.
        constraints.weightx = 1;
        constraints.insets.top = gridy == 0 ? 0 : 3;
        return constraints;
    }

    /**
     * Gets grid bag constraints suitable for a text area.
     * @param gridx the text area x-position in the grid
     * @param gridy the text area y-position in the grid
     * @return grid bag constraints suitable for a text area
     * @see #getTextFieldConstraints(int, int)
     */
    protected static final GridBagConstraints getTextAreaConstraints(int gridx, int gridy) {
        GridBagConstraints constraints = getTextFieldConstraints(gridx, gridy);
        // The text area also takes spare vertical space, unlike the single-line field it is based
        // on.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        return constraints;
    }

    /**
     * Gets grid bag constraints suitable for a combo box.
     * @param gridx the combo box x-position in the grid
     * @param gridy the combo box y-position in the grid
     * @return grid bag constraints suitable for a combo box
     * @see #getTextFieldConstraints(int, int)
     */
    protected static final GridBagConstraints getComboBoxConstraints(int gridx, int gridy) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        // There is no weight, so the combo box fills only its cell and does not claim spare space.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = gridy == 0 ? 0 : 3;
        return constraints;
    }

    /**
     * Gets grid bag constraints suitable for a combo box that is used to edit a colour.
     * @param gridx the combo box x-position in the grid
     * @param gridy the combo box y-position in the grid
     * @return grid bag constraints suitable for a combo box
     * @see #getTextFieldConstraints(int, int)
     */
    protected static final GridBagConstraints getColourComboBoxConstraints(int gridx, int gridy) {
        GridBagConstraints constraints = getComboBoxConstraints(gridx, gridy);
        // LINE_START keeps the colour box at the leading edge of its cell.
        constraints.anchor = GridBagConstraints.LINE_START;
        return constraints;
    }

    /**
     * Gets grid bag constraints suitable for a filler.
     * @param gridx the filler x-position in the grid
     * @param gridy the filler y-position in the grid
     * @return grid bag constraints suitable for a filler
     */
    protected static final GridBagConstraints getFillerConstraints(int gridx, int gridy) {
        // The filler uses default constraints: no fill, no weight and no insets.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        return constraints;
    }

    /**
     * Extends the constraints to fill a specified gap.
     * @param constraints the constraints to extend
     * @param gridx the extended component's right-most point in the grid
     * @return the updated constraints
     */
    protected static final GridBagConstraints extendConstraints(GridBagConstraints constraints, int gridx) {
        // Span from the component's column up to and including the specified column
        constraints.gridwidth = gridx - constraints.gridx + 1;
        // A component at column 1 extended to column 3 gets a gridwidth of 3.
        return constraints;
    }
}
