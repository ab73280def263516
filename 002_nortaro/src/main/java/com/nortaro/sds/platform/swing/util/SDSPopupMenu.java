package com.nortaro.sds.platform.swing.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuListener;

/**
 * A simple popup menu implementation. The user may add menu items with the name assigned to the menu items via setName(). Once
 * an action is performed on a menu item, the action event sent to the action listeners comes from the menu item carrying
 * the name used to add it. This makes the event source more readable.
 */
public class SDSPopupMenu
        extends MouseAdapter
        implements ActionListener
{
    /**
     * These listeners receive the menu items' action events unchanged, so the source is the item
     * carrying the given name.
     */
    private final EventListenerList mEventListeners = new EventListenerList();
    private final JPopupMenu mPopupMenu = new JPopupMenu();
    /**
     * This tracks items only, not separators, so its indexes differ from component indexes in the
     * popup.
     */
    private final List<JMenuItem> mMenuItems = new ArrayList<JMenuItem>();

    // ////////////////////////////////////////////////////////////////////////
    // Public API

    /**
     * Add the specified action event listener to this popup menu. Events cannot be fired until this menu is visible.
     * 
     * @param al The action listener.
     */
    public void addActionListener(ActionListener al)
    {
        mEventListeners.add(ActionListener.class, al);
    }


    /**
     * Add a menu item to the popup menu.
     * 
     * @param menuItemName This name will be used for the action event's event source.
     * @param mi The menu item to add.
     */
    public void addMenuItem(String menuItemName, JMenuItem mi)
    {
        // Adding the same item twice is ignored, and its name is not changed.
        if (!mMenuItems.contains(mi))
        {
            mi.setName(menuItemName);
            mi.addActionListener(this);
            mPopupMenu.add(mi);
            mMenuItems.add(mi);
        }
    }


    /**
     * Add a menu item to the popup menu. This may be better than using addMenuItem(String, JMenuItem) because this menu item
     * can be enabled/disabled by calling setEnabled() on this action object. This will affect the menu item.
     * 
     * @param menuItemName This name will be used for the action event's event source.
     * @param a The action. The enabled/disabled property of the action may change during the lifetime of the menu item.
     */
    public void addMenuItem(String menuItemName, Action a)
    {
        // Each call makes a new item, so the same action added twice gives two items. findMenuItem
        // returns the earlier one.
        JMenuItem mi = new JMenuItem(a);
        addMenuItem(menuItemName, mi);
    }


    public void addSeparator()
    {
        mPopupMenu.addSeparator();
    }


    /**
     * Find the first menu item in this popup menu that uses the given action.
     * 
     * @param a The action.
     * 
     * @return Null or the found menu item.
     */
    public JMenuItem findMenuItem(Action a)
    {
        Iterator it = mMenuItems.iterator();

        while (it.hasNext())
        {
            JMenuItem mi = (JMenuItem)it.next();

            // The action must not be null. Items added without an action never match.
            if (a.equals(mi.getAction()))
            {
                return mi;
            }
        }

        return null;
    }


    public EventListener[] getActionListeners()
    {
        return mEventListeners.getListeners(ActionListener.class);
    }


    public JMenuItem getMenuItem(int index)
    {
        return mMenuItems.get(index);
    }


    public int getMenuItemCount()
    {
        return mMenuItems.size();
    }


    /**
     * @return the popup menu's popup menu listeners.
     */
    public PopupMenuListener[] getPopupMenuListeners()
    {
        return mPopupMenu.getPopupMenuListeners();
    }


    public void addPopupMenuListener(PopupMenuListener l)
    {
        mPopupMenu.addPopupMenuListener(l);
    }


    public void removeActionListener(ActionListener al)
    {
        mEventListeners.remove(ActionListener.class, al);
    }


    public void removeAllMenuItems()
    {
        // Detached so removed items no longer forward events here.
        Iterator it = mMenuItems.iterator();

        while (it.hasNext())
        {
            JMenuItem mi = (JMenuItem)it.next();
            mi.removeActionListener(this);
        }

        // This also removes separators.
        mPopupMenu.removeAll();
        mMenuItems.clear();
    }


    /**
     * Remove a menu item from the popup menu.
     * 
     * @param mi The menu item to remove.
     */
    public void removeMenuItem(JMenuItem mi)
    {
        if (mMenuItems.contains(mi))
        {
            mi.removeActionListener(this);
            mPopupMenu.remove(mi);
            mMenuItems.remove(mi);
        }
    }


    /**
     * Remove a menu item from the popup menu.
     * 
     * @param a We will remove the first menu item found for this action.
     */
    public void removeMenuItem(Action a)
    {
        JMenuItem mi = findMenuItem(a);

        if (mi != null)
        {
            removeMenuItem(mi);
        }
    }


    public void removePopupMenuListener(PopupMenuListener l)
    {
        mPopupMenu.removePopupMenuListener(l);
    }


    public void setName(String name)
    {
        mPopupMenu.setName(name);
    }


    // /////////////////////////////////////////////////////////////////
    // Event Handlers

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Iterates over a copy, so listeners may add or remove listeners while being notified.
        EventListener[] listeners = getActionListeners();

        for (int i = 0; i < listeners.length; i++)
        {
            ActionListener al = (ActionListener)listeners[i];
            al.actionPerformed(e);
        }
    }


    /**
     * The popup trigger comes on press on some platforms and on release on others, so both are
     * checked.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        maybeShowPopup(e);
    }


    @Override
    public void mouseReleased(MouseEvent e)
    {
        maybeShowPopup(e);
    }

    // /////////////////////////////////////////////////////////////
    // Private Helpers

    private void maybeShowPopup(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            // Shown at the mouse position relative to the component that got the event. This
            // object must be registered as a mouse listener on that component.
            mPopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
