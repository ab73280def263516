package com.nortaro.sds.platform.algorithms.calibration;

import com.nortaro.sds.platform.persistence.PersistenceException;

import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * Interface with methods to persist calibration data in a JAR file.
 */
public interface ICalibrationPersister {

    /* Name of bean for persistence */
    String BEAN_NAME = "defaultCalibrationPersister";

    /**
     * Saves the given calibration data in the given JAR stream.
     *
     * @param calibDataJarStream the JAR stream to save calibration data in.
     * @param pipelineNameToCalibrationData the calibration data to save.
     */
    void save(JarOutputStream calibDataJarStream, Map<String, ICalibration> pipelineNameToCalibrationData) throws
            PersistenceException;

    /**
     * Loads calibration data from a given JAR file.
     *
     * @param calibDataJarFile the JAR file containing calibration data.
     * @return the loaded calibration data, keyed by pipeline name.
     */
    Map<String, ICalibration> load(JarFile calibDataJarFile);

    /**
     * Sets the calibration directory.
     *
     * @param calibrationDir the based calibration directory.
     */
    void setCalibrationDir(String calibrationDir);
}
