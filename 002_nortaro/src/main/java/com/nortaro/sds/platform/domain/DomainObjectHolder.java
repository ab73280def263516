package com.nortaro.sds.platform.domain;

import java.util.HashMap;

/**
 * An object container which may be used to store the state of a domain type
 * based object and provided the associated domain type value. The current
 * design assumes that any two objects stored within the <code>DomainObjectHolder</code>
 * with the same key or logical name, will have the same <code>DomainType</code>
 * value as well.
 */
public class DomainObjectHolder extends HashMap {
    // domain type associated with the domain object
    private DomainType mDomainType;

    // the actual domain object
    private Object mDomainObject;

    // dirty flag reflecting whether or not the domain object has been modified
    private boolean isDomainObjectDirty;

    /**
     * The domain object, type and dirty flag are plain fields, not map entries, so the inherited
     * HashMap operations never see or change them.
     */
    public Object getDomainObject() {
        return mDomainObject;
    }

    /**
     * Replacing the domain object leaves the dirty flag unchanged, so callers must set the flag
     * separately.
     */
    public void setDomainObject(Object domainObject) {
        this.mDomainObject = domainObject;
    }

    /**
     * @return the DomainType.
     */
    public DomainType getDomainType() {
        return mDomainType;
    }

    /**
     * @param domainType
     *            the DomainType to set.
     */
    public void setDomainType(DomainType domainType) {
        this.mDomainType = domainType;
    }

    /**
     * Returns true when the domain object has changed since the last resource
     * load/save operation.
     * 
     * @return true if the domain object is dirty
     */
    public boolean isDomainObjectDirty() {
        return isDomainObjectDirty;
    }

    /**
     * Used to indicate whether or not the domain object has changed since the
     * last resource load/save operation.
     * 
     * @param isDomainObjectDirty
     */
    public void setDomainObjectDirty(boolean isDomainObjectDirty) {
        this.isDomainObjectDirty = isDomainObjectDirty;
    }
}
