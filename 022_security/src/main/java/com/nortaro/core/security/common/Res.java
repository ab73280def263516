/*
 * Holds the English text for the access control administration screens as key and value pairs and
 * hands them to java.util.ResourceBundle through getContents. Callers fetch a label by key with
 * getString. ResourceBundle.getBundle creates and caches the bundle, so the table is read once per
 * loaded instance rather than on each lookup. Keys are fixed identifiers that need not match the
 * wording: Security_Groups shows Data Groups and Profile shows New Job Type..., so wording can
 * change without touching the callers' keys. Many values are sentence pieces with their own
 * spaces, such as This and PluralColon, and read as a sentence only when joined with other text.
 */
package com.nortaro.core.security.common;

import java.util.ListResourceBundle;

/**
 * Base bundle for the access control administration screens, looked up by the base name
 * com.nortaro.core.security.common.Res. A locale variant named Res_xx would fall back here for
 * keys it lacks. A key absent from the whole chain makes getString throw MissingResourceException.
 * Keys that also appear in ResUac, such as Users, Applications and Cancel, are separate entries.
 * The two bundles have different base names and never act as each other's parent, so a new key
 * must go into the bundle the caller loads.
 */
public class Res extends ListResourceBundle
    {
    /**
     * Each row is a two-element key and value pair that ListResourceBundle copies into a hash
     * lookup, so row order and the blank lines only group entries for reading, and a repeated key
     * would keep just its last value. The array is created as String[][] though typed Object[][],
     * so storing a non-String value, or a row that is not a String[], fails at run time with
     * ArrayStoreException. Edge spaces matter: This + User_Group + is_associated_with + User_Group
     * + PluralColon gives This User Group is associated with the following User Groups:, and
     * trimming any of those values would run the words together.
     */
    static final Object[][] contents = new String[][]
        {
            {"ControlSecurityGroupLabel",  "Control Security Group"},

            {"Print",                      "Print"},
            {"Preview",                    "Preview"},
             
            {"Users",                      "Users"},
            {"Applications",               "Applications"},
            {"Security_Groups",             "Data Groups"},
            {"NavTreeHelpText",            "Hierarchical list of access control objects"},
            {"AppletInformation",          "ACC GUI Applet Information"},
            {"FrameTitle",                 "Access Control Administration"},
            {"AuthenticationSuggestion",   "Temporarily set acc/app/UserId property in AccStorage.properties to <"},
            {"Authentication_Report",      "Authentication Report"},

            {"LockInfoLabel",              "Access control data is currently locked by:"},
            {"LockInfoName",               "Name: "},
            {"LockInfoFullName",           "Full Name: "},
            {"LockInfoHost",               "Host: "},
            {"LockInfoDate",               "Date of Lock: "},
            {"LockInfoReadOnly",           "Open in read-only mode?"},
            {"LockInfoTitle",              "Accessibility Issue"},
            
            {"User",                       "New User..."},
            {"UserGroup",                  "New User Group..."},
            {"DataGroup",           "New Data Group..."},
            {"Profile",                    "New Job Type..."},
            {"UserGroups",                 "User Groups"},
            {"Profiles",                   "Job Types"},
            
            {"Reload",                     "Reload..."},
            {"Delete",                     "Delete"},
            {"Duplicate",                  "Duplicate"},
            {"Find",                       "Find..."},
            {"Save",                       "Save"},
            {"CreateUG",                   "Create new User Group"},
            {"CreateSG",                   "Create new Data Group"},
            {"CreateProfile",              "Create new Job Type"},
            {"RefreshCommand",             "Access Control"},
            {"Default_Rights",             "Default Rights"},
            {"FindDlgErrorMsg",            "Could not find <"},
            {"AccDlgPrintTitle",           "Print Access Control"},
            {"SelectionOnly",              "Selection only"},
            {"PrintCheckedObjectsBelow",   "Print checked objects below"},
            {"OKwithPadding",              "  OK  "},
            {"Cancel",                     "Cancel"},
            {"Details",                    "Details"},
            {"Summary",                    "Summary"},
            {"PrintLineNumbers",           "Print line numbers"},
            {"EntireAccessControl",        "Entire Access Control"},
            {"Options",                    "Options"},
            {"PrintRange",                 "Print Range"},
            {"OneType",                    "At least one access control type must be checked"},
            {"PrintSelectionError",        "Print selection error"},
            {"NoItemsSelected",            "There are no access control items currently selected"},
            {"InvalidRadioSelection",      "Invalid combination of radio buttons selected!"},
            {"PrintSummaryLine1",          "Name: <"},
            {"PrintSummaryLine2",          ">, Description: <"},
            {"AccessControl",              "Access Control"},
            {"PrintException",             "exception encountered while printing <"},
            {"AccPrintoutLabel1",          "Access Control Printout at "},
            {"AccPrintoutLabel2",          " Page "},
            {"FindDlgTitle",               "Find"},
            {"TreeValidationFailed",       "Validation failed"},
            {"AssociateUsersWith",         "Select the User Groups below that will include the selected user(s) above"},
            {"AssociateUserGroupsWith",    "Select the objects below that will include the selected User Groups above"},
            {"AssociateSGsWith",           "Select the User Groups below that will include the selected Data Groups above"},
            {"Row1TooltipText",            "Data Group where this record's data exists"},

            {"ProfileOnelineHelp",         "Name of this Job Type"},
            {"ProfileDescOnelineHelp",     "Description of this Job Type"},
            {"ProfileNameLabel",           "Name"},
            {"ProfileDescLabel",           "Description"},
            {"ProfileBorderTitle",         "Job Type Properties"},
            {"ProfileAdminLabel",          "* This is the administrative Job Type and cannot be deleted"},
            
            {"SelectCtlSG",                "Control Data Group must be selected"},
            {"SelectCtlSGTitle",           "Select Control Data Group"},

            {"Installed_Elements",         "Installed Elements"},
            {"Products_Modules",           "Applications, Modules, Functions"},
            {"OIR",                        "OIR"},
            {"Override_Inherited",         "Override Inherited Rights"},
            {"Execute",                    "Execute"},
            {"Allow_user_to_access",       "Allow user to access function?"},

            {"SgNameOnelineHelp",          "Name of this Data Group"},
            {"SgNameLabel",                "Name"},
            {"SgDescLabel",                "Description"},
            {"SgDescOnelineHelp",          "Description of this Data Group"},
            {"SgBorder",                   "Data Group Properties"},
            {"SgAdminLabel",               "* This is the administrative Data Group and cannot be deleted"},
            
            {"ControlRight",               "Control"},
            {"ReadRight",                  "Read"},
            {"UpdateRight",                "Update"},
            {"CreateRight",                "Create"},
            {"DeleteRight",                "Delete"},
            {"OwnerUpdateRight",           "Owner Update"},
            {"OwnerDeleteRight",           "Owner Delete"},
            {"ControlRightOnelineHelp",     "Allow users in selected user group(s) to change rights in this Data Group"},
            {"ReadRightOnelineHelp",        "Allow users in selected user group(s) to read records in this Data Group"},
            {"UpdateRightOnelineHelp",      "Allow users in selected user group(s) to update records in this Data Group"},
            {"CreateRightOnelineHelp",      "Allow users in selected user group(s) to create records in this Data Group"},
            {"DeleteRightOnelineHelp",      "Allow users in selected user group(s) to delete records in this Data Group"},
            {"OwnerUpdateOnelineHelp",     "Allow owner to update records in this Data Group"},
            {"OwnerDeleteOnelineHelp",     "Allow owner to delete records in this Data Group"},


            {"UgNameOnelineHelp",          "Name of this User Group"},
            {"UgNameLabel",                "Name"},
            {"UgDescLabel",                "Description"},
            {"UgDescOnelineHelp",          "Description of this User Group"},
            {"UgSgOnelineHelp",            "Location where this User Group is stored"},            
            {"UserSgOnelineHelp",          "Location where this User is stored"},
            {"ProfileSgOnelineHelp",       "Location where this Job Type is stored"},
            {"SgSgOnelineHelp",            "Location where this Data Group is stored"},
            {"UserDefaultSG",              "The pre-selected Data Group in the Data Group selection dialog"},
            {"UserProfile",                "The Job Type associated with this user"},

            {"DefaultControlRightOnelineHelp",      "Default CONTROL access in User Group / Data Group association"},
            {"DefaultControlRight",                 "Control"},
            {"DefaultReadRightOnelineHelp",         "Default READ access in User Group / Data Group association"},
            {"DefaultReadRight",                    "Read"}, 
            {"DefaultUpdateRightOnelineHelp",       "Default UPDATE access in User Group / Data Group association"},
            {"DefaultUpdateRight",                  "Update"}, 
            {"DefaultCreateRightOnelineHelp",       "Default CREATE access in User Group / Data Group association"},
            {"DefaultCreateRight",                  "Create"}, 
            {"DefaultDeleteRightOnelineHelp",       "Default DELETE access in User Group / Data Group association"},
            {"DefaultDeleteRight",                  "Delete"}, 
            {"DefaultOwnerUpdateOnelineHelp",       "Owner can UPDATE in User Group / Data Group association"},
            {"DefaultOwnerUpdateRight",             "Owner Update"}, 
            {"DefaultOwnerDefaultOnelineHelp",      "Owner can DELETE in User Group / Data Group association"},
            {"DefaultOwnerDeleteRight",             "Owner Delete"}, 
            {"User_Group_Properties",               "User Group Properties"},
            {"AdminUgLabel",                        "* This is the administrative User Group and cannot be deleted"},
            {"AllUserUgLabel",                      "* This is the all-user User Group and cannot be deleted"},
            {"DefaultRightsTitle",                  "Default rights when associated with Data Group"},

            {"UserProfileLabel",           "Job Type"},
            {"UserDefaultSgLabel",         "Default Data Group"},
            {"UserAdminLabel",             "* This is the administrative User and cannot be deleted"},

            {"You_just_configured",     "You just configured the following "},
            
            {"identifier",               " object!"},
            {"ClickFinish",                 "Click the Finish button to complete creating '"},

            {"UserGroupUserAssoc",          "This user group is associated with the following users:"},
            {"UgNotAssocWithAnyUsers",      "This user group is not associated with any existing users."},
            {"UgAssocWithFollowingSGs", "This user group is associated with the following Data Groups:"},
            {"UgNotAssocWithAnySGs", "This user group is not associated with any existing Data Groups."},

            {"User_Group",                 "User Group"},
            {"This",                      "This "},
            {"is_associated_with",         " is associated with the following "},
            {"PluralColon",                   "s:"},
            {"is_not_associated",           " is not associated with any existing "},
            {"PluralPeriod",                  "s."},
            {"AssociateQuestionMark",       "Associate?"},
            {"Name",                       "Name"},
            {"Description",                "Description"},
            {"PluralCharacter",               "s"},
            {"Select_the",                    "Select the "},
            {"you_d_like_to",                  " you'd like to associate with "},

            {"Configure_the_new",          "Configure the new User."},
            
            {"Create_User",              "New User"},
            {"Create_Workgroup",         "New Work Group"},
            {"Configure_the_new1",         "Configure the new Work Group."},
            {"Create_User_Group",         "New User Group"},
            {"Configure_the_new2",         "Configure the new Data Group."},
            {"Create_Security_Group",      "New Data Group"},
            {"Configure_the_new3",         "Configure the new Job Type."},

            {"EntireAccessControlOneLineHelp",      "Print every identifier in the system"},
            {"SelectionOnlyOneLineHelp",            "Print the selected identifiers only"},
            {"PrintCheckedObjectsBelowOneLineHelp", "Print all identifiers in the selected groups"},
            {"PrintOneLineHelp",      "Print the identifiers"},
            {"PreviewOneLineHelp",    "Preview the identifiers"},

            {"UserGroupsOneLineHelp",     "Print all user groups in the system"},
            {"UsersOneLineHelp",          "Print all users in the system"},
            {"ApplicationsOneLineHelp",   "Print all applications in the system"},
            {"Security_GroupsOneLineHelp", "Print all Data Groups in the system"},
            {"ProfilesOneLineHelp",       "Print all Job Types in the system"},

            {"Create_Profile",      "New Job Type"},
            {"AssocJobtypes",       "Associate Job Types"},
            {"AssocUsers",          "Associate Users"},
            {"AssocSGs",            "Associate Data Groups"},

            {"CantRunApp",          "You have insufficient rights to run this application."},
            {"FAC",                 "Functional Access Control"},

            {"EnteringEditMode",  "Now entering EDIT mode."},
            {"Create_new_UserGroup1Line",  "Create a new user group using New User Group Wizard"},
            {"Create_new_DataGroup1Line",  "Create a new Data Group using New Data Group Wizard"},
            {"Create_new_Profile1Line",    "Create a new Job Type using the New Job Type Wizard"},
        };

    /**
     * Called by ListResourceBundle the first time it needs its lookup, not by screen code.
     * ResourceBundle.getBundle builds the bundle through the class's implicit public no-argument
     * constructor, so the class must stay public with such a constructor, or lookup by base name
     * fails with MissingResourceException. Every value here is a String, so getString works for
     * each key, while getStringArray on any key would throw ClassCastException. Both entries of a
     * row must be non-null, because a null key or value makes that first load throw
     * NullPointerException.
     */
    @Override
    public Object[][] getContents()
        {
        // Returns the shared static table itself, not a copy. ListResourceBundle reads it once per
        // bundle instance when it builds its lookup, so rows changed after that load are not seen
        // by a bundle already cached by getBundle. A new instance would read the changed rows.
        // Values that end in an open < with no closing bracket, such as FindDlgErrorMsg's Could
        // not find < and PrintSummaryLine1's Name: <, are incomplete until text is appended. For
        // example, PrintSummaryLine1 + Admin + PrintSummaryLine2 gives Name: <Admin>, Description:
        // <.
        return contents;
        }
    }
