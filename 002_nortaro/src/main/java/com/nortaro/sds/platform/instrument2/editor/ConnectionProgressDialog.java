/*
 * A modal, non-resizable dialog showing a fixed message above an endless progress bar, with a wait
 * cursor; closing it from the window frame does nothing, so the code that shows it must hide and
 * dispose it itself.
 */
package com.nortaro.sds.platform.instrument2.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ConnectionProgressDialog extends JDialog  {

    private static final long serialVersionUID = 3770057750425057510L;
    
    private JProgressBar mProgressBar;
    private String mMsg;

    public ConnectionProgressDialog(Frame owner, String title, String msg)
            throws HeadlessException
    {
        super(owner, title);
        mMsg = msg;
        init();
    }
    
    /**
     * Runs from the constructor only after mMsg is set, because the label reads it; pack() comes
     * last so the size fits the finished layout.
     */
    void init()
    {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Being modal, setVisible(true) blocks its caller until the dialog is hidden.
        setModal(true);

        setResizable(false);
        
        mProgressBar = new JProgressBar();
        mProgressBar.setIndeterminate(true);

        getContentPane().setBackground(Color.WHITE);
        
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        // The panel is transparent so the white content-pane background shows through around the
        // label and bar.
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(mMsg), BorderLayout.NORTH);
        panel.add(mProgressBar, BorderLayout.CENTER);
        
        getContentPane().add(panel);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        pack();
    }


}
