package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 JMenuAPV extends javax.swing.JMenu to support additional abstractions:<br>
 1. Component selection is done using the mouse or focus traversal.<br>
 2. Adds a one-line help description (tool tip) to a control.<br>
 3. Propagates its status bar to the components added to it.<br> <p>
 *
 *@see         javax.swing.JMenu
 */
public class JMenuAPV extends JMenu implements ICommonComponentAPV
{
    protected String        m_strOneLineHelp;       // text associated with this component
    protected ApvStatusBar  m_statusBar;            // status bar to write string to


    /*
        Constructors
     */
    /** Create a JMenuAPV; same as javax.swing.JMenu. */
    public JMenuAPV()
    { }


    /**
     Create a JMenuAPV - same as javax.swing.JMenu; see jbInit().
     @param strHelpString Text that describes and tells how to
               use this control; "tool tip text" for this control.
     @param statusBar   The "status bar" component used to display the "tool tip
                          text" communicating the help message.
     */
    public JMenuAPV(String strHelpString, ApvStatusBar statusBar)
    {
        // Unlike the no-argument constructor, every constructor that calls jbInit also registers
        // the focus listener and help text.
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /** Equivalent to this.JMenuAPV(action, null). */
    public JMenuAPV(Action action)
    {
        // A bare null picks the (Action, String) overload, so the menu gets no help text and no
        // status bar.
        this(action, null);
    }


    /** Equivalent to this.JMenuAPV(strHelpString, null, action). */
    public JMenuAPV(Action action, String strHelpString)
    {
        // Help text comes first here; the null status bar can be filled later by a container's
        // setCompStatusBar.
        this(strHelpString, null, action);
    }


    /** Equivalent to javax.swing.JMenu.    */
    public JMenuAPV(String strHelpString, ApvStatusBar statusBar,
        Action action)
    {
        super(action);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /** Equivalent to this.JMenuAPV(text, null). */
    public JMenuAPV(String text)
    {
        // The cast is required: with a bare null, the (String, String) and (String, ApvStatusBar)
        // constructors would be ambiguous.
        this(text, (String)null);
    }


    /** Equivalent to this.JMenuAPV(strHelpString, null, text). */
    public JMenuAPV(String text, String strHelpString)
    {
        this(strHelpString, null, text);
    }


    /** Equivalent to javax.swing.JMenu.    */
    public JMenuAPV(String strHelpString, ApvStatusBar statusBar, String text)
    {
        super(text);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString);
    }


    /** Equivalent to this.JMenuAPV(text, tearOff, null). */
    public JMenuAPV(String text, boolean tearOff)
    {
        this(text, tearOff, null);
    }


    /** Equivalent to this.JMenuAPV(strHelpString, null, text, tearOff). */
    public JMenuAPV(String text, boolean tearOff, String strHelpString)
    {
        this(strHelpString, null, text, tearOff);
    }


    /** Equivalent to javax.swing.JMenu.    */
    public JMenuAPV(String strHelpString, ApvStatusBar statusBar,
        String text, boolean tearOff)
    {
        super(text, tearOff);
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
        setHelp(strHelpString);
        // Only constructors call this, so the focus listener is added once per menu.
        addFocusListener(FocusAdapterAPV.getInstance());
    }


    /**
     * Returns the new menu item created with the specified values.  The menu
     * item is also added at the end of the menu.
     */
    public JMenuItemAPV add(String strHelpString, ApvStatusBar statusBar,
        Action action)
    {
        JMenuItemAPV mi = createMenuItemFromAction(strHelpString, statusBar,
                action);
        // setAction also re-applies the action's own properties and keeps the item in step with
        // later changes to the action, such as its enabled state.
        mi.setAction(action);
        // Resolves to add(JMenuItem) below, which hands this menu's status bar to the item only
        // when the item has none.
        add(mi);
        return mi;
    }


    /**
     * Returns the new menu item created with the specified values.  The menu
     * item is also added at the end of the menu.
     */
    public JMenuItemAPV add(AbstractActionAPV action)
    {
        // Help text and status bar are both taken from the action.
        return add(action.getHelpText(), action.getStatusBar(), action);
    }


    /** Create a JMenuItemAPV from an <code>Action</code>. */
    protected JMenuItemAPV createMenuItemFromAction(String strHelpString,
        ApvStatusBar statusBar, Action action)
    {
        // NAME must hold a String and SMALL_ICON an Icon or the casts throw; a missing value gives
        // null text or no icon.
        String strName          = (String)action.getValue(Action.NAME);
        Icon icon               = (Icon)action.getValue(Action.SMALL_ICON);

        JMenuItemAPV mi = new JMenuItemAPV(strHelpString, statusBar);
        mi.setText(strName);
        mi.setIcon(icon);
        mi.setHorizontalTextPosition(SwingConstants.RIGHT);
        mi.setVerticalTextPosition(SwingConstants.CENTER);
        // Copies the action's enabled state as of this call.
        mi.setEnabled(action.isEnabled());

        return mi;
    }


    /*
        Property methods
     */
    public ApvStatusBar getStatusBarImpl()
    {
        return m_statusBar;
    }


    /**
     * Does not reach items already added; only items added afterwards pick up the new status bar.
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
        // An event rejected by CheckFocusFirstAPV never reaches Swing's handling for this menu.
        if (CheckFocusFirstAPV.processEvent(e))
        {
            super.processEvent(e);
        }
    }


    /*
        add(Component comp) methods
     */
    protected void setCompStatusBar(Component comp)
    {
        if (comp instanceof ICommonComponentAPV)
        {
            ICommonComponentAPV common = (ICommonComponentAPV)comp;
            // An item's existing status bar is kept; only a null one is filled, and with this
            // menu's own bar, which may itself be null.
            if (common.getStatusBarImpl() == null)
            {
                common.setStatusBarImpl(getStatusBarImpl());
            }
        }
    }


    public Component add(Component comp)
    {
        // The status bar is assigned before the component is added.
        setCompStatusBar(comp);
        return super.add(comp);
    }


    public Component add(Component comp, int index)
    {
        setCompStatusBar(comp);
        return super.add(comp, index);
    }


    public JMenuItem add(JMenuItem menuItem)
    {
        setCompStatusBar(menuItem);
        return super.add(menuItem);
    }
}
