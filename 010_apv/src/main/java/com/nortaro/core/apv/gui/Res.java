/*
 * An English message bundle for the GUI package that maps string keys to display text.
 * ResourceBundle looks up getContents when the bundle is first used. A lookup with an absent key
 * throws MissingResourceException, so every key callers request must appear here. Because the
 * class name has no locale suffix, it is the base bundle, and locales that lack their own bundle
 * fall back to it.
 */
package com.nortaro.core.apv.gui;

import java.util.ListResourceBundle;

//* English US message bundle
public class Res extends ListResourceBundle
{
	/**
	 * The array is created as String[][] although the field is typed Object[][]. Because Java
	 * arrays are covariant, putting a non-String value into it throws ArrayStoreException. Each
	 * row is a key followed by its text. Keys must be unique, and several pairs such as
	 * selection_sorting and selection_sorting1 differ only by a trailing digit yet carry the same
	 * text. Some values keep deliberate leading or trailing spaces, or an opening quote or
	 * bracket, such as "Delete '" and " items?", so surrounding text joined by the caller stays
	 * correctly spaced; trimming them changes the displayed messages. Entries ending in 1Line hold
	 * the one-line help shown beside the command with the matching key; Reload instead pairs with
	 * Reload_data_from_data. Keys and values can differ entirely, as with Print, which displays
	 * Report, and Delete_Identifiers, which displays Delete Objects, so callers must look up by
	 * key and never by the visible word.
	 */
	static final Object[][] contents = new String[][]
	{
		{"minimum_value_of_this", "minimum value of this attribute"},
		{"presentation1", "presentation displayed by this GUI control"},
		{"maximum_length_of_the", "maximum length of the entered text (<=0 - no maximum)"},
		{"selection_sorting1", "selection sorting option"},
		{"numeric_format", "numeric format display option"},
		{"status_bar_which_will1", "status bar which will display one line help text"},
		{"type_of_buttons_to", "type of buttons to show in the panel"},
		{"characters_which_may", "characters which may not be in the entered text (ignored if ValidChars is set)"},
		{"characters_which_may1", "characters which may not be in the entered text (ignored if ValidChars is set)"},
		{"characters_which_the", "characters which the entered text must consist of"},
		{"maximum_length_of_the1", "maximum length of the entered text (<=0 - no maximum)"},
		{"minimum_number_of", "minimum number of exponent digits when formatted in scientific notation"},
		{"use_grouping_when", "use grouping when displaying numeric values"},
		{"child_panel_that", "child panel that actually contains the components to display"},
		{"status_bar_impl", "status bar to display the one line help text"},
		{"display_status_bar", "true if status bar should be displayed by this panel"},
		{"date_attribute_s", "date attribute's value"},
		{"minimum_length_of_the", "minimum length of the entered text (<=0 - no minimum)"},
		{"selection_sorting", "selection sorting option"},
		{"text_representing_the", "text representing the date attribute's value"},
		{"units_of_the", "units of the attribute"},
		{"presentation_label", "presentation label text"},
		{"descriptive_label_for", "descriptive label for the attribute"},
		{"time_zone_to_use_to", "time zone to use to display the date"},
		{"list_of_valid1", "list of valid selections"},
		{"descriptive_label_for1", "descriptive label for the attribute"},
		{"latest_valid_date", "latest valid date"},
		{"one_line_help_text1", "one line help text"},
		{"true_if_multiple", "true if multiple selections can be made"},
		{"units_of_the1", "units of the attribute"},
		{"presentation_units", "presentation units text"},
		{"characters_which_the1", "characters which the entered text must consist of"},
		{"selection_attribute", "selection attribute edited by this GUI control"},
		{"current_value_of_this", "current value of this attribute"},
		{"maximum_value_of_this", "maximum value of this attribute"},
		{"minimum_length_of_the1", "minimum length of the entered text (<=0 - no minimum)"},
		{"attribute_edited_by1", "attribute edited by this GUI control"},
		{"text_representing_the2", "text representing the range attribute's value"},
		{"true_if_this_label1", "true if this label should display the presentation units text"},
		{"list_of_valid", "list of valid selections"},
		{"text_representing_the1", "text representing the number attribute's value"},
		{"one_line_help_text", "one line help text"},
		{"number_of_digits", "number of digits displayed after the decimal point"},
		{"localized_pattern", "localized pattern used to format the date"},
		{"status_bar_which_will", "status bar which will display one line help text"},
		{"JLabel_component_that3", "JLabel component that will display the attribute's units"},
		{"JLabel_component_that2", "JLabel component that will display the attribute's label"},
		{"JLabel_component_that1", "JLabel component that will display the attribute's units"},
		{"true_if_this_label", "true if this label should display the presentation label text"},
		{"attribute_edited_by", "attribute edited by this GUI control"},
		{"earliest_valid_date", "earliest valid date"},
		{"valid_range_of_values", "valid range of values for the entered value"},
		{"JLabel_component_that", "JLabel component that will display the attribute's label"},
		{"Edit", "Edit"},
		{"File", "File"},
		{"Help", "Help"},
		{"View", "View"},
		{"Delete_", "Delete '"},
		{"Delete_these", "Delete these "},
		{"items_", " items?"},
		{"Delete_Identifiers", "Delete Objects"},
		{"data_has_been", " data has been modified.  Save changes?"},
		{"About", "About"},
		{"About1Line", "Displays application's About Box."},
		{"CollapseAllTreeItems", "Collapse All"},
		{"CollapseAllTreeItems1Line", "Hide all nodes in tree"},
		{"CollapseSelectedTreeItem", "Collapse"},
		{"CollapseSelectedTreeItem1Line", "Collapse the selected tree item so no child tree items are visible in tree"},
		{"Delete", "Delete"},
		{"Delete1Line", "Delete the selected object"},
		{"Duplicate", "Duplicate"},
		{"Duplicate1Line", "Duplicate selected object"},
		{"Exit", "Exit"},
		{"Exit1Line", "Exit program"},
		{"ExpandAllTreeItems", "Expand All"},
		{"ExpandAllTreeItems1Line", "Make all nodes in tree visible"},
		{"ExpandSelectedTreeItem", "Expand"},
		{"ExpandSelectedTreeItem1Line", "Expand the selected tree item so child tree items are visible in tree"},
		{"Find", "Find..."},
		{"Find1Line", "Find a specific object"},
		{"HelpTopics", "Help Topics"},
		{"HelpTopics1Line", "Invokes the help system for this application"},
		{"PageSetup", "Page Setup"},
		{"PageSetup1Line", "Configure the format of the report"},
		{"Print", "Report"},
		{"Print1Line", "Generate report to printer"},
		{"Reload", "Reload..."},
		{"Reload_data_from_data", "Reload data from storage"},
		{"Save", "Save"},
		{"Save1Line", "Write the data in this program to the storage"},
		{"StatusBar", "Status Bar"},
		{"StatusBar1Line", "Toggles visibility of status bar"},
		{"Toolbar", "Toolbar"},
		{"Toolbar1Line", "Toggles visibility of toolbar"},
		{"Exit_this_dialog", "Exit this dialog"},
		{"Whether_or_not_to", "Whether or not to match case of search text"},
		{"Match_Case", "Match case"},
		{"Whether_or_not_to1", "Whether or not to match search text with whole names"},
		{"Whole_Word", "Match whole word only"},
		{"Up_1line_help", "Start search above selected object"},
		{"Up", "Up"},
		{"Down_1line_help", "Start search below selected object"},
		{"Down", "Down"},
		{"Start_looking_for", "Start looking for search text in list of objects"},
		{"Text_to_compare", "Text to compare against names of all objects"},
		{"FindTitle", "Find"},
		{"FindNext", "Find Next"},
		{"Direction", "Direction"},
		{"Close", "Close"},
		{"FindWhat", "Find what:"},
		{"MustEnterSearchString", "Must enter search string"},
		{"Could_not_find_", "Could not find <"}
	};

	public Object[][] getContents()
	{
		// Returns the shared array itself, not a copy, so any change a caller makes to it would
		// affect every user of the bundle in this class loader.
		return contents;
	}
}
