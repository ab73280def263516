package com.nortaro.sds.platform.swing;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

/**
 * An extension to IFilter for the common case of filtering Strings.  For convenience, this
 * class includes a few factory methods for making JTextComponents, a common UI object for 
 * which you would want a String filter.
 * <P>
 * This class importantly includes a flashing background when the filter rejects input,
 * which lets the user know why a keystroke produced no result in the text box.
 *
 */
public abstract class CharSequenceFilter implements IFilter<CharSequence>
{
    /**
     * Returns whether the specified character sequence is accepted by this filter.
     */
    public abstract boolean accept(CharSequence cs);
    
    /**
     * Null unless a subclass sets it; setToolTipText with null shows no tool tip.
     */
    protected String tooltip;
    
    public String getTooltip()
    {
        return tooltip;
    }
    
    /**
     * A convenience method for making a text field and attaching this filter to it.
     */
    public JTextField makeTextField(int columns)
    {
        JTextField jtf = new JTextField(columns);
        attachToJTextComponent(jtf);
        return jtf;
    }

    /**
     * A convenience method for making a text field with 10 columns and attaching this filter to it.
     */
    public JTextField makeTextField()
    {
        // Ten columns by default.
        return makeTextField(10);
    }

    /**
     * A convenience method for making a password field and attaching this filter to it.  This 
     * is the same as makeTextField() but creates a JPasswordField.
     */
    public JPasswordField makePasswordField(int columns)
    {
        JPasswordField jtf = new JPasswordField(columns);
        attachToJTextComponent(jtf);
        return jtf;
    }

    /**
     * Attaches this filter to the document of the specified JTextComponent so that it can 
     * intercept all text being entered, flashing the component's background when input is 
     * rejected.  Also sets this filter's tooltip as the component's tool tip text.
     */
    public void attachToJTextComponent(JTextComponent jtc)
    {
        // The flasher signals rejected input by flashing the component's background.
        ComponentFlasher tooltip = new ComponentFlasher(jtc);
        // The cast below requires the document to be an AbstractDocument, as the standard Swing
        // text components' documents are. setDocumentFilter replaces any filter already set, so
        // attaching twice keeps only the last one.
        DocumentFilterFilter delegate = new DocumentFilterFilter(this, tooltip);
        ((AbstractDocument) jtc.getDocument()).setDocumentFilter(delegate);
        jtc.setToolTipText(getTooltip());
    }
}
