package com.nortaro.sds.platform.analysis;

import java.io.Serializable;

/**
 * The condition under which an analysis flag is raised for a value.
 */
public abstract class FlagCriteria implements Cloneable, Serializable {

    /**
     * @return whether the value meets this criterion, that is whether the flag is raised
     */
    public abstract boolean isSatisfied(Object value);

    /**
     * @return the criterion as written in the experiment file
     */
    public abstract String toXML();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
