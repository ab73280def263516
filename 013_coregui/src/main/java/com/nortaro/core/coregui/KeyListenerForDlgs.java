/*
 * Gives dialogs keyboard shortcuts: Enter clicks the OK button and Escape clicks Cancel, through
 * doClick, so the buttons' own action listeners run. The three-argument constructor registers the
 * listener on every JComponent nested anywhere in the container; components added later are not
 * covered.
 */
package com.nortaro.core.coregui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class KeyListenerForDlgs implements KeyListener
{
	private JButton m_btnOK;
	private JButton m_btnCancel;
	
	/**
	 * Registers on no component; the caller has to add this listener itself.
	 */
	public KeyListenerForDlgs(JButton btnOK, JButton btnCancel)
	{
		this(null, btnOK, btnCancel);
	}
	
	public KeyListenerForDlgs(Container container, JButton btnOK, JButton btnCancel)
	{
		m_btnOK = btnOK;
		m_btnCancel = btnCancel;
		addListenerToAllChildren(container);
	}	
	
	private void addListenerToAllChildren(Container container) 
	{
		if (container != null)
		{
			for(int ii=0; ii<container.getComponentCount(); ii++)
			{
				Component comp = container.getComponent(ii);
				if(comp instanceof JComponent)
				{
			       	((JComponent)comp).addKeyListener(this);
			    }
				if (comp instanceof Container)
				{
					Container c = (Container)comp;
					addListenerToAllChildren(c);				
				}
		    }			
		}
	}

	public void keyTyped(KeyEvent e)
   	{}

   	public void keyPressed(KeyEvent e)
   	{}

	public void keyReleased(KeyEvent e)
	{
		if(e.getKeyChar() == KeyEvent.VK_ENTER && m_btnOK != null)
		{
			m_btnOK.doClick();
		}
		else if (e.getKeyChar() == KeyEvent.VK_ESCAPE && m_btnCancel != null)
		{
			m_btnCancel.doClick();
		}
	}
}
