/*
 * Supplies the French-locale message table for the validation bundle family rooted at Res, as a
 * ListResourceBundle that ResourceBundle.getBundle picks for French locales. Its keys match those
 * of Res one for one and in the same order, and each value puts further text in front of the
 * English text that Res holds. The class extends Res, so it hides the inherited table with its own
 * static array and overrides getContents to hand that array back.
 */
package com.nortaro.core.apv;

/**
 * French resource bundle strings for internationalization support.
 */
public class Res_fr extends Res {

	/**
	 * Each inner pair is key then value, and lookups match the key exactly. If a key here no
	 * longer matches the one callers use, the lookup falls through the bundle's parent chain to
	 * the English value in Res. Leading and trailing spaces inside values, such as the one after
	 * to, are part of the message text. The array is created as String[][], so storing a
	 * non-String value in it throws ArrayStoreException.
	 */
	static final Object[][] contents = new String[][] { { "not_one_of_the", "Apv Very Long French Apv Very Long French not one of the following valid selections:" },
		{ "Validation_object_was", "Apv Very Long French Apv Very Long French Validation object was null" }, { "The_value_", "Apv Very Long French Apv Very Long French The value '" },
		{ "Invalid_format_option", "Apv Very Long French Apv Very Long French Invalid format option" },
		{ "is_not_within_the1", "Apv Very Long French Apv Very Long French is not within the valid range" },
		{ "String_cannot_contain", "Apv Very Long French Apv Very Long French String cannot contain the characters:" },
		{ "Presentation_object", "Apv Very Long French Apv Very Long French Presentation object was not date presentation" },
		{ "is_not_a_vector_of", "Apv Very Long French Apv Very Long French is not a vector of selections" }, { "characters", "Apv Very Long French Apv Very Long French  characters" },
		{ "Validation_Error1", "Apv Very Long French Apv Very Long French Validation Error" }, { "is_not_a_Date_object", "Apv Very Long French Apv Very Long French is not a Date object" },
		{ "String_length_cannot", "Apv Very Long French Apv Very Long French String length cannot be more than" },
		{ "Validation_object_was5", "Apv Very Long French Apv Very Long French Validation object was not string validation" },
		{ "is_not_a_Number", "Apv Very Long French is not a Number object" }, { "_Range_", "Apv Very Long French  (Range:" }, { "is_not_before", " Apv Very Long French is not before " },
		{ "Validation_object_was4", "Apv Very Long French Validation object was not selection validation" },
		{ "Validation_object_was3", "Apv Very Long French Validation object was not number range validation" }, { "from", "Apv Very Long French from " },
		{ "Validation_object_was2", "Apv Very Long French Validation object was not number validation" }, { "Conversion_Error", "Apv Very Long French Conversion Error" },
		{ "Could_not_parse_range", "Apv Very Long French Could not parse range's lower bound" },
		{ "Validation_object_was1", "Apv Very Long French Validation object was not a date validation" }, { "The_value_1", "Apv Very Long French The value '" },
		{ "_is_not_a_valid", "Apv Very Long French ' is not a valid numeric value" }, { "The_range_", "Apv Very Long French The range '" }, { "are", "Apv Very Long French are" },
		{ "is", "Apv Very Long French is" }, { "is_not_a_String", "Apv Very Long French is not a String object" },
		{ "is_not_a_number_range", "Apv Very Long French is not a number range or vector of number ranges" }, { "or", "Apv Very Long French  or" },
		{ "The_selection_s_", "Apv Very Long French The selection(s):" }, { "is_not_after", " Apv Very Long French is not after " },
		{ "Validation_Error", "Apv Very Long French Validation Error" }, { "before", "Apv Very Long French before " },
		{ "_is_not_a_valid_Date", "Apv Very Long French ' is not a valid Date or Time" }, { "after", "Apv Very Long French after " },
		{ "String_length_must_be", "Apv Very Long French String length must be at least" }, { "Could_not_parse_range2", "Apv Very Long French Could not parse range's step size" },
		{ "Could_not_parse_range1", "Apv Very Long French Could not parse range's upper bound" }, { "and", "Apv Very Long French and" },
		{ "String_can_only", "Apv Very Long French String can only contain the characters:" }, { "is_not_within_the", "Apv Very Long French is not within the valid range" },
		{ "Presentation_object1", "Apv Very Long French Presentation object was not number presentation" },
		{ "Precision_must_be_0", "Apv Very Long French Precision must be >= 0" }, { "Minimum_exponent", "Apv Very Long French Minimum exponent digits must be >= 1" },
		{ "to", "Apv Very Long French  to " }, { "is_not_between", "Apv Very Long French is not between " }, };

	/**
	 * Kept public with no arguments because ResourceBundle.getBundle creates the bundle
	 * reflectively from the Res_fr class name.
	 */
	public Res_fr() {

	}

	/**
	 * Without this override the inherited Res.getContents would return the English Res.contents,
	 * since static fields are hidden rather than overridden; ListResourceBundle reads this array
	 * on the first lookup to build its key map.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}

}
