/*
 * Loads, caches, saves and builds calibration objects for one instrument, keyed by calibration
 * file name. On the first request, the texts are read from the instrument under a directory chosen
 * by the current block type and kept in mConfigurations. Each later request parses a fresh
 * calibration object from the cached text, and a key with no cached text yields null.
 * setInstrumentCalibrations writes the given texts to the instrument and updates the cache. The
 * directory depends on the block that is current when the files are read or written, so the cached
 * texts belong to the block current at the first read.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.instrument.aztec.AztecInstrument;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.plate.BlockType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class AztecCalibrationManager implements IInstrumentCalibrationManager {

    public static final String CALIBRATION_HOME = "calibrations";
    public static final String CALIBRATION_PEAK = "peaks.ini";
    public static final String CALIBRATION_BACKGROUND = "background.ini";
    public static final String CALIBRATION_PUREDYE = "puredye.ini";
    public static final String CALIBRATION_RNASEP = "rnasep.ini";
    public static final Set CALIBRATION_ALL = new HashSet();
    
    private static final transient Logger LOGGER = Logger.getLogger(AztecCalibrationManager.class);

    private AztecInstrument mInstrument;
    /**
     * Maps a calibration file name such as "background.ini" to that file's full text.
     */
    private HashMap<String,String> mConfigurations = new HashMap<String,String>();
    /**
     * Set to false only after the first read. Nothing here sets it back to true, so later changes
     * on the instrument reach the cache only through setInstrumentCalibrations.
     */
    private boolean mToBeBuilt = true;

    
    public AztecCalibrationManager(AztecInstrument instrument) {
        mInstrument = instrument;
    }

    public IInstrument getInstrument() {
        return mInstrument;
    }

    /**
     * Returns the live cache map, which is empty until the first read or save.
     */
    public Map getInstrumentConfigurations() {
        return mConfigurations;
    }

    /**
     * Keys other than the four file names are ignored. Each recognised text is first written to
     * the instrument and then cached, and the lazy-read flag is not changed, so a later first read
     * loads the files just saved.
     */
    public void setInstrumentCalibrations(Map instrumentCalibrations) {
        Set usedKeys = instrumentCalibrations.keySet();
        for (Object key: usedKeys) {
            String calibString = (String) instrumentCalibrations.get(key);
            if (CALIBRATION_PEAK.equals(key)) {
                savePeakCalibration(calibString);
                mConfigurations.put(CALIBRATION_PEAK, calibString);
            }
            else if (CALIBRATION_BACKGROUND.equals(key)) {
                saveBackgroundCalibration(calibString);
                mConfigurations.put(CALIBRATION_BACKGROUND, calibString);
            }
            else if (CALIBRATION_PUREDYE.equals(key)) {
                savePuredyeCalibration(calibString);
                mConfigurations.put(CALIBRATION_PUREDYE, calibString);
            }
            else if (CALIBRATION_RNASEP.equals(key)) {
                saveRNasePCalibration(calibString);
                mConfigurations.put(CALIBRATION_RNASEP, calibString);
            }
        }       
    }

    /**
     * Returns the whole cache, reading it from the instrument first if that has not happened yet.
     */
    public Map getInstrumentCalibrations(Set calibrationKeys) {
        if (mToBeBuilt) {
            buildInstrumentCalibrations();
        }
        return mConfigurations;
    }

    /**
     * The result is keyed by each requested interface's class name; a type with no cached text
     * maps to null.
     */
    public Map<String, ICalibration> getAllCalibrations(List<Class> calibrationTypes) {
        Map<String, ICalibration> allCalibs = new HashMap<String, ICalibration>();
        
        for (Class calibType : calibrationTypes) {
            allCalibs.put(calibType.getName(), getCalibration(calibType));
        }
        
        return allCalibs;
    }
    
    
    /**
     * Only spatial, background and pure dye calibrations are requested here; RNaseP is available
     * through getCalibration or the list overload.
     */
    public Map<String, ICalibration> getAllCalibrations() {
        List<Class> allCalibTypes = new ArrayList<Class>();
        allCalibTypes.add(ISpatialCalibration.class);
        allCalibTypes.add(IBackgroundCalibration.class);
        allCalibTypes.add(IPureDyeCalibration.class);

        return getAllCalibrations(allCalibTypes);
    }
    
    /**
     * The checks run in a fixed order (spatial, background, pure dye, RNaseP), so a type
     * assignable to several of them gets the first match. Any other type throws
     * IllegalArgumentException.
     */
    public ICalibration getCalibration(Class calibrationType) {
       ICalibration rtn = null;
        if (ISpatialCalibration.class.isAssignableFrom(calibrationType)) {
            rtn = buildPeakCalibration();
        } 
        else if (IBackgroundCalibration.class.isAssignableFrom(calibrationType)) {
            rtn = buildBackgroundCalibration();
        } 
        else if (IPureDyeCalibration.class.isAssignableFrom(calibrationType)) {
            rtn = buildPureDyeCalibration();
        } 
        else if (IRNasePCalibration.class.isAssignableFrom(calibrationType)) {
            rtn = buildRNasePCalibration();
        } 
        else {
            throw new IllegalArgumentException("Calibration type <" + calibrationType.getName() + "> is not supported.");
        }
        
        return rtn;
    }

    public BlockType[] getSupportedBlockTypes() {
        return mInstrument.getSupportedBlockTypes();
    }

    public BlockType getCurrentBlockType() {
        return mInstrument.getCurrentBlock().getBlockType();
    }

    private String getCalibrationHomeDir() {
        // For a block id B, the directory is "/templates/B/calibrations/".
        return "/" + "templates" + "/" + getCurrentBlockType().getID() + "/" + CALIBRATION_HOME + "/" ;
    }
    
    /**
     * Every call parses a new object from the cached text, so callers never share one instance.
     */
    private ICalibration buildPeakCalibration() {
        if (mToBeBuilt) {
            buildInstrumentCalibrations();
        }
        
        String calibString = mConfigurations.get(CALIBRATION_PEAK);
        if (calibString == null) {
            return null;
        }
        
        AztecSpatialCalibration peakCalib  = new AztecSpatialCalibration();
        peakCalib.loadCalibration(calibString);
        
        return peakCalib;
    }

    private ICalibration buildBackgroundCalibration() {
        if (mToBeBuilt) {
            buildInstrumentCalibrations();
        }
        
        String calibString = mConfigurations.get(CALIBRATION_BACKGROUND);
        if (calibString == null) {
            return null;
        }

        AztecBackgroundCalibration bgCalib  = new AztecBackgroundCalibration();
        bgCalib.loadCalibration(calibString);
        
        return bgCalib;
    }

    /**
     * Returns an empty, unparsed calibration for the caller to fill and serialise.
     */
    public IBackgroundCalibration buildNewBackgroundCalibration() {
        return new AztecBackgroundCalibration();
    }
    
    public ISpatialCalibration buildNewSpatialCalibration() {
        return new AztecSpatialCalibration();
    }

    public IPureDyeCalibration buildNewPureDyeCalibration() {
        return new AztecPureDyeCalibration();
    }

    public ISingleDyeCalibration buildNewSingleDyeCalibration(String dyeName) {
        return new AztecSingleDyeCalibration(dyeName);
    }

    
    private ICalibration buildPureDyeCalibration() {
        if (mToBeBuilt) {
            buildInstrumentCalibrations();
        }
        
        String calibString = mConfigurations.get(CALIBRATION_PUREDYE);
        if (calibString == null) {
            return null;
        }

        AztecPureDyeCalibration calib  = new AztecPureDyeCalibration();
        calib.loadCalibration(calibString);
        
        return calib;
    }

    private ICalibration buildRNasePCalibration() {
        if (mToBeBuilt) {
            buildInstrumentCalibrations();
        }
        
        String calibString = mConfigurations.get(CALIBRATION_RNASEP);
        if (calibString == null) {
            return null;
        }

        AztecRNasePCalibration calib  = new AztecRNasePCalibration();
        calib.loadCalibration(calibString);
        
        return calib;
    }


    /**
     * The peak, background and pure dye files are read unconditionally; the RNaseP file is read
     * only when the instrument reports it exists. A null read leaves any earlier cache entry for
     * that key in place. Bytes are decoded with the platform default charset, matching the
     * getBytes calls used when saving.
     */
    private Map buildInstrumentCalibrations() {
        if (mConfigurations == null) {
            mConfigurations = new HashMap<String,String>();
        }
        byte[] calibBytes = mInstrument.readFile( getCalibrationHomeDir() + CALIBRATION_PEAK);
        if (calibBytes != null) {
            mConfigurations.put(CALIBRATION_PEAK, new String(calibBytes));
        }
        calibBytes = mInstrument.readFile( getCalibrationHomeDir() + CALIBRATION_BACKGROUND);
        if (calibBytes != null) {
            mConfigurations.put(CALIBRATION_BACKGROUND, new String(calibBytes));
        }
        calibBytes = mInstrument.readFile( getCalibrationHomeDir() + CALIBRATION_PUREDYE);
        if (calibBytes != null) {
            mConfigurations.put(CALIBRATION_PUREDYE, new String(calibBytes));
        }
        if (mInstrument.isFile(getCalibrationHomeDir() + CALIBRATION_RNASEP)) {
            calibBytes = mInstrument.readFile( getCalibrationHomeDir() + CALIBRATION_RNASEP);
            if (calibBytes != null) {
                mConfigurations.put(CALIBRATION_RNASEP, new String(calibBytes));
            }
        }
        
        mToBeBuilt = false;
        return mConfigurations;
    }

    
    private void savePeakCalibration(String peakCalibString) {
        // Encodes with the platform default charset and overwrites the file in the current block's
        // directory.
        mInstrument.updateFile( getCalibrationHomeDir() + CALIBRATION_PEAK, peakCalibString.getBytes());
    }
    

    private void saveBackgroundCalibration(String string) {
        mInstrument.updateFile( getCalibrationHomeDir() + CALIBRATION_BACKGROUND, string.getBytes());
        
    }


    private void savePuredyeCalibration(String string) {
        mInstrument.updateFile( getCalibrationHomeDir() + CALIBRATION_PUREDYE, string.getBytes());
    }


    private void saveRNasePCalibration(String string) {
        mInstrument.updateFile( getCalibrationHomeDir() + CALIBRATION_RNASEP, string.getBytes());        
    }
    

    public boolean validate(ICalibration calibration) {
        return false;
    }

    public boolean validate(Map calibrations) {
        return false;
    }

    /**
     * Maps a calibration type to its file name; Theta maps to the peak file, and any other type
     * gives null.
     */
    public String getCalibrationKey(CalibrationType calType) {
        if(calType.equals(CalibrationType.Background)) {
            return CALIBRATION_BACKGROUND;
        }
        else if(calType.equals(CalibrationType.Theta)) {
            return CALIBRATION_PEAK;
        }
        else if(calType.equals(CalibrationType.PureDye)) {
            return CALIBRATION_PUREDYE;
        }
        else if(calType.equals(CalibrationType.RNaseP)) {
            return CALIBRATION_RNASEP;
        }
        return null;
    }
}
