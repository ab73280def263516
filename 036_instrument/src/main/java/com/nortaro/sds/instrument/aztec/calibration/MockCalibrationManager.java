/*
 * Serves calibrations from three text files in the application's configuration directory rather
 * than from an instrument. The text is cached in mConfigurations under the file names. The first
 * build for a supported type reads all three files once, and every later call parses a new
 * calibration object from the cached text. setInstrumentCalibrations writes the given strings to
 * the files and to the cache together, and the other interface methods here return null or false.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MockCalibrationManager is a mock IInstrumentCalibrationManager that reads and
 * writes calibration files in the configuration directory.
 */
public class MockCalibrationManager implements IInstrumentCalibrationManager {
	public static final String CALIBRATION_FILE_NAME = "calibrations.dat";

	public static final String CALIBRATION_PEAK = "peaks.ini";
    public static final String CALIBRATION_BACKGROUND = "background.ini";
    public static final String CALIBRATION_PUREDYE = "puredye.ini";


    /**
     * Keyed by the file-name constants; holds raw calibration text, not parsed objects.
     */
    private File mCalibDir;
    private Map<String, String> mConfigurations = new HashMap<String, String>();
    /**
     * True until the files are first read. buildInstrumentCalibrations clears it even when files
     * are missing, so absent files are not retried.
     */
    private boolean mToBeBuilt = true;

    /**
     * Resolves the directory once, at construction, from the application environment.
     */
    public MockCalibrationManager() {
        mCalibDir = new File(Application.getInstance().getEnvironment().getConfigDir());
    }

