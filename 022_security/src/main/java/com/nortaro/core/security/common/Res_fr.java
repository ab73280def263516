/*
 * Provides a fixed key-to-text table for the access-control administration screens, such as
 * labels, titles, buttons, tooltips and one-line help. getContents returns one static two-column
 * array in which each row pairs a lookup key with its display text. Every value starts with the
 * same fixed prefix ahead of English wording. Labels that begin with "* " keep the asterisk in
 * front of that prefix.
 */
package com.nortaro.core.security.common;

/**
 * The class only overrides getContents from Res, so any lookup behaviour beyond handing back the
 * table comes from Res. The _fr suffix matches how java.util.ResourceBundle names a variant for
 * the French locale, which is how a bundle search would reach this class if Res is such a bundle.
 */
public class Res_fr extends Res {
  /**
   * Each inner array holds exactly two strings, key then text. No key appears twice, and keys are
   * exact, case-sensitive strings, so Profile, Profiles, UserGroup, User_Group and UserGroups are
   * five separate entries. Some keys share identical text, such as ControlRight and
   * DefaultControlRight, so editing one leaves the other unchanged. Several values end in a space,
   * ": ", an opening quote or "<" (This, LockInfoName, ClickFinish, AuthenticationSuggestion), so
   * they read as the start of a longer message, and those trailing characters must be kept.
   */
  static final Object[][] contents = new String[][] {
      {"AccDlgPrintTitle", "Acc Very Long French Print Access Control"
      }
      , {"AdminUgLabel", "* Acc Very Long French This is the administrative User Group and cannot be deleted"
      }
      , {"Allow_user_to_access", "Acc Very Long French Allow user to access function?"
      }
      , {"AllUserUgLabel", "* Acc Very Long French This is the all-user User Group and cannot be deleted"
      }
      , {"AppletInformation", "Acc Very Long French ACC GUI Applet Information"
      }
      , {"Applications", "Acc Very Long French Applications"
      }
      , {"ApplicationsOneLineHelp", "Acc Very Long French Print all applications in the system"
      }
      , {"AssocSGs", "Acc Very Long French Associate Security Groups"
      }
      , {"AssocUGs", "Acc Very Long French Associate User Groups"
      }
      , {"AssocUsers", "Acc Very Long French Associate Users"
      }
      , {"AssociateSGsWith", "Acc Very Long French Select the User Groups below that will include the selected Security Groups above"
      }
      , {"AssociateUserGroupsWith", "Acc Very Long French Select the objects below that will include the selected User Groups above"
      }
      , {"AssociateUsersWith", "Acc Very Long French Select the User Groups below that will include the selected user(s) above"
      }
      , {"AuthenticationSuggestion", "Acc Very Long French Temporarily set acc/app/UserId property in AccStorage.properties to <"
      }
      , {"Authentication_Report", "Acc Very Long French Authentication Report"
      }
      , {"Cancel", "Acc Very Long French Cancel"
      }
      , {"CantRunApp", "Acc Very Long French You have insufficient rights to run this application."
      }
      , {"ClickFinish", "Acc Very Long French Click the Finish button to complete creating '"
      }
      , {"Configure_the_new", "Acc Very Long French Configure the new User."
      }
      , {"Configure_the_new1", "Acc Very Long French Configure the new User Group."
      }
      , {"Configure_the_new2", "Acc Very Long French Configure the new Security Group."
      }
      , {"Configure_the_new3", "Acc Very Long French Configure the new Profile."
      }
      , {"ControlRight", "Acc Very Long French Control"
      }
      , {"ControlRightOnelineHelp", "Acc Very Long French Allow users in selected user group(s) to change rights in this Security Group"
      }
      , {"ControlSecurityGroupLabel", "Acc Very Long French Control Security Group"
      }
      , {"CreateRight", "Acc Very Long French Create"
      }
      , {"CreateRightOnelineHelp", "Acc Very Long French Allow users in selected user group(s) to create records in this Security Group"
      }
      , {"Create_Profile", "Acc Very Long French Create Profile"
      }
      , {"Create_Security_Group", "Acc Very Long French Create Security Group"
      }
      , {"Create_User", "Acc Very Long French Create User"
      }
      , {"Create_User_Group", "Acc Very Long French Create User Group"
      }
      , {"Create_new_Profile1Line", "Acc Very Long French Create new profile using New Profile Wizard"
      }
      , {"Create_new_DataGroup1Line", "Acc Very Long French Create new security group using New Security Group Wizard"
      }
      , {"Create_new_UserGroup1Line", "Acc Very Long French Create new user group using New User Group Wizard"
      }
      , {"DefaultControlRight", "Acc Very Long French Control"
      }
      , {"DefaultControlRightOnelineHelp", "Acc Very Long French Default CONTROL access in User Group / Security Group association"
      }
      , {"DefaultCreateRight", "Acc Very Long French Create"
      }
      , {"DefaultCreateRightOnelineHelp", "Acc Very Long French Default CREATE access in User Group / Security Group association"
      }
      , {"DefaultDeleteRight", "Acc Very Long French Delete"
      }
      , {"DefaultDeleteRightOnelineHelp", "Acc Very Long French Default DELETE access in User Group / Security Group association"
      }
      , {"DefaultOwnerDefaultOnelineHelp", "Acc Very Long French Owner can DELETE in User Group / Security Group association"
      }
      , {"DefaultOwnerDeleteRight", "Acc Very Long French Owner Delete"
      }
      , {"DefaultOwnerUpdateOnelineHelp", "Acc Very Long French Owner can UPDATE in User Group / Security Group association"
      }
      , {"DefaultOwnerUpdateRight", "Acc Very Long French Owner Update"
      }
      , {"DefaultReadRight", "Acc Very Long French Read"
      }
      , {"DefaultReadRightOnelineHelp", "Acc Very Long French Default READ access in User Group / Security Group association"
      }
      , {"DefaultRightsTitle", "Acc Very Long French Default rights when associated with Security Group"
      }
      , {"DefaultUpdateRight", "Acc Very Long French Update"
      }
      , {"DefaultUpdateRightOnelineHelp", "Acc Very Long French Default UPDATE access in User Group / Security Group association"
      }
      , {"Default_Rights", "Acc Very Long French Default Rights"
      }
      , {"DeleteRight", "Acc Very Long French Delete"
      }
      , {"DeleteRightOnelineHelp", "Acc Very Long French Allow users in selected user group(s) to delete records in this Security Group"
      }
      , {"EnteringEditMode", "Acc Very Long French Now entering EDIT mode."
      }
      , {"EntireAccessControl", "Acc Very Long French Entire Access Control"
      }
      , {"EntireAccessControlOneLineHelp", "Acc Very Long French Print every identifier in the system"
      }
      , {"Execute", "Acc Very Long French Execute"
      }
      , {"FAC", "Acc Very Long French Functional Access Control"
      }
      , {"FrameTitle", "Acc Very Long French Access Control Administration"
      }
      , {"Installed_Elements", "Acc Very Long French Installed Elements"
      }
      , {"InvalidRadioSelection", "Acc Very Long French Invalid combination of radio buttons selected!"
      }
      , {"LockInfoDate", "Acc Very Long French Date of Lock: "
      }
      , {"LockInfoFullName", "Acc Very Long French Full Name: "
      }
      , {"LockInfoHost", "Acc Very Long French Host: "
      }
      , {"LockInfoLabel", "Acc Very Long French Access control data is currently locked by:"
      }
      , {"LockInfoName", "Acc Very Long French Name: "
      }
      , {"LockInfoReadOnly", "Acc Very Long French Open in read-only mode?"
      }
      , {"LockInfoTitle", "Acc Very Long French Accessibility Issue"
      }
      , {"NavTreeHelpText", "Acc Very Long French Hierarchical list of access control objects"
      }
      , {"NoItemsSelected", "Acc Very Long French There are no access control items currently selected"
      }
      , {"OIR", "Acc Very Long French OIR"
      }
      , {"OneType", "Acc Very Long French At least one access control type must be checked"
      }
      , {"Override_Inherited", "Acc Very Long French Override Inherited Rights"
      }
      , {"OwnerDeleteRight", "Acc Very Long French Owner Delete"
      }
      , {"OwnerDeleteOnelineHelp", "Acc Very Long French Allow owner to delete records in this Security Group"
      }
      , {"OwnerUpdateRight", "Acc Very Long French Owner Update"
      }
      , {"OwnerUpdateOnelineHelp", "Acc Very Long French Allow owner to update records in this Security Group"
      }
      , {"Preview", "Acc Very Long French Preview"
      }
      , {"PreviewOneLineHelp", "Acc Very Long French Preview the identifiers"
      }
      , {"Print", "Acc Very Long French Print"
      }
      , {"PrintCheckedObjectsBelow", "Acc Very Long French Print checked objects below"
      }
      , {"PrintCheckedObjectsBelowOneLineHelp", "Acc Very Long French Print all identifiers in the selected groups"
      }
      , {"PrintOneLineHelp", "Acc Very Long French Print the identifiers"
      }
      , {"PrintRange", "Acc Very Long French Print Range"
      }
      , {"PrintSelectionError", "Acc Very Long French Print selection error"
      }
      , {"Products_Modules", "Acc Very Long French Products, Modules, Functions"
      }
      , {"Profile", "Acc Very Long French Profile..."
      }
      , {"ProfileAdminLabel", "* Acc Very Long French This is the administrative Profile and cannot be deleted"
      }
      , {"ProfileBorderTitle", "Acc Very Long French Profile Properties"
      }
      , {"ProfileSgOnelineHelp", "Acc Very Long French Location where this Profile is stored"
      }
      , {"Profiles", "Acc Very Long French Profiles"
      }
      , {"ProfilesOneLineHelp", "Acc Very Long French Print all profiles in the system"
      }
      , {"ReadRight", "Acc Very Long French Read"
      }
      , {"ReadRightOnelineHelp", "Acc Very Long French Allow users in selected user group(s) to read records in this Security Group"
      }
      , {"RefreshCommand", "Acc Very Long French Access Control"
      }
      , {"Row1TooltipText", "Acc Very Long French Security Group where this record's data exists"
      }
      , {"DataGroup", "Acc Very Long French Security Group..."
      }
      , {"Security_Groups", "Acc Very Long French Security Groups"
      }
      , {"Security_GroupsOneLineHelp", "Acc Very Long French Print all security groups in the system"
      }
      , {"SelectCtlSG", "Acc Very Long French Control Security Group must be selected"
      }
      , {"SelectCtlSGTitle", "Acc Very Long French Select Control Security Group"
      }
      , {"SelectionOnly", "Acc Very Long French Selection only"
      }
      , {"SelectionOnlyOneLineHelp", "Acc Very Long French Print the selected identifiers only"
      }
      , {"SgAdminLabel", "* Acc Very Long French This is the administrative Security Group and cannot be deleted"
      }
      , {"SgBorder", "Acc Very Long French Security Group Properties"
      }
      , {"SgSgOnelineHelp", "Acc Very Long French Location where this Security Group is stored"
      }
      , {"This", "Acc Very Long French This "
      }
      , {"TreeValidationFailed", "Acc Very Long French Validation failed"
      }
      , {"UgAssocWithFollowingSGs", "Acc Very Long French This user group is associated with the following Security Groups:"
      }
      , {"UgNotAssocWithAnySGs", "Acc Very Long French This user group is not associated with any existing Security Groups."
      }
      , {"UgNotAssocWithAnyUsers", "Acc Very Long French This user group is not associated with any existing users."
      }
      , {"UgSgOnelineHelp", "Acc Very Long French Location where this User Group is stored"
      }
      , {"UpdateRight", "Acc Very Long French Update"
      }
      , {"UpdateRightOnelineHelp", "Acc Very Long French Allow users in selected user group(s) to update records in this Security Group"
      }
      , {"UserAdminLabel", "* Acc Very Long French This is the administrative User and cannot be deleted"
      }
      , {"UserDefaultSG", "Acc Very Long French The pre-selected security group in the security group selection dialog"
      }
      , {"UserDefaultSgLabel", "Acc Very Long French Default Security Group"
      }
      , {"UserGroup", "Acc Very Long French User Group..."
      }
      , {"UserGroupUserAssoc", "Acc Very Long French This user group is associated with the following users:"
      }
      , {"UserGroups", "Acc Very Long French User Groups"
      }
      , {"UserGroupsOneLineHelp", "Acc Very Long French Print all user groups in the system"
      }
      , {"UserProfile", "Acc Very Long French The profile assigned to this user"
      }
      , {"UserProfileLabel", "Acc Very Long French Profile"
      }
      , {"UserSgOnelineHelp", "Acc Very Long French Location where this User is stored"
      }
      , {"User_Group", "Acc Very Long French User Group"
      }
      , {"User_Group_Properties", "Acc Very Long French User Group Properties"
      }
      , {"Users", "Acc Very Long French Users"
      }
      , {"UsersOneLineHelp", "Acc Very Long French Print all users in the system"
      }
      , {"You_just_configured", "Acc Very Long French You just configured the following "
      }
  };

  /**
   * The array is created as String[][] but exposed as Object[][]. Storing any element that is not
   * a String into it at run time therefore throws ArrayStoreException.
   */
  @Override
  public Object[][] getContents() {
    // This returns the shared static array itself, not a copy, so every caller sees the same rows.
    // A write into it by any caller changes the table for all later lookups, because final fixes
    // only the reference and not the elements.
    return contents;
  }
}
