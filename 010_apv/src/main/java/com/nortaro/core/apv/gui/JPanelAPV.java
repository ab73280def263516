package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.apv.presentation.ApvUtilities;
import com.nortaro.core.apv.presentation.comp.ApvStatusPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
    JPanelAPV extends javax.swing.JPanel to support additional abstractions:<br>
    1. Implements ICommonComponent so that a "status bar" component
    can display a help message.<br>
    2. Adds a one-line help description (tool tip) to the component.<br> <p>

 */
public class JPanelAPV extends JPanel implements ICommonComponentAPV, ApvStatusBar
{
    /*
        Constructors
     */
    public JPanelAPV()
    {
        // Field initializers have run by now, so jbInit can use the border layout, the default
        // status panel and the child panel.
        jbInit(null, null, null);
    }


    public JPanelAPV(String strHelpString)
    {
        this(strHelpString, null);
    }


    public JPanelAPV(String strHelpString, ApvStatusBar statusBar)
    {
        jbInit(null, strHelpString, statusBar);
    }


    public JPanelAPV(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
        jbInit(null, null, null);
    }


    public JPanelAPV(LayoutManager layout)
    {
        super(layout);
        jbInit(layout, null, null);
    }


    public JPanelAPV(LayoutManager layout, boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
        jbInit(layout, null, null);
    }


    public JPanelAPV(LayoutManager layout, boolean isDoubleBuffered,
        String strHelpString)
    {
        this(strHelpString, null, layout, isDoubleBuffered);
    }


    public JPanelAPV(String strHelpString, ApvStatusBar statusBar,
        LayoutManager layout, boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
        jbInit(layout, strHelpString, statusBar);
    }


    /*
        Abstraction methods
     */
    /*
        Initialize the container
     */
    protected void jbInit(LayoutManager layout, String strHelpString,
        ApvStatusBar statusBar)
    {
        m_layoutBorder.setVgap(2);                      // gap between status bar and child components
        m_layoutBorder.setHgap(0);
        // Calls the superclass directly because this class's setLayout sends every later call to
        // the child panel.
        super.setLayout(m_layoutBorder);                // from super
        setHelp(strHelpString);

        // A supplied status bar goes through setStatusBarImpl, which clears the display flag, so
        // only a panel built without one shows its own ApvStatusPanel at the bottom.
        if (statusBar != null)
        {
            setStatusBarImpl(statusBar);
        }

        if (getDisplayStatusBar())
        {
            // The cast assumes the status bar is a JComponent.
            super.add((JComponent)getStatusBarImpl(), BorderLayout.SOUTH);
            setStatusText(" ");
        }

        // The child panel fills the centre; add, remove and getLayout on this panel all act on it.
        super.add(getChildPanel(), BorderLayout.CENTER);
        if (layout != null)
        {
            // A layout given to the constructor ends up on the child panel; this panel keeps
            // m_layoutBorder.
            getChildPanel().setLayout(layout);                  // set the child panel
        }
    }


    public boolean getDisplayStatusBar()
    {
        // Finding a root status bar clears the flag for good; setDisplayStatusBar cannot set it
        // back while that root exists.
        if (ApvUtilities.getRootStatusBar(this) != null)
        {
            m_bDisplayStatusBar = false;
        }
        return m_bDisplayStatusBar;
    }


    public void setDisplayStatusBar(boolean displayStatusBar)
    {
        // only change state when it differs and no root status bar exists
        if (m_bDisplayStatusBar != displayStatusBar
            && ApvUtilities.getRootStatusBar(this) == null)
        {
            m_bDisplayStatusBar = displayStatusBar;
            // A status bar that is not a JComponent is never added or removed, though the flag
            // still changes.
            if (getStatusBarImpl() != null
                && getStatusBarImpl() instanceof JComponent)
            {
                if (m_bDisplayStatusBar)                    // show the status bar at the bottom?
                {
                    super.add((JComponent)getStatusBarImpl(), BorderLayout.SOUTH);
                }
                else
                {
                    removeStatusBar();
                }
            }
        }
    }


    protected void removeStatusBar()
    {
        // Uses super.remove because this class's remove(int) acts on the child panel. The scan
        // runs from last to first and removes only the first match.
        Component[] component   = getComponents();
        int ii                  = getComponents().length;

        while (--ii >= 0)
        {
            if (component[ii] == getStatusBarImpl())        // found the status bar?
            {
                super.remove(ii);                           // remove it
                return;
            }
        }
    }


    /*
        Member elements
     */
    protected static boolean        m_bLayoutInit           = false;
    protected boolean               m_bDisplayStatusBar     = true;
    protected BorderLayout          m_layoutBorder          = new BorderLayout();
    protected ApvStatusBar          m_statusBar             = new ApvStatusPanel();
    protected String                m_strOneLineHelp;
    protected JPanel                m_childPanel            = new JPanel(); // the JPanel containing any components for the caller


    /*
        Property methods
     */
    public ApvStatusBar getStatusBarImpl()
    {
        return m_statusBar;
    }


