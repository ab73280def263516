package com.nortaro.sds.platform.experimentworkflow.notification;

import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * The layout used for all GridBag layout dialogs.
 *
 */
@SuppressWarnings("serial")
public final class NotificationViewLayout extends GridBagLayout {

    // Constraints common to several labels in the layout. 
    public final GridBagConstraints questionConstraints = new GridBagConstraints(); 
    public final GridBagConstraints textFieldConstraints = new GridBagConstraints(); 
    public final GridBagConstraints textAreaConstraints = new GridBagConstraints(); 
    public final GridBagConstraints checkBoxConstraints = new GridBagConstraints(); 
    public final GridBagConstraints yesNoPanelConstraints = new GridBagConstraints(); 
    public final GridBagConstraints exampleConstraints = new GridBagConstraints();

    /** Creates new <code>GridBagLayout</code> with constraints for objects
     *  in the dialog. */
    public NotificationViewLayout() {
        super();
        initialiseConstraints();
    }

    protected void initialiseConstraints() {
        // define the common constraints
        final boolean isLeftToRight = SwingUtil.isLeftToRight();
        // Questions and components swap columns for right-to-left locales. Left to right,
        // questions go in column 0 and components in column 1. Right to left, it is the reverse.
        questionConstraints.gridx = (isLeftToRight) ? 0: 1;
        questionConstraints.fill = GridBagConstraints.HORIZONTAL; 
        questionConstraints.anchor = GridBagConstraints.PAGE_START; 
        questionConstraints.insets.top = 10; 
        textFieldConstraints.insets.top = textAreaConstraints.insets.top = 8;
        checkBoxConstraints.insets.top = 7;
        final int comptIdx = (isLeftToRight) ? 1: 0;
        // initialise x for the different compts
        exampleConstraints.gridx = yesNoPanelConstraints.gridx = checkBoxConstraints.gridx = textAreaConstraints.gridx = textFieldConstraints.gridx = comptIdx; 
        // initialise fill for the different compts
        exampleConstraints.fill = yesNoPanelConstraints.fill = checkBoxConstraints.fill = textAreaConstraints.fill = textFieldConstraints.fill = GridBagConstraints.BOTH; 
        // cells with a text area should grow vertically
        textAreaConstraints.weighty = 1.0;

        // define the common margins
        textAreaConstraints.insets.left = textFieldConstraints.insets.left = 9; 
        exampleConstraints.insets.left = 10; 
        checkBoxConstraints.insets.left = 5; 
        // The questions never get a weightx, so all extra width goes to the component column.
        yesNoPanelConstraints.weightx = checkBoxConstraints.weightx = textAreaConstraints.weightx = textFieldConstraints.weightx = 1.0; 
        textFieldConstraints.insets.right = textAreaConstraints.insets.right = checkBoxConstraints.insets.right = yesNoPanelConstraints.insets.right = 10;

        // initialise the grid beginning for all the constraints
        questionConstraints.gridy = yesNoPanelConstraints.gridy = checkBoxConstraints.gridy = textAreaConstraints.gridy = textFieldConstraints.gridy = 0;
    }

    /** Advance the constraints gridy for all constraints for the next line of content. */
    public final void nextLine() {
        // All row constraints move together so a question and its component share a row. Reusing
        // the same objects is fine because GridBagLayout copies constraints when a component is
        // added.
        questionConstraints.gridy++;
        textFieldConstraints.gridy++;
        textAreaConstraints.gridy++;
        checkBoxConstraints.gridy++;
        yesNoPanelConstraints.gridy++;
    }

}
