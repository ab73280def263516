package com.nortaro.core.apv.gui;

import java.awt.AWTEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 A menu bar that lets events through only when CheckFocusFirstAPV allows it.<br> <p>
 */
public class JMenuBarAPV extends JMenuBar
{
    protected void processEvent(AWTEvent e)
    {
        // Events rejected by CheckFocusFirstAPV are dropped for the whole bar.
        if (CheckFocusFirstAPV.processEvent(e))
        {
            super.processEvent(e);
        }
    }


    /**
     Inserts the menu at the first position holding a null menu (such as
     a glue component); if there is none, the menu is appended at the end.
     */
    public JMenu add(JMenu menu)
    {
        JMenu retval            = null;
        boolean wasInserted     = false;

        for (int ii = 0; ii < getMenuCount(); ii += 1)
        {
            // getMenu returns null for any child that is not a JMenu, such as glue, so the first
            // such slot becomes the insertion point.
            JMenu x = getMenu(ii);
            if (x == null)                                          // a null, like a glue?
            {
                retval = (JMenu)add(menu, ii);                      // yes - insert the menu here
                wasInserted = true;
                break;
            }
        }
        if (!wasInserted)                                           // if menu wasn't inserted...
        {
            retval = super.add(menu);                               // insert the menu at the end
        }
        return retval;
    }
}
