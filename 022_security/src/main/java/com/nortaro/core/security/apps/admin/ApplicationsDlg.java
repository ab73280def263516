/*
 * Shows a modal "Applications" dialog whose content is a table of the cached applications, with a
 * Close button that disposes it.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.AbstractActionAPV;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog which allows setting and editing of application-specific values,
 * in particular <code>challengeAtStartup</code>.
 */
class ApplicationsDlg extends JDialog
{
  ApplicationsDlg(Frame parent, AbstractActionAPV action)
  {
    // Modal, so the call that shows the dialog blocks until it is closed.
    super(parent, "Applications", true);

    ApplicationsDlgPanel panel  = new ApplicationsDlgPanel(action);
    setContentPane(panel);

    final JPanel panelForButtons = new JPanel();
    // The button row is added at SOUTH, which relies on the panel using a BorderLayout.
    panel.add(panelForButtons, BorderLayout.SOUTH);

    final JButton close = new JButton("Close");
    panelForButtons.add(close);
    close.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent ae)
      {
          ApplicationsDlg.this.dispose();
      }});

    pack();
    // The fixed size replaces the size chosen by pack(), giving a 500 by 500 window.
    setSize(500, 500);
    setLocationRelativeTo(parent);

    // Closing from the title bar disposes the dialog, the same as the Close button.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

  }
}
