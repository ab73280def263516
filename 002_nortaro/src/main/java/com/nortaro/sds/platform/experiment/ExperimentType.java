/*
 * Describes a kind of experiment: an ID that alone decides equality and hashing, a display name, a
 * category such as default or calibration, supported and default chemistries, result persister
 * names and thermal-cycling protocol modes. Several getters fill in defaults on first use: the
 * default chemistry, the chemistry names and the supported protocol modes.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExperimentType implements Serializable
{
    public static final String CATEGORY_DEFAULT = "default";
    public static final String CATEGORY_CALIBRATION = "calibration";

    private String mDescription;

    private String mID = "default id";

    private String mName;

    /**
     * New types fall into the default category, which DefaultExperimentCache searches for when it
     * picks the default experiment type.
     */
    private String mCategory = CATEGORY_DEFAULT;
    
    private Chemistry[] mSupportedChemistries;
    
    private String[] mStrChemistries;
    
    private String mResultPersisterName;
    private List<String> mContributedResultPersisterNames = new ArrayList<String>();
    private Chemistry mDefaultChemistry;
    
    private TCProtocolMode mDefaultTCProtocolMode;
    private TCProtocolMode[] mSupportedModes;
    
    public ExperimentType()
    {
        this("default id"); 
    }

    /**
     * A null ID throws IllegalArgumentException with a localized message; the supported
     * chemistries start as an empty array rather than null.
     */
    public ExperimentType(String id)
    {
        if (id == null)
        {
            throw new IllegalArgumentException(I18nHelper.getMessage(ExperimentType.class, "ExperimentType.NULL_ID"));
        }

        mID = id;
        init();
    }

    
    public void setDescription(String description)
    {
        mDescription = description;
    }

    
    public String getDescription()
    {
        return mDescription;
    }
    
    /**
     * equals and hashCode are based on the ID, so change it only while the type is outside hashed
     * collections.
     */
    public void setID(String id)
    {
        mID = id;
    }

    
    public String getID()
    {
        return mID;
    }
    
    
    public void setName(String name)
    {
        mName = name;
    }

    
    public String getName()
    {
        return mName;
    }
    
    
    public void setSupportedChemistries(Chemistry[] supportedChemistries)
    {
        mSupportedChemistries = supportedChemistries;
    }

    
    public Chemistry[] getSupportedChemistries()
    {
        return mSupportedChemistries;
    }
    
    /**
     * When no default has been set, the first supported chemistry is chosen on the first call and
     * kept; with an empty array the result is null. The supported chemistries must not be null
     * when this is called.
     */
    public Chemistry getDefaultChemistry() {
    	if (mDefaultChemistry == null && getSupportedChemistries().length > 0) {
    		mDefaultChemistry = getSupportedChemistries()[0];
    	}
    	return mDefaultChemistry;
    }
    
    public void setDefaultChemistry(Chemistry defaultChemistry) {
    	mDefaultChemistry = defaultChemistry;
    }
    
    
    /**
     * The names are built from the chemistries on the first call that finds them non-null, and
     * that same array is returned on every later call.
     */
    public String[] getSupportedChemistriesAsString()
    {
    	if (mStrChemistries == null)
    	{
	    	if (mSupportedChemistries == null) {
	    		return null;
	    	}
	    	mStrChemistries = new String[mSupportedChemistries.length];
	    	for (int i = 0; i < mSupportedChemistries.length; i++)
	        {
	    		mStrChemistries[i] = mSupportedChemistries[i].getName();
	        }
    	}
        return mStrChemistries;
    }


    /**
     * Two types are equal when their IDs match case-sensitively, whatever their names, categories
     * or chemistries.
     */
    public boolean equals(Object obj)
    {
        boolean rtn = false;
        if (obj != null &&
        	obj instanceof ExperimentType)
        {
        	rtn = mID.equals(((ExperimentType)obj).getID());
        }

        return rtn;
    }
 
    @Override
    public int hashCode()
    {
    	return mID.hashCode();
    }

    
    /**
     * Shows the name, which stays null until setName is called.
     */
    public String toString()
    {
        return mName;
    }


    public String getResultPersisterName() {
        return mResultPersisterName;
    }


    public void setResultPersisterName(String resultPersisterName) {
        this.mResultPersisterName = resultPersisterName;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }


    private void init()
    {
        mSupportedChemistries = new Chemistry[0];
    }

    public List<String> getContributedResultPersisterNames()
    {
        return mContributedResultPersisterNames;
    }

    public void addContributedResultPersisterName(String persisterName)
    {
        mContributedResultPersisterNames.add(persisterName);
    }

    public void setContributedResultPersisterNames(List<String> contributedResultPersisterNames)
    {
        mContributedResultPersisterNames = contributedResultPersisterNames;
    }

    public TCProtocolMode getDefaultTCProtocolMode() {
        return mDefaultTCProtocolMode;
    }

    public void setDefaultTCProtocolMode(TCProtocolMode defaultTCProtocolMode) {
        mDefaultTCProtocolMode = defaultTCProtocolMode;
    }
    
    /**
     * When no modes have been set, every TCProtocolMode value counts as supported, and that array
     * is stored for later calls.
     */
    public TCProtocolMode[] getSupportedTCProtocolModes() {
        if (mSupportedModes == null) {
            mSupportedModes = TCProtocolMode.values();
        }
        return mSupportedModes;
    }

    public void setSupportedTCProtocolModes(TCProtocolMode[] modes) {
        mSupportedModes = modes;
    }
}
