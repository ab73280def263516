package com.nortaro.core.apv;

import com.nortaro.core.util.WeakEventListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * An object containing information that can be designated as a selected
 * object.  It holds a text value, an optional icon, a numeric code,
 * a data object, and an optional help statement.  At least one of the
 * text and the data object must be given.
 */
public class ApvSelectionObject implements Cloneable, Serializable, Comparable {

    /**
     * Construct a ApvSelectionObject with a text value only (suitable where there is no icon,
     * no numeric data, and no help).
     * @param strText cannot be null
     */
    public ApvSelectionObject(String strText) {
        // A code of -1 means no code; any negative code is treated the same way by equals and
        // compareTo.
        this(strText, null, -1, null, null);
    }
    /**
     * Construct a ApvSelectionObject with a text value and help only (suitable where there is no icon,
     * and no data).
     * @param strText cannot be null
     * @param strHelp can be null
     */
    public ApvSelectionObject(String strText, String strHelp) {
        this(strText, null, -1, null, strHelp);
    }
    /**
     * Construct a ApvSelectionObject with text and numeric code only (suitable where there is no icon
     * and no help).
     * @param strText cannot be null
     * @param iCode can be -1
     */
    public ApvSelectionObject(String strText, int iCode) {
        this(strText, null, iCode, null, null);
    }
    /**
     * Construct a ApvSelectionObject with a data object and no text, icon, or help
     * @param objData cannot be null
     */
    public ApvSelectionObject(Object objData) {
        // The text is null, so the data must be non-null.
        this(null, null, -1, objData, null);
    }
    /**
     * Full-featured constructor for ApvSelectionObject.
     * @param strText (can be be null only if objData is not null)
     * @param icon can be null
     * @param iCode can be -1
     * @param objData (can be be null only if strText is not null)
     * @param strHelp can be null
     * @throws NullPointerException if both strText and objData are null
     */
    public ApvSelectionObject(String strText, Icon icon, int iCode, Object objData,
                                String strHelp) {
        // Invariant: at least one of text and data is non-null. setText and setData enforce the
        // same rule.
        if (strText == null && objData == null)
            throw new NullPointerException();
        m_strText = strText;
        m_icon = icon;
        m_iCode = iCode;
        m_objData = objData;
        m_strHelp = strHelp;
    }
    
    /**
     * Text value of item.
     * Can be null only if objData is not null
     */
    protected String       m_strText;
    public String       getText() { return m_strText; }
    public static final String    PROPERTY_CHANGE_TEXT = "text";
    /**
     * @param strText can be be null only if m_objData is not null
     * @throws NullPointerException if both strText and m_objData are null
     */
    public void            setText(String strText) {
                               // The check uses the stored data. To change a text-only item into a
                               // data-only item, set the data first and then null the text.
                               if (strText == null && m_objData == null)
                                   throw new NullPointerException();
                               // This is a null-safe equality test; an unchanged value fires no
                               // event.
                               if ((strText == null && m_strText == null)
                                   || (strText != null && strText.equals(m_strText)))
                                   return;
                               String oldValue = m_strText;
                               m_strText = strText;
                               firePropertyChange(PROPERTY_CHANGE_TEXT, oldValue, m_strText);
                           }

    /**
     * Icon for item.  Can be null.
     */
    protected Icon         m_icon;
    public Icon         getIcon() { return m_icon; }
    public static final String    PROPERTY_CHANGE_ICON = "icon";
    public void            setIcon(Icon icon) {
                               if ((icon == null && m_icon == null)
                                   || (icon != null && icon.equals(m_icon)))
                                   return;
                               Icon oldValue = m_icon;
                               m_icon = icon;
                               firePropertyChange(PROPERTY_CHANGE_ICON, oldValue, m_icon);
                           }

