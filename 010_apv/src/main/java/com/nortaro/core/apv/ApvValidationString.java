package com.nortaro.core.apv;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 The ApvValidationString class provides the ability to validate a string value. A constructor assigns minimum and maximum
 string length, valid characters, or invalid characters.
 For minimum and maximum length, if 0 is set as either value, those are ignored, allowing an unlimited number of characters
 for that range.
 Characters are set as either valid or invalid, but not both. Distinguish which group is being set with the third parameter.
 */
public class ApvValidationString extends ApvValidation implements Cloneable, Serializable
{
  static ResourceBundle res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

  /// Default constructor.
  public ApvValidationString() {
    // No length limits and no character restriction, since a null character set is ignored.
    this(0, 0, true, null);
  }

  /**
   This constructor initializes any minimum or maximum length required and valid or invalid string values.
   A minimum length greater than the maximum length is reduced to the maximum length.
   <p>
   The third parameter indicates whether string values will be set as valid or invalid.
   @param iMinLength minimum length of the string in characters. Use 0 if no minimum length is required.
   @param iMaxLength maximum length of the string in characters. Use 0 if no maximum length is required.
   @param bCharsValid a boolean that is TRUE if the next parameter is to be used as valid characters for matching or false
  otherwise.
   @param strChars the characters that are valid or invalid in the string.
   */
  public ApvValidationString(int iMinLength, int iMaxLength, boolean bCharsValid, String strChars) {
    m_iMinLength = iMinLength;
    m_iMaxLength = iMaxLength;

    // A minimum above the maximum is lowered to it; for example, (5, 3) gives a minimum and
    // maximum of 3.
    if (m_iMaxLength > 0 && m_iMinLength > m_iMaxLength) {
      m_iMinLength = m_iMaxLength;
    }

    // Only one of the two character sets is kept; the other is null.
    m_strValidChars = bCharsValid ? strChars : null;
    m_strInvalidChars = bCharsValid ? null : strChars;
  }

  /// @name Minimum Length

  /// Minimum length of the string in characters.
  protected int m_iMinLength;

  static public final String PROPERTY_CHANGE_MIN_LENGTH = "min_length";

  /**
   This function queries for and returns the minimum length of a string. If minimum and maximum lengths have not been set,
   this function will return 0.
   @return the minimum length of the string in characters.
   */
  public int getMinLength() {
    return m_iMinLength;
  }

  /**
   This function sets the minimum length of a string.
   If a non-zero value greater than the maximum length is given, the maximum length is raised to that value.
   @param iMinLength the minimum length of the string in characters. Use 0 if no minimum length is required.
   */
  public void setMinLength(int iMinLength) {
    if (iMinLength == m_iMinLength) {
      return;
    }

    // The old value is captured before the call below can cascade into setMaxLength.
    Object oldValue = new Integer(m_iMinLength);

    // A set maximum is raised first; a zero (unlimited) maximum is left alone. For example, with
    // min 0 and max 3, setMinLength(5) sets max to 5, firing max_length, then min to 5, firing
    // min_length. The cascade stops there because the new max is not below the old min.
    if (iMinLength > 0 && m_iMaxLength > 0 && iMinLength > m_iMaxLength) {
      setMaxLength(iMinLength);
    }

    m_iMinLength = iMinLength;

    firePropertyChange(PROPERTY_CHANGE_MIN_LENGTH, oldValue, new Integer(m_iMinLength));
  }

  /// @name Maximum Length

  /// Maximum length of the string in characters.
  protected int m_iMaxLength;
  static public final String PROPERTY_CHANGE_MAX_LENGTH = "max_length";
  
  /**
   This function queries for and returns the maximum length of a string. If minimum and maximum lengths have not been set,
   this function will return 0.
   @return the maximum length of the string in characters.
   */
  public int getMaxLength() {
    return m_iMaxLength;
  }

  /**
   This function sets the maximum length of the string.
   If a non-zero value less than the minimum length is given, the minimum length is lowered to that value.

   @param iMaxLength the maximum length of the string in characters. Use 0 if no maximum length is required.
   */
  public void setMaxLength(int iMaxLength) {
    if (iMaxLength == m_iMaxLength) {
      return;
    }

    Object oldValue = new Integer(m_iMaxLength);

    // A zero maximum means no limit and leaves the minimum alone. For example, with min 5,
    // setMaxLength(3) lowers min to 3 before max is stored.
    if (iMaxLength > 0 && iMaxLength < m_iMinLength) {
      setMinLength(iMaxLength);
    }

    m_iMaxLength = iMaxLength;

    firePropertyChange(PROPERTY_CHANGE_MAX_LENGTH, oldValue, new Integer(m_iMaxLength));
  }

