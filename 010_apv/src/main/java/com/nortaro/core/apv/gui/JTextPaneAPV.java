/*
 * A styled text pane that carries a help string and an optional status bar and passes incoming
 * events only when CheckFocusFirstAPV allows them. It holds no attribute or mediator; the help
 * string lives in one field that getHelp and getOneLineHelp both return.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class JTextPaneAPV
     extends JTextPane
    implements ICommonComponentAPV
{

  ////////////////////////////////////////////////////////////////
  // <-- All the constructors
  ////////////////////////////////////////////////////////////////

  public JTextPaneAPV()
  {
  }

  public JTextPaneAPV(String strHelpString)
  {
      // The single string is taken as help text, not as content.
      this(strHelpString, null);
  }

  public JTextPaneAPV(String strHelpString, ApvStatusBar statusBar)
  {
      setStatusBarImpl(statusBar);
      jbInit(strHelpString);
  }

  public JTextPaneAPV(StyledDocument doc)
  {
      this(doc, null);
  }
  
  public JTextPaneAPV(StyledDocument doc, String strHelpString)
  {
      this(strHelpString, null, doc);
  }

  public JTextPaneAPV(String strHelpString, ApvStatusBar statusBar,  StyledDocument doc)
  {
    // Installs the given styled document; help and status bar are then set as in the other
    // overloads.
    super(doc);
      setStatusBarImpl(statusBar);
      jbInit(strHelpString);
  }

  ////////////////////////////////////////////////////////////////
  // <-- past constructors
  ////////////////////////////////////////////////////////////////

  // <-- Statuses, help, ...
  /////////////////////////////////////////////////////////////////

  private void jbInit(String strHelpString )
  {
      // Only sets help and adds the shared focus adapter; the no-argument constructor skips this,
      // leaving help null and no focus listener added.
      setHelp(strHelpString);
    addFocusListener(FocusAdapterAPV.getInstance());
  }

  //  implementation of ICommonComponentAPV
  protected String m_strOneLineHelp;
    protected ApvStatusBar m_statusBar;

  public ApvStatusBar getStatusBarImpl()
    {
      return m_statusBar;
    }

    public void setStatusBarImpl(ApvStatusBar statusBar)
    {
      m_statusBar = statusBar;
    }

    public String getOneLineHelp()
  {
    return m_strOneLineHelp;
  }

  public String getHelp()
  {
    return m_strOneLineHelp;
  }

  public void setHelp(String str)
  {
    // Changes what both getHelp and getOneLineHelp return.
    m_strOneLineHelp = str;
  }

 // Events are only passed on when CheckFocusFirstAPV allows them.
  protected void processEvent(AWTEvent e)
  {
    if (CheckFocusFirstAPV.processEvent(e))
      super.processEvent(e);
  }
}
