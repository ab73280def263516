package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for IO operations
 * 
 */
final class IOHelper {

    /**
     * Matches names that end in a full stop followed by one or more digits, such as "Probe.3".
     */
    private static final Pattern UNIQUE_NAME_PATTERN = Pattern.compile(".*\\.\\p{Digit}+");

    private IOHelper() {
        // suppress instantiation
    }

    /**
     * Converts property (interface method) name to a name that can be used as a field name in the IO tab-file.
     * 
     * @param propertyName property name, possibly qualified with full stops
     * @return the part after the last full stop
     */
    static String toFieldName(String propertyName) {
        // For example, "ILibraryItem.name" becomes "name".
        return StringUtils.postLastFullStop(propertyName);
    }

    /**
     * Whenever an item with a duplicate name is read from a file and the user decides to keep both items, these items
     * have to have unique names. This method returns a unique name given a starting name.
     * 
     * @param currentName
     * @return new unique name
     */
    static String getNewName(String currentName) {
        // "Probe.3" becomes "Probe.4", "Probe" becomes "Probe.1" and "Probe.x" becomes
        // "Probe.x.1". The result is not checked against existing names. A digit suffix beyond int
        // range throws NumberFormatException.
        Matcher matcher = UNIQUE_NAME_PATTERN.matcher(currentName);
        if (matcher.matches()) {
            int lastFullStop = currentName.lastIndexOf(".");
            int currentNumber = Integer.valueOf(currentName.substring(lastFullStop + 1));
            String currentPrefix = currentName.substring(0, lastFullStop + 1);
            return currentPrefix + (++currentNumber);
        }
        return currentName + ".1";
    }

}
