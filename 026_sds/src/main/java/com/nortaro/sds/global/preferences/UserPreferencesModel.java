package com.nortaro.sds.global.preferences;

/**
 * Holds the items from the UserPreferences panel.
 * Skeleton at the moment.  Strings should be objects
 *  and values should be able to update.
 */
public class UserPreferencesModel implements PreferencesModel {
	
	/**
	 * No validation: any string, including null, is stored as given.
	 */
	private String mAssayType;
	private String mContainerType;
	private String mDocumentFolder;
	
    public String getAssayType() {
        return mAssayType;
    }
    public void setAssayType ( String assayType ) {
        mAssayType = assayType;
    }

    public String getContainerType() {
        return mContainerType;
    }
    public void setContainerType ( String containerType ) {
        mContainerType = containerType;
    }

    public String getDocumentFolder() {
        return mDocumentFolder;
    }
    public void setDocumentFolder ( String docuementFolder ) {
    	mDocumentFolder = docuementFolder;
    }
    
	/**
	 * Public so the panel can copy models. Object.clone copies field by field, and the String
	 * fields are immutable, so the copy shares nothing that can change.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
