/*
 * Holds a wizard kind's id and display name; equals and hashCode both use only the id, so the
 * display name never affects map or set lookups.
 */
package com.nortaro.sds.platform.wizard;

/**
 * Identifies a kind of wizard. Two types are equal when their ids are.
 */
public class WizardType
{
    private final String mId;

    private final String mDisplayName;

    public WizardType(String id, String displayName)
    {
        mId = id;
        mDisplayName = displayName;
    }

    public String getId()
    {
        return mId;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof WizardType))
        {
            return false;
        }
        String otherId = ((WizardType) obj).mId;
        // A null id equals only another null id, which matches hashCode returning 0 for a null id.
        return mId == null ? otherId == null : mId.equals(otherId);
    }

    @Override
    public int hashCode()
    {
        return mId == null ? 0 : mId.hashCode();
    }
}