  /// @name Valid Characters

  /// Valid characters for this string or null if valid characters are not specified.
  protected String m_strValidChars;

  static public final String PROPERTY_CHANGE_VALID_CHARS = "valid_chars";
  
  /**
   This function queries for and returns the set of valid characters assigned to this value object.
   @return string containing valid characters for this string or null if valid characters are not specified.
   */
  public String getValidChars() {
    return m_strValidChars;
  }

  /**
   This function sets the set of valid characters of this value object.
   A non-empty set clears the invalid characters.
   @param strChars the characters that the string may consist of.
   */
  public void setValidChars(String strChars) {
    if ((strChars == null && m_strValidChars == null) ||
      (strChars != null && strChars.equals(m_strValidChars))) {
      return;
    }

    // The invalid set is cleared first, so its event fires before valid_chars. Passing null cannot
    // recurse back here, because null never triggers the clearing. An empty string keeps the other
    // set.
    if (strChars != null && strChars.length() > 0) {
      setInvalidChars(null);
    }

    Object oldValue = m_strValidChars;
    m_strValidChars = strChars;

    firePropertyChange(PROPERTY_CHANGE_VALID_CHARS, oldValue, m_strValidChars);
  }

  /// @name Invalid Characters

  /// Characters that this string cannot have.
  protected String m_strInvalidChars;
  static public final String PROPERTY_CHANGE_INVALID_CHARS = "invalid_chars";
  
  /**
   This function queries for and returns the set of invalid characters assigned to this value object.

   @return string containing invalid characters for this string or null if invalid characters are not specified.
   */
  public String getInvalidChars() {
    return m_strInvalidChars;
  }

  /**
   This function sets the set of invalid characters of this value object.
   A non-empty set clears the valid characters.
   @param strChars the characters that the string must not contain.
   */
  public void setInvalidChars(String strChars) {
    if ((strChars == null && m_strInvalidChars == null) ||
      (strChars != null && strChars.equals(m_strInvalidChars))) {
      return;
    }

    // This mirrors setValidChars: null does not recurse, and an empty string keeps the valid set.
    if (strChars != null && strChars.length() > 0) {
      setValidChars(null);
    }

    Object oldValue = m_strInvalidChars;
    m_strInvalidChars = strChars;

    firePropertyChange(PROPERTY_CHANGE_INVALID_CHARS, oldValue, m_strInvalidChars);
  }

  /**
   This function queries and validates the given string to determine whether it meets all minimum or maximum character
   requirements and character matching requirements.
   @param objValue object containing the string whose value is being verified.
   @throws ApvValidationFailedException if the string is unacceptable.
   */
  public void validateValue(Object objValue, boolean bSilent) throws ApvValidationFailedException
  {
    if (!(objValue instanceof String)) {
      validationFailed(res.getString("is_not_a_String"), objValue);
    }

    // Check minimum and maximum lengths.

    String strValue = (String) objValue;

    // The maximum is checked before the minimum, and only the first failure is reported. Length
    // counts UTF-16 units.
    if (getMaxLength() > 0 && strValue.length() > getMaxLength()) {
      validationFailed(res.getString("String_length_cannot") +getMaxLength() +res.getString("characters"), strValue);
    }

    if (getMinLength() > 0 && strValue.length() < getMinLength()) {
      validationFailed(res.getString("String_length_must_be") +getMinLength() +res.getString("characters"), strValue);
    }

    // Verify valid and invalid character lists.

    int iLength = strValue.length();

    // A non-empty valid set takes precedence and the invalid set is then ignored. An empty or null
    // set means no restriction.
    if (getValidChars() != null && getValidChars().length() > 0) {
      for (int ii = 0; ii < iLength; ii++) {
        // Each char is checked separately, so the two halves of a surrogate pair are tested one by
        // one.
        if (getValidChars().indexOf( strValue.charAt(ii) ) < 0) {
          validationFailed(res.getString("String_can_only") +getValidChars(), strValue);
        }
      }
    }
    else if (getInvalidChars() != null && getInvalidChars().length() > 0) {
      for (int ii = 0; ii < iLength; ii++) {
        if (getInvalidChars().indexOf( strValue.charAt(ii) ) >= 0) {
          validationFailed(res.getString("String_cannot_contain") +getInvalidChars(), strValue);
        }
      }
    }
  }

