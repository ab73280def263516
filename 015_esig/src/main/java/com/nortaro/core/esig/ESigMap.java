/*
 * Records which global esig config and which esig method, each by id plus major and minor version,
 * were in force for a signature event. ESigDialogInterceptor copies these values from the config
 * it reads at the start of setup.
 */
package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

public interface ESigMap extends ESigBase
{
    /* --- esig config references with version numbers--- */
    public void setESigConfigID(ABID id);

    public ABID getESigConfigID();

    public void setESigConfigMajorVersion(Integer aIntMajorVersion);

    public Integer getESigConfigMajorVersion();

    public void setESigConfigMinorVersion(Integer aIntMinorVersion);

    public Integer getESigConfigMinorVersion();

    /* --- esig method references with version numbers--- */
    public void setESigMethodID(ABID id);

    public ABID getESigMethodID();

    public void setESigMethodMajorVersion(Integer aIntMajorVersion);

    public Integer getESigMethodMajorVersion();


    public void setESigMethodMinorVersion(Integer aIntMinorVersion);

    public Integer getESigMethodMinorVersion();
}
