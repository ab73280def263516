/*
 * A multi-line text editor whose content, help, label, units and length or character rules live in
 * an ApvAttributeString that a TextDoc2AttrMediator ties to the component. Every constructor ends
 * in jbInit, either with an attribute or through the string overload, which first wraps text and
 * help in a new attribute. jbInit then builds the mediator, makes sure a presentation exists, and
 * installs an input verifier and the shared focus adapter. Label and units components go through
 * the mediator, while validation getters read the attribute's first validation and setters obtain
 * it from the mediator.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeString;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.ApvValidationString;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 An implementation of IEditingComponentAPV that subclasses a JTextArea.  Data
 is represented via a ApvAttributeString.
 */
public class JTextAreaAPV
    extends JTextArea
    implements IEditingComponentAPV
{
  public JTextAreaAPV()
  {
    // No text or help: jbInit(null) gives the component a new empty attribute.
    jbInit(null);
  }

  public JTextAreaAPV(ApvAttributeString attr)
  {
    this(attr, null);
  }
  
  public JTextAreaAPV(ApvAttributeString attr, ApvStatusBar statusBar)
  {
      // The status bar is stored before jbInit; the attribute passed in is kept by reference and
      // used as the component's data.
      setStatusBarImpl(statusBar);
      jbInit(attr);
  }
  
   public JTextAreaAPV(ApvAttributeString attr,  int rows, int columns)
  {
    this(attr, null, rows, columns);
  }
  
  public JTextAreaAPV(ApvAttributeString attr, ApvStatusBar statusBar, int rows, int columns)
  {
      super( rows, columns);
      setStatusBarImpl(statusBar);   
      jbInit(attr);
  }
  
    public JTextAreaAPV(String strHelpText, ApvStatusBar statusBar)
    {
      // Delegates with null text; the status bar set again afterwards is the one the delegate
      // already stored.
      this(strHelpText, statusBar, null);  
      setStatusBarImpl(statusBar); 
    }
  
  public JTextAreaAPV(String strText)
  {
    this(strText, (String)null);
  }

  public JTextAreaAPV(String strText, String strHelpText)
  {
    // Help moves to the first argument and the status bar is null. E.g. JTextAreaAPV("abc", "tip")
    // reaches jbInit("tip", "abc"), giving an attribute holding "abc" with help "tip".
    this(strHelpText, null, strText);  
  }
  
  public JTextAreaAPV(String strHelpText, ApvStatusBar statusBar, String strText)
  {
      setStatusBarImpl(statusBar);
      jbInit(strHelpText, strText);
  }

  public JTextAreaAPV(int rows, int columns)
  {
    // Chains through the help-first overloads to super(rows, columns) and jbInit(null, null), so
    // the attribute starts with null text and help.
    this(rows, columns, null);
  }
  
    public JTextAreaAPV(int rows, int columns, String strHelpText)
    {
      this(strHelpText, null, rows, columns);  
    }
  
  public JTextAreaAPV(String strHelpText, ApvStatusBar statusBar, int rows, int columns)
  {
      this(strHelpText, statusBar, null,  rows, columns);  
  }
  
  public JTextAreaAPV(String strText, int rows, int columns)
  {
    this(strText, rows, columns, null);
  }
  
  public JTextAreaAPV(String strText, int rows, int columns, String strHelpText)
  {
    // E.g. JTextAreaAPV("abc", 5, 10) comes through here to super(5, 10) and then jbInit(null,
    // "abc").
    this(strHelpText, null, strText, rows, columns);  
  }
  
  public JTextAreaAPV(String strHelpText, ApvStatusBar statusBar, String strText, int rows, int columns)
  {
      super( rows, columns);
      setStatusBarImpl(statusBar);   
      jbInit(strHelpText, strText);
  }

  public JTextAreaAPV(Document doc)
      throws BadLocationException
  {
     this(doc, null);
  }

  public JTextAreaAPV(Document doc, String strHelpText)
      throws BadLocationException
  {
    super(doc);
    // The attribute is seeded with the document's whole current contents, read from offset 0; a
    // null document leaves the text null. getText can throw BadLocationException, which is why
    // these constructors declare it.
    String text = null;
    if (doc != null)
      text = doc.getText(0, doc.getLength());
    jbInit(strHelpText, text);
  }

  public JTextAreaAPV(Document doc, String text, int rows, int columns)
      throws IllegalArgumentException
  {
      this(doc, text, rows, columns, null );
  }

  public JTextAreaAPV(Document doc, String text, int rows, int columns, String strHelpText)
      throws IllegalArgumentException
  {
    // Here the explicit text argument, not the document contents, becomes the attribute's text.
    super(doc, text, rows, columns);
    jbInit(strHelpText, text);
  }

    /////////////////////////////////////////////////////////////////
  // <-- Statuses, help, ...
  /////////////////////////////////////////////////////////////////

  private void jbInit(String strHelpText, String strText)
  {
      // Wraps the raw strings in a fresh attribute: text as its value, help as the third
      // presentation argument, the other presentation fields and the last attribute argument null.
      ApvAttributeString attr = new ApvAttributeString(strText, new ApvPresentation(null, null, strHelpText), null);
      jbInit(attr);
  }

    private void jbInit(ApvAttributeString attr)
    {
        // Replaces the current attribute; a null argument gets a new empty attribute, so m_attr is
        // non-null after any constructor or setAttribute call.
        m_attr = (attr == null) ? new ApvAttributeString() : attr;

      // A new mediator is built on each call, so a label or units component registered with the
      // earlier mediator is no longer returned by the accessors.
      m_mediator = new TextDoc2AttrMediator(this, m_attr);

      // Ensures a presentation exists, which getHelp, getLabelText, getUnitsText and their setters
      // dereference without checking.
      if ( m_attr.getPresentation() == null)
        m_attr.setPresentation( new ApvPresentation());

      // The verifier is built around the current attribute, so each jbInit installs a new one in
      // place of the old.
      setInputVerifier(new InputVerifierAPV(m_attr) );
      // Runs on every jbInit, including each setAttribute call, so the shared adapter is added
      // once per call.
      addFocusListener(FocusAdapterAPV.getInstance());
    }

    protected TextDoc2AttrMediator getMediator()
    {
        return m_mediator;
    }

    protected void setMediator(TextDoc2AttrMediator mediator)
    {
        // Passes the current attribute to the replacement mediator so it works on the same data;
        // with null, the label and units accessors return null or do nothing.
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
      // One-line help comes from the attribute itself, while getHelp reads the presentation's
      // help.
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
    // Reruns the whole setup on the new attribute; the cast throws ClassCastException for any
    // other ApvAttribute type.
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

  public JLabelAPV getLabelComponent()
  {
    return (getMediator() == null) ? null : getMediator().getLabelComponent();
  }

  public void setLabelComponent(JLabelAPV label)
  {
    if  (getMediator() != null )
      getMediator().setLabelComponent(label);
  }

  public JLabelAPV getUnitsComponent()
  {
      return (getMediator() == null) ? null : getMediator().getUnitsComponent();
  }

  public void setUnitsComponent(JLabelAPV label)
  {
      if  (getMediator() != null )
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
    // Getters read the attribute's first validation directly, assume it is an ApvValidationString,
    // and report 0, or an empty string for the character rules, when there is none.
    if (m_attr.getNumberOfValidations() < 1)
      return 0;
    return ((ApvValidationString)m_attr.getValidation(0)).getMinLength();
  }

  public void setMinLength(int i)
  {
      // Setters instead ask the mediator through configureValidation and change nothing when it
      // returns null.
      ApvValidationString val =  getValidation();
      if (val == null)
          return;
    val.setMinLength(i);
  }

  public int getMaxLength()
  {
    if (m_attr.getNumberOfValidations() < 1)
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
      if (m_attr.getNumberOfValidations() < 1)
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
      if (m_attr.getNumberOfValidations() < 1)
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
        return (ApvValidationString)getMediator().configureValidation();
  }

 // Events are only passed on when CheckFocusFirstAPV allows them.
  protected void processEvent(AWTEvent e)
  {
    if (CheckFocusFirstAPV.processEvent(e) )
      super.processEvent(e);
  }

  /**
   * This initializer runs after the superclass constructor and before the constructor body, so it
   * does not undo the mediator that jbInit assigns.
   */
  protected TextDoc2AttrMediator m_mediator = null;
}
