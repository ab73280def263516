package com.nortaro.core.print;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 *
 *  A super light weight verifier that just verifies the string it is passed is of type double or shows an error if the
 *  string is not of the correct type
 */
public class DoubleInputVerifierPrt extends InputVerifier {
    /**
     *  Constructor for the doubleInputVerifier object
     *
     */
    public DoubleInputVerifierPrt() {
    }

    /**
     *  Checks that the text field holds a double
     *
     *@param  c  The text field to check
     *@return    true if the text parses as a double
     */
    public boolean verify(JComponent c) {
        boolean valid = true;

        try {
            // The cast assumes the verifier is attached only to a JTextField. parseDouble trims
            // surrounding whitespace and throws on an empty string, so a blank field fails.
            Double.parseDouble(((JTextField) c).getText());
        } catch (NumberFormatException e) {
            // Returning false keeps focus in the field, so this dialog shows again on each attempt
            // to leave it.
            JOptionPane.showMessageDialog(PageSetupDlgPrt.m_frame,
                    "Input must be of type double", "Input Error",
                    JOptionPane.ERROR_MESSAGE);
            valid = false;
        }
        return valid;
    }
}
