/*
 * On each key release other than Tab, enables Save and copies the source text field's text into
 * the shared table under this field's key, where writeLines later reads it.
 */
package com.nortaro.core.coregui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTextField;

class EditPropertiesFileAdapter extends KeyAdapter
{
    private JButton m_save;
    private Hashtable m_table;
    private String m_key;
    EditPropertiesFileAdapter(Hashtable table, JButton save, String key)
    {
        m_table = table;
        m_save = save;
        m_key = key;
    }

    public void keyReleased (KeyEvent e)
    {
        if (e.getKeyChar()!='\t')
        {
            m_save.setEnabled(true);
            Object obj = e.getSource();
            JTextField tf = (JTextField)obj;
            String newvalue = tf.getText();
            m_table.put(m_key, newvalue);
        }
    }
}
