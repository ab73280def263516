package com.nortaro.core.apv;

import java.util.ListResourceBundle;

/**
 * Resource bundle strings for internationalization support This list defines each resource and
 * provides the English-language equivalent of each string.
 * <p>
 * For each of the correct English-language resource bundle file Res.java, the value side of each key
 * pair is translated into the equivalent foreign language. The key side of each key pair is left
 * unchanged.
 */
public class Res extends ListResourceBundle {
	/**
	 * Each row is a key and its English text; keys are looked up by exact match and must stay the
	 * same in every translated bundle. The array is a String[][], so storing a non-String value
	 * throws ArrayStoreException. Leading and trailing spaces are part of the text and must be
	 * kept. Keys with the same text are still separate keys.
	 */
	static final Object[][] contents = new String[][] { { "not_one_of_the", "not one of the following valid selections:" },
		{ "Validation_object_was", "Validation object was null" }, { "The_value_", "The value '" },
		{ "Invalid_format_option", "Invalid format option" }, { "is_not_within_the1", "is not within the valid range" },
		{ "String_cannot_contain", "String cannot contain the characters:" },
		{ "Presentation_object", "Presentation object was not date presentation" },
		{ "is_not_a_vector_of", "is not a vector of selections" }, { "characters", " characters" },
		{ "Validation_Error1", "Validation Error" }, { "is_not_a_Date_object", "is not a Date object" },
		{ "String_length_cannot", "String length cannot be more than" },
		{ "Validation_object_was5", "Validation object was not string validation" }, { "is_not_a_Number", "is not a Number object" },
		{ "_Range_", " (Range:" }, { "is_not_before", "is not before " },
		{ "Validation_object_was4", "Validation object was not selection validation" },
		{ "Validation_object_was3", "Validation object was not number range validation" }, { "from", "from " },
		{ "Validation_object_was2", "Validation object was not number validation" }, { "Conversion_Error", "Conversion Error" },
		{ "Could_not_parse_range", "Could not parse range's lower bound" },
		{ "Validation_object_was1", "Validation object was not a date validation" }, { "The_value_1", "The value '" },
		{ "_is_not_a_valid", "' is not a valid numeric value" }, { "The_range_", "The range '" }, { "are", "are" }, { "is", "is" },
		{ "is_not_a_String", "is not a String object" }, { "is_not_a_number_range", "is not a number range or vector of number ranges" },
		{ "or", " or" }, { "The_selection_s_", "The selection(s):" }, { "is_not_after", "is not after " },
		{ "Validation_Error", "Validation Error" }, { "before", "before " }, { "_is_not_a_valid_Date", "' is not a valid Date or Time" },
		{ "after", "after " }, { "String_length_must_be", "String length must be at least" },
		{ "Could_not_parse_range2", "Could not parse range's step size" }, { "Could_not_parse_range1", "Could not parse range's upper bound" },
		{ "and", "and" }, { "String_can_only", "String can only contain the characters:" },
		{ "is_not_within_the", "is not within the valid range" }, { "Presentation_object1", "Presentation object was not number presentation" },
		{ "Precision_must_be_0", "Precision must be >= 0" }, { "Minimum_exponent", "Minimum exponent digits must be >= 1" },
		{ "to", " to " }, { "is_not_between", "is not between " } };

	/**
	 * Every {@code ListResourceBundle} subclass must have no-argument constructor. In other words,
	 * this must be public since the constructor is being invoked from a different package than the
	 * current one.
	 */
	public Res() {

	}

	/**
	 * ListResourceBundle calls this to build its lookup table. It returns this class's own static
	 * table.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
}
