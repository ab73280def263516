package com.nortaro.core.apv;

import com.nortaro.core.util.WeakEventListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * <p>Title: ApvPresentation</p>
 * <p>Description: User presentation information for an ApvNumber</p>
 * <pre>
 * @see ApvNumber
 * </pre>
 */
public class ApvPresentation implements Cloneable, Serializable, Comparable {

    //
    //	Methods
    //
    public ApvPresentation() {
    }

    /**
     * Constructor.
     * @param strHelp One-line string help/summary
     */
    public ApvPresentation(String strHelp) {
        m_strHelp = strHelp;
    }

    /**
     * Constructor.
     * @param strLabel Label for data being collected.
     * @param strUnits Units for data being collected.
     * @param strHelp One-line help describing data.
     */
    public ApvPresentation(String strLabel, String strUnits, String strHelp) {
        m_strLabel = strLabel;
        m_strUnits = strUnits;
        m_strHelp = strHelp;
    }



    protected String m_strLabel = null;
    /**
     * Property name of label.
     */
    public static final String PROPERTY_CHANGE_LABEL = "label";
    /**
     * Get the label for this item.
     * @return Presentation label.
     */
    public String getLabel() {
        return m_strLabel;
    }
    /**
     * Set the label for this item.
     * @param str Label to be set.
     */
    public void setLabel(String str) {
        // A null matching a null, or an equal string, counts as no change and fires no event;
        // setUnits and setHelp follow the same rule. str.equals also handles a null current value.
        if ((str == null && m_strLabel == null) || (str != null && str.equals(m_strLabel))) {
            return;
        }
        String old = m_strLabel;
        m_strLabel = str;
        firePropertyChange(PROPERTY_CHANGE_LABEL, old, m_strLabel);
    }



    protected String m_strUnits = null;
    /**
     * Property name of units.
     */
    public static final String PROPERTY_CHANGE_UNITS = "units";
    /**
     * Get the units for this item.
     * @return Presentation units.
     */
    public String getUnits() {
        return m_strUnits;
    }
    /**
     * Set the units for this item.
     * @param str Units to be set.
     */
    public void setUnits(String str) {
        if ((str == null && m_strUnits == null) || (str != null && str.equals(m_strUnits))) {
            return;
        }
        String old = m_strUnits;
        m_strUnits = str;
        firePropertyChange(PROPERTY_CHANGE_UNITS, old, m_strUnits);
    }



    protected String m_strHelp = null;
    /**
     * Property name of help.
     */
    public static final String PROPERTY_CHANGE_HELP = "help";
    /**
     * Get the help for this item.  This string should be able to fit on one line -- it is not a detailed dissertation of the meaning of the item.  For example,
     * It might be the short "tooltip" text associated with the fields for this data item.
     * @return Presentation help.
     */
    public String getHelp() {
        return m_strHelp;
    }
    /**
     * Set the help for this item.  This string should be able to fit on one line -- it is not a detailed dissertation of the meaning of the item.  For example,
     * It might be the short "tooltip" text associated with the fields for this data item.
     * @param str Help to be set.
     */
    public void setHelp(String str) {
        if ((str == null && m_strHelp == null) || (str != null && str.equals(m_strHelp))) {
            return;
        }
        String old = m_strHelp;
        m_strHelp = str;
        firePropertyChange(PROPERTY_CHANGE_HELP, old, m_strHelp);
    }



