/*
 * Supplies the English text for the user and application administration screens: logon and
 * password prompts, user and application wizards, association, printing options and Java version
 * warnings. ResourceBundle.getBundle loads it under the base name
 * com.nortaro.core.security.common.ResUac, and getString fetches single strings by key. For a
 * French locale the lookup resolves to ResUac_fr with this class as its parent. Any key this class
 * holds but ResUac_fr lacks, such as Cannot_reuse_deleted, is then shown in English. A key absent
 * from both fails with MissingResourceException.
 */
package com.nortaro.core.security.common;

import java.util.ListResourceBundle;

/**
 * Root of the ResUac chain. It must stay public with its implicit public no-argument constructor,
 * because ResourceBundle.getBundle creates it reflectively from the base name.
 */
public class ResUac extends ListResourceBundle
    {
    /**
     * Rows are key and value pairs read into a hash lookup, so the alphabetical order is only for
     * reading. Keys are case-sensitive and stay distinct even when the text matches: showEula and
     * Show_EULA, Name and Name1, and Password_for_user and Password_for_user1 each give the same
     * words under separate keys, so a wording change must be made in each. Edge spaces are part of
     * the text. You_just_configured + User + object_ gives You just configured the following User
     * object!, and OK keeps its padding spaces. The 6 in Password_must_be_at is plain text that
     * nothing in this class ties to a check.
     */
    static final Object[][] contents = new String[][]
        {
        {"Account_disabled",           "Account disabled"},
        {"AdminTool",                  "Security Administration Tool"},
        {"All_Identifiers",            "All Objects"},
        {"Allow_user_to_be",          "Allow user to be authenticated by using NT logon authentication"},
        {"Allow_user_to_use_NT",       "Allow user to use NT authentication"},
        {"Application_",              "Application..."},
        {"Applications",               "Applications"},
        {"Associate",                "Associate"},
        {"AssociateTooltip",          "Associate selected object(s) with object(s) below"},
        {"Associate_",                "Associate '"},
        {"BadPswd",                    "The password you typed is incorrect."},
        {"Cancel",                     "Cancel"},
        {"Cannot_add_duplicate",        "Cannot add duplicate "},
        {"Cannot_leave_NAME",           "Cannot leave NAME field empty"},
        {"Cannot_reuse_deleted",        "Cannot reuse deleted "},
        {"Challenge",                 "Challenge"},
        {"Check_if_you_want_to",    "Check if you want to disable this account"},
        {"Click_the_Finish",        "Click the Finish button to complete creating '"},
        {"Configure_the_new",         "Configure the new User."},
        {"Configure_the_new1",        "Configure the new Application."},
        {"ConfirmPswd",               "Confirm password"},
        {"Continue_anyway_",         "Continue anyway?"},
        {"CreateEmpty",             "Creating empty UAC cache"},
        {"Create_new_App1Line",         "Create new application using the New Application Wizard"},
        {"Create_new_User1Line",            "Create a new user using the New User Wizard"},
        {"Description1",          "Description"},
        {"Description_of_this1",   "Description of this object"},
        {"Details",                  "Details"},
        {"Disabled_",                  "Disabled?"},
        {"Display_help",               "Display help"},
        {"Do_not_generate",             "Do not generate output to printer"},
        {"Enter_program",               "Enter program"},
        {"Exit_program",                "Exit program"},
        {"FullName",                "Full Name"},
        {"FullName_of_this1",         "Full Name of this user"},
        {"Generate_output_to",          "Generate output to printer"},
        {"Hierarchical_list_of",       "Hierarchical list of objects"},
        {"Include_line_numbers",       "Include line numbers in print"},
        {"Information_has_been",        "Information has been modified.  Do you want to save changes before you exit?"},
        {"Is_this_user_disabled",      "Is this user disabled?"},
        {"It_must_be",                  "It must be "},
        {"List",            "Associate selected object(s) with those in the list"},
        {"Malformed_URL_",          "Malformed URL: "},
        {"NT_Bypass",                  "NT Bypass"},
        {"NT_Bypass_",                 "NT Bypass?"},
        {"Name",                      "Name"},
        {"Name1",                     "Name"},
        {"Name_of_this_id",             "Name of this object"},
        {"Name_of_user_logging",       "Name of user logging on"},
        {"New_Application",            "New Application"},
        {"New_User",                "New User"},
        {"OK",                        "  OK  "},
        {"Password",                  "Password"},
        {"Password_field",             "Password field"},
        {"Password_for_user",          "Password for user"},
        {"Password_for_user1",          "Password for user"},
        {"Password_must_be_at",        "Password must be at least 6 characters"},
        {"Pei_Identifier_Applet",   "Pei object Applet Information"},
        {"Print_all_application",      "Print all application objects"},
        {"Print_all_identifiers",      "Print all objects"},
        {"Print_all_objects_in",       "Print all objects in selected groups"},
        {"Print_all_user",             "Print all user objects"},
        {"Print_checked_objects",      "Print checked objects below"},
        {"Print_details_about",         "Print details about objects"},
        {"Print_line_numbers",          "Print line numbers"},
        {"Print_only_selected",         "Print only selected objects"},
        {"Print_summary_about",         "Print summary about objects"},
        {"ReenterPswd",                "Please reenter your password"},
        {"Selection_only",             "Selection only"},
        {"Should_users_be",               "Should users be challenged for password when this application starts"},
        {"Show_EULA",                  "Show EULA"},
        {"Show_EULA_1line",            "Show End User License Agreement next time user is authenticated"},
        {"ControlsInstrument",         "Controls Instrument"},
        {"ControlsInstrument1Line",               "This application intends to control an instrument"},
        {"Summary",                  "Summary"},
        {"The_Java_VM_used_to",        "The Java VM used to run this application is version "},
        {"User_",                     "New User..."},
        {"User_Properties",            "User Properties"},
        {"Users",                   "Users"},
        {"You_just_configured",        "You just configured the following "},
        {"_WARNING_This",               "!!!WARNING: This application must be run with a "},
        {"_more_selected_",            "<more selected>"},
        {"_with_",                    "' with ..."},
        {"default_title",               "default title"},
        {"object_",                     " object!"},
        {"of",                      " of "},
        {"or_greater_to_run",       " or greater to run this application properly."},
        {"or_higher_version_VM_",   " or higher version VM!!!"},
        {"spaceName",                   " name"},
        {"showEulaHelp",            "Show EULA next time user is authenticated"},
        {"showEula",                "Show EULA"},
            };

    /**
     * Invoked by ListResourceBundle the first time it needs its lookup. A null key or value in any
     * row would make that load throw NullPointerException.
     */
    @Override
    public Object[][] getContents()
        {
        // Hands back the shared array, typed Object[][] but created as String[][]. Every value is
        // therefore a String and getString works for each key, while storing a non-String into a
        // row fails with ArrayStoreException.
        return contents;
        }
    }
