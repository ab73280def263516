package com.nortaro.sds.platform.algorithms.calibration;

import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.ThermalBlock;

import java.io.Serializable;
import java.util.Date;

/**
 * Interface defining keys and structure in calibration data.
 *
 */
public interface ICalibration extends Serializable{

    /**
     * Base pipeline key. The background, spatial, uniformity and RNaseP interfaces each declare
     * their own PIPELINE_KEY that hides this one, so ICalibration.PIPELINE_KEY and, for example,
     * ISpatialCalibration.PIPELINE_KEY are different strings.
     */
    String PIPELINE_KEY = "sds_calibration";

    /**
     * Returns the experiment.
     *
     * @return the experiment.
     */
    String getExperimentID();

    /**
     * Returns the instrument ID.
     *
     * @return the instrument ID.
     */
    String getInstrumentID();

    /**
     * Returns the instrument type.
     *
     * @return the instrument type.
     */
    String getInstrumentType();

    /**
     * Returns the plate ID.
     *
     * @return the plate ID.
     */
    String getPlateID();

    /**
     * Returns the date representing when this calibration object was create.
     */
    Date getDate();

    /**
     * Returns the version of the calibration content
     */
    String getVersion();

    /**
     * Returns the plate type this calibration object was performed on.
     *
     * @return the plate type.
     */
    PlateType getPlateType();

    /**
     * Returns the names of the filters.
     *
     * @return the filter names.
     */
    String[] getFilterNames();

    /**
     * Returns whether the data in this calibration is transposed ([filter][row][col] rather the [row][col][filter]).
     *
     * @return true if transposed.
     */
    boolean isImageTransposed();

    /**
     * Returns whether this calibration passed.
     *
     * @return true if pass.
     */
    boolean isPassed();

    /**
     * Returns whether this calibration has expired.
     *
     * @return true if expired.
     */
    boolean isExpired();

    /**
     * Returns the error code associated with the calibration.
     *
     * @return the error code.
     */
    int getErrorCode();

    /**
     * Sets the name of the operator for this calibration.
     *
     * @param name the name of the operator.
     */
    void setName(String name);

    /**
     * Sets the operator for this calibration.
     */
    void setOperator(String operator);

    /**
     * Sets the instrument ID for this calibration.
     *
     * @param instrumentId the instrument ID.
     */
    void setInstrumentID(String instrumentId);

    /**
     * Sets the instrument type for this calibration.
     *
     * @param instrumentType the instrument type.
     */
    void setInstrumentType(String instrumentType);

    /**
     * Sets the names of the filters.
     *
     * @param filterNames the names of the filters.
     */
    void setFilterNames(String[] filterNames);

    /**
     * Sets the thermal block type for this calibration.
     *
     * @param thermalBlock the type of thermal block.
     */
    void setThermalBlock(ThermalBlock thermalBlock);

    /**
     * Sets whether this calibration passed.
     *
     * @param passed whether the calibration passed.
     */
    void setPassed(boolean passed);

    /**
     * Sets the error code.
     *
     * @param errorCode the error code.
     */
    void setErrorCode(int errorCode);
}
