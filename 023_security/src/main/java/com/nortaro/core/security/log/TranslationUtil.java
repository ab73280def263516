package com.nortaro.core.security.log;

import com.nortaro.core.translation.TranslatorFactory;

import java.text.MessageFormat;
import java.util.logging.LogRecord;

/**
 * TranslationUtility is used to help translate log messages from Resource
 * Bundles into the default Locale.  The utility uses its own format for
 * finding resource bundle entries: a logging message pattern must have this
 * syntax:
 * <code>@path.to.my.resources.resource.name:key</code>
 * <p>
 * I.e., messages are EXPECTED to be stored in its own resource bundles.
 * <code>path.to.my.resources.resource</code> is taken to be the java
 * name or path to the resource bundle, and <code>key</code> is used to
 * uniquely identify the expected entry within that resource bundle.
 *
 */
public class TranslationUtil {
    
    private TranslationUtil() {}    
    
    private static final String BUNDLE_NAME_PREFIX       = "@";  //$NON-NLS-1$
    private static final String BUNDLE_NAME_KEY_SEPARATOR = ":"; //$NON-NLS-1$

    /**
     * Create Translator compatible format for message storing in a resource
     * bundle.
     *
     * @return String identifier for resource bundles
     */
    static String getPatternID(String pResourceBundleName, String pKey) {
        return (BUNDLE_NAME_PREFIX +
                (pResourceBundleName == null ? "" : pResourceBundleName) +    //$NON-NLS-1$
                BUNDLE_NAME_KEY_SEPARATOR +
                (pKey == null ? "" : pKey));                                  //$NON-NLS-1$
    }

    /**
     * Translator compatible format for ID in a resource bundle.  If input
     * is not in expected format, return original input - don't choke.
     * 
     * @return String representing a key into a resource bundle
     */
    static String getKey( String pPatternID) {
        if (pPatternID == null || 
                pPatternID.length() < BUNDLE_NAME_PREFIX.length() + BUNDLE_NAME_KEY_SEPARATOR.length() ||
                !pPatternID.startsWith(BUNDLE_NAME_PREFIX)) {
            return pPatternID;
        } else {
            int separatorStart = pPatternID.indexOf(BUNDLE_NAME_KEY_SEPARATOR);
            if (separatorStart < 0) {
                return pPatternID;
            } else {
                return pPatternID.substring(separatorStart + BUNDLE_NAME_KEY_SEPARATOR.length());
            }
        }
    }

    /**
     * Translator compatible format for ID in a resource bundle.  If input
     * is not in expected format, return null - don't choke.
     * 
     * @return String naming the resource bundle
     */
    static String getResourceBundleName(String pPatternID) {
        if (pPatternID == null || 
                pPatternID.length() < BUNDLE_NAME_PREFIX.length() + BUNDLE_NAME_KEY_SEPARATOR.length() ||
                !pPatternID.startsWith(BUNDLE_NAME_PREFIX)) {
            return null;
        } else {
            int separatorStart = pPatternID.indexOf(BUNDLE_NAME_KEY_SEPARATOR);
            if (separatorStart < 0) {
                return null;
            } else {
                return pPatternID.substring(BUNDLE_NAME_PREFIX.length(),separatorStart);  //$NON-NLS-1$
            }
        }
    }

    /**
     * Get the localized message from the logging record information using
     * the default Locale and expect the message specification to follow
     * convention.
     *
     * @return localized message
     */
    public static String getLocalizedMessage(LogRecord pRecord) {
        return getLocalizedMessageFromBundleName(pRecord);
    }
    

    /**
     * Get localized message for log entry using ResourceBundle name.
     *
     * @return String localized message
     */
    private static String getLocalizedMessageFromBundleName(LogRecord logRecord) {
        String resourceBundleName = logRecord.getResourceBundleName();
        String msg1               = logRecord.getMessage();
        String msg2               = TranslatorFactory.getDefaultTranslator().translate(resourceBundleName, msg1);

        //Use the translation only when the record names a bundle.
        String message = (resourceBundleName == null ? msg1 : msg2);

        //Look for arguments.
        Object[] params = logRecord.getParameters();

        //Arguments found.
        if (params != null && params.length > 0) {
            try {

                //Format the output with the arguments.
                message = MessageFormat.format(message, params);
            }

            //Handle invalid formatting.
            catch (IllegalArgumentException iae) {
                message = iae.getMessage();
            }
        }
        return message;
    }
    

    /**
     * Render an <code>Object</code> array as a <code>String</code>.
     *
     * @param pArray an array of objects
     *
     * @return Concated string containing array of objects.
     */
    private static String toString(Object[] pArray) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < pArray.length; i++) {
            Object element = pArray[i];

            if (element == null) {
                element = "null";
            } else {
                element = element.toString();
            }
            buf.append(element).append((i < (pArray.length - 1) ? ", " : ""));    
        }

        return buf.toString();
    }    
    
    
}
