/*
 * A modal dialog that asks the user to retype a password and compares it with the one passed at
 * construction. OK closes the dialog and sets the result flag only when the two strings are equal;
 * a mismatch shows an error and leaves the dialog open for another try. Cancel closes it with the
 * flag still false, which didUserChangePswd then reports. Enter and Escape trigger OK and Cancel
 * through KeyListenerForDlgs.
 */
package com.nortaro.core.coregui;

import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JPanelAPV;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

class PasswordVerifyDlg extends JDialog
{
	protected JPasswordField m_txtRetypedPswd;
	protected String m_strOriginalPswd;
	protected JButtonAPV m_btnOK = new JButtonAPV();
	protected JButtonAPV m_btnCancel = new JButtonAPV();
	/**
	 * Stays false unless OK finds a match, so closing by Cancel or Escape reports no change.
	 */
	protected boolean m_bRetval = false;

	/*
	 * private constructor for this class.
	 */ 
    private PasswordVerifyDlg(String strOriginalPswd)
    {
        super((Frame)null, "Password", true);
     	m_strOriginalPswd = strOriginalPswd;
        try
        {
            jbInit();
        	pack();
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    
	/*------------------------------------------------------------------------------
	  Component initialization
	------------------------------------------------------------------------------*/    
    void jbInit() throws Exception
    {
        m_btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOK_actionPerformed(e);
            }
        });

        m_btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });

        JPanelAPV panelParent = new JPanelAPV();
        JPanelAPV panel1 = new JPanelAPV();
        JLabel jLabel1 = new JLabel("Reenter Password");
        m_txtRetypedPswd = new JPasswordField();
        m_txtRetypedPswd.setColumns(30);
        m_txtRetypedPswd.setName("Password");

        panel1.setLayout(new GridBagLayout());
        // Rows 1 and 2 in one column stack the label above the 30-column password field.
        panel1.add(jLabel1,
        	new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(m_txtRetypedPswd,
        	new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel1.setBorder(new EmptyBorder(20,20,20,20));

        JPanelAPV panel2 = new JPanelAPV();
        m_btnOK.setText("OK");
        m_btnOK.setName("OK");
        m_btnCancel.setText("Cancel");
        m_btnCancel.setName("Cancel");

        panel2.setLayout(new FlowLayout());
        panel2.add(m_btnOK, null);
        panel2.add(m_btnCancel, null);

		panelParent.setLayout(new BorderLayout());
		panelParent.add(panel1, BorderLayout.CENTER);
		panelParent.add(panel2, BorderLayout.SOUTH);

        getContentPane().add(panelParent);
        // KeyListenerForDlgs registers itself on every component inside the dialog, and the dialog
        // also gets it directly, so Enter and Escape work wherever focus is.
        addKeyListener(new KeyListenerForDlgs(this, m_btnOK, m_btnCancel));

		// Packs before centering because the size is needed. A dialog 400 pixels wide on a
		// 1920-pixel screen lands at x = (1920-400)/2 = 760.
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width-getSize().width)/2,(screenSize.height-getSize().height)/2);
    }

    public boolean didUserChangePswd()
    {
    	return m_bRetval;
    }

    private void btnOK_actionPerformed(ActionEvent e)
    {
    	// getPassword returns characters, so they are turned into a String; equals then requires
    	// an exact, case-sensitive match.
    	String strRetypedPswd = new String(m_txtRetypedPswd.getPassword());
    	if(m_strOriginalPswd.equals(strRetypedPswd))
    	{
    		m_bRetval = true;
    		dispose();
    	}
    	else
    	{
    		// Password mismatch, don't kill the dialog
    		JOptionPane.showMessageDialog(this, "Bad Password", "Password", JOptionPane.ERROR_MESSAGE);
    	}
    }

    private void btnCancel_actionPerformed(ActionEvent e)
    {    
    	dispose();
    }
}
