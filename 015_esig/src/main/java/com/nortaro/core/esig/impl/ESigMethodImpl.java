/*
 * Describes one e-signature method by name, description and active flag, on top of the versionable
 * base. Each setter stores its value and then calls setDirty(Boolean.TRUE), even when the value is
 * unchanged; getters leave the dirty flag alone.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.esig.ESigMethod;

public class ESigMethodImpl extends ESigBaseVersionableImpl implements ESigMethod {

    private String mMethodName = null;
    private String mDescription = null;
    /**
     * isActive returns this Boolean as is, so it is null until setActive is called.
     */
    private Boolean bIsActive = null;

    public String getType() {return("AB.ESig.Method");}

    public void setMethodName(String methodName) {mMethodName = methodName; setDirty(Boolean.TRUE);}
    public String getMethodName() {return(mMethodName);}

    public void setDescription(String description) {mDescription = description; setDirty(Boolean.TRUE);}
    public String getDescription() {return(mDescription);}

    public void setActive(Boolean active) {bIsActive = active; setDirty(Boolean.TRUE);}
    public Boolean isActive() {return(bIsActive);}

}
