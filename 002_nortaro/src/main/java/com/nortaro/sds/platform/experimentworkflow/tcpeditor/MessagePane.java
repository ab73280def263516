/*
 * Panel showing the latest message published by the TCPLogger it observes: a non-null message
 * appears as bold text on a yellow background in a black-bordered label, and a null message
 * returns the label to empty, transparent and borderless.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class MessagePane extends JPanel implements Observer
{
    private static final long serialVersionUID = -3784640002962422545L;

    private static Border BORDER = new CompoundBorder(new LineBorder(Color.black, 1), new EmptyBorder(2, 8, 2, 8));

    private JLabel mLabel;

    public MessagePane(TCPLogger logger)
    {
        super();
        init(logger);
    }

    private void init(TCPLogger logger)
    {
        setLayout(new BorderLayout());
        add(getMessageLabel(), BorderLayout.CENTER);
        logger.addObserver(this);
    }

    /**
     * Creates the label on first call; init calls it before registering as observer, so update can
     * use mLabel directly.
     */
    private JLabel getMessageLabel()
    {
        if (mLabel == null)
        {
            mLabel = new JLabel();
        }
        return mLabel;
    }

    public void update(Observable source, Object message)
    {
        if (message == null)
        {
            mLabel.setText(null);
            mLabel.setOpaque(false);
            mLabel.setBorder(null);
        }
        else
        {
            // The message is turned into text by string concatenation, so any object's toString is
            // shown.
            String msg = "<html><b>" + message + "</b></html>";
            getMessageLabel().setText(msg);
            mLabel.setBackground(Color.yellow);
            mLabel.setOpaque(true);
            mLabel.setBorder(BORDER);
        }
    }

}