    public void setStatusBarImpl(ApvStatusBar statusBar)
    {
        // The order matters: hiding first removes the current bar from the layout, while assigning
        // first would make removeStatusBar search for the new bar instead.
        setDisplayStatusBar(false);                         // hide this panel's own status bar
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


    /** Set the "status bar" text. */
    public void setStatusText(String text)
    {
        // With no status bar the text is dropped.
        if (getStatusBarImpl() != null)
        {
            getStatusBarImpl().setStatusText(text);
        }
    }


    public JPanel getChildPanel()
    {
        return m_childPanel;
    }


    public void setChildPanel(JPanel panel)
    {
        if (panel == null)
        {
            throw new NullPointerException();
        }
        // Components of the old child panel are not carried over to the new one.
        super.remove(m_childPanel);
        m_childPanel = panel;
        super.add(m_childPanel, BorderLayout.CENTER);
    }


    /*
       Property methods
       Keep the child component state in sync with this JPanelAPV
     */
    public void setForeground(Color fg)
    {
        super.setForeground(fg);
        // Overridden setters can run from JPanel's own constructor, before field initializers,
        // while m_childPanel is still null.
        if (getChildPanel() != null)
        {
            getChildPanel().setForeground(fg);
        }
    }


    /** Keep the child component state in sync with this JPanelAPV */
    public void setBackground(Color bg)
    {
        super.setBackground(bg);
        if (getChildPanel() != null)
        {
            getChildPanel().setBackground(bg);
        }
    }


    /** Keep the child component state in sync with this JPanelAPV */
    public void setFont(Font font)
    {
        // Once the child panel exists, only it gets the font; this panel keeps its own.
        if (getChildPanel() == null)
        {
            super.setFont(font);
        }
        else
        {
            getChildPanel().setFont(font);
        }
    }


    /** Keep the child component state in sync with this JPanelAPV */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (getChildPanel() != null)
        {
            getChildPanel().setEnabled(enabled);
        }
    }


    /** Keep the child component state in sync with this JPanelAPV */
    public void setOpaque(boolean isOpaque)
    {
        super.setOpaque(isOpaque);
        if (getChildPanel() != null)
        {
            getChildPanel().setOpaque(isOpaque);
        }
    }


    /** Keep the child component state in sync with this JPanelAPV */
    public void setDoubleBuffered(boolean aFlag)
    {
        super.setDoubleBuffered(aFlag);
        if (getChildPanel() != null)
        {
            getChildPanel().setDoubleBuffered(aFlag);
        }
    }


    /*
        add(Component comp) methods
        All component are added to child panel
     */
    /**
     Propagate the current status bar to the component.  Important,
     set statusbar on collections before populating them.
     */
    protected void setCompStatusBar(Component comp)
    {
        if (comp instanceof ICommonComponentAPV)
        {
            ICommonComponentAPV common = (ICommonComponentAPV)comp;
            if (common instanceof JPanelAPV)            // always set the status bar on JPanelAPV
            {
                // Passes this panel rather than its status bar, so text goes through setStatusText
                // and follows later changes to this panel's bar; the nested panel's own bar is
                // hidden by its setStatusBarImpl.
                common.setStatusBarImpl(this);
            }
            else if (common.getStatusBarImpl() == null)
            {
                common.setStatusBarImpl(this);
            }
        }
    }


    public Component add(Component comp)
    {
        setCompStatusBar(comp);
        return getChildPanel().add(comp);
    }


    public Component add(String name, Component comp)
    {
        setCompStatusBar(comp);
        return getChildPanel().add(name, comp);
    }


    public Component add(Component comp, int index)
    {
        setCompStatusBar(comp);
        return getChildPanel().add(comp, index);
    }


    public void add(Component comp, Object constraints)
    {
        setCompStatusBar(comp);
        getChildPanel().add(comp, constraints);
    }


    public void add(Component comp, Object constraints, int index)
    {
        setCompStatusBar(comp);
        getChildPanel().add(comp, constraints, index);
    }


    public void remove(int index)
    {
        // The index counts the child panel's components, not the status bar or the child panel
        // itself.
        getChildPanel().remove(index);
    }


    public void remove(Component comp)
    {
        getChildPanel().remove(comp);
    }


    public void removeAll()
    {
        getChildPanel().removeAll();
    }


    public LayoutManager getLayout()
    {
        return getChildPanel().getLayout();
    }


    public void setLayout(LayoutManager mgr)
    {
        // JPanel's constructor always calls setLayout while this panel has no layout yet, so that
        // first call lands on this panel; every later call targets the child panel.
        if (super.getLayout() == null)
        {
            super.setLayout(mgr);
        }
        else
        {
            getChildPanel().setLayout(mgr);
        }
    }


    /**
     * On the first validation, propagate the status bar to all
     * descendant components.
     */
    private boolean hasBeenValidated = false;
    public void validate()
    {
        super.validate();                                               // finish all initialization before adjusting the status bar

        // Runs once per instance; components added later get their status bar only through add().
        if (!hasBeenValidated)
        {
            hasBeenValidated = true;
            java.awt.Component comp;
            int count = this.getComponentCount();
            for (int ii = 0; ii < count; ii += 1)
            {
                comp = this.getComponent(ii);
                // A JPanelAPV is a JPanel, so nested JPanelAPV instances are descended into here
                // rather than re-pointed by setCompStatusBar.
                if (comp instanceof JPanel)
                {
                    doPanel((JPanel)comp);
                }
                else
                {
                    setCompStatusBar(comp);
                }
            }
        }
    }


    /**
     * Recurses only into JPanels; other containers get setCompStatusBar, but their children are
     * not visited.
     */
    public void doPanel(JPanel panel)
    {
        java.awt.Component comp;
        int count = panel.getComponentCount();
        for (int ii = 0; ii < count; ii += 1)
        {
            comp = panel.getComponent(ii);
            if (comp instanceof JPanel)
            {
                doPanel((JPanel)comp);
            }
            else
            {
                setCompStatusBar(comp);
            }
        }
    }
}
