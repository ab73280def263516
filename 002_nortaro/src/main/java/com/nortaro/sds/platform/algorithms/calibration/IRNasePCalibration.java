/*
 * Calibration contract for RNaseP runs, with its own bean name and pipeline key. It adds setDate
 * and setTemperature to the setters it inherits from ICalibration.
 */
package com.nortaro.sds.platform.algorithms.calibration;

import com.nortaro.sds.platform.plate.ThermalBlock;

import java.util.Date;

public interface IRNasePCalibration extends ICalibration {

    String BEAN_NAME = "RNaseP-run";
    String PIPELINE_KEY = "RNasePRun";

    void setDate(Date date);

    void setOperator(String operator);

    void setInstrumentID(String instrumentID);

    void setInstrumentType(String instrumentType);

    void setFilterNames(String[] filterNames);

    void setThermalBlock(ThermalBlock thermalBlock);

    void setTemperature(double d);

    void setPassed(boolean b);
}
