package com.nortaro.core.apv;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.ResourceBundle;

/**
 The ApvValidationSelection class provides the ability to validate a value against a selection set,
 held in its vector of selection objects.

  <pre>
    // Creates a validation object that accepts 0, 1, or 2:
    ApvValidationSelection validation = new ApvValidationSelection();
    validation.addSelection(0);
    validation.addSelection(1);
    validation.addSelection(2);
  </pre>
 */
public class ApvValidationSelection extends ApvValidation implements Cloneable, Serializable, PropertyChangeListener
{
  static ResourceBundle res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

  /// Default constructor.
  public ApvValidationSelection() {
    // Changes made straight to the selection vector are relayed through propertyChange.
    m_vectorSelections.addPropertyChangeListener(this);
  }

  /**
   This constructor sets the parameter object as this object's selection set.
   @param vectorValidSelections selections set object to be used for validation. Only those object values in this vector will be seen as valid
   when setting a value.
   */
  public ApvValidationSelection(ApvSelectionVector vectorValidSelections) {
    m_vectorSelections.addPropertyChangeListener(this);
    setSelections(vectorValidSelections);
  }

  /// @name Selections

  /// Vector containing allowable objects.
  protected ApvSelectionVector m_vectorSelections = new ApvSelectionVector();

  static public final String PROPERTY_CHANGE_SELECTIONS = "selections_";

  /**
   This function queries for and returns a reference to the selection vector object used for validation.
   The caller may NOT modify the contents of the returned object. Rather, use the methods of this class for doing so.
   @return the vector of objects used for validation.
   */
  public ApvSelectionVector getSelections() {
    return m_vectorSelections;
  }

  /**
   This function sets the ApvSelectionVector object that provides a general selection set of objects as this object's selection set.
   @param vector selection set object to be used for validation. Only those object values in this vector will be seen as valid
   when setting a value.
   */
  public void setSelections(ApvSelectionVector vector) {
    // An equal vector, or null when the list is already empty, changes nothing and fires no event.
    // In the equal case the passed vector is not adopted.
    if (getSelections().equals(vector) || (vector == null && getSelections().size() == 0)) {
      return;
    }
    // The old value is cloned before the swap, so listeners receive the list as it was.
    Object oldValue = getSelections().clone();

    // The listener moves to the new vector, so edits to the replaced vector no longer reach this
    // object.
    m_vectorSelections.removePropertyChangeListener(this);
    // The passed vector is adopted, not copied. Null gives an empty list, which accepts any
    // selection vector.
    m_vectorSelections = ((vector != null) ? vector : new ApvSelectionVector());
    m_vectorSelections.addPropertyChangeListener(this);

    firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
  }
  /**
   This function returns the number of selections that this object has in its ApvSelectionVector.
   @return number of selections.
   */
  public int getNumberOfSelections() {
    return getSelections().size();
  }
  /**
   This function returns the given selection.
   @param index index of a selection to get.
   @return the selection at the given index.
   */
  public ApvSelectionObject getSelection(int index) {
    return getSelections().getSelection(index);
  }
  /**
   This function adds the given selection to this object's ApvSelectionVector.
   @param sel object containing a selection to add.
   @return true if the selection was added, false otherwise.
   */
  public boolean addSelection(Object sel) {
    // The vector is cloned before the change because it is edited in place; otherwise the event's
    // old and new values would be the same object.
    Object oldValue = getSelections().clone();

    // The vector's own events, relayed through propertyChange, are delayed around the edit. A
    // single selections_ event follows.
    setDelayPropertyChangeEvents(true);
    boolean bRet = getSelections().addSelection(sel);
    setDelayPropertyChangeEvents(false);

    // The event fires only when the vector reports a change.
    if (bRet) {
      firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
    }
    return bRet;
  }
  /**
   This function inserts the given selection into this object's ApvSelectionVector at the given index.
   @param index index of new selection.
   @param sel object containing a selection to add.
   @return true if the selection was added, false otherwise.
   */
  public boolean addSelection(int index, Object sel) {
    Object oldValue = getSelections().clone();

    setDelayPropertyChangeEvents(true);
    boolean bRet = getSelections().addSelection(index, sel);
    setDelayPropertyChangeEvents(false);

    if (bRet) {
      firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
    }
    return bRet;
  }
  /**
   This function sets the given selection at the given index in this object's ApvSelectionVector.
   @param index index of new selection.
   @param sel object containing a selection to set.
   @return the previous selection at the given index.
   */
  public ApvSelectionObject setSelection(int index, Object sel) {
    Object oldValue = getSelections().clone();

    setDelayPropertyChangeEvents(true);
    ApvSelectionObject replaced = getSelections().setSelection(index, sel);
    setDelayPropertyChangeEvents(false);

    // A null return is taken as no replacement, and no event fires.
    if (replaced != null) {
      firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
    }
    return replaced;
  }
  /**
   This function appends all of the selections in the specified collection to the end of the selections vector.
   @param c collection containing element objects to be added to this vector.
   @return true if this collection changed as a result of the call.
   */
  public boolean addSelections(Collection c) {
    Object oldValue = getSelections().clone();

    setDelayPropertyChangeEvents(true);
    boolean bRet = getSelections().addSelections(c);
    setDelayPropertyChangeEvents(false);

    if (bRet) {
      firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
    }
    return bRet;
  }
  /**
   This function inserts all of the elements in the specified collection into this object's ApvSelectionVector at the specified position.
   @param index index at which to insert first element from the specified collection.
   @param c elements to be inserted into this vector.
   @return true if this vector changed as a result of the call.
   */
  public boolean addSelections(int index, Collection c) {
    Object oldValue = getSelections().clone();

    setDelayPropertyChangeEvents(true);
    boolean bRet = getSelections().addSelections(index, c);
    setDelayPropertyChangeEvents(false);

    if (bRet) {
      firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
    }
    return bRet;
  }
  /**
   This function removes a selection from this object's ApvSelectionVector.
   @param selection selection to remove.
   @return true if the selection was removed, false otherwise.
   @see #removeSelection(int)
   */
  public boolean removeSelection(ApvSelectionObject selection) {
    Object oldValue = getSelections().clone();

    setDelayPropertyChangeEvents(true);
    boolean bRet = getSelections().removeSelection(selection);
    setDelayPropertyChangeEvents(false);

    if (bRet) {
      firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
    }
    return bRet;
  }
  /**
   This function removes and returns a selection from this object's ApvSelectionVector given an index.
   @param index the index of the object to removed.
   @return the deleted selection.
   @see #removeSelection(ApvSelectionObject)
   */
  public ApvSelectionObject removeSelection(int index) {
    Object oldValue = getSelections().clone();

    setDelayPropertyChangeEvents(true);
    ApvSelectionObject obj = getSelections().removeSelection(index);
    setDelayPropertyChangeEvents(false);

    // This fires unconditionally, unlike removeSelection(ApvSelectionObject).
    firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
    return obj;
  }
  /**
   This function removes all selections from this object's ApvSelectionVector.
   @see #removeSelection(ApvSelectionObject)
   @see #removeSelection(int)
   */
  public void removeAllSelections() {
    Object oldValue = getSelections().clone();

    setDelayPropertyChangeEvents(true);
    getSelections().removeAllSelections();
    setDelayPropertyChangeEvents(false);

    // This fires even if the list was already empty.
    firePropertyChange(PROPERTY_CHANGE_SELECTIONS, oldValue, getSelections());
  }

