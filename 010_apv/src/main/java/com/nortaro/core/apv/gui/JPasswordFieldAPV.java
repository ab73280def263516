package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeString;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.ApvValidationString;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

/**
    JPasswordFieldAPV extends javax.swing.JPasswordField, mimicking JTextFieldAPV, to support
	additional abstractions:<br>
    0. Used for editing a String attribute (not a numeric).<br>
    1. Implements a property mediator to hook the component to changes
       in a property attribute (IEditingComponent).<br>
    2. Verifies input against the attribute's validation.<br>
    3. Components use the mouse or focus traversal for activation.<br>
    4. Adds a one-line help description (tool tip) to a control.<br> <p>

 */
public class JPasswordFieldAPV extends JPasswordField implements IEditingComponentAPV
{
    /*
        Constructors
     */
    public JPasswordFieldAPV()
    {
        // Null gives the field a fresh empty ApvAttributeString.
        jbInit(null);
    }


    public JPasswordFieldAPV(ApvAttributeString attr)
    {
        this(attr, null);
    }


    public JPasswordFieldAPV(ApvAttributeString attr, ApvStatusBar statusBar)
    {
        setStatusBarImpl(statusBar);
        jbInit(attr);
    }


    public JPasswordFieldAPV(ApvAttributeString attr, int columns)
    {
        this(attr, null, columns);
    }


    public JPasswordFieldAPV(ApvAttributeString attr, ApvStatusBar statusBar,
        int columns)
    {
        super(columns);
        setStatusBarImpl(statusBar);
        jbInit(attr);
    }


