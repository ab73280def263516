package com.nortaro.core.apv;

import com.nortaro.core.util.WeakEventListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class validates an attribute object stored in a Java Bean and handles property change
 * events for value changes, validation changes and presentation changes.
 *
 * This class also supports cloning, to allow value, validation and presentation sets to be
 * copied.
 */
public abstract class ApvAttribute 
  implements Cloneable, Serializable, Comparable, PropertyChangeListener
{
  // Class fields
        static ResourceBundle   res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

  /**
   * Listener property names: "value" and "error_msg" are used as they are, while "pres_" and
   * "valid_" are prefixes, e.g. a validation's "min" event is relayed as "valid_min".
   */
  public static final String PROPERTY_CHANGE_VALUE = "value";
  public static final String PROPERTY_CHANGE_PRES = "pres_";
  public static final String PROPERTY_CHANGE_VALID = "valid_";
  public static final String PROPERTY_CHANGE_ERROR_MSG = "error_msg";

  /*
   * JavaBean default constructor: after an object of a derived class is instantiated,
   * it must still be initialized with setPresentation(), addValidation() and setValue().
   */
  protected ApvAttribute()
  {
  }

  /*
   * Constructor for uninitialized value.
   */
  protected ApvAttribute(ApvPresentation cPresentation, ApvValidation cValidation)
  {
    // This runs before any validation is added, so a subclass's setPresentation override sees an
    // empty validation list here.
    setPresentation(cPresentation);
    if (cValidation != null)
    {
      addValidation(cValidation, true);
    }
  }


  /*
   * Constructor for initialized value.
   */
  protected ApvAttribute(Object objValue, ApvPresentation cPresentation, 
          ApvValidation cValidation) throws ApvAttributeConvertException
  {
    // The value is set silently after the validation exists, so a failing initial value is logged
    // rather than shown in a dialog.
    this(cPresentation, cValidation);
    setValue(objValue, true);
  }


  /*
   * Attribute value.
   */
  protected Object m_objValue = null;
  public Object getValue()
  {
    return m_objValue;
  }
  public Object getValueSnapshot()
  {
    return getValue();
  }
  public void setValue(Object obj) throws ApvAttributeConvertException
  {
    setValue(obj, false);
  }
  public void setValue(Object obj, boolean bSilent) throws ApvAttributeConvertException
  {
    // An equal value is skipped only in silent mode; a non-silent call with an equal value still
    // fires "value" and re-validates, so an existing error is shown again.
    if ((obj == null && m_objValue == null) || (obj != null && obj.equals(m_objValue)))
      if (bSilent)
        return;

    Object objOldValue = getValue();
    m_objValue = obj;
    // The value event fires before validation, so listeners see the new value while the error
    // message still reflects the previous value until the "error_msg" event follows.
    firePropertyChange(ApvAttribute.PROPERTY_CHANGE_VALUE, objOldValue, m_objValue, null);
    validateValue(bSilent);
  }

  /*
   * This method must be called if the attribute class
   * cannot convert the object passed to setValue()
   * before setting m_objValue.
   * 
   * It throws an ApvAttributeConvertException.
   * If bSilent is false, it also displays a message box.
   * 
   * <code>
   *      ...
   *      String strError = "This blah blah because blah blah...";
   *      conversionFailed(strError, strTitle, bSilent);
   * </code>
   */
  protected void conversionFailed(String strErrorMessage, String strMessageBoxTitle, boolean bSilent)
          throws ApvAttributeConvertException
  {
    // Always throws. The dialog, when not silent, is shown before the throw, so the caller's value
    // is never changed by a failed conversion.
    ApvAttributeConvertException   ex = new ApvAttributeConvertException(strErrorMessage,strMessageBoxTitle);
    if (bSilent)
    {
        Logger.getLogger("com.nortaro.apv").log(Level.WARNING, ex.getMessage(), ex);
    }
    else
    {
        showMessage(strErrorMessage, strMessageBoxTitle);
    }
    throw ex;
    
  }


  /*
   * The last value to have passed validation, or the last non-null
   * value validated while there were no validations.
   */
  transient protected Object m_objLastKnownValidValue = null;

  public Object getLastKnownValidValue()
  {
    return m_objLastKnownValidValue;
  }

  protected void setLastKnownValidValue(Object obj)
  {
    m_objLastKnownValidValue = obj;
  }


  /*
   * Presentation.
   */
  protected ApvPresentation    m_cPresentation = null;

  public ApvPresentation getPresentation()
  {
    return m_cPresentation;
  }
  public void setPresentation(ApvPresentation pres)
  {
    // Equality is by equals(), so an equal but distinct presentation object is not taken over and
    // its events are not relayed.
    if ((pres == null && m_cPresentation == null) ||
        (pres != null && pres.equals(m_cPresentation)))
      return;

    ApvPresentation old = m_cPresentation;

    // Listening moves from the old presentation to the new one, so events from a replaced
    // presentation are no longer relayed.
    if (m_cPresentation != null)
    {
      m_cPresentation.removePropertyChangeListener(this);
    }

    m_cPresentation = pres;

    if (m_cPresentation != null)
    {
      m_cPresentation.addPropertyChangeListener(this);
    }
    firePropertyChange(ApvAttribute.PROPERTY_CHANGE_PRES, old, pres, null);
  }

  /*
   * This method can be used to display tool tips and other help strings.
   */
  public String getOneLineHelp()
  {
    // Lets get any validation help strings if available
    StringBuffer   strValHelp = new StringBuffer();
    Enumeration    ee  = getValidations().elements();
    while (ee.hasMoreElements())
    {
      ApvValidation   validation = (ApvValidation)ee.nextElement();
      String          strAddendum = validation.getHelpAddendum();
      // Each validation must return a non-null addendum. Empty ones are skipped.
      if (strAddendum.length() > 0)
      {
        if (strValHelp.length() > 0)
          strValHelp.append(res.getString("or"));
        strValHelp.append(strAddendum);
      }
    }

    StringBuffer    strHelp = new StringBuffer();
    // A presentation is required here; with none this throws NullPointerException.
    if (getPresentation().getHelp() != null)
    {
      strHelp.append(getPresentation().getHelp());
    }

    if (strValHelp.length() > 0)
    {
      // Example: help "Speed" with addenda "a" and "b" gives "Speed [a" + the "or" resource +
      // "b]".
      strHelp.append(" [").append(strValHelp).append("]");
    }

    return strHelp.toString();

  }


  /*
   * Validations.
   */
  protected Vector   m_vectorValidations = new Vector(1,5);
  protected Vector   getValidations()
  {
    return m_vectorValidations;
  }

  public ApvValidation   getValidation(int i)
  {
    return (ApvValidation)(getValidations().elementAt(i));
  }

  public int   getNumberOfValidations()
  {
    return getValidations().size();
  }

  public int   indexOfValidation(ApvValidation validation)
  {
    return getValidations().indexOf(validation);
  }

  public void   addValidation(ApvValidation validation)
  {
    addValidation(validation, false);
  }
  public void   addValidation(ApvValidation validation, boolean bSilent)
  {
    if (validation == null)
      throw new IllegalArgumentException(res.getString("Validation_object_was"));

    // Order matters: the validation is registered and listened to before the event and before the
    // value is re-checked against it.
    getValidations().add(validation);
    validation.addPropertyChangeListener(this);
    firePropertyChange(ApvAttribute.PROPERTY_CHANGE_VALID, null, validation, null);
    validateValue(bSilent);
  }

  public ApvValidation   removeValidation(int iIndex)
  {
    return removeValidation(iIndex, false);
  }
  public ApvValidation   removeValidation(int iIndex, boolean bSilent)
  {
    // An index out of range throws from the Vector. Nothing is removed or fired in that case.
    ApvValidation    validation = (ApvValidation)getValidations().remove(iIndex);

    // The validation set changed, so the last known valid value no longer applies
    setLastKnownValidValue(null);

    if (validation != null)
    {
      validation.removePropertyChangeListener(this);
    }
    firePropertyChange(ApvAttribute.PROPERTY_CHANGE_VALID, validation, null, null);
    validateValue(bSilent);

    return validation;
  }

  public boolean   removeValidation(ApvValidation validation)
  {
    return removeValidation(validation, false);
  }
  public boolean   removeValidation(ApvValidation validation, boolean bSilent)
  {
    // indexOf matches by equals(), so the first equal validation is removed, which need not be the
    // same instance.
    int   iIndex = indexOfValidation(validation);
    if (iIndex >= 0)
    {
      removeValidation(iIndex, bSilent);
    }
    return (iIndex >= 0);
  }

  public void   removeAllValidations()
  {
    // Remove listeners
    Enumeration    ee = getValidations().elements();
    while (ee.hasMoreElements())
    {
      ((ApvValidation)ee.nextElement()).removePropertyChangeListener(this);
    }

    // The copy is taken before clearing so the event's old value still lists the removed
    // validations.
    Vector    old = (Vector)(getValidations().clone());
    getValidations().removeAllElements();
    firePropertyChange(ApvAttribute.PROPERTY_CHANGE_VALID, old, null, null);

    // Always silent, so clearing validations never opens a dialog.
    validateValue(true);
  }

  /*
   * This validates the value against the validation rules.
   */
  protected void   validateValue(boolean bSilent)
  {
    // A subclass can return a stable copy here instead of the live value.
    Object   objValueToValidate = getValueSnapshot();
    boolean   bValidated = false;

    // A null value is never checked against validations and always clears the error message.
    if ((objValueToValidate == null) || (getValidations().size() == 0))
    {
      // Without validations, any non-null value counts as valid
      if (objValueToValidate != null)
        setLastKnownValidValue(objValueToValidate);
      setErrorMessage(null);
    }
    else
    {
      // The value is valid as soon as one validation accepts it
      StringBuffer   strErrorMsg = new StringBuffer();

      Enumeration    ee = getValidations().elements();
      // The validations are alternatives: the first one that accepts the value ends the loop, and
      // the value fails only if every one rejects it.
      while (!bValidated && ee.hasMoreElements())
      {
        ApvValidation   validation = (ApvValidation)ee.nextElement();

        try
        {
          validation.validateValue(objValueToValidate, bSilent);
          bValidated = true;
        }
        catch (ApvValidationFailedException exception)
        {
          if (strErrorMsg.length() != 0)
          {
            strErrorMsg.append("\n\n").append(res.getString("and"));
          }
          strErrorMsg.append(exception.getMessage());
          // The failed value reported by the exception replaces the value, so later validations
          // check that value and the message names the last one.
          objValueToValidate = exception.getFailedValue();
        }
      } // ... for each validation

      if (bValidated)
      {
        // The snapshot is re-read because objValueToValidate may have been replaced by a failed
        // value.
        setLastKnownValidValue(getValueSnapshot());
        setErrorMessage(null);
      }
      else
      {
        strErrorMsg.insert(0, getValidationValueString(objValueToValidate));
        setErrorMessage(strErrorMsg.toString());
        
        // In silent mode the failure is only logged; no exception reaches the caller.
        if ( bSilent )
        {
            ApvValidationFailedException   ex = new ApvValidationFailedException(strErrorMsg.toString(), objValueToValidate );
            Logger.getLogger("com.nortaro.apv").log(Level.WARNING, ex.getMessage(), ex);
        }
        else
        {
            showMessage(strErrorMsg.toString(), res.getString("Validation_Error"));
        }
      }
    }
  }

  /*
   * Subclasses may want to overload this to provide a more
   * detailed description of the measurement value.
   */
  protected String   getValidationValueString(Object objValue)
  {
    // Example: value 5 gives the "The_value_" resource + "5'" followed by two newlines, ahead of
    // the joined messages.
    return (res.getString("The_value_") + this.toString(objValue) + "'\n\n");
  }



  /*
   * Error message presented to user if validation failed.
   */
  protected String   m_strErrorMessage = null;
  public String   getErrorMessage()
  {
    return m_strErrorMessage;
  }

  protected void   setErrorMessage(String str)
  {
    // The event fires only when the message actually changes.
    if ((str == null && m_strErrorMessage == null) ||
       (str != null && str.equals(m_strErrorMessage)))
      return;

    String    old = m_strErrorMessage;
    m_strErrorMessage = str;
    firePropertyChange(ApvAttribute.PROPERTY_CHANGE_ERROR_MSG, old, m_strErrorMessage, null);
  }

  /**
   * A null value therefore counts as valid.
   */
  public boolean   isValueValid()
  {
    return getErrorMessage() == null;
  }

  /*
   * This implements PropertyChangeListener
   *
   * It listens to the validation classes and the presentation class
   * and rethrows the presentation or validation event as a valid_/pres_ property event.
   *
   * Also, when any of the validation parameters change,
   * the current value is re-validated.
   */
  public void   propertyChange(PropertyChangeEvent event)
  {
    // Events from a source that is neither the presentation nor a current validation are ignored.
    if (event.getSource() != getPresentation())
    {
      for (int ii = 0 ; ii < getNumberOfValidations() ; ii++)
      {
        if (event.getSource() == getValidation(ii))
        {
          firePropertyChange(ApvAttribute.PROPERTY_CHANGE_VALID + event.getPropertyName(),
                          event.getOldValue(), event.getNewValue(), event.getPropagationId());

          // Re-run the new configuration against the current value
          validateValue(true);
          break;
        }
      }
    }

    else // An event from the presentation class
    {
      firePropertyChange(ApvAttribute.PROPERTY_CHANGE_PRES + event.getPropertyName(),
                      event.getOldValue(), event.getNewValue(), event.getPropagationId());
    }
  }


  /*
   * Property change notification.
   */

  protected WeakEventListenerList  m_listenerList = new WeakEventListenerList();

  public void   addPropertyChangeListener(PropertyChangeListener listener) 
  {
    m_listenerList.add(PropertyChangeListener.class, listener);
  }

  public void   removePropertyChangeListener(PropertyChangeListener listener) 
  {
    m_listenerList.remove(PropertyChangeListener.class, listener);
  }

  protected void   firePropertyChange(String propertyName, Object oldValue, 
          Object newValue, Object propagationID)
  {
    PropertyChangeEvent event = null;

    // The list holds pairs of (class, listener), so the loop steps by two from the end and
    // notifies the most recently added listener first.
    Object[] listeners = m_listenerList.getListenerList();
    // Process the listeners last to first, notifying those
    // that are interested in this event
    for (int ii = listeners.length - 2; ii >= 0; ii -= 2) 
    {
      if (listeners[ii] == PropertyChangeListener.class) 
      {
        // Lazily create the event:
        if (event == null) 
        {
          // One event object is created at most and shared by all listeners.
          event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
          event.setPropagationId(propagationID);
        }
        ((PropertyChangeListener)listeners[ii + 1]).propertyChange(event);
      }
    }
  }

  /**
   * Ordering: a null value sorts first, then values (only when Comparable), then presentations,
   * then validations pair by pair, then the number of validations. obj must be an ApvAttribute.
   */
  public int  compareTo(Object obj) 
  {
    ApvAttribute attr = (ApvAttribute)obj;
    if (getValue() == null) 
    {
      return (attr.getValue() == null ? 0 : -1);
    }
    if (attr.getValue() == null)
    {
      return 1;
    }
    if ((getValue() instanceof Comparable)) 
    {
      int iComp = ((Comparable)getValue()).compareTo(attr.getValue());
      if (iComp != 0)
      {
        return iComp;
      }
    }

    // Compare presentations
    if (getPresentation() == null)
      return (attr.getPresentation() == null ? 0 : -1);
    if (attr.getPresentation() == null)
      return (1);

    int   iComp = getPresentation().compareTo(attr.getPresentation());
    if (iComp != 0)
    {
      return iComp;
    }

    // Compare validations
    int   iNumVals = getNumberOfValidations();
    int   iNumAttrVals = attr.getNumberOfValidations();
    for (int ii = 0 ; (ii < iNumVals) && (ii < iNumAttrVals) ; ii++)
    {
      iComp = getValidation(ii).compareTo(attr.getValidation(ii));
      if (iComp != 0)
      {
        return iComp;
      }
    }
    // With an equal common prefix, the attribute with fewer validations sorts first.
    return (iNumVals > iNumAttrVals ? 1 : (iNumVals < iNumAttrVals ? -1 : 0));
  }


  /*
   * This makes a copy of the attribute, including the value,
   * presentation and validations.
   *
   * Note that changes in the value, validation or presentation
   * will not be propagated to the clone. 
   */
  public Object   clone()
  {
    ApvAttribute   clone;
    try
    {
      clone = (ApvAttribute)(super.clone());
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(); // should never happen!
    }

    // The clone gets its own listener list, so listeners of the original are never notified by the
    // clone.
    clone.m_listenerList = new WeakEventListenerList();

    if (getPresentation() != null)
    {
      // Presentation and validations are cloned and re-attached to the clone. The value, error
      // message and last known valid value are shared by reference.
      clone.m_cPresentation = (ApvPresentation)m_cPresentation.clone();
      clone.m_cPresentation.addPropertyChangeListener(clone);
    }

    clone.m_vectorValidations = new Vector(5);
    Enumeration   ee = getValidations().elements();
    while (ee.hasMoreElements())
    {
      ApvValidation   valSrc = (ApvValidation)ee.nextElement();
      ApvValidation   valClone = (ApvValidation)valSrc.clone();
      clone.m_vectorValidations.add(valClone);
      valClone.addPropertyChangeListener(clone);
    }

    return clone;
  }

  /*
   * Compares two ApvAttributes. Returns true if and only if the
   * value, presentation and all validations are the same.
   */
  public boolean   equals(Object obj)
  {
    // Exact class match, so a subclass instance never equals a base-class instance.
    if ((obj == null) || (getClass() != obj.getClass()))
    {
      return false;
    }

    ApvAttribute   attr = (ApvAttribute)obj;

    if ((getValue() == null) != (attr.getValue() == null))
      return false;
    if ((getValue() != null) && !getValue().equals(attr.getValue()))
      return false;

    if ((getPresentation() == null) != (attr.getPresentation() == null))
      return false;
    if ((getPresentation() != null) && !getPresentation().equals(attr.getPresentation()))
      return false;

    if (attr.getNumberOfValidations() != getNumberOfValidations())
      return false;

    for (int ii = 0 ; ii < getNumberOfValidations() ; ii++)
    {
      if (!getValidation(ii).equals(attr.getValidation(ii)))
        return false;
    }

    return true;
  }

  public int   hashCode()
  {
    // Only the value is hashed. This is consistent with equals(), since equal attributes have
    // equal values.
    return (getValue() == null ? 0 : getValue().hashCode());
  }
  
  public String toString()
  {
          return this.toString(this.getValue());
  }

  public String toString(Object objValue)
  {
    return (objValue == null ? "" : objValue.toString());
  }

  /**
   * Detaches this attribute from the presentation and validations it listens to.
   */
  protected void finalize() throws Throwable
  {
    if (m_cPresentation != null)
    {
      m_cPresentation.removePropertyChangeListener(this);
    }
    Enumeration   ee = getValidations().elements();
    while (ee.hasMoreElements())
    {
      ((ApvValidation)ee.nextElement()).removePropertyChangeListener(this);
    }
    super.finalize();
  }
  
  private void showMessage(String msg, String title)
  {

    JOptionPane  pane= new JOptionPane();
    pane.setMessage(msg);
    pane.setMessageType(JOptionPane.ERROR_MESSAGE); 
    // The dialog has no parent. It is modal, so show() blocks until the user closes it.
    JDialog dlg = pane.createDialog(null, title);
    dlg.show();

  }
}