    /**
     * Numeric code of item.  A negative code means no code.
     */
    protected int          m_iCode;
    public int          getCode() { return m_iCode; }
    public static final String    PROPERTY_CHANGE_CODE = "code";
    public void            setCode(int iCode) {
                               // Any change fires an event, including a change from -1 to -5,
                               // although equals treats both as "no code".
                               if (iCode == m_iCode)
                                   return;
                               int oldValue = m_iCode;
                               m_iCode = iCode;
                               firePropertyChange(PROPERTY_CHANGE_CODE, new Integer(oldValue), new Integer(m_iCode));
                           }

    /**
     * Object value of item.  One of m_strText or m_objData must be specified.
     */
    protected Object       m_objData;
    public Object       getData() { return m_objData; }
    public static final String    PROPERTY_CHANGE_DATA = "data";
    /**
     * @param objData cannot be null if m_strText is also null
     * @throws NullPointerException if both objData and m_strText are null
     */
    public void            setData(Object objData) {
                               // This mirrors setText: the data can be nulled only while text is
                               // present.
                               if (m_strText == null && objData == null)
                                   throw new NullPointerException();
                               if ((objData == null && m_objData == null)
                                   || (objData != null && objData.equals(m_objData)))
                                   return;
                               Object oldValue = m_objData;
                               m_objData = objData;
                               firePropertyChange(PROPERTY_CHANGE_DATA, oldValue, m_objData);
                           }

    /**
     * One-line help string to show in property display.  Can be null.
     */
    protected String       m_strHelp;
    public String       getHelp() { return m_strHelp; }
    public static final String    PROPERTY_CHANGE_HELP = "help";
    public void            setHelp(String strHelp) {
                               if ((strHelp == null && m_strHelp == null)
                                   || (strHelp != null && strHelp.equals(m_strHelp)))
                                   return;
                               String oldValue = m_strHelp;
                               m_strHelp = strHelp;
                               firePropertyChange(PROPERTY_CHANGE_HELP, oldValue, m_strHelp);
                           }

    /** List of listeners. */
    protected WeakEventListenerList  m_listenerList = new WeakEventListenerList();

    /**
     * Add a property change listener.  Unlike the Java defaults, this
     * listener is held in a weak listener list by this bean.
     * @param listener listener instance
     */
    public void          addPropertyChangeListener(PropertyChangeListener listener) {
                             // The listener is keyed by PropertyChangeListener.class, which is the
                             // key firePropertyChange matches.
                             m_listenerList.add(PropertyChangeListener.class, listener);
                         }

    /**
     * Remove a property change listener.
     */
    public void          removePropertyChangeListener(PropertyChangeListener listener) {
                             m_listenerList.remove(PropertyChangeListener.class, listener);
                         }

    /**
     * Fire property change event.
     * @param propertyName name of the changed property (can be null if not known)
     * @param oldValue its previous value or null if unknown
     * @param newValue its new value
     */
    protected void       firePropertyChange(String propertyName, Object oldValue, Object newValue) {
                             // The event is created only when a matching listener exists, and one
                             // instance is shared by all listeners.
                             PropertyChangeEvent e = null;
                             // Fire to listeners in reverse chronological order
                             Object[] listeners = m_listenerList.getListenerList();
                             // The array holds pairs of key and listener. Walking from the last
                             // pair down notifies the most recently added listener first. An empty
                             // array skips the loop.
                             for (int ii = listeners.length - 2; ii >= 0; ii-=2 ) {
                                 if (listeners[ii] == PropertyChangeListener.class) {
                                     if (e == null) e = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
                                     ((PropertyChangeListener) listeners[ii+1]).propertyChange(e);
                                 }
                             }
                         }

