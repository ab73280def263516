/*
 * Supplies the two exception base classes with message localization, the creating host's name and
 * a stack trace as text. Localization first asks the message for its own text; if that throws, it
 * formats the bundle's error pattern with the pattern ID, the joined parameters and the failure as
 * arguments 0, 1 and 2, so a localization failure yields text instead. All texts come from a
 * resource bundle named after this class, loaded once when the class initializes.
 */
package com.nortaro.core.error.exception;

import com.nortaro.core.translation.LocalizableMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

class Helper {
    private static final ResourceBundle INSTANCE = ResourceBundle.getBundle(Helper.class.getName());

    /**
     * These lookups read INSTANCE, so they must stay declared after it, because static
     * initializers run in textual order.
     */
    private static final String LOCALIZATION_ERROR = getResource("LOCALIZATION_ERROR");
    private static final String DEFAULT_HOST = getResource("DEFAULT_HOST");

    private Helper() {
    }

    private static String getResource(String pResourceName) {
        return INSTANCE.getString(pResourceName);
    }

    public static String localize(LocalizableMessage pMessage) {
        try {
            return pMessage.getLocalText();
        } catch (Exception e) {
            Object[] parameters = pMessage.getParameters();
            // A null parameter array becomes empty, so toString still gets an array and produces
            // an empty string.
            if (parameters == null) {
                parameters = new Object[0];
            }
            return MessageFormat.format(LOCALIZATION_ERROR, pMessage.getPatternID(),
                                        toString(parameters), e.toString());
        }
    }

    public static String localize(LocalizableMessage pMessage, Locale locale) {
        try {
            return pMessage.getLocalText(locale);
        } catch (Exception e) {
            Object[] parameters = pMessage.getParameters();
            if (parameters == null) {
                parameters = new Object[0];
            }
            return MessageFormat.format(LOCALIZATION_ERROR, pMessage.getPatternID(),
                                        toString(parameters), e.toString());
        }
    }

    /**
     * Joins elements with ", " and writes null elements as "null", so {"a", null, 3} gives "a,
     * null, 3".
     */
    private static String toString(Object[] pArray) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < pArray.length; i++) {
            Object element = pArray[i];
            
            buf.append(element == null ? "null" : element.toString());
            if (i < pArray.length - 1) {
                buf.append(", ");
            }
        }
            
        return buf.toString();
    }

    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return DEFAULT_HOST;
        } catch (SecurityException e) {
            return DEFAULT_HOST;
        }
    }

    public static String getStackTrace(Throwable pThrowable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pThrowable.printStackTrace(pw);
        return sw.toString();
    }
    
}