    /**
     * {@inheritDoc}
     */
    public IInstrument getInstrument() {
        // Returns no instrument, since this manager works only with files.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Map getInstrumentConfigurations() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void setInstrumentCalibrations(Map instrumentCalibrations) {
        // Keys must equal a file-name constant and values must be Strings; other keys are ignored,
        // and a non-String value throws ClassCastException. mToBeBuilt is left as it is, so if no
        // read has happened yet, the first getCalibration still rereads all three files over these
        // cached values.
        Set keys = instrumentCalibrations.keySet();
        for (Object key : keys) {
            String calibString = (String) instrumentCalibrations.get(key);
            if (CALIBRATION_PEAK.equals(key)) {
                savePeakCalibration(calibString);
                mConfigurations.put(CALIBRATION_PEAK, calibString);
            } else if (CALIBRATION_BACKGROUND.equals(key)) {
                saveBackgroundCalibration(calibString);
                mConfigurations.put(CALIBRATION_BACKGROUND, calibString);
            } else if (CALIBRATION_PUREDYE.equals(key)) {
                savePuredyeCalibration(calibString);
                mConfigurations.put(CALIBRATION_PUREDYE, calibString);
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    public Map getInstrumentCalibrations(Set calibrationKeys) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ICalibration getCalibration(Class calibrationType) {
        ICalibration rtn = null;
        // isAssignableFrom accepts the interface itself or any class implementing it; for example,
        // AztecSpatialCalibration.class picks the peak branch. Spatial is tested first, then
        // background, then pure dye, and the result is null when no text is cached for that type.
        if (ISpatialCalibration.class.isAssignableFrom(calibrationType)) {
            rtn = buildPeakCalibration();
        }
        else if (IBackgroundCalibration.class.isAssignableFrom(calibrationType)) {
            rtn = buildBackgroundCalibration();
        }
        else if (IPureDyeCalibration.class.isAssignableFrom(calibrationType)) {
            rtn = buildPureDyeCalibration();
        }
        else {
            throw new IllegalArgumentException("Calibration type <" + calibrationType.getName() + "> is not supported.");
        }

        return rtn;
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, ICalibration> getAllCalibrations(List<Class> calibrationTypes) {
        Map<String, ICalibration> allCalibs = new HashMap<String, ICalibration>();
        // Results are keyed by class name and may hold null values; the first unsupported type
        // throws, and no map is returned.
        for (Class calibType : calibrationTypes) {
            allCalibs.put(calibType.getName(), getCalibration(calibType));
        }
        return allCalibs;
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, ICalibration> getAllCalibrations() {
        // Only these three types are requested, so the map has exactly three keys.
        List<Class> allCalibTypes = new ArrayList<Class>();
        allCalibTypes.add(ISpatialCalibration.class);
        allCalibTypes.add(IBackgroundCalibration.class);
        allCalibTypes.add(IPureDyeCalibration.class);

        return getAllCalibrations(allCalibTypes);
    }

    /**
     * {@inheritDoc}
     */
    public boolean validate(ICalibration calibration) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean validate(Map calibrations) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public String getCalibrationKey(CalibrationType calType) {
        return null;
    }

    private ICalibration buildPeakCalibration() {
        // The first call of any build method triggers file loading. Each call then parses a fresh
        // AztecSpatialCalibration, so callers never share an instance.
        if (mToBeBuilt) buildInstrumentCalibrations();

        String calibString = mConfigurations.get(CALIBRATION_PEAK);
        if (calibString == null) return null;

        AztecSpatialCalibration peakCalib = new AztecSpatialCalibration();
        peakCalib.loadCalibration(calibString);

        return peakCalib;
    }

    private ICalibration buildBackgroundCalibration() {
        if (mToBeBuilt) buildInstrumentCalibrations();

        String calibString = mConfigurations.get(CALIBRATION_BACKGROUND);
        if (calibString == null) return null;

        AztecBackgroundCalibration bgCalib = new AztecBackgroundCalibration();
        bgCalib.loadCalibration(calibString);

        return bgCalib;
    }

    private ICalibration buildPureDyeCalibration() {
        if (mToBeBuilt) buildInstrumentCalibrations();

        String calibString = mConfigurations.get(CALIBRATION_PUREDYE);
        if (calibString == null) return null;

        AztecPureDyeCalibration calib = new AztecPureDyeCalibration();
        calib.loadCalibration(calibString);

        return calib;
    }

    /**
     * A missing or unreadable file leaves its key unset, so the matching build method returns
     * null. The returned map is the live cache, and the callers ignore it.
     */
    private Map buildInstrumentCalibrations() {
        File peakCalibFile = new File(mCalibDir, CALIBRATION_PEAK);
        String calibString = getStringFromFile(peakCalibFile);
        if (calibString != null) mConfigurations.put(CALIBRATION_PEAK, calibString);

        File bgCalibFile = new File(mCalibDir, CALIBRATION_BACKGROUND);
        calibString = getStringFromFile(bgCalibFile);
        if (calibString != null) mConfigurations.put(CALIBRATION_BACKGROUND, calibString);

        File pdCalibFile = new File(mCalibDir, CALIBRATION_PUREDYE);
        calibString = getStringFromFile(pdCalibFile);
        if (calibString != null) mConfigurations.put(CALIBRATION_PUREDYE, calibString);

        mToBeBuilt = false;
        return this.mConfigurations;
    }

    /**
     * Returns null on any IOException, including a missing file, after printing the trace;
     * otherwise it joins the lines with the platform line separator, ending each one with it.
     */
    private String getStringFromFile(File file) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            StringBuffer output = new StringBuffer();
            while ((line = in.readLine()) != null) {
                output.append(line);
                output.append(System.getProperty("line.separator"));
            }
            return output.toString();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // already closed or unusable
                }
            }
        }
    }

    private void savePeakCalibration (String calibString) {
        File peakCalibFile = new File(mCalibDir, CALIBRATION_PEAK);
        writeStringToFile(peakCalibFile, calibString);
    }

    private void saveBackgroundCalibration (String calibString) {
        File bgCalibFile = new File(mCalibDir, CALIBRATION_BACKGROUND);
        writeStringToFile(bgCalibFile, calibString);
    }

    private void savePuredyeCalibration (String calibString) {
        File pdCalibFile = new File(mCalibDir, CALIBRATION_PUREDYE);
        writeStringToFile(pdCalibFile, calibString);
    }

    /**
     * Creates or overwrites the file as UTF-8. Any failure is printed and not reported to the
     * caller, so setInstrumentCalibrations updates its cache either way.
     */
    private void writeStringToFile(File file, String calibString) {
        try {
            PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));
            out.print(calibString);
            out.flush();
            out.close();
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

	/**
	 * These buildNew methods all return null; no new calibration is built by this manager.
	 */
	public IBackgroundCalibration buildNewBackgroundCalibration() {
		return null;
	}

	public ISpatialCalibration buildNewSpatialCalibration() {
		return null;
	}

	public IPureDyeCalibration buildNewPureDyeCalibration() {
		return null;
	}

	public ISingleDyeCalibration buildNewSingleDyeCalibration(String dyeName) {
		return null;
	}

}
