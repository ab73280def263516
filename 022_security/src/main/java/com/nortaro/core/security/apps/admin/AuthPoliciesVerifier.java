/*
 * Checks that a text field holds a whole number no smaller than a fixed minimum, as a Swing input
 * verifier. On a bad value it shows a modal error dialog and returns false, which by default keeps
 * the focus in the field.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Component;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class AuthPoliciesVerifier extends InputVerifier
{
    /**
     * This is an inclusive lower bound: with 5, typing 5 passes and typing 4 is rejected.
     */
    int m_minvalue;
    
    AuthPoliciesVerifier(int minvalue)
    {
        m_minvalue = minvalue;
    }
    
    public boolean verify(JComponent input)
    {
        boolean ret = true;
        Component parent = CommonGuiUtils.getParentContainer(input);
        JTextField tf = (JTextField)input;
        String value = tf.getText();
        
        try {
            // Empty text, spaces, a decimal point or letters make parsing throw, and that goes to
            // the NumberFormatException branch below.
            Integer val = new Integer(value);
            if (val.intValue() < m_minvalue) {
                JOptionPane pane = new JOptionPane();
                pane.setMessage("The value you typed cannot be less than " + m_minvalue +
                                ".  Please increase the value and try again.");
                pane.setMessageType(JOptionPane.ERROR_MESSAGE);
                JDialog dlg = pane.createDialog(parent, "Value Too Small");
                // The dialog from createDialog is modal, so verification waits here until the user
                // dismisses it.
                dlg.show();

                ret = false;
            }
        }
        catch (NumberFormatException ex) {
            JOptionPane pane = new JOptionPane();
            pane.setMessage(ex.getMessage());
            pane.setMessageType(JOptionPane.ERROR_MESSAGE);
            JDialog dlg = pane.createDialog(parent, "Number Format Exception");
            dlg.show();

            ret = false;
        }
        catch (Throwable ex) {
            // Any other failure is reported through the shared helper and also rejects the value.
            CommonGuiUtils.displayException(tf, ex);
            ret = false;
        }
        
        return ret;
    }
}
