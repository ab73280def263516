/*
 * Converts an AWT Color to text of the form RGB(r,g,b) and back, dropping alpha. parse accepts
 * only text that matches colorPattern, splits out the three decimal numbers and rejects any value
 * outside 0..255. The output of format therefore parses back to the same red, green and blue.
 */
package com.nortaro.sds.platform.util;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ColorFormat converter to a more preserved format that is easier to read rather
 * than the bland integer format.
 */
public class ColorFormat {
    /**
     * No spaces are allowed and digits may be empty, so RGB(,1,2) passes the match;
     * Integer.valueOf then throws NumberFormatException, which is itself an
     * IllegalArgumentException.
     */
    private Pattern colorPattern = Pattern.compile("RGB\\(\\d*\\,\\d*\\,\\d*\\)");

    public String format(Color c) {
        if (c == null) {
            throw new IllegalArgumentException("Color cannot be null");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("RGB(");
        sb.append(c.getRed());
        sb.append(",");
        sb.append(c.getGreen());
        sb.append(",");
        sb.append(c.getBlue());
        sb.append(")");

        return sb.toString();
    }

    public Color parse(String text) throws IllegalArgumentException {
        if (text == null) {
            throw new IllegalArgumentException("Color text cannot be null");
        }
        Matcher m = colorPattern.matcher(text);
        Color c = null;
        if (!m.matches()) {
            throw new IllegalArgumentException(
                "Invalid color format, expecting RGB(rrr,ggg,bbb)");
        } else {
            String remaining = text;
            // For example, RGB(12,0,255) becomes 12,0,255) and then 12,0,255, which gives r=12,
            // g=0 and b=255.
            remaining = remaining.split("RGB\\(")[1];
            remaining = remaining.split("\\)")[0];
            String[] arr = remaining.split(",");
            int r = Integer.valueOf(arr[0]);
            int g = Integer.valueOf(arr[1]);
            int b = Integer.valueOf(arr[2]);

            // verify color value
            verifyColorValue(r);
            verifyColorValue(g);
            verifyColorValue(b);

            c = new Color(r, g, b);
        }

        return c;
    }

    /**
     * Range checks run before new Color so that out-of-range input fails with this class's
     * message.
     */
    private void verifyColorValue(int c) {
        if (c < 0 || c > 255) {
            throw new IllegalArgumentException("Color value must be between 0 and 255");
        }

    }
}
