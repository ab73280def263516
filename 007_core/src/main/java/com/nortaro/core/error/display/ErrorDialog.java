/*
 * Every constructor reaches init through the (owner, message, e) forms, which pass the title
 * "Error" and modal true to JDialog. init places the message label on top, a hidden scrollable
 * stack trace in the middle and the OK and Details buttons below. The dialog is packed and
 * positioned but not shown; the caller makes it visible.
 */
package com.nortaro.core.error.display;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog that shows an error message; "Details" shows the stack trace of the exception.
 * Without a message, the exception's own message (or its class name) is shown.
 */
public class ErrorDialog extends JDialog
{
    public ErrorDialog(Throwable e)
    {
        // The cast picks the Frame constructor; a bare null would match the Frame, Dialog and
        // String overloads alike and not compile.
        this((Frame) null, e);
    }

    public ErrorDialog(String message, Throwable e)
    {
        this((Frame) null, message, e);
    }

    public ErrorDialog(Frame owner, Throwable e)
    {
        // The null message makes init fall back to the exception's text.
        this(owner, null, e);
    }

    public ErrorDialog(Dialog owner, Throwable e)
    {
        this(owner, null, e);
    }

    public ErrorDialog(Frame owner, String message, Throwable e)
    {
        super(owner, "Error", true);
        init(message, e);
    }

    public ErrorDialog(Dialog owner, String message, Throwable e)
    {
        super(owner, "Error", true);
        init(message, e);
    }

    private void init(String message, Throwable e)
    {
        // With both message and exception null, the label stays empty.
        if (message == null && e != null)
        {
            message = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
        }
        JLabel label = new JLabel(message);
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        StringWriter trace = new StringWriter();
        // Without an exception the trace area stays empty.
        if (e != null)
        {
            e.printStackTrace(new PrintWriter(trace));
        }
        JTextArea text = new JTextArea(trace.toString(), 15, 60);
        text.setEditable(false);
        final JScrollPane details = new JScrollPane(text);
        // Hidden at first, so the first pack sizes the dialog for the label and buttons only.
        details.setVisible(false);

        JButton ok = new JButton("OK");
        ok.addActionListener(ev -> dispose());
        final JButton more = new JButton("Details");
        // Details is disabled when there is no trace to show.
        more.setEnabled(e != null);
        more.addActionListener(ev -> {
            details.setVisible(!details.isVisible());
            // Repacking makes the dialog grow or shrink with the details pane.
            pack();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(more);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(label, BorderLayout.NORTH);
        getContentPane().add(details, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Packing first gives the size that placement needs; with no owner, setLocationRelativeTo
        // centres the dialog on the screen.
        pack();
        setLocationRelativeTo(getOwner());
    }
}
