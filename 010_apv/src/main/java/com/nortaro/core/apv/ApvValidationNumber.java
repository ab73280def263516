package com.nortaro.core.apv;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

/**
 The ApvValidationNumber class provides the ability to validate numeric values.
 An ApvValidationNumber validator holds a list of number ranges, and can thus have a value range
 of many noncontiguous ranges.
   At least one range must contain a value in order for the value to be valid.
   If the list of ranges is empty, any number is valid.
 An optional formatter is passed on to the ranges and used when building the help text.
 @see ApvNumberRange
 */
public class ApvValidationNumber extends ApvValidation implements Cloneable, Serializable, PropertyChangeListener
{
  static ResourceBundle res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

  /// Default constructor.
  public ApvValidationNumber() {
    // Changes made straight to the range vector are relayed through propertyChange, which also
    // rebuilds the help addendum.
    m_vectorRanges.addPropertyChangeListener(this);
  }

  /**
   This constructor adds the parameter object to this object's list of value ranges.
   @param range the number range to be added to use for validation.
   */
  public ApvValidationNumber(ApvNumberRange range) {
    addRange(range);
    m_vectorRanges.addPropertyChangeListener(this);
  }

  /**
   This constructor sets the parameter object as this object's list of value ranges.
   @param vectorRanges the ranges to be added to use for validation.
   */
  public ApvValidationNumber(ApvNumberRangeVector vectorRanges) {
    // setRanges attaches the listener itself, so this constructor does not add it a second time.
    setRanges(vectorRanges);
  }

  /**
   This constructor sets the contents of the parameter object as elements in this object's list of value ranges.
   It does this by calling ApvNumberRangeVector.addRanges(String, boolean), and thus has the same restrictions and requirements.
   @param strRanges a string representing one or more ranges, to be added to use for validation.
   @param bFormatInEnu true if the range string is EN-US format, false if in current locale format. @throws ParseException if range format is invalid.
   @see ApvNumberRangeVector#addRanges(String,boolean)
   */
  public ApvValidationNumber(String strRanges, boolean bFormatInEnu) throws ParseException {
    addRanges(strRanges, bFormatInEnu);
    m_vectorRanges.addPropertyChangeListener(this);
  }

  /// @name Formatter

  /// Number formatter.
  protected NumberFormat m_formatter = null;

  static public final String PROPERTY_CHANGE_FORMATTER = "formatter";

  /**
   This function returns the NumberFormat object used for formatting the ranges.
   @return the number format object.
   */
  public NumberFormat getFormatter() {
    return m_formatter;
  }
  /**
   This function sets the NumberFormat object used for formatting the ranges.
   @param formatter the new formatter; it is passed on to the ranges.
   */
  public void setFormatter(NumberFormat formatter) {
    // An equal formatter, or null replacing null, is a no-op: no event fires and the ranges are
    // left untouched.
    if ((formatter == null && m_formatter == null) || (formatter != null && formatter.equals(m_formatter))) {
      return;
    }

    NumberFormat oldValue = m_formatter;
    m_formatter = formatter;
    // The range vector's own events come back through propertyChange. They are delayed while the
    // help addendum is rebuilt with the new formatter, and the formatter event below fires after
    // that.
    setDelayPropertyChangeEvents(true);
    getRanges().setFormatter(formatter);
    constructRangeHelpAddendum();
    setDelayPropertyChangeEvents(false);
    firePropertyChange(PROPERTY_CHANGE_FORMATTER, oldValue, m_formatter);
  }

  /// @name Ranges

  /// List of ranges specifying this number's valid values.
  protected ApvNumberRangeVector m_vectorRanges = new ApvNumberRangeVector();

  /**
   * This is also the prefix for events relayed from the range vector, so a nested event named "x"
   * is refired as "ranges_x".
   */
  static public final String PROPERTY_CHANGE_RANGES= "ranges_";

  /**
   This function returns this object's list of value ranges.
   @return the number ranges.
   */
  public ApvNumberRangeVector getRanges() {
    return m_vectorRanges;
  }