    public JPasswordFieldAPV(String strHelpString, ApvStatusBar statusBar)
    {
        // Help text becomes the attribute's presentation help; the field starts with no text.
        this(strHelpString, statusBar, (String)null);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(
        Document doc, String txt, int columns)
    {
        this(doc, txt, columns, null);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(Document doc, String txt,
        int columns, String strHelpString)
    {
        super(doc, txt, columns);
        // The initial text and help text are also passed into the new attribute built by jbInit.
        jbInit(strHelpString, txt);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(int columns)
    {
        this(columns, null);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(int columns, String strHelpString)
    {
        this(strHelpString, null, columns);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(String strHelpString, ApvStatusBar statusBar,
        int columns)
    {
        super(columns);
        setStatusBarImpl(statusBar);
        // The attribute is built with a null text here; the field's text is JPasswordField's
        // default.
        jbInit(strHelpString, null);
    }


    /** Equivalent to this.JPasswordFieldAPV(text, null). */
    public JPasswordFieldAPV(String strText)
    {
        // The cast is required: with a bare null, the (String, String) and (String, ApvStatusBar)
        // constructors would be ambiguous.
        this(strText, (String)null);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(String strText, String strHelpString)
    {
        this(strHelpString, null, strText);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(String strHelpString, ApvStatusBar statusBar,
        String strText)
    {
        super(strText);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString, strText);
    }


    /** Equivalent to this.JPasswordFieldAPV(text, columns, null). */
    public JPasswordFieldAPV(String strText, int columns)
    {
        this(strText, columns, (String)null);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(String strText, int columns,
        String strHelpString)
    {
        this(strHelpString, null, strText, columns);
    }


    /** Equivalent to javax.swing.JPasswordField. */
    public JPasswordFieldAPV(String strHelpString, ApvStatusBar statusBar,
        String strText, int columns)
    {
        super(strText, columns);
        setStatusBarImpl(statusBar);
        jbInit(strHelpString, strText);
    }


    /*
        Abstraction methods
     */
    /**
     * Abstraction method for the constructors to use.
     */
    private void jbInit(String strHelpString, String strText)
    {
        // save the property attribute into the component
        ApvAttributeString attr = new ApvAttributeString(strText,
                new ApvPresentation(null, null, strHelpString), null);
        // The help text lives in the attribute's presentation, not in a field of this class, so
        // getHelp and setHelp go through the attribute.
        jbInit(attr);
    }


    /**
     * Abstraction method for the constructors to use.
     */
    private void jbInit(ApvAttributeString attr)
    {
        addFocusListener(FocusAdapterAPV.getInstance());

        // save the property attribute into the component
        m_attr = (attr == null) ? new ApvAttributeString() : attr;

        // set or replace the mediator
        m_mediator = new TextDoc2AttrMediator(this, m_attr);

        // give the attribute a presentation, if it doesn't already have one
        if (m_attr.getPresentation() == null)
        {
            // After this, getPresentation() is never null, which getHelp, setHelp and the label
            // and units accessors rely on.
            m_attr.setPresentation(new ApvPresentation());
        }

        // create & set the InputVerifier (InputVerifierAPV is a "glue" containing the needed attr)
        setInputVerifier(new InputVerifierAPV(m_attr));
    }


    /*
        Property methods
     */
    /**
     * Return the TextDoc2AttrMediator bound to this IEditingComponent. The mediator is
     * a "glue" that transfers data between this IEditingComponent's Document and the underlying
     * property in ApvAttribute.
     * @return null if no Mediator is assigned.
     */
    protected TextDoc2AttrMediator getMediator()
    {
        // Non-null after construction unless setMediator(null) is called.
        return m_mediator;
    }


    /**
     * Assign the TextDoc2AttrMediator bound to this IEditingComponent. The mediator is
     * a "glue" that transfers data between this IEditingComponent's Document and the underlying
     * property in ApvAttribute.
     */
    protected void setMediator(TextDoc2AttrMediator mediator)
    {
        m_mediator = mediator;

        if (m_mediator != null)
        {
            // A new mediator is bound to the current attribute; passing null leaves the field
            // without one, and getValidation then throws.
            m_mediator.setAttr(m_attr);
        }
    }


    public ApvStatusBar getStatusBarImpl()
    {
        return m_statusBar;
    }


    public void setStatusBarImpl(ApvStatusBar statusBar)
    {
        m_statusBar = statusBar;
    }


    /** Return the one-line help text of the attribute. */
    public String getOneLineHelp()
    {
        // Asks the attribute, while getHelp below reads its presentation directly.
        return m_attr.getOneLineHelp();
    }


    public String getHelp()
    {
        return m_attr.getPresentation().getHelp();
    }


    public void setHelp(String helpText)
    {
        m_attr.getPresentation().setHelp(helpText);
    }


    public ApvAttribute getAttribute()
    {
        return m_attr;
    }


    public void setAttribute(ApvAttribute attr)
    {
        // Must be an ApvAttributeString or the cast throws; null gives a fresh empty attribute.
        // Rebuilds the mediator and the input verifier around it.
        jbInit((ApvAttributeString)attr);
    }


    /**
     Return the label text (the label part the following example:
     "Length (cm)" object/component.  Label is "Length" and units are "(cm)".
     */
    public String getLabelText()
    {
        return m_attr.getPresentation().getLabel();
    }


    public void setLabelText(String label)
    {
        m_attr.getPresentation().setLabel(label);
    }


    /**
     Return the units text (the units part the following example:
     "Length (cm)" object/component.  Label is "Length" and units are "(cm)".
     */
    public String getUnitsText()
    {
        return m_attr.getPresentation().getUnits();
    }


    public void setUnitsText(String units)
    {
        m_attr.getPresentation().setUnits(units);
    }


    /**
     Return the label's JLabelAPV.
     */
    public JLabelAPV getLabelComponent()
    {
        return (getMediator() == null) ? null : getMediator().getLabelComponent();
    }


    /**
     Set the label's JLabelAPV.
     */
    public void setLabelComponent(JLabelAPV label)
    {
        if (getMediator() != null)
        {
            getMediator().setLabelComponent(label);
        }
    }


    /**
     Return the Unit's JLabelAPV.
     */
    public JLabelAPV getUnitsComponent()
    {
        return (getMediator() == null) ? null : getMediator().getUnitsComponent();
    }


    /**
     Set the Unit's JLabelAPV.
     */
    public void setUnitsComponent(JLabelAPV label)
    {
        if (getMediator() != null)
        {
            getMediator().setUnitsComponent(label);
        }
    }


    public ApvAttributeString getStringAttribute()
    {
        return m_attr;
    }


    public void setStringAttribute(ApvAttributeString attr)
    {
        // Same path as setAttribute, so the mediator and verifier are rebuilt.
        setAttribute(attr);
    }


    /**
     Convenience method to get the underlying ApvValidationString and
     do double duty within the UI component.
     */
	public int getMinLength()
    {
        // With no validations the getters return 0 or an empty string; otherwise only validation 0
        // is read, and it must be an ApvValidationString.
        if (m_attr.getNumberOfValidations() < 1)
        {
            return 0;
        }

        return ((ApvValidationString)m_attr.getValidation(0)).getMinLength();
    }


    /**
     Convenience method to get the underlying ApvValidationString and
     do double duty within the UI component.
     */
	public void setMinLength(int minLength)
    {
        // Setters take the validation from the mediator rather than the attribute; a null result
        // makes the call a no-op.
        ApvValidationString val = getValidation();
        if (val != null)
        {
            val.setMinLength(minLength);
        }
    }


    /**
     Convenience method to get the underlying ApvValidationString and
     do double duty within the UI component.
     */
	public int getMaxLength()
    {
        if (m_attr.getNumberOfValidations() < 1)
        {
            return 0;
        }

        return ((ApvValidationString)m_attr.getValidation(0)).getMaxLength();
    }


    /**
     Convenience method to get the underlying ApvValidationString and
     do double duty within the UI component.
     */
	public void setMaxLength(int maxLength)
    {
        ApvValidationString val = getValidation();
        if (val != null)
        {
            val.setMaxLength(maxLength);
        }
    }


    /**
     Convenience method to get the underlying ApvValidationString and
     do double duty within the UI component.
     */
	public String getValidChars()
    {
        if (m_attr.getNumberOfValidations() < 1)
        {
            return "";
        }

        return ((ApvValidationString)m_attr.getValidation(0)).getValidChars();
    }


    /**
     Convenience method to get the underlying ApvValidationString and
     do double duty within the UI component.
     */
	public void setValidChars(String validChars)
    {
        ApvValidationString val = getValidation();
        if (val != null)
        {
            val.setValidChars(validChars);
        }
    }


    /**
     Convenience method to get the underlying ApvValidationString and
     do double duty within the UI component.
     */
	public String getInvalidChars()
    {
        if (m_attr.getNumberOfValidations() < 1)
        {
            return "";
        }

        return ((ApvValidationString)m_attr.getValidation(0)).getInvalidChars();
    }


    /**
     Convenience method to get the underlying ApvValidationString and
     do double duty within the UI component.
     */
	public void setInvalidChars(String invalidChars)
    {
        ApvValidationString val = getValidation();
        if (val != null)
        {
            val.setInvalidChars(invalidChars);
        }
    }


    /**
     Convenience method to get the mediator's ApvValidationString.
     */
    protected ApvValidationString getValidation()
    {
        // Requires a mediator, and the validation it returns must be an ApvValidationString, or
        // this throws.
        return (ApvValidationString)getMediator().configureValidation();
    }


    protected void processEvent(AWTEvent e)
    {
        // Events rejected by CheckFocusFirstAPV never reach JPasswordField's handling.
        if (CheckFocusFirstAPV.processEvent(e))
        {
            super.processEvent(e);
        }
    }


    // member elements
    protected TextDoc2AttrMediator  m_mediator  = null;
    /**
     * Never null once a constructor has run.
     */
    protected ApvAttributeString    m_attr;                 // attribute associated with this component/object
    protected ApvStatusBar          m_statusBar;            // status bar to write string to
}
