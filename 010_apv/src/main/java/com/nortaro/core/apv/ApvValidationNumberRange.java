package com.nortaro.core.apv;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ResourceBundle;

/**
 The ApvValidationNumberRange class provides the ability to validate a numeric range value.
 @see ApvValidationNumber
 */
public class ApvValidationNumberRange extends ApvValidationNumber implements Cloneable, Serializable
{
  static ResourceBundle res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

  /// Default constructor.
  public ApvValidationNumberRange() {}

  /**
   This constructor adds the parameter object to this object's list of value ranges.
   @param range the number range to be added to use for validation.
   */
  public ApvValidationNumberRange(ApvNumberRange range) {
    super(range);
  }

  /**
   This constructor sets the parameter object as this object's list of value ranges.

   @param vectorRanges the ranges to be added to use for validation.
   */
  public ApvValidationNumberRange(ApvNumberRangeVector vectorRanges) {
    super(vectorRanges);
  }

  /**
   This constructor sets the contents of the parameter object as elements in this object's list of value ranges.
   It does this by calling ApvNumberRangeVector.addRanges(String, boolean), and thus has the same restrictions and requirements.

   @param strRanges a string representing one or more ranges, to be added to use for validation.
   @param bFormatInEnu true if the range string is EN-US format, false if in current locale format.

   @throws ParseException if range format is invalid.
   @see ApvNumberRangeVector#addRanges(String,boolean)
   */
  public ApvValidationNumberRange(String strRanges, boolean bFormatInEnu) throws ParseException {
    super(strRanges, bFormatInEnu);
  }

  /**
   This function is the one that actually does validation for this object. It checks that every given range
   is contained in this object's ranges. Ranges that are contained are removed from a given vector.
   @param objValue an ApvNumberRange or an ApvNumberRangeVector to be checked.
   @throws ApvValidationFailedException if the value is not a number range or a range does not lie within the valid ranges.
  */
  public void validateValue(Object objValue, boolean bSilent) throws ApvValidationFailedException
  {
    if (!(objValue instanceof ApvNumberRange) && !(objValue instanceof ApvNumberRangeVector)) {
      validationFailed(res.getString("is_not_a_number_range"), objValue);
    }
    // A single range is wrapped in a new vector. A passed vector is used as is and is edited
    // below.
    ApvNumberRangeVector ranges = (objValue instanceof ApvNumberRange)
      ? new ApvNumberRangeVector((ApvNumberRange) objValue)
      : (ApvNumberRangeVector) objValue;

    // An empty input, or a validator with no ranges, accepts anything and leaves the vector
    // unchanged.
    if (ranges.size() == 0) {
      return;
    }
    if (getRanges().size() == 0) {
      return;
    }

    // The loop walks backwards so removing an entry does not shift the ones still to be checked.
    // Contained ranges are removed, leaving only the failures.
    for (int ii = ranges.size() - 1; ii >= 0; ii--) {
      if ( getRanges().containsRange( ranges.getRange(ii) ) ) {
        ranges.removeRange(ii);	// Range is ok.
      }
    }

    if (ranges.size() > 0) {
      // Only the failing ranges are reported. For example, given three ranges of which one lies
      // outside, the reported vector holds just that one.
      validationFailed(res.getString("is_not_within_the1") +m_strHelpAddendum, ranges);
    }
  }
}