  /**
   This function sets the parameter object as this object's list of value ranges.
   A copy is not made, and the ranges become this object's value ranges. Therefore, a caller should
   never later modify the parameter object of this function.
   @param vector the ranges to be used for validation; null sets an empty list.
   */
  public void setRanges(ApvNumberRangeVector vector) {
    // The old value is cloned before the swap, so listeners receive the list as it was.
    Object oldValue = getRanges().clone();
    // The listener moves to the new vector, so later edits to the replaced vector no longer reach
    // this object.
    m_vectorRanges.removePropertyChangeListener(this);
    // The passed vector is adopted, not copied. Null gives an empty list, which accepts any
    // Number.
    m_vectorRanges = ((vector != null) ? vector : new ApvNumberRangeVector());
    // The formatter is pushed to the new vector before the addendum is rebuilt, because the help
    // text is formatted with it.
    m_vectorRanges.setFormatter(getFormatter());
    constructRangeHelpAddendum();
    m_vectorRanges.addPropertyChangeListener(this);

    firePropertyChange(PROPERTY_CHANGE_RANGES, oldValue, getRanges());
  }
  /**
   This function returns the number of number ranges in this object's value range array.
   @return the number of value ranges.
   */
  public int getNumberOfRanges() {
    return getRanges().size();
  }
  /**
   This function gets the given range object from the object's list of value ranges.
   @param i the range to get, based on its index in the object's list of value ranges.
   @return the number range.
   */
  public ApvNumberRange getRange(int i) {
    return getRanges().getRange(i);
  }
  /**
   This function adds the parameter object to this object's list of value ranges.
   @param range the number range to be added to use for validation.
   */
  public void addRange(ApvNumberRange range) {
    // The vector is cloned before the change because it is edited in place; otherwise the event's
    // old and new values would be the same object.
    Object oldValue = getRanges().clone();
    setDelayPropertyChangeEvents(true);
    getRanges().addRange(range);
    constructRangeHelpAddendum();
    setDelayPropertyChangeEvents(false);

    firePropertyChange(PROPERTY_CHANGE_RANGES, oldValue, getRanges());
  }
  /**
   This function adds the ranges of the parameter object to this object's list of value ranges.
   @param vectorRanges the ranges to be added to use for validation.
   */
  public void addRanges(ApvNumberRangeVector vectorRanges) {
    Object oldValue = getRanges().clone();
    setDelayPropertyChangeEvents(true);
    getRanges().addRanges(vectorRanges);
    constructRangeHelpAddendum();
    setDelayPropertyChangeEvents(false);

    firePropertyChange(PROPERTY_CHANGE_RANGES, oldValue, getRanges());
  }
  /**
   This function sets the contents of the parameter object as elements in this object's list of value ranges.
   It does this by calling ApvNumberRangeVector.addRanges(String, boolean), and thus has the same restrictions and requirements.
   @param strRanges a string representing one or more ranges, to be added to use for validation.
   @param bFormatInEnu true if the range string is EN-US format, false if in current locale format. @throws ParseException if range format is invalid.
   @see ApvNumberRangeVector#addRanges(String,boolean)
   */
  public void addRanges(String strRanges, boolean bFormatInEnu) throws ParseException {
    Object oldValue = getRanges().clone();
    setDelayPropertyChangeEvents(true);
    getRanges().addRanges(strRanges, bFormatInEnu);
    constructRangeHelpAddendum();
    setDelayPropertyChangeEvents(false);

    firePropertyChange(PROPERTY_CHANGE_RANGES, oldValue, getRanges());
  }
  /**
   This function removes a ranged object from the object's list of value ranges.
   @param range the range to be removed.
   @return true if the range was removed.
   */
  public boolean removeRange(ApvNumberRange range) {
    Object oldValue = getRanges().clone();
    setDelayPropertyChangeEvents(true);
    boolean bRet = getRanges().removeRange(range);
    constructRangeHelpAddendum();
    setDelayPropertyChangeEvents(false);

    // No event fires when nothing was removed. The addendum is still rebuilt, which leaves it the
    // same.
    if (bRet) {
      firePropertyChange(PROPERTY_CHANGE_RANGES, oldValue, getRanges());
    }
    return bRet;
  }
  /**
   This function removes a ranged object from the object's list of value ranges.
   @param index the index of the range object to be removed.
   @return the removed range.
   */
  public ApvNumberRange removeRange(int index) {
    Object oldValue = getRanges().clone();
    setDelayPropertyChangeEvents(true);
    ApvNumberRange range = getRanges().removeRange(index);
    constructRangeHelpAddendum();
    setDelayPropertyChangeEvents(false);

    firePropertyChange(PROPERTY_CHANGE_RANGES, oldValue, getRanges());
    return range;
  }
  /**
   This function removes all ranges from the object's list of value ranges.
   */
  public void removeAllRanges() {
    Object oldValue = getRanges().clone();
    setDelayPropertyChangeEvents(true);
    getRanges().removeAllRanges();
    constructRangeHelpAddendum();
    setDelayPropertyChangeEvents(false);

    firePropertyChange(PROPERTY_CHANGE_RANGES, oldValue, getRanges());
  }