    /**
     * Order: items with a code (>= 0) come before items without one, and codes ascend. Then null
     * text comes first, and text is compared case-sensitively. Then data, then help, with null
     * first.
     */
    public int        compareTo(Object obj) {
                          int iComp;
                          // Throws ClassCastException for other types and NullPointerException for
                          // null.
                          ApvSelectionObject sel = (ApvSelectionObject) obj;
                          // Numeric code
                          if ((getCode() < 0) != (sel.getCode() < 0))
                              return (getCode() < 0 ? 1 : -1);
                          else if (getCode() >= 0 && getCode() != sel.getCode())
                              return (getCode() < sel.getCode() ? -1 : 1);
                          // Text
                          if ((getText() == null) != (sel.getText() == null))
                              return (getText() == null ? -1 : 1);
                          else if ((iComp = (getText() == null ? 0 : getText().compareTo(sel.getText()))) != 0)
                              return iComp;
                          // Data
                          if ((getData() == null) != (sel.getData() == null))
                              return (getData() == null ? -1 : 1);
                          else if (getData() != null) {
                              // Compare
                              if (getData().getClass() == sel.getData().getClass()
                                   && getData() instanceof Comparable)
                                  iComp = ((Comparable) getData()).compareTo(sel.getData());
                              else
                                  iComp = (getData().toString().compareTo(sel.getData().toString()));
                              // Data is compared natively only when both data objects have the
                              // same class, and that class is Comparable.
                              // Otherwise the toString() values are compared.
                              if (iComp != 0)
                                  return iComp;
                          }
                          // Help
                          if ((getHelp() == null) != (sel.getHelp() == null))
                              return (getHelp() == null ? -1 : 1);
                          else if ((iComp = (getHelp() == null ? 0 : getHelp().compareTo(sel.getHelp()))) != 0)
                              return iComp;
                          // Everything matches
                          return 0;
                      }

    /** Create a clone of this object */
    public Object         clone() {
                              ApvSelectionObject clone;
                              try {
                                  // The copy is shallow, so text, icon and data objects are shared
                                  // with the original.
                                  clone = (ApvSelectionObject) super.clone();
                              } catch (CloneNotSupportedException e) {
                                  // We should never get here!
                                  throw new InternalError();
                              }
                              // The clone gets its own empty listener list, so events from one
                              // object never reach listeners registered on the other.
                              clone.m_listenerList = new WeakEventListenerList();
                              return clone;
                          }

    /**
     * Compare this selection object with another.
     */
    public boolean        equals(Object obj) {
                              // The icon plays no part in equality, and all negative codes count
                              // as equal.
                              if (obj == null || getClass() != obj.getClass())
                                  return false;
                              ApvSelectionObject sel = (ApvSelectionObject) obj;
                              // Text
                              if ((getText() == null) != (sel.getText() == null))
                                  return false;
                              else if (getText() != null && !getText().equals(sel.getText()))
                                  return false;
                              // Code
                              if ((getCode() < 0) !=  (sel.getCode() < 0))
                                  return false;
                              else if (getCode() >= 0 && getCode() != sel.getCode())
                                  return false;
                              // Data
                              if ((getData() == null) != (sel.getData() == null))
                                  return false;
                              else if (getData() != null && !getData().equals(sel.getData()))
                                  return false;
                              // Help
                              if ((getHelp() == null) != (sel.getHelp() == null))
                                  return false;
                              else if (getHelp() != null && !getHelp().equals(sel.getHelp()))
                                  return false;
                              return true;
                          }

    /**
     * Only text, or data when the text is null, feeds the hash. Objects that are equal have equal
     * text and data, so their hashes match.
     */
    public int hashCode() {
        if (getText() != null)
            return getText().hashCode();
        else if (getData() != null)
            return getData().hashCode();
        else
            return 0;
    }

    /**
     * The code is prepended with no separator: code 7 and text "Red" give "7Red", while a negative
     * code gives "Red". The constructors and setters keep text or data non-null, so the last
     * branch is not reached through them.
     */
    public String         toString() {
                              if (getText() != null)
                                  return (getCode() < 0 ? "" : String.valueOf(getCode())) + getText();
                              else if (getData() != null)
                                  return getData().toString();
                              else
                                  return "";
                          }

}
