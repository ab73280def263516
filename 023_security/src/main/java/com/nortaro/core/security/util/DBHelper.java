package com.nortaro.core.security.util;

import com.nortaro.core.usercontext.UserContext;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.sql.Timestamp;

/**
 * Conversions shared by the persistence classes: flags stored as "Y"/"N", bytes stored as hex
 * text, and the user and time stamped on a written row.
 */
public class DBHelper {

    private static final String YES = "Y";
    private static final String NO = "N";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DBHelper() {
    }

    /**
     * The login name of the current session, or null when there is no session.
     */
    public static String getUserstamp() {
        UserContext ctx = UserSessionHolder.instance().getSessionContext();
        return ctx == null ? null : (String) ctx.get("loginName");
    }

    public static Timestamp getTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * A null flag is stored as "N".
     */
    public static String getString(Boolean flag) {
        return Boolean.TRUE.equals(flag) ? YES : NO;
    }

    public static Boolean getBoolean(String value) {
        return Boolean.valueOf(getBooleanValue(value));
    }

    public static boolean getBooleanValue(String value) {
        return YES.equalsIgnoreCase(value);
    }

    public static String toHexString(byte[] bytes) {
        StringBuffer buf = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            buf.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
        }
        return buf.toString();
    }

    public static byte[] fromHexString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
