package com.nortaro.core.print;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 *  A super light weight verifier that just verifies the string it is passed is of type int or shows an error if the string
 *  is not of the correct type
 */
class IntInputVerifierPrt
         extends InputVerifier {

    /**
     *  Checks that the text field holds an int
     *
     *@param  c  The text field to check
     *@return    true if the text parses as an int
     */
    public boolean verify(JComponent c) {
        boolean valid = true;

        try {
            // parseInt rejects blanks, surrounding spaces, decimals and values outside the int
            // range. The cast assumes a JTextField.
            Integer.parseInt(((JTextField) c).getText());
        } catch (NumberFormatException e) {
            // Returning false keeps focus in the field. The dialog is parented to the static frame
            // of the page setup dialog.
            JOptionPane.showMessageDialog(PageSetupDlgPrt.m_frame,
                    "Input must be of type int", "Input Error",
                    JOptionPane.ERROR_MESSAGE);
            valid = false;
        }
        return valid;
    }
}
