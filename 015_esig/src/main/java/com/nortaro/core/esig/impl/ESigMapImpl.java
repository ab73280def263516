/*
 * Pairs an e-signature config reference with an e-signature method reference, each an ID plus a
 * major and a minor version. A new instance takes its own ID from ABID.getOneUniqueID. The six
 * reference fields start null and are set one by one, with no check that an ID and its versions
 * belong together.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigMap;

public class ESigMapImpl extends ESigBaseImpl implements ESigMap {

    /**
     * The ID and its two versions are independent fields; setting the ID leaves the versions as
     * they were.
     */
    private ABID mESigConfigID = null;
    private Integer mESigConfigMajorVersion = null;
    private Integer mESigConfigMinorVersion = null;

    private ABID mESigMethodID = null;
    private Integer mESigMethodMajorVersion = null;
    private Integer mESigMethodMinorVersion = null;

    public ESigMapImpl() {setID(ABID.getOneUniqueID());}

    public String getType() {return("AB.ESig.Map");}

    public void setESigConfigID(ABID id) {mESigConfigID = id;}
    public ABID getESigConfigID() {return(mESigConfigID);}

    public void setESigConfigMajorVersion(Integer majorVersion) {mESigConfigMajorVersion = majorVersion;}
    public Integer getESigConfigMajorVersion() {return(mESigConfigMajorVersion);}

    public void setESigConfigMinorVersion(Integer minorVersion) {mESigConfigMinorVersion = minorVersion;}
    public Integer getESigConfigMinorVersion() {return(mESigConfigMinorVersion);}

    public void setESigMethodID(ABID id) {mESigMethodID = id;}
    public ABID getESigMethodID() {return(mESigMethodID);}

    public void setESigMethodMajorVersion(Integer majorVersion) {mESigMethodMajorVersion = majorVersion;}
    public Integer getESigMethodMajorVersion() {return(mESigMethodMajorVersion);}

    public void setESigMethodMinorVersion(Integer minorVersion) {mESigMethodMinorVersion = minorVersion;}
    public Integer getESigMethodMinorVersion() {return(mESigMethodMinorVersion);}

}
