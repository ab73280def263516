/*
 * Declares a named repository with create, read, update and delete operations keyed by IObjectID,
 * a serializable pair of type and ID strings. RunObjectID builds its ID by joining instrument
 * type, instrument host, run ID and entity ID with slashes, caching the result until a setter
 * changes a part.
 */
package com.nortaro.sds.platform.persistence;

import java.io.Serializable;

public interface IRepository {

    interface IObjectID extends Serializable {

        /**
         * Get the underlying object's type
         */
        String getType();

        /**
         * Independent of type, a specific ID of an object
         */
        String getID();
    }

    static class RunObjectID implements IObjectID {

        public static final String PATH_SEPARATOR = "/";

        private String mInstrumentType;

        private String mInstrumentHost;

        private String mRunID;

        private String mEntityID;

        private String mID = null;

        public RunObjectID() {
        }

        /**
         * Returns null in every case, so callers get no type from this identifier.
         */
        public String getType() {
            return null;
        }

        public String getID() {
            // Builds lazily on the first request after any part changes; a null part appears as
            // the text null.
            if (mID == null)
                buildID();
            return mID;
        }

        private void buildID() {
            // Example: type A, host h1, run 7 and entity e2 give A/h1/7/e2.
            StringBuffer sb = new StringBuffer(99);
            sb.append(mInstrumentType);
            sb.append(PATH_SEPARATOR);
            sb.append(mInstrumentHost);
            sb.append(PATH_SEPARATOR);
            sb.append(mRunID);
            sb.append(PATH_SEPARATOR);
            sb.append(mEntityID);
            mID = sb.toString();
        }

        public String getEntityID() {
            return mEntityID;
        }

        public void setEntityID(String entityID) {
            mEntityID = entityID;
            mID = null;
        }

        public String getInstrumentHost() {
            return mInstrumentHost;
        }

        public void setInstrumentHost(String instrumentHost) {
            mInstrumentHost = instrumentHost;
            mID = null;
        }

        public String getInstrumentType() {
            return mInstrumentType;
        }

        public void setInstrumentType(String instrumentType) {
            mInstrumentType = instrumentType;
            mID = null;
        }

        public String getRunID() {
            return mRunID;
        }

        public void setRunID(String runID) {
            mRunID = runID;
            mID = null;
        }

        /**
         * Overrides the cached ID directly; it holds until the next part setter clears it, after
         * which the joined form replaces it.
         */
        public void setID(String id) {
            this.mID = id;
        }

    }

    String getID();

    String getName();

    void create(IObjectID objectId, Object object);

    Object read(IObjectID objectId);

    void update(IObjectID objectId, Object object);

    void delete(IObjectID objectId);
}
