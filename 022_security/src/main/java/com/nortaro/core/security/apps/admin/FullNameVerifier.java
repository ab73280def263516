/*
 * Checks the full name in a text field when Swing consults this InputVerifier. The name is
 * rejected, with a message shown to the user, if it is too short or lacks a space between first
 * and last name. isValidFullName holds the rules and signals failure by throwing; verify turns
 * that into false.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.CommonGuiUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class FullNameVerifier extends InputVerifier
{
    /**
     * Returning false keeps focus in the field. The component must be a JTextField, or the cast
     * throws.
     */
    public boolean verify(JComponent comp)
    {
        boolean isvalid = true;

        JTextField field = (JTextField)comp;
        String fullname = field.getText();
        try
        {
            isValidFullName(fullname);
        }
        catch(InvalidFullNameException ex)
        {
            isvalid = false;
            CommonGuiUtils.displayException(field, ex);
        }

        return isvalid;
    }

    /**
     * Rules apply in order to the trimmed text: "Al" fails on length, "Alice" fails for lack of a
     * space, and "Al B" passes.
     */
    static void isValidFullName(String fieldfullname) throws InvalidFullNameException
    {
        int minCharCount = 3;
        String trimmedFullName = fieldfullname.trim();
        if( trimmedFullName.length() < minCharCount )
        {
            throw new InvalidFullNameException("Full name has too few characters.");
        }
        int indexOfFirstSpace = trimmedFullName.indexOf(' ');

        if( indexOfFirstSpace == -1 )
        {
            throw new InvalidFullNameException("A space character must separate the first and last name.");
        }

        if( indexOfFirstSpace == trimmedFullName.length() - 1 )
        {
            throw new InvalidFullNameException("Full name requires last name.");

        }
    }
}
