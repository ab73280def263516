/*
 * Keeps a Swing text component's document and an ApvAttribute in step in both directions. Edits to
 * the document arrive through the DocumentListener callbacks and are written into the attribute,
 * while updateComponentDisplay rewrites the whole document from the attribute's string form. A
 * synchronizing flag is set around each of these writes so that the document events the mediator
 * causes itself are ignored rather than echoed back.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeConvertException;
import com.nortaro.core.apv.ApvAttributeDate;
import com.nortaro.core.apv.ApvAttributeNumber;
import com.nortaro.core.apv.ApvAttributeNumberRange;
import com.nortaro.core.apv.ApvValidation;
import com.nortaro.core.apv.ApvValidationDate;
import com.nortaro.core.apv.ApvValidationNumber;
import com.nortaro.core.apv.ApvValidationNumberRange;
import com.nortaro.core.apv.ApvValidationString;

import java.awt.Component;
import java.awt.Window;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextDoc2AttrMediator extends Comp2AttrMediator implements DocumentListener
{
    public TextDoc2AttrMediator( JTextComponent comp, ApvAttribute attr ) { super(comp, attr); }

    protected JTextComponent getTextComp() { return (JTextComponent)getComp(); }
    protected Document getDocModel() { return (Document)getModel(); }
    /**
     * Yields null when no text component is attached, which leaves the listener hooks with no
     * document to register on.
     */
    protected Object getComponentModel() { JTextComponent t=getTextComp(); return t==null ? null : t.getDocument(); }
    protected String getModelPropertyName() { return "document"; }
    protected void addModelListener() { Document doc=getDocModel(); if( doc!=null ) doc.addDocumentListener(this); }
    protected void removeModelListener() { Document doc=getDocModel(); if( doc!=null ) doc.removeDocumentListener(this); }
    protected void updateComponentDisplay()
    {
        JTextComponent text = getTextComp();
        ApvAttribute attr = getAttrI();

        if( text==null || attr==null )
            return;

        setSynchronizing(true);
        try
        {
            // Replacing the whole content fires remove and insert events, which documentChanged
            // skips because the flag is set. A BadLocationException is swallowed, so display
            // errors never reach the caller.
            text.getDocument().remove(0,text.getDocument().getLength());
            text.getDocument().insertString(0,attr.toString(),null);
        }
        catch( BadLocationException ble ) { }
        setSynchronizing(false);
    }
    protected void updateAttribute()
    {
        JTextComponent text = getTextComp();
        ApvAttribute attr = getAttrI();

        if( text==null || attr==null )
            return;

        // don't update the attribute while the text box owns the focus
        // of its enclosing window
        Component focus;
        // Walks up the parents to the nearest Window. If none is found, focus ends as null and the
        // update goes ahead.
        for( focus=text.getParent(); focus!=null && !(focus instanceof Window); focus=focus.getParent() )
        {
            // do_nothing
        }
        if( focus!=null && ((Window)focus).getFocusOwner()==text )
            return;

        setSynchronizing(true);
        try
        {
            // A conversion failure is swallowed, so text that cannot be converted simply produces
            // no error for the caller.
            attr.setValue(text.getText(), true);
        }
        catch( ApvAttributeConvertException ae ) { }
        setSynchronizing(false);
    }
    public ApvValidation configureValidation()
    {
        ApvAttribute attr = getAttrI();
        if( attr==null )
            return null;

        // if no stock ApvValidation is available, create one matching the
        // attribute type and add it to the attribute
        ApvValidation val = super.configureValidation();
        if( val==null )
        {
            // The range type is tested before the plain number type, so a range attribute that
            // also counts as an ApvAttributeNumber still gets range validation. Any other
            // attribute falls back to string validation.
            if( attr instanceof ApvAttributeNumberRange )
                val = new ApvValidationNumberRange();
            else if( attr instanceof ApvAttributeNumber )
                val = new ApvValidationNumber();
            else if( attr instanceof ApvAttributeDate )
                val = new ApvValidationDate();
            else
                val = new ApvValidationString();
            attr.addValidation( val, true );
        }
        return val;
    }

    public void changedUpdate(DocumentEvent e)
    {
        documentChanged();
    }

    public void removeUpdate(DocumentEvent e)
    {
        documentChanged();
    }

    public void insertUpdate(DocumentEvent e)
    {
        documentChanged();
    }

    /**
     * All three document callbacks end here, so every kind of edit is treated alike.
     */
    protected void documentChanged()
    {
        if( getSynchronizing() )
            return;

        updateAttribute();
    }
}
