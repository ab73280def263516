/*
 * Gives IContainer implementations shared field storage: each setter assigns a field and the
 * matching getter returns it, with no validation, so an unset field reads as null. The class is
 * abstract, so a concrete subclass is needed to create one.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.core.abid.ABID;

import java.util.Date;

/**
 * The identity and description a container (a plate) carries: id, name, type, barcode,
 * description and its creation and update dates.
 */
public abstract class Container implements IContainer
{
    /**
     * Nothing here checks that the id is set.
     */
    private ABID mId;

    private String mName;

    private String mType;

    private String mBarcode;

    private String mDescription;

    private Date mCreationDate;

    private Date mUpdateDate;

    public void setId(ABID anId)
    {
        mId = anId;
    }

    public ABID getId()
    {
        return mId;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public void setType(String aType)
    {
        mType = aType;
    }

    public String getType()
    {
        return mType;
    }

    public void setBarcode(String aBarcode)
    {
        mBarcode = aBarcode;
    }

    public String getBarcode()
    {
        return mBarcode;
    }

    public void setDescription(String aDescription)
    {
        mDescription = aDescription;
    }

    public String getDescription()
    {
        return mDescription;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so later changes to that Date show
     * through getCreationDate; the update date is held the same way.
     */
    public void setCreationDate(Date aDate)
    {
        mCreationDate = aDate;
    }

    public Date getCreationDate()
    {
        return mCreationDate;
    }

    /**
     * Nothing here updates this date or orders it after the creation date; it changes only through
     * this setter.
     */
    public void setUpdateDate(Date aDate)
    {
        mUpdateDate = aDate;
    }

    public Date getUpdateDate()
    {
        return mUpdateDate;
    }
}