  //// Overriden methods ////

  /**
   Compares this ApvValidationString object with the specified object for order.
   If the lengths and character sets are equal or the object is not an ApvValidationString,
   the superclass comparison is used.
   @param obj the object to be compared.
   @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
   */
  public int compareTo(Object obj)
  {
    try {
      ApvValidationString val = (ApvValidationString) obj;

      // A limit of 0 or less means none and sorts before any set limit, so min 0 < min 2 < min 5.
      // The maximum is ordered the same way below.
      if ( (getMinLength() <= 0) != (val.getMinLength() <= 0) ) {
        return (getMinLength() <= 0) ? -1 : 1;
      }
      else if (getMinLength() != val.getMinLength()) {
        return (getMinLength() < val.getMinLength()) ? -1 : 1;
      }

      if ( (getMaxLength() <= 0) != (val.getMaxLength() <= 0) ) {
        return (getMaxLength() <= 0) ? -1 : 1;
      }
      else if (getMaxLength() != val.getMaxLength()) {
        return (getMaxLength() < val.getMaxLength()) ? -1 : 1;
      }

      // A null character set sorts before any non-null one. Otherwise String order decides.
      if ( (getValidChars() == null) != (val.getValidChars() == null) ) {
        return (getValidChars() == null) ? -1 : 1;
      }
      else if (getValidChars() != null) {
        int iValidComp = getValidChars().compareTo( val.getValidChars() );

        if (iValidComp != 0) {
          return iValidComp;
        }
      }

      if ( (getInvalidChars() == null) != (val.getInvalidChars() == null) ) {
        return (getInvalidChars() == null) ? -1 : 1;
      }
      else if (getInvalidChars() != null) {
        int iInvalidComp = getInvalidChars().compareTo( val.getInvalidChars() );

        if (iInvalidComp != 0) {
          return iInvalidComp;
        }
      }
    }
    catch (ClassCastException exception) {}
    catch (Throwable e) {}

    // This is reached when every field matches, when obj is not an ApvValidationString, or when
    // any exception was thrown above.
    return super.compareTo(obj);
  }

  /**
     Compares two ApvValidationString objects for equality.
     @return a boolean indicating whether this object is the same as the parameter object.
   */
  public boolean equals (Object obj)
  {
    if (obj != null && getClass() == obj.getClass() && super.equals(obj)) {
      ApvValidationString val = (ApvValidationString) obj;

      // All limits of 0 or less count as equal, for example 0 and -1. hashCode maps both to 0 to
      // stay consistent.
      if ( (getMinLength() <= 0) != (val.getMinLength() <= 0) ) {
        return false;
      }
      else if (getMinLength() > 0 && getMinLength() != val.getMinLength()) {
        return false;
      }

      if ( (getMaxLength() <= 0) != (val.getMaxLength() <= 0) ) {
        return false;
      }
      else if (getMaxLength() > 0 && getMaxLength() != val.getMaxLength()) {
        return false;
      }

      // Null and "" differ here, though validateValue treats both as no restriction.
      if ( (getValidChars() == null) != (val.getValidChars() == null) ) {
        return false;
      }
      else if (getValidChars() != null && ! getValidChars().equals( val.getValidChars() )) {
        return false;
      }

      if ( (getInvalidChars() == null) != (val.getInvalidChars() == null) ) {
        return false;
      }
      else if (getInvalidChars() != null && ! getInvalidChars().equals( val.getInvalidChars() )) {
        return false;
      }

      return true;
    }
    return false;
  }

   /**
     Returns a hash code value for the object. This method is supported for the benefit of hash tables such as those
     provided by java.util.Hashtable.
     @return a hash code for the object.
     @see java.lang.Object#equals(java.lang.Object)
     @see java.util.Hashtable
   */
  public int hashCode()
  {
    // The hash is a sum of the parts; for example, min 2, max 10 and no character sets give 12.
    return (
      (getMinLength() > 0 ? getMinLength() : 0) +
      (getMaxLength() > 0 ? getMaxLength() : 0) +
      (getValidChars() == null ? 0 : getValidChars().hashCode()) +
      (getInvalidChars() == null ? 0 : getInvalidChars().hashCode())
    );
  }
}
