package com.nortaro.sds.platform.protocol;

import java.io.Serializable;

/**
 * Extends InstrumentProtocol.  Contains the additional following features:
 *  - scan profile key
 */
public class RunProtocol extends InstrumentProtocol implements Cloneable, Serializable{
    
    public static final String SCAN_PROFILE_48_WELL= "48well";
    public static final String SCAN_PROFILE_96_WELL = "96well";
    public static final String DEFAULT_SCAN_PROFILE = SCAN_PROFILE_48_WELL;
    
    /**
     * Stays null until set; no default is applied per instance.
     */
    private String mScanProfileKey;
    
    /**
     * This is static and shared by all instances. A constructor call sets it to the 48-well
     * profile only while it is still unset, keeping any earlier setDefaultScanProfileKey.
     */
    private static String mDefaultScanProfileKey;
    
    public RunProtocol() {
        super();
        if (mDefaultScanProfileKey == null) {
            mDefaultScanProfileKey = RunProtocol.DEFAULT_SCAN_PROFILE;
        }
    }
    
    public String getScanProfileKey() {
        return mScanProfileKey;
    }
    
    public void setScanProfileKey(String scanProfileKey) {
        mScanProfileKey = scanProfileKey;
    }
    

    
    public static String getDefaultScanProfileKey() {
        return mDefaultScanProfileKey;
    }

    public static void setDefaultScanProfileKey(String key) {
        mDefaultScanProfileKey = key;
    }

}
