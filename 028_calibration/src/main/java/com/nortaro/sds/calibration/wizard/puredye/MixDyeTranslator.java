package com.nortaro.sds.calibration.wizard.puredye;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the combined reporter dye string of a multi-dye well to a short display name of the form
 * "Dye Mix N". A dye string that was seen before gets the same name again; a new one gets the next number.
 */
public class MixDyeTranslator
{
    private static String MIX_DYE = "Dye Mix ";
    private static Map<String, String> mMixDyeMap = new HashMap<>();
    private static int mMixDyeCount = 1;

    /**
     * The map and counter are static, so names are shared across all experiments and never reset.
     * For example, "FAM/ROX" gets "Dye Mix 1", then "VIC/ROX" gets "Dye Mix 2", and "FAM/ROX"
     * again gets "Dye Mix 1".
     */
    public static String getMixDyeString(String key)
    {
        String dyeString = "";
        if (mMixDyeMap.containsKey(key))
        {
            dyeString = mMixDyeMap.get(key);
        }
        else
        {
            String newDyeString = MIX_DYE + mMixDyeCount++;
            mMixDyeMap.put(key, newDyeString);
            dyeString = newDyeString;
        }
        return dyeString;
    }
}
