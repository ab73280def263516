package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Window;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * input verifier for fields where the user has typed in too much data.
 */
class AmcFieldLengthValidator extends InputVerifier
{
    /**
     * Largest accepted number of characters. Text of exactly this length passes.
     */
    private int m_maxlength;
    private String m_fieldName;
    
    /**
     * constructor.
     * 
     * @param fieldName name of field
     * @param maxlength max number of chars allowed
     */
    AmcFieldLengthValidator(String fieldName, int maxlength)
    {
        m_fieldName = fieldName;
        m_maxlength  = maxlength;
    }

    /**
     * verify the field input.
     *
     * @param input the component to verify
     *
     * @return true if verified; false otherwise
     */
    @Override
    public boolean verify(JComponent input)
    {
        boolean ret = true;
        // Components that are not text components always pass.
        if (input instanceof JTextComponent)
        {
            JTextComponent tc = (JTextComponent) input;
            // For example, with a maximum of 10, an 11-character value fails.
            if (tc.getText().length() > m_maxlength)
            {
                Window parent = CommonGuiUtils.getParentContainer(input);
                // The verifier is detached while the modal dialog takes focus so that focus change
                // does not re-run verify and open more dialogs. It is reattached afterwards.
                tc.setInputVerifier(null);
                JOptionPane.showMessageDialog(parent, "The field '" + m_fieldName + "' is too long.  Please make the length of this field " + m_maxlength + " chars or less and try again.", "Length error", JOptionPane.ERROR_MESSAGE);
                tc.setInputVerifier(this);
                // Returning false keeps focus in the field until it is shortened.
                ret = false;
            }
        }
        
        return ret;
    }

}
