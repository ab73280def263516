/*
 * A JidePopup tied to an owner component, with a fixed size, that closes itself when one of its
 * components is clicked. A container listener on the content pane adds one shared mouse listener
 * to each component added there and removes it again when the component is removed. That listener
 * converts each click into the popup's own coordinates and hides the popup when the point lies
 * inside it.
 */
package com.nortaro.sds.platform.swing;

import com.jidesoft.popup.JidePopup;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

// Popup holding the toolbar components that don't fit; it hides itself when 
// one of its components is clicked.
final class AztecToolbarPopup extends JidePopup
{
    /**
     * Created once and shared by every child, so removeMouseListener gets the same instance that
     * was added.
     */
    private MouseListener mChildMouseListener;
    
    AztecToolbarPopup(Component owner)
    {
        setOwner(owner);
        setResizable(false);
        // Only components added after this registration receive the click listener.
        getContentPane().addContainerListener(createContentPaneListener());
    }

    private void addListenersTo(Component c)
    {
        c.addMouseListener(getChildMouseListener());
    }
    
    private void removeListenersFrom(Component c)
    {
        c.removeMouseListener(getChildMouseListener());
    }
    
    private ContentPaneListener createContentPaneListener()
    {
        return new ContentPaneListener();
    }
    
    private MouseListener createChildMouseListener()
    {
        return new ChildMouseListener();
    }
    
    private MouseListener getChildMouseListener()
    {
        if (mChildMouseListener == null)
        {
            mChildMouseListener = createChildMouseListener();
        }
        return mChildMouseListener;
    }
    
    private class ContentPaneListener implements ContainerListener
    {
        public void componentAdded(ContainerEvent e)
        {
            addListenersTo(e.getChild());
        }

        public void componentRemoved(ContainerEvent e)
        {
            removeListenersFrom(e.getChild());
        }
    }
    
    private class ChildMouseListener extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // Translates the click from the child's coordinate space into the popup's, so
            // contains() is checked against the popup's own bounds.
            MouseEvent transformed = SwingUtilities.convertMouseEvent((Component) e.getSource(), e, AztecToolbarPopup.this);
            if (AztecToolbarPopup.this.contains(transformed.getPoint()))
            {
                hidePopup();
            }
        }
    }
}
