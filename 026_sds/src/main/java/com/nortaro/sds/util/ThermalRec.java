package com.nortaro.sds.util;

/**
 * This class represents a thermal record - consisting of TemperaturePoint and a time stamp 
 * for each data point. 
 */
class ThermalRec {

    private int mTemperature;
    private long mTimeStamp;;

    public ThermalRec(int temperature, long timeStamp) {
        super();
        this.mTimeStamp = timeStamp;
        this.mTemperature = temperature;
    }
    
    /**
     * Get Time Stamp Associated with the temperature point
     * @return long
     */
    public long getTimeStamp()
    {
        return this.mTimeStamp;
    }
    
    /**
     * Get the Temperature Value 
     * @return int - temperature 
     */
    public int getTemperature()
    {
        return this.mTemperature;
    }
    
}
