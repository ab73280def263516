/*
 * Loads dye-filter.properties from the classpath once, when the singleton is built, and maps each
 * instrument type id to the dye names excluded for it; accept lets a dye through unless it is
 * listed for that type.
 */
package com.nortaro.sds.platform.reagent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DyeFilter implements IDyeFilter {
    public static final DyeFilter INSTANCE = new DyeFilter();

    private Map<String, Set> mTypeToDyes = new HashMap<>(2);

    private DyeFilter() {
        init();
    }

    private void init() {
        Properties prop = new Properties();

        try (InputStream in = getClass().getClassLoader().getResourceAsStream("dye-filter.properties")) {
            prop.load(in);
        } catch (IOException exception) {
            throw new RuntimeException("Could not load 'dye-filter.properites': " +
                    exception.getMessage(), exception);
        }

        for (Object key : prop.keySet()) {
            String strKey = (String) key;

            mTypeToDyes.put(strKey, createDyeSet(prop, strKey));
        }
    }

    private Set createDyeSet(Properties prop, String strKey) {
        String dyes = prop.getProperty(strKey);
        Set results = new HashSet();

        // Names are not trimmed and are matched exactly and case-sensitively: "FAM, VIC" stores
        // "FAM" and " VIC".
        for (String dye : dyes.split(",")) {
            results.add(dye);
        }

        return results;
    }

    public boolean accept(String instrumentTypeId, String dyeName) {
        Set dyes = mTypeToDyes.get(instrumentTypeId);

        // Unknown type ids accept every dye; for a type listing "FAM", "FAM" is refused and "fam"
        // is accepted.
        return dyes == null || !dyes.contains(dyeName);
    }
}
