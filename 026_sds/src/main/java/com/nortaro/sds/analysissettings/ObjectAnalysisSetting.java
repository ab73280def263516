package com.nortaro.sds.analysissettings;

import com.nortaro.core.abid.ABID;

import java.util.ArrayList;

/**
 * An individual object that may have analysis settings. A detector, or a plate, etc.
 */
public interface ObjectAnalysisSetting
{




    public boolean setAnalysisSetting(AnalysisSetting as);



    public ArrayList getSettingsList();

    public String getObjectType();

    public String getObjectName();

    /**
     * Name is changeable through setObjectName, but object type has no setter here.
     */
    public ABID getABID();

    public void setObjectName(String name);







}