  /// Sets the help addendum to the formatted list of ranges, or to an empty string
  /// when there are no ranges.
  protected void constructRangeHelpAddendum() {
    // The addendum is the "_Range_" resource text, then the ranges formatted with getFormatter(),
    // then ")". With no ranges it is empty, so failure messages carry no range list.
    setHelpAddendum(
      (getRanges().size() == 0) ? ""
                                : (res.getString("_Range_") + getRanges().toString(getFormatter())+ ")")
    );
  }

  /**
   This function is the one that actually does validation for this object. It checks that the value is a Number
   and, if any ranges are set, that at least one of them contains the value.
   @param objValue object containing the value to be checked.
   @throws ApvValidationFailedException if value is not a Number or does not lie within a valid number range.
  */
  public void validateValue(Object objValue, boolean bSilent) throws ApvValidationFailedException
  {
    // The type check comes before the empty-range check, so a validator with no ranges still
    // rejects values that are not a Number.
    if (!(objValue instanceof Number)) {
      validationFailed(res.getString("is_not_a_Number"), objValue);
    }

    if (getRanges().size() == 0) {
      return;
    }

    // Ranges are tested on the double value, so long values above 2^53 may be rounded before the
    // test.
    double dValue = ((Number) objValue).doubleValue();

    if (!getRanges().containsValue(dValue)) {
      // m_strHelpAddendum comes from constructRangeHelpAddendum, so the message lists the allowed
      // ranges.
      validationFailed(res.getString("is_not_within_the") +m_strHelpAddendum, objValue);
    }
  }

  /// Propagates range change property change events with proper property name.
  public void propertyChange(PropertyChangeEvent event) {
    // The addendum is rebuilt here because a range may have been edited through getRanges() rather
    // than through this class.
    constructRangeHelpAddendum();

    // The propagation id is kept so listeners can match the relayed event to the original one.
    firePropertyChange(PROPERTY_CHANGE_RANGES + event.getPropertyName(),
      event.getOldValue(), event.getNewValue(), event.getPropagationId());
  }

  //// Overriden methods ////

  /**
   Compares this ApvValidationNumber object with the specified object for order.
   The ranges are compared first; if they are equal or the object is not an ApvValidationNumber,
   the superclass comparison is used.
   @param obj the object to be compared.
   @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
   @see ApvNumberRangeVector#compareTo
   */
  public int compareTo(Object obj)
  {
    try {
      ApvValidationNumber val = (ApvValidationNumber) obj;

      // The ranges decide the order. Only equal ranges, or an object of another type (the
      // ClassCastException path), fall back to the superclass.
      int iComp = getRanges().compareTo( val.getRanges() );
      if (iComp != 0) {
        return iComp;
      }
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
    // The formatter and the range vector are cloned so the copy shares no mutable state with this
    // object.
    ApvValidationNumber validation = (ApvValidationNumber) super.clone();
    if (m_formatter != null) {
      validation.m_formatter = (NumberFormat) m_formatter.clone();
    }
    validation.m_vectorRanges = (ApvNumberRangeVector) m_vectorRanges.clone();
    validation.m_vectorRanges.addPropertyChangeListener(validation);

    return validation;
  }

  /**
     Compares two ApvValidationNumber objects for equality.
     Besides the superclass check, the objects' getRanges() return values are compared.
     @return a boolean indicating whether this object is the same as the parameter object.
   */
  public boolean equals (Object obj)
  {
    // The runtime classes must match, so an ApvValidationNumberRange never equals an
    // ApvValidationNumber with the same ranges.
    if (obj != null && getClass() == obj.getClass() && super.equals(obj)) {
      ApvValidationNumber val = (ApvValidationNumber) obj;

      return getRanges().equals( val.getRanges() );
    }
    return false;
  }

  /**
     Returns a hash code value for the object. This method is supported for the benefit of hash tables such as those
     provided by java.util.Hashtable.
     This is the hash code of the getRanges() return value.
     @return a hash code for the object.
     @see java.lang.Object#equals(java.lang.Object)
     @see java.util.Hashtable
   */
  public int hashCode()
  {
    // The hash is based only on the ranges, which equals also compares, so equal objects hash
    // alike.
    return getRanges().hashCode();
  }

  /**
   Returns a string representation of the ranges of this object.
   This method does not use the formatter.
   @return a string representation of the ranges.
   */
  public String toString() {
    // Unlike the help addendum, this ignores the formatter.
    return getRanges().toString();
  }
}
