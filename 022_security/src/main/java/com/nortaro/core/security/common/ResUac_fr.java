/*
 * Supplies the French locale variant of the ResUac text for the user and application
 * administration screens. ResourceBundle.getBundle picks this class for a French locale and sets
 * ResUac as its parent. Each key here overrides the English value, and any key missing here, such
 * as Cannot_reuse_deleted, is taken from ResUac. Every value begins with the same Uac Very Long
 * French prefix followed by text matching or close to the English entry, so these strings run
 * longer than their ResUac counterparts. A key must be spelled exactly as in ResUac to override
 * it.
 */
package com.nortaro.core.security.common;

import java.util.ListResourceBundle;

/**
 * The _fr suffix on the ResUac base name is what places this class in the locale chain. Renaming
 * the class, dropping public, or losing its implicit public no-argument constructor stops
 * getBundle from choosing it for a French locale.
 */
public class ResUac_fr extends ListResourceBundle
    {
    /**
     * Rows are key and value pairs copied into a hash lookup, so order does not matter. A key that
     * does not match a ResUac key letter for letter overrides nothing and is reachable only
     * through French lookups. The prefix sits in front of any leading space of the English piece,
     * so object_ reads as the prefix, two spaces, then object!. You_just_configured + User +
     * object_ therefore gives ...the following UserUac Very Long French  object!. Some texts also
     * differ from ResUac: Information_has_been ends in Save changes?, and Description_of_this1
     * says identifier.
     */
    static final Object[][] contents = new String[][]
        {
        {"Account_disabled",           "Uac Very Long French Account disabled"},
        {"AdminTool",                  "Uac Very Long French Security Administration Tool"},
        {"All_Identifiers",            "Uac Very Long French All Identifiers"},
        {"Allow_user_to_be",          "Uac Very Long French Allow user to be authenticated by using NT logon authentication"},
        {"Allow_user_to_use_NT",       "Uac Very Long French Allow user to use NT authentication"},
        {"Application_",              "Uac Very Long French Application..."},
        {"Applications",               "Uac Very Long French Applications"},
        {"Associate",                "Uac Very Long French Associate"},
        {"AssociateTooltip",          "Uac Very Long French Associate selected identifier(s) with identifier(s) below"},
        {"Associate_",                "Uac Very Long French Associate '"},
        {"BadPswd",                    "Uac Very Long French The password you typed is incorrect."},
        {"Cancel",                     "Uac Very Long French Cancel"},
        {"Cannot_add_duplicate",        "Uac Very Long French Cannot add duplicate "},
        {"Cannot_leave_NAME",           "Uac Very Long French Cannot leave NAME field empty"},
        {"Challenge",                 "Uac Very Long French Challenge"},
        {"Check_if_you_want_to",    "Uac Very Long French Check if you want to disable this account"},
        {"Click_the_Finish",        "Uac Very Long French Click the Finish button to complete creating '"},
        {"Configure_the_new",         "Uac Very Long French Configure the new User."},
        {"Configure_the_new1",        "Uac Very Long French Configure the new Application."},
        {"ConfirmPswd",               "Uac Very Long French Confirm password"},
        {"Continue_anyway_",         "Uac Very Long French Continue anyway?"},
        {"CreateEmpty",             "Uac Very Long French Creating empty UAC cache"},
        {"Create_new_App1Line",         "Uac Very Long French Create new application using New Application Wizard"},
        {"Create_new_User1Line",            "Uac Very Long French Create new user using New User Wizard"},
        {"Description1",          "Uac Very Long French Description"},
        {"Description_of_this1",   "Uac Very Long French Description of this identifier"},
        {"Details",                  "Uac Very Long French Details"},
        {"Disabled_",                  "Uac Very Long French Disabled?"},
        {"Display_help",               "Uac Very Long French Display help"},
        {"Do_not_generate",             "Uac Very Long French Do not generate output to printer"},
        {"Enter_program",               "Uac Very Long French Enter program"},
        {"Exit_program",                "Uac Very Long French Exit program"},
        {"FullName",                "Uac Very Long French Full Name"},
        {"FullName_of_this1",         "Uac Very Long French Full Name of this user"},
        {"Generate_output_to",          "Uac Very Long French Generate output to printer"},
        {"Hierarchical_list_of",       "Uac Very Long French Hierarchical list of identifiers"},
        {"Include_line_numbers",       "Uac Very Long French Include line numbers in print"},
        {"Information_has_been",        "Uac Very Long French Information has been modified.  Save changes?"},
        {"Is_this_user_disabled",      "Uac Very Long French Is this user disabled?"},
        {"It_must_be",                  "Uac Very Long French It must be "},
        {"List",            "Uac Very Long French Associate selected identifier(s) with those in the list"},
        {"Malformed_URL_",          "Uac Very Long French Malformed URL: "},
        {"NT_Bypass",                  "Uac Very Long French NT Bypass"},
        {"NT_Bypass_",                 "Uac Very Long French NT Bypass?"},
        {"Name",                      "Uac Very Long French Name"},
        {"Name1",                     "Uac Very Long French Name"},
        {"Name_of_this_id",             "Uac Very Long French Name of this identifier"},
        {"Name_of_user_logging",       "Uac Very Long French Name of user logging on"},
        {"New_Application",            "Uac Very Long French New Application"},
        {"New_User",                "Uac Very Long French New User"},
        {"OK",                        "Uac Very Long French   OK  "},
        {"Password",                  "Uac Very Long French Password"},
        {"Password_field",             "Uac Very Long French Password field"},
        {"Password_for_user",          "Uac Very Long French Password for user"},
        {"Password_for_user1",          "Uac Very Long French Password for user"},
        {"Password_must_be_at",        "Uac Very Long French Password must be at least 6 characters"},
        {"Pei_Identifier_Applet",   "Uac Very Long French Pei Identifier Applet Information"},
        {"Print_all_application",      "Uac Very Long French Print all application identifiers"},
        {"Print_all_identifiers",      "Uac Very Long French Print all identifiers"},
        {"Print_all_objects_in",       "Uac Very Long French Print all objects in selected groups"},
        {"Print_all_user",             "Uac Very Long French Print all user identifiers"},
        {"Print_checked_objects",      "Uac Very Long French Print checked objects below"},
        {"Print_details_about",         "Uac Very Long French Print details about identifiers"},
        {"Print_line_numbers",          "Uac Very Long French Print line numbers"},
        {"Print_only_selected",         "Uac Very Long French Print only selected identifiers"},
        {"Print_summary_about",         "Uac Very Long French Print summary about identifiers"},
        {"ReenterPswd",                "Uac Very Long French Please reenter your password"},
        {"Selection_only",             "Uac Very Long French Selection only"},
        {"Should_users_be",               "Uac Very Long French Should users be challenged for password when this application starts"},
        {"Show_EULA",                  "Uac Very Long French Show EULA"},
        {"Show_EULA_1line",            "Uac Very Long French Show End User License Agreement next time user is authenticated"},
        {"ControlsInstrument",         "Uac Very Long French Controls Instrument"},
        {"ControlsInstrument1Line",               "Uac Very Long French This application intends to control an instrument"},
        {"Summary",                  "Uac Very Long French Summary"},
        {"The_Java_VM_used_to",        "Uac Very Long French The Java VM used to run this application is version "},
        {"User_",                     "Uac Very Long French User..."},
        {"User_Properties",            "Uac Very Long French User Properties"},
        {"Users",                   "Uac Very Long French Users"},
        {"You_just_configured",        "Uac Very Long French You just configured the following "},
        {"_WARNING_This",               "Uac Very Long French !!!WARNING: This application must be run with a "},
        {"_more_selected_",            "Uac Very Long French <more selected>"},
        {"_with_",                    "Uac Very Long French ' with ..."},
        {"default_title",               "Uac Very Long French default title"},
        {"object_",                     "Uac Very Long French  object!"},
        {"of",                      "Uac Very Long French  of "},
        {"or_greater_to_run",       "Uac Very Long French  or greater to run this application properly."},
        {"or_higher_version_VM_",   "Uac Very Long French  or higher version VM!!!"},
        {"spaceName",                   "Uac Very Long French  name"},
        {"showEulaHelp",            "Uac Very Long French Show EULA next time user is authenticated"},
        {"showEula",                "Uac Very Long French Show EULA"},
            };

    /**
     * Called by ListResourceBundle on the first lookup. Only this table is read for this class,
     * and keys it lacks are resolved through the ResUac parent rather than here.
     */
    @Override
    public Object[][] getContents()
        {
        // Returns the shared String[][] array. Every value is a String, so getString succeeds for
        // each key found here, and ResourceBundle caches the resulting bundle, so the rows are
        // read once per instance.
        return contents;
        }
    }
