package com.nortaro.core.esig.file;

import com.nortaro.core.abid.ABID;

/**
 * 将对象的信息定义成实体类信息
 */
class ObjectInfoRecord {

    /*** ObjectInfo uid. */
    private ABID m_id;

    /*** ObjectInfo index. */
    private Integer m_index;

    /*** ObjectInfo infomation. */
    private String m_objectInfo;

    /*** ObjectInfo detail uid. */
    private ABID m_detailABID;

    /***
     * Set the object info ABID.
     * @param abid Object info ABID.
     */
    void setID(ABID abid) {
        // Every setter stores the value as given, with no checks, so passing null clears the
        // field. The ABID references are kept, not copied, so the caller's object is shared.
        m_id = abid;
    }

    /***
     * Set the object info index.
     * @param index Object info index.
     */
    void setObjectIndex(Integer index) {
        m_index = index;
    }

    /***
     * Set the object info information.
     * @param objinfo Object info string information.
     */
    void setObjectInfo(String objinfo) {
        m_objectInfo = objinfo;
    }

    /***
     * Set the object info detail uid.
     * @param abid Object info detail ABID.
     */
    void setDetailID(ABID abid) {
        m_detailABID = abid;
    }

    /***
     * Get the object info detail uid.
     * @return Object info detail ABID.
     */
    ABID getDetailID() {
        // Returns null until setDetailID has been called, because the field starts unset.
        return m_detailABID;
    }

    /***
     * Get the object info informatio.
     * @return Object info infomation.
     */
    String getObjectInfo() {
        return m_objectInfo;
    }
}
