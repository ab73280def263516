package com.nortaro.sds.platform.protocol;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the protocols handed to an instrument for a run: the thermal cycling protocol and the
 * scan (run) protocol. Instruments keep clones, so a subclass must stay cloneable.
 */
public abstract class InstrumentProtocol implements Cloneable, Serializable {

    protected String mName;

    protected String mType;

    protected String mDescription;

    protected String mCreator;

    protected String mVersion;

    protected Date mCreationDate;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getCreator() {
        return mCreator;
    }

    public String getVersion() {
        return mVersion;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(Date creationDate) {
        mCreationDate = creationDate;
    }

    /**
     * A shallow copy; subclasses copy what they must not share.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