    /**
     * Current property change listeners.
     */
    protected WeakEventListenerList m_listenerList = new WeakEventListenerList();
    /**
     * Add a property change listener.
     * @param listener Listener to be added.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_listenerList.add(PropertyChangeListener.class, listener);
    }
    /**
     * Remove a property change listener.
     * @param listener Listener to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_listenerList.remove(PropertyChangeListener.class, listener);
    }
    /**
     * Fire a property change event to all listeners.
     * @param propertyName Name of the property which changed.
     * @param oldValue Old value.
     * @param newValue New value.
	 * @see PropertyChangeEvent
     * @see PropertyChangeListener
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // There is no delay flag here, so every change notifies at once. Entries are (class,
        // listener) pairs walked from the last pair, and the event is created only if a listener
        // exists.
        PropertyChangeEvent event = null;
        Object[] listeners = m_listenerList.getListenerList();
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == PropertyChangeListener.class) {
                if (event == null) {
                    event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
                }

                ((PropertyChangeListener) listeners[ii + 1]).propertyChange(event);
            }
        }
    }



    //
    // Remaining methods are various implementations of methods from java.lang.*;
    //
    /**
     * Compare two objects.
     * @param obj Object to compare to.
     * @return 0 if the two objects are identical, -1 if this object is less than parm object, 1 if this object is greater than parm object.
     */
    public int compareTo(Object obj)
    {
        // Orders by label, then units, then help, with null sorting before any string. Another
        // type throws ClassCastException.
        ApvPresentation	pres = (ApvPresentation) obj;

        //
        //	Check label value
        //
        if	(getLabel() == null) {
            if	(pres.getLabel() != null)
                return -1;
        } else if	(pres.getLabel() == null) {
            return 1;
        } else {
            int	iComp = getLabel().compareTo(pres.getLabel());
            if	(iComp != 0)
                return iComp;
        }

        //
        //	Check units
        //
        if	(getUnits() == null) {
            if	(pres.getUnits() != null)
                return -1;
        } else if	(pres.getUnits() == null) {
            return 1;
        } else {
            int	iComp = getUnits().compareTo(pres.getUnits());
            if	(iComp != 0)
                return iComp;
        }

        //
        //	Check help
        //
        if	(getHelp() == null) {
            if	(pres.getHelp() == null)
                return 0;
            else
                return -1;
        } else if	(pres.getHelp() == null) {
            return 1;
        } else {
            return getHelp().compareTo(pres.getHelp());
        }
    }
    /**
     * Make a copy of this object.
     * @return An independent duplicate Object instance.
     */
    public Object clone() {
        ApvPresentation	clone;

        try {
            // This cannot fail, because the class implements Cloneable; InternalError marks the
            // impossible case. The copy is shallow, so the strings are shared, and String is
            // immutable.
            clone = (ApvPresentation) super.clone();
        } catch (CloneNotSupportedException excc) {
            throw new InternalError();
        }

        //
        //	The clone gets its own, empty listener list
        //
        clone.m_listenerList = new WeakEventListenerList();

        //
        //	All done
        //
        return clone;
    }
    /**
     * Compare this object to another.
     * @param obj Object to compare to.
     * @return True if the objects are identical, else false.
     */
    public boolean equals(Object obj) {
        // Requires an exact class match, so an ApvPresentationDate never equals a plain
        // ApvPresentation. Each field is compared null-aware.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ApvPresentation pres = (ApvPresentation) obj;

        //
        //  Check presentation and label
        //
        if ((getLabel() == null) != (pres.getLabel() == null)) {
            return false;
        }
        if (getLabel() != null && !getLabel().equals(pres.getLabel())) {
            return false;
        }

        //
        //  Check presentation and units
        //
        if ((getUnits() == null) != (pres.getUnits() == null)) {
            return false;
        }
        if (getUnits() != null && !getUnits().equals(pres.getUnits())) {
            return false;
        }

        //
        //  Check presentation and help
        //
        if ((getHelp() == null) != (pres.getHelp() == null)) {
            return false;
        }
        if (getHelp() != null && !getHelp().equals(pres.getHelp())) {
            return false;
        }

        //
        //	All done
        //
        return true;
    }
    /**
     * Get hash code for this class.
     * @return Hash code.
     */
    public int hashCode() {
        // Sums the field hashes, counting null as 0. Objects equal under equals have equal fields
        // and so equal sums.
        return (getLabel() == null ? 0 : getLabel().hashCode()) + (getUnits() == null ? 0 : getUnits().hashCode()) + (getHelp() == null ? 0 : getHelp().hashCode());
    }
    /**
     * Create a string representation of this object -- this is the label, which defaults to an empty string if not set.
     * @return String representation of this object.
     */
    public String toString() {
        return (getLabel() == null ? "" : getLabel());
    }
}
