/*
 * Shows a small non-resizable dialog with an indeterminate progress bar at the bottom and room
 * above it for a message. Every constructor chains down to a Frame or Dialog variant that calls
 * init, with an empty title and a modal dialog when these are not given. setMessage may be called
 * afterwards to add a text or component message and re-pack the dialog.
 */
package com.nortaro.sds.platform.experiment.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Non-resizable dialog showing an indeterminate progress bar below an optional message.
 */
public class ProgressDialog extends JDialog
{
    private static final long serialVersionUID = -680956913404739884L;
    
    private JProgressBar mProgressBar;
    private JPanel       mContentPanel;
    
    public ProgressDialog() throws HeadlessException
    {
        // The null is cast to Frame to pick the Frame overload, since a bare null would match both
        // the Frame and Dialog constructors.
        this((Frame) null);
    }
    
    public ProgressDialog(Frame owner) throws HeadlessException
    {
        this(owner, "");
    }
    
    public ProgressDialog(Frame owner, boolean modal) throws HeadlessException
    {
        this(owner, "", modal);
    }
    
    public ProgressDialog(Frame owner, String title) throws HeadlessException
    {
        // With no modality given, the dialog is modal.
        this(owner, title, true);
    }
    
    public ProgressDialog(Frame owner, String title, boolean modal)
        throws HeadlessException
    {
        super(owner, title, modal);
        init();
    }
    
    public ProgressDialog(Dialog owner) throws HeadlessException
    {
        // As with the Frame variants, the dialog is modal by default and has an empty title.
        this(owner, true);
    }
    
    public ProgressDialog(Dialog owner, boolean modal)
        throws HeadlessException
    {
        this(owner, "", modal);
    }
    
    public ProgressDialog(Dialog owner, String title)
        throws HeadlessException
    {
        this(owner, title, true);
    }
    
    public ProgressDialog(Dialog owner, String title, boolean modal)
        throws HeadlessException
    {
        super(owner, title, modal);
        init();
    }
    
    public void setMessage(Object message)
    {
        // A null message matches neither branch and so throws IllegalArgumentException.
        if (message instanceof String)
        {
            // The message goes in CENTER, above the bar in SOUTH. BorderLayout lays out only the
            // latest component added at CENTER, so a second call shows the new message in place of
            // the earlier one.
            mContentPanel.add(new JLabel((String) message), BorderLayout.CENTER);
        }
        else if (message instanceof Component)
        {
            mContentPanel.add((Component) message, BorderLayout.CENTER);
        }
        else
        {
            throw new IllegalArgumentException(
                "message is not of type String or Component");
        }
        
        // The dialog was already packed in init for the bar alone, so it must be revalidated,
        // repainted and packed again for the new message to appear.
        mContentPanel.revalidate();
        mContentPanel.repaint();
        pack();
    }
    
    private void init()
    {
        // The size stays at what pack computes.
        setResizable(false);
        
        mContentPanel = new JPanel();
        mContentPanel.setName("progressMessagePanel");
        // The 17-pixel gaps separate the message from the bar.
        mContentPanel.setLayout(new BorderLayout(17, 17));
        // The empty border leaves 17 pixels at the top and bottom, 11 on the left and 12 on the
        // right.
        mContentPanel.setBorder(BorderFactory.createEmptyBorder(17, 11, 17, 12));
        
        mProgressBar = new JProgressBar();
        mProgressBar.setName("progressBar");
        mProgressBar.setIndeterminate(true);
        
        // The bar sits in SOUTH so that a message added later to CENTER appears above it.
        mContentPanel.add(mProgressBar, BorderLayout.SOUTH);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mContentPanel, BorderLayout.CENTER);
        // This first pack sizes the dialog for the bar alone.
        pack();
    }
}
