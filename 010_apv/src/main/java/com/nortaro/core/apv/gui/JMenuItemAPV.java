package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 JMenuItemAPV extends javax.swing.JMenuItem to support additional abstractions:<br>
 1. Component selection is done using the mouse or focus traversal.<br>
 2. Adds a one-line help description (tool tip) to a control, shown in the
    status bar while the mouse is over the item.<br> <p>
 
 @see javax.swing.JMenuItem
 */
public class JMenuItemAPV extends JMenuItem implements ICommonComponentAPV
{
    protected String        m_strOneLineHelp;       // text associated with this component
    protected ApvStatusBar  m_statusBar;            // status bar to write string to


    /*
        Constructors
     */
    /** Create a JMenuItemAPV; same as javax.swing.JMenuItem. */
    public JMenuItemAPV()
    { }


    /**
     Create a JMenuItemAPV - same as javax.swing.JMenuItem.
     @param strHelpString       Text that describes and tells how to
                                  use this menu item; "tool tip text" for
                                  this control.
     @param statusBar           The "status bar" component used to display the "tool tip
                                  text" communicating the help message.
     */
    public JMenuItemAPV(String strHelpString, ApvStatusBar statusBar)
    {
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /** Equivalent to this.JMenuItemAPV(a, null). */
    public JMenuItemAPV(Action a)
    {
        // A bare null selects the (Action, String) overload, so the item gets no help text and no
        // status bar.
        this(a, null);
    }


    /** Equivalent to this.JMenuItemAPV(strHelpString, null, a). */
    public JMenuItemAPV(Action a, String strHelpString)
    {
        this(strHelpString, null, a);
    }


    /** Equivalent to javax.swing.JMenuItem.    */
    public JMenuItemAPV(String strHelpString, ApvStatusBar statusBar, Action a)
    {
        super(a);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /** Equivalent to this.JMenuItemAPV(icon, null). */
    public JMenuItemAPV(Icon icon)
    {
        this(icon, (String)null);
    }


    /** Equivalent to this.JMenuItemAPV(strHelpString, null, icon). */
    public JMenuItemAPV(Icon icon, String strHelpString)
    {
        this(strHelpString, null, icon);
    }


    /** Equivalent to javax.swing.JMenuItem.    */
    public JMenuItemAPV(String strHelpString, ApvStatusBar statusBar, Icon icon)
    {
        super(icon);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /** Equivalent to this.JMenuItemAPV(text, (String)null). */
    public JMenuItemAPV(String text)
    {
        // The cast is required: with a bare null, the (String, String) and (String, ApvStatusBar)
        // constructors would be ambiguous.
        this(text, (String)null);
    }


    /** Equivalent to this.JMenuItemAPV(strHelpString, (ApvStatusBar)null, text). */
    public JMenuItemAPV(String text, String strHelpString)
    {
        // The cast is required: a bare null would match both the ApvStatusBar and the Icon
        // three-argument constructors.
        this(strHelpString, (ApvStatusBar)null, text);
    }


    /** Equivalent to javax.swing.JMenuItem.    */
    public JMenuItemAPV(String strHelpString, ApvStatusBar statusBar,
        String text)
    {
        super(text);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /** Equivalent to this.JMenuItemAPV(text, icon, null). */
    public JMenuItemAPV(String text, Icon icon)
    {
        this(text, icon, null);
    }


    /** Equivalent to this.JMenuItemAPV(strHelpString, null, text, icon). */
    public JMenuItemAPV(String text, Icon icon, String strHelpString)
    {
        this(strHelpString, null, text, icon);
    }


    /** Equivalent to javax.swing.JMenuItem.    */
    public JMenuItemAPV(String strHelpString, ApvStatusBar statusBar,
        String text, Icon icon)
    {
        super(text, icon);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /** Equivalent to this.JMenuItemAPV(text, mnemonic, null). */
    public JMenuItemAPV(String text, int mnemonic)
    {
        // Resolves to the (String, int, String) constructor; the mnemonic goes straight to
        // JMenuItem.
        this(text, mnemonic, null);
    }


    /** Equivalent to this.JMenuItemAPV(strHelpString, null, text, mnemonic). */
    public JMenuItemAPV(String text, int mnemonic, String strHelpString)
    {
        this(strHelpString, null, text, mnemonic);
    }


    /** Equivalent to javax.swing.JMenuItem.    */
    public JMenuItemAPV(String strHelpString, ApvStatusBar statusBar,
        String text, int mnemonic)
    {
        super(text, mnemonic);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /*
        Abstraction methods
     */
    /**
     * Abstraction method for the constructors to use.
     * @param strHelpString Text that describes and tells how to
               use this control; "tool tip text" for this control.
     */
    private void jbInit(String strHelpString)
    {
        // Unlike JMenuAPV, no focus listener is registered here.
        setHelp(strHelpString);
    }


    /*
        Property methods
     */
    public ApvStatusBar getStatusBarImpl()
    {
        return m_statusBar;
    }


    /**
     * Only sets this item's bar; with a null bar, processEvent skips the help text.
     */
    public void setStatusBarImpl(ApvStatusBar statusBar)
    {
        m_statusBar = statusBar;
    }


    /** Return the one-line help text of this component. */
    public String getOneLineHelp()
    {
        return m_strOneLineHelp;
    }


    public String getHelp()
    {
        return m_strOneLineHelp;
    }


    public void setHelp(String helpText)
    {
        m_strOneLineHelp = helpText;
    }


    /*
        Event methods
     */
    protected void processEvent(AWTEvent e)
    {
        // The status text is updated before the focus check, so the help appears and clears even
        // for events that CheckFocusFirstAPV then stops.
        if (m_statusBar != null)
        {
            if (e.getID() == MouseEvent.MOUSE_ENTERED)
            {
                // Null help text is passed on unchanged.
                m_statusBar.setStatusText(getOneLineHelp());
            }
            else if (e.getID() == MouseEvent.MOUSE_EXITED)
            {
                m_statusBar.setStatusText(" ");
            }
        }
		if (CheckFocusFirstAPV.processEvent(e))
		{
			super.processEvent(e);
		}
    }
}
