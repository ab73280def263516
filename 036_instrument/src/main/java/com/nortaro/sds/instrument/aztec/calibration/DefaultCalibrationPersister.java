/*
 * Saves and loads instrument calibrations as text entries inside a jar, under one calibration
 * directory. Each calibration is keyed by its interface class name and stored under a fixed file
 * name. save writes each calibration's toString text as a UTF-8 entry, and load reads the entries
 * back and rebuilds Aztec calibration objects by file name. setCalibrationDir must be called
 * before either one, since both join or compare entry names against that directory. Version and
 * instrument type ID are plain properties of the multi-instrument module.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.preproc.IMultiInstrumentModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.apache.log4j.Logger;

/**
 * This class is responsible for save or load calibrations to or from an instrument profile file.
 *
 */
public class DefaultCalibrationPersister implements ICalibrationPersister,IMultiInstrumentModule {
    private static final String DIR_SEPARATOR = "/";
    private static Logger LOGGER = Logger.getLogger(DefaultCalibrationPersister.class);

    public static final String PEAK_CALIB_FILENAME = "peaks.ini";
    public static final String BACKGROUND_CALIB_FILENAME = "background.ini";
    public static final String PUREDYE_CALIB_FILENAME = "puredye.ini";
    public static final String RNASEP_CALIB_FILENAME = "rnasep.ini";

    private String mCalibrationDir;

    private String mVersion;

    private String mInstrumentTypeID;

    /**
     * Adds a trailing "/" when absent, so "calib" and "calib/" both give "calib/" and file names
     * can be appended directly; a null dir fails here at endsWith.
     */
    public void setCalibrationDir(String dir) {
        this.mCalibrationDir = dir;
        if (!mCalibrationDir.endsWith(DIR_SEPARATOR)) {
            mCalibrationDir += DIR_SEPARATOR;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void save(JarOutputStream jos, Map<String, ICalibration> calibrations) throws PersistenceException {
        try {
            // Keys are compared with the fully qualified names of the four calibration interfaces,
            // and null values are skipped and write no entry. Any other key is written as key plus
            // ".csv", which load does not recognize and discards.
            for (String key : calibrations.keySet()) {
                ICalibration calib = calibrations.get(key);
                if (calib == null) {
                    continue;
                }
                String calibString = calib.toString();
                String fileName = "";
                if (ISpatialCalibration.class.getName().equals(key)) {
                    fileName = mCalibrationDir + PEAK_CALIB_FILENAME;
                }
                else if (IBackgroundCalibration.class.getName().equals(key)) {
                    fileName = mCalibrationDir + BACKGROUND_CALIB_FILENAME;
                }
                else if (IPureDyeCalibration.class.getName().equals(key)) {
                    fileName = mCalibrationDir + PUREDYE_CALIB_FILENAME;
                }
                else if (IRNasePCalibration.class.getName().equals(key)) {
                    fileName = mCalibrationDir + RNASEP_CALIB_FILENAME;
                }
                else {
                    // unknown calibration; we'll save it anyway.
                    fileName = mCalibrationDir + key + ".csv";
                }

                JarEntry je = new JarEntry(fileName);
                jos.putNextEntry(je);
                // The writer is flushed but not closed, because closing a PrintWriter closes the
                // jar stream under it and no further entries could be written. PrintWriter records
                // write errors rather than throwing them, so the IOException handled below comes
                // from putNextEntry or from setting up the writer.
                PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(jos, "UTF-8")));

                out.print(calibString);
                out.flush();
            }
        } catch (IOException ioe) {
            LOGGER.debug(ioe);
            throw new PersistenceException(ioe);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, ICalibration> load(JarFile jarfile) {
        // Returns an empty map when no entry lies under the calibration directory.
        // PersistenceException must be unchecked here, since load declares no throws clause.
        Enumeration jarFileEntries = jarfile.entries();
        Map<String, ICalibration> calibrations = new HashMap<String, ICalibration>();
        try {
            while (jarFileEntries.hasMoreElements()) {
                JarEntry je = (JarEntry) jarFileEntries.nextElement();
                if (je.isDirectory()) continue;
                String currentEntry = je.getName();
                // The directory prefix is matched ignoring case, but the remaining name must match
                // exactly. With "calib/", the entry "CALIB/peaks.ini" loads, "calib/Peaks.ini" is
                // discarded, and "calib/sub/peaks.ini" yields "sub/peaks.ini" and is discarded
                // too.
                if (currentEntry.toUpperCase().startsWith(mCalibrationDir.toUpperCase())) {
                    String calibName = currentEntry.substring(mCalibrationDir.length());
                    String calibString = getString(jarfile, je);
                    // If two entries give the same file name, the later one in jar order replaces
                    // the earlier one in the map.
                    if (PEAK_CALIB_FILENAME.equals(calibName)) {
                        AztecSpatialCalibration peakCalib = new AztecSpatialCalibration();
                        peakCalib.loadCalibration(calibString);
                        calibrations.put(ISpatialCalibration.class.getName(), peakCalib);
                    } else if (BACKGROUND_CALIB_FILENAME.equals(calibName)) {
                        AztecBackgroundCalibration bgCalib = new AztecBackgroundCalibration();
                        bgCalib.loadCalibration(calibString);
                        calibrations.put(IBackgroundCalibration.class.getName(), bgCalib);
                    } else if (PUREDYE_CALIB_FILENAME.equals(calibName)) {
                        AztecPureDyeCalibration pdCalib = new AztecPureDyeCalibration();
                        pdCalib.loadCalibration(calibString);
                        calibrations.put(IPureDyeCalibration.class.getName(), pdCalib);
                    } else if (RNASEP_CALIB_FILENAME.equals(calibName)) {
                        AztecRNasePCalibration pdCalib = new AztecRNasePCalibration();
                        pdCalib.loadCalibration(calibString);
                        calibrations.put(IRNasePCalibration.class.getName(), pdCalib);
                    } else {
                        LOGGER.debug("Discard unknow calibration data: " + calibName);
                    }
                }
            }
        }
        catch (IOException e) {
            LOGGER.debug(e);
            throw new PersistenceException(e);
        }

        return calibrations;
    }

    /*
     * get content in a jar entry.
     */
    private String getString(JarFile jarfile, JarEntry je) throws IOException {
        // Reads the entry as UTF-8, line by line, and ends each line with the platform line
        // separator, so "a\r\nb" becomes "a" + sep + "b" + sep and an empty entry gives "". The
        // reader is closed even when reading fails.
        BufferedReader in = new BufferedReader(new InputStreamReader(jarfile.getInputStream(je), "UTF-8"));
        String line;
        StringBuffer output = new StringBuffer();
        try {
            while ((line = in.readLine()) != null) {
                output.append(line);
                output.append(System.getProperty("line.separator"));
            }
        } finally {
            in.close();
        }
        return output.toString();
    }


    public String getInstrumentTypeID() {
        return mInstrumentTypeID;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setInstrumentTypeID(String instrumentTypeID) {
        mInstrumentTypeID = instrumentTypeID;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
