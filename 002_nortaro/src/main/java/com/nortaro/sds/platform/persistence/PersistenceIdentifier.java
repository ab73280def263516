/*
 * Pairs a store type with a comparable key: an ABID marks a database identifier and a File a file
 * identifier, which AbstractPersistenceStore checks against its own type.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.core.abid.ABID;

import java.io.File;

public class PersistenceIdentifier {

    private int mType;

    private Comparable mId;

    public int getType() {
        return mType;
    }

    public PersistenceIdentifier(ABID pId) {
        mType = IPersistenceStore.DATABASE;
        mId = (Comparable) pId;
    }

    public PersistenceIdentifier(File pName) {
        mType = IPersistenceStore.FILE;
        mId = pName;
    }

    public Comparable getID() {
        return mId;
    }

}