  /**
   This function validates a vector of selection values against this object's selections.
   In order to be valid, every selection value must be contained in this object's selections.
   Valid selections are removed from the given vector.
   @param objValue the vector of selected values.
   @throws ApvValidationFailedException if a value is not valid.
  */
  public void validateValue(Object objValue, boolean bSilent) throws ApvValidationFailedException
  {
    if (!(objValue instanceof ApvSelectionVector)) {
      validationFailed(res.getString("is_not_a_vector_of"), objValue);
    }
    ApvSelectionVector vector = (ApvSelectionVector) objValue;
    // An empty input, or a validator with no selections, is accepted and the vector is left
    // unchanged.
    if (vector.size() == 0) {
      return;
    }
    if (getSelections().size() == 0) {
      return;
    }

    // The loop walks backwards so removals do not shift entries still to be checked. Membership
    // uses indexOf, and accepted entries are removed so only the failures remain.
    for (int ii = vector.size() - 1; ii >= 0; ii--) {
      if (getSelections().indexOf( vector.getSelection(ii) ) >= 0) {
        vector.removeSelection(ii);	// Selection is ok.
      }
    }
    if (vector.size() > 0) {
      // The message is the "not_one_of_the" text followed by every allowed selection, each on its
      // own line indented three spaces.
      StringBuffer strErrorMsg = new StringBuffer(res.getString("not_one_of_the"));

      for (int ii = 0; ii < getSelections().size(); ii++) {
        strErrorMsg.append("\n   " +getSelection(ii).toString() );
      }

      validationFailed(strErrorMsg.toString(), vector);
    }
  }

  /// Propagates selection change property change events with proper property name.
  public void propertyChange(PropertyChangeEvent event) {
    // The event name is prefixed, so a nested "x" arrives as "selections_x". The propagation id is
    // kept.
    firePropertyChange(PROPERTY_CHANGE_SELECTIONS + event.getPropertyName(),
    event.getOldValue(), event.getNewValue(), event.getPropagationId());
  }

  //// Overriden methods ////

  /**
   Compares this ApvValidationSelection object with the specified object for order. The objects' getSelections() return values
   are compared; if the object is not an ApvValidationSelection, the superclass comparison is used.
   @param obj the object to be compared.
   @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
   @see ApvSelectionVector#compareTo
   */
  public int compareTo(Object obj)
  {
    try {
      ApvValidationSelection val = (ApvValidationSelection) obj;
      // Equal selections return 0 directly. The superclass is consulted only when obj is not an
      // ApvValidationSelection.
      return getSelections().compareTo( val.getSelections() );
    }
    catch (ClassCastException exception) {}
    return super.compareTo(obj);
  }

  /**
     Creates and returns a copy of this object.
     @return a clone of the instance.
   */
  public Object clone()
  {
    ApvValidationSelection validation = (ApvValidationSelection) super.clone();
    // The selection vector is cloned so the copy and the original do not share it.
    validation.m_vectorSelections = (ApvSelectionVector) m_vectorSelections.clone();
    validation.m_vectorSelections.addPropertyChangeListener(validation);

    return validation;
  }

  /**
     Compares two ApvValidationSelection objects for equality.
     Besides the superclass check, the objects' getSelections() return values are compared.
     @return a boolean indicating whether this object is the same as the parameter object.
   */
  public boolean equals (Object obj)
  {
    if (obj != null && getClass() == obj.getClass() && super.equals(obj)) {
      ApvValidationSelection val = (ApvValidationSelection) obj;
      return getSelections().equals( val.getSelections() );
    }
    return false;
  }

  /**
     Returns a hash code value for the object. This method is supported for the benefit of hash tables such as those
     provided by java.util.Hashtable.
     This is the hash code of the getSelections() return value.
     @return a hash code for the object.
     @see java.lang.Object#equals(java.lang.Object)
     @see java.util.Hashtable
   */
  public int hashCode()
  {
    // The hash is based only on the selections, which equals also compares, so equal objects hash
    // alike.
    return getSelections().hashCode();
  }
}
