/*
 * A single-line text field bound to an ApvAttributeString that holds its text, help, label, units
 * and validation rules. All constructors reach jbInit, where raw strings are first wrapped in a
 * new attribute; jbInit then links the attribute through a new TextDoc2AttrMediator, supplies a
 * missing presentation, and installs an input verifier and the shared focus adapter. Help, label
 * and units text are read and written on the attribute's presentation, label and units components
 * are delegated to the mediator, and validation setters go through the mediator's
 * configureValidation.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeString;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.ApvValidationString;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
  An implementation of IEditingComponentAPV that subclasses a JTextField.  Data
  is represented via a ApvAttributeString, or its subclass.
*/
public class JTextFieldAPV 
    extends JTextField
    implements IEditingComponentAPV
{


  ////////////////////////////////////////////////////////////////
  // <-- All the constructors
  ////////////////////////////////////////////////////////////////

  public JTextFieldAPV()
  {
      // jbInit(null) resolves to the attribute overload and creates an empty attribute.
      jbInit(null);
  }

  public JTextFieldAPV(ApvAttributeString attr)
  {
      this(attr, null);
  }
  
  public JTextFieldAPV(ApvAttributeString attr, ApvStatusBar statusBar)
  {
      // Keeps the caller's attribute by reference, so edits through this field change that same
      // object.
      setStatusBarImpl(statusBar);
      jbInit(attr);
  }

  public JTextFieldAPV(ApvAttributeString attr, int columns)
  {
    this(attr, null, columns);
  }
  
  public JTextFieldAPV(ApvAttributeString attr, ApvStatusBar statusBar, int columns)
  {
      // Only the column-count overloads call the superclass size constructor; the others use
      // JTextField's default.
      super(columns);
      setStatusBarImpl(statusBar);   
      jbInit(attr);
  }

  public JTextFieldAPV(String strHelpString, ApvStatusBar statusBar)
  {
    // The single string is help text, and the field starts with null text.
    this(strHelpString, statusBar,  null);
  }
  
  public JTextFieldAPV(String strText)
  {
      this(strText, (String)null);
  }

  public JTextFieldAPV(String strText, String strHelpString)
  {
      // E.g. JTextFieldAPV("42") goes through ("42", null) to jbInit(null, "42"), giving an
      // attribute holding "42" with no help.
      this(strHelpString, null, strText);
  }
  
  public JTextFieldAPV(String strHelpString, ApvStatusBar statusBar, String strText)
  {
      setStatusBarImpl(statusBar);
      jbInit(strHelpString, strText);
  }

  public JTextFieldAPV(int columns)
  {
      // E.g. JTextFieldAPV(20) reaches super(20) and jbInit(null, null) through the help-first
      // overloads.
      this(columns, (String) null);
  }

  public JTextFieldAPV(int columns, String strHelpString)
  {
     this(strHelpString, null, columns);
  }
  
  public JTextFieldAPV(String strHelpString, ApvStatusBar statusBar, int columns)
  {
      this(strHelpString, statusBar, null, columns);
  }
  
  public JTextFieldAPV(String strText, int columns)
  {
    this(strText, columns, null);
  }
  
  public JTextFieldAPV(String strText, int columns, String strHelpString)
  {
      // Reorders arguments so help comes first and the status bar is null.
      this(strHelpString, null, strText, columns);
  }
  
  public JTextFieldAPV(String strHelpString, ApvStatusBar statusBar, String strText, int columns)
  {
      super(columns);
      setStatusBarImpl(statusBar);   
      jbInit( strHelpString, strText);
  }

  public JTextFieldAPV(Document doc, String text, int columns)
  {
    this(doc, text, columns, null);
  }

  public JTextFieldAPV(Document doc, String text, int columns, String strHelpString)
  {
    // Swing installs the given document and initial text, and the same text then seeds the
    // attribute; no status bar is set on this path.
    super(doc, text, columns);
    jbInit(strHelpString, text);
  }

  ////////////////////////////////////////////////////////////////
  // <-- past constructors
  ////////////////////////////////////////////////////////////////

  // <-- Statuses, help, ...
  /////////////////////////////////////////////////////////////////

  private void jbInit(String strHelpString, String strText)
  {
      // Builds a fresh attribute from the raw strings, with help placed in the presentation's
      // third argument.
      ApvAttributeString attr = new ApvAttributeString(strText, new ApvPresentation(null, null, strHelpString), null);
      jbInit(attr);
  }


  private void jbInit(ApvAttributeString attr)
  {
        // A null argument becomes a new empty attribute, so later accessors can dereference
        // m_attr.
        m_attr = (attr == null) ? new ApvAttributeString() : attr;
      // Each call creates a new mediator bound to the new attribute; components registered with
      // the old mediator are not carried over.
      m_mediator = new TextDoc2AttrMediator(this, m_attr);

      // Accessors such as getHelp and getLabelText rely on this presentation being present.
      if (m_attr.getPresentation() == null)
        m_attr.setPresentation(new ApvPresentation());

      // Replaced on every jbInit so the verifier is built around the current attribute.
      setInputVerifier(new InputVerifierAPV(m_attr));
      // Added again on every call, including setAttribute.
      addFocusListener(FocusAdapterAPV.getInstance());
  }

    protected TextDoc2AttrMediator getMediator()
    {
        return m_mediator;
    }

    protected void setMediator(TextDoc2AttrMediator mediator)
    {
        // The replacement mediator receives the current attribute; passing null makes the label
        // and units accessors return null or do nothing.
        m_mediator = mediator;
        if ( m_mediator != null)
            m_mediator.setAttr(m_attr);
    }
  //  implementation of ICommonComponentAPV
  protected ApvAttributeString m_attr;
    protected ApvStatusBar m_statusBar;


    public ApvStatusBar getStatusBarImpl()
    {
      return m_statusBar;
    }

    public void setStatusBarImpl(ApvStatusBar statusBar)
    {
      m_statusBar = statusBar;
    }

    public String getOneLineHelp()
  {
    // Reads one-line help from the attribute, whereas getHelp reads the presentation.
    return m_attr.getOneLineHelp();
  }

  public String getHelp()
  {
    return m_attr.getPresentation().getHelp();
  }

  public void setHelp(String str)
  {
    m_attr.getPresentation().setHelp(str);
  }

  ////////////////////////////////////////////////////////////////
  // <-- Accessors and such
  ////////////////////////////////////////////////////////////////

  public ApvAttribute getAttribute()
  {
    return m_attr;
  }

  public void setAttribute(ApvAttribute attr)
  {
      // Repeats the full setup; a non-string attribute fails the cast with ClassCastException.
      jbInit( (ApvAttributeString)attr);
  }

  public String getLabelText()
  {
      return m_attr.getPresentation().getLabel();
  }

  public void setLabelText(String str)
  {
      m_attr.getPresentation().setLabel(str);
  }

  public String getUnitsText()
  {
      return m_attr.getPresentation().getUnits();
  }

  public void setUnitsText(String str)
  {
      m_attr.getPresentation().setUnits(str);
  }

  public JLabelAPV  getLabelComponent()
  {
    // Returns null rather than failing when no mediator is set.
    return (getMediator() == null) ? null : getMediator().getLabelComponent();
  }

  public void setLabelComponent(JLabelAPV label)
  {
    if (getMediator() != null)
      getMediator().setLabelComponent(label);
  }

  public JLabelAPV getUnitsComponent()
  {
      return (getMediator() == null) ? null : getMediator().getUnitsComponent();
  }

  public void setUnitsComponent(JLabelAPV label)
  {
      if (getMediator() != null)
          getMediator().setUnitsComponent(label);
  }

  ///////////////////////////////////////////////////////////////
  // These two are equivalent.
 ////////////////////////////////////////////////////////////////
  public ApvAttributeString getStringAttribute()
  {
    return m_attr;
  }

  public void setStringAttribute(ApvAttributeString attr)
  {
      setAttribute(attr);
  }

 // <-- Accessors and such
 ////////////////////////////////////////////////////////////////

 ////////////////////////////////////////////////////////////////////////////
 // <-- Validations
 ////////////////////////////////////////////////////////////////////////////
  public int getMinLength()
  {
    // Reads validation 0 straight from the attribute and returns 0 or an empty string when the
    // attribute has none.
    if ( m_attr.getNumberOfValidations() < 1)
      return 0;
    return ((ApvValidationString)m_attr.getValidation(0)).getMinLength();
  }

  public void setMinLength(int i)
  {
      // Obtains the validation from the mediator and leaves things unchanged when it yields null.
      ApvValidationString val =  getValidation();
      if (val == null)
          return;
    val.setMinLength(i);
  }

  public int getMaxLength()
  {
    if ( m_attr.getNumberOfValidations() < 1)
      return 0;
    return ((ApvValidationString)m_attr.getValidation(0)).getMaxLength();
  }

  public void setMaxLength(int i)
  {
      ApvValidationString val =  getValidation();
      if (val == null)
          return;
    val.setMaxLength(i);
  }

  public String getValidChars()
  {
      if ( m_attr.getNumberOfValidations() < 1)
        return "";
    return ((ApvValidationString)m_attr.getValidation(0)).getValidChars();
  }

  public void setValidChars( String str )
  {
      ApvValidationString val =  getValidation();
      if (val == null)
          return;
    val.setValidChars(str);
  }

  public String getInvalidChars()
  {
      if ( m_attr.getNumberOfValidations() < 1)
        return "";
    return ((ApvValidationString)m_attr.getValidation(0)).getInvalidChars();
  }

  public void setInvalidChars(String str)
  {
      ApvValidationString val =  getValidation();
      if (val == null)
          return;
      val.setInvalidChars( str);
  }

  protected ApvValidationString getValidation( )
  {
        // Requires a mediator, which every jbInit call sets.
        return (ApvValidationString)getMediator().configureValidation();
  }

 // Events are only passed on when CheckFocusFirstAPV allows them.
  protected void processEvent(AWTEvent e)
  {
    if (CheckFocusFirstAPV.processEvent(e))
      super.processEvent(e);
  }

  /**
   * Runs before the constructor body, so jbInit's assignment survives.
   */
  protected TextDoc2AttrMediator m_mediator = null;
}
