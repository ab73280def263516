package com.nortaro.sds.util;

import java.awt.Color;
import java.util.ArrayList;

/**
 * This class represents the information related to thermal profile.
 * 
*/

class ThermalProfile
{

    private ArrayList timeRecords;
    private Color color;
    private String profileName;
    /**
     * Starts invisible with a null color until setters are called; addThermalProfile always sets a
     * color.
     */
    private boolean visible;

    public ThermalProfile (String name)
    {
        super();
        this.profileName=name;
        this.timeRecords = new ArrayList();
    }


    /**
		 * Color is the color in which the Profile will be plotted.
     * @return Color
     */
    public Color getColor()
    {
        return this.color;
    }

    /**
     * profileName is the name of the Thermal Profile
     * @return String
     */
    public String getProfileName()
    {
        return this.profileName;
    }

    /**
     * Set the color in which the Thermal Profile should be plotted.
     * @param color
     *            The color to set.
     */
    public void setColor(Color color)
    {
        this.color = color;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
    
    /**
     * Adds a new thermal record for the giving profile.
     * @param temperature
     * @param time
     */
    public void addThermalRecord(int temperature, long time)
    {
        // Records are kept in call order and never sorted here; time order depends on the caller's
        // checks.
        this.timeRecords.add(new ThermalRec(temperature, time));
    }
    
    public boolean equals(Object obj)
    {
        if (obj instanceof ThermalProfile)
        {
            // Names are compared exactly, so a profile with a null name throws
            // NullPointerException here.
            return (this.profileName.equals(((ThermalProfile)obj).getProfileName()));
        }
        return false;
        
    }
    
    /**
     * @param index
     * @return temperature
     */
    public int getTemperature(int index)
    {
        ThermalRec tRex = (ThermalRec)this.timeRecords.get(index);
        return tRex.getTemperature();
    }
    
    /**
     * @param index
     * @return timeStamp
     */
    public long getTimeStamp(int index)
    {
        ThermalRec tRex = (ThermalRec)this.timeRecords.get(index);
        return tRex.getTimeStamp();
    }
    
    public int size()
    {
        return this.timeRecords.size();
    }
    
}
