/*
 * An event queue that reports a ProxyCreationException raised during event dispatch in an error
 * dialog instead of letting it escape; other exceptions pass through unchanged.
 */
package com.nortaro.core.presentation.template.control;

import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.proxy.ProxyCreationException;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import javax.swing.JFrame;

public class PFEventQueue extends EventQueue
{
    public PFEventQueue(JFrame frame)
    {
        m_frame = frame;
    }
    
    protected void dispatchEvent(AWTEvent event)
    {
        try
        {
            super.dispatchEvent(event);
        }
        catch (ProxyCreationException ex)
        {
            // The event that raised the exception is not dispatched again; the dialog is parented
            // on the frame given to the constructor.
            ErrorDialog dlg = new ErrorDialog(m_frame,
                                              "Unable to establish connection to remote service(s). Application server and/or " +
                                              "messaging service may be down.", ex);
            dlg.setTitle("Application Server Connection Error");
            dlg.show();
        }
    }
    
    protected JFrame m_frame;
}
